/*
 * Backs the element type admin view with database reads and writes. Each call opens its own cursor
 * from the factory and closes it through try-with-resources. Reading and writing the element type
 * itself goes through ElementTypesLoader and ElementTypeModifier. Workgroup assignments are stored
 * as ObzData rows of the element type assignment type, keyed by the element type key. create and
 * update both finish by rewriting those rows on the same cursor, and fillWorkgroupInfo reads them
 * back into the transfer object, while checked ComoExceptions leave as AdminException or
 * WorkflowAdminException.
 */
package com.drasalor.lago.views.admin.elementtype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentFlagsEnum;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.webservices.common.lfc.elementtype.ElementTypeModifier;
import com.drasalor.webservices.common.lfc.elementtype.ElementTypesLoader;
import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * implementation for the {@link IElementTypeModelDataProvider}-interface
 * 
 */
class ElementTypeModelDataProvider implements IElementTypeModelDataProvider {

	private final Locale locale;
	private final IMasterDataAccessor masterDataAccessor;
	private final RightsChecker rightsChecker;
	private final CMCursorFactory cursorFactory;
	/**
	 * Project type whose element types getElementTypes lists.
	 */
	private final KtyKeyObj projectType;

	/**
	 * All five arguments are required, and each is checked for null before any field is assigned.
	 */
	public ElementTypeModelDataProvider(KtyKeyObj projectType, CMCursorFactory cursorFactory, Locale locale,
			RightsChecker rightsChecker, IMasterDataAccessor masterDataAccessor) {
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (masterDataAccessor == null) {
			throw new IllegalArgumentException("masterDataAccessor may not be NULL");
		}
		if (rightsChecker == null) {
			throw new IllegalArgumentException("rightsChecker may not be NULL");
		}
		if (locale == null) {
			throw new IllegalArgumentException("locale may not be NULL");
		}
		if (projectType == null) {
			throw new IllegalArgumentException("projectType may not be NULL");
		}
		this.projectType = projectType;
		this.cursorFactory = cursorFactory;
		this.locale = locale;
		this.rightsChecker = rightsChecker;
		this.masterDataAccessor = masterDataAccessor;
	}

