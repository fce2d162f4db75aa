/*
 * Declares three public string constants, each holding a value identical to its own name.
 */
package com.drasalor.webservices.common.lfc.linkcategory.resources;

public final class LinkCategoryResources {
	public static final String categoryTypeArticle = "categoryTypeArticle";
	public static final String categoryTypeElement = "categoryTypeElement";
	public static final String categoryInUse = "categoryInUse";
}
