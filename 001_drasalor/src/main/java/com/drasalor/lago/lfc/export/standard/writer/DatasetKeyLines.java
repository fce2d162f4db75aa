/*
 * Collects dataset key lines for one output file, passing each added line through normalize() so
 * stored lines carry at most one ArtTableKomRef; reset() empties the list but keeps the file.
 */
package com.drasalor.lago.lfc.export.standard.writer;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class DatasetKeyLines {

	private File file;

	private List<DatasetKeyLine> datasetKeyLines = new LinkedList<DatasetKeyLine>();

	/**
	 * datasetKeyLines.
	 * 
	 * @param outFile
	 *            File
	 */
	public DatasetKeyLines(File outFile) {
		this.file = outFile;
	}

	/**
	 * 
	 * @return File
	 */
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void addLine(DatasetKeyLine datasetKeyLine) {
		// A line with three refs adds three entries here, in ref order.
		List<DatasetKeyLine> lines = datasetKeyLine.normalize();
		for (DatasetKeyLine d : lines) {
			this.datasetKeyLines.add(d);
		}
	}

	/**
	 * 
	 * @return List<DatasetKeyLine>
	 */
	public List<DatasetKeyLine> getDataKeyLines() {
		// Returns the live list, so changes by the caller alter this collection.
		return datasetKeyLines;
	}

	public void setDataKeyLines(List<DatasetKeyLine> datasetKeyLines) {
		this.datasetKeyLines = datasetKeyLines;
	}

	@Override
	public String toString() {
		String result = "";
		for (DatasetKeyLine line : datasetKeyLines) {
			result += line.toString();
		}
		return result;
	}

	public void reset() {
		datasetKeyLines.clear();
	}

}
