/*
 * Imports article types from the catalogue XML into the data store, first any price attribute
 * types and then the article type tree from its roots downward. Each type is matched against a
 * list of existing article types, loaded once for the current catalogue type, and the match
 * decides between create, update or delete. The list is edited in place, so later lookups,
 * including those for child types, see earlier changes. For each type that is not deleted, its
 * user fields, property type assignments and price attribute type assignments are imported, then
 * its children are processed depth first with the new record as their parent.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLArticleType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAssignment;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAssignments;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAttributeType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAttributeTypes;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLCatalogType;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.FazMandatoryAttributeEnum;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.List;

/**
 * Helper class for importing article types
 *
 */
class ArticleTypeHandler extends MasterDataImportPart {

	/**
	 * Imports article types
	 * 
	 * @param xArticleTypes
	 * @throws ComoException
	 */
	public void doArticleTypesImport(CMXMLCatalogType.ArticleTypes xArticleTypes) throws ComoException {

		// import price attribute types
		CMXMLAttributeTypes xPriceAttributeTypes = xArticleTypes.getPriceAttributeTypes();
		// The price attribute type section is optional. When present, it is handled before any
		// article type is touched.
		if (xPriceAttributeTypes != null) {
			final FieldHandler fieldHdl = getInstance(FieldHandler.class);
			for (CMXMLAttributeType xAttributeType : xPriceAttributeTypes.getAttributeType()) {
				fieldHdl.doAttributeTypeImport(GenericPropertyOwnerEnum.Price, xAttributeType);
			}
		}

		// The existing types are read once and passed down the whole recursion as a shared,
		// mutable cache. Every create or delete below also edits this list, so matches stay
		// current.
		KtyKeyObj ktyKey = getCommon().getKtyKey();
		List<AtyData> atyDataArr = getCommon().getDataProvider().getArticleTypes(ktyKey);

		// import root article types
		for (CMXMLArticleType xArticleType : xArticleTypes.getArticleType()) {
			// Root types get a null parent, so their stored parent key is left as it was.
			doArticleTypeImport(null, xArticleType, atyDataArr);
		}

	}

	/**
	 * Recursively imports an article type
	 * 
	 * @param parentAtyData
	 * @param xArticleType
	 * @param atyDataArr
	 * @throws ComoException
	 */
	private void doArticleTypeImport(final AtyData parentAtyData, CMXMLArticleType xArticleType, List<AtyData> atyDataArr) throws ComoException {
		String importName = xArticleType.getImportName();
		// The import name is the preferred key. When it is empty, the display name is used
		// instead, and the index handed to find changes with it.
		int importNameIdx = 5;
		if (StringTools.isEmpty(importName)) {
			importName = xArticleType.getName();
		    importNameIdx = 3;
		}
		AtyData currentAtyData = find(atyDataArr, importNameIdx, importName);
		AtyData atyData;

		if (currentAtyData != null) {
			// A matched record is copied, so the untouched original stays available for the
			// equality check and as the old value passed to updateArticleType.
			atyData = new AtyData(currentAtyData);
		} else {
			atyData = new AtyData();
			// A new record is bound to the current catalogue type. The import name is stored
			// whenever the XML gives one, even an empty one, because this check is against null
			// rather than emptiness.
			atyData.setAtyktykeyi(getCommon().getKtyData().getKtykeyi());
			if (xArticleType.getImportName() != null) {
				atyData.setAtyinac(xArticleType.getImportName());
			}
		}
		// A parent key is only ever set, never cleared. A matched type met as a child is
		// re-parented under the current type.
		if (parentAtyData != null)
			atyData.setAtyatykeyi(parentAtyData.getAtykeyi());
		atyData.setAtybezc(xArticleType.getName());

		// Deleting an unmatched type does nothing. A matched one is removed from storage and from
		// the cache.
		if (Boolean.TRUE.equals(xArticleType.isDeleted())) {
			if (currentAtyData != null) {
				getCommon().getDataModifier().deleteArticleType(atyData.createKeyObj());
				atyDataArr.remove(currentAtyData);
				logDelete("Article type", atyData.getAtybezc());
			}
		} else {
			if (currentAtyData == null) {
				getCommon().getDataModifier().createArticleType(atyData);
				atyDataArr.add(atyData);
				logCreate("Article type", atyData.getAtybezc());
			} else {
				// An update is written only when some field actually changed. assign then copies
				// the new values into the cached object, so later finds see them.
				if (!atyData.equals(currentAtyData)) {
					getCommon().getDataModifier().updateArticleType(atyData, currentAtyData);
					currentAtyData.assign(atyData);
					logUpdate("Article type", atyData.getAtybezc());
				}
			}
		}

		// Fields, assignments and children are imported only for types that are not deleted, so
		// children listed under a deleted type are ignored.
		if (!Boolean.TRUE.equals(xArticleType.isDeleted())) {
			// import article type fields
			if (xArticleType.getArticleFields() != null && xArticleType.getArticleFields().getUserFieldDefinition() != null) {
				final FieldLookUp fieldLookUp = getFieldLookUp(atyData.getAtykeyi(), FieldMasterTypeEnum.MASTER_ARTTYPE);
				final FieldHandler fieldHdl = getInstance(FieldHandler.class);
				fieldHdl.doUserFieldImport(fieldLookUp, new AflData(), xArticleType.getArticleFields().getUserFieldDefinition());
			}

			// import property type assignments
			CMXMLAssignments xPropertyTypeAssignments = xArticleType.getPropertyTypeAssignments();
			if (xPropertyTypeAssignments != null)
				for (CMXMLAssignment xPropertyTypeAssignment : xPropertyTypeAssignments.getAssignment()) {
				    doPropertyTypeAssignmentImport(atyData, xPropertyTypeAssignment);
				}

			CMXMLAssignments xAttributeTypeAssignments = xArticleType.getPriceAttributeTypeAssignments();
			if (xAttributeTypeAssignments != null)
				for (CMXMLAssignment xAttributeTypeAssignment : xAttributeTypeAssignments.getAssignment()) {
					final FieldHandler fieldHdl = getInstance(FieldHandler.class);
					fieldHdl.doAttributeTypeAssignmentImport(TypedKey.createKey(atyData.createKeyObj()), GenericPropertyOwnerEnum.Price,
							xAttributeTypeAssignment);
				}
	
			if (xArticleType.getChildren() != null)
				for (CMXMLArticleType xChildType : xArticleType.getChildren().getArticleType()) {
					// Children share the same cache and get this record as their parent.
					doArticleTypeImport(atyData, xChildType, atyDataArr);
				}
		}

	}

