package com.drasalor.webservices.common.lfc.structureddata;

import java.util.List;

/**
 * Export of structured data contained in a list.<br>
 * It's important to call all method in correct order and with correct data:<br>
 * {@link #startExport()} before {@link #exportHeaders(String[], String[])}, the later once, before one individual row export.
 * Before the data source export ends the method {@link #finishExport()} must be called to finish the export for the source.
 */
public interface IStructuredDataExport {

	/**
	 * Initializes the start of an export for one data source. The constructor of implementing classes might be used for this purpose as well.<br>
	 * Must be called one time after an instance has been created for the first time.
	 */
	public void startExport();

	/**
	 * Registers header name for a list of column ids.<br>
	 * Called one time before export begins, which means that {@link #startExport()} must have been called before this one.
	 * This method's intent is to pass header names which are descriptive for export files.
	 * @param columnIds One column id is  corresponding tod a row element
	 * @param headers Header names for every column id/row element
	 * @see IStructuredDataExport#exportHeaders(String[], String[])
	 */
	public void exportHeaders(List<String> columnIds, List<String> headers);

	/**
	 * This is the preferred method to register header name for a list of column ids.<br>
	 * Both arrays need to have the same size and to correspond with each other.
	 * Called one time before export begins, this means that {@link #startExport()} must have been called before.
	 * This method's intent is to pass header names which are descriptive for export files.
	 * @param columnIds One column id is  corresponding tod a row element
	 * @param headers Header names for one row element
	 */
	public void exportHeaders(String[] columnIds, String[] headers);

	/**
	 * The column ids and headers must have been exported before by method {@link #exportHeaders(String[], String[])} exportHeaders(String[], String[])}.
	 * @param exportRow A entry (generic data) to be exported into external file
	 */
	public <T> void exportRow(T exportRow, IColumnValueProvider<T> columnValueProvider);

	/**
	 * Finalize export for the the current data source. A call of this method assumes that there was a proper call to {@link #startExport()} before.
	 * This method signals the implementation that the export is completed.
	 */
	public void finishExport();
}
