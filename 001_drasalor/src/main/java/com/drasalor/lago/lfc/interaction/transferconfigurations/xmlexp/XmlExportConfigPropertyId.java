/*
 * Names every property of the XML export config editor, such as checkboxes, popups, group labels,
 * dialogs, buttons and the field table, each pairing a string id with a resource id for its label
 * text. The string id of every constant is exactly its own name, so ids are unique and getEnum can
 * turn an id back into its constant. The reverse lookup map is built on the first getEnum call and
 * reused after that. Several constants share a resource id, and some carry null or an empty-string
 * resource, so a label text is not unique to a property.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.xmlexp;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.resources.enums.EditXmlExportConfigResId;
import com.drasalor.lago.resources.enums.LayoutViewResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.HashMap;
import java.util.Map;

public enum XmlExportConfigPropertyId implements IPropertyId {

	/**
	 * The two checkboxes of step 1, read and written by Step1Model; the constants that follow are
	 * grouped by the settings section they belong to.
	 */
	AbortOnErrorCheckbox("AbortOnErrorCheckbox", EditXmlExportConfigResId.AbortOnErrorCheckbox), RemoveExportFileCheckbox(
			"RemoveExportFileCheckbox", EditXmlExportConfigResId.RemoveExportFileCheckbox),

	// settings for channels
	ProjectTypeSettingsGroupLabel("ProjectTypeSettingsGroupLabel", EditXmlExportConfigResId.ProjectTypeSettingsGroupLabel), ChannelsCheckbox(
			"ChannelsCheckbox", EditXmlExportConfigResId.ChannelsCheckbox), ChannnelsAflCheckbox("ChannnelsAflCheckbox",
					EditXmlExportConfigResId.ArticlePropertyChannelsCheckbox), ChannnelsCwoCheckbox(
							"ChannnelsCwoCheckbox", EditXmlExportConfigResId.CatchwordsChannelsCheckbox),

	/**
	 * Both selection dialogs use the empty-string resource instead of a label of their own.
	 */
	CatchwordsChannelSelectionDialog("CatchwordsChannelSelectionDialog", CommonStringsResId.EmptyStr), ArticlePropertyChannelSelectionDialog(
			"ArticlePropertyChannelSelectionDialog", CommonStringsResId.EmptyStr),

	// settings for elements
	ElementSettingsGroupLabel("ElementSettingsGroupLabel", EditImpExpConfigCommonResId.ElementCategoryCheckbox), ElementAssetAssignmentsCheckbox(
			"ElementAssetAssignmentsCheckbox", EditXmlExportConfigResId.ElementAssetAssignmentsCheckbox), ElementAssetAssignmentsOfArticlesCheckbox(
					"ElementAssetAssignmentsOfArticlesCheckbox",
					EditXmlExportConfigResId.ElementAssetAssignmentsOfArticlesCheckbox), ElementReferencesCheckbox(
							"ElementReferencesCheckbox",
							EditXmlExportConfigResId.ElementReferencesCheckbox), ElementLayoutCheckbox(
									"ElementLayoutCheckbox", EditXmlExportConfigResId.ElementLayoutCheckbox),

	// settings for components
	ComponentSettingsGroupLabel("ComponentSettingsGroupLabel", EditImpExpConfigCommonResId.ComponentCategoryCheckbox), AssetComponentsCheckbox(
			"AssetComponentsCheckbox", EditXmlExportConfigResId.AssetComponentsCheckbox), TextComponentsCheckbox(
					"TextComponentsCheckbox", EditXmlExportConfigResId.TextComponentsCheckbox), LogoComponentsCheckbox(
							"LogoComponentsCheckbox", EditXmlExportConfigResId.LogoComponentsCheckbox), TargetMediumLabel(
									"TargetMediumLabel",
									EditXmlExportConfigResId.TargetMediumLabel), MediumPrintCheckbox(
											"MediumPrintCheckbox",
											EditXmlExportConfigResId.MediumPrintCheckbox), MediumInternetCheckbox(
													"MediumInternetCheckbox",
													EditXmlExportConfigResId.MediumInternetCheckbox), MediumBriefingCheckbox(
															"MediumBriefingCheckbox",
															EditXmlExportConfigResId.MediumBriefingCheckbox),

	// settings for articles
	ArticleSettingsGroupLabel("ArticleSettingsGroupLabel", EditImpExpConfigCommonResId.ArticleCategoryCheckbox), ArticleAssetAssignmentsCheckbox(
			"ArticleAssetAssignmentsCheckbox",
			EditXmlExportConfigResId.ArticleAssetAssignmentsCheckbox), ArticleReferencesCheckbox(
					"ArticleReferencesCheckbox",
					EditXmlExportConfigResId.ArticleReferencesCheckbox), ReferencedArticlesWithoutAezCheckbox(
							"ReferencedArticlesWithoutAezCheckbox",
							EditXmlExportConfigResId.ReferencedArticlesWithoutAezCheckbox),

	// settings for prices
	PriceSettingsGroupLabel("PriceSettingsGroupLabel", EditImpExpConfigCommonResId.PriceCategoryCheckbox), ExportEmptyPricesAsNumberCheckbox(
			"ExportEmptyPricesAsNumberCheckbox",
			EditImpExpConfigCommonResId.ExportEmptyPricesAsNumberCheckbox),

	// index
	IndexSettingsGroupLabel("IndexSettingsGroupLabel", EditXmlExportConfigResId.IndexSettingsGroupLabel), IndexCheckbox(
			"IndexCheckbox", EditXmlExportConfigResId.IndexCheckbox), IndexFullExportCheckbox(
					"IndexFullExportCheckbox", EditXmlExportConfigResId.IndexFullExportCheckbox),

	// property types
	PropertyTypeSettingsGroupLabel("PropertyTypeSettingsGroupLabel",
			EditXmlExportConfigResId.PropertyTypeSettingsGroupLabel), PropertyTypesCheckbox("PropertyTypesCheckbox",
					EditXmlExportConfigResId.PropertyTypesCheckbox), PropertyTypeTranslationsCheckbox(
							"PropertyTypeTranslationsCheckbox",
							EditXmlExportConfigResId.PropertyTypeTranslationsCheckbox),

	// common advanced settings:
	CommonAdvancedSettingsGroupLabel("CommonAdvancedSettingsGroupLabel",
			EditXmlExportConfigResId.CommonAdvancedSettingsGroupLabel), OmmitDoctypeDeclarationCheckbox(
					"OmmitDoctypeDeclarationCheckbox",
					EditXmlExportConfigResId.OmmitDoctypeDeclarationCheckbox), Legacy411Export("Legacy411Export",
							EditXmlExportConfigResId.Legacy411Export), InheritModifiedUpwards("InheritModifiedUpwards",
									EditXmlExportConfigResId.InheritModifiedUpwards), SkipInactiveShops(
											"SkipInactiveShops",
											EditXmlExportConfigResId.SkipInactiveShops),

	// history
	HistoryGroupLabel("HistoryGroupLabel", AdminViewResId.Label_history_ImpExp), ExpDelObjectsCheckbox(
			"ExpDelObjectsCheckbox", EditXmlExportConfigResId.ExpDelObjectsCheckbox), SkipUnchangedEntitiesCheckbox(
					"SkipUnchangedEntitiesCheckbox", EditXmlExportConfigResId.SkipUnchangedEntitiesCheckbox),

	/**
	 * The project group label uses the catalog category resource, ExportCatalogGroupCheckbox and
	 * ExportCatalogGroupPopup share one resource, and SearchFolderPopup takes its text from the
	 * layout view resources.
	 */
	ProjectAdvancedSettingsGroupLabel("ProjectAdvancedSettingsGroupLabel",
			EditImpExpConfigCommonResId.CatalogCategoryCheckbox), DefaultProjectPopup("DefaultProjectPopup",
					EditXmlExportConfigResId.DefaultProjectPopup), SearchFolderPopup("SearchFolderPopup",
							LayoutViewResId.SearchfoldersNode_text), DefaultProjectVariantPopup(
									"DefaultProjectVariantPopup",
									EditXmlExportConfigResId.DefaultProjectVariantPopup), ExportCatalogGroupCheckbox(
											"ExportCatalogGroupCheckbox",
											EditXmlExportConfigResId.ExportGroupOfProjectsCheckbox), ExportCatalogGroupPopup(
													"ExportCatalogGroupPopup",
													EditXmlExportConfigResId.ExportGroupOfProjectsCheckbox), ExportAllInternetProjectsCheckbox(
															"ExportAllInternetProjectsCheckbox",
															EditXmlExportConfigResId.ExportAllInternetProjectsCheckbox), MergeVariantsCheckbox(
																	"MergeVariantsCheckbox",
																	EditXmlExportConfigResId.MergeVariantsCheckbox), MaterializeVariantTypeAssignmentsCheckbox(
																			"MaterializeVariantTypeAssignmentsCheckbox",
																			EditImpExpConfigCommonResId.MaterializeVariantAssignmentsCheckbox), CreateOneFilePerVariantCheckbox(
																					"CreateOneFilePerVariantCheckbox",
																					EditImpExpConfigCommonResId.CreateOneFilePerVariantCheckbox),

	/**
	 * This label reuses ElementCategoryCheckbox, the same resource as ElementSettingsGroupLabel,
	 * so both element groups show the same heading.
	 */
	ElementAdvancedSettingsGroupLabel("ElementAdvancedSettingsGroupLabel",
			EditImpExpConfigCommonResId.ElementCategoryCheckbox), ExportApprovedElementsOnlyCheckbox(
					"ExportApprovedElementsOnlyCheckbox",
					EditXmlExportConfigResId.ExportApprovedElementsOnlyCheckbox), VerifyElementConfigurationCheckbox(
							"VerifyElementConfigurationCheckbox",
							EditXmlExportConfigResId.VerifyElementConfigurationCheckbox), ExportElePreviewsCb(
									"ExportElePreviewsCb",
									EditXmlExportConfigResId.ExportElePreviewsCb),

	/**
	 * Shares ComponentCategoryCheckbox with ComponentSettingsGroupLabel, as the element labels
	 * above do.
	 */
	ComponentAdvancedSettingsGroupLabel("ComponentAdvancedSettingsGroupLabel",
			EditImpExpConfigCommonResId.ComponentCategoryCheckbox), TextComponentFormatPopup("TextComponentFormatPopup",
					EditXmlExportConfigResId.TextComponentFormatPopup), OutputAsXHtmlCheckbox("OutputAsXHtmlCheckbox",
							EditXmlExportConfigResId.OutputAsXHtmlCheckbox), ExportCoreTextOnlyCheckbox(
									"ExportCoreTextOnlyCheckbox",
									EditXmlExportConfigResId.ExportCoreTextOnlyCheckbox), CreateMissingKazCheckbox(
											"CreateMissingKazCheckbox",
											EditXmlExportConfigResId.CreateMissingKazCheckbox),

	/**
	 * Asset advanced options; the group label comes from the common asset category resource rather
	 * than the XML export set.
	 */
	AssetAdvancedSettingsGroupLabel("AssetAdvancedSettingsGroupLabel",
			EditImpExpConfigCommonResId.AssetCategoryCheckbox), AssetComponentFormatPopup(
					"AssetComponentFormatPopup", EditXmlExportConfigResId.AssetComponentFormatPopup), AssetAssignmentFormatPopup(
							"AssetAssignmentFormatPopup",
							EditXmlExportConfigResId.AssetAssignmentFormatPopup), ExportLfsUrlCheckbox(
									"ExportLfsUrlCheckbox",
									EditXmlExportConfigResId.ExportLfsUrlCheckbox), ExportIdenticalAssetsOnesCheckbox(
											"ExportIdenticalAssetsOnesCheckbox",
											EditXmlExportConfigResId.ExportIdenticalAssetsOnesCheckbox), MinFormatSizeAsErrorCheckbox(
													"MinFormatSizeAsErrorCheckbox",
													EditXmlExportConfigResId.MinFormatSizeAsErrorCheckbox), AssetFilesFlatCheckbox(
															"AssetFilesFlatCheckbox",
															EditXmlExportConfigResId.AssetFilesFlatCheckbox), NoClipPathCheckbox(
																	"NoClipPathCheckbox",
																	EditXmlExportConfigResId.NoClipPathCheckbox),

	/**
	 * Each prefix editor is paired with a token popup whose resource id is null, so getResourceId
	 * returns null for those popups and callers must not expect label text.
	 */
	AssetPrefixOfExportFormatsEditor("AssetPrefixOfExportFormatsEditor",
			EditXmlExportConfigResId.AssetPrefixOfExportFormatsEditor), AssetPrefixOfExportFormatsTokenPopup(
					"AssetPrefixOfExportFormatsTokenPopup", null), AssetPrefixOfOriginalsAndPreviewsEditor(
							"AssetPrefixOfOriginalsAndPreviewsEditor",
							EditXmlExportConfigResId.AssetPrefixOfOriginalsAndPreviewsEditor), AssetPrefixOfOriginalsAndPreviewsTokenPopup(
									"AssetPrefixOfOriginalsAndPreviewsTokenPopup", null), CreateVersionFilesCheckbox(
											"CreateVersionFilesCheckbox",
											EditXmlExportConfigResId.CreateVersionFilesCheckbox), ExportedAssetFileNamePopup(
													"ExportedAssetFileNamePopup",
													EditXmlExportConfigResId.ExportedAssetFileNamePopup), ExportedAssetFileNameOptionBLDKEYI(
															"ExportedAssetFileNameOptionBLDKEYI",
															EditXmlExportConfigResId.ExportedAssetFileNameOptionBLDKEYI), ExportedAssetFileNameOptionOriginalFileName(
																	"ExportedAssetFileNameOptionOriginalFileName",
																	EditXmlExportConfigResId.ExportedAssetFileNameOptionOriginalFileName), ExportedAssetFileNameOptionName(
																			"ExportedAssetFileNameOptionName",
																			EditXmlExportConfigResId.ExportedAssetFileNameOptionName),

	/**
	 * Both prefix buttons also carry a null resource id.
	 */
	AssetPrefixOfExportFormatsButton("AssetPrefixOfExportFormatsButton", null), AssetPrefixOfOriginalsAndPreviewsButton(
			"AssetPrefixOfOriginalsAndPreviewsButton", null),

	/**
	 * Shop settings, including the two validity date editors next to the checkbox that honors shop
	 * validity.
	 */
	ShopAdvancedSettingsGroupLabel("ShopAdvancedSettingsGroupLabel", EditImpExpConfigCommonResId.ShopCategoryCheckbox), HonorShopValidityCheckbox(
			"HonorShopValidityCheckbox", EditXmlExportConfigResId.HonorShopValidityCheckbox), ShopValidFromEditor(
					"ShopValidFromEditor",
					EditXmlExportConfigResId.ShopValidFromEditor), ShopValidToEditor("ShopValidToEditor",
							EditXmlExportConfigResId.ShopValidToEditor), ExportShopUserFieldsCheckbox(
									"ExportShopUserFieldsCheckbox",
									EditXmlExportConfigResId.ExportShopUserFieldsCheckbox),

	/**
	 * ChannelSelectionDialog reuses the ChannelsCheckbox resource, so the dialog and that checkbox
	 * share one text.
	 */
	ChannelSelectionDialog("ChannelSelectionDialog", EditXmlExportConfigResId.ChannelsCheckbox), VariantFromWOBCheckbox(
			"VariantFromWOBCheckbox",
			EditImpExpConfigCommonResId.VariantFromWOBCheckbox),

	/**
	 * FieldTable and FieldTableHeaders have null resource ids; the category and database field
	 * popups take their labels from the field table column resources, and the all-fields button
	 * has separate label and tooltip entries.
	 */
	FieldGroupLabel("FieldGroupLabel", EditXmlExportConfigResId.FieldGroupLabel), FieldTable("FieldTable",
			null), FieldTableHeaders("FieldTableHeaders", null), CategoryPopup("CategoryPopup",
					EditXmlExportConfigResId.FieldTableCategoryColumn), DatabaseFieldPopup("DatabaseFieldPopup",
							EditXmlExportConfigResId.FieldTableDatabaseFieldColumn), AllFieldsButtonLabel(
									"AllFieldsButtonLabel",
									EditXmlExportConfigResId.AllFieldsButton), AllFieldsButtonTooltip(
											"AllFieldsButtonTooltip", EditXmlExportConfigResId.AllFieldsButtonTooltip);

	/**
	 * Reverse lookup cache from string id to constant; it stays null until the first getEnum call
	 * fills it.
	 */
	private static Map<String, XmlExportConfigPropertyId> valueMap = null;

	/**
	 * String id returned by getPropertyId; in every constant it equals the constant's name.
	 */
	private final String propId;

	/**
	 * Resource id of the label text; null for token popups, prefix buttons and the field table
	 * entries.
	 */
	private final BlockTextId resId;

	/**
	 * Keeps both values unchanged; resId may be null.
	 */
	private XmlExportConfigPropertyId(String id, BlockTextId resId) {
		this.propId = id;
		this.resId = resId;
	}

	@Override
	public String getPropertyId() {
		// The string id other code passes back to getEnum to find this constant again.
		return propId;
	}

	public BlockTextId getResourceId() {
		// May return null, see the field for which constants carry no resource.
		return resId;
	}

	/**
	 * Lookup by exact, case-sensitive string id, e.g. "AbortOnErrorCheckbox" yields
	 * AbortOnErrorCheckbox, while "abortOnErrorCheckbox", any unknown id or null yields null.
	 */
	public static XmlExportConfigPropertyId getEnum(final String value) {
		// The map is built on the first call and kept for every later call.
		if (valueMap == null) {
			valueMap = getValuesMap();
		}
		// HashMap.get gives null for an id with no entry, and that null is passed on to the
		// caller.
		XmlExportConfigPropertyId enumValue = valueMap.get(value);
		return enumValue;
	}

	private static Map<String, XmlExportConfigPropertyId> getValuesMap() {
		// Fills a fresh map with one entry per constant, keyed by its string id.
		Map<String, XmlExportConfigPropertyId> map = new HashMap<>();
		XmlExportConfigPropertyId[] valueArr = XmlExportConfigPropertyId.values();
		for (XmlExportConfigPropertyId id : valueArr) {
			// Because each string id is the constant's own name, no put overwrites an earlier
			// entry.
			map.put(id.propId, id);
		}
		return map;
	}
}
