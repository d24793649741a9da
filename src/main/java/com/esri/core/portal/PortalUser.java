package com.esri.core.portal;

import com.esri.core.internal.tasks.attachments.FetchBytesTask;
import com.esri.core.internal.tasks.attachments.GetUserContentTask;
import com.esri.core.internal.tasks.attachments.GetUserTask;
import com.esri.core.internal.tasks.attachments.PortalParams;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.internal.util.StringUtils;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents Portal user.
 */
public class PortalUser {

  /**
   * Fixed at construction; equals, hashCode and toString use only its portal URL.
   */
  final Portal portal;

  /**
   * Fields whose key is absent from the user JSON stay null, or 0 for the two long times.
   */
  String username;

  String fullName;

  String thumbnail;

  String email;

  List<String> tags;

  long created;

  long modified;

  List<PortalGroup> groups;

  GroupAccess access;

  String orgId;

  UserRole role = null;

  PortalUser(Portal portal) {
    this.portal = portal;
  }

  /**
   * Loads a Portal user corresponding to the given username.
   * 
   * @param portal
   *          Portal object representing the server on which the user's Portal exists (ArcGIS Online, Portal for
   *          ArcGIS, etc.).
   * @param username
   *          The username corresponding to a Portal user.
   * @throws PortalException
   *          if there is a Portal-specific exception
   * @throws Exception
   *          if there is a client-side or communication problem
   * @return a PortalUser object corresponding to the user name
   */
  public static PortalUser loadUser(Portal portal, String username) throws Exception {
    return new GetUserTask(new PortalParams(portal), portal.getSharingUrl(), portal.credentials).fetchUser();
  }

  /**
   * Gets the content; e.g., items and folders, for the root of the user's Portal.
   * 
   * @throws PortalException
   *           if there is a Portal-specific exception
   * @throws Exception
   *           if there is a client-side or communication problem
   * @return a PortalUserContent object representing the user's content
   */
  public PortalUserContent getContent() throws Exception {
    return getContent(null);
  }

  /**
   * Gets the content; e.g., items and folders, for a given folder ID of the user's Portal.
   * 
   * @param folderId
   *          The folder ID for which to get the content.
   * @throws PortalException
   *           if there is a Portal-specific exception
   * @throws Exception
   *           if there is a client-side or communication problem
   * @return a PortalUserContent object representing the user's content
   */
  public PortalUserContent getContent(String folderId) throws Exception {
    PortalUserContent ret = null;
    // A null or empty username skips the request and returns null rather than failing. A null
    // folderId asks for the root content, as getContent() does.
    if (username != null && !"".equals(username)) {
      PortalParams params = new PortalParams(this.portal);
      GetUserContentTask getContentTask = new GetUserContentTask(params, this.portal.getSharingUrl(), username, folderId,
          this.portal.credentials);
      ret = getContentTask.fetchUserContent();
    }
    return ret;
  }

  /**
   * Builds the thumbnail URL.
   */
  private final String buildThumbnailUrl() {
    String url = null;
    try {
      // Example: sharing URL S, username u and thumbnail t.png give
      // S/community/users/u/info/t.png.
      url = portal.getSharingUrl() + "/community/users/" + username + "/info/" + thumbnail;
    } catch (Exception e) {

    }
    return url;
  }

  /**
   * Gets thumbnail data for the user.
   * 
   * @return a byte array representing the thumbnail image
   * @throws PortalException
   *           if there is a Portal-specific exception
   * @throws Exception
   *           if there is a client-side or communication problem
   */
  public byte[] getThumbnail() throws Exception {
    byte[] ret = null;
    // No request is made when the thumbnail name is null, blank or the literal text "null" in any
    // case, so null is returned then.
    if (thumbnail != null && thumbnail.trim().length() != 0 && !"null".equalsIgnoreCase(thumbnail)) {
      ret = new FetchBytesTask(buildThumbnailUrl(), portal.credentials).fetchBytes();

    }
    return ret;
  }

  /**
   * Gets a PortalUser object from the given JSON parser.
   * 
   * @param parser
   *          the JSON parser to use
   * @param portal
   *          the Portal object to use for this user
   * @return the PortalUser represented by the input JSON
   * @throws Exception
   *           if there is a parser exception
   */
  public static PortalUser fromJson(JsonParser parser, Portal portal) throws Exception {

    // Returns null, not an empty user, when the parser is not at the start of an object.
    if (!EsriJsonUtils.atObjectStart(parser))
      return null;

    PortalUser user = new PortalUser(portal);
    // Tolerate unquoted control characters in string values.
    parser.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);

    // Each recognised key assigns one field. A repeated key overwrites the earlier value, and
    // groups and tags start a new list.
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String name = parser.getCurrentName();
      parser.nextToken();

