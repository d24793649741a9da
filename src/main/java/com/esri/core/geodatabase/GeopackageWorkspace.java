package com.esri.core.geodatabase;

import com.esri.core.internal.util.LibraryLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens a geopackage workspace.
 *
 * <p>
 * Once a geopackage workspace is opened, individual tables can be accessed through
 * {@linkplain #getTable(String)} method call. Tables in a workspace can be listed through
 * {@linkplain #getTableNames()} method call.
 *
 */
public final class GeopackageWorkspace {

	static {
		// Runs once when the class loads, before any constructor can open a Geodatabase.
		LibraryLoader.getInstance().load();
	}

  private final Geodatabase geodatabase;

	/**
	 * Create a workspace object by providing the path of an existing file.
	 *
	 * @param path
	 *            the path of the existing file
	 * @throws FileNotFoundException
	 *             if not able to open the workspace
	 */
	public GeopackageWorkspace(String path) throws FileNotFoundException {
		// Rejected here so that a null path fails with this message before it reaches Geodatabase.
		if (path == null)
			throw new NullPointerException("Path cannot be null.");
		geodatabase = new Geodatabase(path);
	}

	/**
	 * Get a list of tables from the workspace.
	 *
	 * @return A list containing all tables.
	 *
	 */
  public List<GeopackageFeatureTable> getTables() {
    // Builds a new table object for each layer name on every call. A workspace with no layers
    // gives an empty list.
    List<GeopackageFeatureTable> tables = new ArrayList<GeopackageFeatureTable>();
    List<String> layerNames = geodatabase.getLayerNames();
    for (String name : layerNames) {
      tables.add(new GeopackageFeatureTable(name, this));
    }
    return tables;
  }

	/**
	 * Opens a table.
	 *
	 * @param tableName
	 *            Name of the table to open.
	 * @return The opened table.
	 *
	 */
	public GeopackageFeatureTable getTable(String tableName) {
		// The name is not checked against the workspace here, and a new table object is returned
		// on every call.
		return new GeopackageFeatureTable(tableName, this);
	}

	/**
	 * Get a list of table names in workspace.
	 *
	 * @return A list containing the table names.
	 *
	 */
  public List<String> getTableNames() {
    final List<String> tableNames = geodatabase.getLayerNames();
    return tableNames;
  }

  public void close() {
    geodatabase.close();
  }

  @Override
  protected void finalize() throws Throwable {
    // Runs close() during finalization too, so close() can run twice for one workspace.
    close();
  }

  public long getHandle() {
    return geodatabase.getHandle();
  }

  public String getPath() {
    return geodatabase.getPath();
  }

  Geodatabase getGeodatabase() {
    return geodatabase;
  }
}
