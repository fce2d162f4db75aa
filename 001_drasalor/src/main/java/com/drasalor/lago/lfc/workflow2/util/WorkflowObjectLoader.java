/*
 * Looks up workflow rows from the wob table, and related rows from the obz table, for documents,
 * elements and images, using typed keys made of object key, variant key and type. Single lookups
 * build one key and go through getWorkflowObject; batch lookups build key arrays and go through
 * getWorkflowObjects, which queries in chunks of IN clauses. When the global central config
 * enables global element workflow, element lookups change: single lookups and loadObz use variant
 * 0, and batch lookups pass their keys through GlobalWorkflow.addGlobal first. The status helpers
 * wrap the status key of the found wob row in a StaKeyObj.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.List;

public class WorkflowObjectLoader {

	public static WobData getWorkflowObject(final TypedKey key, final SQLAccess sqlAcc) throws ComoException {
		int varKey = key.getVarKey();
		// For an element key with a nonzero variant, when global element workflow is on, variant 0
		// is queried instead, so all variants of one element read the same row. Example: element
		// 42, variant 7 is looked up as (42, 0, PRO). The config check runs only when the first
		// two conditions hold.
		if (varKey != 0 && key.getType() == LagoDbObjType.DBOBJTYPE_PRO && isGlobalElementWorkflow(sqlAcc)) {
			varKey = 0;
		}

		final Query<WobData> query = new Query<WobData>("SELECT %A FROM wob WHERE wobobjkeyi = :1 AND wobvarkeyi = :2 AND wobtyps = :3",
				WobData.class, sqlAcc);
		// Bind indexes start at 0 while the placeholders are :1 to :3, so index 0 fills :1; the
		// order must match object key, variant key, type.
		query.bind(0, key.getObjectKey());
		query.bind(1, varKey);
		query.bind(2, key.getType().value);
		return query.get();
	}

	public static WobData[] getWorkflowDataOfDocuments(DokKeyObj[] dokKeyArr, SQLAccess sqlAcc) throws ComoException {
		return getWorkflowObjects(TypedKey.createTypedKeys(dokKeyArr, LagoDbObjType.DBOBJTYPE_DOK), sqlAcc);
	}

	public static WobData[] getWorkflowDataOfDocuments(DokData[] dokDataArr, SQLAccess sqlAcc) throws ComoException {
		// A null array yields null here, while the element overloads return an empty array for
		// null input.
		if (dokDataArr != null) {
			List<DokKeyObj> primaryKeyList = DataSetHelper.getPrimaryKeyList(dokDataArr);
			DokKeyObj[] dokKeyArr = primaryKeyList.toArray(DokKeyObj[]::new);
			return getWorkflowDataOfDocuments(dokKeyArr, sqlAcc);
		}

		return null;
	}

	public static WobData getWorkflowDataOfDocument(DokKeyObj dokKey, SQLAccess sqlAcc) throws ComoException {
		WobData result = null;

		if (dokKey != null) {
			TypedKey objKey = TypedKey.createDocumentKey(dokKey);
			result = getWorkflowObject(objKey, sqlAcc);
		}

		return result;
	}

	public static WobData getWorkflowDataOfElement(ProKeyObj key, SQLAccess sqlAcc) throws ComoException {
		WobData result = null;

		if (key != null) {
			TypedKey workflowObjKey = TypedKey.createElementKey(key);
			result = getWorkflowObject(workflowObjKey, sqlAcc);
		}
		return result;
	}

	public static WobData[] getWorkflowDataOfElements(ProKeyObj[] keys, SQLAccess sqlAcc) throws ComoException {
		// Null or empty input returns an empty array without touching the database.
		if (keys == null || keys.length == 0) {
			return new WobData[0];
		}
		return getWorkflowObjects(TypedKey.createTypedKeys(keys, LagoDbObjType.DBOBJTYPE_PRO), sqlAcc);
	}

	public static WobData[] getWorkflowDataOfElements(ProData[] datas, SQLAccess sqlAcc) throws ComoException {
		if (datas == null || datas.length == 0) {
			return new WobData[0];
		}
		return getWorkflowObjects(TypedKey.createTypedKeys(DataSetHelper.getPrimaryKeyArr(datas), LagoDbObjType.DBOBJTYPE_PRO), sqlAcc);
	}

	public static StaKeyObj getDocumentStatus(DokKeyObj key, SQLAccess sqlAccess) throws ComoException {
		StaKeyObj result = null;
		// The document's dokkavkeyi becomes the variant key of the lookup.
		WobData wob = getWorkflowObject(new TypedKey(key.getDokkeyi(), key.getDokkavkeyi(), LagoDbObjType.DBOBJTYPE_DOK), sqlAccess);
		if (wob != null) {
			result = new StaKeyObj(wob.getWobstakeys());
		}
		return result;
	}

	public static StaKeyObj getElementStatus(ProKeyObj key, SQLAccess sqlAccess) throws ComoException {
		StaKeyObj result = null;
		WobData wob = getWorkflowObject(new TypedKey(key.getProkeyi(), key.getProkavkeyi(), LagoDbObjType.DBOBJTYPE_PRO), sqlAccess);
		if (wob != null) {
			result = new StaKeyObj(wob.getWobstakeys());
		}
		return result;
	}

	public static StaKeyObj getImageStatus(BldKeyObj key, SQLAccess sqlAccess) throws ComoException {
		StaKeyObj result = null;
		// Images are always looked up with variant key 0.
		WobData wob = getWorkflowObject(new TypedKey(key.getBldkeyi(), 0, LagoDbObjType.DBOBJTYPE_BLD), sqlAccess);
		if (wob != null) {
			result = new StaKeyObj(wob.getWobstakeys());
		}
		return result;
	}

	public static WobData[] getWorkflowObjects(TypedKey[] objKeys, SQLAccess sqlAcc) throws ComoException {
		TypedKey[] wfKeys = objKeys;
		if (isGlobalElementWorkflow(sqlAcc)) {
			// With global element workflow on, the key list is passed through
			// GlobalWorkflow.addGlobal for the element type before the query is built.
			wfKeys = GlobalWorkflow.addGlobal(wfKeys, LagoDbObjType.DBOBJTYPE_PRO);
		}
		String baseCommand = DataHandler.parseSQL(new WobData(), "SELECT %A FROM wob", null, null, false);
		// The keys are split into one or more IN clauses; each is compiled and run in turn and all
		// rows are appended to one list. Keys without a row add nothing, so the result can be
		// shorter than the input and its order need not match it.
		final String[] inClauses = SqlTools.getInClauses(wfKeys, TypedKey.KeyDesc);
		final List<WobData> result = new ArrayList<>();
		for (String inClause : inClauses) {
			sqlAcc.compile(baseCommand + " WHERE ( wobobjkeyi, wobvarkeyi, wobtyps ) IN " + inClause);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				// A new WobData is made for each row, so every list entry is a separate object.
				WobData wobRow = new WobData();
				DataHandler.getRow(wobRow, sqlAcc, 0);
				result.add(wobRow);
			}
		}
		return result.toArray(new WobData[result.size()]);
	}

	public static List<ObzData> loadObz(final TypedKey key, final SQLAccess sqlAcc) throws ComoException {
		int varKey = key.getVarKey();
		if (varKey != 0 && key.getType() == LagoDbObjType.DBOBJTYPE_PRO && isGlobalElementWorkflow(sqlAcc)) {
			varKey = 0;
		}

		// Rows with variant 0 and rows with the requested variant are both matched; DISTINCT drops
		// duplicate rows.
		String command = "SELECT DISTINCT %A FROM obz WHERE obztyps = :1 AND obzobjkeyi = :2 AND ( obzvarkeyi = 0 OR obzvarkeyi = :3 )";
		command = DataHandler.parseSQL(new ObzData(), command, null, null, false);
		sqlAcc.compile(command);
		// Here the type is bound first, unlike in getWorkflowObject, to match this statement's
		// placeholder order.
		sqlAcc.bind(0, key.getType().value);
		sqlAcc.bind(1, key.getObjectKey());
		sqlAcc.bind(2, varKey);
		sqlAcc.execute();

		final List<ObzData> obzDatas = new ArrayList<>();
		ObzData obzData = new ObzData();
		while (DataHandler.fetchRow(obzData, sqlAcc, null)) {
			obzDatas.add(obzData.clone());
			obzData = new ObzData();
		}
		// The select is closed explicitly once all rows have been read.
		sqlAcc.endSelect();
		return obzDatas;
	}

	public static boolean isGlobalElementWorkflow(SQLAccess sqlAcc) throws ComoException {
		// A new accessor is created on every call, so the flag is read again each time rather than
		// kept here.
		LFCMasterDataAccessorFactory factory = LFCMasterDataAccessorFactory.getInstance();
		IMasterDataAccessor masterData = factory.createAccessor(sqlAcc);
		return masterData.getGlobalCentralConfigAccessor().isGlobalElementWorkflow();
	}

}
