/*
 * Holds the admin and user name lists produced by GroupUsersTask, returning from its getters the
 * same list objects it was constructed with.
 */
package com.esri.core.internal.tasks.attachments;

import java.util.List;

/**
 * Result container for Group Users Task ({@link GroupUsersTask}).
 */
public class GroupMembers {
  private List<String> admins;
  private List<String> users;
  
  public GroupMembers(List<String> admins, List<String> users){
    this.admins = admins;
    this.users = users;
  }
  
  public List<String> getAdmins() {
    return admins;
  }
  
  public List<String> getUsers() {
    return users;
  }
}
