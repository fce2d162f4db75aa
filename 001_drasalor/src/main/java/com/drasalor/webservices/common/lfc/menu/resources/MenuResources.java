/*
 * Declares two public string constants, each holding its own name as its value.
 */
package com.drasalor.webservices.common.lfc.menu.resources;

public class MenuResources {
    public static final String menuInUse = "menuInUse";
    public static final String submenuForbidden = "submenuForbidden";
}
