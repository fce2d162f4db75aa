package com.drasalor.lago.views.admin;

/**
 * Namespace used for otherview model ids inside admin page area. Otherview models used to control creation of not intended
 * during ui-based configuration views like dialogs.
 * 
 * Please move there any non-navigation tree based ids.
 *
 */
public enum AdminViewNamespaces {
  
  /**
   * Each value equals its constant name, which keeps the ids stable when looked up by value.
   */
  VIEW_ID_IMPORT_EXPORT_SETTINGS("VIEW_ID_IMPORT_EXPORT_SETTINGS"), // $NON-NLS-1$

  VIEW_ID_IMPORT_EXPORT_SETTINGS_EDIT("VIEW_ID_IMPORT_EXPORT_SETTINGS_EDIT"),

  VIEW_ID_USER_ROLES_HISTORY("VIEW_ID_USER_ROLES_HISTORY"),

  VIEW_ID_USERS_HISTORY("VIEW_ID_USERS_HISTORY");

  public final String value;
  
  private AdminViewNamespaces(String value) {
    this.value = value;
  }
  
  public String getValue() {
    return value;
  }
}
