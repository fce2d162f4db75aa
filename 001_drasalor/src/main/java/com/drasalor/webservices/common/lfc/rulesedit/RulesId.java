package com.drasalor.webservices.common.lfc.rulesedit;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

/**
 * Lists the two properties of the rule editor, the rule name and the rule script, as both table
 * columns and property ids.
 */
public enum RulesId implements IColumn, IPropertyId {
	NAME(TypesResId.Name), 
	ScriptEditor(TypesResId.Rule);

	private BlockTextId text;

	private RulesId(BlockTextId text) {
		this.text = text;
	}

	@Override
	public String getPropertyId() {
		return getId();
	}

	@Override
	public String getId() {
		// The enum does not override toString, so the id is the constant name, for example "NAME"
		// or "ScriptEditor".
		return String.valueOf(this);
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		return false;
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return FieldTypeEnum.STRING;
	}

	@Override
	public BlockTextId getDefaultText() {
		return text;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		// Only NAME is a visible column; ScriptEditor is an invisible data column.
		return this != NAME;
	}

	@Override
	public int getFieldIndex() {
		// Both constants report field index 0.
		return 0;
	}
}
