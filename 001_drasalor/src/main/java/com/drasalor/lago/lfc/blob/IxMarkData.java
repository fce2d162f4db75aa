/*
 * A stored mark over a text range, given by a settable start position and length, and tagged with
 * a MarkTypeEnum.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;

public interface IxMarkData extends IxStorageData{
	MarkTypeEnum getMarkType();
	int getStartPosition();
	void setStartPosition(int startPosition);
	int getLength();
	void setLength(int length);
}
