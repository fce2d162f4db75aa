package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.lago.lfc.blob.IxMarkData;

/**
 * Marks reporting whether their text is overset; nothing else is exposed.
 */
public interface IOversetMark extends IxMarkData
{
	/**
	 * Indicates whether the text is overset.
	 *
	 * @return {@code true} if the text is overset, {@code false} otherwise
	 */
	public boolean isOverset();
}
