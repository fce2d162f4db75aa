package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.in.enums.CapitalizeModeEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.PositionModeEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.UnderlineModeEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeLong;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeShort;
import com.drasalor.lago.lfc.blob.story.attribute.FontAttributes;

public class InStoryThread extends StructuredBinary
{
	// Derives the combined font attributes (style bits and run extent) for a position by scanning
	// neighbouring character-style runs.
	public FontAttributes getFontAttributes(final int pStart)
	{
		FontAttributes result = null;
		// All flags used below fit within the low 12 bits, so a short holds them without overflow.
		short value = 0;
		// -1 marks "not yet set", so the first attribute found always takes its extent unchanged.
		int runStart = -1;
		int runEnd = -1;

		InTextRunStyle styleRun = null;
		// This is a one-element out parameter. findCharOverStyle stores the index of the run
		// covering pStart here, and each block below overwrites it before reading it.
		int[] indexArr = new int[1];

		{			
			InAttributeFont fontFaceAttr = null;
			if ((styleRun = this.findCharOverStyle(pStart, indexArr)) != null && (fontFaceAttr = (InAttributeFont)styleRun
					.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null)
			{
				int tempStart = styleRun.getStart();
				int tempEnd = styleRun.getEnd();
				// The name from the run at pStart stays the reference for every neighbour.
				// fontFaceAttr is reassigned in the loops, but this value is not.
				String stringValue = fontFaceAttr.getFontName();

				// check preceding style
				for (int index = indexArr[0]; index > 0; --index)
				{
					// The scan reads index - 1 so it can start at the found run's own index. It
					// stops at zero without going out of bounds.
					styleRun = this.getCharOverStyle(index - 1);

					// A neighbour joins only if it contains the character just before the current
					// extent, so a gap between runs stops the widening. It also needs the same
					// attribute present.
					if (styleRun.getStart() <= (tempStart - 1) && (tempStart - 1) <= styleRun.getEnd()
							&& (fontFaceAttr = (InAttributeFont)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null)
					{
						if (fontFaceAttr.getFontName().equals(stringValue) == true)
						{
							tempStart = styleRun.getStart();
							continue;
						}
					}

					// Reached on the first non-adjacent run, missing attribute or different value.
					// Runs further back are never examined, even if they match again.
					break;
				}

				// check succeeding style
				for (int index = indexArr[0] + 1, count = this.getCharOverStyleCount(); index < count; ++index)
				{
					styleRun = this.getCharOverStyle(index);

					// This mirrors the backward scan: a following run must contain the character
					// right after the extent.
					if (styleRun.getStart() <= (tempEnd + 1) && (tempEnd + 1) <= styleRun.getEnd()
							&& (fontFaceAttr = (InAttributeFont)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null)
					{
						if (fontFaceAttr.getFontName().equals(stringValue) == true)
						{
							tempEnd = styleRun.getEnd();
							continue;
						}
					}

					break;
				}

				// determine appropriate font attribute flags
				String fontName = stringValue.toLowerCase();

				// This is checked first, so a name containing "roman" or "regular" gets no italic
				// or bold bit even if it also contains "bold" or "italic". Names are lowercased
				// above, so matching ignores case.
				if (fontName.isEmpty() == true || fontName.contains("roman") == true || fontName.contains("regular") == true)
				{
					// Leaves the style bits unchanged; this branch only keeps the italic and bold
					// tests below from running.
					value |= 0;
				}
				else
				{
					// italic
					if (fontName.contains("italic") == true || fontName.contains("oblique") == true)
					{
						value |= 1;
					}

					// bold
					if (fontName.contains("bold") == true || fontName.contains("heavy") == true || fontName.contains("black") == true)
					{
						// Italic and bold are independent bits, so a "Bold Italic" name gives 1 |
						// 2 = 3.
						value |= 2;
					}
				}

				// Keeping the largest start and, below, the smallest end intersects the extents of
				// all found attributes. The result covers only characters on which every attribute
				// holds the same value.
				if (runStart == -1 || tempStart > runStart)
				{
					runStart = tempStart;
				}

				if (runEnd == -1 || tempEnd < runEnd)
				{
					runEnd = tempEnd;
				}
			}
		}

		{
			IxAttributeShort shortAttr = null;
			if ((styleRun = this.findCharOverStyle(pStart, indexArr)) != null && (shortAttr = (IxAttributeShort)styleRun
					.findCharOverride(InAttributeClassEnum.kTextAttrStrikethruBoss.value, null)) != null)
			{
				int tempStart = styleRun.getStart();
				int tempEnd = styleRun.getEnd();
				short shortValue = shortAttr.getValue();

				// checking preceding style
				for (int index = indexArr[0]; index > 0; --index)
				{
					styleRun = this.getCharOverStyle(index - 1);

					if (styleRun.getStart() <= (tempStart - 1) && (tempStart - 1) <= styleRun.getEnd()
							&& (shortAttr = (IxAttributeShort)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrStrikethruBoss.value, null)) != null)
					{
						if (shortAttr.getValue() == shortValue)
						{
							tempStart = styleRun.getStart();
							continue;
						}
					}

					break;
				}

				// check following style
				for (int index = indexArr[0] + 1, count = this.getCharOverStyleCount(); index < count; ++index)
				{
					styleRun = this.getCharOverStyle(index);

					if (styleRun.getStart() <= (tempEnd + 1) && (tempEnd + 1) <= styleRun.getEnd()
							&& (shortAttr = (IxAttributeShort)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrStrikethruBoss.value, null)) != null)
					{
						if (shortAttr.getValue() == shortValue)
						{
							tempEnd = styleRun.getEnd();
							continue;
						}
					}

					break;
				}

				// assign appropriate flag to font attribute flags (strikethrough)
				if (shortValue > 0)
				{
					// Any positive value sets the flag; zero or a negative value leaves it clear
					// but still narrows the extent.
					value |= 0x200;
				}

				if (runStart == -1 || tempStart > runStart)
				{
					runStart = tempStart;
				}

				if (runEnd == -1 || tempEnd < runEnd)
				{
					runEnd = tempEnd;
				}
			}
		}

		{
			IxAttributeShort shortAttr = null;
			if ((styleRun = this.findCharOverStyle(pStart, indexArr)) != null && (shortAttr = (IxAttributeShort)styleRun
					.findCharOverride(InAttributeClassEnum.kTextAttrNoBreakBoss.value, null)) != null)
			{
				int tempStart = styleRun.getStart();
				int tempEnd = styleRun.getEnd();
				short shortValue = shortAttr.getValue();

				// check preceding style
				for (int index = indexArr[0]; index > 0; --index)
				{
					styleRun = this.getCharOverStyle(index - 1);

					if (styleRun.getStart() <= (tempStart - 1) && (tempStart - 1) <= styleRun.getEnd()
							&& (shortAttr = (IxAttributeShort)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrNoBreakBoss.value, null)) != null)
					{
						if (shortAttr.getValue() == shortValue)
						{
							tempStart = styleRun.getStart();
							continue;
						}
					}

					break;
				}

				// check succeeding style
				for (int index = indexArr[0] + 1, count = this.getCharOverStyleCount(); index < count; ++index)
				{
					styleRun = this.getCharOverStyle(index);

					if (styleRun.getStart() <= (tempEnd + 1) && (tempEnd + 1) <= styleRun.getEnd()
							&& (shortAttr = (IxAttributeShort)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrNoBreakBoss.value, null)) != null)
					{
						if (shortAttr.getValue() == shortValue)
						{
							tempEnd = styleRun.getEnd();
							continue;
						}
					}

					break;
				}

				// assign appropriate flag to font attribute flags (no break)
				if (shortValue > 0)
				{
					// Same rule as strikethrough: only a positive no-break value sets this bit.
					value |= 0x80;
				}

				if (runStart == -1 || tempStart > runStart)
				{
					runStart = tempStart;
				}

				if (runEnd == -1 || tempEnd < runEnd)
				{
					runEnd = tempEnd;
				}
			}
		}

