package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.inxp.in.InStoryThread;
import com.drasalor.lago.lfc.blob.inxp.in.InTextRunStyle;
import com.drasalor.lago.lfc.blob.inxp.in.IxStoryImpl;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeShort;
import com.drasalor.lago.lfc.blob.story.attribute.FontAttributes;
import com.drasalor.lago.lfc.blob.story.attribute.FontSize;
import com.drasalor.lago.lfc.blob.story.attribute.StyleName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The static methods of this class provide common story operations which can be
 * implemented using the common story interfaces.
 *
 */
public class IxStoryUtils
{

	/**
	 * Characters in this group are the ones isIgnoredChar reports when a CF_SPECCHR flag is set.
	 */
	public static final int TEXTCHAR_LF = 10;
	public static final int TEXTCHAR_SOFT_CR = 0xA;
	public static final int TEXTCHAR_NBSP = 0xA0;
	public static final int TEXTCHAR_DISCRETIONARYHYPHEN = 0xAD;

	/**
	 * Bit values that are combined with OR into the int passed to compare. CF_ALL sets every
	 * defined bit.
	 */
	public enum IxCompareFlag
	{
		CF_NONE(0x0),
		CF_CSTYLE(0x1),
		CF_COVER(0x4),
		CF_POVER(0x8),
		CF_SPECCHR1(0x10),
		CF_SPECCHR2(0x20),	
		CF_ALL(0xFFFF);
		
		private final int flag;
		
		private IxCompareFlag(int flag) 
		{
			this.flag = flag;
		}

		public final int getFlag() {
			return flag;
		}
	}

	/**
	 * Stored as passed, not copied, and used by the instance methods below.
	 */
	private final List<IxStyle> charStyles;
	private final List<IxStyle> paraStyles;
	private final List<String> boldNames;
	private final List<String> italicNames;

	/**
	 * With empty lists, lookups can resolve only values set directly on the story.
	 */
	public static IxStoryUtils emptyInstance() {
		return new IxStoryUtils(Collections.emptyList(), Collections.emptyList(),
				Collections.emptyList(), Collections.emptyList());
	}

	public IxStoryUtils(List<IxStyle> charStyles, List<IxStyle> paraStyles, List<String> boldNames, List<String> italicNames) {
		this.charStyles = charStyles;
		this.paraStyles = paraStyles;
		this.boldNames = boldNames;
		this.italicNames = italicNames;
	}

	public FontAttributes getFontAttributes(IxStory story, int start) throws ComoException {
		return getFontAttributes(story, start, charStyles, paraStyles, boldNames, italicNames);
	}

	public FontSize getFontSize(IxStory story, int start) throws ComoException {
		return getFontSize(story, start, charStyles, paraStyles);
	}

	/**
	 * A style counts only with a non-empty name and a non-negative start, so default entries with
	 * start -1 are excluded.
	 */
	private static boolean isStylePresent(StyleName styleName) {
		return (styleName != null) && (styleName.getName().length() != 0) && (styleName.getStartPos() >= 0);
	}

