/*
 * Pairs page elements (protyps 2) from the source catalogs with target page elements and passes
 * each pair, and optionally its global variant-0 counterpart, to an INotificator. load first reads
 * the target catalog to obtain its catalog type. generateQuery needs that type for its catalog
 * filter fallback, so it has to run after the assignment. The generated SQL narrows rows by target
 * elements, source catalogs, page range, deletion state and data element column. Where a key list
 * is empty or longer than 250, the SQL uses a wider condition, and the checks in load against the
 * element, catalog and variant sets do the remaining filtering.
 */
package com.drasalor.lago.lfc.pickup.component.elementpairs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.pickup.component.DataSettings;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.tools.CatalogFilterModeSql;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Iterator;

public class PageElementLoader implements IElementPairLoader {

	private SQLAccess acc;
	private DataSettings dataSettings;
	private boolean copyFromDeletedElements;
	private CatalogFilterMode sourceCatalogFilterMode;
	private boolean ignoreKavForGlobalCmp;
	/**
	 * Bounds passed unchanged to ElementPairLoaderHelper.getPageRangeStr.
	 */
	private int pageFrom, pageTo, paginaFrom, paginaTo;
	/**
	 * Probe objects reused by isSourceCatalog and isTargetVariant; each call overwrites their key.
	 */
	private KatKeyObj tempCatKey;
	private KavKeyObj tempVariantKey;
	private boolean copyGlobalComponents;
	private DataSetLoader daoMgr;
	/**
	 * Assigned in load before generateQuery reads it, and null until then.
	 */
	private KtyKeyObj catalogType;

	public PageElementLoader(SQLAccess sqlAcc, DataSettings dataSettings,
			CatalogFilterMode sourceCatalogFilterMode,
			boolean ignoreKavForGlobalCmp, boolean copyGlobalComponents,
			int pageFrom, int pageTo, int paginaFrom, int paginaTo,
			boolean copyFromDeletedElements) {
		this.acc = sqlAcc;
		this.dataSettings = dataSettings;
		this.sourceCatalogFilterMode = sourceCatalogFilterMode;
		this.ignoreKavForGlobalCmp = ignoreKavForGlobalCmp;
		this.copyGlobalComponents = copyGlobalComponents;
		this.copyFromDeletedElements = copyFromDeletedElements;
		this.pageFrom = pageFrom;
		this.pageTo = pageTo;
		this.paginaFrom = paginaFrom;
		this.paginaTo = paginaTo;
		this.tempCatKey = new KatKeyObj(0);
		this.tempVariantKey = new KavKeyObj(0);
		this.daoMgr = new DataSetLoader(sqlAcc);
	}

	@Override
	public void load(INotificator notificator) throws ComoException {
		// When the data set is not found, the exception is thrown before notificator.begin, so
		// neither begin nor end is called.
		KatData catalog = (KatData) this.daoMgr
				.load(this.dataSettings.getTargetCatalog());
		if (catalog == null) {
			throw new ComoException("Target catalog not found"
					+ this.dataSettings.getTargetCatalog().toString(),
					ErrorType.CATALOG_NOT_FOUND);
		}

		catalogType = new KtyKeyObj(catalog.getKatktykeyi());

		String cmd = generateQuery();

		notificator.begin();
		this.acc.compile(cmd);
		this.acc.execute();
		boolean aborted = false;
		while (!aborted && this.acc.fetch()) {
			ProKeyObj targetElementKey = new ProKeyObj(this.acc
					.getLongValue(0), this.acc.getLongValue(1));
			ProKeyObj sourceElementKey = new ProKeyObj(this.acc
					.getLongValue(2), this.acc.getLongValue(3));
			// Column 4 is src_pro.prokatkeyi, which isSourceCatalog checks against the configured
			// source catalogs.
			int sourceCatalogKey = this.acc.getLongValue(4);

			// With more than 250 target elements the SQL matches every element ("1=1"), so this
			// check alone limits the rows to the list. With exactly one element the SQL equality
			// already filters.
			if (this.dataSettings.getTargetElements().size() > 1) {
				// only process elements which are in the list
				Integer elementBaseKey = targetElementKey.getProkeyi();
				if (!this.dataSettings.getTargetElements().contains(
						elementBaseKey))
					continue;
			}

			// For example, a row from catalog 7 is dropped when the source catalogs are {5, 6},
			// but it is kept when that set is empty.
			if (!isSourceCatalog(sourceCatalogKey)
					|| !isTargetVariant(targetElementKey.getProkavkeyi()))
				continue;

			aborted = !notificator.process(sourceElementKey,
					targetElementKey);
			// The global counterpart keeps the element key and sets the variant key to 0.
			if (!aborted && this.copyGlobalComponents)
				aborted = !notificator.process(sourceElementKey,
						new ProKeyObj(targetElementKey.getProkeyi(), 0));

			// Ends the result set early; the !aborted test in the while condition then stops the
			// loop.
			if (aborted)
				this.acc.endSelect();
		}
		notificator.end(aborted);
	}

