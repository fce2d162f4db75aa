package com.drasalor.webservices.common.transfers.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.webservices.common.transfers.objects.DocumentTO;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper class to convert DokData into DocumentTO.
 * 
 * 
 * 
 */
public class DocumentTOHelper {

	/**
	 * Process-wide and never cleared here. Entries are added only for variants that load
	 * successfully.
	 */
	private static Map<KavKeyObj, KavData> variantCache = new ConcurrentHashMap<KavKeyObj, KavData>();

	/**
	 * Filled only together with variantCache inside getCatalogVariant, so both maps always hold
	 * the same keys.
	 */
	private static Map<KavKeyObj, KatKeyObj> catalogs = new ConcurrentHashMap<KavKeyObj, KatKeyObj>();

	/**
	 * Converts a DokData into DocumentTO.
	 * 
	 * @param dokData
	 *            DokData
	 * @param dataSetLoader
	 *            IDataSetLoader
	 * @return DocumentTO DocumentTO
	 * @throws ComoException
	 *             ComoException
	 */
	public static DocumentTO convertDokData2DocumentTO(final DokData dokData, IDataSetLoader dataSetLoader) throws ComoException {

		DocumentTO documentTO = new DocumentTO();
		documentTO.setKey(dokData.getDokkeyi());
		documentTO.setKavKey(dokData.getDokkavkeyi());
		// Must run before the catalogs lookup below, because on a cache miss this call is what
		// stores the catalog key.
		KavData kavData = getCatalogVariant(new KavKeyObj(dokData.getDokkavkeyi()), dataSetLoader);
		if (kavData != null)
			documentTO.setCatVariant(kavData.getKavbezc());
		documentTO.setWpFrom(dokData.getDoksnei());
		documentTO.setWpTo(dokData.getDoksnli());
		// information about the catalog
		KatKeyObj katKey = catalogs.get(new KavKeyObj(dokData.getDokkavkeyi()));
		// No catalog key is set when the variant could not be loaded.
		if (katKey != null)
			documentTO.setCatalogKey(katKey.getKatkeyi());
		documentTO.setInfo(dokData.getDokinfc());

		// User fields
		documentTO.setUserField1(dokData.getDokvf1c());
		documentTO.setUserField2(dokData.getDokvf2c());
		documentTO.setUserField3(dokData.getDokvf3c());
		documentTO.setUserField4(dokData.getDokvf4c());
		documentTO.setUserField5(dokData.getDokvf5c());
		documentTO.setUserField6(dokData.getDokvf6c());
		documentTO.setUserField7(dokData.getDokvf7c());
		documentTO.setUserField8(dokData.getDokvf8c());
		documentTO.setUserField9(dokData.getDokvf9c());
		documentTO.setUserField10(dokData.getDokvf10c());
		return documentTO;
	}

	/**
	 * returns the catalog variant with the given identifier or if not in the
	 * cache then it loads it and stores it into the cache.
	 * 
	 * @param kavKeyObj
	 *            KavKeyObj
	 * @param dataSetLoader
	 *            IDataSetLoader
	 * @return KavData
	 * @throws ComoException
	 *             ComoException
	 */
	private static KavData getCatalogVariant(KavKeyObj kavKeyObj, IDataSetLoader dataSetLoader) throws ComoException {
		KavData kavData = variantCache.get(kavKeyObj);
		if (kavData != null)
			return kavData;
		kavData = (KavData) dataSetLoader.load(kavKeyObj);
		if (kavData != null) {
			catalogs.put(kavKeyObj, new KatKeyObj(kavData.getKavkatkeyi()));
			variantCache.put(kavKeyObj, kavData);
		}
		return kavData;
	}
}
