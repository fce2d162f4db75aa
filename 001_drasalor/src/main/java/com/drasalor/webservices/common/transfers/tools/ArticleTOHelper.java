/*
 * Converts article datasets to transfer objects and back. The forward direction builds a new
 * ArticleTO from an ArtData, looking up the variant name through a static cache that is filled
 * from the supplied loader on a miss and shared by all calls and threads. Validity dates become
 * both formatted strings and millisecond values. The reverse direction writes selected fields of
 * an ArticleTO onto an existing ArtData. It skips validity times that are not positive and stores
 * the ten user fields through indexed string fields.
 */
package com.drasalor.webservices.common.transfers.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper class to convert ArtData to/from ArticleTO and vice versa.
 * 
 * 
 * 
 */
public class ArticleTOHelper {

	/**
	 * Variant datasets keyed by variant key, filled only by getCatalogVariant and never cleared in
	 * this class, so a variant loaded once is reused for every later article with the same key.
	 */
	private static Map<KavKeyObj, KavData> variantCache = new ConcurrentHashMap<KavKeyObj, KavData>();

	/**
	 * Converts a ArtData into ArticleTO.
	 * 
	 * @param artData
	 *            ArtData
	 * @param dataSetLoader
	 *            IDataSetLoaderIDataSetLoader
	 * @return ArticleTO ArticleTO
	 * @throws ComoException
	 *             ComoException
	 */
	public static ArticleTO convertArtData2ArticleTO(final ArtData artData, IDataSetLoader dataSetLoader)
			throws ComoException {

		ArticleTO articleTO = new ArticleTO();
		articleTO.setArticleKey(artData.getArtkeyi());
		// The id string is computed from the numeric article key with Checksum.calc, not read from
		// the dataset.
		articleTO.setArticleIdStr(Checksum.calc(artData.getArtkeyi()));
		articleTO.setVariantKey(artData.getArtkavkeyi());

		// The variant name comes from the cache or the loader; when no variant exists for the key,
		// the variant string is left unset on the transfer object.
		KavData kavData = getCatalogVariant(new KavKeyObj(artData.getArtkavkeyi()), dataSetLoader);
		if (kavData != null)
			articleTO.setVariantStr(kavData.getKavbezc());
		articleTO.setArticleName(artData.getArtbezc());
		articleTO.setCatalogTypeKey(artData.getArtktykeyi());
		articleTO.setArticleType(artData.getArtatykeyi());
		articleTO.setInfo(artData.getArtinfc());
		articleTO.setDepartmentId(artData.getArtdepkeyi());
		articleTO.setArticleNumber(artData.getArtanrc());
		articleTO.setOrderNumber(artData.getArtbnrc());
		// A date equal to the default date becomes an empty string here, while real dates are
		// formatted by CMDate.
		articleTO.setLastChange(dateToString(artData.getArtdlad()));
		articleTO.setDeletionStatus(artData.getArtdels());
		articleTO.setValidFromStr(dateToString(artData.getArtvfrd()));
		articleTO.setValidToStr(dateToString(artData.getArtvtod()));
		// The millisecond values are read straight from the dates, so both validity dates must be
		// non-null, and unlike the string forms a default date is not blanked.
		articleTO.setValidFrom(artData.getArtvfrd().getTime());
		articleTO.setValidTo(artData.getArtvtod().getTime());
		articleTO.setUserfield1(artData.getArtvf1c());
		articleTO.setUserfield2(artData.getArtvf2c());
		articleTO.setUserfield3(artData.getArtvf3c());
		articleTO.setUserfield4(artData.getArtvf4c());
		articleTO.setUserfield5(artData.getArtvf5c());
		articleTO.setUserfield6(artData.getArtvf6c());
		articleTO.setUserfield7(artData.getArtvf7c());
		articleTO.setUserfield8(artData.getArtvf8c());
		articleTO.setUserfield9(artData.getArtvf9c());
		articleTO.setUserfield10(artData.getArtvf10c());
		return articleTO;
	}

	/**
	 * Converts a Date into a String.
	 * 
	 * @param date
	 *            Date
	 * @return String String
	 */
	private static String dateToString(final Date date) {
		String text;
		// The default date means no date was set, so it is mapped to an empty string instead of
		// being formatted.
		if (!CMDate.isDefaultDate(date))
			text = CMDate.getInstance().dateToString(date);
		else
			text = "";
		return text;
	}

	/**
	 * returns the catalog variant with the given identifier or if not in the
	 * cache then it loads it and stores it into the cache.
	 * 
	 * @param kavKeyObj
	 *            KavKeyObj
	 * @param dataSetLoader
	 *            IDataSetLoaderIDataSetLoader
	 * @return KavData
	 * @throws ComoException
	 *             ComoException
	 */
	private static KavData getCatalogVariant(KavKeyObj kavKeyObj, IDataSetLoader dataSetLoader) throws ComoException {
		// A cache hit returns at once without calling the loader.
		KavData kavData = variantCache.get(kavKeyObj);
		if (kavData != null)
			return kavData;
		kavData = (KavData) dataSetLoader.load(kavKeyObj);
		// ConcurrentHashMap rejects null values, so a missing variant is not cached and the next
		// call for that key loads again. Two threads that miss at the same time may both load, and
		// the later put replaces the earlier entry.
		if (kavData != null)
			variantCache.put(kavKeyObj, kavData);
		return kavData;
	}

	/**
	 * Writes onto the ArtData passed in and returns that same instance. Fields not set here, such
	 * as article number, order number, catalog type and deletion status, keep the values the
	 * dataset already had.
	 */
	public static ArtData convertArticleTO2ArtData(ArtData artData, final ArticleTO articleTO) throws ComoException {

		artData.setArtkeyi(articleTO.getArticleKey());
		artData.setArtkavkeyi(articleTO.getVariantKey());
		artData.setArtbezc(articleTO.getArticleName());
		artData.setArtatykeyi(articleTO.getArticleType());
		artData.setArtinfc(articleTO.getInfo());
		artData.setArtdepkeyi(articleTO.getDepartmentId());
		// A time of 0 or less means not supplied, so the dataset's date is left unchanged. For
		// example, validFrom 0 keeps the old start date, while validFrom 1 sets it to one
		// millisecond after the epoch.
		if (articleTO.getValidFrom() > 0l)
			artData.setArtvfrd(new Date(articleTO.getValidFrom()));
		if (articleTO.getValidTo() > 0l)
			artData.setArtvtod(new Date(articleTO.getValidTo()));

		// User fields
		setUserField(1, articleTO.getUserfield1(), artData);
		setUserField(2, articleTO.getUserfield2(), artData);
		setUserField(3, articleTO.getUserfield3(), artData);
		setUserField(4, articleTO.getUserfield4(), artData);
		setUserField(5, articleTO.getUserfield5(), artData);
		setUserField(6, articleTO.getUserfield6(), artData);
		setUserField(7, articleTO.getUserfield7(), artData);
		setUserField(8, articleTO.getUserfield8(), artData);
		setUserField(9, articleTO.getUserfield9(), artData);
		setUserField(10, articleTO.getUserfield10(), artData);
		return artData;
	}

	/**
	 * User field n is written to string field 13 + n - 1, so fields 1 to 10 use indices 13 to 22;
	 * for example user field 4 goes to index 16. Any ComoException from setStringField reaches the
	 * caller.
	 */
	private static void setUserField(int usrField, String val, ArtData artData) throws ComoException {
		// user field 1 is the string field with index 13
		artData.setStringField(13 + usrField - 1, val);
	}
}
