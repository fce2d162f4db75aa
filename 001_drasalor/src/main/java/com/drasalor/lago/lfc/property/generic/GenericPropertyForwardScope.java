/*
 * Writes generic property rows (PflData, stored in table pfl) across field scopes: the global
 * scope, a single variant, and scopes that cover a selection of variants. createScopeContext gives
 * the base class a WHERE clause and a bind index list for each scope. For the price and element
 * owners that clause can be widened to every article or element sharing a pool code. update,
 * updateRows and insert first ask the VariantizedMenuTool for per-variant values on multi-variant
 * scopes. If it returns some, each method recurses once per cloned row under the varianted scope;
 * otherwise it falls back to the base class or to a cached INSERT ... SELECT that copies the row
 * to each matching variant still lacking one.
 */
package com.drasalor.lago.lfc.property.generic;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.LBArray;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.AbstractForwardScope;
import com.drasalor.lago.lfc.scope.AbstractScope;
import com.drasalor.lago.lfc.scope.ScopeContext;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.scope.VariantizedMenuTool;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericPropertyForwardScope extends AbstractForwardScope<PflData> {

	/**
	 * Returned unchanged by getFixedScopeFields for every scope.
	 */
	private static final int[] FIXED_SCOPE_FIELDS = { 6 };
	private static final String selPflKav = "SELECT pflvarkeyi FROM pfl ";

	/**
	 * Matches every (object, variant) pair whose article shares the pool code of the article bound
	 * at :1 and :2; a null or empty pool code on that article matches nothing.
	 */
	private static final String selPoolArticle = "( pflobjkeyi, pflvarkeyi ) IN ( SELECT a1.artkeyi, a1.artkavkeyi FROM art a1 WHERE a1.artpolc IN ( " +
			"SELECT a2.artpolc FROM art a2 WHERE a2.artkeyi = :1 AND a2.artkavkeyi = :2 AND a2.artpolc IS NOT NULL AND LENGTH( a2.artpolc ) > 0 ) ) ";
	/**
	 * Same pool-code match as selPoolArticle, but over elements in table pro.
	 */
	private static final String selPoolElement = "( pflobjkeyi, pflvarkeyi ) IN ( SELECT p1.prokeyi, p1.prokavkeyi FROM pro p1 WHERE p1.propolc IN ( " +
			"SELECT p2.propolc FROM pro p2 WHERE p2.prokeyi = :1 AND p2.prokavkeyi = :2 AND p2.propolc IS NOT NULL AND LENGTH( p2.propolc ) > 0 ) ) ";

	/**
	 * $kat$ is filled by replacePlaceholder, so only variants whose catalog type is in the
	 * configured list qualify; :1 to :3 are object, osc and pty keys.
	 */
	private static final String whereGlobal = "WHERE pflobjkeyi = :1 AND pflosckeyi = :2 AND pflptykeyi = :3 AND pflvarkeyi IN  ( " +
			"SELECT kavkeyi FROM kav, kat WHERE katkeyi = kavkatkeyi AND katspes IN ( $kat$) )";
	/**
	 * The pool subquery takes :1 and :2, which pushes the osc and pty keys to :3 and :4.
	 */
	private static final String whereGlobalArticlePoolKey = "WHERE " + selPoolArticle + " AND pflosckeyi = :3 AND pflptykeyi = :4 " +
			"AND pflvarkeyi IN  ( " +
			"SELECT kavkeyi FROM kav, kat WHERE katkeyi = kavkatkeyi AND katspes IN ( $kat$) )";
	private static final String whereGlobalElementPoolKey = "WHERE " + selPoolElement + " AND pflosckeyi = :3 AND pflptykeyi = :4 " +
			"AND pflvarkeyi IN  ( " +
			"SELECT kavkeyi FROM kav, kat WHERE katkeyi = kavkatkeyi AND katspes IN ( $kat$) )";
	/**
	 * Placeholder :2 is absent here on purpose: it sits inside the $selkav$ subquery from
	 * AbstractScope.getKavSel, which compares against ".kavkeyi = :2".
	 */
	private static final String whereKavSel = "WHERE pflobjkeyi = :1 AND pflosckeyi = :3 AND pflptykeyi = :4 AND pflvarkeyi IN ( $selkav$ )";
	private static final String whereKavSelArticlePoolKey = "WHERE "+ selPoolArticle + " AND pflosckeyi = :3 AND pflptykeyi = :4 AND pflvarkeyi IN ( $selkav$ )";
	private static final String whereKavSelElementPoolKey = "WHERE "+ selPoolElement + " AND pflosckeyi = :3 AND pflptykeyi = :4 AND pflvarkeyi IN ( $selkav$ )";

	private static final String SELECT = "SELECT ";

	private final VariantizedMenuTool<PtyKeyObj, PflData> variantizedMenuTool;
	private final GenericPropertyOwnerEnum propertyOwner;

	/**
	 * Per-scope cache of finished price insert commands, filled on first use by
	 * getPriceInsertCommand and never cleared, so the catalog list and field list from the first
	 * call stay in force.
	 */
	private Map<FieldScopeEnum, String> priceInsCmdHash = new HashMap<FieldScopeEnum, String>();

	/**
	 * Source rows are the variants of article :1 in the configured catalogs that have no pfl row
	 * yet for the same pty (:4), type (:2) and osc (:3), numbered as in the global select list
	 * where field 2 is not bound.
	 */
	private static String priceInsertGlob = " FROM art, kav, kat WHERE artkeyi = :1 AND kavkeyi = artkavkeyi AND katkeyi = kavkatkeyi" +
			" AND katspes IN ( $kat$ ) AND NOT EXISTS ( SELECT 1 FROM pfl WHERE pflobjkeyi = art.artkeyi AND pflvarkeyi = art.artkavkeyi" +
			" AND pflptykeyi = :4 AND pfltyps = :2 AND pflosckeyi = :3 )";
	/**
	 * Used for variant-selection scopes, where every field including the variant key is bound, so
	 * these placeholders follow idx + 1 numbering.
	 */
	private static String priceInsertKavSel = " FROM art WHERE artkeyi = :1 AND artkavkeyi IN ( $selkav$ )";
	/**
	 * Same existence check as the global form, but shifted by one (pty :5, osc :4) because the
	 * variant key takes position :3 here.
	 */
	private static String priceInsNotExist = " AND NOT EXISTS ( SELECT 1 FROM pfl WHERE pflobjkeyi = art.artkeyi AND pflvarkeyi = art.artkavkeyi" +
			" AND pflptykeyi = :5 AND pfltyps = :2 AND pflosckeyi = :4 )";

	private Map<FieldScopeEnum, String> elementInsCmdHash = new HashMap<FieldScopeEnum, String>();

	/**
	 * Unlike the price form, this existence check compares only pty and type, without the osc key.
	 */
	private static String elementInsertGlob = " FROM pro, kav, kat WHERE prokeyi = :1 AND kavkeyi = prokavkeyi AND katkeyi = kavkatkeyi" +
			" AND katspes IN ( $kat$ ) AND NOT EXISTS ( SELECT 1 FROM pfl WHERE pflobjkeyi = pro.prokeyi AND pflvarkeyi = pro.prokavkeyi" +
			" AND pflptykeyi = :4 AND pfltyps = :2 )";
	private static String elementInsertKavSel = " FROM pro WHERE prokeyi = :1 AND prokavkeyi IN ( $selkav$ )";
	private static String elementInsNotExist = " AND NOT EXISTS ( SELECT 1 FROM pfl WHERE pflobjkeyi = pro.prokeyi AND pflvarkeyi = pro.prokavkeyi" +
			" AND pflptykeyi = :5 AND pfltyps = :2 )";

	/**
	 * PflData field indices bound to :1 to :4 in turn: object, variant, osc and pty keys, the same
	 * order getScopeVariants binds by hand.
	 */
	private static final int[] kavSelBind = new int[] { 0, 2, 3, 4 };

	/**
	 * These stay null until initPriceInsert builds them from the first row it sees; the null of
	 * priceFldSelList guards the one-time build.
	 */
	private String priceFldSelList = null;
	private String priceFldSelGlob = null;
	private String priceInsBase = null;

	private String elementFldSelList = null;
	private String elementFldSelGlob = null;
	private String elementInsBase = null;

	/**
	 * Builds default ScopeSettings from the master data and delegates to the main constructor.
	 */
	public GenericPropertyForwardScope(GenericPropertyOwnerEnum propertyOwner, IMasterDataAccessor masterData)
			throws ComoException {
		this(propertyOwner, ScopeSettings.newInstance(masterData), masterData);
	}

	public GenericPropertyForwardScope(GenericPropertyOwnerEnum propertyOwner, ScopeSettings settings, IMasterDataAccessor masterData) {
		super(settings);
		SafeGuard.notNull(masterData, "The parameter masterData may not be NULL");
		SafeGuard.notNull(settings, "The parameter settings may not be NULL");
		// The menu tool gets this scope, so it can look up variant values for rows written through
		// it.
		this.variantizedMenuTool = VariantizedMenuTool.forGenericProperties(this, masterData);
		this.propertyOwner = propertyOwner;
	}

	/**
	 * A fresh PflData serves the base class as its field template.
	 */
	public void init(ScopeInfo scopeInfo, int[] fieldFilter) {
		super.init(new PflData(), scopeInfo, fieldFilter);
	}

	/**
	 * SCOPE_VARIANT answers from the key alone, with no query. The global scope reads every pfl
	 * variant for the object, osc and pty keys within the configured catalogs. Other scopes bind
	 * the variant key second for the getKavSel subquery. Pool-key widening is not applied here.
	 */
	public KavKeyObj[] getScopeVariants(final SQLAccess sqlAcc, final FieldScopeEnum scope, final PflKeyObj pflKey) throws ComoException {
		if (scope == FieldScopeEnum.SCOPE_VARIANT) {
			return new KavKeyObj[] { new KavKeyObj(pflKey.getPflvarkeyi()) };
		}
		final List<KavKeyObj> kavKeys = new ArrayList<KavKeyObj>();
		if (scope == FieldScopeEnum.SCOPE_GLOBAL) {
			sqlAcc.compile(selPflKav + replacePlaceholder(whereGlobal));
			sqlAcc.bind(0, pflKey.getPflobjkeyi());
			sqlAcc.bind(1, pflKey.getPflosckeyi());
			sqlAcc.bind(2, pflKey.getPflptykeyi());
		} else {
			sqlAcc.compile(selPflKav + replacePlaceholder(whereKavSel, AbstractScope.getKavSel(scope, false)));
			sqlAcc.bind(0, pflKey.getPflobjkeyi());
			sqlAcc.bind(1, pflKey.getPflvarkeyi());
			sqlAcc.bind(2, pflKey.getPflosckeyi());
			sqlAcc.bind(3, pflKey.getPflptykeyi());
		}
		try {
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				kavKeys.add(new KavKeyObj(sqlAcc.getLongValue(0)));
			}
		} finally {
			// endSelect sits in finally so the cursor is closed even if fetch or getLongValue
			// throws.
			sqlAcc.endSelect();
		}
		return kavKeys.toArray(new KavKeyObj[kavKeys.size()]);
	}

	/**
	 * Only field index 5 is treated as a scope field; every other index returns false.
	 */
	@Override
	protected boolean isScopeField(int field) {
		switch (field) {
		case 5:
			return true;
		default:
			return false;
		}
	}

	@Override
	protected int[] getFixedScopeFields(FieldScopeEnum scope) {
		return FIXED_SCOPE_FIELDS;
	}

	/**
	 * Chooses the WHERE text and bind indices per scope and owner. For example, Price in the
	 * global scope with article pool keys gives whereGlobalArticlePoolKey with binds {0, 2, 3, 4},
	 * because the pool subquery needs object and variant keys. Without pool keys it gives
	 * whereGlobal with {0, 3, 4}. Owners other than Price and Element always get the plain
	 * clauses.
	 */
	@Override
	protected ScopeContext createScopeContext(FieldScopeEnum scope) {
		if (scope.equals(FieldScopeEnum.SCOPE_GLOBAL)) {
			switch (propertyOwner) {
				case Price:
					return new ScopeContext(scope, PflData.class, replacePlaceholder(settings.isArticleScopingUsePoolKey() ? whereGlobalArticlePoolKey : whereGlobal),
							settings.isArticleScopingUsePoolKey() ? new int[] { 0, 2, 3, 4 } : new int[] { 0, 3, 4 }, null, null);
				case Element:
					return new ScopeContext(scope, PflData.class, replacePlaceholder(settings.isElementScopingUsePoolKey() ? whereGlobalElementPoolKey : whereGlobal),
							settings.isElementScopingUsePoolKey() ? new int[] { 0, 2, 3, 4 } : new int[] { 0, 3, 4 }, null, null);
				default:
					return new ScopeContext(scope, PflData.class, replacePlaceholder(whereGlobal), new int[] { 0, 3, 4 }, null, null);
			}
		}
		if (scope.equals(FieldScopeEnum.SCOPE_VARIANT)) {
			// A single variant is matched directly on all four keys, so no placeholder replacement
			// is needed.
			return new ScopeContext(scope, PflData.class, "WHERE pflobjkeyi = :1 AND pflvarkeyi = :2 AND pflosckeyi = :3 AND pflptykeyi = :4",
					kavSelBind, null, null);
		}
		switch (propertyOwner) {
			case Price:
				return new ScopeContext(scope, PflData.class, replacePlaceholder(
						settings.isArticleScopingUsePoolKey() ? whereKavSelArticlePoolKey : whereKavSel, AbstractScope.getKavSel(scope, false)), kavSelBind,
						null, null);
			case Element:
				return new ScopeContext(scope, PflData.class, replacePlaceholder(
						settings.isElementScopingUsePoolKey() ? whereKavSelElementPoolKey : whereKavSel, AbstractScope.getKavSel(scope, false)), kavSelBind,
						null, null);
			default:
				return new ScopeContext(scope, PflData.class, replacePlaceholder(whereKavSel, AbstractScope.getKavSel(scope, false)), kavSelBind, null, null);
		}
	}

	/**
	 * If the menu tool yields per-variant rows for a multi-variant scope, only those clones are
	 * updated under the varianted scope and their counts summed. The original row is then not
	 * passed to the base update at all.
	 */
	@Override
	public int update(SQLAccess sqlAcc, FieldScopeEnum scope, PflData row, boolean noCompare) throws ComoException {
		int count = 0;
		boolean doRegular = true;
		if (isMultiVarScope(scope)) {
			List<PflData> variantizeRows = getVariantizeRows(sqlAcc, row, scope);
			if (!variantizeRows.isEmpty()) {
				doRegular = false;
				FieldScopeEnum varScope = toVariantedScope(scope);
				for (PflData dataSet : variantizeRows) {
					count += update(sqlAcc, varScope, dataSet, noCompare);
				}
			}
		}
		if (doRegular) {
			count = super.update(sqlAcc, scope, row, noCompare);
		}
		return count;
	}

	@Override
	public int updateAll(SQLAccess sqlAcc, PflData row, boolean noCompare, boolean skipVariantScope) throws ComoException {
		int count = 0;

		// Visits every registered scope in the key order of the scopes map, summing counts;
		// skipVariantScope drops only SCOPE_VARIANT.
		for (FieldScopeEnum scope : scopes.keySet()) {
			if (skipVariantScope && scope == FieldScopeEnum.SCOPE_VARIANT) {
				continue;
			}
			count += update(sqlAcc, scope, row, noCompare);
		}
		return count;
	}

	/**
	 * Same split as update, but collects the keys of the touched rows instead of a count.
	 */
	@Override
	public List<PflKeyObj> updateRows(SQLAccess sqlAcc, FieldScopeEnum scope, PflData row, boolean noCompare) throws ComoException {
		List<PflKeyObj> result = new ArrayList<PflKeyObj>();
		boolean doRegular = true;
		if (isMultiVarScope(scope)) {
			List<PflData> variantizeRows = getVariantizeRows(sqlAcc, row, scope);
			if (!variantizeRows.isEmpty()) {
				doRegular = false;
				FieldScopeEnum varScope = toVariantedScope(scope);
				for (PflData dataSet : variantizeRows) {
					result.addAll(updateRows(sqlAcc, varScope, dataSet, noCompare));
				}
			}
		}
		if (doRegular) {
			result.addAll(super.updateRows(sqlAcc, scope, row, noCompare));
		}
		return result;
	}

	@Override
	public List<PflKeyObj> updateAllRows(SQLAccess sqlAcc,  PflData row, boolean noCompare, boolean skipVariantScope) throws ComoException {
		List<PflKeyObj> result = new ArrayList<PflKeyObj>();

		for (FieldScopeEnum scope : scopes.keySet()) {
			if (skipVariantScope && scope == FieldScopeEnum.SCOPE_VARIANT) {
				continue;
			}
			result.addAll(updateRows(sqlAcc, scope, row, noCompare));
		}
		return result;
	}

	/**
	 * Returns the rows that are to be inserted. The command is picked by the row's own pfltyps,
	 * not by propertyOwner, and any type other than Price or Element throws ComoException.
	 */
	public List<PflData> insert(SQLAccess sqlAcc, FieldScopeEnum scope, PflData row) throws ComoException {
		List<PflData> result = new ArrayList<PflData>();
		boolean doRegular = true;
		if (isMultiVarScope(scope)) {
			List<PflData> variantizeRows = getVariantizeRows(sqlAcc, row, scope);
			if (!variantizeRows.isEmpty()) {
				doRegular = false;
				FieldScopeEnum varScope = toVariantedScope(scope);
				for (PflData dataSet : variantizeRows) {
					result.addAll(insert(sqlAcc, varScope, dataSet));
				}
			}
		}
		if (doRegular) {
			String insertSqlCmd;
			switch (GenericPropertyOwnerEnum.getEnum(row.getPfltyps())) {
			case Price:
				insertSqlCmd = getPriceInsertCommand(row, scope);
				break;
			case Element:
				insertSqlCmd = getElementInsertCommand(row, scope);
				break;
			default:
				throw new ComoException("Unsupported propety type: " + row.getPfltyps(), ErrorType.UNDEFINED);
			}
			// The cached insert commands for non-variant scopes contain an INSERT ... SELECT. When
			// SELECT is found past position 0, that tail is run first with the same binds to
			// report the rows about to be inserted. Otherwise the row itself is reported.
			int indexOf = insertSqlCmd.indexOf("SELECT");
			String selectSqlCmd = "";
			if (indexOf > 0) {
				selectSqlCmd = insertSqlCmd.substring(indexOf);
				sqlAcc.compile(selectSqlCmd);
				bindAll(row, sqlAcc, scope, false);
				sqlAcc.execute();
				PflData pflData = new PflData();
				while (DataHandler.fetchRow(pflData, sqlAcc, null)) {
					// fetchRow refills one PflData object on each pass, so each fetched row must
					// be cloned before it is kept.
					result.add(pflData.clone());
				}
				sqlAcc.endSelect();
			} else {
				result.add(row);
			}

			sqlAcc.compile(insertSqlCmd);
			// Binding is repeated because compile replaces the prepared select with the insert
			// statement.
			bindAll(row, sqlAcc, scope, false);
			sqlAcc.execute();
		}
		return result;
	}

	/**
	 * Builds the price insert text once per scope and caches it. SCOPE_VARIANT uses DataHandler
	 * command 14 for a plain insert of the row. The global scope selects the variant column and
	 * binds the other fields. Other scopes bind all fields and filter the variants through the
	 * getKavSel subquery.
	 */
	private String getPriceInsertCommand(PflData pflData, FieldScopeEnum scope) throws ComoException {
		String sqlCmd = priceInsCmdHash.get(scope);
		if (sqlCmd == null) {
			if (scope == FieldScopeEnum.SCOPE_VARIANT) {
				sqlCmd = DataHandler.getCommand(pflData, 14, null, null, null, -1);
			} else {
				initPriceInsert(pflData);

				sqlCmd = priceInsBase;
				if (scope == FieldScopeEnum.SCOPE_GLOBAL) {
					sqlCmd += SELECT;
					sqlCmd += priceFldSelGlob;
					sqlCmd += priceInsertGlob;
				} else {
					String kavSel = AbstractScope.getKavSel(scope, false);
					// In the list form the variant field is bound third, so the subquery must
					// compare against :3 rather than :2.
					kavSel = kavSel.replace(".kavkeyi = :2", ".kavkeyi = :3");
					sqlCmd += SELECT;
					sqlCmd += priceFldSelList;
					sqlCmd += priceInsertKavSel.replace("$selkav$", kavSel);
					sqlCmd += priceInsNotExist;
				}
				// The catalog list is baked into the cached text, so later changes to
				// getCatalogsValue do not reach this scope's command.
				sqlCmd = sqlCmd.replace("$kat$", getCatalogsValue());
			}
			priceInsCmdHash.put(scope, sqlCmd);
		}
		return sqlCmd;
	}

	private String getElementInsertCommand(PflData pflData, FieldScopeEnum scope) throws ComoException {
		String sqlCmd = elementInsCmdHash.get(scope);
		if (sqlCmd == null) {
			if (scope == FieldScopeEnum.SCOPE_VARIANT) {
				sqlCmd = DataHandler.getCommand(pflData, 14, null, null, null, -1);
			} else {
				initElementInsert(pflData);

				sqlCmd = elementInsBase;
				if (scope == FieldScopeEnum.SCOPE_GLOBAL) {
					sqlCmd += SELECT;
					sqlCmd += elementFldSelGlob;
					sqlCmd += elementInsertGlob;
				} else {
					String kavSel = AbstractScope.getKavSel(scope, false);
					kavSel = kavSel.replace(".kavkeyi = :2", ".kavkeyi = :3");
					sqlCmd += SELECT;
					sqlCmd += elementFldSelList;
					sqlCmd += elementInsertKavSel.replace("$selkav$", kavSel);
					sqlCmd += elementInsNotExist;
				}
				sqlCmd = sqlCmd.replace("$kat$", getCatalogsValue());
			}
			elementInsCmdHash.put(scope, sqlCmd);
		}
		return sqlCmd;
	}

	/**
	 * Builds both select lists in one pass. For a row with six fields the list form is ":1, :2,
	 * artkavkeyi, :4, :5, :6" and the global form ":1, :2, artkavkeyi, :3, :4, :5". Field 2 is
	 * always taken from the selected article row, so the global numbering skips it.
	 */
	private void initPriceInsert(PflData pflData) throws ComoException {
		if (priceFldSelList == null) {
			String fld;
			String glob;
			String fldList = "";
			String globList = "";
			int bidx = 0;
			for (int idx = 0; idx < pflData.numFields(); idx++) {
				if (idx == 2) {
					fld = "artkavkeyi";
					glob = fld;
				} else {
					fld = ":" + String.valueOf(idx + 1);
					glob = ":" + String.valueOf(++bidx);
				}
				if (idx > 0) {
					fldList += ", ";
					globList += ", ";
				}
				fldList += fld;
				globList += glob;
			}
			priceFldSelList = fldList;
			priceFldSelGlob = globList;
			priceInsBase = DataHandler.parseSQL(pflData, "INSERT INTO %T ( %I ) ", null, null, false);
		}
	}

	/**
	 * Same construction as initPriceInsert, with the variant column of table pro.
	 */
	private void initElementInsert(PflData pflData) throws ComoException {
		if (elementFldSelList == null) {
			String fld;
			String glob;
			String fldList = "";
			String globList = "";
			int bidx = 0;
			for (int idx = 0; idx < pflData.numFields(); idx++) {
				if (idx == 2) {
					fld = "prokavkeyi";
					glob = fld;
				} else {
					fld = ":" + String.valueOf(idx + 1);
					glob = ":" + String.valueOf(++bidx);
				}
				if (idx > 0) {
					fldList += ", ";
					globList += ", ";
				}
				fldList += fld;
				globList += glob;
			}
			elementFldSelList = fldList;
			elementFldSelGlob = globList;
			elementInsBase = DataHandler.parseSQL(pflData, "INSERT INTO %T ( %I ) ", null, null, false);
		}
	}

	/**
	 * Binds fields in order to consecutive positions. In the global scope field 2 is skipped
	 * unless pool-key binding is requested, which keeps positions in line with the renumbered
	 * global select list.
	 */
	private static void bindAll(PflData pflData, SQLAccess sqlAcc, FieldScopeEnum scope, boolean isScopingUsePoolKey) throws ComoException {
		int idx = 0;
		int bidx = 0;
		for (idx = 0; idx < pflData.numFields(); idx++) {
			if (isScopingUsePoolKey) {
				DataHandler.bindField(pflData, sqlAcc, idx, bidx++, false);
			} else {
				// in global scope the variant key is taken from the selected rows, not bound
				if (idx == 2 && scope == FieldScopeEnum.SCOPE_GLOBAL) {
					continue;
				}
				DataHandler.bindField(pflData, sqlAcc, idx, bidx++, false);
			}
		}
	}

	/**
	 * A null result from the menu tool yields an empty list, which sends callers down the regular
	 * path. Otherwise one clone is made per entry, each carrying that entry's key as variant key
	 * and its name in pflfldc.
	 */
	private List<PflData> getVariantizeRows(SQLAccess sqlAcc,PflData pflData, FieldScopeEnum scope) throws ComoException {
		LBArray lbArr = variantizedMenuTool.getVariantizedMenuValues(sqlAcc, pflData, scope);
		if (lbArr == null) {
			return Collections.emptyList();
		}
		List<PflData> retval = new ArrayList<PflData>();
		for (int i = 0; i < lbArr.size(); i++) {
			PflData clone = pflData.clone();
			clone.setPflvarkeyi(lbArr.getKey(i));
			clone.setPflfldc(lbArr.getName(i));
			retval.add(clone);
		}
		return retval;
	}
}
