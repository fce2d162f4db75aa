/*
 * Holds one shared string constant whose value equals its own field name.
 */
package com.drasalor.webservices.common.lfc.propertycategory.resources;

public class PropertyCategoryResources
{
  public static final String categoryInUse = "categoryInUse";
}
