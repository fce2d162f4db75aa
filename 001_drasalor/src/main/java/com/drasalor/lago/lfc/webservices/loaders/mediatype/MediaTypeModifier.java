package com.drasalor.lago.lfc.webservices.loaders.mediatype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.mediatype.MediaTypeAssignments;
import com.drasalor.lago.lfc.mediatype.MediaTypeCreator;
import com.drasalor.lago.lfc.mediatype.MediaTypeErasor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentFlagsEnum;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * This class creates, updates and deletes MediaType data in the database.
 * 
 */
public class MediaTypeModifier {

	/**
	 * All queries share this SQLAccess, so each select must reach endSelect before the next
	 * compile.
	 */
	private final SQLAccess sqlAccess;
	private RightsChecker rightsChecker;

	public MediaTypeModifier(SQLAccess sqlAccess, RightsChecker rightsChecker) {
		this.sqlAccess = sqlAccess;
		this.rightsChecker = rightsChecker;
	}

	/**
	 * Creates new media type and returns this new key object.
	 * 
	 * @param mediaTypeTO Should not be <code>null</code>.
	 * @return The key of the new media type. Never <code>null</code>.
	 * @throws ComoException Thrown if any error occurs during the insert process. 
	 */
	public BtyKeyObj createMediaType(MediaTypeTO mediaTypeTO) throws ComoException {
		BtyData btyData = new BtyData();
		MediaTypeCreator creator = new MediaTypeCreator(sqlAccess, btyData);
		fillDataSet(btyData, mediaTypeTO);
		// insert assigns the new key to btyData. That key is copied into the transfer object
		// first, because the workgroup assignments below read mediaTypeTO.key.
		creator.insert();
		mediaTypeTO.key = btyData.getBtykeyi();
		// Catalog type assignments are done before the rights cache is reset below, so the reset
		// sees them.
		addDefaultCatalogTypeAssignment(btyData.createKeyObj());

		updateWorkgroupAssignments(mediaTypeTO);

		// Reset after all assignments are written so cached rights include the new media type.
		rightsChecker.resetCachedData();
		return btyData.createKeyObj();
	}

	/**
	 * Replaces every workgroup assignment of this media type: existing rows are deleted, then one
	 * row per distinct workgroup is inserted. With no workgroups, no rows remain.
	 */
	private void updateWorkgroupAssignments(MediaTypeTO mediaTypeTO) throws ComoException {
		// Keyed by workgroup id, so a repeated id in workgroups yields a single row.
		Map<Integer, ObzData> workgroupAssignments = new HashMap<>();
		for (int workgroup : mediaTypeTO.workgroups) {
			ObzData obzData = new ObzData();
			obzData.setObztyps(ObjectUserAssignmentEnum.MediaType.value);
			obzData.setObzagrkeyi(workgroup);
			obzData.setObzobjkeyi(mediaTypeTO.key);
			workgroupAssignments.put(workgroup, obzData);
		}
		
		// Each id in hiddenWorkgroups and readOnlyWorkgroups must also be in workgroups, otherwise
		// get returns null here. A workgroup may carry both flags.
		for (int workgroup : mediaTypeTO.hiddenWorkgroups) {
			ObzData obzData = workgroupAssignments.get(workgroup);
			obzData.setObzflgi(FlagTools.setFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.HIDDEN.value));
		}

