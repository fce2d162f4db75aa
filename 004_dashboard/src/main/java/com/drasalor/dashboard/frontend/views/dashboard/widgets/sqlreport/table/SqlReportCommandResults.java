package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.table;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.SqlReportTableRowDTO;

import java.util.List;

/**
 * Result of one SQL report command: column names and rows of a query (moreRowsFound when the
 * row limit cut it), or a message (update count or error), and the execution time in ms.
 */
public class SqlReportCommandResults {

	private List<String> columnNames;
	private List<SqlReportTableRowDTO> rows;
	private boolean moreRowsFound;
	private String resultMessage;
	private long executionTime;

	public List<String> getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(List<String> columnNames) {
		this.columnNames = columnNames;
	}

	public List<SqlReportTableRowDTO> getRows() {
		return rows;
	}

	public void setRows(List<SqlReportTableRowDTO> rows) {
		this.rows = rows;
	}

	public boolean isMoreRowsFound() {
		return moreRowsFound;
	}

	public void setMoreRowsFound(boolean moreRowsFound) {
		this.moreRowsFound = moreRowsFound;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public long getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}
}
