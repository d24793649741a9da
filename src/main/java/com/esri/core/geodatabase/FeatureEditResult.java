/*
 * Holds the outcome of one feature or attachment edit: object and global ids, an error, layer and
 * table names, and an add, update or delete kind. Package code builds it through the constructors,
 * or parse reads it from a JSON object whose parser sits on its start token. Public getters then
 * expose the values read-only. Ids and layerId start at -1, so a field absent from the input keeps
 * that value.
 */
package com.esri.core.geodatabase;

import com.esri.core.map.FeatureEditError;

import java.io.Serializable;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class FeatureEditResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * -1 means no attachment id; it stays so unless the attachment constructor or an
	 * attachmentObjectId key sets it.
	 */
	private long attachmentObjectId = -1;
	private String attachmentGlobalId;
	private long objectId = -1;
	private String globalId;
	private FeatureEditError error;
	private int layerId = -1;
	private String tableName;
	private String parentTableName;
	private ChangeType changeType;

	/**
	 * Edit kinds carry the integer codes used in the changeType JSON field.
	 */
	public enum ChangeType {
		ADD(1), UPDATE(2), DELETE(3);

		private int code;

		private ChangeType(int code) {
			this.code = code;
		}

		int getCode() {
			return this.code;
		}

		/**
		 * Maps 1, 2 and 3 to ADD, UPDATE and DELETE; any other code, such as 0 or 4, gives null
		 * rather than an exception.
		 */
		static ChangeType fromCode(int code) {
			ChangeType result = null;
			if (code == 1) {
				result = ChangeType.ADD;
			} else if (code == 2) {
				result = ChangeType.UPDATE;
			} else if (code == 3) {
				result = ChangeType.DELETE;
			}

			return result;
		}
	}

	FeatureEditResult(long objectId, String globalId,
			ChangeType changeType, FeatureEditError error, int layerId, String tableName) {
		this.objectId = objectId;
		this.globalId = globalId;
		this.changeType = changeType;
		this.error = error;
		this.layerId = layerId;
		this.tableName = tableName;
	}

	/**
	 * Attachment form: passes the shared fields to the six-argument constructor, then sets the two
	 * attachment ids that it leaves at their defaults.
	 */
	FeatureEditResult(long objectId, String globalId,
			long attachmentObjectId, String attachmentGlobalId, ChangeType changeType, FeatureEditError error, int layerId, String tableName) {
		this(objectId, globalId, changeType, error, layerId, tableName);
		this.attachmentObjectId = attachmentObjectId;
		this.attachmentGlobalId = attachmentGlobalId;
	}

	/**
	 * Used by parse, which fills the fields one by one.
	 */
	FeatureEditResult() {
	}

	public long getAttachmentObjectId() {
		return attachmentObjectId;
	}

	public String getAttachmentGlobalId() {
		return attachmentGlobalId;
	}

	public long getObjectId() {
		return objectId;
	}

	public String getGlobalId() {
		return globalId;
	}

	public FeatureEditError getError() {
		return error;
	}

	public int getLayerId() {
		return layerId;
	}

	public String getTableName() {
		return tableName;
	}

	public String getParentTableName() {
		return parentTableName;
	}

	public ChangeType getChangeType() {
		return changeType;
	}

	/**
	 * Only the global id is checked, so an attachmentObjectId set without an attachmentGlobalId
	 * still gives false.
	 */
	public boolean hasAttachmentGlobalId() {
		return attachmentGlobalId != null;
	}

	/**
	 * Returns null unless the current token is START_OBJECT. Each loop turn reads a field name,
	 * moves to its value and stores it; unknown keys are skipped with skipChildren so nested
	 * objects or arrays are passed over whole. parentObjectId and parentGlobalId write the same
	 * fields as objectId and globalId, so whichever appears later in the object wins.
	 */
	public static FeatureEditResult parse(JsonParser parser) throws Exception {
		FeatureEditResult result = null;
		if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
			result = new FeatureEditResult();
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String fieldName = parser.getCurrentName();
				parser.nextToken();
				if ("objectId".equals(fieldName))
					result.objectId = parser.getLongValue();
				else if ("globalId".equals(fieldName))
					result.globalId = parser.getText();
				else if ("attachmentObjectId".equals(fieldName))
					result.attachmentObjectId = parser.getLongValue();
				else if ("attachmentGlobalId".equals(fieldName))
					result.attachmentGlobalId = parser.getText();
				else if ("parentObjectId".equals(fieldName))
					result.objectId = parser.getLongValue();
				else if ("parentGlobalId".equals(fieldName))
					result.globalId = parser.getText();
				else if ("error".equals(fieldName))
					result.error = FeatureEditError.fromJson(parser);
				else if ("layerId".equals(fieldName))
					result.layerId = parser.getIntValue();
				else if ("tableName".equals(fieldName)) {
					result.tableName = parser.getText();
				} else if ("parentTableName".equals(fieldName)) {
					result.parentTableName = parser.getText();
				} else if ("changeType".equals(fieldName)) {
					// An unknown code leaves changeType null, because fromCode returns null for
					// it.
					int code = parser.getIntValue();
					result.changeType = ChangeType.fromCode(code);
				} else {
					parser.skipChildren();
				}
			}
		}
		return result;
	}

	/**
	 * Shows only objectId, globalId and error.
	 */
	@Override
	public String toString() {
		return "FeatureEditResult [objectId=" + objectId + ", globalId="
				+ globalId + ", error=" + error + "]";
	}

}
