package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.fields.IField;
import com.drasalor.common.tools.imptools.ImpKeyHandler;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.price.PriceEraser;
import com.drasalor.lago.lfc.price.PriceScope;
import com.drasalor.lago.lfc.price.number.PriceNumberAllocator;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;
import com.drasalor.lago.scripts.ScheduledScriptTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Import row handler for prices. It runs after the article handler and writes one price row per
 * article variant of the record. The price number comes from the "prsnums" field, or else from the
 * stored price of the article whose key fields equal the import key; a new key gets a new number.
 * Changed forward-scoped fields are pushed to the other variants of the price, and a new row takes
 * its reverse-scoped fields from a variant in the same scope. Delete-missing removes, at catalog
 * end, the prices of the imported article variants that the import did not name.
 */
public class PrsRowHandler extends ImpRowHandler {

	private final ArtRowHandler artRowHandler;

	private int insertCount;
	private int updateCount;
	private int deleteCount;
	private int skipCount;
	private int scopeCount;
	private boolean errorFlag;
	private boolean emptyKey;

	private ArticleTypeHierarchyAccessor articleTypeAccessor;
	private ImportFieldDef numFieldDef;
	private int[] useFields;
	private int[] reverseFields;
	private int[] keyRowFields;
	private String prsSelArt;
	private final Map<Integer, ImpPrsScope> scopeHash;

	/**
	 * Article whose prices are loaded in prsList, with the numbers found per import key and the
	 * price numbers written per variant.
	 */
	private int curArtKey;
	private final List<PrsData> prsList;
	private final Map<String, Short> keyNums;
	private final Map<Integer, Set<Short>> kavNums;
	/**
	 * Prices to delete at catalog end for the delete-missing modes.
	 */
	private final List<PrsKeyObj> missingList;

	PrsRowHandler(SQLAccess sqlAcc, ArtRowHandler artRowHandlerParam) {
		super(sqlAcc);
		artRowHandler = artRowHandlerParam;
		scopeHash = new HashMap<>();
		prsList = new ArrayList<>();
		keyNums = new HashMap<>();
		kavNums = new HashMap<>();
		missingList = new ArrayList<>();
	}

	@Override
	public UnkCategoryEnum getCategory() {
		return UnkCategoryEnum.UNKKTG_PRICE;
	}

	@Override
	public String getName() {
		return "PrsRowHandler";
	}

	@Override
	public void setError() {
		errorFlag = true;
	}

	@Override
	public void init(StdImportCommon importCommon) throws Exception {
		insertCount = 0;
		updateCount = 0;
		deleteCount = 0;
		skipCount = 0;
		scopeCount = 0;
		errorFlag = false;
		emptyKey = false;
		articleTypeAccessor = null;
		numFieldDef = null;
		useFields = null;
		keyRowFields = new int[0];
		scopeHash.clear();

		initCategory(importCommon);
		if (!mayHandle()) return;

		importCommon.logInfo("Initialize", getName());
		articleTypeAccessor = importCommon.getArticleTypeAccessor();
		numFieldDef = findFieldDef(PrsData.getPrsFieldName(PrsData.PRS_PRSNUMS_IDX));
		// Compared and written on update: the import fields without the reverse-scoped ones.
		IntArray fieldArr = new IntArray();
		fieldArr.addAll(getRowFields());
		fieldArr.setSortFlag(true);
		fieldArr.remove(getReverseFields());
		useFields = fieldArr.getArray();
		reverseFields = getReverseFields().getArray();
		keyRowFields = new int[getKeyCount()];
		for (int idx = 0; idx < getKeyCount(); idx++) {
			keyRowFields[idx] = getKeyFieldDef(idx).getRowIndex();
		}
		prsSelArt = DataHandler.parseSQL(new PrsData(), "SELECT %I FROM %T WHERE prsartkeyi = :1");
	}

