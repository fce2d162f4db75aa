/*
 * Declares a public class with no fields or methods.
 */
package com.drasalor.webservices.common.lfc.articleprops;

public class ArtPropUtil {

}
