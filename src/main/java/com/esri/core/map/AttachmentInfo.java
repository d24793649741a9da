package com.esri.core.map;

import java.io.Serializable;

import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.JsonParser;

/**
 * Attachment metadata that is filled only by fromJson and read through getters.
 */
public class AttachmentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	
	/**
	 * Package-private so code in this package can assign them directly. No setters exist.
	 */
	long id;
	String contentType;
	long size;
	String name;

	/**
	 * id for attachment associating with the feature.
	 * @return id as long
	 */
	public long getId() {
		return id;
	}

	/**
	 * contentType for attachment associating with the feature.
	 * @return contentType as String
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * size for attachment associating with the feature.
	 * @return size as long
	 */
	public long getSize() {
		return size;
	}

	/**
	 * name for attachment associating with the feature.
	 * @return name as String
	 */
	public String getName() {
		return name;
	}

    /**
     * Returns null unless at an object start. Unknown keys are skipped, a missing key leaves 0 or
     * null, and a repeated key keeps its last value.
     */
    public static AttachmentInfo fromJson(JsonParser p) throws Exception {
        if (p.getCurrentToken() != JsonToken.START_OBJECT) {
			return null;
		}

		AttachmentInfo attchInfo = new AttachmentInfo();
		while (p.nextToken() != JsonToken.END_OBJECT) {
			String name = p.getCurrentName();
			p.nextToken(); // move to value
			if ("id".equals(name)) {
				attchInfo.id = p.getLongValue();

			} else if ("contentType".equals(name)) {
				attchInfo.contentType = p.getText();

			} else if ("size".equals(name)) {
				attchInfo.size = p.getLongValue();

			} else if ("name".equals(name)) {
				attchInfo.name = p.getText();

			} else {
				p.skipChildren(); // unknown, try to continue
			}
		}
		return attchInfo;
	}
    
    @Override
    public String toString(){
        String str = "AttachmentInfo [id=" + id+ ", contentType=" + contentType + ", size="+size + ", name=" + name + "]";
        return str;
    }
}
