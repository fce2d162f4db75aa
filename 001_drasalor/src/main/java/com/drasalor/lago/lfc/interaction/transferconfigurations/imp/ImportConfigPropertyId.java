/*
 * Lists the identifiers of the property-editor entries used when editing an import configuration,
 * each carrying the string id it reports through IPropertyId. The constants cover group and column
 * labels, per-category checkboxes and popups, general options, foreign-key popups, and the field
 * table with its buttons. getEnum maps an id string back to its constant through a map built on
 * first use from values(), so lookups go by the stored string, not by the constant's name.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imp;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

import java.util.HashMap;
import java.util.Map;

/**
 * Step1Model uses SuppressWarningsCheckbox and LogAdditionalInfoCheckbox, and Step2Model uses
 * ImportFormatGroupLabel.
 */
public enum ImportConfigPropertyId implements IPropertyId {

	SuppressWarningsCheckbox("SuppressWarningsCheckbox"),

	LogAdditionalInfoCheckbox("LogAdditionalInfoCheckbox"),

	ImportFormatGroupLabel("ImportFormatGroupLabel"),

	CategoriesGroupLabel("CategoriesGroupLabel"),

	/**
	 * These five labels match the Insert, Update, SkipEmptyKeys, Delete and DeleteLogical suffixes
	 * of the per-category entries that follow.
	 */
	InsertLabel("InsertLabel"),

	UpdateLabel("UpdateLabel"),

	SkipEmptyKeysLabel("SkipEmptyKeysLabel"),

	DeleteLabel("DeleteLabel"),

	LogicalDeleteLabel("LogicalDeleteLabel"),

	/**
	 * One label per data category; CategoryShopLabel is declared later, after the price entries
	 * and next to the shop entries.
	 */
	CategoryCatalogLabel("CategoryCatalogLabel"),

	CategoryCatalogVarTypeLabel("CategoryCatalogVarTypeLabel"),

	CategoryCatalogVarAssignLabel("CategoryCatalogVarAssignLabel"),
	
	CategoryCatalogVarLabel("CategoryCatalogVarLabel"),

	CategoryDocumentLabel("CategoryDocumentLabel"),

	CategoryElementLabel("CategoryElementLabel"),

	CategoryComponentLabel("CategoryComponentLabel"),

	CategoryArticleAssignLabel("CategoryArticleAssignLabel"),

	CategoryArticleLabel("CategoryArticleLabel"),

	CategoryPriceLabel("CategoryPriceLabel"),

	/**
	 * Each category from here to PriceDeletePopup repeats the same shape: an insert, an update and
	 * a skip-empty-keys checkbox plus a delete popup, and Element and Article also get a
	 * logical-delete checkbox.
	 */
	CatalogInsertCheckbox("CatalogInsertCheckbox"),

	CatalogUpdateCheckbox("CatalogUpdateCheckbox"),

	CatalogSkipEmptyKeysCheckbox("CatalogSkipEmptyKeysCheckbox"),

	CatalogDeletePopup("CatalogDeletePopup"),
	
	CatalogVarTypeInsertCheckbox("CatalogVarTypeInsertCheckbox"),

	CatalogVarTypeUpdateCheckbox("CatalogVarTypeUpdateCheckbox"),

	CatalogVarTypeSkipEmptyKeysCheckbox("CatalogVarTypeSkipEmptyKeysCheckbox"),

	CatalogVarTypeDeletePopup("CatalogVarTypeDeletePopup"),

	CatalogVarAssignInsertCheckbox("CatalogVarAssignInsertCheckbox"),

	CatalogVarAssignUpdateCheckbox("CatalogVarAssignUpdateCheckbox"),

	CatalogVarAssignSkipEmptyKeysCheckbox("CatalogVarAssignSkipEmptyKeysCheckbox"),

	CatalogVarAssignDeletePopup("CatalogVarAssignDeletePopup"),
	
	CatalogVarInsertCheckbox("CatalogVarInsertCheckbox"),

	CatalogVarUpdateCheckbox("CatalogVarUpdateCheckbox"),

	CatalogVarSkipEmptyKeysCheckbox("CatalogVarSkipEmptyKeysCheckbox"),

	CatalogVarDeletePopup("CatalogVarDeletePopup"),

	DocumentInsertCheckbox("DocumentInsertCheckbox"),

	DocumentUpdateCheckbox("DocumentUpdateCheckbox"),

	DocumentSkipEmptyKeysCheckbox("DocumentSkipEmptyKeysCheckbox"),

	DocumentDeletePopup("DocumentDeletePopup"),

	ElementInsertCheckbox("ElementInsertCheckbox"),

	ElementUpdateCheckbox("ElementUpdateCheckbox"),

	ElementSkipEmptyKeysCheckbox("ElementSkipEmptyKeysCheckbox"),

	ElementDeletePopup("ElementDeletePopup"),

	ElementDeleteLogicalCheckbox("ElementDeleteLogicalCheckbox"),

