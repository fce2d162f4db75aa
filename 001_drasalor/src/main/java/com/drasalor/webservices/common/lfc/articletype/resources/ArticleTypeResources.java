/*
 * Holds the resource key used when an article type is still in use.
 */
package com.drasalor.webservices.common.lfc.articletype.resources;

public class ArticleTypeResources {

	public static final String articleTypeInUse = "articleTypeInUse";
	
}
