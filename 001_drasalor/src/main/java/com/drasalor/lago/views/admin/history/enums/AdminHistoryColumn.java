/*
 * Defines the nine columns of the admin history table under the IColumn contract. Each column
 * carries a string id equal to its constant name, a string field type, a resource text id, an
 * invisibility flag and a field index. getEnum resolves a column from its id.
 */
package com.drasalor.lago.views.admin.history.enums;

import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.enums.TableResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.Arrays;

public enum AdminHistoryColumn implements IColumn
{
	/**
	 * Field indices run from 0 to 8 in declaration order, so each one equals the constant's
	 * ordinal; keep them in step if the constants are reordered. No column is marked invisible.
	 */
	OBJECT_NAME("OBJECT_NAME", FieldTypeEnum.STRING, TableResId.History_ObjectName, false, 0),
	ACTIVITY("ACTIVITY",FieldTypeEnum.STRING, TableResId.History_ChangeAction ,false, 1),
	CHANGED_AT("CHANGED_AT", FieldTypeEnum.STRING,TableResId.History_ChangedAt, false, 2),
	CHANGED_BY("CHANGED_BY", FieldTypeEnum.STRING, TableResId.History_ChangedBy, false, 3),
	NAME_OF_APP("NAME_OF_APP", FieldTypeEnum.STRING, MonitorViewResId.Column_applicationName, false, 4),
	
	OLD_VALUE("OLD_VALUE", FieldTypeEnum.STRING,TableResId.History_OldValue,false, 5),
	NEW_VALUE("NEW_VALUE", FieldTypeEnum.STRING,TableResId.History_NewValue,false, 6),
	CHANGED_FIELD("CHANGED_FIELD", FieldTypeEnum.STRING,TableResId.History_ChangedField,false, 7),
	CHANGED_ASSIGNMENT("CHANGED_ASSIGNMENT", FieldTypeEnum.STRING, TableResId.History_ChangedAssignment,false, 8);
	
	protected final String id;
	protected final FieldTypeEnum fieldType;
	protected final BlockTextId text;
	protected final boolean isInvisibleDataColumn;
	protected final int fieldIndex;

	private AdminHistoryColumn(final String id, final FieldTypeEnum fieldType, final BlockTextId text, final boolean isInvisibleDataColumn, final int fieldIndex )
	{
		this.id = id;
		this.fieldType = fieldType;
		this.text = text;
		this.isInvisibleDataColumn = isInvisibleDataColumn;
		this.fieldIndex = fieldIndex;
	}

	@Override
	public String getId()
	{
		return this.id;
	}

	@Override
	public FieldTypeEnum getDefaultType()
	{
		return this.fieldType;
	}

	@Override
	public BlockTextId getDefaultText()
	{		
		return this.text;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution()
	{		
		// Column names here never depend on row values.
		return false;
	}

	@Override
	public boolean isInvisibleDataColumn()
	{		
		return this.isInvisibleDataColumn;
	}

	@Override
	public int getFieldIndex()
	{		
		return this.fieldIndex;
	}
	
	/**
	 * Matches the id exactly and case-sensitively, and returns null when nothing matches,
	 * including for a null id.
	 */
	public static AdminHistoryColumn getEnum(String id)
	{
		return Arrays.stream(AdminHistoryColumn.values())
				.filter(value -> value.getId().equals(id))
				.findFirst()
				.orElse(null);
	}
}
