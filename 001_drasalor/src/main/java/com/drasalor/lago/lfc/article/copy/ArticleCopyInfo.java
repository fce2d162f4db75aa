/*
 * Holds one article key with cached price and property lists for that article; setting a different
 * key clears both lists, so callers must reload them after a true result.
 */
package com.drasalor.lago.lfc.article.copy;

import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.List;

public class ArticleCopyInfo {
	private ArtKeyObj articleKey = new ArtKeyObj();

	private List<PrsData> prices;
	private List<AflData> properties;

	public final ArtKeyObj getArticleKey() {
		return this.articleKey;
	}

	public boolean setArticleKey(ArtKeyObj articleKey) {
		boolean reset = false;
		// An equal key keeps the current lists and returns false; the stored key object is updated
		// through assign rather than replaced.
		if (!this.articleKey.equals(articleKey)) {
			this.articleKey.assign(articleKey);
			// Kill all cached data
			this.prices = null;
			this.properties = null;
			reset = true;
		}
		return reset;
	}

	public List<PrsData> getPrices() {
		return this.prices;
	}

	public void setPrices(List<PrsData> value) {
		this.prices = value;
	}

	public List<AflData> getProperties() {
		return this.properties;
	}

	public void setProperties(List<AflData> value) {
		this.properties = value;
	}
}
