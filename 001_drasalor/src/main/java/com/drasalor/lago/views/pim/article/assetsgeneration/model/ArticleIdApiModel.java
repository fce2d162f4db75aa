/*
 * Plain mutable holder of three string identifiers naming one article, its project and its project
 * variant; AssetImportJobCreateApiModel keeps a list of these as the articles an asset is assigned
 * to.
 */
package com.drasalor.lago.views.pim.article.assetsgeneration.model;

/**
 * Setters store values exactly as given with no checks, so every field stays null until its setter
 * is called.
 */
public class ArticleIdApiModel {
	
	private String articleId;
	
	private String articleProjectId;
	
	private String articleProjectVariantId;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getArticleProjectId() {
		return articleProjectId;
	}

	public void setArticleProjectId(String articleProjectId) {
		this.articleProjectId = articleProjectId;
	}

	public String getArticleProjectVariantId() {
		return articleProjectVariantId;
	}

	public void setArticleProjectVariantId(String articleProjectVariantId) {
		this.articleProjectVariantId = articleProjectVariantId;
	}
	
}
