/*
 * Adapts JobTO rows to the row accessor contract as a flat list: cell values come from the
 * injected column provider, and each row is keyed by its job key, with no parent, no children and
 * no date format of its own.
 */
package com.drasalor.lago.views.mam.joblist;

import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.JobTO;

import java.text.DateFormat;

/**
 * Implements the IRowAccessor interface for JobTOs.
 */

public class JobTORowAccessor implements IBasicDataLoader.IRowAccessor<JobTO> {

	private final IColumnValueProvider<JobTO>	columnValueProvider;

	public JobTORowAccessor(IColumnValueProvider<JobTO> columnValueProvider)
	{
		this.columnValueProvider = columnValueProvider;
	}

	@Override
	public String getValue(String columnId, JobTO rowObject)
	{
		return columnValueProvider.getValue(columnId, rowObject);
	}

	@Override
	public DateFormat getDateFormat()
	{
		return null;
	}

	@Override
	public boolean mayHaveChildren(JobTO rowObject)
	{
		return false;
	}

	@Override
	public String getRowKey(JobTO rowObject)
	{
		// The key is the decimal text of the job key; for example, job key 42 gives the row key
		// "42".
		return String.valueOf("" + rowObject.getJobKey());
	}

	@Override
	public String getParentRowKey(JobTO rowObject)
	{
		return null;
	}

}
