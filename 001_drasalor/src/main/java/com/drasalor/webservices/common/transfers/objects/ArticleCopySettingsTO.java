/*
 * Carries article copy options: copyMode and the boolean flags are public and used directly, while
 * the default-price flag is private behind accessors.
 */
package com.drasalor.webservices.common.transfers.objects;

public class ArticleCopySettingsTO
{
	public int copyMode = 0;
	public boolean copyPrices = false;
	public boolean copyProperties = false;
	public boolean allocateNewArticleKeys = false;
	public boolean copyElements = false;
	public boolean copyComponents = false;
	public boolean reactivateArticles = false;
	public boolean copyImageAssignments = false;
	public boolean copyArticleLinks = false;
	public boolean copyArticleUserFields = false;
	public boolean resetPrices = false;
	/**
	 * indicates newly created article should include default prices
	 */
	private boolean isCreateDefaultPrice = true;

	public boolean isCreateDefaultPrice() {
		return isCreateDefaultPrice;
	}

	public void setCreateDefaultPrice(boolean isCreateDefaultPrice) {
		this.isCreateDefaultPrice = isCreateDefaultPrice;
	}
}
