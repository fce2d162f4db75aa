package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.lago.lfc.blob.IxMarkData;

/**
 * Marks carrying an internet flag; only the flag is exposed here.
 */
public interface IInternetMark extends IxMarkData
{
	/**
	 * Indicates whether the mark is flagged as optimized for internet.
	 *
	 * @return {@code true} if the mark is flagged for internet, {@code false} otherwise
	 */
	public boolean isInternet();
}
