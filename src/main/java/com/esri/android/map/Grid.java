package com.esri.android.map;

/**
 * Grid drawn over the map of a map surface; its type and visibility are
 * handed to native code.
 */
public class Grid {
	// map surface the grid belongs to
	private MapSurface surface;
	/**
	 * These defaults live only on the Java side, and native code is told only when they change.
	 */
	private GridType gridType = GridType.NONE;
	private boolean visible = true;

	Grid(MapSurface surf) {
		surface = surf;
	}

	/**
	 * Changes the current grid type; null or the current type is ignored.
	 *
	 * @param gridType type of the grid.
	 */
	public void setGridType(GridType gridType) {
		// Calls that repeat the current type make no native call.
		if (gridType == null || gridType == this.gridType) {
			return;
		}

		this.gridType = gridType;
		nativeSetGridType(surface.mapHandle, this.gridType.getValue());

	}

	/**
	 * To get the current grid type.
	 *
	 * @return the current grid type {@link GridType}
	 */
	public GridType getGridType() {
		return this.gridType;
	}

	/**
	 * To check if the grid is hidden/shown.
	 *
	 * @return true if the grid is currently visible and false if hidden.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * To hide or show the grid.
	 *
	 * @param visible
	 *            grid is visible when true, invisible when false.
	 */
	public void setVisible(boolean visible) {
		// Native code is called only when the visibility actually changes.
		if (visible == this.visible) {
			return;
		}
		this.visible = visible;
		nativeSetGridVisibility(surface.mapHandle, this.visible);
	}
	/**
	 * Sets the grid type of the native map.
	 *
	 * @param mapId
	 *            native pointer to the map.
	 * @param gridId
	 *            grid id
	 */
	private static native void nativeSetGridType(long mapId, int gridId);

	/**
	 * Shows or hides the grid of the native map.
	 *
	 * @param mapId
	 *            native pointer to the map.
	 * @param visible
	 *            true to show the grid.
	 */
	private static native void nativeSetGridVisibility(long mapId, boolean visible);

	/**
	 * Grid types; the value is the id handed to native code. <br>
	 * {@code NONE} indicates no grid. <br>
	 * {@code MGRS} Military Grid Reference System. <br>
	 */
	public static enum GridType {
		/**
		 * The values start at 1, not 0, because getValue is what native code receives as the grid
		 * id.
		 */
		NONE(1), MGRS(2);

		private final int value;
		private GridType(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}
}
