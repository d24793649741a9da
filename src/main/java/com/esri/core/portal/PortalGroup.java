package com.esri.core.portal;

import com.esri.core.internal.tasks.attachments.FetchBytesTask;
import com.esri.core.internal.tasks.attachments.GroupMembers;
import com.esri.core.internal.tasks.attachments.GroupUsersTask;
import com.esri.core.internal.tasks.attachments.PortalParams;
import com.esri.core.internal.util.EsriJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Details about a group in the portal - this entity contains information about
 * the group membership and other attributes. Calls to loadMembers issue an
 * additional request to the portal.
 */
public class PortalGroup {
	
	String groupId;
	String title;
	String owner;
	String description;
	String snippet;
	List<String> tags;
	String thumbnail;
	long created;
	long modified;
	boolean invitationOnly;
	GroupAccess access;
	List<String> users;
	List<String> admins;
	
	String sortField;
	String sortOrder;
	/**
	 * Not part of equals, hashCode or toString.
	 */
	private boolean viewOnly;
	
	public boolean isViewOnly()
	{
	  return viewOnly;
	}

	/**
	 * Supplies the sharing URL, credentials and legacy sharing flag. It is also part of equality.
	 */
	final Portal portal;
	
	PortalGroup(Portal portal) {
		this.portal = portal;
	}
	
	/**
	 * Returns false without a request when groupId is null or empty. It returns true once the
	 * request ran, even if no members came back.
	 */
	public boolean loadMembers() throws Exception{
		boolean result = false;
		if (groupId != null && !"".equals(groupId)) {
			PortalParams params = new PortalParams(portal);
			GroupMembers result1 = new GroupUsersTask(params , this.portal.getSharingUrl(), groupId, portal.credentials).fetchGroupMembers();
			
			// A null result leaves users and admins as they were.
			if (result1 != null) {
				this.admins = result1.getAdmins();
				this.users = result1.getUsers();
			}
			result = true;
		}
		
		return result;
	}
	
	public byte[] fetchThumbnail() throws Exception {
		// The literal string "null" counts as no thumbnail, as do null and blank.
		if (thumbnail == null || thumbnail.trim().length() == 0 || "null".equalsIgnoreCase(thumbnail)) {
			// no thumbnail: returns null
			return null;
		}

		FetchBytesTask task = new FetchBytesTask(buildThumbnailUrl(), portal.credentials);
		return task.fetchBytes();
	}

