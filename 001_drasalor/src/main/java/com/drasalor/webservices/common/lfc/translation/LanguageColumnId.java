/*
 * Presents one language as a string column of a structured-data table. The column id is the
 * language's getLankeyi value as a decimal string, so key 7 gives the id "7", and the display name
 * comes from getLanbezc.
 */
package com.drasalor.webservices.common.lfc.translation;

import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.Locale;

public class LanguageColumnId implements IColumn {

	private final LanData language;
	
	public LanguageColumnId(LanData language,Locale locale) {
		this.language = language;		
	}
	
	
	@Override
	public String getId() {
		return String.valueOf(language.getLankeyi());
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return FieldTypeEnum.STRING;
	}

	@Override
	public BlockTextId getDefaultText() {		
		// There is no default text; TranslationListLoader takes the column headings from getName
		// instead.
		return null;
	}

	public String getName() {
		return language.getLanbezc();
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {		
		return false;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		return false;
	}

	@Override
	public int getFieldIndex() {
		return 0;
	}

}
