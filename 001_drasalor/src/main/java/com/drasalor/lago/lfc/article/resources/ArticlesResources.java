/*
 * Holds four public string constants, each equal to its own field name.
 */
package com.drasalor.lago.lfc.article.resources;

public class ArticlesResources {
	public static final String artNumber = "artNumber";
	public static final String orderNumber = "orderNumber";
	public static final String name = "name";
	public static final String info = "info";
}
