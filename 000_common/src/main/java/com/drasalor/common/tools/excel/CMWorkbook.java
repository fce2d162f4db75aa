package com.drasalor.common.tools.excel;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * An Excel workbook (xlsx or the binary xls format), written with Apache POI.
 */
public class CMWorkbook implements Closeable {

	final Workbook workbook;
	private final Map<String, CellStyle> styles = new HashMap<>();
	private final Map<Sheet, CMSheet> sheets = new HashMap<>();

	private CMWorkbook(Workbook workbook) {
		this.workbook = workbook;
	}

	public static CMWorkbook newXLSX() {
		return new CMWorkbook(new XSSFWorkbook());
	}

	/** an xlsx workbook that keeps only a window of rows in memory */
	public static CMWorkbook newXLSXLowMemory() {
		return new CMWorkbook(new SXSSFWorkbook());
	}

	/** a workbook in the binary Excel format (xls) */
	public static CMWorkbook newBIFF() {
		return new CMWorkbook(new HSSFWorkbook());
	}

	/** a workbook with the content of the template file (xls or xlsx) */
	public static CMWorkbook newWorkbook(File template) throws IOException {
		try (FileInputStream in = new FileInputStream(template)) {
			return new CMWorkbook(WorkbookFactory.create(in));
		}
	}

	/** prepares the first sheet: taken from the template, or created empty */
	public void initFromTemplate(boolean fromTemplate) {
		if (!fromTemplate || workbook.getNumberOfSheets() == 0) {
			getSheet(0);
		}
	}

	/** the sheet of that name (made a valid sheet name: at most 31 characters, no []:*?/\\), created if absent */
	public CMSheet getSheet(String name) {
		String safe = WorkbookUtil.createSafeSheetName(name);
		Sheet sheet = workbook.getSheet(safe);
		return wrap(sheet != null ? sheet : workbook.createSheet(safe));
	}

	/** the sheet at that index, created (with its predecessors) if absent */
	public CMSheet getSheet(int index) {
		while (workbook.getNumberOfSheets() <= index) {
			workbook.createSheet("Sheet" + (workbook.getNumberOfSheets() + 1));
		}
		return wrap(workbook.getSheetAt(index));
	}

	private CMSheet wrap(Sheet sheet) {
		if (sheet instanceof SXSSFSheet sx) {
			sx.trackAllColumnsForAutoSizing();
		}
		return sheets.computeIfAbsent(sheet, s -> new CMSheet(this, s));
	}

	/** the shared cell style of the given key, created by the factory on first use */
	CellStyle style(String key, java.util.function.Function<Workbook, CellStyle> factory) {
		return styles.computeIfAbsent(key, k -> factory.apply(workbook));
	}

	public static void write(CMWorkbook workbook, OutputStream out) throws IOException {
		workbook.workbook.write(out);
		out.flush();
	}

	public static void write(CMWorkbook workbook, File file) throws IOException {
		try (OutputStream out = Files.newOutputStream(file.toPath())) {
			write(workbook, out);
		}
	}

	@Override
	public void close() throws IOException {
		if (workbook instanceof SXSSFWorkbook sx) {
			sx.dispose();
		}
		workbook.close();
	}
}