	/**
	 * Scope settings of the price fields of an article type, cached per type.
	 */
	private ImpPrsScope getImpPrsScope(StdImportCommon importCommon, int atyKey) throws StdImportException {
		ImpPrsScope impPrsScope = scopeHash.get(atyKey);
		if (impPrsScope == null) {
			ArticleType type = articleTypeAccessor.getArticleType(new AtyKeyObj(atyKey));
			if (type == null) throw new StdImportException(220, "atykeyi=" + atyKey, getName());
			ScopeInfo scopeInfo = PriceScope.getScopeInfo(type);
			impPrsScope = new ImpPrsScope(scopeInfo, importCommon.getImportConfig().getScopeSettings(), useFields);
			scopeHash.put(atyKey, impPrsScope);
		}
		return impPrsScope;
	}

	@Override
	public void startCatalog(StdImportCommon importCommon) throws Exception {
		if (mayHandle()) importCommon.logInfo("Start catalog", getName());
		clearKeyContent();
		errorFlag = false;
		emptyKey = false;
		curArtKey = 0;
		prsList.clear();
		keyNums.clear();
		kavNums.clear();
		missingList.clear();
		importCommon.setPrsNum(0);
	}

	@Override
	public void handleKey(StdImportCommon importCommon) throws Exception {
		if (isKeyChange(importCommon)) {
			emptyKey = skipEmptyKey() && isKeyEmpty();
			if (emptyKey) skipCount++;
		}
		else if (emptyKey) {
			skipCount++;
		}
	}

	/**
	 * Loads all prices of a new article after noting the missing prices of the previous one.
	 */
	private void prsStart(int artKey) throws Exception {
		prsEnd();
		curArtKey = artKey;
		SQLAccess sqlAcc = getCursor();
		sqlAcc.compile(prsSelArt);
		sqlAcc.bind(0, artKey);
		sqlAcc.execute();
		try {
			while (sqlAcc.fetch()) {
				PrsData prsData = new PrsData();
				DataHandler.getRow(prsData, sqlAcc, 0);
				prsList.add(prsData);
			}
		}
		finally {
			sqlAcc.endSelect();
		}
	}

	/**
	 * For the delete-missing modes, the stored prices of the variants written for the current
	 * article that the import did not name become delete candidates. In UNKDEL_MISSIMPORT mode only
	 * imported prices are candidates.
	 */
	private void prsEnd() {
		UnkDeleteEnum delMode = getDelMode();
		if (delMode == UnkDeleteEnum.UNKDEL_MISSING || delMode == UnkDeleteEnum.UNKDEL_MISSIMPORT) {
			for (PrsData prsData : prsList) {
				Set<Short> nums = kavNums.get(prsData.getPrskavkeyi());
				if (nums != null && !nums.contains(prsData.getPrsnums())
						&& (delMode == UnkDeleteEnum.UNKDEL_MISSING || ImpKeyHandler.isImportKey(prsData.getPrsimpc()))) {
					missingList.add(prsData.createKeyObj());
				}
			}
		}
		curArtKey = 0;
		prsList.clear();
		keyNums.clear();
		kavNums.clear();
	}

	private PrsData findData(int kavKey, short prsNum) {
		for (PrsData prsData : prsList) {
			if (prsData.getPrskavkeyi() == kavKey && prsData.getPrsnums() == prsNum) return prsData;
		}
		return null;
	}

	/**
	 * The price number of the current record: the "prsnums" field, or the number of a stored
	 * price of the article whose key fields hold the key values, or 0 for a new price.
	 */
	private short findPrsNum(StdImportCommon importCommon) throws StdImportException {
		if (numFieldDef != null) {
			String numStr = importCommon.getField(numFieldDef.getFieldIndex());
			int num = convertInt(numStr);
			if (num <= 0 || num > Short.MAX_VALUE) throw new StdImportException(130, "prsnums=" + numStr, getName());
			return (short)num;
		}
		Short num = keyNums.get(getImportKey());
		if (num != null) return num;
		for (PrsData prsData : prsList) {
			boolean match = true;
			for (int idx = 0; match && idx < keyRowFields.length; idx++) {
				match = getKeyField(idx).equals(prsData.getString(keyRowFields[idx]));
			}
			if (match) {
				keyNums.put(getImportKey(), prsData.getPrsnums());
				return prsData.getPrsnums();
			}
		}
		return 0;
	}

