package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block id 236 is 0xec, the value getId shifts into the upper 16 bits. Changing one without the
 * other makes getId results name a different block than this annotation.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ShopRes.xml", id = 236)
public enum ShopResId implements BlockTextId {

	// ID offset: 0xec0000 + x

	/**
	 * Name:
	 * <p>
	 * (LanguageField.shops.label.name.text)
	 */
	@CMText (id = 1)
	NameField,

	/**
	 * Selected shops:
	 * <p>
	 * (AssignCatalogVariantsField.shops.label.name.text)
	 */
	@CMText (id = 2)
	CatalogVariantsField,

	/**
	 * Valid from:
	 * <p>
	 * (DateField.shops.label.validFrom.text)
	 */
	@CMText (id = 3)
	ValidFromField,

	/**
	 * Valid to:
	 * <p>
	 * (DateField.shops.label.validTo.text)
	 */
	@CMText (id = 4)
	ValidToField,

	/**
	 * Status:
	 * <p>
	 * (EnumField.shops.label.status.text)
	 */
	@CMText (id = 5)
	StatusField,

	/**
	 * Selected shop types:
	 * <p>
	 * (AssignCatalogVariantTypesField.shops.label.name.text)
	 */
	@CMText (id = 6)
	CatalogVariantTypesField,

	/**
	 * shop name must be unique
	 * <p>
	 * (CatalogVariantsValidationConstraint"catalogVariants"name.language.text)
	 */
	@CMText (id = 7)
	Err_Uniqueness,

	/**
	 * Shop type:
	 * <p>
	 * (AssignCatalogVariantTypesField.shops.label.name.text)
	 */
	@CMText (id = 8)
	TypeField,

	/**
	 * Applicable to all shops of same shop type
	 * <p>
	 * (CheckboxField.shops.option.sameTypes.text)
	 */
	@CMText (id = 9)
	CbSameTypes,

	/**
	 * Populate user-defined fields for this shop to linked shops
	 * <p>
	 * (CheckboxField.shops.option.propagateUserfields.text)
	 */
	@CMText (id = 10)
	CbPropagateUserfields,

	/**
	 * Number
	 * <p>
	 * (StringField.shops.label.number.text)
	 */
	@CMText (id = 11)
	NumberField,

	/**
	 * Synchronize data to linked shops
	 * <p>
	 * (fieldId: SHOP_SYNCHRONIZE_SHOP_DATA_TO_LINKED_SHOPS)
	 */
	@CMText (id = 12)
	SynchronizeShopDataToLinkedShops,

	/**
	 * Shop Group Key
	 * <p>
	 * (StringField.shops.label.shopGroupKey.text)
	 */
	@CMText (id = 13)
	ShopGroupKey,

	/**
	 * Shop properties
	 * <p>
	 * (ShopergroupProperFragment.selectedvalues.label.text)
	 */
	@CMText (id = 14)
	ShopLinkingSetting_Properties,

	/**
	 * Shop Assignment
	 * <p>
	 * (ShopergroupProperFragment.contentElementAssignment.label)
	 */
	@CMText (id = 15)
	ShopLinkingSetting_Assignment,

	/**
	 * Linked Shops
	 * <p>
	 * (ShopergroupProperFragment.linkedShops.label)
	 */
	@CMText (id = 16)
	Linked_Shops,

	/**
	 * Settings:
	 * <p>
	 * (fieldId: SHOPERGROUP_SELECTEDVALUES)
	 */
	@CMText (id = 17)
	Shops_Settings,

	/**
	 * Manual synchronization of shop data to linked shops
	 */
	@CMText (id = 18)
	SynchronizeShopDataToLinkedShopsManual,

	/**
	 * Manual
	 * <p>
	 * (ShopergroupProperFragment.rb.manual.caption)
	 */
	@CMText (id = 20)
	Manual,

	/**
	 * Automatic
	 * <p>
	 * (ShopergroupProperFragment.rb.automatic.caption)
	 */
	@CMText (id = 21)
	Automatic,