	/**
	 * Imports a property type assignment for an article type
	 *
	 * @param atyData
	 * @param xPropertyTypeAssignment
	 * @throws ComoException
	 */
	private void doPropertyTypeAssignmentImport(final AtyData atyData, final CMXMLAssignment xPropertyTypeAssignment) throws ComoException {
		// The property type is looked up by import name first (index 20). When the import name is
		// empty, the display name is used with index 6.
		int importNameIdx = 20;
		String importName = xPropertyTypeAssignment.getImportName();
		if (StringTools.isEmpty(importName)) {
			importNameIdx = 6;
			importName = xPropertyTypeAssignment.getName();
		}
		FtyData ftyData = find(getCommon().getFtyDataList(), importNameIdx, importName);
		// If a non-empty import name matched nothing, a second lookup by display name follows. For
		// example, import name "X" unmatched and name "Color" leads to find with index 6 and
		// "Color".
		if (ftyData==null && importNameIdx!=6) {
			importName = xPropertyTypeAssignment.getName();
			ftyData = find(getCommon().getFtyDataList(), 6, xPropertyTypeAssignment.getName());
		}
		// An unknown property type is skipped without creating, logging or throwing anything.
		if (ftyData != null) {

			FazData fazData = null;
			// A linear scan of the shared list looks for the pair of article type key and property
			// type key. Only the first match is used.
			for (FazData fazData2 : getCommon().getFazDataList()) {
				if (fazData2.getFazatykeyi() == atyData.getAtykeyi() && fazData2.getFazftykeyi() == ftyData.getFtykeyi()) {
					fazData=fazData2;
					break;
				}
			}

			// A null deleted flag counts as not deleted.
			if (xPropertyTypeAssignment.isDeleted() != null && xPropertyTypeAssignment.isDeleted()) {
				if (fazData != null) {
					// delete property type assignment
					getCommon().getDataModifier().deletePropertyTypeAssignment(new FazAtyFtyKeyObj(fazData));
					getCommon().getFazDataList().remove(fazData);
					logDelete("Article property type assignment", String.format("%s / %s", atyData.getAtybezc(), ftyData.getFtybezc()));
					// Clearing fazData makes the attribute updates below skip the removed
					// assignment.
					fazData = null;
				}
			} else {
				if (fazData == null) {
					// create property type assignment
					fazData = new FazData();
					fazData.setFazatykeyi(atyData.getAtykeyi());
					fazData.setFazftykeyi(ftyData.getFtykeyi());
					getCommon().getDataModifier().createPropertyTypeAssignment(fazData);
					getCommon().getFazDataList().add(fazData);
					logCreate("Article property type assignment", String.format("%s / %s", atyData.getAtybezc(), ftyData.getFtybezc()));
				}
			}

			if (fazData != null) {
				// The mandatory setting is always written, and an absent or false value both give
				// MANDATORY_NO. The other options keep their stored value when absent.
				if (xPropertyTypeAssignment.isMandatory() != null && xPropertyTypeAssignment.isMandatory()) {
					fazData.setFazmans(FazMandatoryAttributeEnum.MANDATORY_YES.value);
				} else {
					fazData.setFazmans(FazMandatoryAttributeEnum.MANDATORY_NO.value);
				}
				if (xPropertyTypeAssignment.isEditable() != null) {
					// Each option that is present sets or clears one bit in the flag word and
					// leaves the other bits untouched.
					fazData.setFazflgi(xPropertyTypeAssignment.isEditable() ? LagoFieldFlags.EDITABLE.setFlag(fazData.getFazflgi())
							: LagoFieldFlags.EDITABLE.removeFlag(fazData.getFazflgi()));
				}
				if (xPropertyTypeAssignment.isManualInput() != null) {
					fazData.setFazflgi(xPropertyTypeAssignment.isManualInput() ? LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.setFlag(fazData.getFazflgi())
							: LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.removeFlag(fazData.getFazflgi()));
				}
				if (xPropertyTypeAssignment.isMultipleValues() != null) {
					fazData.setFazflgi(xPropertyTypeAssignment.isMultipleValues() ? LagoFieldFlags.MULTIPLE_MENU_VALUES.setFlag(fazData.getFazflgi())
							: LagoFieldFlags.MULTIPLE_MENU_VALUES.removeFlag(fazData.getFazflgi()));
				}
				// The five flag fields are copied only when present.
				if (xPropertyTypeAssignment.getFlagField1() != null) {
					fazData.setFazfg1s(xPropertyTypeAssignment.getFlagField1());
				}
				if (xPropertyTypeAssignment.getFlagField2() != null) {
					fazData.setFazfg2s(xPropertyTypeAssignment.getFlagField2());
				}
				if (xPropertyTypeAssignment.getFlagField3() != null) {
					fazData.setFazfg3s(xPropertyTypeAssignment.getFlagField3());
				}
				if (xPropertyTypeAssignment.getFlagField4() != null) {
					fazData.setFazfg4s(xPropertyTypeAssignment.getFlagField4());
				}
				if (xPropertyTypeAssignment.getFlagField5() != null) {
					fazData.setFazfg5s(xPropertyTypeAssignment.getFlagField5());
				}
				if (xPropertyTypeAssignment.getOrderNumber() != null) {
					// The order number is applied only if the data modifier allows it for this
					// article type and property type pair. Otherwise it stays unchanged and a
					// message is logged instead of failing.
					if (getCommon().getDataModifier().maySetOrderNumber(new AtyKeyObj(fazData.getFazatykeyi()), new FtyKeyObj(fazData.getFazftykeyi()), xPropertyTypeAssignment.getOrderNumber())) {
						fazData.setFaznums(xPropertyTypeAssignment.getOrderNumber());						
					} else {
						getCommon().getLogger().logMessage(String.format("Article %d property %d assignment order number %d may not be set while it is already used by another assignment.", fazData.getFazatykeyi(), fazData.getFazftykeyi(), xPropertyTypeAssignment.getOrderNumber()), "Article property type assignment");
					}
				}


				// This update is issued even when nothing changed, including right after a create.
				getCommon().getDataModifier().updatePropertyTypeAssignment(fazData);

				//read default menu from Preset field
				String mniPresetVal = xPropertyTypeAssignment.getMenuPreset();
				// The preset is resolved against the items of the menu referenced by the property
				// type. The first item whose content equals the preset wins, and with no match the
				// menu item key keeps its current value.
				List<MniData> mniDatasForFty = getCommon().getDataProvider().getMenuItems(new MnuKeyObj(ftyData.getFtymnukeys()));
				MniData mniData = mniDatasForFty.stream().filter(m -> m.getMniinhc().equals(mniPresetVal)).findFirst().orElse(null);
				if (mniData != null) {
					fazData.setFazmnikeyi(mniData.getMnikeyi());
					// A second update is made only when a preset item was found.
					getCommon().getDataModifier().updatePropertyTypeAssignment(fazData);
				}
			}

		}
	}
}
