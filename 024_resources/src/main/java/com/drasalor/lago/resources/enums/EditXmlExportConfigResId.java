/*
 * Lists the texts of resource block 11244 as enum constants, numbered 1 to 75 by their @CMText
 * annotations. Loading the class runs the static block, which passes the enum to CMResourceMgr.
 * getId then yields one int per constant, with the block number in the high 16 bits and the text
 * number in the low 16 bits. The number is read from the annotation on the constant's field, found
 * by name, so moving constants around changes no id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block 11244 appears twice, here and in getId. Changing one alone leaves getId returning the
 * other block number in its high bits.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/EditXmlExportConfigRes.xml", id = 11244)
public enum EditXmlExportConfigResId implements BlockTextId {

	/**
	 * The annotation numbers identify each text, not the declaration order or the ordinal. A new
	 * constant needs a number not yet used in this block.
	 */
	@CMText( id = 1 )
	AbortOnErrorCheckbox,
	@CMText( id = 2 )
	AllFieldsButton,
	@CMText( id = 3 )
	AllFieldsButtonTooltip,
	@CMText( id = 4 )
	ArticleAssetAssignmentsCheckbox,
	@CMText( id = 5 )
	ArticlePropertyChannelsCheckbox,
	@CMText( id = 6 )
	ArticleReferencesCheckbox,
	@CMText( id = 7 )
	AssetAssignmentFormatPopup,
	@CMText( id = 8 )
	AssetComponentFormatPopup,
	@CMText( id = 9 )
	AssetComponentsCheckbox,
	@CMText( id = 10 )
	AssetFilesFlatCheckbox,
	@CMText( id = 11 )
	AssetFormatExport,
	@CMText( id = 12 )
	AssetFormatNoImageFile,
	@CMText( id = 13 )
	AssetFormatOriginalImageFile,
	@CMText( id = 14 )
	AssetFormatPreview,
	@CMText( id = 15 )
	AssetPrefixOfExportFormatsEditor,
	@CMText( id = 16 )
	AssetPrefixOfOriginalsAndPreviewsEditor,
	@CMText( id = 17 )
	CatchwordsChannelsCheckbox,
	@CMText( id = 18 )
	ChannelsCheckbox,
	@CMText( id = 19 )
	ChannelsSelectionDialog_default,
	@CMText( id = 20 )
	CommonAdvancedSettingsGroupLabel,
	@CMText( id = 21 )
	CreateMissingKazCheckbox,
	@CMText( id = 22 )
	CreateVersionFilesCheckbox,
	@CMText( id = 23 )
	DefaultProjectPopup,
	@CMText( id = 24 )
	DefaultProjectVariantPopup,
	@CMText( id = 25 )
	ElementAssetAssignmentsCheckbox,
	@CMText( id = 26 )
	ElementAssetAssignmentsOfArticlesCheckbox,
	@CMText( id = 27 )
	ElementLayoutCheckbox,
	@CMText( id = 28 )
	ElementReferencesCheckbox,
	@CMText( id = 29 )
	ExpDelObjectsCheckbox,
	@CMText( id = 30 )
	ExportAllInternetProjectsCheckbox,
	@CMText( id = 31 )
	ExportApprovedElementsOnlyCheckbox,
	@CMText( id = 32 )
	ExportCoreTextOnlyCheckbox,
	@CMText( id = 33 )
	ExportElePreviewsCb,
	@CMText( id = 34 )
	ExportGroupOfProjectsCheckbox,
	@CMText( id = 35 )
	ExportIdenticalAssetsOnesCheckbox,
	@CMText( id = 36 )
	ExportLfsUrlCheckbox,
	@CMText( id = 37 )
	ExportShopUserFieldsCheckbox,
	@CMText( id = 38 )
	ExportedAssetFileNameOptionBLDKEYI,
	@CMText( id = 39 )
	ExportedAssetFileNameOptionName,
	@CMText( id = 40 )
	ExportedAssetFileNameOptionOriginalFileName,
	@CMText( id = 41 )
	ExportedAssetFileNamePopup,
	@CMText( id = 42 )
	FieldGroupLabel,
	@CMText( id = 43 )
	FieldTableCategoryColumn,
	@CMText( id = 44 )
	FieldTableDatabaseFieldColumn,
	@CMText( id = 45 )
	HonorShopValidityCheckbox,
	@CMText( id = 46 )
	IndexCheckbox,
	@CMText( id = 47 )
	IndexFullExportCheckbox,
	@CMText( id = 48 )
	IndexSettingsGroupLabel,
	@CMText( id = 49 )
	InheritModifiedUpwards,
	@CMText( id = 50 )
	Legacy411Export,
	@CMText( id = 51 )
	LogoComponentsCheckbox,
	@CMText( id = 52 )
	MediumBriefingCheckbox,
	@CMText( id = 53 )
	MediumInternetCheckbox,
	@CMText( id = 54 )
	MediumPrintCheckbox,
	@CMText( id = 55 )
	MergeVariantsCheckbox,
	@CMText( id = 56 )
	MinFormatSizeAsErrorCheckbox,
	@CMText( id = 57 )
	NoClipPathCheckbox,
	@CMText( id = 58 )
	OmmitDoctypeDeclarationCheckbox,
	@CMText( id = 59 )
	OutputAsXHtmlCheckbox,
	@CMText( id = 60 )
	ProjectTypeSettingsGroupLabel,
	@CMText( id = 61 )
	PropertyTypeSettingsGroupLabel,
	@CMText( id = 62 )
	PropertyTypeTranslationsCheckbox,
	@CMText( id = 63 )
	PropertyTypesCheckbox,
	@CMText( id = 64 )
	ReferencedArticlesWithoutAezCheckbox,
	@CMText( id = 65 )
	RemoveExportFileCheckbox,
	@CMText( id = 66 )
	ShopValidFromEditor,
	@CMText( id = 67 )
	ShopValidToEditor,
	@CMText( id = 68 )
	SkipInactiveShops,
	@CMText( id = 69 )
	SkipUnchangedEntitiesCheckbox,
	@CMText( id = 70 )
	TargetMediumLabel,
	@CMText( id = 71 )
	TextComponentFormatHtml,
	@CMText( id = 72 )
	TextComponentFormatPlainText,
	@CMText( id = 73 )
	TextComponentFormatPopup,
	@CMText( id = 74 )
	TextComponentsCheckbox,
	@CMText( id = 75 )
	VerifyElementConfigurationCheckbox,
	/**
	 * The semicolon ends the constant list; it is required because a static block and a method
	 * follow.
	 */
	;

	static {
		// Runs after all 75 constants exist, since enum constants are initialized before later
		// static initializers.
		CMResourceMgr.getInstance().init(EditXmlExportConfigResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			// getField looks up the public static field holding this constant by its name. For
			// example, the field "IndexCheckbox" carries the annotation with number 46.
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			// A failed lookup is only logged; getId still returns a value, with text number 0.
			Logger.APPLICATION.log(e);
		}
		// VerifyElementConfigurationCheckbox, number 75: 11244 << 16 is 736886784, and OR 75 gives
		// 736886859, hex 2BEC004B.
		return (11244 << 16) | (id & 0xFFFF);
	}
}