		{
			IxAttributeLong longAttr = null;
			if ((styleRun = this.findCharOverStyle(pStart, indexArr)) != null && (longAttr = (IxAttributeLong)styleRun
					.findCharOverride(InAttributeClassEnum.kTextAttrUnderlineBoss.value, null)) != null)
			{
				int tempStart = styleRun.getStart();
				int tempEnd = styleRun.getEnd();
				long longValue = longAttr.getValue();

				// check preceding style
				for (int index = indexArr[0]; index > 0; --index)
				{
					styleRun = this.getCharOverStyle(index - 1);

					if (styleRun.getStart() <= (tempStart - 1) && (tempStart - 1) <= styleRun.getEnd()
							&& (longAttr = (IxAttributeLong)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrUnderlineBoss.value, null)) != null)
					{
						if (longAttr.getValue() == longValue)
						{
							tempStart = styleRun.getStart();
							continue;
						}
					}

					break;
				}

				// check succeeding style
				for (int index = indexArr[0] + 1, count = this.getCharOverStyleCount(); index < count; ++index)
				{
					styleRun = this.getCharOverStyle(index);

					if (styleRun.getStart() <= (tempEnd + 1) && (tempEnd + 1) <= styleRun.getEnd()
							&& (longAttr = (IxAttributeLong)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrUnderlineBoss.value, null)) != null)
					{
						if (longAttr.getValue() == longValue)
						{
							tempEnd = styleRun.getEnd();
							continue;
						}
					}

					break;
				}

				// assign appropriate flag to font attribute flags (underline)
				if (longValue == UnderlineModeEnum.kUnderlineSingle.value)
				{
					// Only single underline maps to a flag; every other underline mode leaves the
					// bits unchanged.
					value |= 4;
				}

