/*
 * Holds one string constant whose value equals its own name.
 */
package com.drasalor.webservices.common.lfc.elementtype.resources;

public class ElementTypeResources {

    public static final String elementTypeInUse = "elementTypeInUse";

}
