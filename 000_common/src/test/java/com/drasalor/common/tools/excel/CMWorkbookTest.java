/*
 * Builds spreadsheets with CMWorkbook and reads them back through Apache POI, checking the written
 * values, styles and merges in XLSX and the sheet count in the binary format. cells are addressed
 * as getCell(column, row), as the read-back positions show.
 */
package com.drasalor.common.tools.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;

class CMWorkbookTest {

	@Test
	void writesXlsxThatReadsBack() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (CMWorkbook workbook = CMWorkbook.newXLSX()) {
			CMSheet sheet = workbook.getSheet("Report");
			// Column 0, row 0: the header cell takes text, bold font and a thin bottom border.
			CMSheetCell head = sheet.getCell(0, 0);
			head.setTextValue("Article");
			head.setBold(true);
			head.setBorder(CMBorder.BOTTOM, CMBorderStyle.THIN);
			sheet.getCell(1, 0).setTextValue("Count");
			sheet.getCell(0, 1).setTextValue("A-100");
			sheet.getCell(1, 1).setIntegerValue(42);
			// Columns 0 and 1 of row 2 are merged, giving the single merged region checked below.
			sheet.mergeCells(sheet.getCell(0, 2), sheet.getCell(1, 2));
			sheet.setOptimalWidth(0);
			// Row 0 holds two filled cells, Article and Count.
			assertEquals(2, sheet.getRow(0).getColumnCount());
			CMWorkbook.write(workbook, out);
		}
		try (Workbook read = WorkbookFactory.create(new ByteArrayInputStream(out.toByteArray()))) {
			Sheet sheet = read.getSheet("Report");
			Cell head = sheet.getRow(0).getCell(0);
			assertEquals("Article", head.getStringCellValue());
			assertTrue(read.getFontAt(head.getCellStyle().getFontIndex()).getBold());
			assertEquals(BorderStyle.THIN, head.getCellStyle().getBorderBottom());
			// POI keeps every numeric cell as a double, so the integer 42 reads back as 42.0.
			assertEquals(42.0, sheet.getRow(1).getCell(1).getNumericCellValue());
			assertEquals(1, sheet.getNumMergedRegions());
		}
	}

	@Test
	void binaryWorkbookCreatesSheetsUpToIndex() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (CMWorkbook workbook = CMWorkbook.newBIFF()) {
			// Asking for sheet index 2 in an empty workbook creates sheets 0, 1 and 2.
			assertEquals(2, workbook.getSheet(2).getIndex());
			CMWorkbook.write(workbook, out);
		}
		try (Workbook read = WorkbookFactory.create(new ByteArrayInputStream(out.toByteArray()))) {
			// All three created sheets are written, even though none of them holds data.
			assertEquals(3, read.getNumberOfSheets());
		}
	}
}