	private final String buildThumbnailUrl() {
		String result = null;
		try {
			result = portal.getSharingUrl() + "/community/groups/" + groupId + "/info/" + thumbnail;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns null unless the parser is at an object start. The portal is stored on the group and
	 * consulted only for the access key.
	 */
	public static PortalGroup parse(JsonParser parser, Portal portal) throws Exception {
    	if (!EsriJsonUtils.atObjectStart(parser))
    		return null;
    	
    	PortalGroup group = new PortalGroup(portal);

		parser.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String key = parser.getCurrentName();
			parser.nextToken();
			if (key.equals("id")) {
				group.groupId = parser.getText();
			} else if (key.equals("title")) {
				group.title = parser.getText();
			} else if (key.equals("owner")) {
				group.owner = parser.getText();
			} else if (key.equals("description")) {
				group.description = parser.getText();
			} else if (key.equals("snippet")) {
				group.snippet = parser.getText();
			} else if (key.equals("tags")) {
				// A repeated tags key replaces the earlier list.
				group.tags = new ArrayList<String>();
				while (parser.nextToken() != JsonToken.END_ARRAY){
					group.tags.add(parser.getText());
				}
			} else if (key.equals("thumbnail")) {
				group.thumbnail = parser.getText();
			} else if (key.equals("created")) {
				group.created = parser.getLongValue();
			} else if (key.equals("modified")) {
				group.modified = parser.getLongValue();
			} else if (key.equals("access")) {
				// May run sharing URL discovery, a network request, in the middle of parsing.
				group.access = GroupAccess.fromValue(parser.getText(), portal.isLegacySharing());
			} else if (key.equals("isInvitationOnly")) {
				group.invitationOnly = parser.getBooleanValue();
			} else if (key.equals("sortField")) {
				group.sortField = parser.getText();
			} else if (key.equals("sortOrder")) {
				group.sortOrder = parser.getText();
			} else if (key.equals("isViewOnly")) {
        group.viewOnly = parser.getBooleanValue();
      } else {
				parser.skipChildren();
			}
		}
        return group;
    }
    
    /**
     * The portal to which this group is associated.
     * 
     * @return the portal associated with this group
     */
    public Portal getPortal() {
        return portal;
    }
    
    /**
     * The portal-unique identifier for this group.
     * 
     * @return the group ID
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * The group name - readable (equivalent to a label).
     * 
     * @return the group title
     */
    public String getTitle() {
        return title;
    }

    /**
     * The username of the portal user which owns or created this group.
     * 
     * @return the owner
     */
    public String getOwner() {
        return owner;
    }

    /**
     * A description or text, detailing what the group is about.
     * 
     * @return the group description
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * A short description or text, detailing what the group is about.
     * 
     * @return the group description
     */
    public String getSnippet() {
        return snippet;
    }
    
    /**
     * A list of the associated tags.
     * 
     * @return the group's tags
     */
    public List<String> getTags() {
        return tags;
    }
    
    /**
     * The thumbnail's relative path under
     * 'sharing-url/community/groups/group-id/info/'.
     * 
     * @return relative path to the onscreen thumbnail
     */
    public String getThumbnail() {
        return thumbnail;
    }
    
    /**
     * Provides the date and time when the group was originally created in the
     * portal. Its format respects java.util.Date specification.
     * 
     * @return the time in milliseconds when group was created
     */
    public long getCreated() {
        return created;
    }
    
    /**
     * Returns the date-time when the group metadata information was last
     * updated. Its format respects java.util.Date specification.
     * 
     * @return the time in milliseconds when group was last updated
     */
    public long getModified() {
        return modified;
    }
    
    /**
     * Specifies whether a group is invite-only or not.
     * 
     * @return true if the group is invitation only
     */
    public boolean isInvitationOnly() {
        return invitationOnly;
    }
    
    /**
     * Returns how membership in given group is defined/validated.
     * 
     * @return the access to the group
     */
    public GroupAccess getAccess() {
        return access;
    }
    
    /**
     * Provides a list of the portal usernames who are group users. Info is
     * loaded via an explicit call to loadMembers().
     * 
     * @return list of simple usernames
     */
    public List<String> getUsers() {
        return users;
    }
    
    /**
     * Provides a list of the portal usernames who are administrators of this
     * group. Info is loaded via an explicit call to loadMembers().
     * 
     * @return list of usernames for this group's administrators
     */
    public List<String> getAdmins() {
        return admins;
    }

    public String getSortField() {
    	return this.sortField;
    }

    public String getSortOrder() {
    	return this.sortOrder;
    }
    
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Users and admins are included, so the hash changes after loadMembers. A group kept in a
		// hash set should not have its members loaded afterwards.
		result = prime * result + ((access == null) ? 0 : access.hashCode());
		result = prime * result + ((admins == null) ? 0 : admins.hashCode());
		result = prime * result + (int) (created ^ (created >>> 32));
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
		// 1231 and 1237 are the Boolean.hashCode values for true and false.
		result = prime * result + (invitationOnly ? 1231 : 1237);
		result = prime * result + (int) (modified ^ (modified >>> 32));
		result = prime * result + ((owner == null) ? 0 : owner.hashCode());
		result = prime * result + ((portal == null) ? 0 : portal.hashCode());
		result = prime * result + ((snippet == null) ? 0 : snippet.hashCode());
		result = prime * result + ((tags == null) ? 0 : tags.hashCode());
		result = prime * result
				+ ((thumbnail == null) ? 0 : thumbnail.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((users == null) ? 0 : users.hashCode());
        result = prime * result + ((sortField == null) ? 0 : sortField.hashCode());
        result = prime * result + ((sortOrder == null) ? 0 : sortOrder.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PortalGroup))
			return false;
		PortalGroup other = (PortalGroup) obj;
		// Enum constants are singletons, so reference comparison is enough.
		if (access != other.access)
			return false;
		if (admins == null) {
			if (other.admins != null)
				return false;
		} else if (!admins.equals(other.admins))
			return false;
		if (created != other.created)
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (groupId == null) {
			if (other.groupId != null)
				return false;
		} else if (!groupId.equals(other.groupId))
			return false;
		if (invitationOnly != other.invitationOnly)
			return false;
		if (modified != other.modified)
			return false;
		if (owner == null) {
			if (other.owner != null)
				return false;
		} else if (!owner.equals(other.owner))
			return false;
		if (portal == null) {
			if (other.portal != null)
				return false;
		} else if (!portal.equals(other.portal))
			return false;
		if (snippet == null) {
			if (other.snippet != null)
				return false;
		} else if (!snippet.equals(other.snippet))
			return false;
		if (tags == null) {
			if (other.tags != null)
				return false;
		} else if (!tags.equals(other.tags))
			return false;
		if (thumbnail == null) {
			if (other.thumbnail != null)
				return false;
		} else if (!thumbnail.equals(other.thumbnail))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (users == null) {
			if (other.users != null)
				return false;
		} else if (!users.equals(other.users))
			return false;
		if (this.sortField == null) {
			if (other.sortField != null)
				return false;
		} else if (!this.sortField.equals(other.sortField))
			return false;		
		if (this.sortOrder == null) {
			if (other.sortOrder != null)
				return false;
		} else if (!this.sortOrder.equals(other.sortOrder))
			return false;		
		return true;
	}

	@Override
	public String toString() {
		return "PortalGroup [groupId=" + groupId + ", title=" + title + 
				", owner=" + owner + ", description=" + description +
				", snippet=" + snippet + ", tags=" + tags +
				", thumbnail=" + thumbnail + ", created=" + created +
				", modified=" + modified + ", access=" + access +
				", isInvitationOnly=" + invitationOnly + ", users=" + users +
				", admins=" + admins 
				+ ", sortField=" + this.sortField 
				+ ", sortOrder=" + this.sortOrder+ "]"; 
	}
	
}
