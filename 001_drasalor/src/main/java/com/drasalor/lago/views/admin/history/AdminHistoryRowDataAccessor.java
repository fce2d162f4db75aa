package com.drasalor.lago.views.admin.history;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.views.admin.history.enums.AdminHistoryColumn;

import java.util.Locale;

/**
 * {@link IStructuredSelectPropertyData.IRowDataAccessor} for history rows.
 *
 */
public class AdminHistoryRowDataAccessor implements IStructuredSelectPropertyData.IRowDataAccessor<HistoryDataRow>
{
	/** Locale given at construction; currently not used. */
	protected final Locale locale;

	/**
	 * Constructor.
	 *
	 * @param locale
	 *            Locale of the accessor
	 */
	public AdminHistoryRowDataAccessor(final Locale locale)
	{
		SafeGuard.notNull(locale);
		this.locale = locale;
	}

	/**
	 * Determines if a rows may have children
	 */
	@Override
	public boolean mayHaveChildren(final HistoryDataRow rowObject)
	{
		return false;
	}

	/**
	 * Gets a unique row key
	 */
	@Override
	public String getRowKey(final HistoryDataRow rowData)
	{
		return rowData.getRealKey();
	}

	/**
	 * Gets the parent row key
	 */
	@Override
	public String getParentRowKey(final HistoryDataRow rowObject)
	{
		// The list is flat; the parent key here is an empty string, where AdminHistoryRowAccessor
		// returns null.
		return "";
	}

	/**
	 * Gets a text for a field.
	 */
	@Override
	public String getText(final String columnId, final HistoryDataRow rowData)
	{
		// columnId must be the exact name of an AdminHistoryColumn constant. Enum.valueOf throws
		// IllegalArgumentException for any other value and NullPointerException for null.
		final AdminHistoryColumn column = AdminHistoryColumn.valueOf(columnId);
		if (column == null)
		{
			return "-";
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
		default:
			// Unlisted columns show "-", where AdminHistoryRowAccessor returns an empty string.
			return "-";
		}
	}

	/**
	 * Sets a text for a field.
	 */
	@Override
	public void setText(final String columnId, final HistoryDataRow rowData, final String text)
	{
		// History rows are read-only; nothing to set.
	}

	/**
	 * Gets the 'hasChildren' flag of a row.
	 */
	@Override
	public boolean hasChildren(final HistoryDataRow rowData)
	{
		// Kept in line with mayHaveChildren: history rows never have children.
		return false;
	}

	/**
	 * Sets the 'hasChildren' flag of a row.
	 */
	@Override
	public void setHasChildren(final HistoryDataRow rowData, final boolean hasChildren)
	{
		// History rows never have children; nothing to set.
	}
}
