/*
 * Reads and writes printing plant rows as text, with one row per line and fields joined by a
 * configurable column separator. Reading checks each line's column count, field lengths and field
 * types, then logs and skips any line that fails. Writing emits every field's string form in field
 * order.
 */
package com.drasalor.lago.lfc.print.ppimport;

import com.drasalor.common.tools.logging.ILog;
import com.drasalor.lago.model.datasets.DruData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides input/output functionality for printing plants. 
 */
public class PrintingPlantIO {
	private final String columnSeparator;
	private final ILog logger;
	
	public PrintingPlantIO(String columnSeparator, ILog logger) {
		this.columnSeparator = columnSeparator;
		this.logger = logger;
	}

	public DruData[] read(Reader in) throws IOException {
		List<DruData> result = new ArrayList<DruData>();
		BufferedReader br = new BufferedReader(in);
		String line;
		while ((line = br.readLine()) != null) {
			// String.split treats the separator as a regular expression and drops trailing empty
			// columns, so a line whose last fields are empty fails the count check.
			String []columns = line.split(columnSeparator);
			if (columns.length != DruData.numDruFields()) {
				logger.error("Column count mismatch. Expected " + DruData.numDruFields()
					+ ", found " + columns.length);
				continue;
			}
						
			DruData druRow = new DruData();
			boolean bAddRow = true;
			for (int i = 0; i < columns.length; i++) {
				String content = columns[i];
				
				int fieldLength = druRow.getFieldLen(i);
				// A field length of 0 skips the length check entirely.
				if (fieldLength != 0 && fieldLength < content.length()) {
					logger.error("Field content too long: '" + content
							+ "' (" + content.length() + " of " + fieldLength + ")");
					bAddRow = false;
					break;
				}
				
				try {
					druRow.setString(i, content);
				} catch (IllegalArgumentException ex) {
					logger.error("Field content type mismatch: '" + content + "'");
					bAddRow = false;
					break;
				}
				
			}
			
			if (bAddRow) {
				result.add(druRow);
			}
		}
		
		return result.toArray(new DruData[result.size()]);
	}

	public void write(Writer out, DruData[] druRows) throws IOException {
		BufferedWriter bw = new BufferedWriter(out);
		for (int i = 0; i < druRows.length; i++) {
			// Line breaks go only between rows, so the output has no trailing newline, and an
			// empty array writes nothing.
			if (i > 0) {
				bw.newLine();
			}
			
			DruData druRow = druRows[i];
			int n = DruData.numDruFields();
			for (int k = 0; k < n; k++) {
				if (k > 0) {
					bw.write(columnSeparator);
				}
				
				bw.write(druRow.getString(k));
			}
		}

		bw.flush();
	}

	
}
