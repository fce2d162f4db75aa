package com.drasalor.lago.lfc.stdimport;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.element.ElementForwardScope;
import com.drasalor.lago.lfc.element.ElementScope;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.stdimport.cmppickup.ImportPickup;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.scripts.ScheduledScriptTools;
import java.util.Iterator;
import java.util.List;

public class ProRowHandler extends ImpRowHandler
{

	private boolean layChanges;
	private boolean copyExisting;
	private boolean keyError;
	private int scopeCount;
	private int copyCount;
	private int copyExistCount;
	private int copyNone;
	private int copyMiss;

	private int[] copyFields;

	private final IntArray kavDel;
	private int rafIdx;

	private boolean proErrFlag;

	private final EtyKeyObj etyKeyObj;
	private ElementTypeHierarchyAccessor elementTypeAccessor;
	private final ProKeyObj proKeyObj;
	private final ProData proGlobal;

	private final IntArray multiKeys;


	private final KeyMapper varProMap;


	private ImportPickup importPickup;

	private String proSelCopy;
	
	
	

	
	/**
	 * Loads the product keys of the variants into the variant map.
	 * 
	 * @throws StdImportException
	 */
	private void loadProVars() throws StdImportException {
		String selStr;
		SQLAccess handy = this.getCursor();
		String proWhereList[] = SqlTools.getInClauses(multiKeys);
		// Stays true unless every IN-clause batch loads without a duplicate variant.
		keyError = true;
		try {
			for (int i=0; i < proWhereList.length; i++) {
				selStr = DataHandler.parseSQL(proKeyObj, "SELECT %I FROM %T WHERE prokeyi IN "
						+ proWhereList[i], null, null, false);

				handy.compile(selStr);
				handy.execute();

				while (handy.fetch()) {
					int proKey = handy.getLongValue(0);
					int kavKey = handy.getLongValue(1);

					// variant already mapped to another product
					if (varProMap.map(kavKey) != null) {
						this.keyError = true;
						throw new StdImportException(152, getKeyString(), getName());
					}
					varProMap.add(kavKey, proKey);
				}
			}
			keyError = false;
		} catch (ComoException e) {
			throw StdImportException.toImportException(e, this.getName());
		} finally {
			// Errors from closing the cursor are swallowed so they cannot hide the exception being
			// thrown.
			try { handy.endSelect(); } catch (ComoException e) { }
		}
	}



	private void startPro( StdImportCommon importCommon) throws Exception{

		kavDel.clear();
		// reset product error flag
		proErrFlag = false;
		// Loading is skipped when the row may not be handled or no product keys were collected.
		if (mayHandle() && !multiKeys.isEmpty()) {
			loadPro(importCommon);
		}
	}

	/**
	 * Restores the old values of all fields that are not flagged for update.
	 */
	private void resetToOld(ProData oldProData, ProData newProData) {
		for ( int i = 0; i < getFieldCount(); i++) {
			ImportFieldDef fieldDef = getFieldDef(i);
			// Fields flagged for update keep their new value. Fields with no row index have no
			// column to restore.
			if (fieldDef.getUpdateFlag()) {
				continue;
			}
			int rowIdx = fieldDef.getRowIndex();
			if (rowIdx < 0) {
				continue;
			}
			String value = oldProData.getString(rowIdx);
			newProData.setString(rowIdx, value);
			// field 6 is restored together with field 7
			if (rowIdx == 6) {
				value = oldProData.getString(7);
				newProData.setString(7, value);
			}
		}
		// layout changes
		if (layChanges) {
			newProData.setProflgi(oldProData.getProflgi());
			if (rafIdx >= 0) {
				newProData.setProrszkeyi(oldProData.getProrszkeyi());
			}
		}
	}


	private void deletePick(int proKey, int kavKey) throws ComoException {		
		SQLAccess sqlAcc = getCursor();
		int count = 0;

		// For a zero variant key the count stays 0, so the pick rows of the whole product are
		// deleted.
		if (kavKey != 0) {
			try {
				sqlAcc.compile("SELECT count(*) FROM pro WHERE prokeyi = :1");
				sqlAcc.bind(0, proKey);
				sqlAcc.execute();
				if (sqlAcc.fetch()) {
					count = (int)sqlAcc.getLongValue(0);
				}
			} finally {
				sqlAcc.endSelect();
			}
		}

		// With at most one row for the product, all of its pick rows are deleted. Otherwise only
		// the rows of this variant are deleted.
		if (count <= 1) {
			SqlBatch batch = new SqlBatch(PICKDELETEDEFS);
			SqlBatchProcessor cmdproc = new SqlBatchProcessor(batch, false);
			cmdproc.execute(sqlAcc, proKey);
		}
		else {
			SqlBatch batch = new SqlBatch(PICKKAVDELETEDEFS);
			SqlBatchProcessor cmdproc = new SqlBatchProcessor(batch, false);
			cmdproc.execute(sqlAcc, proKey, kavKey);
		}
	}

	private int findOldPro(int proKey, int katKey, IntArray kavArr) throws ComoException {
		KavKeyObj[] kavKeys = new KavKeyObj[kavArr.size()];
		for (int i = 0; i < kavArr.size(); ++i) {
			kavKeys[i] =  new KavKeyObj(kavArr.get(i));
		}
		return importPickup.findOldPro(proKey, katKey, kavKeys);
	}

