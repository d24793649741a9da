package com.esri.core.map;

import com.esri.core.internal.util.EsriJsonUtils;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * <p>
 * Represents a feature service layer audit info object.
 * </p>
 * 
 * <p>
 * Currently this object can't be constructed directly from client code.
 */
public class EditFieldsInfo {

	private String creatorField;
	private String creationDateField;
	private String editorField;
	private String editDateField;
	private String realm;

	/**
	 * Private, so fromJson is the only way to get an instance; any key missing from the JSON
	 * leaves its getter returning null.
	 */
	private EditFieldsInfo() {
	}

	/**
	 * Non-editable field name that stores the creator.
	 */
	public String getCreatorField() {
		return creatorField;
	}

	/**
	 * Non-editable field name that stores the creation date.
	 */
	public String getCreationDateField() {
		return creationDateField;
	}

	/**
	 * Non-editable field name that stores the editor.
	 */
	public String getEditorField() {
		return editorField;
	}

	/**
	 * Non-editable field name that stores the edit date.
	 */
	public String getEditDateField() {
		return editDateField;
	}

	/**
	 * The realm associated with the current user.
	 */
	public String getRealm() {
		return realm;
	}

	/**
	 * Returns null unless EsriJsonUtils.atObjectStart accepts the current parser position.
	 */
	public static EditFieldsInfo fromJson(JsonParser parser)
			throws Exception {
		EditFieldsInfo fieldsInfo = null;
		if (EsriJsonUtils.atObjectStart(parser)) {
			fieldsInfo = new EditFieldsInfo();
			// Loops until END_OBJECT. Keys are matched case-sensitively, and a repeated key
			// overwrites the earlier value, so the last one wins.
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String name = parser.getCurrentName();
				parser.nextToken();
				if (name.equals("creationDateField")) {
					fieldsInfo.creationDateField = parser.getText();
				}
				else if (name.equals("creatorField")) {
					fieldsInfo.creatorField = parser.getText();
				}
				else if (name.equals("editDateField")) {
					fieldsInfo.editDateField = parser.getText();
				}
				else if (name.equals("editorField")) {
					fieldsInfo.editorField = parser.getText();
				}
				else if (name.equals("realm")) {
					fieldsInfo.realm = parser.getText();
				}
				else {
					// Ignore other elements
					parser.skipChildren();
				}
			}
		}
		return fieldsInfo;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EditFieldsInfo [CreatorField=");
		builder.append(creatorField);
		builder.append(", CreationDateField=");
		builder.append(creationDateField);
		builder.append(", EditorField=");
		builder.append(editorField);
		builder.append(", EditDateField=");
		builder.append(editDateField);
		builder.append(", Realm=");
		builder.append(realm);
		builder.append("]");
		return builder.toString();
	}

}
