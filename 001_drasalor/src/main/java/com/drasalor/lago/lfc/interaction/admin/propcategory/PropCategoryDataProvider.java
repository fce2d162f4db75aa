/*
 * Loads and saves property categories for the admin view, moving data between category rows
 * (HirData), their workgroup assignment rows (ObzData) and the PropCategoryTO transfer object.
 * Reading fetches the category by key and then fills the TO's workgroup, hidden and read-only key
 * arrays from its assignment rows. Saving either creates the category or renames it, and then
 * rewrites all of its assignment rows from the TO. The destination type given at construction is
 * used both to look categories up and to stamp new ones. Checked ComoExceptions are rethrown as
 * unchecked exceptions.
 */
package com.drasalor.lago.lfc.interaction.admin.propcategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.propertycategory.IPropertyCategoryDataProvider;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryCreator;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryDataProvider;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryUpdater;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentFlagsEnum;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

class PropCategoryDataProvider {
	private CMCursorFactory cursorFactory;
	private final RightsChecker rightsChecker;
	private final HirDestinationTypeEnum destinationType;

	public PropCategoryDataProvider(CMCursorFactory cursorFactory, RightsChecker rightsChecker,
			HirDestinationTypeEnum destinationType) {
		super();
		this.cursorFactory = cursorFactory;
		this.rightsChecker = rightsChecker;
		this.destinationType = destinationType;
	}

	/**
	 * Returns null when no category exists for the key. Otherwise it returns a TO holding the
	 * stored key and name, with its three workgroup arrays filled from the assignment rows.
	 */
	public PropCategoryTO getPropertyCategory(int hirkey) {
		PropCategoryTO retTO = null;

		// read the category itself
		HirData hirData = getHirData(hirkey);
		if (hirData != null) {
			retTO = new PropCategoryTO(hirData.getHirkeyi());
			retTO.setName(hirData.getHirbezc());
			// Runs only after the TO holds the key, because the assignment rows are selected by
			// that key.
			fillWorkgroupInfo(retTO);
		}

		return retTO;
	}

	/**
	 * Returns the category data for the passed hirkey.
	 */
	private HirData getHirData(int hirkey) {
		// Looks up just the one key and returns the first matching row, or null when none is
		// found; a checked ComoException is wrapped in an unchecked RuntimeException.
		IPropertyCategoryDataProvider provider = new PropertyCategoryDataProvider(cursorFactory, destinationType);
		HirData[] hirDatas;
		try {
			hirDatas = provider.getAllCategoryDatas(new HirKeyObj[] { new HirKeyObj(hirkey, 0) });
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}

		if (hirDatas.length == 0) {
			return null;
		}

		return hirDatas[0];
	}

	/**
	 * With create true, builds a new master category row under projectType with the given key and
	 * name, creates it, copies the resulting key back into the TO and writes its assignments.
	 * Otherwise it loads the existing row, changes only the name on a clone, updates it against
	 * the original and rewrites the assignments. An update on a missing key throws
	 * ComoRuntimeException with DB_ENTRY_NOT_FOUND.
	 */
	public HirData savePropertyCategory(int projectType, int hirKey, PropCategoryTO category, boolean create) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			if (create) {
				HirData data = new HirData();
				data.setHirbezc(category.getName());
				data.setHirmaskeyi(projectType);
				data.setHirkeyi(hirKey);
				data.setHirmtys(HirMasterTypeEnum.MASTER_CATTYPE.value);
				data.setHirdtys(destinationType.value);
				new PropertyCategoryCreator(sqlAcc).createPropertyCategory(data);
				// Read from the data after the creator ran, so the assignments below are written
				// under the key the stored row holds.
				category.setKey(data.getHirkeyi());
				updateWorkgroupAssignments(sqlAcc, category);
				return data;
			}

