/*
 * Writes CSV to the given stream, encoding each piece as UTF-8. exportHeaders writes one header
 * line, then each exportRow writes one line with the values of the remembered column ids, and
 * every field is followed by the separator. exportHeaders must come before exportRow because it
 * sets the column ids. finishExport only flushes, so the stream stays open for its owner.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.common.tools.exceptions.SafeGuard;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * {@inheritDoc}<br>
 * Implementation which writes into a CSV file stream.
 */
public class SD2CSVExport implements IStructuredDataExport {


	private final OutputStream outStream;
	private final String separator;
	private final String newLine;
	private final String quote;
	/**
	 * Set by exportHeaders and read by exportRow; null until the headers are written.
	 */
	private String[] columnIds;


	/**
	 *
	 * @param outStream The target file output stream
	 * @param separator (optional) If null or empty, ";" is taken.
	 * @param newLine (optional) If null or empty, {@link System#getProperty(String) System.getProperty("line.separator")} is taken.
	 * @param quote (optional) If null or empty, '"' is taken.
	 */
	public SD2CSVExport(OutputStream outStream, String separator, String newLine, String quote) {
		this.outStream = outStream;
		this.separator = (separator != null && separator.length() > 0) ? separator : ";";
		this.newLine = (newLine != null && newLine.length() > 0) ? newLine : System.getProperty("line.separator");
		this.quote = (quote != null && quote.length() > 0) ? quote : "\"";
	}

	@Override
	public void startExport() {
		;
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
		try {
			// Every header, the last one too, is followed by the separator, so headers a and b
			// with ";" give the line a;b; followed by the newline.
			for (String header : headers) {
				this.outStream.write(enquote(header).getBytes("UTF-8"));
				this.outStream.write(this.separator.getBytes("UTF-8"));
			}
			this.outStream.write(this.newLine.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public <T> void exportRow(T data, IColumnValueProvider<T> columnValueProvider) {
		try {
			for (String columnId : this.columnIds) {
				String columnValue = columnValueProvider.getValue(columnId, data);
				// A null value is written as an empty field, which still gets its separator.
				if (columnValue == null) {
					columnValue = "";
				}
				this.outStream.write(columnValue != null ? enquote(columnValue).getBytes("UTF-8") : "".getBytes("UTF-8"));
				this.outStream.write(this.separator.getBytes("UTF-8"));
			}
			this.outStream.write(this.newLine.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void finishExport() {
		try {
			this.outStream.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Quotes only values that contain the separator or the newline, doubling each quote inside.
	 * With ; and ", the value x;"y" becomes "x;""y""". Any other value, even one holding a quote,
	 * passes unchanged.
	 */
	private String enquote(String value) {
		if ((value.indexOf(this.separator) != -1) || (value.indexOf(this.newLine) != -1)) {
			return this.quote + value.replace(this.quote, this.quote + this.quote) + this.quote;
		} else {
			return value;
		}
	}
}
