/*
 * Describes the nine columns of the automat job list, each pairing a field type, a display text id
 * and an AquData field index, and exposes them through the column and property id interfaces under
 * their constant names. The loader looks columns up by name with getEnum and uses the field index
 * to choose which database column to select for sorting.
 */
package com.drasalor.lago.views.monitor.automattransfer.jobs;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.AutoJobsListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum JobInfoColumnEnum implements IColumn, IPropertyId {
	/**
	 * The third argument is the index read by getFieldIdx; for Document and Type the loader
	 * selects every AquData field instead, so their index is not used as a field number there.
	 */
	UserName(FieldTypeEnum.STRING, 				AutoJobsListResId.Column_Name, 			14), 	
	Document(FieldTypeEnum.STRING, 				AutoJobsListResId.Column_Document, 		999), 
	DateTime(FieldTypeEnum.DATE, 					AutoJobsListResId.Column_DateTime, 		5), 
	Locked(FieldTypeEnum.INTEGER, 				AutoJobsListResId.Column_Locked, 		6), 
	ErrorText(FieldTypeEnum.STRING, 				AutoJobsListResId.Column_ErrorTxt, 		7), 
	Trials(FieldTypeEnum.INTEGER, 					AutoJobsListResId.Column_Trials, 		4), 
	Automate(FieldTypeEnum.STRING, 				AutoJobsListResId.Column_Automate, 		3),
	Type(FieldTypeEnum.STRING, 						AutoJobsListResId.Column_Type, 			17),
	Priority(FieldTypeEnum.INTEGER, 				AutoJobsListResId.Column_Priority, 		18);

	@Override
	public String getId() {
		return name();
	}

	@Override
	public String getPropertyId() {
		return getId();
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return fieldType;
	}

	@Override
	public BlockTextId getDefaultText() {
		return textId;
	}

	@Override
	public int getFieldIndex() {
		return 0;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		return false;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		return false;
	}
	
	private JobInfoColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, int fieldIdx) {
		this.fieldType = fieldType;
		this.textId = textId;
		this.fieldIdx = fieldIdx;
	}
		
	private final FieldTypeEnum fieldType;
	
	private final BlockTextId textId;

	public int getFieldIdx() {
		return fieldIdx;
	}

	private final int fieldIdx;
	
	/**
	 * Equals name() and getId, so getEnum matches the constant names exactly and case-sensitively.
	 */
	public final String id = name();
	
	private static JobInfoColumnEnum[] enums = null;
	/**
	 * Caches values() on the first call and scans it linearly; a name that matches no constant,
	 * including null, yields null rather than the exception valueOf would throw.
	 */
	public static JobInfoColumnEnum getEnum(String name) {
		if(null == enums) {
			enums = values();
		}
		
		for(int i =0; i < enums.length; i++) {
			if(enums[i].id.equals(name)) {
				return enums[i];
			}
		}
		return null;
	}
}
