/*
 * Compares stories and toggles link-type marks on text ranges. equalsIxStories checks length,
 * text, layout and table counts and positions, every mark type in both directions through
 * checkMarks, and then each character's formatting, stopping at the first difference.
 * isMarkedTextRange tests whether one mark covers a whole range. toggleTextMark uses that test
 * either to remove the mark or to merge all overlapping marks of the same type into one new mark.
 */
package com.drasalor.lago.lfc.blob.story;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.story.attribute.BaseLineShift;
import com.drasalor.lago.lfc.blob.story.attribute.ColorName;
import com.drasalor.lago.lfc.blob.story.attribute.ColorShade;
import com.drasalor.lago.lfc.blob.story.attribute.FontAttributes;
import com.drasalor.lago.lfc.blob.story.attribute.FontName;
import com.drasalor.lago.lfc.blob.story.attribute.FontSize;
import com.drasalor.lago.lfc.blob.story.attribute.Scale;
import com.drasalor.lago.lfc.blob.story.attribute.StyleName;
import com.drasalor.lago.lfc.blob.story.attribute.Tracking;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class StoryUtils {
	
	/**
	 * All members are static; the private constructor blocks instantiation.
	 */
	private StoryUtils() { }
	
	/**
	 * Works in one direction only: each mark of story1 must have a mark in story2 at the same
	 * start with equal length, equal version from getContent and identical content bytes. The loop
	 * ends at the first difference or when pos reaches story1's length.
	 */
	private static boolean checkMarks(IxStory story1, IxStory story2, MarkTypeEnum markType) throws ComoException {
		
		boolean isEqual = true;
		int pos = 0;
		final int length = story1.getLength();
		do {
			final IxMarkData mark1 = story1.find(pos, markType);
			if (mark1 == null) {
				// Once story1 has no further mark, the stories are equal here only if story2 has
				// none from the same position either.
				isEqual = story2.find(pos,  markType) == null;
				break;
			}
			
			pos += mark1.getLength();
			final IxMarkData mark2 = story2.getMark(mark1.getStartPosition(), markType);
			if (mark2 != null) {
				
				// Both buffers are closed by the try block; a read failure becomes a ComoException
				// with CANNOT_PARSE_MARK.
				try (
					ByteArrayOutputStream os1 = new ByteArrayOutputStream();
					ByteArrayOutputStream os2 = new ByteArrayOutputStream()) {
					final short version1 = mark1.getContent(os1);
					final short version2 = mark2.getContent(os2);
					isEqual = (mark1.getLength() == mark2.getLength()) && (version1 == version2) &&
							Arrays.equals(os1.toByteArray(), os2.toByteArray());					
				} catch (IOException e) {
					// cannot read content of a mark
					throw new ComoException("Cannot read content of a mark.", ErrorType.CANNOT_PARSE_MARK,  e);
				}				
			} else {
				// no matching mark in the second story
				isEqual = false;
			}

		} while (isEqual && (pos < length));
		
		return isEqual;
	}
	
	/**
	 * Returns false at the first mismatch found, checking cheap properties before marks and
	 * per-character formats.
	 */
	public static boolean equalsIxStories(IxStory story1, IxStory story2) throws ComoException 		{
		
		// length of texts must match
		boolean isEqual = story1.getLength() == story2.getLength();
		if (isEqual) {
			// text must be identical
			isEqual = story1.getText().equals(story2.getText());
		}
		
		// check layout objects
		if (isEqual) {
			isEqual = story1.getLayoutCount() == story2.getLayoutCount();
		}
		if (isEqual) {
			// check table count
			isEqual = story1.getTableCount() == story2.getTableCount();
		}
		// check layout positions
		for (int layoutIdx = 0, layoutCount = story1.getLayoutCount(); (layoutIdx < layoutCount) && isEqual; ++layoutIdx) {
			isEqual = story1.getLayoutPosition(layoutIdx) == story2.getLayoutPosition(layoutIdx);
		}
		
		// check table objects
		for (int tableIdx = 0, tableCount = story1.getTableCount(); (tableIdx < tableCount) && isEqual; ++tableIdx) {
			isEqual = story1.getTablePosition(tableIdx) == story2.getTablePosition(tableIdx);
		}
		
		// check all marks
		for (MarkTypeEnum markType : MarkTypeEnum.values()) {
			if (isEqual) {
				isEqual = checkMarks(story1, story2, markType) && checkMarks(story2, story1, markType);
			} else {
				break;
			}
		}
		
		// check formats
		final int length = story1.getLength();
		// Every character position is compared attribute by attribute using equals on the returned
		// attribute objects.
		for (int pos = 0; (pos < length) && isEqual; ++pos) {
			// font name
			final FontName fontName1 = story1.getFontName(pos);
			final FontName fontName2 = story2.getFontName(pos);
			isEqual = fontName1.equals(fontName2);
			if (isEqual) {
				// font size
				final FontSize fontSize1 = story1.getFontSize(pos);
				final FontSize fontSize2 = story2.getFontSize(pos);
				isEqual = fontSize1.equals(fontSize2);
			}
			if (isEqual) {
				// font attributes
				final FontAttributes fontAttributes1 = story1.getFontAttributes(pos);
				final FontAttributes fontAttributes2 = story2.getFontAttributes(pos);
				isEqual = fontAttributes1.equals(fontAttributes2);
			}
			if (isEqual) {
				// color
				final ColorName colorName1 = story1.getColorName(pos);
				final ColorName colorName2 = story2.getColorName(pos);
				isEqual = colorName1.equals(colorName2);
			}
			if (isEqual) {
				// shade
				final ColorShade colorShade1 = story1.getColorShade(pos);
				final ColorShade colorShade2 = story2.getColorShade(pos);
				isEqual = colorShade1.equals(colorShade2);
			}
			if (isEqual) {
				// horizontal scale
				Scale fontScale1 = story1.getHorizontalScale(pos);
				Scale fontScale2 = story2.getHorizontalScale(pos);
				isEqual = fontScale1.equals(fontScale2);
			}
			if (isEqual) {
				// vertical scale
				Scale fontScale1 = story1.getVerticalScale(pos);
				Scale fontScale2 = story2.getVerticalScale(pos);
				isEqual = fontScale1.equals(fontScale2);
			}
			if (isEqual) {
				// tracking
				Tracking tracking1 = story1.getTracking(pos);
				Tracking tracking2 = story2.getTracking(pos);
				isEqual = tracking1.equals(tracking2);
			}
			if (isEqual) {
				// baseline shift
				BaseLineShift shift1 = story1.getBaseLineShift(pos);
				BaseLineShift shift2 = story2.getBaseLineShift(pos);
				isEqual = shift1.equals(shift2);
			}
			if (isEqual) {
				// character style name
				StyleName charStyle1 = story1.getCharStyleName(pos);
				StyleName charStyle2 = story2.getCharStyleName(pos);
				isEqual = charStyle1.equals(charStyle2);
			}
			if (isEqual) {
				// paragraph style name
				StyleName paraStyle1 = story1.getParaStyleName(pos);
				StyleName paraStyle2 = story2.getParaStyleName(pos);
				isEqual = paraStyle1.equals(paraStyle2);
			}
			
		} // for
		
		return isEqual;
	}
	
	public static boolean isMarkedTextRange(final IxStory story, final int startIdx, final int length, final MarkTypeEnum markType) throws ComoException {
		// The whole range must lie inside the found mark. For a mark at 2 with length 5 (ending at
		// 7), the range 3 with length 4 ends at 7 and passes; length 5 ends at 8 and fails.
		IxMarkData mark = story.find(startIdx, markType);
		// the whole range must lie inside the mark
		final boolean result = mark != null && startIdx >= mark.getStartPosition()
				&& startIdx + length <= mark.getStartPosition() + mark.getLength();
		return result;
	}
	
	/**
	 * Only internet and HTML marks can be toggled; any other type raises IllegalArgumentException.
	 */
	public static void toggleTextMark(IxStory story, int startIdx, int length, MarkTypeEnum markType) throws ComoException {
		if (markType == MarkTypeEnum.INETMARK || markType == MarkTypeEnum.HTMLMARK) {
			if (isMarkedTextRange(story, startIdx, length, markType)) {
				final IxMarkData mark = story.find(startIdx, markType);
				if (mark != null) {
					// Removes the mark over the requested range when that range is already fully
					// marked.
					story.deleteMark(startIdx, length, markType);
				}
			} else {
				// set new mark
				
				// combine possible previous marks of the same type into one mark
				int newMarkStart = startIdx;
				int newMarkLength = length;
				// Each mark of this type overlapping the range is deleted and merged into the new
				// range. For a range at 10 with length 5 and an existing mark at 8 with length 4,
				// the end stays max(15,12)=15 and the start becomes 8, giving length 7; the next
				// search starts at 12.
				for (IxMarkData mark = story.find(startIdx, markType); 
						(mark != null) &&
						(mark.getStartPosition() < (startIdx + length)) &&
						(mark.getStartPosition() + mark.getLength() > startIdx);
						mark = story.find(mark.getStartPosition() + mark.getLength(), markType)) {
					final int markStart = mark.getStartPosition();
					final int markLength = mark.getLength();
					story.deleteMark(markStart, markLength, markType);
					final int newMarkEnd = Math.max(newMarkStart + newMarkLength, markStart + markLength);
					newMarkStart = Math.min(newMarkStart, markStart);
					newMarkLength = newMarkEnd - newMarkStart;
				}
				
				final IxMarkData newMark;
				// The merged range becomes a single new mark of the requested type.
				if (markType.equals(MarkTypeEnum.INETMARK)) {
					newMark = MarkFactory.createInternetMark(newMarkStart, newMarkLength);
				} else {
					newMark = MarkFactory.createHtmlMark(newMarkStart, newMarkLength);	
				}
				story.setMark(newMark);
				
			}
		} else {
			throw new IllegalArgumentException("Unsupported mark type");
		}
	}
}
