package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeDouble;
import com.drasalor.lago.lfc.blob.story.attribute.BaseLineShift;
import com.drasalor.lago.lfc.blob.story.attribute.ColorName;
import com.drasalor.lago.lfc.blob.story.attribute.ColorShade;
import com.drasalor.lago.lfc.blob.story.attribute.StyleName;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import java.util.ArrayList;
import java.util.List;

/**
 * Story text with character style runs, character override runs and marks, all addressed by
 * character position.
 */
public class InStoryThread extends StructuredBinary {

	private List<InTextRunStyle> charStyleRunArr;

	/**
	 * Replaces pLength characters at pStart with the text of story and carries the marks around
	 * that range over to the new length.
	 */
	public void replaceMarked(int pStart, int pLength, InStoryThread story) throws ComoException {
		IxMarkData leftKomMark, rightKomMark, leftPlhMark, rightPlhMark, leftKorMark, rightKorMark;
		IxMarkData leftHtmlMark, rightHtmlMark, leftInetMark, rightInetMark, leftStrikeMark, rightStrikeMark;
		IxMarkData leftTableMark, rightTableMark;
		
		int storyLength = story.getLength();

		// Marks touching the replaced range are removed first and set again with adjusted length afterwards
		leftKomMark = rightKomMark = null;
		// Only a mark that starts exactly at pStart and reaches at least to pStart + pLength
		// counts as the right mark. Any other hit is set to null here but not deleted, so it stays
		// in place unless the pStart - 1 lookup below picks it up.
		if ((rightKomMark = getMark(pStart, MarkTypeEnum.KOMMARK)) != null) {
			if ((pStart == rightKomMark.getStartPosition()) && ((pStart + pLength) <= (rightKomMark.getStartPosition() + rightKomMark.getLength()))) {
				delMark(rightKomMark.getStartPosition(), rightKomMark.getLength(), MarkTypeEnum.KOMMARK);
			} else {
				rightKomMark = null;
			}

		}
		// At position 0 nothing lies to the left, and this guard keeps the lookup from asking for
		// position -1.
		if (pStart != 0) {
			if ((leftKomMark = getMark(pStart - 1, MarkTypeEnum.KOMMARK)) != null) {
				delMark(leftKomMark.getStartPosition(), leftKomMark.getLength(), MarkTypeEnum.KOMMARK);
			}
		}

		leftPlhMark = rightPlhMark = null;
		if ((rightPlhMark = getMark(pStart, MarkTypeEnum.PLHMARK)) != null) {
			if ((pStart == rightPlhMark.getStartPosition()) && ((pStart + pLength) <= (rightPlhMark.getStartPosition() + rightPlhMark.getLength()))) {
				delMark(rightPlhMark.getStartPosition(), rightPlhMark.getLength(), MarkTypeEnum.PLHMARK);
			} else {
				rightPlhMark = null;
			}
		}
		if (pStart != 0) {
			if ((leftPlhMark = getMark(pStart - 1, MarkTypeEnum.PLHMARK)) != null) {
				delMark(leftPlhMark.getStartPosition(), leftPlhMark.getLength(), MarkTypeEnum.PLHMARK);
			}
		}

		leftKorMark = rightKorMark = null;
		if ((rightKorMark = getMark(pStart, MarkTypeEnum.KORMARK)) != null) {
			if ((pStart == rightKorMark.getStartPosition()) && ((pStart + pLength) <= (rightKorMark.getStartPosition() + rightKorMark.getLength()))) {
				delMark(rightKorMark.getStartPosition(), rightKorMark.getLength(), MarkTypeEnum.KORMARK);
			} else {
				rightKorMark = null;
			}
		}
		if (pStart != 0) {
			if ((leftKorMark = getMark(pStart - 1, MarkTypeEnum.KORMARK)) != null) {
				delMark(leftKorMark.getStartPosition(), leftKorMark.getLength(), MarkTypeEnum.KORMARK);
			}
		}

		leftTableMark = rightTableMark = null;
		if ((rightTableMark = getMark(pStart, MarkTypeEnum.TABLEMARK)) != null) {
			if ((pStart == rightTableMark.getStartPosition()) && ((pStart + pLength) <= (rightTableMark.getStartPosition() + rightTableMark.getLength()))) {
				delMark(rightTableMark.getStartPosition(), rightTableMark.getLength(), MarkTypeEnum.TABLEMARK);
			} else {
				rightTableMark = null;
			}
		}
		if (pStart != 0) {
			if ((leftTableMark = getMark(pStart - 1, MarkTypeEnum.TABLEMARK)) != null) {
				delMark(leftTableMark.getStartPosition(), leftTableMark.getLength(), MarkTypeEnum.TABLEMARK);
			}
		}

		leftStrikeMark = rightStrikeMark = null;
		if ((rightStrikeMark = getMark(pStart, MarkTypeEnum.STRIKEMARK)) != null) {
			if ((pStart == rightStrikeMark.getStartPosition()) && ((pStart + pLength) <= (rightStrikeMark.getStartPosition() + rightStrikeMark.getLength()))) {
				delMark(rightStrikeMark.getStartPosition(), rightStrikeMark.getLength(), MarkTypeEnum.STRIKEMARK);
			} else {
				rightStrikeMark = null;
			}
		}
		if (pStart != 0) {
			if ((leftStrikeMark = getMark(pStart - 1, MarkTypeEnum.STRIKEMARK)) != null) {
				delMark(leftStrikeMark.getStartPosition(), leftStrikeMark.getLength(), MarkTypeEnum.STRIKEMARK);
			}
		}

		leftInetMark = rightInetMark = null;
		if ((rightInetMark = getMark(pStart, MarkTypeEnum.INETMARK)) != null) {
			if ((pStart == rightInetMark.getStartPosition()) && ((pStart + pLength) <= (rightInetMark.getStartPosition() + rightInetMark.getLength()))) {
				delMark(rightInetMark.getStartPosition(), rightInetMark.getLength(), MarkTypeEnum.INETMARK);
			} else {
				rightInetMark = null;
			}
		}
		if (pStart != 0) {
			if ((leftInetMark = getMark(pStart - 1, MarkTypeEnum.INETMARK)) != null) {
				delMark(leftInetMark.getStartPosition(), leftInetMark.getLength(), MarkTypeEnum.INETMARK);
			}
		}

		leftHtmlMark = rightHtmlMark = null;
		if ((rightHtmlMark = getMark(pStart, MarkTypeEnum.HTMLMARK)) != null) {
			if ((pStart == rightHtmlMark.getStartPosition()) && ((pStart + pLength) <= (rightHtmlMark.getStartPosition() + rightHtmlMark.getLength()))) {
				delMark(rightHtmlMark.getStartPosition(), rightHtmlMark.getLength(), MarkTypeEnum.HTMLMARK);
			} else {
				rightHtmlMark = null;
			}
		}
		if (pStart != 0) {
			if ((leftHtmlMark = getMark(pStart - 1, MarkTypeEnum.HTMLMARK)) != null) {
				delMark(leftHtmlMark.getStartPosition(), leftHtmlMark.getLength(), MarkTypeEnum.HTMLMARK);
			}
		}

		// The new text is inserted before the old text is deleted, so the old characters have
		// moved right by storyLength. For example, pStart 5, pLength 3 and storyLength 4 move the
		// old 5..7 to 9..11, which is what delete(9, 3) removes.
		insertAt(pStart, story);
		delete((pStart + storyLength), pLength);

		// A left mark that ends before pStart + pLength is set again unchanged. Otherwise its
		// length changes by storyLength - pLength, so start 2, length 10 with pStart 5, pLength 3
		// and storyLength 4 gives length 11. The same rule repeats for each mark type below.
		if (leftKomMark != null) {
			if ((leftKomMark.getStartPosition() + leftKomMark.getLength()) < (pStart + pLength)) {
				setMark(leftKomMark);
			} else {
				leftKomMark.setLength(leftKomMark.getLength() + storyLength - pLength);
				setMark(leftKomMark);
			}
		}

		// The right mark began at pStart and covered the old text, so it now spans the new text
		// plus its old remainder. A mark at 5 with length 3, replaced by 4 characters, gets length
		// 4.
		if (rightKomMark != null) {
			rightKomMark.setLength(rightKomMark.getLength() - pLength + storyLength);
			setMark(rightKomMark);
		}

		if (leftPlhMark != null) {
			if (leftPlhMark.getStartPosition() + leftPlhMark.getLength() < (pStart + pLength)) {
				setMark(leftPlhMark);
			} else {
				leftPlhMark.setLength(leftPlhMark.getLength() + storyLength - pLength);
				setMark(leftPlhMark);
			}
		}

		if (rightPlhMark != null) {
			rightPlhMark.setLength(rightPlhMark.getLength() - pLength + storyLength);
			setMark(rightPlhMark);
		}

		if (leftTableMark != null) {
			if (leftTableMark.getStartPosition() + leftTableMark.getLength() < (pStart + pLength)) {
				setMark(leftTableMark);
			} else {
				leftTableMark.setLength(leftTableMark.getLength() + storyLength - pLength);
				setMark(leftTableMark);
			}
		}

		if (rightTableMark != null) {
			rightTableMark.setLength(rightTableMark.getLength() - pLength + storyLength);
			setMark(rightTableMark);
		}

		if (leftKorMark != null) {
			if (leftKorMark.getStartPosition() + leftKorMark.getLength() < (pStart + pLength)) {
				setMark(leftKorMark);
			} else {
				leftKorMark.setLength(leftKorMark.getLength() + storyLength - pLength);
				setMark(leftKorMark);
			}
		}

		if (rightKorMark != null) {
			rightKorMark.setLength(rightKorMark.getLength() - pLength + storyLength);
			setMark(rightKorMark);
		}

		if (leftStrikeMark != null) {
			if (leftStrikeMark.getStartPosition() + leftStrikeMark.getLength() < (pStart + pLength)) {
				setMark(leftStrikeMark);
			} else {
				leftStrikeMark.setLength(leftStrikeMark.getLength() + storyLength - pLength);
				setMark(leftStrikeMark);
			}
		}

		if (rightStrikeMark != null) {
			rightStrikeMark.setLength(rightStrikeMark.getLength() - pLength + storyLength);
			setMark(rightStrikeMark);
		}

		if (leftInetMark != null) {
			if (leftInetMark.getStartPosition() + leftInetMark.getLength() < (pStart + pLength)) {
				setMark(leftInetMark);
			} else {
				leftInetMark.setLength(leftInetMark.getLength() + storyLength - pLength);
				setMark(leftInetMark);
			}
		}

		if (rightInetMark != null) {
			rightInetMark.setLength(rightInetMark.getLength() - pLength + storyLength);
			setMark(rightInetMark);
		}

		if (leftHtmlMark != null) {
			if (leftHtmlMark.getStartPosition() + leftHtmlMark.getLength() < (pStart + pLength)) {
				setMark(leftHtmlMark);
			} else {
				leftHtmlMark.setLength(leftHtmlMark.getLength() + storyLength - pLength);
				setMark(leftHtmlMark);
			}
		}

		if (rightHtmlMark != null) {
			rightHtmlMark.setLength(rightHtmlMark.getLength() - pLength + storyLength);
			setMark(rightHtmlMark);
		}

	}

