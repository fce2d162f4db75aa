/*
 * Holds three string identifiers for the value states of a fixed field: inherited, yes and no.
 */
package com.drasalor.webservices.common.lfc.userfieldsadmin.resources;

public class UserFieldsAdminResources {

  public final static String fixedFieldValueInherited = "fixedFieldValueInherited";
  public final static String fixedFieldValueYes       = "fixedFieldValueYes";
  public final static String fixedFieldValueNo        = "fixedFieldValueNo";
}
