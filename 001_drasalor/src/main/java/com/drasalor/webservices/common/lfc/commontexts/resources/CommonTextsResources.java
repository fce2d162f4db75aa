/*
 * Defines a string constant used as a key, whose value is the same as its name.
 */
package com.drasalor.webservices.common.lfc.commontexts.resources;

public class CommonTextsResources {
	  public static final String commonTextInUse = "commonTextInUse";
}
