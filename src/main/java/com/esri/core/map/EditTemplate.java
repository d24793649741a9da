package com.esri.core.map;

import com.esri.core.internal.util.EsriJsonUtils;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;

public class EditTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum DrawingTool {
		NONE("esriFeatureEditToolNone"), POINT("esriFeatureEditToolPoint"), LINE(
				"esriFeatureEditToolLine"), POLYGON(
				"esriFeatureEditToolPolygon"), AUTO_COMPLETE_POLYGON(
				"esriFeatureEditToolAutoCompletePolygon"), CIRCLE(
				"esriFeatureEditToolCircle"), ELLIPSE(
				"esriFeatureEditToolEllipse"), RECTANGLE(
				"esriFeatureEditToolRectangle"), FREEHAND(
				"esriFeatureEditToolFreehand"), TRIANGLE(
				"esriFeatureEditToolTriangle"), LEFT_ARROW(
				"esriFeatureEditToolLeftArrow"), RIGHT_ARROW(
				"esriFeatureEditToolRightArrow"), UP_ARROW(
				"esriFeatureEditToolUpArrow"), DOWN_ARROW(
				"esriFeatureEditToolDownArrow"), TEXT(
				"esriFeatureEditToolText");

		String esriName;

		DrawingTool(String esriName) {
			this.esriName = esriName;
		}

		public String getEsriName() {
			return esriName;
		}

		/**
		 * Exact, case-sensitive match on the name. A null or unknown name gives null.
		 */
		public static DrawingTool fromEsriName(String esriName) {
			if (esriName != null) {
				Iterator<DrawingTool> it = EnumSet.allOf(DrawingTool.class)
						.iterator();
				while (it.hasNext()) {
					DrawingTool value = it.next();
					if (value.esriName.equals(esriName))
						return value;
				}
			}
			return null;
		}
	}

	private String name;
	private String description;
	private Map<String, Object> prototype;
	private DrawingTool drawingTool;

	/**
	 * The prototype map is stored as passed, not copied, so later changes to it are visible here.
	 */
	public EditTemplate(String name, String description,
			Map<String, Object> prototype, DrawingTool tool) {
		this.name = name;
		this.description = description;
		this.prototype = prototype;
		this.drawingTool = tool;
	}

	public EditTemplate() {
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Map<String, Object> getPrototype() {
		return prototype;
	}

	public DrawingTool getDrawingTool() {
		return drawingTool;
	}

	/**
	 * Returns null unless the current token is START_OBJECT. An unrecognised drawingTool name
	 * leaves drawingTool null.
	 */
	public static EditTemplate fromJson(org.a.a.k parser) throws Exception {

		EditTemplate rc = null;

		org.a.a.n token = parser.j();
		if (token != org.a.a.n.START_OBJECT) {
			return null;
		}

		rc = new EditTemplate();
		while (parser.d() != org.a.a.n.END_OBJECT) {
			String name = parser.m();
			parser.d();

			if ("name".equals(name)) { // NOSONAR
				rc.name = parser.s();
			} else if ("description".equals(name)) {
				rc.description = parser.s();
			} else if ("drawingTool".equals(name)) {
				String toolName = parser.s();
				if (toolName != null)
					rc.drawingTool = DrawingTool.fromEsriName(toolName);
			} else if ("prototype".equals(name)) {
				// Only the attributes of the parsed feature are kept. If readFeature returns null,
				// the prototype stays null.
				Graphic2 f = EsriJsonUtils.readFeature(parser);
				if (f != null) {
					rc.prototype = f.getAttributes();
				}
			} else {
				// skip other elements
				parser.h();
			}
		}

		return rc;
	}
}
