/*
 * Defines the columns of the database session table. Each column pairs a field type, used for
 * filtering and sorting, with a text id for its header, and the IColumn methods report these
 * values. getEnum turns a column id string back into a constant, which is how
 * DatabaseSessionColumnValueProvider picks the field to render.
 */
package com.drasalor.lago.views.monitor.database.enums;

import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum DatabaseSessionColumnEnum implements IColumn
{
	SessionId(FieldTypeEnum.INTEGER, MonitorViewResId.Column_sessionId),
	Status(FieldTypeEnum.STRING, MonitorViewResId.Column_status),
	UserName(FieldTypeEnum.STRING, AdminViewResId.User_UserName),
	BlockingStatus(FieldTypeEnum.STRING, MonitorViewResId.Column_blockingStatus),
	ModuleName(FieldTypeEnum.STRING, MonitorViewResId.Column_moduleName),
	ApplicationName(FieldTypeEnum.STRING, MonitorViewResId.Column_applicationName),
	Type(FieldTypeEnum.STRING, MonitorViewResId.Column_type),
	LogonTime(FieldTypeEnum.DATE, MonitorViewResId.Column_logonTime),
	LastSqlDuration(FieldTypeEnum.DOUBLE, MonitorViewResId.Column_lastSqlStatementDuration),
	LastSql(FieldTypeEnum.STRING, MonitorViewResId.Column_lastSqlStatement);
	;

	
	/**
	 * The id is the constant's own name, so "SessionId" is both what getId returns and the key
	 * that getEnum matches.
	 */
	public final 	String 				id = name();
	private final	FieldTypeEnum		fieldType;
	private final 	BlockTextId			textId;
	
	DatabaseSessionColumnEnum(FieldTypeEnum fieldType, BlockTextId textId)
	{
		this.fieldType = fieldType;
		this.textId = textId;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public FieldTypeEnum getDefaultType()
	{
		return fieldType;
	}

	@Override
	public BlockTextId getDefaultText()
	{
		return textId;
	}
	
	@Override
	public boolean isValueNeededForVariableColumnNameResolution()
	{
		return false;
	}
	
	@Override
	public boolean isInvisibleDataColumn()
	{
		return false;
	}

	/**
	 * Every column reports field index 0.
	 */
	@Override
	public int getFieldIndex()
	{
		return 0;
	}
	
	/**
	 * buffer variable for array
	 */
	private static DatabaseSessionColumnEnum[] enums = null;
	
	/**
	 * Matches the id exactly and case-sensitively, searching in declaration order; "sessionId" or
	 * a null name finds nothing and returns null.
	 */
	public static DatabaseSessionColumnEnum getEnum(String name)
	{
		// values() returns a new array on each call, so the array is built on the first lookup and
		// reused after that.
		if (enums == null)
			enums = values();
		for (int i = 0; i < enums.length; i++)
			if (enums[i].id.equals(name))
				return enums[i];
		return null;
	}
}