	private void copyOldPro(StdImportCommon importCommon, int proKey, int katKey, int oldProKey, IntArray kavArr, IntArray updKavArr) throws ComoException {		
		SQLAccess sqlAcc = getCursor();

		boolean kavMissing = false;
		boolean globChange = false;
		boolean update = false;
		ProData globPro = null;

		CMHash <ProData> newProHash = new CMHash <ProData>();
		CMHash <ProData>  oldProHash = new CMHash <ProData>();
		ElementForwardScope eleScope = null;
		IntArray katScopeArr = new IntArray();

		// A zero key means no old product was given, so one is looked up from the pick data.
		if (oldProKey == 0) {
			oldProKey = findOldPro(proKey, katKey, kavArr);
		}

		if (oldProKey ==0) {
			copyNone++;
			return;
		}

		try {
			sqlAcc.compile(proSelCopy );
			sqlAcc.bind(0, oldProKey);
			sqlAcc.bind(1, katKey);
			sqlAcc.execute();
			ProData oldPro;
			while (sqlAcc.fetch()) {
				oldPro = new ProData();
				DataHandler.getRow(oldPro, sqlAcc, 0);
				// The variant key is read from the column right after the ProData fields, so
				// proSelCopy must select it in that position.
				int kavKey = (int) sqlAcc.getLongValue(oldPro.numFields());
				oldPro.setProkavkeyi(kavKey);
				oldProHash.add(oldPro);
			}
		} finally {
			sqlAcc.endSelect();
		}

		if (oldProHash.isEmpty()) {
			copyNone++;
			return;
		}

		try {
			String sqlCmd = DataHandler.parseSQL(proGlobal, "SELECT %I FROM %T WHERE prokeyi = :1",
					null, null, false);
			sqlAcc.compile(sqlCmd); 
			sqlAcc.bind(0, proKey);
			sqlAcc.execute();
			ProData newPro;
			while (sqlAcc.fetch()) {
				newPro = new ProData();
				DataHandler.getRow(newPro, sqlAcc, 0);
				newProHash.add(newPro);
			}
		} finally {
			sqlAcc.endSelect();
		}
		ProData oldPro = null;
		Iterator <ProData> newProIter = newProHash.getIterator();
		while (newProIter.hasNext()) {
			ProData newPro = newProIter.next();
			int kavKey = newPro.getProkavkeyi();
			// variant must be in pick list
			if (kavArr.find(kavKey) < 0) {
				continue;
			}
			if (updKavArr.find(kavKey) >= 0) {
				update = true;
				// if no copy existing update values selected, next variant
				if (!copyExisting) {
					continue;
				}
			}
			else {
				update = false;
			}
			Iterator<ProData> oldProIter = oldProHash.getIterator();
			while (oldProIter.hasNext()) {
				oldPro = oldProIter.next();
				if (oldPro.getProkavkeyi() == kavKey) {
					break;
				}
				// Reset so that a variant with no matching old row leaves oldPro null rather than
				// the last row seen.
				oldPro = null;
			}
			if (oldPro != null) {
				// product found
				boolean change = false;
				// Scope info is built once, from the element type of the first product that
				// matches.
				if (globPro == null) {
					globPro = newPro;
					// first matching product: determine which of the copied fields have catalog scope
					setEtyKey(newPro.getProetykeyi());
					ElementType eleType = elementTypeAccessor.getElementType(etyKeyObj);		
					ScopeInfo scopeInfo = ElementScope.getScopeInfo(eleType);
					eleScope = new ElementForwardScope( ScopeSettings.newInstance(getCursor()));
					eleScope.init(scopeInfo, copyFields);
					// store fields with catalog level scope
					int[] katScope = eleScope.getScopeFields(FieldScopeEnum.SCOPE_CATALOG);
					if (katScope != null) {
						katScopeArr.addAll(katScope);
					}
				}
				// copy data
				for (int i = 0; i < copyFields.length; i++) {
					int fldIdx = copyFields[i];
					// field not with catalog scope or variant list set completely
					if (kavArr.size() == newProHash.size() || katScopeArr.find(fldIdx) < 0) { 
						String newValue = newPro.getString(fldIdx);
						String oldValue = oldPro.getString(fldIdx);
						if (!newValue.equals(oldValue)) {
							// new pro has new field value
							change = true;
							if (katScopeArr.find(fldIdx) >= 0) {
								globChange = true;
							}
							newPro.setString(fldIdx, oldValue);
						}
					}
				}
				// The copy reference is set only for variants that are not being updated, and it
				// always counts as a catalog-level change.
				if (newPro.getProkopi() != oldProKey && !update) {
					change = true;
					globChange = true;
					newPro.setProkopi(oldProKey);
				}
				if (change) {
					DataHandler.updRow(newPro, sqlAcc);
					if (update) {
						copyExistCount++;
					}
					copyCount++;
				}
			}
			else {
				// no product found to be copied, fields with catalog scope need to be
				// updated after all variants are updated
				kavMissing = true;
				copyMiss++;
			}
		}
		// copy scopes
		if (kavMissing && globChange && globPro != null && eleScope != null) {
			List <ProKeyObj> updatedProKeys = eleScope.updateRows(sqlAcc, FieldScopeEnum.SCOPE_CATALOG, globPro, true);
			if (importCommon.getImportConfig().hasPostprocessCommand()) {
				ScheduledScriptTools.insertElements(sqlAcc, updatedProKeys);
			}
			scopeCount += updatedProKeys.size();
		}
	}


	private boolean hasLocalComps(int proKey) throws ComoException {
		SQLAccess sqlAcc = getCursor();
		try {
			sqlAcc.compile("SELECT count( komkeyi ) FROM kom WHERE komprokeyi = :1"
					+ " AND komkavkeyi <> 0");
			sqlAcc.bind(0, proKey);
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				// True when the product has at least one component tied to a non-zero variant.
				return (sqlAcc.getLongValue(0) != 0) ? true : false;
			}
		} finally {
			sqlAcc.endSelect();
		}
		return false;
	}
}
