/*
 * Converts element datasets to transfer objects and back. The forward direction builds a new
 * ElementTO from a ProData, taking the variant name from a static cache that is loaded through the
 * supplied loader on a miss and shared by all calls and threads. The reverse direction writes
 * selected fields onto an existing ProData. It skips validity times that are not positive and
 * stores the ten user fields through indexed string fields.
 */
package com.drasalor.webservices.common.transfers.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.webservices.common.transfers.objects.ElementTO;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper class to convert ProData to/from ElementTO and vice versa.
 * 
 * 
 * 
 */
public class ElementTOHelper {

	/**
	 * Variant datasets keyed by variant key, added only by getCatalogVariant and never removed in
	 * this class.
	 */
	private static Map<KavKeyObj, KavData> variantCache = new ConcurrentHashMap<KavKeyObj, KavData>();

	public static ElementTO convertProData2ElementTO(final ProData proData, IDataSetLoader dataSetLoader) throws ComoException {
		ElementTO elementTO = new ElementTO();
		elementTO.setElementKey(proData.getProkeyi());
		elementTO.setVariantKey(proData.getProkavkeyi());

		// When the loader finds no variant, the variant name stays unset on the transfer object.
		KavData kavData = getCatalogVariant(new KavKeyObj(proData.getProkavkeyi()), dataSetLoader);
		if (kavData != null)
			elementTO.setVariantName(kavData.getKavbezc());

		// The catalog key is taken from the element dataset itself, not from the loaded variant.
		elementTO.setCatalogKey(proData.getProkatkeyi());
		elementTO.setDeletionStatus(proData.getProdels());
		elementTO.setElementKind(proData.getProtyps());
		elementTO.setElementType(proData.getProetykeyi());
		elementTO.setFlashArticle(proData.getProartkeyi());
		elementTO.setFromPage(proData.getProsnei());
		elementTO.setToPage(proData.getProsnli());
		elementTO.setInfo(proData.getProinfc());
		elementTO.setName(proData.getProbezc());
		// No default-date check is made here, so a default date is formatted like any other; both
		// validity dates must be non-null.
		elementTO.setValidFrom(proData.getProvfrd().getTime());
		elementTO.setValidFromStr(CMDate.getInstance().dateToString(proData.getProvfrd()));
		elementTO.setValidTo(proData.getProvtod().getTime());
		elementTO.setValidToStr(CMDate.getInstance().dateToString(proData.getProvtod()));
		elementTO.setRasterField(proData.getProrfns());

		// User fields
		elementTO.setUserfield1(proData.getProvf1c());
		elementTO.setUserfield2(proData.getProvf2c());
		elementTO.setUserfield3(proData.getProvf3c());
		elementTO.setUserfield4(proData.getProvf4c());
		elementTO.setUserfield5(proData.getProvf5c());
		elementTO.setUserfield6(proData.getProvf6c());
		elementTO.setUserfield7(proData.getProvf7c());
		elementTO.setUserfield8(proData.getProvf8c());
		elementTO.setUserfield9(proData.getProvf9c());
		elementTO.setUserfield10(proData.getProvf10c());

		return elementTO;
	}

	/**
	 * returns the catalog variant with the given identifier or if not in the
	 * cache then it loads it and stores it into the cache.
	 * 
	 * @param kavKeyObj
	 * @return
	 * @throws ComoException
	 */
	private static KavData getCatalogVariant(KavKeyObj kavKeyObj, IDataSetLoader dataSetLoader) throws ComoException {
		// A cache hit skips the loader entirely.
		KavData kavData = variantCache.get(kavKeyObj);
		if (kavData != null)
			return kavData;
		kavData = (KavData) dataSetLoader.load(kavKeyObj);
		// A null result is not cached, because ConcurrentHashMap rejects null values, so the next
		// call for that key tries the loader again. Concurrent misses may load twice, and the
		// later put wins.
		if (kavData != null)
			variantCache.put(kavKeyObj, kavData);
		return kavData;
	}

	/**
	 * Returns the same ProData it was given. Element key, deletion status, element kind and flash
	 * article are not written, so they keep their existing values.
	 */
	public static ProData convertElementTO2ProData(ProData proData, final ElementTO elementTO) throws ComoException {

		proData.setProkavkeyi(elementTO.getVariantKey());
		proData.setProkatkeyi(elementTO.getCatalogKey());
		proData.setProbezc(elementTO.getName());
		proData.setProetykeyi(elementTO.getElementType());
		proData.setProsnei(elementTO.getFromPage());
		proData.setProsnli(elementTO.getToPage());
		proData.setProrfns(elementTO.getRasterField());
		proData.setProinfc(elementTO.getInfo());
		// A time of 0 or less leaves the dataset's date unchanged. For example, validTo 0 keeps
		// the old end date, while any positive millisecond value replaces it.
		if (elementTO.getValidFrom() > 0l)
			proData.setProvfrd(new Date(elementTO.getValidFrom()));
		if (elementTO.getValidTo() > 0l)
			proData.setProvtod(new Date(elementTO.getValidTo()));

		// User fields
		setUserField(1, elementTO.getUserfield1(), proData);
		setUserField(2, elementTO.getUserfield2(), proData);
		setUserField(3, elementTO.getUserfield3(), proData);
		setUserField(4, elementTO.getUserfield4(), proData);
		setUserField(5, elementTO.getUserfield5(), proData);
		setUserField(6, elementTO.getUserfield6(), proData);
		setUserField(7, elementTO.getUserfield7(), proData);
		setUserField(8, elementTO.getUserfield8(), proData);
		setUserField(9, elementTO.getUserfield9(), proData);
		setUserField(10, elementTO.getUserfield10(), proData);

		return proData;
	}

	/**
	 * User field n is written to string field 27 + n - 1, so fields 1 to 10 use indices 27 to 36;
	 * for example user field 10 goes to index 36.
	 */
	private static void setUserField(int usrField, String val, ProData proData) throws ComoException {
		// user field 1 is the string field with index 27
		proData.setStringField(27 + usrField - 1, val);
	}
}