			// update
			HirData oldData = getHirData(hirKey);
			if (oldData == null) {
				throw new ComoRuntimeException("Data not found for hirKey: " + hirKey, ErrorType.DB_ENTRY_NOT_FOUND);
			}
			// The clone keeps every stored field except the name, and the updater receives both
			// the old and the new state.
			HirData newData = oldData.clone();
			newData.setHirbezc(category.getName());
			new PropertyCategoryUpdater(sqlAcc).updatePropertyCategory(newData, oldData);
			updateWorkgroupAssignments(sqlAcc, category);
			return newData;
		} catch (ComoException e) {
			throw new RuntimeException("Unable to save property category (hir)", e);
		}
	}

	/**
	 * Lists the workgroups available to the user named by the rights checker. The returned list
	 * has a fixed size because Arrays.asList wraps the loaded array.
	 */
	public List<AgrData> getAvailableWorkgroups() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			BnuKeyObj user = new BnuKeyObj(rightsChecker.getUserName());
			WorkgroupLoader reader = new WorkgroupLoader(sqlAccess);
			AgrData[] agrs = reader.getAvailableGroupsForUser(user, null);

			return Arrays.asList(agrs);
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	/**
	 * Selects all PropertyCategory assignment rows for the TO's key and splits them into three key
	 * arrays, leaving out rows whose workgroup key is 0. For example, rows {3, no flags} and {5,
	 * HIDDEN and READ_ONLY} give workgroups [3,5], hidden [5] and read-only [5].
	 */
	private void fillWorkgroupInfo(PropCategoryTO category) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ObzData loadObzData = new ObzData();
			loadObzData.setObztyps(ObjectUserAssignmentEnum.PropertyCategory.value);

			// load all obz datas of the given category
			DataSetSelector obzSelector = new DataSetSelector(new ObzData[] { loadObzData });
			obzSelector.add(new HirKeyObj[] { new HirKeyObj(category.getKey(), 0) });

			List<ObzData> obzDataList = DataSetTools.getRows(sqlAccess, ObzData.class, obzSelector, new int[0]);
			// No rows means no assignments, so all three arrays are set to empty.
			if (CollectionUtils.isEmpty(obzDataList)) {
				category.setWorkgroups(new int[0]);
				category.setHiddenWorkgroups(new int[0]);
				category.setReadOnlyWorkgroups(new int[0]);
			} else {
				category.setWorkgroups(
						obzDataList.stream().filter(obzData -> obzData.getObzagrkeyi() != 0)
								.mapToInt(ObzData::getObzagrkeyi).toArray());

				category.setHiddenWorkgroups(obzDataList.stream()
						.filter(obzData -> obzData.getObzagrkeyi() != 0).filter(
								obzData -> FlagTools.isFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.HIDDEN.value))
						.mapToInt(ObzData::getObzagrkeyi).toArray());

				category.setReadOnlyWorkgroups(obzDataList.stream()
						.filter(obzData -> obzData.getObzagrkeyi() != 0).filter(
								obzData -> FlagTools.isFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.READ_ONLY.value))
						.mapToInt(ObzData::getObzagrkeyi).toArray());
			}
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	/*
	 * Save the updated workgroup information for the given property category.
	 * 
	 */
	private void updateWorkgroupAssignments(SQLAccess sqlAccess, PropCategoryTO category) throws ComoException {
		// Keyed by workgroup, so a key that is listed twice yields one row.
		Map<Integer, ObzData> workgroupAssignments = new HashMap<>();

		// create default datas
		for (int workgroup : category.getWorkgroups()) {
			ObzData obzData = new ObzData();
			obzData.setObztyps(ObjectUserAssignmentEnum.PropertyCategory.value);
			obzData.setObzagrkeyi(workgroup);
			obzData.setObzobjkeyi(category.getKey());
			workgroupAssignments.put(workgroup, obzData);
		}

		// add hidden info
		for (int workgroup : category.getHiddenWorkgroups()) {
			ObzData obzData = workgroupAssignments.get(workgroup);
			obzData.setObzflgi(FlagTools.setFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.HIDDEN.value));
		}

		// add read-only info
		for (int workgroup : category.getReadOnlyWorkgroups()) {
			ObzData obzData = workgroupAssignments.get(workgroup);
			obzData.setObzflgi(FlagTools.setFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.READ_ONLY.value));
		}

		// delete existing assignments
		ObzData deleteObzData = new ObzData();
		deleteObzData.setObztyps(ObjectUserAssignmentEnum.PropertyCategory.value);
		deleteObzData.setObzobjkeyi(category.getKey());

		DataSetTools.delRows(sqlAccess, ObzData.class, new AbstractDataSet[] { deleteObzData });

		// insert new assignments
		List<ObzData> obzDataList = workgroupAssignments.entrySet().stream().map(entry -> entry.getValue())
				.collect(Collectors.toList());
		// With an empty workgroup list the category ends with no assignment rows, and no insert is
		// issued.
		if (!obzDataList.isEmpty()) {
			DataSetTools.insRows(sqlAccess, obzDataList);
		}
	}
};
