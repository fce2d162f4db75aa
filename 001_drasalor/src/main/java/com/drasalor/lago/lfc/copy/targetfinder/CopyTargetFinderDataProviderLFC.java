/*
 * Supplies the copy target finders with variant, catalog and component data read from the
 * database. Each method borrows a cursor from the cursor factory, either runs a query that selects
 * only variant keys or loads one dataset by its key, and closes the cursor before returning.
 * Nothing is cached between calls, so every lookup reads the database again.
 */
package com.drasalor.lago.lfc.copy.targetfinder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.List;

public class CopyTargetFinderDataProviderLFC implements ICopyTargetFinderDataProvider {

	/**
	 * Shared by all methods; each call takes a new cursor from it instead of holding one open.
	 */
	private final CMCursorFactory cursorFactory;

	public CopyTargetFinderDataProviderLFC(SQLAccess sqlAcc) {
		// Wraps a plain SQL access in a factory so both constructors leave the methods working the
		// same way.
		this.cursorFactory = new LfcSqlAccessFactory(sqlAcc);
	}

	public CopyTargetFinderDataProviderLFC(CMCursorFactory cursorFactory) {
		this.cursorFactory = cursorFactory;
	}

	@Override
	public KavKeyObj[] getArticleVariants(int articleKey, KatKeyObj catalogKey) throws ComoException {
		// Try-with-resources closes the cursor even when the query throws.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// The join with the variant table is needed because the article row holds only its
			// variant key, and the catalog filter is on the variant.
			Query<KavKeyObj> query = new Query<>("SELECT kavkeyi FROM art, kav WHERE artkavkeyi = kavkeyi"
					+ " AND artkeyi = :1 AND kavkatkeyi = :2", KavKeyObj.class, sqlAcc);
			// Bind positions count from 0 while the placeholders are numbered from :1, so position
			// 0 fills :1.
			query.bind(0, articleKey);
			query.bind(1, catalogKey.getKatkeyi());
			List<KavKeyObj> list = query.list();
			// An article with no variant in the catalog gives an empty array, never null.
			return list.toArray(new KavKeyObj[list.size()]);
		}
	}

	@Override
	public KavData[] getCatalogVariants(KatKeyObj catalogKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			CatalogVariantLoader loader = new CatalogVariantLoader(sqlAcc);
			// Returns full variant datasets, unlike the key-only queries, because callers read the
			// variant type and catalog from them.
			return loader.getAllVariants(catalogKey);
		}
	}

	@Override
	public KavData getVariant(KavKeyObj variantKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			IDataSetLoader loader = new DataSetLoader(sqlAcc);
			// The loader returns a general dataset, so the cast relies on a variant key loading a
			// variant dataset.
			return (KavData) loader.load(variantKey);
		}
	}

	@Override
	public KatData getCatalog(KatKeyObj catalogKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			IDataSetLoader loader = new DataSetLoader(sqlAcc);
			return (KatData) loader.load(catalogKey);
		}
	}

	@Override
	public KavKeyObj[] getComponentVariants(int componentKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// No catalog filter here: every variant row of the component is returned, whatever its
			// catalog.
			Query<KavKeyObj> query = new Query<>("SELECT komkavkeyi FROM kom WHERE komkeyi = :1", KavKeyObj.class,
					sqlAcc);
			query.bind(0, componentKey);
			List<KavKeyObj> list = query.list();
			return list.toArray(new KavKeyObj[list.size()]);
		}
	}

	@Override
	public KomData getComponent(KomKeyObj componentKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			IDataSetLoader loader = new DataSetLoader(sqlAcc);
			return (KomData) loader.load(componentKey);
		}
	}

	@Override
	public KavKeyObj[] getElementVariants(int elementKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Like components, elements are matched by number alone, so variants from all catalogs
			// come back.
			Query<KavKeyObj> query = new Query<>("SELECT prokavkeyi FROM pro WHERE prokeyi = :1", KavKeyObj.class,
					sqlAcc);
			query.bind(0, elementKey);
			List<KavKeyObj> list = query.list();
			return list.toArray(new KavKeyObj[list.size()]);
		}
	}

	@Override
	public KavKeyObj[] getDocumentVariants(int documentKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Documents are also matched by number alone, with no catalog filter.
			Query<KavKeyObj> query = new Query<>("SELECT dokkavkeyi FROM dok WHERE dokkeyi = :1", KavKeyObj.class,
					sqlAcc);
			query.bind(0, documentKey);
			List<KavKeyObj> list = query.list();
			return list.toArray(new KavKeyObj[list.size()]);
		}
	}

	@Override
	public KavKeyObj[] getPriceVariants(int articleKey, short priceNumber, KatKeyObj catalogKey)
			throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// A price is identified by article and price number, and the catalog filter again goes
			// through the variant table.
			Query<KavKeyObj> query = new Query<>(
					"SELECT kavkeyi FROM prs, kav WHERE prskavkeyi = kavkeyi" + " AND prsartkeyi = :1"
							+ " AND prsnums = :2 AND kavkatkeyi = :3",
					KavKeyObj.class, sqlAcc);
			query.bind(0, articleKey);
			// The price number is bound as a short, matching the parameter type.
			query.bind(1, priceNumber);
			query.bind(2, catalogKey.getKatkeyi());
			List<KavKeyObj> list = query.list();
			return list.toArray(new KavKeyObj[list.size()]);
		}
	}

	@Override
	public KavKeyObj[] getPropertyVariants(int articleKey, FtyKeyObj propertyTypeKey, KatKeyObj catalogKey)
			throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// A property row is identified by article and property type, and is filtered by
			// catalog through the variant table.
			Query<KavKeyObj> query = new Query<>("SELECT kavkeyi FROM afl, kav WHERE aflkavkeyi = kavkeyi"
					+ " AND aflartkeyi = :1 AND aflftykeyi = :2 AND kavkatkeyi = :3", KavKeyObj.class, sqlAcc);
			query.bind(0, articleKey);
			query.bind(1, propertyTypeKey.getFtykeyi());
			query.bind(2, catalogKey.getKatkeyi());
			List<KavKeyObj> list = query.list();
			return list.toArray(new KavKeyObj[list.size()]);
		}
	}
}
