package com.drasalor.lago.lfc.userassignments;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.List;

public class UserAssignmentsEraser{

	private final SQLAccess sqlAcc;

	public UserAssignmentsEraser(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Each returned clause starts with FROM and serves both the SELECT and the DELETE in
	 * deleteRows. SqlTools may split a list into several IN clauses. Each pair of key clause and
	 * target clause becomes its own statement. For example, 2 key clauses and 3 workgroup clauses
	 * give 6.
	 */
	private static List<String> createFromClauses(TypedKey[] keys, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys) {

		String[] simpleInClauses = SqlTools.getInClauses(keys, new TypedObzKeyDescriptor());

		String baseCmd = "FROM obz WHERE ( obzobjkeyi, obzvarkeyi, obztyps ) IN ";
		List<String> selClauses = new ArrayList<String>();

		// Only when both filters are null is the object filter used alone. Otherwise, rows
		// matching neither a given workgroup nor a given user stay.
		if (workgroupKeys == null && userKeys == null) {
			// delete all user assignments of the objects
			for (String inClause : simpleInClauses) {
				selClauses.add(baseCmd + inClause);
			}
		}

		if (workgroupKeys != null) {

			String[] agrInClauses = SqlTools.getInClauses(workgroupKeys, new SqlTools.DataSetKeyDescriptor(
					AgrKeyObj.class));
			for (String agrInClause : agrInClauses) {
				for (String inClause : simpleInClauses) {
					selClauses.add(baseCmd + inClause + " AND obzagrkeyi IN " + agrInClause);
				}
			}

		}

		if (userKeys != null) {

			String[] bnuInClauses = SqlTools.getInClauses(userKeys, new SqlTools.DataSetKeyDescriptor(BnuKeyObj.class));
			for (String bnuInClause : bnuInClauses) {
				for (String inClause : simpleInClauses) {
					selClauses.add(baseCmd + inClause + " AND obzbnunamc IN " + bnuInClause);
				}
			}
		}

		return selClauses;
	}
	
	/**
	 * Filters on type only. With both workgroupKeys and userKeys null, no clause is built and
	 * nothing is deleted.
	 */
	private static List<String> createFromClausesForDBTypes(LagoDbObjType[] types, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys) {

		String[] simpleInClauses = SqlTools.getInClauses(getIntValues(types));

		String baseCmd = "FROM obz WHERE (  obztyps ) IN ";
		List<String> selClauses = new ArrayList<String>();

		if (workgroupKeys != null) {

			String[] agrInClauses = SqlTools.getInClauses(workgroupKeys, new SqlTools.DataSetKeyDescriptor(
					AgrKeyObj.class));
			for (String agrInClause : agrInClauses) {
				for (String inClause : simpleInClauses) {
					selClauses.add(baseCmd + inClause + " AND obzagrkeyi IN " + agrInClause);
				}
			}

		}

		if (userKeys != null) {

			String[] bnuInClauses = SqlTools.getInClauses(userKeys, new SqlTools.DataSetKeyDescriptor(BnuKeyObj.class));
			for (String bnuInClause : bnuInClauses) {
				for (String inClause : simpleInClauses) {
					selClauses.add(baseCmd + inClause + " AND obzbnunamc IN " + bnuInClause);
				}
			}
		}

		return selClauses;
	}	

	/**
	 * Rebuilds the delete clauses from the rows actually selected. The stored obztyps is turned
	 * back into a LagoDbObjType value because TypedObzKeyDescriptor maps it forward again.
	 */
	private static List<String> getInClauses(List<ObzData> assignments) {

		List<TypedKey> keys = new ArrayList<TypedKey>();
		List<AgrKeyObj> workgroupKeys = new ArrayList<AgrKeyObj>();
		List<BnuKeyObj> userKeys = new ArrayList<BnuKeyObj>();

		for (ObzData obz : assignments) {
			keys.add(new TypedKey(obz.getObzobjkeyi(), obz.getObzvarkeyi(), ObjectUserAssignmentEnum.getEnum(
					obz.getObztyps()).lagoDbObjTypeValue()));

			// A workgroup key of 0 and a null or empty user name both mean that column is unset.
			if (obz.getObzagrkeyi() != 0) {
				workgroupKeys.add(new AgrKeyObj(obz.getObzagrkeyi()));
			}
			if (obz.getObzbnunamc() != null && obz.getObzbnunamc().length() > 0) {
				userKeys.add(new BnuKeyObj(obz.getObzbnunamc()));
			}

		}

		return createFromClauses(keys.toArray(new TypedKey[keys.size()]),
				workgroupKeys.toArray(new AgrKeyObj[workgroupKeys.size()]), userKeys.toArray(new BnuKeyObj[userKeys
						.size()]));
	}

	/**
	 * Deletes the user assignments of the given objects.
	 * The user assignments can be restricted to the assignments to the given workgroups/users
	 * by specifying the workgroupKeys/userKeys parameters.
	 * If both are <code>null</code>, all user assignments of the objects are deleted.
	 * 
	 * @param keys the keys of the objects
	 * @param workgroupKeys if not <code>null</code> the user assignments of the objects to the 
	 * given workgroups are deleted.
	 * @param userKeys if not <code>null</code> the user assignments of the objects to the 
	 * given users are deleted.
	 * @return the deleted assignments
	 * @throws ComoException
	 */
	public ObzData[] deleteUserAssignments(TypedKey[] keys, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys)
			throws ComoException {
		List<String> selCmds = createFromClauses(keys, workgroupKeys, userKeys);
		return deleteRows(selCmds);
	}
	
	/**
	 * Deletes the user assignments of the given object types.
	 * The deleted assignments are those to the given workgroups/users
	 * specified by the workgroupKeys/userKeys parameters.
	 * 
	 * @param types the object types
	 * @param workgroupKeys if not <code>null</code> the user assignments of the object types to the 
	 * given workgroups are deleted.
	 * @param userKeys if not <code>null</code> the user assignments of the object types to the 
	 * given users are deleted.
	 * @return the deleted assignments
	 * @throws ComoException
	 */
	public ObzData[] deleteUserAssignmentsOfTypes(LagoDbObjType[] types, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys)
			throws ComoException {
		
		if (types == null)
			throw new IllegalArgumentException("The parameter types may not be NULL");
		
		List<String> selCmds = createFromClausesForDBTypes(types, workgroupKeys, userKeys);
		return deleteRows(selCmds);
	}

	/**
	 * Rows are selected before deleting so the removed assignments can be returned. Both passes
	 * use the same sqlAcc.
	 */
	private ObzData[] deleteRows(List<String> fromCmds) throws ComoException {
		
		List<ObzData> deleted = new ArrayList<ObzData>();

		String baseCmd = DataHandler.parseSQL(new ObzData(), "SELECT %A ", null, null, false);
		for (String selCmd : fromCmds) {
			sqlAcc.compile(baseCmd + selCmd);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				ObzData obz = new ObzData();
				DataHandler.getRow(obz, sqlAcc, 0);
				deleted.add(obz);
			}
		}

		// The DELETE clauses come from the fetched rows, not from fromCmds.
		for (String delInClause : getInClauses(deleted)) {
			sqlAcc.compile("DELETE " + delInClause);
			sqlAcc.execute();
		}
		return deleted.toArray(new ObzData[deleted.size()]);
	}
	
	/**
	 * Converts each type to the ObjectUserAssignmentEnum value stored in obztyps. types must not
	 * be null.
	 */
	private static int[] getIntValues(LagoDbObjType[] types) {
		int[] retval = new int[types.length];
		for(int i = 0; i < retval.length; i++)
			retval[i] = ObjectUserAssignmentEnum.typeOf(types[i]).value;
		return retval;
	}

}
