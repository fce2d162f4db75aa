/*
 * Holds the settings for one NILS export: the export and log files, the log locale, a fixed log
 * encoding and an optional catalog type that narrows the query.
 */
package com.drasalor.lago.lfc.export.kaufland;

import java.io.File;
import java.util.Locale;

public class NilsExportConfig 
{
	private File exportFile;
	private File logFile;
	/**
	 * The filter adds no catalog-type condition when this is 0, so all catalog types are exported.
	 */
	private int ktykeyi = 0; // standard: no catalogtype (ktykeyi) given, so use all
	private Locale locale;
	
	/**
	 * Used only when the event handler opens the log; the writer opens the export file without it.
	 */
	private static final String encoding = "UTF-8";


	public NilsExportConfig(File exportFile, File logFile, Locale locale)
	{
		this.exportFile = exportFile;
		this.logFile = logFile;
		this.locale = locale;
	}

	public File getExportFile()
	{
		return exportFile;
	}

	public void setExportFile(File exportFile)
	{
		this.exportFile = exportFile;
	}

	public File getLogFile()
	{
		return logFile;
	}

	public void setLogFile(File logFile)
	{
		this.logFile = logFile;
	}
	
	public String getEncoding()
	{
		return encoding;
	}
	
	public Locale getLocale()
	{
		return locale;
	}

	public int getKtykeyi() {
		return ktykeyi;
	}

	public void setKtykeyi(int ktykeyi) {
		this.ktykeyi = ktykeyi;
	}
	
	
	
}