	/**
	 * Copies the import fields into prsData. Price user fields the article type does not define
	 * are cleared and skipped with a warning. On update, fields without the update flag stay.
	 */
	private void fillDataSet(StdImportCommon importCommon, PrsData prsData, boolean update) throws StdImportException {
		ArticleType articleType = articleTypeAccessor.getArticleType(new AtyKeyObj(importCommon.getAtyKey()));
		if (articleType == null) throw new StdImportException(220, "atykeyi=" + importCommon.getAtyKey(), getName());
		prsData.setPrsimpc(getDBImportKey());

		for (int idx = 0; idx < getFieldCount(); idx++) {
			ImportFieldDef fieldDef = getFieldDef(idx);
			int rowIdx = fieldDef.getRowIndex();
			if (rowIdx < 0 || fieldDef == numFieldDef || fieldDef.isForeignKey() || update && !fieldDef.getUpdateFlag()) continue;
			IField userField = null;
			// row indexes 5 to 24: price user fields
			if (rowIdx >= 5 && rowIdx <= 24) {
				userField = articleType.getPriceField(rowIdx);
				if (userField == null || userField.getType() == FieldTypesEnum.FIELDTYPE_UNUSED) {
					prsData.setString(rowIdx, "");
					importCommon.logWarning("Skipping undefined field " + fieldDef.getFieldName(), getName(), true);
					continue;
				}
			}
			setRowField(importCommon, fieldDef, userField, prsData, update);
		}
	}

	/**
	 * A stored variant of the same price that lies in the given scope of the variant, or null.
	 */
	private PrsData findScopeData(StdImportCommon importCommon, PrsData prsData, FieldScopeEnum scope) {
		for (PrsData refData : prsList) {
			if (refData.getPrsnums() == prsData.getPrsnums() && refData.getPrskavkeyi() != prsData.getPrskavkeyi()
					&& (scope == FieldScopeEnum.SCOPE_GLOBAL
						|| importCommon.isScope(scope, prsData.getPrskavkeyi(), refData.getPrskavkeyi()))) {
				return refData;
			}
		}
		return null;
	}

