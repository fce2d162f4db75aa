/*
 * Builds an XLSX workbook in memory and writes it to the stream only in finishExport. startExport
 * creates the workbook and takes its first sheet, so it must precede every other call.
 * exportHeaders fills row 0 and remembers the column ids, and each exportRow fills the next row
 * with text cells, one per column id. finishExport writes the workbook, flushes the stream and
 * closes the workbook, but leaves the stream open.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.common.tools.excel.CMSheet;
import com.drasalor.common.tools.excel.CMSheetCell;
import com.drasalor.common.tools.excel.CMSheetRow;
import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * {@inheritDoc}<br>
 * Implementation which writes into a binary XLSX file stream.
 */
public class SD2XLSXExport implements IStructuredDataExport {

	private final OutputStream outStream;
	private CMWorkbook workbook;
	private CMSheet sheet;
	private String[] columnIds;
	/**
	 * Next sheet row to fill. It is 0 for the headers, so the first data row lands at 1.
	 */
	private int rowIndex = 0;

	public SD2XLSXExport(OutputStream outStream) {
		this.outStream = outStream;
		// The stream is stored before this check, but the constructor then throws, so no instance
		// with a null stream is created.
		if (outStream == null) {
			throw new IllegalArgumentException("The parameter outStream may not be NULL");
		}
	}

	@Override
	public void startExport() {
		this.workbook = CMWorkbook.newXLSX();
		this.sheet = this.workbook.getSheet(0);
	}

	@Override
	public void exportHeaders(List<String> columnIds, List<String> columnNames) {
		SafeGuard.notNull(columnIds);
		SafeGuard.notNull(columnNames);
		exportHeaders(columnIds.toArray(new String[0]), columnNames.toArray(new String[0]));
	}

	@Override
	public void exportHeaders(String[] columnIds, String[] headers) {
		SafeGuard.notNull(columnIds);
		SafeGuard.notNull(headers);
		SafeGuard.equal(headers.length, columnIds.length, "Expecting headers for all columns!");
		this.columnIds = columnIds;
		CMSheetRow row = this.sheet.getRow(this.rowIndex);
		for (int i = 0; i < headers.length; i++) {
			String header = headers[i];
			CMSheetCell cell = row.getCell(i);
			cell.setTextValue(header);
		}
		this.rowIndex++;
	}

	@Override
	public <T> void exportRow(T data, IColumnValueProvider<T> columnValueProvider) {
		CMSheetRow row = this.sheet.getRow(this.rowIndex);
		for (int i = 0; i < this.columnIds.length; i++) {
			String columnValue = columnValueProvider.getValue(this.columnIds[i], data);
			CMSheetCell cell = row.getCell(i);
			cell.setTextValue(columnValue);
		}
		this.rowIndex++;
	}

	/**
	 * Works like the other exportRow but reads cell texts through a row data accessor;
	 * StructuredDataTO here is a type parameter.
	 */
	public <StructuredDataTO> void exportRow(StructuredDataTO data, IStructuredSelectPropertyData.IRowDataAccessor<StructuredDataTO> rowDataAccessor) {
		CMSheetRow row = this.sheet.getRow(this.rowIndex);
		for (int i = 0; i < this.columnIds.length; i++) {
			String columnValue = rowDataAccessor.getText(this.columnIds[i], data);
			CMSheetCell cell = row.getCell(i);
			cell.setTextValue(columnValue);
		}
		this.rowIndex++;
	}

	@Override
	public void finishExport() {
		try {
			CMWorkbook.write(this.workbook, this.outStream);
			this.outStream.flush();
			this.workbook.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