	@Override
	public ElementTypeTO getElementType(EtyKeyObj etyKey) {
		// A fresh cursor is opened per call and closed when the block ends, so the loader built on
		// it is used only inside the block.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			return new ElementTypesLoader(sqlAccess, this.locale, this.rightsChecker, this.masterDataAccessor)
					.getElementType(etyKey);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public List<ElementTypeTO> getElementTypes() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// The second argument is false here, while the list loader in ElementTypesDataLoader
			// passes true for the same project type.
			return new ElementTypesLoader(sqlAccess, this.locale, this.rightsChecker, this.masterDataAccessor)
					.getElementTypes(this.projectType, false);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public void update(AdminElementTypeTO elementType) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ElementTypeModifier elementTypeModifier = new ElementTypeModifier(sqlAccess, this.rightsChecker,
					this.locale);
			elementTypeModifier.updateElementType(elementType);
			// Runs on the same cursor after the modifier and replaces the stored workgroup rows
			// with those held in the transfer object.
			updateWorkgroupAssignments(sqlAccess, elementType);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public EtyKeyObj create(AdminElementTypeTO elementType) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ElementTypeModifier elementTypeModifier = new ElementTypeModifier(sqlAccess, this.rightsChecker,
					this.locale);
			EtyKeyObj retKey = elementTypeModifier.createElementType(elementType);
			// The new key is copied into the transfer object before the assignments are written,
			// because updateWorkgroupAssignments takes each row's object key from
			// elementType.getKey(); without this step the rows would carry whatever key the object
			// held before.
			elementType.setKey(retKey.getEtykeyi());
			updateWorkgroupAssignments(sqlAccess, elementType);
			return retKey;
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public List<AgrData> getAvailableWorkgroups() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// The user comes from the rights checker's user name, so the list holds only the
			// groups the loader finds available to that user.
			BnuKeyObj user = new BnuKeyObj(this.rightsChecker.getUserName());
			WorkgroupLoader reader = new WorkgroupLoader(sqlAccess);
			AgrData[] agrs = reader.getAvailableGroupsForUser(user, null);
			// Arrays.asList returns a fixed-size list backed by the loader's array.
			return Arrays.asList(agrs);
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public void fillWorkgroupInfo(AdminElementTypeTO elementType) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// Template row with only the assignment type set; the selector then adds the element
			// type key as a second condition, so only this element type's rows are read.
			ObzData loadObzData = new ObzData();
			loadObzData.setObztyps(ObjectUserAssignmentEnum.ElementType.value);
			DataSetSelector obzSelector = new DataSetSelector(new ObzData[] { loadObzData });
			obzSelector.add(new EtyKeyObj[] { new EtyKeyObj(elementType.getKey()) });
			List<ObzData> obzDataList = DataSetTools.getRows(sqlAccess, ObzData.class, obzSelector);
			
			if(!CollectionUtils.isEmpty(obzDataList)) {
				// Rows with workgroup key 0 are dropped from all three arrays, and a row carrying
				// both HIDDEN and READ_ONLY appears in both flag arrays as well as in workgroups.
				elementType.setWorkgroups(obzDataList.stream().filter((obzData)-> obzData.getObzagrkeyi() != 0).mapToInt(ObzData::getObzagrkeyi).toArray());
				elementType.setHiddenWorkgroups(obzDataList.stream()
					.filter((obzData) -> obzData.getObzagrkeyi() != 0 && FlagTools.isFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.HIDDEN.value)).mapToInt(ObzData::getObzagrkeyi).toArray());
				elementType.setReadOnlyWorkgroups(obzDataList.stream()
					.filter((obzData) -> obzData.getObzagrkeyi() != 0 && FlagTools.isFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.READ_ONLY.value)).mapToInt(ObzData::getObzagrkeyi).toArray());
			}
			else {
				// Empty arrays rather than null, so callers and updateWorkgroupAssignments can
				// iterate them directly.
				elementType.setWorkgroups(new int[] {});
				elementType.setHiddenWorkgroups(new int[] {});
				elementType.setReadOnlyWorkgroups(new int[] {});
				
			}
			
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}

	}

	/**
	 * writes the workgroup assignments to DB
	 * 
	 * 
	 * @param sqlAccess an instance to the SQLAccess
	 * @param elementTypeTO the element type object
	 * @throws ComoException if a problem at database access occurs
	 */
	private void updateWorkgroupAssignments(SQLAccess sqlAccess, AdminElementTypeTO elementTypeTO)
			throws ComoException {
		// Keyed by workgroup key, so a workgroup listed twice yields one row and the flag loops
		// below can find the row to mark; e.g. workgroups {3, 7}, hidden {7}, read-only {3, 7}
		// gives row 3 with READ_ONLY and row 7 with HIDDEN and READ_ONLY.
		Map<Integer, ObzData> workgroupAssignments = new HashMap<>();
		for (int workgroup : elementTypeTO.getWorkgroups()) {
			ObzData obzData = new ObzData();
			obzData.setObztyps(ObjectUserAssignmentEnum.ElementType.value);
			obzData.setObzagrkeyi(workgroup);
			obzData.setObzobjkeyi(elementTypeTO.getKey());
			workgroupAssignments.put(workgroup, obzData);
		}

		// Each hidden or read-only workgroup must also be listed in getWorkgroups, since the
		// lookup expects a row to exist for it.
		for (int workgroup : elementTypeTO.getHiddenWorkgroups()) {
			ObzData obzData = workgroupAssignments.get(workgroup);
			obzData.setObzflgi(FlagTools.setFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.HIDDEN.value));
		}

		for (int workgroup : elementTypeTO.getReadOnlyWorkgroups()) {
			ObzData obzData = workgroupAssignments.get(workgroup);
			obzData.setObzflgi(FlagTools.setFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.READ_ONLY.value));
		}
		
		// Deletes every assignment row of this element type before inserting, so workgroups no
		// longer listed disappear; the delete has to come first, or it would remove the new rows
		// too.
		ObzData deleteObzData = new ObzData();
		deleteObzData.setObztyps(ObjectUserAssignmentEnum.ElementType.value);
		deleteObzData.setObzobjkeyi(elementTypeTO.getKey());
		DataSetTools.delRows(sqlAccess, ObzData.class, deleteObzData);
		List<ObzData> obzDataList = workgroupAssignments.entrySet().stream().map(entry -> entry.getValue()).collect(Collectors.toList());
		// With no workgroups the element type is left with no assignment rows and the insert is
		// skipped.
		if(!obzDataList.isEmpty()) {
			DataSetTools.insRows(sqlAccess, obzDataList);
		}

	}

}
