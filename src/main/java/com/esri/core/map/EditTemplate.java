/*
 * Describes an edit template: a name, a description, a map of default attribute values and a
 * drawing tool. fromJson fills these from a JSON object. It turns the tool's string name into a
 * DrawingTool constant and takes the prototype map from the attributes of a feature read by
 * EsriJsonUtils.readFeature. The plain constructor leaves every field null for that parser to set.
 */
package com.esri.core.map;

import com.esri.core.internal.util.EsriJsonUtils;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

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
		 * Scans every constant for an exact, case-sensitive match of its string name. A null input
		 * or a name that matches none gives null.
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

	public static EditTemplate fromJson(JsonParser parser) throws Exception {

		EditTemplate rc = null;

		JsonToken token = parser.getCurrentToken();
		// Returns null unless the parser is already on the object's opening brace.
		if (token != JsonToken.START_OBJECT) {
			return null;
		}

		rc = new EditTemplate();
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			// Advances from the field name to its value before any getter reads it.
			parser.nextToken();

			if ("name".equals(name)) { // NOSONAR
				rc.name = parser.getText();
			} else if ("description".equals(name)) {
				rc.description = parser.getText();
			} else if ("drawingTool".equals(name)) {
				String toolName = parser.getText();
				// A non-null name that matches no constant still sets drawingTool to null, because
				// fromEsriName returns null for it.
				if (toolName != null)
					rc.drawingTool = DrawingTool.fromEsriName(toolName);
			} else if ("prototype".equals(name)) {
				// Only the attributes of the parsed prototype feature are kept. If readFeature
				// returns null, the prototype stays null.
				GraphicImpl f = EsriJsonUtils.readFeature(parser);
				if (f != null) {
					rc.prototype = f.getAttributes();
				}
			} else {
				// skip other elements
				parser.skipChildren();
			}
		}

		return rc;
	}
}