	ComponentInsertCheckbox("ComponentInsertCheckbox"),

	ComponentUpdateCheckbox("ComponentUpdateCheckbox"),

	ComponentSkipEmptyKeysCheckbox("ComponentSkipEmptyKeysCheckbox"),

	ComponentDeletePopup("ComponentDeletePopup"),

	ArticleAssignInsertCheckbox("ArticleAssignInsertCheckbox"),

	ArticleAssignUpdateCheckbox("ArticleAssignUpdateCheckbox"),

	ArticleAssignSkipEmptyKeysCheckbox("ArticleAssignSkipEmptyKeysCheckbox"),

	ArticleAssignDeletePopup("ArticleAssignDeletePopup"),

	ArticleInsertCheckbox("ArticleInsertCheckbox"),

	ArticleUpdateCheckbox("ArticleUpdateCheckbox"),

	ArticleSkipEmptyKeysCheckbox("ArticleSkipEmptyKeysCheckbox"),

	ArticleDeletePopup("ArticleDeletePopup"),

	ArticleDeleteLogicalCheckbox("ArticleDeleteLogicalCheckbox"),

	PriceInsertCheckbox("PriceInsertCheckbox"),

	PriceUpdateCheckbox("PriceUpdateCheckbox"),

	PriceSkipEmptyKeysCheckbox("PriceSkipEmptyKeysCheckbox"),

	PriceDeletePopup("PriceDeletePopup"),

	CategoryShopLabel("CategoryShopLabel"),

	/**
	 * Shop entries follow the same four-entry shape as the categories above.
	 */
	ShopInsertCheckbox("ShopInsertCheckbox"),

	ShopUpdateCheckbox("ShopUpdateCheckbox"),

	ShopSkipEmptyKeysCheckbox("ShopSkipEmptyKeysCheckbox"),

	ShopDeletePopup("ShopDeletePopup"),

	/**
	 * From here on the entries are declared in runs, each starting with a group label: common,
	 * document, element, component, article, article property, foreign key and field.
	 */
	CommonGroupLabel("CommonGroupLabel"),

	ImportIntoLockedCatalogsCheckbox("ImportIntoLockedCatalogsCheckbox"),

	UseCatalogImportKeyCheckbox("UseCatalogImportKeyCheckbox"),

	ImportIntoDoneProjectsCheckbox("ImportIntoDoneProjectsCheckbox"),

	DocumentGroupLabel("DocumentGroupLabel"),

	CompressDocumentsCheckbox("CompressDocumentsCheckbox"),

	CreateDocumentsAllCatalogVarsCheckbox("CreateDocumentsAllCatalogVarsCheckbox"),

	CopyDocumentsCheckbox("CopyDocumentsCheckbox"),

	CopyDocumentFilesCheckbox("CopyDocumentFilesCheckbox"),

	PagesPerDocumentEditor("PagesPerDocumentEditor"),

	ElementGroupLabel("ElementGroupLabel"),

	ApplyPageLayoutCheckbox("ApplyPageLayoutCheckbox"),

	ApplyElementLayoutCheckbox("ApplyElementLayoutCheckbox"),

	ForceApplyElementLayoutCheckbox("ForceApplyElementLayoutCheckbox"),

	CopyElementsCheckbox("CopyElementsCheckbox"),

	ComponentPickupCheckbox("ComponentPickupCheckbox"),

	ComponentPickupConfigurationPopup("ComponentPickupConfigurationPopup"),

	ComponentPickupChangedAezCheckbox("ComponentPickupChangedAezCheckbox"),

	ComponentPickupNewElementVariantsCheckbox("ComponentPickupNewElementVariantsCheckbox"),

	ReplaceContextPlaceholdersCheckbox("ReplaceContextPlaceholdersCheckbox"),

	/**
	 * The id string differs from the constant name here and on the next entry, so getEnum finds
	 * this constant by "UnplaceComponentsOnElementActivationCheckbox", not by its name.
	 */
	KeepComponentsOnElementActivationCheckbox("UnplaceComponentsOnElementActivationCheckbox"),

	KeepComponentsOnElementMoveCheckbox("UnplaceComponentsOnElementMoveCheckbox"),

	CreatePezCheckbox("CreatePezCheckbox"),

	DeleteMissingPezCheckbox("DeleteMissingPezCheckbox"),

	ComponentGroupLabel("ComponentGroupLabel"),

	ExistingComponentsActionPopup("ExistingComponentsActionPopup"),

	TextEndMarkEditor("TextEndMarkEditor"),

	ArticleGroupLabel("ArticleGroupLabel"),

	DepartmentUseKeyCheckbox("DepartmentUseKeyCheckbox"),

	CopyArticlesCheckbox("CopyArticlesCheckbox"),

	DeleteMissingArticleReferencesCheckbox("DeleteMissingArticleReferencesCheckbox"),

	ArticlePropertyGroupLabel("ArticlePropertyGroupLabel"),