	@Override
	public void handleRecord(StdImportCommon importCommon) throws Exception {
		importCommon.setPrsNum(0);
		int artKey = importCommon.getArtKey();
		int kavKey = importCommon.getKavKey();
		// Prices follow the article: none without an article variant to write them to.
		if (artKey == 0 || importCommon.isArtAllIgnore() || importCommon.isArtKavIgnore() || emptyKey) return;

		try {
			if (artKey != curArtKey) prsStart(artKey);

			short prsNum = findPrsNum(importCommon);
			PrsData oldData = prsNum != 0 ? findData(kavKey, prsNum) : null;
			Set<Short> doneNums = kavNums.computeIfAbsent(kavKey, k -> new HashSet<>());

			if (isDelete(importCommon.getFields())) {
				if (oldData != null) {
					new PriceEraser(getCursor()).eraseVariant(oldData.createKeyObj());
					prsList.remove(oldData);
					deleteCount++;
				}
				return;
			}
			// a price is written once per variant; repeated records only name it again
			if (prsNum != 0 && !doneNums.add(prsNum)) {
				importCommon.setPrsNum(prsNum);
				return;
			}

			if (oldData == null && !mayInsert()) {
				importCommon.logInfo("Price for update does not exist (" + artRowHandler.getKeyString() + ", "
						+ getKeyString() + ", artkavkeyi=" + kavKey + ")", getName());
				return;
			}
			if (oldData != null && !mayUpdate()) {
				importCommon.setPrsNum(prsNum);
				return;
			}

			SQLAccess sqlAcc = getCursor();
			ImpPrsScope impPrsScope = getImpPrsScope(importCommon, importCommon.getAtyKey());
			PrsData prsData = new PrsData();
			IntArray diffArr = new IntArray();
			if (oldData != null) {
				prsData.assign(oldData);
				fillDataSet(importCommon, prsData, true);
				// reverse-scoped fields are never written on update
				copyFields(prsData, oldData, reverseFields);
				diffArr = getDataSetDifference(prsData, oldData, useFields);
				if (diffArr.size() > 0) {
					prsData.setPrsdlad(sqlAcc.getCurrentDate());
					DataHandler.updRow(prsData, sqlAcc);
					oldData.assign(prsData);
					updateCount++;
				}
			}
			else {
				prsData.setPrsartkeyi(artKey);
				prsData.setPrskavkeyi(kavKey);
				prsData.setPrsunjkeyi(importCommon.getUnjKey());
				fillDataSet(importCommon, prsData, false);
				if (prsNum == 0) {
					prsNum = new PriceNumberAllocator(sqlAcc).getPriceNumber(new PrsKeyObj(artKey, kavKey, (short)0));
					keyNums.put(getImportKey(), prsNum);
					doneNums.add(prsNum);
				}
				prsData.setPrsnums(prsNum);
				// reverse scoping: fields of the import's reverse scopes come from a variant in scope
				for (FieldScopeEnum scope : PriceScope.allScopes) {
					int[] copyFields = impPrsScope.getReverseScopeFields(scope);
					PrsData refData = copyFields != null ? findScopeData(importCommon, prsData, scope) : null;
					if (refData != null) copyFields(prsData, refData, copyFields);
				}
				// forward scoping: the other variants in scope take the differing forward fields
				for (FieldScopeEnum scope : PriceScope.allScopes) {
					int[] scopeFields = impPrsScope.getForwardScopeFields(scope);
					PrsData refData = scopeFields != null ? findScopeData(importCommon, prsData, scope) : null;
					if (refData != null) diffArr.addAll(getDataSetDifference(prsData, refData, scopeFields).getArray());
				}
				prsData.setPrsdlad(sqlAcc.getCurrentDate());
				DataHandler.insRow(prsData, sqlAcc, false);
				prsList.add(prsData);
				insertCount++;
			}

			List<PrsKeyObj> changedKeys = new ArrayList<>();
			if (oldData == null || diffArr.size() > 0) changedKeys.add(prsData.createKeyObj());
			diffArr.setSortFlag(true);
			for (FieldScopeEnum scope : PriceScope.allScopes) {
				int[] scopeFields = impPrsScope.getForwardScopeFields(scope);
				if (scopeFields != null && diffArr.containsAny(scopeFields)) {
					List<PrsKeyObj> scopeKeys = impPrsScope.getForwardScope().updateRows(sqlAcc, scope, prsData, true);
					scopeCount += scopeKeys.size();
					changedKeys.addAll(scopeKeys);
				}
			}
			if (!changedKeys.isEmpty() && importCommon.getImportConfig().hasPostprocessCommand()) {
				ScheduledScriptTools.insertPrices(sqlAcc, changedKeys);
			}
			importCommon.setPrsNum(prsNum);
		}
		catch (Exception e) {
			throw StdImportException.toImportException(e, getName());
		}
	}

	@Override
	public void endCatalog(StdImportCommon importCommon) throws Exception {
		prsEnd();
		if (missingList.isEmpty()) return;
		// any row error in the catalog suppresses the deletion of missing prices
		if (errorFlag) {
			importCommon.logWarning("No prices deleted for katkeyi " + importCommon.getKatKey() + " due to errors", getName(), false);
		}
		else {
			PriceEraser eraser = new PriceEraser(getCursor());
			for (PrsKeyObj prsKey : missingList) {
				eraser.eraseVariant(prsKey);
				deleteCount++;
			}
		}
		missingList.clear();
	}

	/**
	 * Reports the counters collected since the last call and resets them.
	 */
	@Override
	public void report(StdImportCommon importCommon) {
		importCommon.addInsert(insertCount);
		importCommon.addUpdate(updateCount);
		importCommon.addDelete(deleteCount);

		String message = "Prices: " + insertCount + " inserted";
		if (getDelMode() != UnkDeleteEnum.UNKDEL_NONE) message += ", " + deleteCount + " deleted";
		if (mayUpdate()) message += ", " + updateCount + " updated";
		if (skipCount > 0) message += ", " + skipCount + " empty keys skipped";
		if (scopeCount > 0) message += ", " + scopeCount + " updated by scoping";
		importCommon.logMessage(message, getName());

		insertCount = 0;
		updateCount = 0;
		deleteCount = 0;
		skipCount = 0;
		scopeCount = 0;
	}
}
