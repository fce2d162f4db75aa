/*
 * Writes the export rows to the export file as lines whose fields are joined by "|". It counts the
 * lines written for the result, and cancel closes the file, which flushes any lines still
 * buffered.
 */
package com.drasalor.lago.lfc.export.kaufland;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class NilsExportWriter {

	private File file;
	private BufferedWriter fileWriter;
	private String seperator;
	private int linesWritten;

	public NilsExportWriter(NilsExportConfig config) throws IOException
	{
		this.file = config.getExportFile();
		this.seperator = "|";
		// FileWriter creates or truncates the export file as soon as the writer is built.
		this.fileWriter = new BufferedWriter (new FileWriter(file));
	}

	public void writeBunch(String[][] export) throws ComoException
	{
		// If the file is missing, nothing is written and no exception is thrown; only a console
		// message is printed.
		if (file.exists())
		{
			for (String[] theLine : export)
			{
				// Null rows are skipped and are not counted.
				if (theLine != null)
				{
					String line = "";
					for (String field : theLine)
					{
						// For {"a","b"} this builds "a|b|", and the trailing separator is then cut
						// to give "a|b"; a null field is written as the text "null".
						line = line + field + seperator;
					}
					// Cut off the last seperator in the line
					if (line.length() > 0) line = line.substring(0, line.length() - 1);
					writeLine(line);
				}
			}
		}
		else
		{
			System.out.println("File " + file + " does not exist");
		}
	}

	private void writeLine(String line) throws ComoException
	{
		try
		{
			fileWriter.append(line);
			fileWriter.newLine();

			if (linesWritten % 20 == 0)
			{
				fileWriter.flush();
			}

			linesWritten++;
		}
		catch (Exception e)
		{
			// Any write failure is rethrown with the file-not-found error type, whatever its
			// cause.
			throw new ComoException(e.getMessage(), ErrorType.FILE_NOT_FOUND_EXCEPTION);
		}
	}

	public int getLinesWritten()
	{
		return linesWritten;
	}
	
	public void cancel()
	{
		try
		{
			this.fileWriter.close();
		}
		catch (IOException e)
		{
			Logger.APPLICATION.error(e.getMessage());
		}
	}
}