	/**
	 * Follows the base-style chain through charStyleArr until a style reports attributes. It
	 * returns null if a base name is missing from the list or the chain loops back. For example,
	 * with A based on B and B based on A, the walk stops at B and yields null. style must not be
	 * null.
	 */
	public static IxAttributeShort getFontAttributes(IxStyle style, List<IxStyle> charStyleArr,
			List<String> boldNameArr, List<String> italicNameArr) throws ComoException
	{
		IxAttributeShort result = null;

		IxStyle tempStyle = style;
		String styleName = tempStyle.getStyleName();
		Set<String> styleSet = new HashSet<String>();
		while ((tempStyle != null)
				&& ((result = tempStyle.getFontAttributes(boldNameArr, italicNameArr)) == null))
		{
			styleSet.add(styleName);
			styleName = tempStyle.getBaseStyleName();
			tempStyle = null;
			if (!styleSet.contains(styleName))
			{
				for (int idx = 0; (charStyleArr != null) && (idx < charStyleArr.size()); idx++)
				{
					IxStyle curStyle = charStyleArr.get(idx);
					if (curStyle.getStyleName().equals(styleName))
					{
						tempStyle = curStyle;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * At each level, if the style names a character style found in charStyleArr, the answer comes
	 * from that character chain and the walk ends, even when that answer is null. Otherwise it
	 * uses the style's own attributes, then moves to its base in paraStyleArr.
	 */
	public static IxAttributeShort getFontAttributes(IxStyle style, List<IxStyle> charStyleArr,
			List<IxStyle> paraStyleArr, List<String> boldNameArr, List<String> italicNameArr) throws ComoException
	{
		IxAttributeShort result = null;

		IxStyle tempStyle = style;
		String styleName = tempStyle.getStyleName();
		Set<String> styleSet = new HashSet<String>();
		while (tempStyle != null) {
			// First look for style in character style list.
			String charStyleName = tempStyle.getCharStyleName();
			if ((charStyleName != null) && (charStyleName.length() != 0))
			{
				IxStyle tempCharStyle = null;
				for (int idx = 0; (charStyleArr != null) && (idx < charStyleArr.size()); idx++)
				{
					IxStyle curStyle = charStyleArr.get(idx);
					if (curStyle.getStyleName().equals(charStyleName))
					{
						tempCharStyle = curStyle;
						break;
					}
				}

				// If an entry was found in character style list, then search that list.
				if (tempCharStyle != null) {
					result = getFontAttributes(tempCharStyle, charStyleArr, boldNameArr, italicNameArr);
					break;
				}
			}

			if ((result = tempStyle.getFontAttributes(boldNameArr, italicNameArr)) != null) {
				// If font attributes were found then we are done.
				break;
			}

			// Must use paragraph style list to search for attributes.
			styleSet.add(styleName);
			styleName = tempStyle.getBaseStyleName();
			tempStyle = null;
			if (!styleSet.contains(styleName)) {
				for (int idx = 0; (paraStyleArr != null) && (idx < paraStyleArr.size()); idx++) {
					IxStyle curStyle = paraStyleArr.get(idx);
					if (curStyle.getStyleName().equals(styleName)) {
						tempStyle = curStyle;
						break;
					}
				}
			}

		}

		return result;
	}

	/**
	 * Collects each present character style run from 0 to length. A run with a positive length is
	 * skipped as a whole; otherwise the scan advances one character.
	 */
	public List<StyleName> getCharStyles(IxStory story, int length) throws ComoException
	{
		List<StyleName> styles = new ArrayList<StyleName>();
		int start = 0;
		while (start < length)
		{
			StyleName styleName = story.getCharStyleName(start);
			if ((styleName != null) && isStylePresent(styleName)) {
				styles.add(styleName);
				if ((styleName.getStartPos() >= 0) && (styleName.getLength() > 0)) // Global style name
					start += styleName.getLength();
				else
					start++;
			} else {
				start++;
			}
		}

		return styles;
	}

	public List<StyleName> getParaStyles(IxStory story, int length) throws ComoException
	{
		List<StyleName> styles = new ArrayList<StyleName>();
		int start = 0;
		while (start < length)
		{
			StyleName styleName = story.getParaStyleName(start);
			if ((styleName != null) && isStylePresent(styleName)) {
				styles.add(styleName);
				if ((styleName.getStartPos() >= 0) && (styleName.getLength() > 0)) // Global style name
					start += styleName.getLength();
				else
					start++;
			} else {
				start++;
			}
		}

		return styles;
	}

	/**
	 * Direct story attributes win. If they are missing or the default (start -1), the character
	 * style at the position is tried. The paragraph style is tried only when no character style
	 * name is present. If a character style name is present but unresolved, the result falls to
	 * the default rather than to the paragraph style. The returned range is that of the style run.
	 */
	public static FontAttributes getFontAttributes(IxStory story, int start, List<IxStyle> charStyleArr, List<IxStyle> paraStyleArr,
			List<String> boldNameArr, List<String> italicNameArr) throws ComoException
	{
		short value = 0;
		FontAttributes result = story.getFontAttributes(start, boldNameArr, italicNameArr);
		if ((result != null) && (result.getStartPos() == -1)) // Get rid of DEFAULT
			result = null;

		if (result == null) { // Try looking for character or paragraph style
			StyleName styleName = story.getCharStyleName(start);
			if (!isStylePresent(styleName))
				styleName = null;

			IxStyle style;
			int idx = 0;
			while ((charStyleArr != null) && (styleName != null) && (idx < charStyleArr.size())) {
				style = charStyleArr.get(idx);
				if (style.getStyleName().equals(styleName.getName()))
				{
					IxAttributeShort attribute = getFontAttributes(style, charStyleArr, boldNameArr, italicNameArr);
					if (attribute != null) {
						result = new FontAttributes(styleName.getStartPos(), styleName.getLength(), attribute.getValue());
					}
					break;
				}

				idx++;
			}

			if (styleName == null) { // Try looking for paragraph style
				styleName = story.getParaStyleName(start);
				if (!isStylePresent(styleName)) styleName = null;

				idx = 0;
				while ((paraStyleArr != null) && (styleName != null) && (idx < paraStyleArr.size())) {
					style = paraStyleArr.get(idx);
					if (style.getStyleName().equals(styleName.getName()))
					{
						IxAttributeShort attribute = getFontAttributes(style, charStyleArr, paraStyleArr, boldNameArr, italicNameArr);
						if (attribute != null) {
							result = new FontAttributes(styleName.getStartPos(), styleName.getLength(), attribute.getValue());
						}
						break;
					}
					idx++;
				}
			}
		}

		if (result == null)
			result = new FontAttributes(-1, -1, value);

		return result;
	}

	/**
	 * Retrieves the font size associated with a style, following its base styles.
	 *
	 * @param style - style to start from
	 * @param charStyleList - character styles used to resolve base style names
	 */
	public static double getFontSize(IxStyle style, List<IxStyle> charStyleList)
	{
		double size = 0;

		IxStyle tempStyle = style;
		String styleName = tempStyle.getStyleName();

		// Save the names of every style looked at so we guard against circular style dependencies
		Set<String> styleSet = new HashSet<String>();

		while ((tempStyle != null) && ((size = tempStyle.getFontSize()) == 0))
		{
			// Get name of base style and retrieve base style's info
			styleSet.add(styleName);
			styleName = tempStyle.getBaseStyleName();

			tempStyle = null;
			if (!styleSet.contains(styleName))
			{
				for (int idx = 0; (charStyleList != null) && (idx < charStyleList.size()); idx++)
				{
					IxStyle curStyle = charStyleList.get(idx);
					if (curStyle.getStyleName().equals(styleName))
					{
						tempStyle = curStyle;
						break;
					}
				}
			}
		}

		return size;
	}

	/**
	 * Note the parameter order: the paragraph list comes before the character list, unlike
	 * getFontAttributes.
	 */
	public static double getFontSize(IxStyle style, List<IxStyle> paraStyleArr, List<IxStyle> charStyleArr)
	{
		double size = 0;

		IxStyle tempStyle = style;
		String styleName = tempStyle.getStyleName();
		Set<String> styleSet = new HashSet<String>(); // Guards against circular style dependencies
		while (tempStyle != null) {
			// First look for style names in character style list.
			String charStyleName = tempStyle.getCharStyleName();
			if ((charStyleName != null) && (charStyleName.length() != 0))
			{
				IxStyle tempCharStyle = null;
				for (int idx = 0; (charStyleArr != null) && (idx < charStyleArr.size()); idx++)
				{
					IxStyle curStyle = charStyleArr.get(idx);
					if (curStyle.getStyleName().equals(charStyleName))
					{
						tempCharStyle = curStyle;
						break;
					}
				}

				// If found, then get the font size of this style and get out.
				if (tempCharStyle != null) {
					size = getFontSize(tempCharStyle, charStyleArr);
					break;
				}
			}

			if ((size = tempStyle.getFontSize()) != 0) {
				// If a font size was found then we are done.
				break;
			}

			// If we get here, we must use the paragraph style list to search for attributes.
			styleSet.add(styleName);
			styleName = tempStyle.getBaseStyleName();
			tempStyle = null;
			if (!styleSet.contains(styleName)) {
				for (int idx = 0; (paraStyleArr != null) && (idx < paraStyleArr.size()); idx++) {
					IxStyle curStyle = paraStyleArr.get(idx);
					if (curStyle.getStyleName().equals(styleName)) {
						tempStyle = curStyle;
						break;
					}
				}
			}

		}

		return size;
	}

	/**
	 * Same lookup order as the story-level getFontAttributes. A style size of 0 is treated as not
	 * found, and the default is (-1, -1, 0).
	 */
	public static FontSize getFontSize(IxStory story, int start, List<IxStyle> charStyleArr, List<IxStyle> paraStyleArr) throws ComoException
	{
		FontSize result = story.getFontSize(start);
		if ((result != null) && (result.getStartPos() == -1)) // Get rid of DEFAULT
			result = null;

		if (result == null) { // Try looking for character or paragraph style
			StyleName styleName = story.getCharStyleName(start);
			if (!isStylePresent(styleName)) styleName = null;

			IxStyle style;
			int idx = 0;
			while ((charStyleArr != null) && (styleName != null) && (idx < charStyleArr.size())) {
				style = charStyleArr.get(idx);
				if (style.getStyleName().equals(styleName.getName()))
				{
					double size = getFontSize(style, charStyleArr);
					if (size != 0) {
						result = new FontSize(styleName.getStartPos(), styleName.getLength(), size);
					}
					break;
				}

				idx++;
			}

			if (styleName == null) { // Try looking for paragraph style
				styleName = story.getParaStyleName(start);
				if (!isStylePresent(styleName)) styleName = null;

				idx = 0;
				while ((paraStyleArr != null) && (styleName != null) && (idx < paraStyleArr.size())) {
					style = paraStyleArr.get(idx);
					if (style.getStyleName().equals(styleName.getName()))
					{
						double size = getFontSize(style, paraStyleArr, charStyleArr);
						if (size != 0) {
							result = new FontSize(styleName.getStartPos(), styleName.getLength(), size);
						}
						break;
					}
					idx++;
				}
			}
		}

		if (result == null)
			result = new FontSize(-1, -1, 0);

		return result;
	}

	/**
	 * Retrieves the character attributes at a given position based on a list of
	 * character style list.
	 * From a given position, the attributes at that position are determined.
	 * If the position has the same attributes as the previous and/or following
	 * position, the attributes are expanded to include those. However, the attributes are not
	 * expand past a region that changes from something other than the looked-for attributes, and that
	 * does not have character attributes associated with that region.
	 *
	 * @param attribList - list of IxStoryAttrib instances for a given story
	 * @param start - Character position to retrieve attributes from
	 */
	public static FontAttributes getFontAttributes(List<IxStoryAttrib> attribList, int start)
	{
		short value = -1;
		int attStart = -1;
		int attEnd = -1;
		int length = -1;
		int pIdx = 0;
		int cIdx = 0;

		FontAttributes result = null;
		IxStoryAttrib pStyleAttrib = null;
		IxStoryAttrib cStyleAttrib = null;

		// Search for the character at position
		boolean found = false;

		for (int idx = 0; !found && (idx < attribList.size()); idx++)
		{
			IxStoryAttrib storyAttrib = attribList.get(idx);
			// The assignment sets found, and this ends the loop once an entry begins past the
			// position.
			if ((found = (storyAttrib.getStart() > start)) == true)
			{
				// Past the position, break from for loop
			}
			else if ((storyAttrib.getEnd() > start) && (storyAttrib.getCharAttribs() != -1))
			{
				// This could be the attributes we are looking for
				if (storyAttrib.getStyleName() != null)
				{
					if (storyAttrib.getAttribType() == IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER) {
						// Character style and is what we are looking for
						cStyleAttrib = storyAttrib;
						cIdx = idx;
					} else if (cStyleAttrib == null) {
						// Save and continue to search.
						pStyleAttrib = storyAttrib;
						pIdx = idx;
					}
				}
				else
				{
					// Look for the first occurrence of a text run that starts before position
					// and end after position.
					if (storyAttrib.getAttribType() == IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER)
					{
						value = storyAttrib.getCharAttribs();
						attStart = storyAttrib.getStart();
						attEnd = storyAttrib.getEnd();
						found = true;
					}
				}
			}
		}


		if ((attStart == -1) && ((cStyleAttrib != null) || (pStyleAttrib != null)))
		{
			if (cStyleAttrib != null) {
				value = cStyleAttrib.getCharAttribs();
				attStart = cStyleAttrib.getStart();
				attEnd = cStyleAttrib.getEnd();
			} else if (pStyleAttrib != null) {
				value = pStyleAttrib.getCharAttribs();
				attStart = pStyleAttrib.getStart();
				attEnd = pStyleAttrib.getEnd();
				cIdx = pIdx;
			}

			// Despite the name, this pass only trims. Any later character entry with different,
			// non-empty attributes that begins inside the range moves attEnd back to that entry's
			// start. The pass stops at the first entry starting beyond attEnd.
			for (int idx = cIdx+1; idx < attribList.size(); idx++) // Must always expand to possible end
			{
				IxStoryAttrib storyAttrib = attribList.get(idx);
				if (storyAttrib.getStart() > attEnd) break;

				if (storyAttrib.getStart() < attEnd)
				{
					if ((storyAttrib.getCharAttribs() != -1)  && (storyAttrib.getCharAttribs() != value)
							&& (storyAttrib.getAttribType() == IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER))
						attEnd = storyAttrib.getStart();
				}
			}

			// Likewise raises attStart to the end of an earlier differing character entry that
			// overlaps the range.
			for (int idx = cIdx-1; idx >= 0; idx--) // Expand to possible start
			{
				IxStoryAttrib storyAttrib = attribList.get(idx);
				if (storyAttrib.getEnd() > attStart)
				{
					if ((storyAttrib.getCharAttribs() != -1) && (storyAttrib.getCharAttribs() != value)
							&& (storyAttrib.getAttribType() == IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER))
						attStart = storyAttrib.getEnd();
				}
			}

		}

		// The end is treated as inclusive: start 3 and end 7 give length 5. When nothing was
		// found, length stays -1.
		if (attStart >= 0)
			length = attEnd - attStart + 1;

		result = new FontAttributes(attStart, length, value);

		return result;
	}

	/**
	 * Retrieves the character size at a given position based on a list of
	 * character style attributes.
	 * From a given position, the attributes at that position are determined.
	 * If the position has the same size as the previous and/or following
	 * position, the size is expanded to include those. However, the size is not
	 * expand past a region that changes from something other than the looked-for size, and that
	 * does not have a size associated with that region.
	 *
	 * @param attribList - list of IxStoryAttrib instances for a given story
	 * @param start - Character position to retrieve attributes from
	 */
	public static FontSize getFontSize(List<IxStoryAttrib> attribList, int start)
	{
		double value = 0.0;
		int attStart = -1;
		int attEnd = -1;
		int length = -1;
		int pIdx = 0;
		int cIdx = 0;

		FontSize result = null;
		IxStoryAttrib pStyleAttrib = null;
		IxStoryAttrib cStyleAttrib = null;

		// Search for the size at position
		boolean found = false;

		for (int idx = 0; !found && (idx < attribList.size()); idx++)
		{
			IxStoryAttrib storyAttrib = attribList.get(idx);
			if ((found = (storyAttrib.getStart() > start)) == true)
			{
				// Past the position, break from for loop
			}
			else if ((storyAttrib.getEnd() > start) && (storyAttrib.getFontSize() != 0.0))
			{
				if (storyAttrib.getStyleName() != null)
				{
					if (storyAttrib.getAttribType() == IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER) {
						// Character style and is what we are looking for
						cStyleAttrib = storyAttrib;
						cIdx = idx;
					} else if (cStyleAttrib == null) {
						// Save and continue to search.
						pStyleAttrib = storyAttrib;
						pIdx = idx;
					}
				}
				else
				{
					// Look for the first occurrence of a text run that starts before position
					// and end after position.
					if (storyAttrib.getAttribType() == IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER)
					{
						value = storyAttrib.getFontSize();
						attStart = storyAttrib.getStart();
						attEnd = storyAttrib.getEnd();
						found = true;
					}
				}
			}
		}


		if ((attStart == -1) && ((cStyleAttrib != null) || (pStyleAttrib != null)))
		{
			if (cStyleAttrib != null) {
				value = cStyleAttrib.getFontSize();
				attStart = cStyleAttrib.getStart();
				attEnd = cStyleAttrib.getEnd();
			} else if (pStyleAttrib != null) {
				value = pStyleAttrib.getFontSize();
				attStart = pStyleAttrib.getStart();
				attEnd = pStyleAttrib.getEnd();
				cIdx = pIdx;
			}

			for (int idx = cIdx+1; idx < attribList.size(); idx++) // Must always expand to possible end
			{
				IxStoryAttrib storyAttrib = attribList.get(idx);
				if (storyAttrib.getStart() > attEnd) break;

				if (storyAttrib.getStart() < attEnd)
				{
					if ((storyAttrib.getFontSize() != 0.0) && (storyAttrib.getFontSize() != value)
							&& (storyAttrib.getAttribType() == IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER))
						attEnd = storyAttrib.getStart();
				}
			}

			for (int idx = cIdx-1; idx >= 0; idx--) // Expand to possible start
			{
				IxStoryAttrib storyAttrib = attribList.get(idx);
				if (storyAttrib.getEnd() > attStart)
				{
					if ((storyAttrib.getFontSize() != 0.0) && (storyAttrib.getFontSize() != value)
							&& (storyAttrib.getAttribType() == IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER))
						attStart = storyAttrib.getEnd();
				}
			}

		}

		if (attStart >= 0)
			length = attEnd - attStart + 1;

		result = new FontSize(attStart, length, value);

		return result;
	}


	/**
	 * Compares two strings. Result is 0 if the strings are equal, positive if string 1 is greater
	 * than string 2, negative if string 1 is less than string 2.
	 *
	 * @param text1 - first text string
	 * @param text2 - second text string
	 * @param compareFlags - Switches comparison as follows using IxCompareFlag values.
	 * @param ignoredChars1 - for each character ignored from text1, add the character position to ignoredChars1 list.
	 * @param ignoredChars2 - for each character ignored from text2, add the character position to ignoredChars2 list.
	 */
	private static int comparaChars(String text1, String text2, int compareFlags, List<Integer> ignoredChars1, List<Integer> ignoredChars2)
	{
		Integer idx1 = 0, idx2 = 0;
		int result = 0;
		char char1, char2;

		// Runs until the first difference or both texts are used up. A text that has run out
		// yields 0, so "ab" against "abc" compares 0 - 'c' and returns a negative value.
		while ((result == 0) && ((idx1 < text1.length()) || (idx2 < text2.length())))
		{
			char1 = (idx1 < text1.length()) ? text1.charAt(idx1++) : 0;
			char2 = (idx2 < text2.length()) ? text2.charAt(idx2++) : 0;

			if ((compareFlags & IxCompareFlag.CF_SPECCHR1.getFlag()) != 0)
			{
				int count1 = ignoredChars1.size();
				char1 = getNextNonIgnoredChar(text1, ignoredChars1, char1, char2, idx1);
				idx1 += ignoredChars1.size() - count1;
			}

			if ((compareFlags & IxCompareFlag.CF_SPECCHR2.getFlag()) != 0)
			{
				int count2 = ignoredChars2.size();
				char2 = getNextNonIgnoredChar(text2, ignoredChars2, char2, char1, idx2);
				idx2 += ignoredChars2.size() - count2;
			}

			// Returns the raw difference of the two chars, not just -1, 0 or 1.
			result = char1 - char2;
		}

		return result;
	}

	private static char getNextNonIgnoredChar(String text1, List<Integer> ignoredChars, char char1, char char2, Integer idx1)
	{
		// Skips ignorable characters only while they differ from the other side's character, so an
		// ignorable character that matches is compared normally. At the end of the text char1
		// becomes 0, which is not ignorable, so the loop stops there.
		while ((char1 != char2) && isIgnoredChar(char1) && (idx1 <= text1.length()))
		{
			if (idx1 < text1.length()) {
				ignoredChars.add(idx1);
				char1 = text1.charAt(idx1++);
			} else
				char1 = 0;
		}
		return char1;
	}

	/**
	 *
	 * Adjust a given position to reflect the fact that the characters from various other positions have been removed from the string this text position was obtained.
	 *
	 * @param start - position to be adjusted. The position is assumed to have been obtained from a line expanded string (i.e. between optional hyphens is inserted).
	 * @param ignoredChars - list of positions that have had characters removed from them.
	 * @return - the adjusted position which reflects where in a string the position would be had it not had the characters removed. Note that the position does not
	 * consider if the position itself was a ignored character or not.
	 */
	private static int adjustPosition(int start, List<Integer> ignoredChars)
	{
		int pos = start;
		for (int idx : ignoredChars)
		{
			if (idx <= pos) {
				pos++;
			}
		}

		return pos;
	}

	/**
	 * Adjust a number, the boundary, to reflect the fact that the characters from various other positions have been removed from the string which the number was obtained.
	 *
	 * @param pos - the boundary to be adjusted.
	 * @param ignoredChars - a list of positions which have had some characters removed from then.
	 */
	private static int adjustBoundary(int pos, List<Integer> ignoredChars)
	{
		for (int idx : ignoredChars)
		{
			if (idx <= pos) {
				pos--;
			}
		}

		return pos;
	}

	public static int comparegetCharStyles(InStoryThread story1, InStoryThread story2, List<Integer> ignoredChars1, List<Integer> ignoredChars2)
	{
		int result = 0;
		// Check for change in character style
		if (story1.getCharStyleCount() < story2.getCharStyleCount())
			result = 1;

		for (int idx1 = 0; (result == 0) && (idx1 < story1.getCharStyleCount()) && (idx1 < story2.getCharStyleCount()); idx1++)
		{
			InTextRunStyle range2 = story2.getCharStyle(idx1);
			// Range2's start is mapped into story1's raw positions to find the run there. Both
			// ranges are then mapped back to normalized positions, and range1 must contain range2.
			int start2 = adjustPosition(range2.getStart(), ignoredChars1);
			InTextRunStyle range1 = story1.findCharStyle(start2, null);

			if (range1 != null)
			{
				// Adjust the text range to ignore characters that were removed when the string was normalized
				// The range will decrease by any characters removed when the string was normalized.
				int start1 = adjustBoundary(range1.getStart(), ignoredChars1);
				int end1 = adjustBoundary(range1.getEnd(), ignoredChars1);
				start2 = adjustBoundary(range2.getStart(), ignoredChars2);
				int end2 = adjustBoundary(range2.getEnd(), ignoredChars2);

				if ((start2 < start1) || (end1 < end2)) // Boundaries are shifted so different
				{
					result = -1;
				}
				else
				{
					// Range 1 contains range 2 completely. See if styles are the same
					String charStyleName1 = range1.getCharStyle().getStyleName();
					String charStyleName2 = range2.getCharStyle().getStyleName();
					result = charStyleName1.compareTo(charStyleName2);

				}
			}
			else
				result = -1;
		}

		return result;
	}

	/**
	 * Compares the character overrides of two stories.
	 *
	 * @param ignoredChars1 - indexes into text of story1 that are ignored during the compare.
	 * @param ignoredChars2 - indexes into text of story2 that are ignored during the compare.
	 * @return - Same values as String.compare
	 */
	public static int comparegetCharStyleOverrides(InStoryThread story1, InStoryThread story2, List<Integer> ignoredChars1, List<Integer> ignoredChars2)
	{
		int result = 0;

		// Check for change in overrides.
		for (int idx1 = 0; (result == 0) && (idx1 < story1.getCharOverStyleCount()) && (idx1 < story2.getCharOverStyleCount()); idx1++)
		{
			InTextRunStyle range2 = story2.getCharOverStyle(idx1);
			int start2 = adjustPosition(range2.getStart(), ignoredChars1);
			InTextRunStyle range1 = story1.findCharOverStyle(start2, null);

			if (range1 != null)
			{
				// Adjust the text range to ignore characters that were removed when the string was normalized
				// The range will decrease by any characters removed when the string was normalized.
				int start1 = adjustBoundary(range1.getStart(), ignoredChars1);
				int end1 = adjustBoundary(range1.getEnd(), ignoredChars1);
				start2 = adjustBoundary(range2.getStart(), ignoredChars2);
				int end2 = adjustBoundary(range2.getEnd(), ignoredChars2);

				if ((start2 < start1) || (end1 < end2)) // Boundaries are shifted so different
				{
					result = -1;
				}
				else // Boundaries are not shifted, check for differences.
				{
					// Range 1 contains range 2 completely. See if overrides are the same
					result = IxAttributeUtils.compare(range1.getCharOverrides(), range2.getCharOverrides());
				}
			}
			else
			{
				result = -1;
			}
		}

		return result;
	}

	/**
	* Compares the paragraph overrides of two stories.
	*
	* @param ignoredChars1 - indexes into text of story1 that are ignored during the compare.
	* @param ignoredChars2 - indexes into text of story2 that are ignored during the compare.
	* @return - Same values as String.compare
	*/
	public static int comparegetParaStyleOverrides(InStoryThread story1, InStoryThread story2, List<Integer> ignoredChars1, List<Integer> ignoredChars2)
	{
		int result = 0;

		for (int idx1 = 0; (result == 0) && (idx1 < story1.getParaOverStyleCount()) && (idx1 < story2.getParaOverStyleCount()); idx1++)
		{
			InTextRunStyle range2 = story2.getParaOverStyle(idx1);
			int start2 = adjustPosition(range2.getStart(), ignoredChars1);
			InTextRunStyle range1 = story1.findParaOverStyle(start2, null);

			if (range1 != null)
			{
				// Adjust the text range to ignore characters that were removed when the string was normalized
				// The range will decrease by any characters removed when the string was normalized.
				int start1 = adjustBoundary(range1.getStart(), ignoredChars1);
				int end1 = adjustBoundary(range1.getEnd(), ignoredChars1);
				start2 = adjustBoundary(range2.getStart(), ignoredChars2);
				int end2 = adjustBoundary(range2.getEnd(), ignoredChars2);

				if ((start2 < start1) || (end1 < end2)) // Boundaries are shifted so different
				{
					result = -1;
				}
				else
				{
					// Range 1 contains range 2 completely. See if overrides are the same
					result = IxAttributeUtils.compare(range1.getParaOverrides(), range2.getParaOverrides());
				}
			}
			else
				result = -1;
		}

		return result;
	}

	/**
	 * Compares two stories. Result is 0 if the stories are equal, otherwise a non-zero value
	 * telling which story sorts first.
	 *
	 * @param compareFlags - Switches using IxCompareFlag values
	 */
	public static int compare(IxStory story1, IxStory story2, int compareFlags)
	{
		IxStoryImpl inStory1 = (IxStoryImpl)story1;
		IxStoryImpl inStory2 = (IxStoryImpl)story2;
		InStoryThread thread1 = inStory1.getStory().getMainThread();
		InStoryThread thread2 = inStory2.getStory().getMainThread();

		List<Integer> ignoredChars1 = new ArrayList<Integer>();
		List<Integer> ignoredChars2 = new ArrayList<Integer>();
		// These lists are filled during the text compare and then used by the style comparisons to
		// line up positions.
		int result = comparaChars(story1.getText(), story2.getText(), compareFlags, ignoredChars1, ignoredChars2);
		if (result == 0)
		{
			if ((IxCompareFlag.CF_CSTYLE.getFlag() & compareFlags) != 0)
				result = comparegetCharStyles(thread1, thread2, ignoredChars1, ignoredChars2);

			if ((result == 0) && ((IxCompareFlag.CF_COVER.getFlag() & compareFlags) != 0))
				result = comparegetCharStyleOverrides(thread1, thread2, ignoredChars1, ignoredChars2);

			if ((result == 0) && ((IxCompareFlag.CF_POVER.getFlag() & compareFlags) != 0))
				result = comparegetParaStyleOverrides(thread1, thread2, ignoredChars1, ignoredChars2);
		}

		return result;
	}

	/**
	 * Returns true if a character is ignored by the compare process
	 *
	 * @param character - character being tested
	 */
	private static boolean isIgnoredChar(char character)
	{
		boolean result = false;

		if ((character == TEXTCHAR_LF) ||
			(character == TEXTCHAR_SOFT_CR) ||
			(character == TEXTCHAR_DISCRETIONARYHYPHEN) ||
			(character == TEXTCHAR_NBSP))
		{
			result = true;
		}

		return result;
	}


}
