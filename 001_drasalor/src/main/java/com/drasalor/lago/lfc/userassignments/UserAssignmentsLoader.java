package com.drasalor.lago.lfc.userassignments;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserAssignmentsLoader {
	
	/**
	 * :1 is bound at index 0 with the workgroup key, :2 at index 1 with the
	 * ObjectUserAssignmentEnum value.
	 */
	private static final String SQL_GET_ASSIGNED_OBJECTS_OF_WORKGROUP =
		"SELECT %A FROM obz "
		+ "WHERE obz.obzagrkeyi = :1 "
		+ "AND obztyps = :2";
	
	private static final String SQL_GET_ASSIGNED_OBJECTS_OF_TYPES = 
			"SELECT %A FROM obz WHERE ";
	
	private final SQLAccess sqlAcc;
	
	public UserAssignmentsLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Matches on the full (object key, var key, type) tuple. One query runs per IN clause, and the
	 * results are concatenated in clause order.
	 */
	public ObzData[] getUserAssignments(TypedKey[] keys) throws ComoException {
		
		String[] inClauses = SqlTools.getInClauses(keys, new TypedObzKeyDescriptor());
		
		String baseCmd = DataHandler.parseSQL(new ObzData(), "SELECT %A FROM obz WHERE ( obzobjkeyi, obzvarkeyi, obztyps ) IN ", null, null, false);
		
		List<ObzData> result = new ArrayList<ObzData>();
		for (String inClause: inClauses) {
			sqlAcc.compile(baseCmd + inClause);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				ObzData obz = new ObzData();
				DataHandler.getRow(obz, sqlAcc, 0);
				result.add(obz);
			}
		}
		
		return result.toArray(new ObzData[result.size()]);
	}
	
	
	/**
	 * Retrieves the assigned objects of the workgroup.
	 * 
	 * @param workgroupKey the workgroup key.
	 * @param objectType the object type.
	 * @return the assigned objects.
	 * @throws ComoException
	 */
	public TypedKey[] getAssignedObjectsOfWorkGroup(AgrKeyObj workgroupKey, LagoDbObjType objectType) throws ComoException {
		
		if (workgroupKey == null)
			throw new IllegalArgumentException("The parameter workgroupKey may not be NULL");
		if (objectType == null)
			throw new IllegalArgumentException("The parameter objectType may not be NULL");
		
		List<TypedKey> resultList = new ArrayList<TypedKey>();
		Query<ObzData> query = new Query<ObzData>(SQL_GET_ASSIGNED_OBJECTS_OF_WORKGROUP, ObzData.class, sqlAcc);
		query.bind(0, workgroupKey.getAgrkeyi());
		// obztyps holds the ObjectUserAssignmentEnum value, so the LagoDbObjType is converted
		// before binding.
		query.bind(1, ObjectUserAssignmentEnum.typeOf(objectType).value);
		List<ObzData> list = query.list();
		for (ObzData obzData : list) {
			// The result carries objectType.value, the LagoDbObjType form TypedKey expects,
			// instead of the stored obztyps.
			resultList.add(new TypedKey(obzData.getObzobjkeyi(), obzData.getObzvarkeyi(), objectType.value));
		}
		
		return resultList.toArray(new TypedKey[resultList.size()]);
	}
	
	/**
	 * Retrieves the assigned objects of the object types.
	 * 
	 * @param objectTypes the object types.
	 * @return the assigned objects.
	 * @throws ComoException
	 */
	public List<ObzData> getAssignedObjectsOfTypes(Collection<LagoDbObjType> objectTypes) throws ComoException {
		// Rejects a null or empty collection before any clause is built.
		SafeGuard.notEmptyCollection(objectTypes, "No object types given!");
		
		InClauseCreator clauseGen = new InClauseCreator("obztyps");
		for (LagoDbObjType lagoDbObjType : objectTypes) {
			// obztyps holds the ObjectUserAssignmentEnum value, so the LagoDbObjType is
			// converted before it is added.
			clauseGen.addkey(ObjectUserAssignmentEnum.typeOf(lagoDbObjType).value);
		}
		Query<ObzData> query = new Query<ObzData>(SQL_GET_ASSIGNED_OBJECTS_OF_TYPES + clauseGen.getClause(), ObzData.class, sqlAcc);
		return query.list();
	}
	
	/**
	 * Retrieves the assigned objects of the workgroup with the specified ID.
	 * 
	 * @param objKey the workgroup id.
	 * @param objectTypes the object types.
	 * @return the assigned objects.
	 * @throws ComoException
	 */
	public List<ObzData> getAssignedObjectsOfTypes(int objKey, Collection<LagoDbObjType> objectTypes) throws ComoException {
		// Rejects a null or empty collection before any clause is built.
		SafeGuard.notEmptyCollection(objectTypes, "No object types given!");
		InClauseCreator clauseGen = new InClauseCreator("obztyps");
		for (LagoDbObjType lagoDbObjType : objectTypes) {
			clauseGen.addkey(ObjectUserAssignmentEnum.typeOf(lagoDbObjType).value);
		}
		Query<ObzData> query = new Query<ObzData>(
				SQL_GET_ASSIGNED_OBJECTS_OF_TYPES + clauseGen.getClause() + " AND obzagrkeyi = :1", 
				ObzData.class, sqlAcc);
		query.bind(0, objKey);
		return query.list();
	}
	
	
	/**
	 * Retrieves the user assignments of the specified object type.
	 * 
	 * @param workgroupKey the workgroup.
	 * @param type the type of the assigned objects.
	 * @return the assignments for the given workgroup and type.
	 * @throws ComoException
	 */
	public ObzData[] getAssignmentsOfWorkGroup(AgrKeyObj workgroupKey, ObjectUserAssignmentEnum type) throws ComoException {
		
		if (workgroupKey == null)
			throw new IllegalArgumentException("The parameter workgroupKey may not be NULL");
		if (type == null)
			throw new IllegalArgumentException("The parameter type may not be NULL");
		
		Query<ObzData> query = new Query<ObzData>(SQL_GET_ASSIGNED_OBJECTS_OF_WORKGROUP, ObzData.class, sqlAcc);
		query.bind(0, workgroupKey.getAgrkeyi());
		// The type is already an ObjectUserAssignmentEnum, so its value is bound without
		// conversion.
		query.bind(1, type.value);
		List<ObzData> list = query.list();
		return list.toArray(new ObzData[list.size()]);
	}
	
}
