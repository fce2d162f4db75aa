/*
 * Mark of type HTMLMARK carrying one boolean flag and no Ix content beyond the type code, which
 * AbstractMark handles.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.inxp.ix.IxReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxWriter;

class HtmlMark extends AbstractMark implements IHtmlMark
{
	boolean	isHtml;

	HtmlMark(int startPosition, int length)
	{
		super(startPosition, length);

		clear();
	}

	@Override
	public void clear()
	{
		isHtml = false;
	}

	@Override
	public boolean isEmpty()
	{
		// Empty exactly when the flag is false, which is the state that clear and the constructor
		// leave.
		return !isHtml;
	}

	@Override
	protected void readFields(short version, IxReader content) throws ComoException
	{}

	@Override
	protected short writeFields(IxWriter content) throws ComoException
	{
		// Writes nothing, yet 1 is still returned to getContent.
		return 1;
	}
	
	@Override
	public MarkTypeEnum getMarkType()
	{
		return MarkTypeEnum.HTMLMARK;
	}

	@Override
	public int getType()
	{
		return MarkTypeEnum.HTMLMARK.getValue();
	}

	@Override
	public boolean isHtml()
	{
		return isHtml;
	}
}