		for (int workgroup : mediaTypeTO.readOnlyWorkgroups) {
			ObzData obzData = workgroupAssignments.get(workgroup);
			obzData.setObzflgi(FlagTools.setFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.READ_ONLY.value));
		}

		// The delete template matches on type and object key only, so all workgroups of this media
		// type are removed.
		ObzData deleteObzData = new ObzData();
		deleteObzData.setObztyps(ObjectUserAssignmentEnum.MediaType.value);
		deleteObzData.setObzobjkeyi(mediaTypeTO.key);
		DataSetTools.delRows(sqlAccess, ObzData.class, new AbstractDataSet[] { deleteObzData });
		List<ObzData> obzDataList = workgroupAssignments.entrySet().stream().map(entry -> entry.getValue()).collect(Collectors.toList());
		
		if (!obzDataList.isEmpty()) {
			DataSetTools.insRows(sqlAccess, obzDataList);
		}
	}

	/**
	 * Only users restricted to certain catalog types get an assignment. The new type is assigned
	 * to exactly the catalog types the rights checker reports as accessible to them.
	 */
	private void addDefaultCatalogTypeAssignment(BtyKeyObj key) throws ComoException {
		RightsChecker rightsChecker = this.rightsChecker;
		if (!rightsChecker.maySeeAllCatalogTypes()) {
			MediaTypeAssignments modifier = new MediaTypeAssignments(sqlAccess);
			KtyKeyObj[] assignedKtyKeys = rightsChecker.getAccessibleKtys();

			modifier.update(key, assignedKtyKeys);
		}
	}

	/**
	 * Assigns a media type to several catalog types. Overwrites any existing assignments.
	 * 
	 * @param mediaTypeKey Should not be <code>null</code>. The KEY attribute should be != 0. The new media type for which to set the assignments.
	 * @param ktyKeys Should not be <code>null</code>. Can be empty. The whole new collection of catalog type keys that will refer to the media type.
	 * @throws ComoException Thrown if any error occurs during the update.
	 */
	public void setCatalogTypeAssignments(BtyKeyObj mediaTypeKey, KtyKeyObj[] ktyKeys) throws ComoException {
		MediaTypeAssignments updater = new MediaTypeAssignments(sqlAccess);
		updater.update(mediaTypeKey, ktyKeys);
		rightsChecker.resetCachedData();
	}

	/**
	 * Update existing MediaType dataset in database 
	 * @param mediaTypeTO The transferobject to save on the database
	 * @throws ComoException Thrown if any problem occurs on save
	 * @return The key object. <code>null</code> if the media type can't be loaded.
	 */
	public BtyKeyObj updateMediaType(MediaTypeTO mediaTypeTO) throws ComoException {
		
		// Keys of 0 or below are rejected because updating needs an existing row. New types go
		// through createMediaType.
		if (mediaTypeTO.key <= 0) {
			throw new IllegalArgumentException("The media type key must be not 0");
		}

		DataSetLoader loader = new DataSetLoader(this.sqlAccess);
		BtyData oldBtyData = (BtyData) loader.load(new BtyKeyObj(mediaTypeTO.key));

		if (oldBtyData != null) {
			// The transfer object's values overwrite the clone. Columns that fillDataSet does not
			// set keep their loaded values.
			BtyData btyData = oldBtyData.clone();
			fillDataSet(btyData, mediaTypeTO);
			MediaTypeCreator updater = new MediaTypeCreator(this.sqlAccess, btyData, null);
			updater.update();

			// Assignments are rewritten even though the dataset update above may not have changed
			// any field.
			updateWorkgroupAssignments(mediaTypeTO);

			rightsChecker.resetCachedData();
			return btyData.createKeyObj();
		}

		return null;
	}

	/**
	 * Checks whether the given media type may be safely deleted or not. If the media type may be deleted using {@link #deleteMediaType(BtyKeyObj)} then the result of this
	 * method is an empty string, else a message is returned that tells the user why the media type can't be deleted. Typically, this is caused by dependencies on the media
	 * type, which must be decoupled before the media type can be deleted.
	 * 
	 * @param key
	 *            Reference of the media type that is to be deleted. Should not be <code>null</code>.
	 * @param locale
	 *            Locale to retrieve the message text.
	 * @return Either an empty string, if this media type may be deleted, else a message describing why this media type can't be deleted. Never
	 *         <code>null</code>.
	 * @throws ComoException
	 *             An error occured in one of the sub-methods that are called.
	 */
	public String mayDeleteMediaType(BtyKeyObj key, Locale locale) throws ComoException {
		// Check whether the given media type is in use or not.
		if (!MediaTypeErasor.mayDelete(this.sqlAccess, key)) {
			// A non-empty text means the type is still referenced. The empty string returned below
			// is the only signal that deletion is allowed.
			String message = ResourceMgr.getInstance(locale).getText(TypesResId.MediaTypeInUse);
			return message;
		}

		return "";
	}

	/**
	 * Fills the data set instance with data from the transfer object.
	 * 
	 * @param btyData
	 *            Should not be <code>null</code>. The dataset that gets all information from the transfer object.
	 * @param typeTO
	 *            Should not be <code>null</code>. The transfer object from which the new dataset gets all information.
	 */
	private void fillDataSet(BtyData btyData, MediaTypeTO typeTO) {
		// The key is copied too: createMediaType passes a new transfer object, while
		// updateMediaType passes the loaded key.
		btyData.setBtykeyi(typeTO.key);
		btyData.setBtybezc(typeTO.name);
		btyData.setBtybtykeyi(typeTO.copyMediaType);
		// Booleans are stored as 1 or 0. The int values below are narrowed to short.
		btyData.setBtyarcs((short) (typeTO.archive ? 1 : 0));
		btyData.setBtyprts((short) (typeTO.pr0tected ? 1 : 0));
		btyData.setBtyldhs((short) (typeTO.useOriginal ? 1 : 0));
		btyData.setBtyidfs((short) (typeTO.indexable ? 1 : 0));
		btyData.setBtyfprs((short) typeTO.fpoResolution);
		btyData.setBtyffhs((short) typeTO.fpoFormat);
		btyData.setBtyquas((short) typeTO.qualityOfPreview);
		btyData.setBtyacdc(typeTO.acceptableDepth);
		btyData.setBtymrss((short) typeTO.minimalResolution);
		btyData.setBtyafmc(typeTO.acceptableFileFormats);
		btyData.setBtyinac(typeTO.abbreviation);
	}

	/**
	 * Deletes the given media type and all of its usages as mentioned in {@link MediaTypeErasor#delete(SQLAccess, BtyKeyObj)}.
	 * 
	 * @param key
	 *            Should not be <code>null</code>. Reference of the type that is to be deleted.
	 * @throws ComoException
	 *             Thrown either if the referenced media type could not be loaded or in the sub-methods that are used to delete.
	 */
	public void deleteMediaType(BtyKeyObj key) throws ComoException {
		DataSetLoader loader = new DataSetLoader(sqlAccess);
		// Loaded first, so an unknown key raises an exception instead of running deletes that
		// affect nothing.
		BtyData btyData = (BtyData) loader.load(key);
		if (btyData == null) {
			throw new ComoException("Media type could not be loaded.", ErrorType.UNDEFINED);
		}
		MediaTypeErasor.delete(sqlAccess, key);
	}

	/**
	 * Copies the specified type to a new one, including the fields definitions.<br>
	 * Takes care that the new name is a) different from the original one and b) not used by any other media type.
	 * 
	 * @param btyKeyObj  Should not be <code>null</code>. BTYKEYI > 0
	 * @return The key of the new copied media type. Never <code>null</code>.
	 * @throws ComoException Thrown if the media type can't be found or any error occurs during the copy. 
	 */
	public BtyKeyObj copyMediaType(BtyKeyObj btyKeyObj) throws ComoException {

		DataSetLoader loader = new DataSetLoader(sqlAccess);
		BtyData btyData = (BtyData) loader.load(btyKeyObj);
		if (btyData != null) {
			
			BtyData copy= btyData.clone();
			// enforce insert statement is created
			copy.setBtykeyi(0);
			
			int	idx = 1;
			String oldBtyBezc = copy.getBtybezc();
			String newBtyBezc = oldBtyBezc;
			
			// Tries suffixes starting at 1, for example "Logo" -> "Logo 1", then "Logo 2" if that
			// name exists. The copy's name therefore always differs from the original.
			do {
				newBtyBezc = oldBtyBezc + " " + idx;
				idx++;
			} while (isNameConflicting(newBtyBezc));
			
			copy.setBtybezc(newBtyBezc);

			// After the insert, copy holds the new key, which the field definitions below are
			// re-pointed to.
			DataHandler.insRow(copy, sqlAccess, true);
			
			// Runs after the name loop has closed its select, because both use the same SQLAccess.
			List<FdfData> userFieldsOriginal = getUserfields(btyKeyObj);
			for (FdfData field : userFieldsOriginal) {
				field.setFdfobjkeyi(copy.getBtykeyi());
				DataHandler.insRow(field, sqlAccess, false);
			}
		
			return copy.createKeyObj();
		} else {
			throw new ComoException("The media type can not be found in the database.", ErrorType.DATABASE_NO_RESULTSET);
		}		
	}
	
	/**
	 * Gets the field definitions of the given media type.
	 *
	 * @param btyKeyObj  The key of the media type
	 * @return all field definitions of the media type
	 * @throws ComoException Thrown if any error occur during the loading from the database. 
	 */
	private List<FdfData> getUserfields(BtyKeyObj btyKeyObj) throws ComoException {

		String command = "SELECT %A FROM fdf WHERE fdfobjkeyi = :1  AND fdfmtys = :2 ";

		// expand the column list in the SELECT
		command = DataHandler.parseSQL(new FdfData(), command, null, null, false);

		sqlAccess.compile(command);
		// Bind indexes are 0-based: index 0 fills :1 and index 1 fills :2.
		sqlAccess.bind(0, btyKeyObj.getBtykeyi());
		sqlAccess.bind(1, FieldMasterTypeEnum.MASTER_PICTTYPE.value);

		sqlAccess.execute();

		// create list
		List<FdfData> userFields = new ArrayList<>();
		FdfData fdfData = new FdfData();
		// fetchRow refills the same instance for every row, so each row is cloned. Adding fdfData
		// itself would leave the list holding one object with the last row's values.
		while (DataHandler.fetchRow(fdfData, sqlAccess, null)) {
			userFields.add(fdfData.clone());
		}
		sqlAccess.endSelect();

		return userFields;

	}
	
	private boolean isNameConflicting(String btybezc) throws ComoException {
		// check whether a media type with this name already exists
		String command = "SELECT COUNT(btybezc) FROM BTY WHERE  btybezc =:1 ";

		sqlAccess.compile(command);
		sqlAccess.bind(0, btybezc);
		sqlAccess.execute();

		int count = 0;
		// COUNT returns exactly one row. The fetch check only guards the read.
		if (sqlAccess.fetch()) {
			count = sqlAccess.getLongValue(0);
		}
		sqlAccess.endSelect();

		return count > 0;
	}

}
