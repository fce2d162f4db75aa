/*
 * Creates a new catalog together with one Pav row and its catalog variants, and returns a change
 * log listing each key it created. insert validates first, then inserts the catalog, the Pav row
 * and each supplied variant, copying generic property scopes for the catalog and for each variant.
 * It makes sure a variant of the standard variant type exists, creating one if none was supplied.
 * Finally it writes the standard variant key and the Pav key into the catalog row and sets the
 * TYPES stamp.
 */
package com.drasalor.lago.lfc.catalog;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.copy.MenuFieldMapper;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.generic.GenericPropertyScopeCopier;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.structs.DataSetChangeLog;

import java.util.Date;

public class CatalogInserter {
	
	/**
	 * All reads and writes of insert go through this one connection.
	 */
	private SQLAccess sqlAcc = null;

	public CatalogInserter(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * stdCatVariant must not be null, because its key is read on every path. The supplied kavDatas
	 * are modified in place: each gets the new catalog key and the creation date. An empty array
	 * is allowed, in which case only the standard variant is created.
	 */
	public DataSetChangeLog insert(KatData data, KavData[] kavDatas, KvtKeyObj stdCatVariant, String defaultPavBez)
		throws ComoException {
	
		DataSetChangeLog retval = new DataSetChangeLog();

		// Validate
		CatalogUtils catalogUtils = new CatalogUtils(sqlAcc);
		// Validation runs before any insert, so a rejected catalog leaves no rows behind.
		ErrorType errorType = catalogUtils.validateCatalog(data);
       if (errorType != null)
		   throw new ComoException(errorType);

		// generate current date
		Date now = sqlAcc.getDb().getCurrentDate(sqlAcc);

		// Insert catalog
		DataHandler.insRow(data, sqlAcc, true);
		// The catalog key is read only after the insert; the Pav row and the variants are tied to
		// it.
		KatKeyObj catKey = data.createKeyObj();
		retval.addCreated(catKey);

		// Insert Pav
		PavData pavData = new PavData();
		pavData.setPavkatkeyi(catKey.getKatkeyi());
		pavData.setPavflgi(0);
		pavData.setPavimpc("");
		String pavbezz = defaultPavBez;
		// An empty name falls back to "Standard".
		if (StringTools.isEmpty(defaultPavBez)) {
			pavbezz = "Standard";
		}
		pavData.setPavbezc(pavbezz);
		DataHandler.insRow(pavData, sqlAcc, true);
		PavKeyObj newPav = pavData.createKeyObj();
		retval.addCreated(newPav);
		
		IMasterDataAccessor runtimeData = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
		CatalogInfoAccessor catalogVariantInfo = new CatalogInfoAccessor(sqlAcc);

		// One copier is built and reused for the catalog and for every variant created below.
		GenericPropertyScopeCopier genProCopier = new GenericPropertyScopeCopier(sqlAcc, runtimeData, catalogVariantInfo,
				new MenuFieldMapper(sqlAcc, runtimeData));

		genProCopier.copy(null, data);
		
		KavKeyObj stdKavKey = null;
		for (KavData kavData : kavDatas) {
			kavData.setKavkatkeyi(catKey.getKatkeyi());
			kavData.setKavdstd(now);
			DataHandler.insRow(kavData, sqlAcc, true);
			KavKeyObj kavKey = kavData.createKeyObj();
			genProCopier.copy(null, kavData);
			retval.addCreated(kavKey);

			// Variants are matched to the standard type by kvt key. If several match, the last one
			// wins: for a standard kvt 4 and supplied variants with kvt 2, 4, 4, the third becomes
			// the standard.
			if (kavData.getKavkvtkeyi() == stdCatVariant.getKvtkeyi()) {
				stdKavKey = kavKey;
			}
		}

		KatData clone = data.clone();
		if (stdKavKey != null) {
			clone.setKatkavkeyi(stdKavKey.getKavkeyi());
		}
		else {
			// No supplied variant had the standard type, so one is created, named after the loaded
			// KvtData and given the same date and scope copy as the others.
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			KvtData kvt = (KvtData) loader.load(stdCatVariant);
			KavData kavData = new KavData();
			kavData.setKavkatkeyi(catKey.getKatkeyi());
			kavData.setKavbezc(kvt.getKvtbezc());
			kavData.setKavkvtkeyi(stdCatVariant.getKvtkeyi());
			kavData.setKavdstd(now);
			DataHandler.insRow(kavData, sqlAcc, true);
			KavKeyObj kavKey = kavData.createKeyObj();
			genProCopier.copy(null, kavData);
			clone.setKatkavkeyi(kavKey.getKavkeyi());
			retval.addCreated(kavKey);
		}

		clone.setKatpavkeyi(pavData.getPavkeyi());

		// A single update stores both the standard variant key and the Pav key on the catalog row.
		DataHandler.updRow(clone, sqlAcc);
		
		new StampTools(sqlAcc).setStamp(StampId.TYPES);
		
		return retval;
	}
}
