package com.drasalor.common.debug;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A named output of Debug: a print stream, or a directory with one file per date pattern (e.g.
 * "yyyy-MM-dd'.log'" gives one file a day).
 */
public class DebugPrinter {
	private final String name;
	private final boolean autoFlush;
	private final File directory;
	private final SimpleDateFormat fileNameFormat;
	private String currentFileName;
	private PrintStream out;

	public DebugPrinter(String name, PrintStream out) {
		this(name, out, false);
	}

	public DebugPrinter(String name, PrintStream out, boolean autoFlush) {
		this.name = name;
		this.out = out;
		this.autoFlush = autoFlush;
		this.directory = null;
		this.fileNameFormat = null;
	}

	public DebugPrinter(String name, File directory, String fileNamePattern) throws FileNotFoundException {
		this.name = name;
		this.autoFlush = true;
		this.directory = directory;
		this.fileNameFormat = new SimpleDateFormat(fileNamePattern);
		openFile();
	}

	public String getName() {
		return name;
	}

	void setOutputStream(PrintStream out) {
		this.out = out;
	}

	synchronized void println(String line) {
		if (this.directory != null) {
			try {
				openFile();
			} catch (FileNotFoundException e) {
				return;
			}
		}
		if (this.out != null) {
			this.out.println(line);
			if (this.autoFlush) {
				this.out.flush();
			}
		}
	}

	/** Opens the file of the current date, closing the previous one when the date changed. */
	private void openFile() throws FileNotFoundException {
		String fileName = this.fileNameFormat.format(new Date());
		if (!fileName.equals(this.currentFileName)) {
			PrintStream previous = this.out;
			this.out = new PrintStream(new FileOutputStream(new File(this.directory, fileName), true));
			this.currentFileName = fileName;
			if (previous != null) {
				previous.close();
			}
		}
	}
}
