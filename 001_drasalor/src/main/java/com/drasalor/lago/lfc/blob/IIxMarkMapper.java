/*
 * Declares a mapper that reports a MarkTypeEnum and maps one IxMarkData to another.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;

public interface IIxMarkMapper
{
	MarkTypeEnum getMarkType();

	IxMarkData map(IxMarkData mark) throws ComoException;
}
