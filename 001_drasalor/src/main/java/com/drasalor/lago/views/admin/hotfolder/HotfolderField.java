/*
 * Lists the hotfolder properties for the admin views. Each constant pairs a property id string
 * with the resource id of its label and with length limits, all read back through the IAdminField
 * getters. The constants up to DO_NOT_USE follow the hotfolder list columns and mostly take their
 * labels from the list's column-name resources. The remaining constants cover visibility,
 * workgroup, hierarchy and update settings. Every constant passes null for both length limits.
 */
package com.drasalor.lago.views.admin.hotfolder;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.HotFolderEditResId;
import com.drasalor.lago.resources.enums.HotfolderListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum HotfolderField implements IAdminField {
	FOLDER("folder", HotfolderListResId.ColumnNames_0, null, null),
	SUBFOLDER("subfolder", HotfolderListResId.ColumnNames_1, null, null),
	COPY("copy", HotfolderListResId.ColumnNames_2, null, null),
	STATUS("status", HotfolderListResId.ColumnNames_3, null, null),
	LAYOUT("layout", HotfolderListResId.ColumnNames_4, null, null),
	PLACHEHOLDER("placeholder", HotfolderListResId.ColumnNames_5, null, null),
	COLOR_CORRECTED("colorCorrected", HotfolderListResId.ColumnNames_6, null, null),
	ASSET_TYPE("assetType", HotfolderListResId.ColumnNames_7, null, null),
	FIELD1("field1", HotfolderListResId.ColumnNames_8, null, null),
	FIELD2("field2", HotfolderListResId.ColumnNames_9, null, null),
	FIELD3("field3", HotfolderListResId.ColumnNames_10, null, null),
	FIELD4("field4", HotfolderListResId.ColumnNames_11, null, null),
	FIELD5("field5", HotfolderListResId.ColumnNames_12, null, null),
	FIELD6("field6", HotfolderListResId.ColumnNames_13, null, null),
	FIELD7("field7", HotfolderListResId.ColumnNames_14, null, null),
	FIELD8("field8", HotfolderListResId.ColumnNames_15, null, null),
	FIELD9("field9", HotfolderListResId.ColumnNames_16, null, null),
	FIELD10("field10", HotfolderListResId.ColumnNames_17, null, null),
	/**
	 * ColumnNames_18 is not used; instead the print and internet flags are two separate
	 * properties, each labelled from the edit-dialog resources.
	 */
	PRINT_COMPONENT("printComponet", HotFolderEditResId.HotfolderControlDataController_PrintComponentFlag, null, null),
	INTERNET_COMPONENT("internetComponet", HotFolderEditResId.HotfolderControlDataController_InternetComponentFlag,
			null, null),
	TEMPLATE("template", HotfolderListResId.ColumnNames_19, null, null),
	CATEGORY("category", HotfolderListResId.ColumnNames_20, null, null),
	/**
	 * Labelled with the same Local text that the data loader shows for local components;
	 * ColumnNames_21 is not used.
	 */
	GLOBAL_LOCAL("golbalLocal", HotFolderEditResId.HotfolderControlDataController_Local, null, null),
	/**
	 * The ten starred field properties take ColumnNames_22 through ColumnNames_31 in order, just
	 * after the skipped ColumnNames_21.
	 */
	FIELD1_STAR("field1*", HotfolderListResId.ColumnNames_22, null, null),
	FIELD2_STAR("field2*", HotfolderListResId.ColumnNames_23, null, null),
	FIELD3_STAR("field3*", HotfolderListResId.ColumnNames_24, null, null),
	FIELD4_STAR("field4*", HotfolderListResId.ColumnNames_25, null, null),
	FIELD5_STAR("field5*", HotfolderListResId.ColumnNames_26, null, null),
	FIELD6_STAR("field6*", HotfolderListResId.ColumnNames_27, null, null),
	FIELD7_STAR("field7*", HotfolderListResId.ColumnNames_28, null, null),
	FIELD8_STAR("field8*", HotfolderListResId.ColumnNames_29, null, null),
	FIELD9_STAR("field9*", HotfolderListResId.ColumnNames_30, null, null),
	FIELD10_STAR("field10*", HotfolderListResId.ColumnNames_31, null, null),
	FILENAME("filename", HotfolderListResId.ColumnNames_32, null, null),
	WORKFLOW("workflow", HotfolderListResId.ColumnNames_33, null, null),
	CLUSTERS("clusters", HotfolderListResId.ColumnNames_34, null, null),
	PROJECT("project", HotfolderListResId.ColumnNames_35, null, null),
	COMPONENT_STATUS("componentStatus", HotfolderListResId.ColumnNames_36, null, null),
	LOGICALLY_DELETED("locallyDeleted", HotfolderListResId.ColumnNames_37, null, null),
	DO_NOT_USE("doNotUse", HotfolderListResId.ColumnNames_38, null, null),

	/**
	 * Properties from here on have no list column of their own; they describe visibility,
	 * workgroup assignments, the hierarchy tab and the update options.
	 */
	VISIBLE_FOR_ALL("visibleForAll", HotFolderEditResId.HotfolderPropertyDataController_visibleForAll, null, null),
	WORKGROUP_ASSIGNMENTS_FOR_VISIBILITY("workgroupVisibility",
			CommonStringsResId.CommonStrings_assignedWorkgroupsForVisibility, null, null),
	WORKGROUP_ASSIGNMENTS_FOR_EDITABILITY("workgroupEditability",
			CommonStringsResId.CommonStrings_assignedWorkgroupsForEditablity, null, null),
	ASSET_HIERARCHY("assetHierarchy", HotFolderEditResId.MainPanel_HierarchyTabLabel, null, null),
	UPDATE_BY_FILENAME("updateByFilename", HotFolderEditResId.HotfolderControlDataController_UpdateByFilename, null,
			null),
	UPDATE_ONLY_ASSET_TYPE("updateOnlyInSelectedAssetType",
			HotFolderEditResId.HotfolderControlDataController_UpdateOnlyInSelectedMediatype, null, null),
	/**
	 * The UPDATE_ constants reuse the label ids of the matching list columns, for example
	 * ColumnNames_33 for both WORKFLOW and UPDATE_WORKFLOW, so each pair shares its display text.
	 */
	UPDATE_WORKFLOW("updateWorkflow", HotfolderListResId.ColumnNames_33, null, null),
	UPDATE_STATUS("updateStatus", HotfolderListResId.ColumnNames_3, null, null),
	UPDATE_LAYOUT("updateLayout", HotfolderListResId.ColumnNames_4, null, null),
	UPDATE_PLACHEHOLDER("updatePlaceholder", HotfolderListResId.ColumnNames_5, null, null),
	UPDATE_COLOR_CORRECTED("updateColorCorrected", HotfolderListResId.ColumnNames_6, null, null),
	UPDATE_DO_NOT_USE("updateDoNotUse", HotfolderListResId.ColumnNames_38, null, null),
	UPDATE_LOGICALLY_DELETED("updateLocallyDeleted", HotfolderListResId.ColumnNames_37, null, null);

	/**
	 * Returned verbatim by getPropertyId, so each string must stay exactly as written here.
	 */
	private final String propId;
	private final BlockTextId resId;
	/**
	 * Boxed so that a limit can be left unset; each constant above passes null for both limits.
	 */
	private final Integer maxLength;
	private final Integer minLength;

	private HotfolderField(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
		this.propId = propId;
		this.resId = resId;
		this.maxLength = maxLength;
		this.minLength = minLength;
	}

	@Override
	public String getPropertyId() {
		return propId;
	}

	@Override
	public BlockTextId getResId() {
		return resId;
	}

	@Override
	public Integer getMaxLength() {
		return maxLength;
	}

	@Override
	public Integer getMinLength() {
		return minLength;
	}

}
