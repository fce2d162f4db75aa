package com.drasalor.lago.lfc.layout.save;

import com.drasalor.lago.model.datasets.AezData;

/**
 * Transaction object to give necessary data for creating an element article assignment
 */
public final class NewElementArticleAssignment
{
	/**
	 * The assignment row as edited in the layout; the stored object is not copied.
	 */
	private final AezData article;

	public NewElementArticleAssignment(AezData article)
	{
		this.article = article;
	}

	public AezData getArticle()
	{
		return this.article;
	}
}
