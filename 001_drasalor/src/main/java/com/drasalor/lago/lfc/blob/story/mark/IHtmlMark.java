/*
 * Read-only view of a mark's boolean HTML flag.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.lago.lfc.blob.IxMarkData;

public interface IHtmlMark extends IxMarkData
{
	public boolean isHtml();
}
