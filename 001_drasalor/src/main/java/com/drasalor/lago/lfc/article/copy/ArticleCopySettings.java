package com.drasalor.lago.lfc.article.copy;

import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.CopySettingsWithCopyMode;

/**
 * Flags are public fields; only the default-price flag goes through accessors.
 */
public final class ArticleCopySettings extends CopySettingsWithCopyMode {
	private static final long serialVersionUID = -6897269711190163668L;

	public boolean copyPrices;
	public boolean copyProperties;
	public boolean allocateNewArticleKeys;
	public boolean copyElements;
	public boolean copyComponents;
	public boolean reactivateArticles;
	public boolean copyImageAssignments;
	public boolean copyArticleLinks;
	public boolean copyArticleUserFields;
	public boolean resetPrices;
	private boolean isCreateDefaultPrice;

	/**
	 * Creates a new default settings instance.
	 * 
	 * @param copyMode
	 *            The method for detecting copy target articles.
	 */
	public ArticleCopySettings(CopyMode copyMode) {
		super(copyMode);
		// set defaults
		setCopyFlags(getCopyFlags() | 0x20);
		copyPrices = true; // copy prices
		copyProperties = true; // copy properties
		allocateNewArticleKeys = false; // new article keys will be assigned for copies
		copyElements = false; // copy elements
		copyComponents = false;
		reactivateArticles = true; // reactivate articles
		copyImageAssignments = true; // copy image assignments
		copyArticleLinks = true; // copy article links
		// When true, ArticleCopier synchronizes user fields and prices, and ArticleArrayCopier is
		// not used.
		copyArticleUserFields = false; // synchronize the article user fields
		resetPrices = false;
		isCreateDefaultPrice = true;
	}

	/**
	 * Creates a new default settings instance based on the given parent settings.
	 * 
	 * @param parent
	 *            The parent containing the common copy settings.
	 */
	public ArticleCopySettings(CopySettingsWithCopyMode parent) {
		// Only the common settings come from the parent. Every article flag below is reset to the
		// same defaults as the other constructor, so the two lists must be kept in step.
		super(parent);
		// set defaults
		setCopyFlags(getCopyFlags() | 0x20);
		copyPrices = true; // copy prices
		copyProperties = true; // copy properties
		allocateNewArticleKeys = false; // new article keys will be assigned for copies
		copyElements = false; // copy elements
		copyComponents = false;
		reactivateArticles = true; // reactivate articles
		copyImageAssignments = true; // copy image assignments
		copyArticleLinks = true; // copy article links
		copyArticleUserFields = false; // synchronize the article user fields
		resetPrices = false;
		isCreateDefaultPrice = true;
	}

	public boolean isCreateDefaultPrice() {
		return this.isCreateDefaultPrice;
	}

	public void setCreateDefaultPrice(boolean value) {
		this.isCreateDefaultPrice = value;
	}
}
