/*
 * Turns a user's history snapshots into one display row per changed field. The input is reversed
 * so that entries are processed oldest first. The first entry expands into an insert row for each
 * tracked field. Each later entry is compared field by field with the one before it, and the
 * result is reversed back at the end. getFieldValue and isFieldChanged read a field according to
 * its type code, and they log and swallow any error.
 */
package com.drasalor.lago.views.admin.history.builder;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.views.admin.history.FieldResolver;
import com.drasalor.webservices.common.lfc.historyview.DataRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UserHistoryRowDataBuilder
{
	protected final Locale locale;
	// BnuData field indices shown in the user history.
	protected final int [] fieldIndices  = new int[]
	{
		20,
		1,
		3,
		4,
		5,
		6,
		17,
		15,
		8,
		9,
		10,
		11,
		12,
		13,
		14
	};

	public UserHistoryRowDataBuilder(Locale locale)
	{
		this.locale = locale;
	}

	public List<DataRow> buildRowData(List<DataRow> dataRows)
	{
		if ((dataRows == null) || dataRows.isEmpty())
		{
			return Collections.emptyList();
		}
		// Reverses the caller's list in place, and the first element after reversal is treated as
		// the insert. For example, input [C, B, A] is processed as A, then B, then C.
		Collections.reverse(dataRows);
		DataRow previousHistoryEntry = null;
		List<DataRow> result = new ArrayList<>();
		ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
		for (DataRow dataRow : dataRows)
		{
			if (previousHistoryEntry == null) // The first history entry (INSERT).
			{
				for (int fieldIdx : fieldIndices)
				{
					// Each tracked field gets its own clone, so the first entry gives one row per
					// index (15 rows here), each with only a new value set.
					DataRow copiedDataRow = dataRow.clone();
					copiedDataRow.setNewValue(getFieldValue(fieldIdx, dataRow.getHisBnuData().getBaseData()));
					copiedDataRow.setChangeAction(resourceMgr.getText(CommonResourcesResId.Insert), ChangeLogAction.ChgLog_Insert);
					copiedDataRow.setChangedField(FieldResolver.resolveFieldName(locale, BnuData.getBnuFieldName(fieldIdx)));
					result.add(copiedDataRow);
				}
			}
			else // The second or subsequent history entry -- compare value with the previous one and add changed fields.
			{
				BnuData prevBnuData = previousHistoryEntry.getHisBnuData().getBaseData();
				BnuData currBnuData = dataRow.getHisBnuData().getBaseData();
				boolean copyAdded = false;
				for (int fieldIdx : fieldIndices)
				{
					if (isFieldChanged(fieldIdx, prevBnuData, currBnuData))
					{
						// The action and the other row data stay as cloned from the current entry;
						// only the old value, new value and field name are overwritten.
						DataRow clonedDataRow = dataRow.clone();
						clonedDataRow.setOldValue(getFieldValue(fieldIdx, prevBnuData));
						clonedDataRow.setNewValue(getFieldValue(fieldIdx, currBnuData));
						clonedDataRow.setChangedField(FieldResolver.resolveFieldName(locale, BnuData.getBnuFieldName(fieldIdx)));
						result.add(clonedDataRow);
						copyAdded = true;
					}
				}
				// None of the tracked fields changed -- add the original record.
				if (!copyAdded)
				{
					// The entry itself, not a clone, goes into the result.
					result.add(dataRow);
				}
			}
			// The uncloned entry is kept as the reference for comparing the next one.
			previousHistoryEntry = dataRow;
		}
		// Return it to the correct order.
		Collections.reverse(result);
		// Entries come out in the input's order, while the rows of one entry appear in reverse
		// fieldIndices order.
		return result;
	}

	protected String getFieldValue(int fieldIdx, AbstractDataSet dataSet)
	{
		SafeGuard.greaterOrEqual(fieldIdx, 0L);
		try
		{
			int fieldType = dataSet.getFieldType(fieldIdx);
			// Only type codes 5 and 14 (read as a string) and 1 (read as a short) give a value;
			// any other type yields an empty string.
			if ((fieldType == 5) || (fieldType == 14))
			{
				return dataSet.getString(fieldIdx);
			}
			if (fieldType == 1)
			{
				return String.valueOf(dataSet.getShortField(fieldIdx));
			}
			return "";
		}
		catch (Throwable t)
		{
			// Any failure here is logged and becomes an empty string.
			Logger.APPLICATION.error(t);
		}
		return "";
	}

	protected boolean isFieldChanged(int fieldIdx, BnuData prevBnuData, BnuData currBnuData)
	{
		SafeGuard.greaterOrEqual(fieldIdx, 0L);
		try
		{
			// The type is taken from the previous snapshot only and is used for reading both
			// snapshots.
			int fieldType = prevBnuData.getFieldType(fieldIdx);
			if ((fieldType == 5) || (fieldType == 14))
			{
				// If the previous value is null, the exception is caught below and the field
				// counts as unchanged.
				return !prevBnuData.getStringField(fieldIdx).equals(currBnuData.getStringField(fieldIdx));
			}
			if (fieldType == 1)
			{
				return prevBnuData.getShortField(fieldIdx) != currBnuData.getShortField(fieldIdx);
			}
		}
		catch (Throwable t)
		{
			Logger.APPLICATION.error(t);
		}
		// Other type codes and any caught error both report no change.
		return false;
	}
}