	/**
	 * Shops
	 * <p>
	 * (ShopergroupProperFragment.multiselectPanel.shopsTitle.name)
	 */
	@CMText (id = 22)
	Shops,

	/**
	 * Shop Rules
	 * <p>
	 * (ShopergroupProperFragment.multiselectPanel.shopRulesTitle.name)
	 */
	@CMText (id = 23)
	ShopRules,

	/**
	 * New Shop Rule
	 * <p>
	 * (ShopergroupProperFragment.multiselectPanel.newShopRule.name)
	 */
	@CMText (id = 24)
	NewShopRule,

	/**
	 * The maximum number of shop rules for the ware catalogue is %s.
	 * <p>
	 * (ShopergroupProperFragment.msg.maxAmountOfAssignmentRulesReached.text)
	 */
	@CMText (id = 25)
	PIM_maxAmountOfAssignmentRules,

	/**
	 * Shop Functions
	 * <p>
	 * (ShopergroupProperFragment.multiselectPanel.selectionToolbarName.label)
	 */
	@CMText (id = 26)
	ShopFunctions,

	/**
	 * Move down (selected shops that belong together will be moved down together)
	 * <p>
	 * (ShopergroupProperFragment.multiselectPanel.moveDownNameTooltip.label)
	 */
	@CMText (id = 27)
	MoveShopsDownToolTip,

	/**
	 * Move up (selected shops that belong together will be moved up together)
	 * <p>
	 * (ShopergroupProperFragment.multiselectPanel.moveUpNameTooltip.label)
	 */
	@CMText (id = 28)
	MoveShopsUpToolTip,

	/**
	 * At the new level (within the selected shop) you may add those shops you intend to link or move.
	 * <p>
	 * (ShopergroupProperFragment.multiselectPanel.linkShops.dialogHint.text)
	 */
	@CMText (id = 29)
	MoveLinkShopsDialogHint,

	/**
	 * Link shops
	 * <p>
	 * (ShopergroupProperFragment.multiselectPanel.moveLinkText.text)
	 */
	@CMText (id = 30)
	MoveShopText,

	/**
	 * Link shops
	 * <p>
	 * (ShopergroupProperFragment.multiselectPanel.linkShop.dialogHint.text)
	 */
	@CMText (id = 31)
	LinkShopText,

	/**
	 * Synchronise shop data in shops (after synchronisation, the data will be overwritten in all shops of this layer)
	 * <p>
	 * (ShopergroupProperFragment.multiselectPanel.helpTextSync.text)
	 */
	@CMText (id = 32)
	SyncShopDataText,

	/**
	 * Synchronise shop data in shops and synchronise element assignments to shops
	 * <p>
	 * (ShopergroupProperFragment.multiselectPanel.helpTextSync.text)
	 */
	@CMText (id = 33)
	SyncElementAssignmentsText,

	/**
	 * The shop name „%s“ already exists in the target system! Please choose another shop name.‬‬‬
	 * <p>
	 * (ShopergroupProperFragment.multiselectPanel.dialogShopNameUnique.exceptionMessage)
	 */
	@CMText (id = 34)
	MoveShopNameAlreadyExistsMessage,

	/**
	 * shopAssignmentLinkingErrorDialog@ShopergroupProperFragment
	 * <p>
	 * Dialog_Error_Message
	 */
	@CMText (id = 35)
	LinkShopVariantsError,

	/**
	 * shopAssignmentMovingErrorDialog@ShopergroupProperFragment
	 * <p>
	 * Dialog_Error_Message
	 */
	@CMText (id = 36)
	MoveShopVariantsError,

	/**
	 * Unlink shops
	 * <p>
	 * (ShopergroupProperFragment.shopsListEdit.ladeUnknown.toolTip)
	 */
	@CMText (id = 37)
	UnlinkShopsToolTip,

	/**
	 * Should the selected shop be unlinked?
	 * <p>
	 * (ShopergroupProperFragment.confirmation.shopUnlinkingConfirmation.text)
	 */
	@CMText (id = 38)
	UnlinkShopsQuestion,

