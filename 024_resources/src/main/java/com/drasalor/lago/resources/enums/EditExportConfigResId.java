/*
 * Names the thirty-eight text keys of resource block 11237 and converts each into a packed int.
 * getId fetches the key's @CMText id reflectively, masks it to 16 bits and ORs it under the block
 * number shifted left by 16. The static initializer passes the class to CMResourceMgr once, during
 * class initialization, after all constants have been created.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/EditExportConfigRes.xml", id = 11237)
public enum EditExportConfigResId implements BlockTextId {

	@CMText( id = 1 )
	EnhanceLogFileCheckbox,
	@CMText( id = 2 )
	ExcelFormatCheckbox,
	@CMText( id = 3 )
	ExcelFormatGroupLabel,
	@CMText( id = 4 )
	ExcelFormatTemplateDownloadDialogError,
	@CMText( id = 5 )
	ExcelFormatTemplateDownloadLinkLabel,
	@CMText( id = 6 )
	ExcelFormatTemplateUploadLinkButton,
	@CMText( id = 7 )
	ExportFormatGroupLabel,
	@CMText( id = 8 )
	LogAdditionalInfoCheckbox,
	@CMText( id = 9 )
	SuppressWarningsCheckbox,
	@CMText( id = 10 )
	ProjectGroupLabel,
	@CMText( id = 11 )
	ProjectPopup,
	@CMText( id = 12 )
	ProjectVariantPopup,
	@CMText( id = 13 )
	ExportAllProjectsInProductionCheckbox,
	@CMText( id = 14 )
	ExportProjectGroupCheckbox,
	@CMText( id = 15 )
	ExportAllProjectVariantsCheckbox,
	@CMText( id = 16 )
	MaterializeVariantAssignmentsCheckbox,
	@CMText( id = 17 )
	CreateOneFilePerProjectCheckbox,
	@CMText( id = 18 )
	CreateOneFilePerVariantCheckbox,
	@CMText( id = 19 )
	CompressVariantsExportCheckbox,
	@CMText( id = 20 )
	ExportDefaultFolio,
	@CMText( id = 21 )
	VariantFromWOBCheckbox,
	@CMText( id = 22 )
	ArticleGroupLabel,
	@CMText( id = 23 )
	ExportAssetFilesCheckbox,
	@CMText( id = 24 )
	ONE_ART_PROPERTY_PER_CELL_CB,
	@CMText( id = 25 )
	ElementGroupLabel,
	@CMText( id = 26 )
	ExportPageElementsCheckbox,
	@CMText( id = 27 )
	IgnoreElementsAssignedToGroupCheckbox,
	@CMText( id = 28 )
	ONE_ELEMENT_PROPERTY_PER_CELL_CB,
	@CMText( id = 29 )
	ALLOW_INCOMPLETE_ELE_ART_RELATIONS_CB,
	@CMText( id = 30 )
	ComponentGroupLabel,
	@CMText( id = 31 )
	ExportTextComponentsCheckbox,
	@CMText( id = 32 )
	ExportLogoComponentsCheckbox,
	@CMText( id = 33 )
	ExportElementDescriptionsCheckbox,
	@CMText( id = 34 )
	ExportPlaceholdersCheckbox,
	@CMText( id = 35 )
	ExportComponentContentCheckbox,
	@CMText( id = 36 )
	TextEndMarkEditor,
	@CMText( id = 37 )
	PriceGroupLabel,
	@CMText( id = 38 )
	ExportEmptyPricesAsZeroCheckbox,
	/**
	 * Ids 1 to 38 follow declaration order rather than alphabetical order. Giving a new key the
	 * next free id, 39, leaves every existing packed value unchanged.
	 */
	;

	static {
		CMResourceMgr.getInstance().init(EditExportConfigResId.class);
	}

	@Override
	public int getId() {
		// Default kept when the reflective lookup throws; the method then still returns a value
		// rather than failing.
		int id = 0;
		try {
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// The mask confines the text id to 16 bits so it cannot spill into the block half.
		// ExportEmptyPricesAsZeroCheckbox, id 38, packs to 11237 * 65536 + 38 = 736,428,070
		// (0x2BE50026).
		return (11237 << 16) | (id & 0xFFFF);
	}
}
