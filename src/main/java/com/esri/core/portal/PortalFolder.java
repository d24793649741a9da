package com.esri.core.portal;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * The summary metadata information about a specific folder in a portal, in a
 * read-only mode.
 */
public class PortalFolder {
	/**
	 * Used by parse, which fills the fields afterwards.
	 */
	PortalFolder(){}
	
	public PortalFolder(String folderId, String title, String username, long created) {
		this.folderId = folderId;
		this.title = title;
		this.username = username;
		this.created = created;
	}

	private String folderId;
    private String title;
    private String username;
    /**
     * Time value from the "created" key. It is 0 when the key is absent.
     */
    private long created;

	/**
	 * Parses a folder from the parser's current object.
	 * 
	 * @param parser the JSON parser
	 * @return the folder, or null if the parser is not at an object start
	 * @throws Exception 
	 */
	public static PortalFolder parse(JsonParser parser) throws Exception {
    	// Returns null unless the parser is at an object start.
    	if (!EsriJsonUtils.atObjectStart(parser))
    		return null;
    	
    	PortalFolder folder = new PortalFolder();
		parser.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String key = parser.getCurrentName();
			parser.nextToken();
			if (key.equals("id")) {
				folder.folderId = parser.getText();
			} else if (key.equals("title")) {
				folder.title = parser.getText();
			} else if (key.equals("username")) {
				folder.username = parser.getText();
			} else if (key.equals("created")) {
				folder.created = parser.getLongValue();
			} else {
				parser.skipChildren();
			}
		}
        return folder;
    }

	/**
	 * The folder's unique identifier for this portal.
	 * 
	 * @return the folder's id
	 */
	public String getFolderId() {
		return folderId;
	}

	/**
	 * The folder's name (title)
	 * 
	 * @return the readable title of the folder
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * The owner of this folder
	 * 
	 * @return the username who owns it
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * The time at which this folder has been created on the portal
	 * 
	 * @return a number to be interpreted by java.util.Date
	 */
	public long getCreated() {
		return created;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit time into 32 bits. For example, created 0x100000002 XOR 0x1 gives
		// 0x100000003, which casts to int 3.
		result = prime * result + (int) (created ^ (created >>> 32));
		result = prime * result + ((folderId == null) ? 0 : folderId.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime
				* result
				+ ((username == null) ? 0 : username.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The instanceof test lets subclasses compare equal on the same four fields.
		if (!(obj instanceof PortalFolder))
			return false;
		// Compares the same four fields as hashCode, keeping the two consistent.
		PortalFolder other = (PortalFolder) obj;
		if (created != other.created)
			return false;
		if (folderId == null) {
			if (other.folderId != null)
				return false;
		} else if (!folderId.equals(other.folderId))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "PortalFolder [folderId=" + folderId
				+ ", title=" + title + ", username="
				+ username + ", created=" + created+ "]";
	}
	
}
