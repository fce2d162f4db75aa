/*
 * Decides which price number placeholders should use for an article variant by querying the prs
 * and kav tables through the SQLAccess passed in. getFlashPriceNum first accepts a given price key
 * when a matching prs row exists. Otherwise it picks the lowest-priced row of that variant, then
 * the lowest-priced row among variants sharing its kavkatkeyi, and finally falls back to 1. Each
 * query runs compile, bind, execute and fetch in that order on the one shared SQLAccess.
 */
package com.drasalor.lago.lfc.blob.story;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

public class ContextConverterDataProvider implements IContextConverterDataProvider {
	
	private final CMPrice.CMPriceComparator priceComparator = new CMPrice.CMPriceComparator();
	private final SQLAccess sqlAcc;
	
	public ContextConverterDataProvider(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Returns true only when a prs row matches the article key, the variant key and the price
	 * number; a null flashPrice returns false without any query.
	 */
	private boolean isFlashPrice(ArtKeyObj articleKey, PrsKeyObj flashPrice) throws ComoException {
		if (flashPrice != null) {
			sqlAcc.compile("SELECT prsnums FROM prs WHERE prsartkeyi = :1 AND prskavkeyi = :2 AND prsnums = :3");
			sqlAcc.bind(0, articleKey.getArtkeyi());
			sqlAcc.bind(1, articleKey.getArtkavkeyi());
			sqlAcc.bind(2, flashPrice.getPrsnums());
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				sqlAcc.endSelect();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Scans every row and keeps the price number of the row whose price (column 0, parsed as
	 * CMPrice) compares lowest, so on ties the first row wins. Rows (5.00,3), (2.50,7), (2.50,9)
	 * give 7. No rows gives null, which lets callers tell "nothing found" apart from a real
	 * number.
	 */
	private Integer fetchPriceNum(ArtKeyObj articleKey, String command) throws ComoException {
		sqlAcc.compile(command);
		sqlAcc.bind(0, articleKey.getArtkeyi());
		sqlAcc.bind(1, articleKey.getArtkavkeyi());
		sqlAcc.execute();
		int prsnums = 0;
		CMPrice min = null;
		while (sqlAcc.fetch()) {
			final CMPrice cmp = new CMPrice(sqlAcc.getStringValue(0));
			if ((min == null) || (priceComparator.compare(cmp, min) < 0)) {
				min = cmp;
				prsnums = sqlAcc.getLongValue(1);
			}
		}
		return (min != null) ? prsnums : null;
	}
	
	private Integer getFlashPriceForArticleVariant(ArtKeyObj articleKey) throws ComoException {
		return fetchPriceNum(articleKey, "SELECT prsprsc, prsnums FROM prs WHERE prsartkeyi = :1 AND prskavkeyi = :2");
	}
	
	/**
	 * The subquery takes every variant whose kavkatkeyi equals that of the given variant, which
	 * includes the given variant itself.
	 */
	private Integer getFlashPriceForOtherVariants(ArtKeyObj articleKey) throws ComoException {
		return fetchPriceNum(articleKey, 
				"SELECT prsprsc, prsnums FROM prs WHERE prsartkeyi = :1 AND prskavkeyi IN ( " +
				"SELECT K1.kavkeyi FROM kav K1 JOIN kav K2 ON K1.kavkatkeyi = K2.kavkatkeyi WHERE k2.kavkeyi = :2 )");

	}
	
	@Override
	public int getFlashPriceNum(ArtKeyObj articleKey, PrsKeyObj flashPrice) throws ComoException {
		
		if (isFlashPrice(articleKey, flashPrice)) {
			return flashPrice.getPrsnums();
		}
		
		Integer nums = getFlashPriceForArticleVariant(articleKey);
		if (nums == null) {
			nums = getFlashPriceForOtherVariants(articleKey);
		}
		
		// When neither the variant nor its sibling variants have any price row, price number 1 is
		// used.
		return nums != null ? nums : 1;
	}	
	
}