	OldArticlePropertiesCheckbox("OldArticlePropertiesCheckbox"),

	UsePropertyTypeImportKeyCheckbox("UsePropertyTypeImportKeyCheckbox"),

	CreateDefaultPriceCheckbox("CreateDefaultPriceCheckbox"),

	SuppressUpdateOfFieldsCheckbox("SuppressUpdateOfFieldsCheckbox"),

	UpdateArticleTypeOfArticlesCheckBox("UpdateArticleTypeOfArticlesCheckBox"),

	SuppressCreationOfPropertyTypesCheckbox("SuppressCreationOfPropertyTypesCheckbox"),

	SuppressWarningsUnknownPropertyTypesCheckbox("SuppressWarningsUnknownPropertyTypesCheckbox"),

	AutoCompletePropertiesOfHierarchicalMenus("AutoCompletePropertiesOfHierarchicalMenus"),

	CategoryForCreatedPropertyTypes("CategoryForCreatedPropertyTypes"),

	ScopeForCreatedPropertyTypes("ScopeForCreatedPropertyTypes"),

	ForeignKeyGroupLabel("ForeignKeyGroupLabel"),

	CatalogKeyPopup("CatalogKeyPopup"),

	CatalogVariantKeyPopup("CatalogVariantKeyPopup"),

	DocumentTemplateKeyPopup("DocumentTemplateKeyPopup"),

	DocumentWorkplanKeyPopup("DocumentWorkplanKeyPopup"),

	DocumentTimeplanKeyPopup("DocumentTimeplanKeyPopup"),

	DocumentWorkgroupKeyPopup("DocumentWorkgroupKeyPopup"),

	ElementWorkplanKeyPopup("ElementWorkplanKeyPopup"),

	ElementTimeplanKeyPopup("ElementTimeplanKeyPopup"),

	ElementWorkgroupKeyPopup("ElementWorkgroupKeyPopup"),

	PosNumberingTypePopup("PosNumberingTypePopup"),

	ElementTypeKeyPopup("ElementTypeKeyPopup"),

	ArticleTypeKeyPopup("ArticleTypeKeyPopup"),

	ArticleTypeUseKeyCheckbox("ArticleTypeUseKeyCheckbox"),

	FieldGroupLabel("FieldGroupLabel"),

	FieldTable("FieldTable"),

	FieldTableHeaders("FieldTableHeaders"),
	
	CategoryPopup("CategoryPopup"),

	DatabaseFieldPopup("DatabaseFieldPopup"),

	FieldNumberPopup("FieldNumberPopup"),

	KeyUpdatePopup("KeyUpdatePopup"),

	FieldNothingLabel("FieldNothingLabel"),

	FieldKeyLabel("FieldKeyLabel"),

	FieldUpdateLabel("FieldUpdateLabel"),

	FieldReverseLabel("FieldReverseLabel"),

	/**
	 * The id is "ApplyButton", not the constant name, so getEnum("ApplyButtonLabel") returns null.
	 */
	ApplyButtonLabel("ApplyButton"),

	AllFieldsButtonLabel("AllFieldsButtonLabel"),

	AllFieldsButtonTooltip("AllFieldsButtonTooltip"),

	CleanupButtonLabel("CleanupButtonLabel"),

	CleanupButtonTooltip("CleanupButtonTooltip"),

	InsertButtonLabel("InsertButtonLabel"),

	DeleteButtonLabel("DeleteButtonLabel");

	/**
	 * The string returned by getPropertyId and used as the key in valueMap.
	 */
	private final String propId;
	/**
	 * Built lazily by getEnum on its first call and reused afterwards; null until then.
	 */
	private static Map<String, ImportConfigPropertyId> valueMap = null;

	private ImportConfigPropertyId(String id) {
		this.propId = id;
	}

	@Override
	public String getPropertyId() {
		// Returns the stored id, which is not always the constant name (see ApplyButtonLabel).
		return this.propId;
	}

	/**
	 * Returns the constant whose id equals value, or null when no constant has that id, because
	 * HashMap.get returns null for a missing key; for example getEnum("FieldTable") yields
	 * FieldTable, while getEnum("UnplaceComponentsOnElementMoveCheckbox") yields
	 * KeepComponentsOnElementMoveCheckbox.
	 */
	public static ImportConfigPropertyId getEnum(String value) {
		if (valueMap == null) {
			valueMap = ImportConfigPropertyId.getValuesMap();
		}
		ImportConfigPropertyId enumValue = valueMap.get(value);
		return enumValue;
	}

	/**
	 * Indexes every constant by its id; if two constants shared an id, the later one in
	 * declaration order would win, since put replaces the earlier entry.
	 */
	private static Map<String, ImportConfigPropertyId> getValuesMap() {
		Map<String, ImportConfigPropertyId> map = new HashMap<>();
		for (ImportConfigPropertyId id : ImportConfigPropertyId.values()) {
			map.put(id.propId, id);
		}
		return map;
	}

}
