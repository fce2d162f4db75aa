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
	;

	static {
		CMResourceMgr.getInstance().init(EditExportConfigResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		return (11237 << 16) | (id & 0xFFFF);
	}
}