	private String generateQuery() throws ComoException {
		String cmd = "SELECT $FIELDS$ FROM pro src_pro, kav src_kav, pro dest_pro"
				+ ", kav dest_kav, kvt src_kvt, kvt dest_kvt WHERE $TARGETELEMENTS$"
				+ " AND $SOURCECATALOGS$"
				+ " $PAGERANGE$"
				+ " AND $SOURCE_PRODELS$"
				+ " AND (dest_pro.prodels = 0 OR dest_pro.prodels IS NULL)"
				+ " AND dest_pro.protyps = 2 AND  src_pro.protyps = 2"
				+ " AND src_pro.prokavkeyi = src_kav.kavkeyi"
				+ " AND dest_pro.prokavkeyi = dest_kav.kavkeyi"
				+ " AND dest_kvt.kvtkeyi = dest_kav.kavkvtkeyi"
				+ " AND src_kvt.kvtkeyi = src_kav.kavkvtkeyi"
				// hier wird die Datenelemente-Spalte auf Gleichheit verglichen
				+ " AND ( src_kvt.kvtcltkeyi = dest_kvt.kvtcltkeyi OR ( src_kvt.kvtcltkeyi IS NULL AND dest_kvt.kvtcltkeyi IS NULL ) )"
				+ " $IGNOREKAV$ $TARGETCATALOG$ ORDER BY dest_pro.prokeyi, src_pro.prokeyi ";

		// Column order must match the getLongValue indexes 0 to 4 read in load.
		String strFields = "dest_pro.prokeyi, dest_pro.prokavkeyi, src_pro.prokeyi, src_pro.prokavkeyi, src_pro.prokatkeyi";
		String strTargetCatalog = "";
		// Without target elements, the rows are limited to target elements in the target catalog.
		if (this.dataSettings.getTargetElements().isEmpty())
			strTargetCatalog = "AND dest_pro.prokatkeyi = "
					+ Integer.toString(this.dataSettings.getTargetCatalog()
							.getKatkeyi());
		String ignoreKavStr;
		// When ignoreKavForGlobalCmp is false, source and target variants must share a variant
		// type. When it is true, any variant types may be paired.
		if (!this.ignoreKavForGlobalCmp)
			ignoreKavStr = " AND src_kav.kavkvtkeyi = dest_kav.kavkvtkeyi ";
		else
			ignoreKavStr = "";
		StringBuilder strTargetElements = new StringBuilder();
		// One key gives an equality, 2 to 250 keys give an IN clause, and anything else gives
		// "1=1". For example, 300 keys produce "1=1" and load discards the unlisted rows. Zero
		// keys also produce "1=1", but then strTargetCatalog limits the rows to the target
		// catalog.
		if (this.dataSettings.getTargetElements().size() == 1) {
			// nur noch Integer
			Iterator<Integer> iter = this.dataSettings.getTargetElements()
					.iterator();
			strTargetElements.append("dest_pro.prokeyi = ");
			strTargetElements.append(iter.next().toString());
		} else if (this.dataSettings.getTargetElements().size() > 1
				&& this.dataSettings.getTargetElements().size() <= 250) {
			strTargetElements.append("dest_pro.prokeyi IN ");
			// nur noch Integer
			String[] inClauses = SqlTools.getInClauses(this.dataSettings
					.getTargetElements(), new SqlTools.IntegerDescriptor());
			strTargetElements.append(inClauses[0]);
		} else
			// Allow every element
			strTargetElements.append("1=1");
		StringBuilder strSourceCatalogs = new StringBuilder();
		// Same tiers as the target elements. For zero or more than 250 catalogs,
		// CatalogFilterModeSql supplies the key list from the filter mode, the catalog type and
		// the target catalog, optionally leaving out the target catalog.
		if (this.dataSettings.getSourceCatalogs().size() == 1) {
			Iterator<KatKeyObj> iter = this.dataSettings.getSourceCatalogs()
					.iterator();
			strSourceCatalogs.append("src_kav.kavkatkeyi = ");
			strSourceCatalogs.append(iter.next().getKatkeyi());
		} else if (this.dataSettings.getSourceCatalogs().size() > 1
				&& this.dataSettings.getSourceCatalogs().size() <= 250) {
			strSourceCatalogs.append("src_kav.kavkatkeyi IN ");
			String[] inClauses = SqlTools.getInClauses(this.dataSettings
					.getSourceCatalogs(),
					new SqlTools.DataSetKeyDescriptor(KatKeyObj.class));
			strSourceCatalogs.append(inClauses[0]);
		} else {
			strSourceCatalogs.append("src_kav.kavkatkeyi IN(");
			strSourceCatalogs.append(CatalogFilterModeSql.getFilterClause(
					this.sourceCatalogFilterMode, this.catalogType,
					this.dataSettings.getTargetCatalog(), this.dataSettings
							.isRemoveTargetCatalogFromSourceCatalogs()));
			strSourceCatalogs.append(')');
		}

		ElementPairLoaderHelper helper = new ElementPairLoaderHelper(
				this.daoMgr, this.acc);
		// The text is inserted right after the source catalog condition with no AND in between, so
		// it must be empty or begin with its own connective.
		String strPageRange = helper.getPageRangeStr(this.pageFrom,
				this.pageTo, this.paginaFrom, this.paginaTo, this.dataSettings
						.getSourceCatalogs());

		// When copyFromDeletedElements is set, "1=1" lets deleted source elements through. Target
		// elements are always required to be undeleted.
		String strSourceProDels = "1=1 /*src_prodels*/ ";
		if (!this.copyFromDeletedElements)
			strSourceProDels = "(src_pro.prodels = 0 OR src_pro.prodels IS NULL) ";

		// Each placeholder occurs exactly once in cmd.
		cmd = StringTools.searchAndReplace(cmd, "$FIELDS$", strFields);
		cmd = StringTools.searchAndReplace(cmd, "$TARGETCATALOG$",
				strTargetCatalog);
		cmd = StringTools.searchAndReplace(cmd, "$TARGETELEMENTS$",
				strTargetElements.toString());
		cmd = StringTools.searchAndReplace(cmd, "$SOURCECATALOGS$",
				strSourceCatalogs.toString());
		cmd = StringTools.searchAndReplace(cmd, "$IGNOREKAV$", ignoreKavStr);
		cmd = StringTools.searchAndReplace(cmd, "$PAGERANGE$", strPageRange);
		cmd = StringTools.searchAndReplace(cmd, "$SOURCE_PRODELS$",
				strSourceProDels);
		return cmd;
	}

	@Override
	public void close() {
		// nothing to close
	}

	/**
	 * An empty source catalog set accepts every key. Otherwise the method writes the key into the
	 * shared probe and tests membership.
	 */
	private boolean isSourceCatalog(int sourceCatalogKey) {
		if (this.dataSettings.getSourceCatalogs().isEmpty())
			return true;
		this.tempCatKey.setKatkeyi(sourceCatalogKey);
		return this.dataSettings.getSourceCatalogs().contains(this.tempCatKey);
	}


	/**
	 * An empty target variant set accepts every key. Otherwise the method writes the key into the
	 * shared probe and tests membership.
	 */
	private boolean isTargetVariant(int targetVariantKey) {
		if (this.dataSettings.getTargetVariants().isEmpty())
			return true;
		this.tempVariantKey.setKavkeyi(targetVariantKey);
		return this.dataSettings.getTargetVariants().contains(
				this.tempVariantKey);
	}

}
