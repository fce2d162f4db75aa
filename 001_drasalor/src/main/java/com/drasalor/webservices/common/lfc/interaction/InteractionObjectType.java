/*
 * Gives every interaction object kind a fixed int code, from 0 to 73 in declaration order, and
 * maps a code back to its constant. The codes live in the value field rather than in ordinal(), so
 * a new constant needs its own unused number.
 */
package com.drasalor.webservices.common.lfc.interaction;

public enum InteractionObjectType {

	SHOP_ASSIGNMENT_RULES(0), CATALOG_VARIANT(1), CATALOG(2), UNIQUE_FIELDS(3), SHOP(4), ASSET(5), WOB_JOB(6), ELEMENT(7), ARTICLE(8), DOCUMENT_PROOF(9), DOCUMENT(10), FAILED_ASSET_IMPORT(11), SIMPLE_TRANSFER_CFG(
			12), USER_FIELD(13), LAYOUT_EDITOR(14), ASSEMBLY(15), PRICE(16), KEYWORD(17), TRANSLATION(18), LANGUAGE(19), VARIANTTYPE(20), AFL(21), EDIT_FIELD_AND_LOCALIZATION(22), CATALOG_VARIANTS_VIEW(
					23), ARTICLE_TYPE(24), PROPERTY_CATEGORY(25), PREFERENCES(26), ELEMENT_TYPE(27), ASSET_ORDER(28), SEASON(29), SQUINCH(30), PDF_CREATION(31), ADVERTISING_CIRCLE(32), COMPONENT_PICKUP_DLG(
							33), ASSET_TYPE(34), COMPONENT(35), ASSET_ORDER_VIEW(36), DOC_SYNCHRONIZATION(37), XML_EXPORT_DLG(38), CATVAR_PDF_CREATION(39), MENU_TYPE(40), DEPARTMENT(41), REPORT_DLG(
									42), COPY_SEARCHFOLDERS_DLG(43), ROOT_HIERARCHY_CREATION(44), ART_ASSIGNED_PROPERTY(45), SQUINCH_JOB_CREATION(46), HISTORY_CONFIGURATION(47), VARIANTTYPE_SELECTION(
											48), RULES_EDIT(49), STD_IMPORT_CFG(50), STD_EXPORT_CFG(51), XML_EXPORT_CFG(52), PROPERTY_SORT(53), HISTORY_VIEW(54), PAGINA_VERSION(55), VAR_TYPE_FIELD_VALUES(
													56), UPDATE_LOGO_CMPS_DIALOG(57), ASSET_SEARCH_PANEL(58), PROJECT_TYPE(59), VARIANT_TO_VARIANTTYPE_ASSIGNMENT(60), AUTO_JOB_SETTINGS(61), DLG_EXP_MAIN_FRAME(
															62), SCRIPT_VIEW(63), TEST_IF_VIEW(64), LAYOUT_PRINT_SETTINGS(65), MASTER_DATA_IMPORT_CFG(66), COMPONENT_CREATION_DLG(67), CORRECTION_DLG(
																	68), IMAGE_ORDER_IMPORT_CFG(69), CHANNEL(70), UI_THEME(71),FINANCIAL_STICKER_MODEL(72), UIC_VIEW(73);

	public final int value;

	private InteractionObjectType(int value) {
		this.value = value;
	}

	/**
	 * The array is cached on first use because values() returns a fresh copy of the array on each
	 * call.
	 */
	private static InteractionObjectType[] enums = null;

	/**
	 * This is a linear scan over the cached array: getEnum(8) returns ARTICLE, while an unknown
	 * code such as 74 or -1 returns null instead of throwing.
	 */
	public static InteractionObjectType getEnum(int value) {

		if (null == enums) {

			enums = values();
		}

		for (int i = 0; i < enums.length; i++) {

			if (enums[i].value == value) {

				return enums[i];
			}
		}
		return null;
	}
}
