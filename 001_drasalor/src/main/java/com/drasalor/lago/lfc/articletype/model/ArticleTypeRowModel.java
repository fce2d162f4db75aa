package com.drasalor.lago.lfc.articletype.model;

/**
 * Row model for ArticleType
 */
public class ArticleTypeRowModel {

}