      // Both "orgId" and "accountid" fill orgId, so whichever comes later in the object wins.
      if (name.equals("created"))
        user.created = parser.getLongValue();
      else if (name.equals("email"))
        user.email = parser.getText();
      else if (name.equals("fullName"))
        user.fullName = parser.getText();
      else if (name.equals("groups")) {
        // Every array element becomes one PortalGroup. An empty array gives an empty list, not
        // null.
        user.groups = new ArrayList<PortalGroup>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
          PortalGroup group = PortalGroup.parse(parser, portal);
          user.groups.add(group);
        }
      } else if (name.equals("modified"))
        user.modified = parser.getLongValue();
      else if (name.equals("tags")) {
        user.tags = new ArrayList<String>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
          user.tags.add(parser.getText());
        }
      } else if (name.equals("thumbnail"))
        user.thumbnail = parser.getText();
      else if (name.equals("username"))
        user.username = parser.getText();
      else if (name.equals("access"))
        user.access = GroupAccess.fromValue(parser.getText(), portal.isLegacySharing());
      else if (name.equals("role")) {
        {
          String roleName = parser.getText();
          // Empty or null role text leaves role null. Otherwise the text is lowercased because
          // UserRole labels are lowercase and matched exactly, e.g. "ORG_ADMIN" becomes
          // "org_admin" and maps to ORG_ADMIN.
          if (StringUtils.isNotEmpty(roleName)) {
            user.role = UserRole.fromLabel(roleName.toLowerCase());
          }
        }
      } else if (name.equals("orgId"))
        user.orgId = parser.getText();
      else if (name.equals("accountid"))
        user.orgId = parser.getText();
      else
        parser.skipChildren();
    }

    return user;
  }

  public Portal getPortal() {
    return portal;
  }

  public String getUsername() {
    return username;
  }

  public String getFullName() {
    return fullName;
  }

  public String getThumbnailFileName() {
    return thumbnail;
  }

  public String getEmail() {
    return email;
  }

  /**
   * Returns the field itself, which is null when the JSON had no tags key.
   */
  public List<String> getTags() {
    return tags;
  }

  public long getCreated() {
    return created;
  }

  public long getModified() {
    return modified;
  }

  /**
   * Returns the field itself, which is null when the JSON had no groups key.
   */
  public List<PortalGroup> getGroups() {
    return groups;
  }

  public GroupAccess getAccess() {
    return access;
  }

  /**
   * Gets the role for the user.
   * 
   * @return a UserRole object representing the user's role
   */
  public UserRole getRole() {
    return role;
  }

  public String getOrgId() {
    return orgId;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((access == null) ? 0 : access.hashCode());
    // Longs are folded to int by XOR of their high and low halves. For example, created 4294967297
    // (2^32+1) contributes 0.
    result = prime * result + (int) (created ^ (created >>> 32));
    result = prime * result + ((email == null) ? 0 : email.hashCode());
    result = prime * result + ((fullName == null) ? 0 : fullName.hashCode());
    result = prime * result + ((groups == null) ? 0 : groups.hashCode());
    result = prime * result + (int) (modified ^ (modified >>> 32));
    result = prime * result + ((orgId == null) ? 0 : orgId.hashCode());
    // Only the portal URL is hashed, matching equals, so equal users from different Portal objects
    // get the same hash.
    result = prime * result + ((portal == null) ? 0 : portal.getPortalUrl().hashCode());
    result = prime * result + ((role == null) ? 0 : role.hashCode());
    result = prime * result + ((tags == null) ? 0 : tags.hashCode());
    result = prime * result + ((thumbnail == null) ? 0 : thumbnail.hashCode());
    result = prime * result + ((username == null) ? 0 : username.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Exact class match, so a subclass instance is never equal to a PortalUser.
    if (getClass() != obj.getClass())
      return false;
    PortalUser other = (PortalUser) obj;
    if (access != other.access)
      return false;
    if (created != other.created)
      return false;
    if (email == null) {
      if (other.email != null)
        return false;
    } else if (!email.equals(other.email))
      return false;
    if (fullName == null) {
      if (other.fullName != null)
        return false;
    } else if (!fullName.equals(other.fullName))
      return false;
    if (groups == null) {
      if (other.groups != null)
        return false;
    } else if (!groups.equals(other.groups))
      return false;
    if (modified != other.modified)
      return false;
    if (orgId == null) {
      if (other.orgId != null)
        return false;
    } else if (!orgId.equals(other.orgId))
      return false;
    // Users from different Portal objects are equal when their portal URLs match and every other
    // field matches.
    if (portal == null) {
      if (other.portal != null)
        return false;
    } else if (!portal.getPortalUrl().equals(other.portal.getPortalUrl()))
      return false;
    if (role != other.role)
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
    if (username == null) {
      if (other.username != null)
        return false;
    } else if (!username.equals(other.username))
      return false;
    return true;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("PortalUser [");
    // Null fields are left out. created and modified are always printed, and role, when present,
    // closes the list without a trailing separator.
    if (portal != null)
      sb.append("portal=").append(portal.getPortalUrl()).append(", ");
    if (username != null)
      sb.append("username=").append(username).append(", ");
    if (fullName != null)
      sb.append("fullName=").append(fullName).append(", ");
    if (thumbnail != null)
      sb.append("thumbnailFileName=").append(thumbnail).append(", ");
    if (email != null)
      sb.append("email=").append(email).append(", ");
    if (tags != null)
      sb.append("tags=").append(tags).append(", ");
    sb.append("created=").append(created).append(", modified=").append(modified).append(", ");
    if (groups != null)
      sb.append("groups=").append(groups).append(", ");
    if (access != null)
      sb.append("access=").append(access).append(", ");
    if (orgId != null)
      sb.append("organizationId=").append(orgId).append(", ");
    if (role != null)
      sb.append("role=").append(role);
    sb.append("]");
    return sb.toString();
  }
}