				// This narrows the extent even when the underline mode sets no flag, so a run with
				// a non-single underline still limits the result.
				if (runStart == -1 || tempStart > runStart)
				{
					runStart = tempStart;
				}

				if (runEnd == -1 || tempEnd < runEnd)
				{
					runEnd = tempEnd;
				}
			}
		}

		{
			IxAttributeLong longAttr = null;
			if ((styleRun = this.findCharOverStyle(pStart, indexArr)) != null && (longAttr = (IxAttributeLong)styleRun
					.findCharOverride(InAttributeClassEnum.kTextAttrCapitalModeBoss.value, null)) != null)
			{
				int tempStart = styleRun.getStart();
				int tempEnd = styleRun.getEnd();
				long longValue = longAttr.getValue();

				// check preceding style
				for (int index = indexArr[0]; index > 0; --index)
				{
					styleRun = this.getCharOverStyle(index - 1);

					if (styleRun.getStart() <= (tempStart - 1) && (tempStart - 1) <= styleRun.getEnd()
							&& (longAttr = (IxAttributeLong)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrCapitalModeBoss.value, null)) != null)
					{
						if (longAttr.getValue() == longValue)
						{
							tempStart = styleRun.getStart();
							continue;
						}
					}

					break;
				}

				// check succeeding style
				for (int index = indexArr[0] + 1, count = this.getCharOverStyleCount(); index < count; ++index)
				{
					styleRun = this.getCharOverStyle(index);

					if (styleRun.getStart() <= (tempEnd + 1) && (tempEnd + 1) <= styleRun.getEnd()
							&& (longAttr = (IxAttributeLong)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrCapitalModeBoss.value, null)) != null)
					{
						if (longAttr.getValue() == longValue)
						{
							tempEnd = styleRun.getEnd();
							continue;
						}
					}

					break;
				}

				// assign appropriate flag to font attribute flags (all caps / small caps)
				if (longValue == CapitalizeModeEnum.kCapAll.value)
				{
					// All caps and small caps are separate bits, and at most one of them is set
					// because the branches are exclusive.
					value |= 0x400;
				}
				else if (longValue == CapitalizeModeEnum.kCapSmallLowercase.value)
				{
					value |= 0x800;
				}

				if (runStart == -1 || tempStart > runStart)
				{
					runStart = tempStart;
				}

				if (runEnd == -1 || tempEnd < runEnd)
				{
					runEnd = tempEnd;
				}
			}
		}

		{
			IxAttributeLong longAttr = null;
			if ((styleRun = this.findCharOverStyle(pStart, indexArr)) != null && (longAttr = (IxAttributeLong)styleRun
					.findCharOverride(InAttributeClassEnum.kTextAttrPositionModeBoss.value, null)) != null)
			{
				int tempStart = styleRun.getStart();
				int tempEnd = styleRun.getEnd();
				long longValue = longAttr.getValue();

				// check preceding style
				for (int index = indexArr[0]; index > 0; --index)
				{
					styleRun = this.getCharOverStyle(index - 1);

					if (styleRun.getStart() <= (tempStart - 1) && (tempStart - 1) <= styleRun.getEnd()
							&& (longAttr = (IxAttributeLong)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrPositionModeBoss.value, null)) != null)
					{
						if (longAttr.getValue() == longValue)
						{
							tempStart = styleRun.getStart();
							continue;
						}
					}

					break;
				}

				// check succeeding style
				for (int index = indexArr[0] + 1, count = this.getCharOverStyleCount(); index < count; ++index)
				{
					styleRun = this.getCharOverStyle(index);

					if (styleRun.getStart() <= (tempEnd + 1) && (tempEnd + 1) <= styleRun.getEnd()
							&& (longAttr = (IxAttributeLong)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrPositionModeBoss.value, null)) != null)
					{
						if (longAttr.getValue() == longValue)
						{
							tempEnd = styleRun.getEnd();
							continue;
						}
					}

					break;
				}

				// assign appropriate flag to font attribute flags (superscript / subscript / superior)
				if (longValue == PositionModeEnum.kPosSuperscript.value)
				{
					// The three position modes are exclusive, so at most one of these bits is set.
					// Other modes add nothing but still constrain the extent.
					value |= 0x20;
				}
				else if (longValue == PositionModeEnum.kPosSubscript.value)
				{
					value |= 0x40;
				}
				else if (longValue == PositionModeEnum.kPosSuperior.value)
				{
					value |= 0x100;
				}

				if (runStart == -1 || tempStart > runStart)
				{
					runStart = tempStart;
				}

				if (runEnd == -1 || tempEnd < runEnd)
				{
					runEnd = tempEnd;
				}
			}
		}

		// Start and end are inclusive, so the length adds one: runStart 10 and runEnd 19 give
		// length 10. If no attribute was found, both stay -1, and this yields start -1, length 1
		// and no flags.
		result = new FontAttributes(runStart, runEnd - runStart + 1, value);

		return result;
	}

}
