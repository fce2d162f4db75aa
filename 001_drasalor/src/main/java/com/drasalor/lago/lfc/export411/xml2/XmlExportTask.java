/*
 * Lists the export steps, each with the progress message it shows and a relative weight. The
 * weights add up to 110, and DIFF_DATA and BUSY carry no weight. getEnum maps a message back to
 * its step.
 */
package com.drasalor.lago.lfc.export411.xml2;

public enum XmlExportTask {
	MEDIA_JOBS		("Generating asset files...", 20),
	DIFF_DATA		("Filtering data by date of last modification...", 0), //filter
	
	PICTURES		("Exporting pictures...", 10), //export pictures
	MASTER_DATA		("Exporting master data...", 5),
	ARTICLES		("Exporting articles...", 25), //export articles
	DOCUMENTS		("Exporting documents...", 5), //export documents
	ELEMENTS		("Exporting elements...", 35), //export elements
	SHOPS			("Exporting shops...", 5), //export shops
	
	INDEX			("Exporting index...", 5), //export index
	BUSY			("Exporting...", 0); //default task
	
	public final String message;
	public final int weight;
	
	XmlExportTask(final String message, final int weight) {
		this.message = message;
		this.weight = weight;
	}
	
	public static XmlExportTask getDefault() {
		return BUSY;
	}

	/**
	 * Matches on the message text, not the constant name. So getEnum("Exporting shops...") gives
	 * SHOPS, while getEnum("SHOPS") or getEnum(null) gives BUSY.
	 */
	public static XmlExportTask getEnum(String value) {
		XmlExportTask result = getDefault();
		for (XmlExportTask task : values()) {
			if (task.message.equals(value)) {
				result = task;
				break;
			}
		}
		return result;
	}
}
