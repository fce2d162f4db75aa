package com.drasalor.lago.lfc.userassignments;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.List;

public class UserAssignmentsCreator {

	private final SQLAccess sqlAcc;

	public UserAssignmentsCreator(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Fills only the object and type columns; the callers add either the workgroup or the user
	 * column.
	 */
	private static ObzData fromTypedKey(TypedKey key) {
		ObzData obz = new ObzData();
		obz.setObzobjkeyi(key.getObjectKey());
		obz.setObzvarkeyi(key.getVarKey());
		obz.setObztyps(ObjectUserAssignmentEnum.typeOf(key.getType()).value);
		return obz;
	}

	private ObzData createUserAssignment(TypedKey key, AgrKeyObj workgroupKey) throws ComoException {
		ObzData obz = fromTypedKey(key);
		obz.setObzagrkeyi(workgroupKey.getAgrkeyi());
		insert(obz);
		return obz;
	}

	private ObzData createUserAssignment(TypedKey key, BnuKeyObj userKey) throws ComoException {
		ObzData obz = fromTypedKey(key);
		obz.setObzbnunamc(userKey.getBnunamc());
		insert(obz);
		return obz;
	}

	/**
	 * Duplicates are swallowed, so the caller still gets the row back and it ends up in the
	 * returned array even though nothing new was inserted.
	 */
	private void insert(ObzData obz) throws ComoException {

		try {
			DataHandler.insRow(obz, sqlAcc, true);
		} catch (ComoException e) {
			// an already existing assignment is not an error
			if (!e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
				throw e;
			}
		}

	}

	/**
	 * Builds the cross product of targets and keys, workgroup rows first, then user rows. For
	 * example, 2 keys, 3 workgroups and 1 user give 8 inserts. A null target array is skipped.
	 * When a target array is non-null, keys must be non-null.
	 */
	public ObzData[] createUserAssignments(TypedKey[] keys, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys)
			throws ComoException {
		List<ObzData> result = new ArrayList<ObzData>();
		if (workgroupKeys != null) {
			for (AgrKeyObj agr : workgroupKeys) {
				for (TypedKey key : keys) {
					result.add(createUserAssignment(key, agr));
				}
			}
		}
		if (userKeys != null) {
			for (BnuKeyObj bnu : userKeys) {
				for (TypedKey key : keys) {
					result.add(createUserAssignment(key, bnu));
				}
			}
		}
		return result.toArray(new ObzData[result.size()]);
	}

	/**
	 * Sets the user- and workgroup assignments of the objects. The objects are specified by Typed Keys.
	 * <p>
	 * All previous user assignments of the specified objects are deleted.
	 * 
	 * @param keys
	 *            the typed keys of the objects.
	 * @param workgroupKeys
	 *            the assigned workgroups
	 * @param userKeys
	 *            the assigned users
	 * @return the inserted user assignments.
	 * @throws ComoException
	 */
	public ObzData[] setUserAssignments(TypedKey[] keys, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys)
			throws ComoException {
		if (keys == null)
			throw new IllegalArgumentException("The parameter keys may not be NULL");

		// Only a transaction begun here is committed or rolled back. Inside a caller's
		// transaction, the caller decides.
		boolean ownTransact = !sqlAcc.isInTransaction();
		if (ownTransact)
			sqlAcc.beginWork();
		// Stays true until both delete and insert have succeeded, so any exception, checked or
		// not, rolls back an own transaction.
		boolean rollback = true;
		try {
			UserAssignmentsEraser eraser = new UserAssignmentsEraser(sqlAcc);
			// Passing null for both filters removes every assignment of these objects before the
			// new ones are inserted.
			eraser.deleteUserAssignments(keys, null, null);
			ObzData[] data = createUserAssignments(keys, workgroupKeys, userKeys);
			rollback = false;
			return data;
		} finally {
			if (ownTransact) {
				if (rollback)
					sqlAcc.rollBack();
				else
					sqlAcc.commit();
			}
		}
	}

	/**
	 * Sets the assigned objects of a workgroup.The objects are specified by {@link DataSetKey}.
	 * <p>
	 * All assignments of the workgroup of the specified type are deleted and replaced by the given objects.
	 * 
	 * @param workgroupKey
	 *            the workgroup
	 * @param type
	 *            the object type
	 * @param keys
	 *            the assigned objets
	 * @return the inserted assignments.
	 * @throws ComoException
	 */
	public ObzData[] setAssignedObjectsOfWokgroup(AgrKeyObj workgroupKey, LagoDbObjType type, DataSetKey[] keys)
			throws ComoException {
		if (workgroupKey == null)
			throw new IllegalArgumentException("The parameter keys may not be NULL");

		if (type == null)
			throw new IllegalArgumentException("The parameter type may not be NULL");

		boolean ownTransact = !sqlAcc.isInTransaction();
		if (ownTransact)
			sqlAcc.beginWork();
		boolean rollback = true;
		try {
			UserAssignmentsEraser eraser = new UserAssignmentsEraser(sqlAcc);
			// Clears every assignment of this type for the workgroup, not only those of the given
			// keys, so objects left out of keys lose their assignment.
			eraser.deleteUserAssignmentsOfTypes(new LagoDbObjType[] { type }, new AgrKeyObj[] { workgroupKey }, null);
			ObzData[] data = createUserAssignments(TypedKey.createTypedKeys(keys, type), new AgrKeyObj[] { workgroupKey }, null);
			rollback = false;
			return data;
		} finally {
			if (ownTransact) {
				if (rollback)
					sqlAcc.rollBack();
				else
					sqlAcc.commit();
			}
		}
	}

}
