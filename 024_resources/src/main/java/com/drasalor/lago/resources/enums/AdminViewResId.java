/*
 * Enum of text ids for an administration resource block, bound through @CMResource to an XML file
 * and block id 11232. Its constants carry @CMText ids 1 to 168 in declaration order, grouped
 * loosely by name prefix. getId reads a constant's own id back through reflection on its field and
 * packs it with the block id into one int. The block id sits in the upper 16 bits and the text id
 * in the lower 16, so texts of different blocks never share a number as long as each text id stays
 * below 65536.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/AdminViewRes.xml", id = 11232)
public enum AdminViewResId implements BlockTextId {

	/**
	 * Text id 1; getId gives 11232 * 65536 + 1 = 736100353, hex 0x2BE00001.
	 */
	@CMText( id = 1 )
	AllDepartments,
	@CMText( id = 2 )
	ArticleTypePriceUserField,
	@CMText( id = 3 )
	ArticleTypeUserField,
	@CMText( id = 4 )
	ArticleType_Aspect,
	@CMText( id = 5 )
	ArticleType_ImportKeyInUse,
	@CMText( id = 6 )
	ArticleType_NameConflict,
	@CMText( id = 7 )
	AssetFieldDef_UserField,
	@CMText( id = 8 )
	AssetOrderFieldDef_UserField,
	@CMText( id = 9 )
	AssetOrderTypeInUse,
	/**
	 * The ids run on without gaps, one per constant: AssetOrderTypeInUse is 9, so getId gives
	 * 736100361.
	 */
	@CMText( id = 10 )
	AssetOrderTypes,
	@CMText( id = 11 )
	AssetOrders,
	@CMText( id = 12 )
	AssetProcessor,
	@CMText( id = 13 )
	AssetTypeProperties,
	@CMText( id = 14 )
	AssetTypeUserFields,
	@CMText( id = 15 )
	AssetType_RecalculateFPO,
	@CMText( id = 16 )
	AssetType_RecalculateFRO_PREVIEW,
	@CMText( id = 17 )
	AssetType_RecalculatePreview,
	/**
	 * The asset-type texts run from AssetTypeProperties (13) to AssetTypes (18).
	 */
	@CMText( id = 18 )
	AssetTypes,
	@CMText( id = 19 )
	Assets,
	@CMText( id = 20 )
	AuthorityType_Label,
	@CMText( id = 21 )
	AutoJobSettingsTitle,
	@CMText( id = 22 )
	AutoJobSettings_ConfirmDeleteMsg,
	@CMText( id = 23 )
	Category_ConfirmDeleteMsg,
	@CMText( id = 24 )
	Category_NameConflict,
	@CMText( id = 25 )
	Channel_InUse,
	@CMText( id = 26 )
	DeleteAssetOrderTypeQuestion,
	@CMText( id = 27 )
	Departments,
	@CMText( id = 28 )
	DepartmentsProperties,
	@CMText( id = 29 )
	DownloadList,
	@CMText( id = 30 )
	EXTERNAL_KEY,
	@CMText( id = 31 )
	ElementTypeFields,
	@CMText( id = 32 )
	ElementTypeProperties,
	@CMText( id = 33 )
	ElementTypes,
	@CMText( id = 34 )
	Export,
	@CMText( id = 35 )
	ExportFormatNode,
	/**
	 * The FieldDef_ texts take ids 36 to 42.
	 */
	@CMText( id = 36 )
	FieldDef_ConfirmDeleteMsg,
	@CMText( id = 37 )
	FieldDef_DeleteIncludingValues,
	@CMText( id = 38 )
	FieldDef_FieldNumber,
	@CMText( id = 39 )
	FieldDef_ManuallyEnteredMenuValues,
	@CMText( id = 40 )
	FieldDef_MultipleMenuValues,
	@CMText( id = 41 )
	FieldDef_UserField,
	@CMText( id = 42 )
	FieldDef_UserFields,
	@CMText( id = 43 )
	History_CreateTrigger,
	@CMText( id = 44 )
	HotfolderConfig,
	@CMText( id = 45 )
	HotfolderConfiguration,
	@CMText( id = 46 )
	ImportExportConfigurations,
	@CMText( id = 47 )
	LabelHistoryViews,
	/**
	 * The Label_ texts run from Label_ClusterFilter (48) to Label_volumes (93); LabelHistoryViews
	 * just before them has 47.
	 */
	@CMText( id = 48 )
	Label_ClusterFilter,
	@CMText( id = 49 )
	Label_ColumnFilter,
	@CMText( id = 50 )
	Label_InterfaceConfig,
	@CMText( id = 51 )
	Label_SearchItem,
	@CMText( id = 52 )
	Label_aezFields,
	@CMText( id = 53 )
	Label_calculators,
	@CMText( id = 54 )
	Label_categories,
	@CMText( id = 55 )
	Label_centralConfiguration,
	@CMText( id = 56 )
	Label_centralConfigurationSection,
	@CMText( id = 57 )
	Label_channelproperties,
	@CMText( id = 58 )
	Label_channels,
	@CMText( id = 59 )
	Label_cluster,
	/**
	 * Label_clusters has id 60, hex 0x3C, so getId gives 0x2BE0003C, which is 736100412.
	 */
	@CMText( id = 60 )
	Label_clusters,
	@CMText( id = 61 )
	Label_history,
	@CMText( id = 62 )
	Label_history_ImpExp,
	@CMText( id = 63 )
	Label_icon,
	@CMText( id = 64 )
	Label_import_export,
	@CMText( id = 65 )
	Label_lfs_administration,
	@CMText( id = 66 )
	Label_permissions_workflow,
	@CMText( id = 67 )
	Label_personalization,
	@CMText( id = 68 )
	Label_placement_rule_folders,
	@CMText( id = 69 )
	Label_placement_rules,
	@CMText( id = 70 )
	Label_placement_rules_for_assets,
	@CMText( id = 71 )
	Label_placement_rules_for_components,
	@CMText( id = 72 )
	Label_product_project,
	@CMText( id = 73 )
	Label_projectfields,
	@CMText( id = 74 )
	Label_projectproperties,
	/**
	 * Text id 75 becomes 736100352 + 75 = 736100427.
	 */
	@CMText( id = 75 )
	Label_projects,
	@CMText( id = 76 )
	Label_projectvariantfields,
	@CMText( id = 77 )
	Label_projectvariantproperties,
	@CMText( id = 78 )
	Label_projectvariants,
	@CMText( id = 79 )
	Label_projectvarianttypeproperties,
	@CMText( id = 80 )
	Label_rasterfields,
	@CMText( id = 81 )
	Label_reporting_analysis,
	@CMText( id = 82 )
	Label_rules_for_element_layouts,
	@CMText( id = 83 )
	Label_servlet,
	@CMText( id = 84 )
	Label_servlets,
	@CMText( id = 85 )
	Label_shopfields,
	@CMText( id = 86 )
	Label_statuses,
	@CMText( id = 87 )
	Label_storeproperties,
	@CMText( id = 88 )
	Label_system_configuration,
	@CMText( id = 89 )
	Label_task_definitions,
	@CMText( id = 90 )
	Label_timeplans,
	@CMText( id = 91 )
	Label_userRole,
	@CMText( id = 92 )
	Label_verifications,
	@CMText( id = 93 )
	Label_volumes,
	@CMText( id = 94 )
	Language_ConfirmDeleteMsg,
	@CMText( id = 95 )
	LinkCategory_ConfirmDeleteMsg,
	/**
	 * MENUS (96) comes before MenuItems (97), so ids follow the declaration order, not any sort of
	 * the names.
	 */
	@CMText( id = 96 )
	MENUS,
	@CMText( id = 97 )
	MenuItems,
	@CMText( id = 98 )
	NameNotAllowed,
	@CMText( id = 99 )
	PHOTO_STUDIOS,
	@CMText( id = 100 )
	Personalization_reset_icon,
	@CMText( id = 101 )
	Personalization_upload_icon,
	@CMText( id = 102 )
	Photostudio,
	@CMText( id = 103 )
	PrintingPlantDefinitionsNode,
	@CMText( id = 104 )
	ProjectType_Assignment_Conflict,
	@CMText( id = 105 )
	ProjectType_ConfirmDeleteMsg,
	@CMText( id = 106 )
	ProjectType_InUse,
	@CMText( id = 107 )
	ProjectType_NameConflict,
	@CMText( id = 108 )
	ProjectVariantField,
	@CMText( id = 109 )
	ProjectVariantTypeField,
	@CMText( id = 110 )
	ProjectVariantTypeFields,
	@CMText( id = 111 )
	ProjectVariantTypes,
	@CMText( id = 112 )
	PropertyTypeUserField,
	@CMText( id = 113 )
	ResetHistoryUserConfiguration,
	@CMText( id = 114 )
	SUPPLIERS,
	@CMText( id = 115 )
	SUPPLIERS_GROUP_NODE,
	@CMText( id = 116 )
	SaveHistorySearch,
	@CMText( id = 117 )
	Servlet,
	@CMText( id = 118 )
	Task,
	@CMText( id = 119 )
	TaskChains,
	@CMText( id = 120 )
	Translation_ConfirmDeleteMsg,
	@CMText( id = 121 )
	TranslationsView,
	@CMText( id = 122 )
	TreatmentTypeField,
	@CMText( id = 123 )
	Uic_ConfirmDeleteMsg,
	@CMText( id = 124 )
	Uic_Name,
	@CMText( id = 125 )
	Uic_NameConflict,
	/**
	 * The UserRole_ texts take ids 126 to 132.
	 */
	@CMText( id = 126 )
	UserRole_ConfirmDeleteMsg,
	@CMText( id = 127 )
	UserRole_DeleteOnlyOne,
	@CMText( id = 128 )
	UserRole_EmptyUsers,
	@CMText( id = 129 )
	UserRole_LabelRights,
	@CMText( id = 130 )
	UserRole_LabelUsers,
	@CMText( id = 131 )
	UserRole_Name,
	@CMText( id = 132 )
	UserRole_NameConflict,
	@CMText( id = 133 )
	UserToRole_Overview,
	/**
	 * The User_ texts run from User_Address (134) to User_systemUser (157).
	 */
	@CMText( id = 134 )
	User_Address,
	@CMText( id = 135 )
	User_AssignProjTypeToLastAdminUserForbidden,
	@CMText( id = 136 )
	User_Clusters,
	@CMText( id = 137 )
	User_ConfirmDeleteMsg,
	@CMText( id = 138 )
	User_CreateWithoutClusterNotPossible,
	@CMText( id = 139 )
	User_DeleteForbiddenDueToClusterAssignments,
	@CMText( id = 140 )
	User_DeleteForbiddenDueToProjectTypeAssignments,
	@CMText( id = 141 )
	User_FullName,
	@CMText( id = 142 )
	User_Locked,
	@CMText( id = 143 )
	User_NameConflict,
	@CMText( id = 144 )
	User_Notes,
	@CMText( id = 145 )
	User_PasswordRepeat,
	@CMText( id = 146 )
	User_PasswordRepeatWrong,
	@CMText( id = 147 )
	User_Phone,
	@CMText( id = 148 )
	User_ProjectTypes,
	@CMText( id = 149 )
	User_Roles,
	@CMText( id = 150 )
	User_UserLastLogin,
	@CMText( id = 151 )
	User_UserName,
	@CMText( id = 152 )
	User_UserNameInvalidChars,
	@CMText( id = 153 )
	User_UserNameTooLong,
	@CMText( id = 154 )
	User_UserNameTooShort,
	@CMText( id = 155 )
	User_Workgroups,
	@CMText( id = 156 )
	User_Worktime,
	@CMText( id = 157 )
	User_systemUser,
	@CMText( id = 158 )
	WorkgroupIconFileTooLarge,
	@CMText( id = 159 )
	WorkgroupIconFileWrongFormat,
	/**
	 * The Workgroup_ texts take ids 160 to 166; the two WorkgroupIcon texts before them have 158
	 * and 159.
	 */
	@CMText( id = 160 )
	Workgroup_ConfirmDeleteMsg,
	@CMText( id = 161 )
	Workgroup_MainWorkgroup,
	@CMText( id = 162 )
	Workgroup_NameConflict,
	@CMText( id = 163 )
	Workgroup_UISets,
	@CMText( id = 164 )
	Workgroup_WorkgroupName,
	@CMText( id = 165 )
	Workgroup_reset_icon,
	@CMText( id = 166 )
	Workgroup_upload_icon,
	@CMText( id = 167 )
	Workplan_ConfirmDeleteMsg,
	/**
	 * The highest text id, 168, hex 0xA8, gives 0x2BE000A8, which is 736100520; a new constant
	 * here would take 169.
	 */
	@CMText( id = 168 )
	Workplan_NameConflict,
	;

	static {
		// Runs once, at class initialization, after all constants exist.
		CMResourceMgr.getInstance().init(AdminViewResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			// The lookup goes by the constant's name, so a renamed constant still finds its own
			// annotation.
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			// On failure only a log entry is written; id stays 0 and getId returns the bare block
			// value 736100352.
			Logger.APPLICATION.log(e);
		}
		// The masking keeps only the low 16 bits of the text id, so the block id in the upper half
		// is never disturbed; the literal 11232 is the same block id as in the annotation.
		return (11232 << 16) | (id & 0xFFFF);
	}
}