	/**
	 * Returns the baseline shift at pStart, widened over neighbouring override runs that carry an
	 * equal value. When no shift is found it returns the sentinel (-1, -1, Integer.MIN_VALUE).
	 */
	public BaseLineShift getBaseLineShift(int pStart) {
		BaseLineShift result;
		IxAttributeDouble attribute;
		InTextRunStyle styleRun;
		int[] indexArr = new int[1];

		result = null;
		attribute = null;
		styleRun = null;
		if ((styleRun = findCharOverStyle(pStart, indexArr)) != null) {
			if ((attribute = (IxAttributeDouble) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrBLShiftBoss.value, null)) != null) {
				int runStart = styleRun.getStart();
				int runEnd = styleRun.getEnd();
				double value = attribute.getValue();

				// Walks backwards from the found run. The walk stops at the first run that does
				// not contain runStart - 1, so it relies on the runs being ordered by position.
				for (int index = indexArr[0]; index > 0; index--) {
					styleRun = getCharOverStyle(index - 1);
					if ((styleRun.getStart() <= (runStart - 1)) && ((runStart - 1) <= styleRun.getEnd())) {
						if ((attribute = (IxAttributeDouble) styleRun.findCharOverride(
								InAttributeClassEnum.kTextAttrBLShiftBoss.value, null)) != null) {
							// The values are compared with exact double equality, so runs whose
							// shifts differ only slightly are not merged.
							if (attribute.getValue() == value) {
								runStart = styleRun.getStart();
							} else {
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
				}

				// This walk mirrors the one above, moving forward while the next run contains
				// runEnd + 1 and has the same value.
				for (int index = indexArr[0] + 1, count = getCharOverStyleCount(); index < count; index++) {
					styleRun = getCharOverStyle(index);
					if ((styleRun.getStart() <= (runEnd + 1)) && ((runEnd + 1) <= styleRun.getEnd())) {
						if ((attribute = (IxAttributeDouble) styleRun.findCharOverride(
								InAttributeClassEnum.kTextAttrBLShiftBoss.value, null)) != null) {
							if (attribute.getValue() == value) {
								runEnd = styleRun.getEnd();
							} else {
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
				}

				// Run ends are inclusive, so runs 0..4 and 5..9 with the same shift give start 0
				// and length 10.
				int runLength = runEnd - runStart + 1;
				result = new BaseLineShift(runStart, runLength, value);
			}
		}
		if (result == null) {
			result = new BaseLineShift(-1, -1, Integer.MIN_VALUE);
		}

		return result;
	}

	/**
	 * Sets the shift on exactly [start, start + length). Runs are split first, so runs that reach
	 * past the range keep their old value outside it.
	 */
	public void setBaseLineShift(BaseLineShift shift) {
		ArrayList<Integer> runList = new ArrayList<Integer>();
		int tStart = shift.getStartPos();
		int tLength = shift.getLength();
		// runList receives the indices of the override runs that lie inside the range after
		// splitting.
		this.splitCharOverStyleRun(tStart, tLength, runList);

		for (int index=0,count=runList.size();index<count;index++) {
			int idx = runList.get(index).intValue();
			InTextRunStyle styleRun = this.getCharOverStyle(idx);
			IxAttributeDouble attribute = null;
			if((attribute=(IxAttributeDouble) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrBLShiftBoss.value, null))!=null) {
				attribute.setValue(shift.getShift());
			} else {
				attribute = new IxAttributeDouble(InAttributeClassEnum.kTextAttrBLShiftBoss.value);
				attribute.setValue(shift.getShift());
				styleRun.addCharOverride(attribute);
			}
		}
		this.clearEmptyRuns();
	}

	/**
	 * Returns the character style name at tStart, merged over adjacent style runs with the same
	 * name. When no style is found it returns (-1, -1, "").
	 */
	public StyleName getCharStyleName(int tStart) {
		StyleName result = null;
		InTextRunStyle styleRun = null;
		InTextStyle charStyle = null;
		int[] indexArr = new int[1];

		if((styleRun=this.findCharStyle(tStart, indexArr))!=null) {
			if((charStyle = styleRun.getCharStyle())!=null) {
				int runStart = styleRun.getStart();
				int runEnd = styleRun.getEnd();
				String value = charStyle.getStyleName();
	
				for(int index=indexArr[0];index>0;index--) {
					styleRun = this.getCharStyle(index-1);
					charStyle = styleRun.getCharStyle();
					if(styleRun.getStart()<=(runStart-1) && (runStart-1)<=styleRun.getEnd()) {
						if(value.equals(charStyle.getStyleName())) {
							runStart = styleRun.getStart();
						} else {
							break;
						}
					} else {
						break;
					}
		
				}
				for(int index=indexArr[0]+1,count=this.getCharStyleCount();index<count;index++) {
					styleRun = this.getCharStyle(index);
					charStyle = styleRun.getCharStyle();
					if(styleRun.getStart()<=(runEnd+1) && (runEnd+1)<=styleRun.getEnd()) {
						if(value.equals(charStyle.getStyleName())) {
							runEnd = styleRun.getEnd();
						} else {
							break;
						}
					} else {
						break;
					}
				}
				// The no-style tag is turned into "" only after merging, so the neighbour
				// comparison above uses the raw tag.
				if(InXMLTagEnum.IN_XMLSTORY_TAG_NOCSTYLE.value.equals(value)) {
					value = "";
				}
				int runLength = runEnd - runStart + 1;
				result = new StyleName(runStart,runLength, value);
			}
		}
		if(result==null) {
			result = new StyleName(-1,-1,"");
		}
		return result;
	}

	/**
	 * Replaces the style and the overrides in the range with a single style run that has no
	 * overrides.
	 */
	public void setCharStyleName(StyleName charStyleName) {
		int tStart = charStyleName.getStartPos();
		int tLength = charStyleName.getLength();
		String name = charStyleName.getName();
		
		// Overrides are removed before the style run. The index returned by removeCharStyleRun is
		// where the new run goes, which keeps charStyleRunArr in position order.
		this.removeCharOverStyleRun(tStart, tLength);
		int idx = this.removeCharStyleRun(tStart,tLength);
		
		InTextStyle inTextStyle = new InTextStyle();
		inTextStyle.setStyle(name,0);
		// The end is inclusive: start 10 with length 5 gives a run of 10..14.
		InTextRunStyle styleRun = new InTextRunStyle(tStart,tStart+tLength-1);
		styleRun.setCharStyle(inTextStyle);
		charStyleRunArr.add(idx, styleRun);
	}

	/**
	 * Returns the color name at pStart, merged over adjacent override runs with the same name.
	 * When no color is found it returns (-1, -1, "").
	 */
	public ColorName getColorName(int pStart) {
		ColorName result = null;
		InAttributeColor attribute = null;
		InTextRunStyle styleRun = null;
		int[] indexArr = new int[1];

		if((styleRun=this.findCharOverStyle(pStart, indexArr))!=null) {
			if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
				int runStart = styleRun.getStart();
				int runEnd = styleRun.getEnd();
				String value = attribute.getColorName();

				for(int index=indexArr[0];index>0;index--) {
					styleRun = this.getCharOverStyle(index-1);
					if(styleRun.getStart()<=(runStart-1) && (runStart-1)<=styleRun.getEnd()) {
						if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
							if(value.equals(attribute.getColorName())) {
								runStart = styleRun.getStart();
							} else {
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
		
				}
				for(int index=indexArr[0]+1,count=this.getCharOverStyleCount();index<count;index++) {
					styleRun = this.getCharOverStyle(index);
					if(styleRun.getStart()<=(runEnd+1) && (runEnd+1)<=styleRun.getEnd()) {
						if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
							if(value.equals(attribute.getColorName())) {
								runEnd = styleRun.getEnd();
							} else {
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
				}
				int runLength = runEnd - runStart + 1;
				result = new ColorName(runStart,runLength, value);
			}
		}
		if(result==null) {
			result = new ColorName(-1,-1,"");
		}
		return result;
	}

	/**
	 * Sets the color name on exactly the given range. Runs with no color attribute get a new one
	 * that holds only the name.
	 */
	public void setColorName(ColorName colorName) {
		ArrayList<Integer> runList = new ArrayList<Integer>();
		int tStart = colorName.getStartPos();
		int tLength = colorName.getLength();
		String name = colorName.getName();
		this.splitCharOverStyleRun(tStart, tLength, runList);

		for (int index=0,count=runList.size();index<count;index++) {
			int idx = runList.get(index).intValue();
			InTextRunStyle styleRun = this.getCharOverStyle(idx);
			InAttributeColor attribute = null;
			if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
				// clear() runs only when the name changes, so setting the same name again leaves
				// the attribute as it was.
				if(!name.equals(attribute.getColorName())) {
					attribute.clear();
					attribute.setColorName(name);
				}
			} else {
				attribute = new InAttributeColor(InAttributeClassEnum.kTextAttrColorBoss.value);
				attribute.setColorName(name);
				styleRun.addCharOverride(attribute);
			}
		}
		this.clearEmptyRuns();
	}
	
	/**
	 * Returns the tint at pStart, merged over adjacent runs of equal tint. When no color is found
	 * it returns the sentinel (-1, -1, Integer.MIN_VALUE).
	 */
	public ColorShade getColorShade(int pStart) {
		ColorShade result = null;
		InAttributeColor attribute = null;
		InTextRunStyle styleRun = null;
		int[] indexArr = new int[1];

		if((styleRun=this.findCharOverStyle(pStart, indexArr))!=null) {
			if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
				int runStart = styleRun.getStart();
				int runEnd = styleRun.getEnd();
				double value = attribute.getTint();

				for(int index=indexArr[0];index>0;index--) {
					styleRun = this.getCharOverStyle(index-1);
					if(styleRun.getStart()<=(runStart-1) && (runStart-1)<=styleRun.getEnd()) {
						if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
							// Only the tint is compared, so neighbouring runs with different color
							// names but the same tint are merged.
							if(attribute.getTint() == value) {
								runStart = styleRun.getStart();
							} else {
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
		
				}
				for(int index=indexArr[0]+1,count=this.getCharOverStyleCount();index<count;index++) {
					styleRun = this.getCharOverStyle(index);
					if(styleRun.getStart()<=(runEnd+1) && (runEnd+1)<=styleRun.getEnd()) {
						if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
							if(attribute.getTint() == value) {
								runEnd = styleRun.getEnd();
							} else {
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
				}
				int runLength = runEnd - runStart + 1;
				result = new ColorShade(runStart,runLength, value);
			}
		}
		if(result==null) {
			result = new ColorShade(-1,-1,Integer.MIN_VALUE);
		}
		return result;
	}

	/**
	 * Sets the tint on exactly the given range. An existing color attribute keeps its name, and
	 * only the tint changes.
	 */
	public void setColorShade(ColorShade colorShade) {
		ArrayList<Integer> runList = new ArrayList<Integer>();
		int tStart = colorShade.getStartPos();
		int tLength = colorShade.getLength();
		this.splitCharOverStyleRun(tStart, tLength, runList);

		for (int index=0,count=runList.size();index<count;index++) {
			int idx = runList.get(index).intValue();
			InTextRunStyle styleRun = this.getCharOverStyle(idx);
			InAttributeColor attribute = null;
			if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
				attribute.setTint(colorShade.getShade());
			} else {
				// A run without a color attribute gets one that carries only the tint.
				attribute = new InAttributeColor(InAttributeClassEnum.kTextAttrColorBoss.value);
				attribute.setTint(colorShade.getShade());
				styleRun.addCharOverride(attribute);
			}
		}
		this.clearEmptyRuns();
	}
}
