package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.AtyKeyObj;

import java.util.List;
import java.util.Map;

/**
 * Checks field-level edit rights for objects identified by keys of type T.
 *
 * @param <T>
 *            the kind of object keys passed to the check methods
 */
public interface IFieldRightsChecker<T extends DataSetKey> {
	/**
	 * This call will check if user has enough rights to edit a field.
	 *
	 * @param docKeys
	 *            the array of objects for which to check this edit right
	 *
	 * @param fieldId
	 *            the field ID to check
	 *
	 * @return {@code true} if the editing of the fields would be permitted
	 */
	boolean mayEditField(T[] docKeys, int fieldId);



	/**
	 * Bulk check version for editing fields. Allows to check edit rights for a list of fields and objects.
	 */
	static interface IBulkFieldRightsChecker<T extends DataSetKey> {
		/**
		 * This call will check if user has enough rights to edit different fields for different objects.
		 *
		 * @param objKeyList
		 *            the list of object keys to check
		 * @param fieldIds
		 *            the list of field Ids to check
		 * @return the edit permissions per field
		 */
		Map<Integer, Boolean> mayEditFields(List<T> objKeyList, List<Integer> fieldIds);



		/**
		 * This call will check if user has enough rights to edit fields with a special atyKey
		 *
		 * @param objKeyList
		 *            the list of object keys to check
		 * @param fieldIds
		 *            the list of field Ids to check
		 * @param atyKey
		 *            the identification key for the special relation field
		 * @return the edit permissions per field
		 */
		Map<Integer, Boolean> mayEditFields(List<T> objKeyList, List<Integer> fieldIds, AtyKeyObj atyKey);
	}
}
