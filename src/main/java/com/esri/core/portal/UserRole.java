package com.esri.core.portal;

/**
 * Represents the role for a Portal user.
 */
public enum UserRole {
  ORG_ADMIN("org_admin"),
  ORG_PUBLISHER("org_publisher"),
  ORG_USER("org_user"),
  ORG_VIEWER("org_viewer"),
  UNKNOWN_ROLE("unknown_role")
  ;

  String label;

  private UserRole(String name) {
    label = name;
  }

  @Override
  public String toString() {
    return label;
  }

  /**
   * The match is exact and case-sensitive against the lowercase labels, so callers lowercase
   * first, as PortalUser does.
   */
  public static UserRole fromLabel(String name) {
    for (UserRole role : values()) {
      if (role.label.equals(name))
        return role;
    }
    // If the value is new, at least use the value as given (albeit with some abuse of the UNKNOWN_ROLE).
    UserRole result = UNKNOWN_ROLE;
    result.label = name;
    return result;
  }
}
