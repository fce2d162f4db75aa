/*
 * Adds a price record and its key to the article accessor and derives the article key from the
 * price key. The article key comes from prsartkeyi and prskavkeyi once the superclass finds none.
 * getPrice loads the record when just its key is known, and getPriceKey can only build a key from
 * a price already cached.
 */
package com.drasalor.lago.lfc.accessors.low;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IPriceAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;

public class PriceAccessor extends ArticleAccessor implements IPriceAccessor
{
	public PriceAccessor(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache)
	{
		super(sqlAcc, masterDataCache);
	}

	public ArtKeyObj getArticleKey() throws ComoException
	{
		ArtKeyObj key = super.getArticleKey();
		if (key == null)
		{
			final PrsKeyObj priceKey = getPriceKey();
			if (priceKey != null)
			{
				// For example, prsartkeyi 40 and prskavkeyi 2 give ArtKeyObj(40, 2), cached for
				// later calls.
				key =
						new ArtKeyObj(priceKey.getPrsartkeyi(), priceKey
								.getPrskavkeyi());
				put(ArtKeyObj.class, key);
			}
		}
		return key;
	}

	public PrsData getPrice() throws ComoException
	{
		PrsData price = get(PrsData.class);
		if (price == null)
		{
			final PrsKeyObj key = getPriceKey();
			if (key != null)
			{
				// If load returns null, put removes the entry, so the next call loads again.
				price = load(key);
				put(PrsData.class, price);
			}
		}
		return price;
	}

	/**
	 * Reads only the cache and never loads.
	 */
	public PrsKeyObj getPriceKey()
	{
		PrsKeyObj key = get(PrsKeyObj.class);
		if (key == null)
		{
			final PrsData price = get(PrsData.class);
			if (price != null)
			{
				key = price.createKeyObj();
				put(PrsKeyObj.class, key);
			}
		}
		return key;
	}

	public void setPrice(final PrsData price)
	{
		put(PrsData.class, price);
	}

	public void setPriceKey(final PrsKeyObj priceKey)
	{
		put(PrsKeyObj.class, priceKey);
	}
}
