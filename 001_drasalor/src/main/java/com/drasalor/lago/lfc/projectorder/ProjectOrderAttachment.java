/*
 * Holds the display data of one file attached to a project order, including the LFS key that
 * locates its content, and renders it as one line of text.
 */
package com.drasalor.lago.lfc.projectorder;

import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.common.tools.misc.NumberFormatter;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class ProjectOrderAttachment {

	private LFSFileKey lfsFileKey;
	private String filename;
	private Date timeOfLastChange;
	/**
	 * Byte count as an int; ProjectOrderAttachmentDAO records files larger than Integer.MAX_VALUE
	 * at that cap.
	 */
	private int size;
	private String user;

	public ProjectOrderAttachment() {
		super();
	}

	public LFSFileKey getLfsFileKey() {
		return lfsFileKey;
	}

	public void setLfsFileKey(LFSFileKey lfsFileKey) {
		this.lfsFileKey = lfsFileKey;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Date getTimeOfLastChange() {
		return timeOfLastChange;
	}

	public void setTimeOfLastChange(Date timeOfLastChange) {
		this.timeOfLastChange = timeOfLastChange;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
	
	@Override
	public String toString() {
		// A null filename or date becomes an empty string while both separating spaces stay, so an
		// attachment with neither shows two spaces followed by the size. Dates use the US short
		// format whatever the default locale is.
		return 
			(filename != null ? filename : "") +
			" " +
			(timeOfLastChange != null ? DateFormat.getDateInstance(DateFormat.SHORT, Locale.US).format(timeOfLastChange) : "") +
			" " +
			NumberFormatter.formatBytesSize(size, Locale.US);
	}

	
}
