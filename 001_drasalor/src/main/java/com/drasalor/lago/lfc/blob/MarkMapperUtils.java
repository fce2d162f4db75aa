/*
 * Rewrites the marks of the mapper's type through the mapper and returns how many were replaced,
 * either in one story or in every text of a layout object.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;

public class MarkMapperUtils {

	private MarkMapperUtils() {
		// do not call.
	}

	/**
	 * Each search starts at the end of the previous mark, so a mark at 4 with length 3 moves the
	 * next search to 7. When the mapper returns null, the old mark is kept.
	 */
	public static int mapMarks(IxStory story, IIxMarkMapper markMapper) throws ComoException {
		int count = 0;
		int start = 0;
		IxMarkData mark = null;
		do {
			mark = story.find(start, markMapper.getMarkType());
			if (mark != null) {
				IxMarkData newMark = markMapper.map(mark);
				if (newMark != null) {
					story.deleteMark(mark.getStartPosition(), mark.getLength(), mark.getMarkType());
					story.setMark(newMark);
					count++;
				}
				start = mark.getStartPosition() + mark.getLength();
			}
		} while (mark != null && start < story.getLength());
		return count;
	}
	
	/**
	 * A text is written back only if at least one of its marks changed.
	 */
	public static int mapMarks(IxLayObj layObj, IIxMarkMapper markMapper) throws ComoException {
        int count = 0;
        int n = layObj.getTextCount();
        for (int i = 0; i < n; i++) {
            IxStory story = layObj.getText(i);
            int m = mapMarks(story, markMapper);
            if (m > 0) {
                layObj.setText(i, story);
                count += m;
            }
        }
        return count;
    }
}