	/**
	 * Selected shops will be removed from the linked shops. Elements and assignments will also be deleted.
	 * <p>
	 * (ShopergroupProperFragment.confirmation.shopUnlinkingConfirmation.text)
	 */
	@CMText (id = 39)
	UnlinkShopsWillBeUnlinked,

	/**
	 * Should elements and assignments be removed from the shops‘ table? 
	 * The elements will not be removed from the shops (assignment to shops).
	 * <p>
	 * (ShopergroupProperFragment.onCancelChanges.dialog.message.text)
	 */
	@CMText (id = 40)
	MoveCleanupQuestion,

	/*
	 * Explanation:
	 */
	@CMText (id = 41)
	DescriptionField,

	/**
	 * No inactive shop to be activated found!
	 * <p>
	 * (ShopPanel.dialog.activateShop.noShopSelectedMsg.text)
	 */
	@CMText (id = 42)
	NoShopToActivate,

	/**
	 * No active shop to be deactivated found!
	 * <p>
	 * (ShopPanel.dialog.deactivateShop.noShopSelectedMsg.text)
	 */
	@CMText (id = 43)
	NoShopToDeactivate,

	/**
	 * There are content assignments to elements. Please resolve the conflict.
	 * <p>
	 * Move shop to a new shop level whose variant shows a meaningful content assignment. Delete or copy elements assigned to the level of the shop you just moved.
	 * (ShopPanel.dialog.shopMove.assignmentsExists)
	 */
	@CMText (id = 44)
	ShopAssignmentedMovedQuestion,

	/**
	 * Delete elements as well?
	 * <p>
	 * Selected shops and their elements will be deleted.
	 * (ShopPanel.dialog.deleteShop.triggerTypeField.options.1)
	 */
	@CMText (id = 45)
	DeleteElementsAsWell,

	/**
	 * No, keep elements
	 * <p>
	 * Selected shops will be deleted
	 * (ShopPanel.dialog.deleteShop.triggerTypeField.options.2)
	 */
	@CMText (id = 46)
	DoNotDelElements,

	/**
	 * Physically
	 * <p>
	 * Elements are deleted completely, including any version history and published elements. 
	 * This option is recommended especially in the case of system Start tables. 
	 * Saving space is guaranteed. Not available for all elements, e.g. system areas.
	 * (ShopPanel.dialog.deleteShop.triggerTypeField.options.4)
	 */
	@CMText (id = 47)
	DeletePhysical,

	/**
	 * Logically
	 * <p>
	 * Elements are deleted irrevocably. Version history and published elements are retained, however, but are no longer active.
	 * (ShopPanel.dialog.deleteShop.triggerTypeField.options.3)
	 */
	@CMText (id = 48)
	DeleteLogical,

	/**
	 * ShopExport
	 * <p>
	 * (MassActionBar.action.startShopExport.text)
	 */
	@CMText (id = 49)
	ShopExport,

	/**
	 * Create ShopExport job
	 * <p>
	 * (msgCreateExportJob)
	 */
	@CMText (id = 50)
	CreateXMLExportJob;


	static {
		// Init resource texts
		CMResourceMgr.getInstance().init(ShopResId.class);
	};


	@Override
	public int getId() {
		// Kept at 0 when the field cannot be read, so the result is the bare block 0xec0000. No
		// constant here has id 0.
		int lo = 0;
		try {
			// Enum constants are public static fields with the names name() returns, which
			// getField finds. DescriptionField has a plain block comment instead of Javadoc, but
			// its @CMText annotation is still read here.
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			// The annotation id decides the text id, not the position. Constants may be reordered
			// or inserted as long as each keeps a distinct id.
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// Only the two lookup failures named here are caught. They are logged, and the method
			// still returns a value.
			Logger.APPLICATION.log(e);
		}
		// Evaluates as (0xec << 16) | (lo & 0xffff), so CreateXMLExportJob (50 = 0x32) gives
		// 0xec0032. The mask limits ids to 0..0xffff, so a larger id would land on a smaller one.
		return 0xec << 16 | lo & 0xffff;
	}

}
