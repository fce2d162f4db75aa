package com.drasalor.lago.views.admin.history;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.views.admin.history.enums.AdminHistoryColumn;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;

import java.text.DateFormat;
import java.util.Locale;

/**
 * {@link IBasicDataLoader.IRowAccessor} for history rows.
 *
 */
public class AdminHistoryRowAccessor implements IBasicDataLoader.IRowAccessor<HistoryDataRow>
{
	/** Locale given at construction; currently not used. */
	protected final Locale locale;

	/**
	 * Constructor.
	 *
	 * @param locale
	 *            Locale of the accessor
	 */
	public AdminHistoryRowAccessor(final Locale locale)
	{
		SafeGuard.notNull(locale);
		this.locale = locale;
	}

	/**
	 * Gets a value for a column.
	 */
	@Override
	public String getValue(final String columnId, final HistoryDataRow rowData)
	{
		// columnId must be the exact name of an AdminHistoryColumn constant. Enum.valueOf throws
		// IllegalArgumentException for any other value and NullPointerException for null.
		final AdminHistoryColumn column = AdminHistoryColumn.valueOf(columnId);
		if (column == null)
		{
			return "";
		}

		switch (column)
		{
		case OBJECT_NAME:
			return (rowData.getObjectName());
		case ACTIVITY:
			return (rowData.getAction());
		case CHANGED_AT:
			return (rowData.getChangedAt());
		case CHANGED_BY:
			return (rowData.getChangedBy());
		case NAME_OF_APP:
			return (rowData.getNameOfApplication());
		case OLD_VALUE:
			return (rowData.getOldValue());
		case NEW_VALUE:
			return (rowData.getNewValue());
		case CHANGED_FIELD:
			return (rowData.getChangedField());
		case CHANGED_ASSIGNMENT:
			return (rowData.getChangedAssignment());
		// Columns without a case here show as an empty cell.
		default:
			return "";
		}
	}

	/**
	 * Gets a {@link DateFormat} for a date column.
	 */
	@Override
	public DateFormat getDateFormat()
	{
		// Uses the JVM default locale with SHORT date and time style, whatever the locale field
		// holds.
		return DateFormat.getInstance();
	}

	/**
	 * Determines if a row may have children.
	 */
	@Override
	public boolean mayHaveChildren(final HistoryDataRow rowData)
	{
		return false;
	}

	/**
	 * Gets a row key.
	 */
	@Override
	public String getRowKey(final HistoryDataRow rowData)
	{
		return rowData.getRealKey();
	}

	/**
	 * Gets a parent row key.
	 */
	@Override
	public String getParentRowKey(final HistoryDataRow rowData)
	{
		// Rows form a flat list with no parents, which matches mayHaveChildren returning false.
		return null;
	}
}
