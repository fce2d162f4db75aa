package com.drasalor.lago.lfc.blob.inxp.in;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IIxTextRun;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeDouble;
import com.drasalor.lago.lfc.blob.inxp.ix.IxInlineObjectFactory;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunInline;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunString;
import com.drasalor.lago.lfc.blob.story.attribute.FontSize;
import com.drasalor.lago.lfc.blob.story.attribute.Scale;
import com.drasalor.lago.lfc.blob.story.attribute.StyleName;
import com.drasalor.lago.lfc.blob.story.attribute.Tracking;
import java.util.ArrayList;
import java.util.List;

/**
 * A story's text with its style runs and inline objects. Run start and end are inclusive character
 * positions. Each attribute getter reports the widest range around a position that shares one
 * value.
 */
public class InStoryThread extends StructuredBinary {
    
   
    /**
     * Paragraph style runs in position order. getParaStyleName walks neighbours by index, and
     * setParaStyleName inserts at the index removeParaStyleRun returns.
     */
    private List<InTextRunStyle> paraStyleRunArr;
    /**
     * Inline object runs ordered by start. Object type 1 holds an IxLayObjImpl and type 2 an
     * IxTabObjImpl.
     */
    private List<IxTextRunInline> inlineRunArr;

    public FontSize getFontSize(int pStart) {
        FontSize result = null;
        IxAttributeDouble attribute = null;
        InTextRunStyle styleRun = null;
        int[] indexArr = new int[1];
        if ((styleRun = findCharOverStyle(pStart, indexArr)) != null
                && (attribute = (IxAttributeDouble) styleRun.findCharOverride(
                        InAttributeClassEnum.kTextAttrPointSizeBoss.value, null)) != null) {
            int runStart = styleRun.getStart();
            int runEnd = styleRun.getEnd();
            double value = attribute.getValue();
            // Walks back through earlier override runs while each covers the character just before
            // runStart and carries exactly the same point size. The first gap, missing override or
            // different value ends the merge, so this relies on the runs being ordered by
            // position.
            for (int index = indexArr[0]; index > 0; index--) {
                styleRun = getCharOverStyle(index - 1);
                if (styleRun.getStart() <= runStart - 1 && runStart - 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrPointSizeBoss.value, null);
                    // Sizes are compared with ==, so only exactly equal doubles merge.
                    if (attribute != null && attribute.getValue() == value) {
                        runStart = styleRun.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            // Walks forward the same way, extending runEnd while the next run covers runEnd + 1
            // with an identical value.
            for (int index = indexArr[0] + 1, count = getCharOverStyleCount(); index < count; index++) {
                styleRun = getCharOverStyle(index);
                if (styleRun.getStart() <= runEnd + 1 && runEnd + 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrPointSizeBoss.value, null);
                    if (attribute != null && attribute.getValue() == value) {
                        runEnd = styleRun.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            // Ends are inclusive. With runs 0-4 and 5-9 at 12 pt and 10-14 at 10 pt, pStart 7
            // gives start 0, end 9 and length 10.
            int runLength = runEnd - runStart + 1;
            result = new FontSize(runStart, runLength, value);
        }
        if (result == null) {
            // No run at pStart, or no point size override on it, gives start and length -1 and a
            // size of -2.147483648E09, which is Integer.MIN_VALUE as a double. Callers get this
            // object, never null.
            result = new FontSize(-1, -1, -2.147483648E09);
        }
        return result;
    }

    public void setFontSize(FontSize fontSize) {
        ArrayList<Integer> runList = new ArrayList<Integer>();
        int tStart = fontSize.getStartPos();
        int tLength = fontSize.getLength();
        // splitCharOverStyleRun fills runList with the indexes of the override runs to change.
        // Each one gets the new size by updating its existing attribute or by adding a new one.
        splitCharOverStyleRun(tStart, tLength, runList);
        for (int index = 0, count = runList.size(); index < count; index++) {
            InTextRunStyle styleRun = getCharOverStyle((runList.get(index)).intValue());
            IxAttributeDouble attribute = null;
            if ((attribute = (IxAttributeDouble) styleRun.findCharOverride(
                    InAttributeClassEnum.kTextAttrPointSizeBoss.value, null)) != null) {
                attribute.setValue(fontSize.getSize());
            } else {
                attribute = new IxAttributeDouble(InAttributeClassEnum.kTextAttrPointSizeBoss.value);
                attribute.setValue(fontSize.getSize());
                styleRun.addCharOverride(attribute);
            }
        }
        // Called only after the loop, so any removal it makes cannot shift the indexes still held
        // in runList.
        clearEmptyRuns();
    }

    /**
     * Same merge and fallback as getFontSize, applied to the horizontal glyph scale override.
     */
    public Scale getHorizontalScale(int pStart) {
        Scale result = null;
        IxAttributeDouble attribute = null;
        InTextRunStyle styleRun = null;
        int[] indexArr = new int[1];
        if ((styleRun = findCharOverStyle(pStart, indexArr)) != null
                && (attribute = (IxAttributeDouble) styleRun.findCharOverride(
                        InAttributeClassEnum.kTextAttrXGlyphScaleBoss.value, null)) != null) {
            int runStart = styleRun.getStart();
            int runEnd = styleRun.getEnd();
            double value = attribute.getValue();
            for (int index = indexArr[0]; index > 0; index--) {
                styleRun = getCharOverStyle(index - 1);
                if (styleRun.getStart() <= runStart - 1 && runStart - 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrXGlyphScaleBoss.value, null);
                    if (attribute != null && attribute.getValue() == value) {
                        runStart = styleRun.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            for (int index = indexArr[0] + 1, count = getCharOverStyleCount(); index < count; index++) {
                styleRun = getCharOverStyle(index);
                if (styleRun.getStart() <= runEnd + 1 && runEnd + 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrXGlyphScaleBoss.value, null);
                    if (attribute != null && attribute.getValue() == value) {
                        runEnd = styleRun.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            int runLength = runEnd - runStart + 1;
            result = new Scale(runStart, runLength, value);
        }
        if (result == null) {
            result = new Scale(-1, -1, -2.147483648E09);
        }
        return result;
    }

    /**
     * Same steps as setFontSize, writing the horizontal glyph scale override.
     */
    public void setHorizontalScale(Scale horizScale) {
        ArrayList<Integer> runList = new ArrayList<Integer>();
        int tStart = horizScale.getStartPos();
        int tLength = horizScale.getLength();
        splitCharOverStyleRun(tStart, tLength, runList);
        for (int index = 0, count = runList.size(); index < count; index++) {
            InTextRunStyle styleRun = getCharOverStyle((runList.get(index)).intValue());
            IxAttributeDouble attribute = null;
            if ((attribute = (IxAttributeDouble) styleRun.findCharOverride(
                    InAttributeClassEnum.kTextAttrXGlyphScaleBoss.value, null)) != null) {
                attribute.setValue(horizScale.getScale());
            } else {
                attribute = new IxAttributeDouble(InAttributeClassEnum.kTextAttrXGlyphScaleBoss.value);
                attribute.setValue(horizScale.getScale());
                styleRun.addCharOverride(attribute);
            }
        }
        clearEmptyRuns();
    }

    /**
     * Counts only inline runs of type 1, so layoutIndex is a position among those, not in
     * inlineRunArr. A negative or too large index gives null. Otherwise the result is a new
     * IxLayObjImpl built from the stored one, not the stored instance.
     */
    public IxLayObj getLayout(int layoutIndex) {
        IxLayObj result = null;
        int layoutCount = 0;
        for (int index = 0, count = inlineRunArr.size(); result == null && index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 1) {
                if (layoutCount == layoutIndex) {
                    result = new IxLayObjImpl((IxLayObjImpl) inlineRun.getObject());
                }
                layoutCount++;
            }
        }
        return result;
    }

    public void setLayout(int layoutIndex, IxLayObj object) {
        // A null object also fails this instanceof test and throws.
        if (!(object instanceof IxLayObjImpl)) {
            throw new IllegalArgumentException("object must IxLayObj");
        }
        int layoutCount = 0;
        for (int index = 0, count = inlineRunArr.size(); index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 1) {
                // An index with no matching layout leaves the story unchanged and raises no error.
                if (layoutCount == layoutIndex) {
                    // The run receives a new instance built from the argument, not the argument
                    // itself.
                    IxLayObjImpl layObj = new IxLayObjImpl((IxLayObjImpl) object);
                    inlineRun.setObject(layObj, (short) 1);
                    break;
                }
                layoutCount++;
            }
        }
    }

    public int getLayoutCount() {
        int layoutCount = 0;
        for (int index = 0, count = inlineRunArr.size(); index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 1) {
                layoutCount++;
            }
        }
        return layoutCount;
    }

    /**
     * Character position of the given layout's inline run, or -1 when the index matches none.
     */
    public int getLayoutPosition(int layoutIndex) {
        int result = -1;
        int layoutCount = 0;
        for (int index = 0, count = inlineRunArr.size(); result == -1 && index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 1) {
                if (layoutCount == layoutIndex) {
                    result = inlineRun.getStart();
                }
                layoutCount++;
            }
        }
        return result;
    }

    /**
     * Merges neighbouring paragraph style runs whose style names are equal, in the same way the
     * character getters merge values.
     */
    public StyleName getParaStyleName(int pStart) {
        StyleName result = null;
        InTextRunStyle styleRun = null;
        InTextStyle paraStyle = null;
        int[] indexArr = new int[1];
        if ((styleRun = findParaStyle(pStart, indexArr)) != null
                && (paraStyle = styleRun.getParaStyle()) != null) {
            int runStart = styleRun.getStart();
            int runEnd = styleRun.getEnd();
            String value = paraStyle.getStyleName();
            for (int index = indexArr[0]; index > 0; index--) {
                styleRun = getParaStyle(index - 1);
                paraStyle = styleRun.getParaStyle();
                if (styleRun.getStart() <= runStart - 1 && runStart - 1 <= styleRun.getEnd()) {
                    if (value.equals(paraStyle.getStyleName())) {
                        runStart = styleRun.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            for (int index = indexArr[0] + 1, count = getParaStyleCount(); index < count; index++) {
                styleRun = getParaStyle(index);
                paraStyle = styleRun.getParaStyle();
                if (styleRun.getStart() <= runEnd + 1 && runEnd + 1 <= styleRun.getEnd()) {
                    if (value.equals(paraStyle.getStyleName())) {
                        runEnd = styleRun.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            // The no-style tag becomes "" only after merging, so neighbours are compared by the
            // stored tag name.
            if (InXMLTagEnum.IN_XMLSTORY_TAG_NOPSTYLE.value.equals(value)) {
                value = "";
            }
            int runLength = runEnd - runStart + 1;
            result = new StyleName(runStart, runLength, value);
        }
        if (result == null) {
            // No run at pStart, or a run without a paragraph style, gives positions -1 and an
            // empty name.
            result = new StyleName(-1, -1, "");
        }
        return result;
    }

    public void setParaStyleName(StyleName paraStyleName) {
        // The range is widened to whole paragraphs. The start comes from the paragraph holding the
        // first character, and the end from the one holding the last character at startPos +
        // length - 1. For startPos 12 and length 5, that character is 16.
        int tStart = getParaStart(paraStyleName.getStartPos());
        int end = getParaEnd(paraStyleName.getStartPos() + paraStyleName.getLength() - 1);
        int tLength = end - tStart + 1;
        String name = paraStyleName.getName();
        // Character style and override runs over these paragraphs are removed too. Setting a
        // paragraph style therefore drops character formatting across the widened range.
        removeCharOverStyleRun(tStart, tLength);
        removeCharStyleRun(tStart, tLength);
        removeParaOverStyleRun(tStart, tLength);
        // removeParaStyleRun runs last, and its returned index is where the new run goes, which
        // keeps paraStyleRunArr in position order.
        int idx = removeParaStyleRun(tStart, tLength);
        InTextStyle inTextStyle = new InTextStyle();
        inTextStyle.setStyle(name,0);
        InTextRunStyle styleRun = new InTextRunStyle(tStart,tStart+tLength-1);
        styleRun.setParaStyle(inTextStyle);
        paraStyleRunArr.add(idx, styleRun);
    }

    /**
     * Same rules as getLayout for inline runs of type 2.
     */
    public IxTabObj getTable(int tableIndex) {
        IxTabObj result = null;
        int tableCount = 0;
        for (int index = 0, count = inlineRunArr.size(); result == null && index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 2) {
                if (tableCount == tableIndex) {
                    result = new IxTabObjImpl((IxTabObjImpl) inlineRun.getObject());
                }
                tableCount++;
            }
        }
        return result;
    }

    /**
     * Same rules as setLayout: null or another type throws, and an unmatched index does nothing.
     */
    public void setTable(int tableIndex, IxTabObj object) {
        if (!(object instanceof IxTabObjImpl)) {
            throw new IllegalArgumentException("object must IxTabObj");
        }
        int tableCount = 0;
        for (int index = 0, count = inlineRunArr.size(); index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 2) {
                if (tableCount == tableIndex) {
                    IxTabObjImpl tabObj = new IxTabObjImpl((IxTabObjImpl) object);
                    inlineRun.setObject(tabObj, (short) 2);
                    break;
                }
                tableCount++;
            }
        }
    }

    public int getTableCount() {
        int tableCount = 0;
        for (int index = 0, count = inlineRunArr.size(); index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 2) {
                tableCount++;
            }
        }
        return tableCount;
    }

    /**
     * Character position of the given table's inline run, or -1 when the index matches none.
     */
    public int getTablePosition(int tableIndex) {
        int result = -1;
        int tableCount = 0;
        for (int index = 0, count = inlineRunArr.size(); result == -1 && index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 2) {
                if (tableCount == tableIndex) {
                    result = inlineRun.getStart();
                }
                tableCount++;
            }
        }
        return result;
    }

    /**
     * Concatenates the text runs in index order. A story with no text runs gives "".
     */
    public String getText() {
        StringBuilder result = new StringBuilder();
        for (int index = 0, count = getTextCount(); index < count; index++) {
            IxTextRunString textRun = getText(index);
            result.append(textRun.getText());
        }
        return result.toString();
    }

    /**
     * Same merge and fallback as getFontSize, applied to the track/kern override.
     */
    public Tracking getTracking(int pStart) {
        Tracking result = null;
        IxAttributeDouble attribute = null;
        InTextRunStyle styleRun = null;
        int[] indexArr = new int[1];
        if ((styleRun = findCharOverStyle(pStart, indexArr)) != null
                && (attribute = (IxAttributeDouble) styleRun.findCharOverride(
                        InAttributeClassEnum.kTextAttrTrackKernBoss.value, null)) != null) {
            int runStart = styleRun.getStart();
            int runEnd = styleRun.getEnd();
            double value = attribute.getValue();
            for (int index = indexArr[0]; index > 0; index--) {
                styleRun = getCharOverStyle(index - 1);
                if (styleRun.getStart() <= runStart - 1 && runStart - 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrTrackKernBoss.value, null);
                    if (attribute != null && attribute.getValue() == value) {
                        runStart = styleRun.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            for (int index = indexArr[0] + 1, count = getCharOverStyleCount(); index < count; index++) {
                styleRun = getCharOverStyle(index);
                if (styleRun.getStart() <= runEnd + 1 && runEnd + 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrTrackKernBoss.value, null);
                    if (attribute != null && attribute.getValue() == value) {
                        runEnd = styleRun.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            int runLength = runEnd - runStart + 1;
            result = new Tracking(runStart, runLength, value);
        }
        if (result == null) {
            result = new Tracking(-1, -1, -2.147483648E09);
        }
        return result;
    }

    /**
     * Same steps as setFontSize, writing the track/kern override.
     */
    public void setTracking(Tracking tracking) {
        ArrayList<Integer> runList = new ArrayList<Integer>();
        int tStart = tracking.getStartPos();
        int tLength = tracking.getLength();
        splitCharOverStyleRun(tStart, tLength, runList);
        for (int index = 0, count = runList.size(); index < count; index++) {
            InTextRunStyle styleRun = getCharOverStyle((runList.get(index)).intValue());
            IxAttributeDouble attribute = null;
            if ((attribute = (IxAttributeDouble) styleRun.findCharOverride(
                    InAttributeClassEnum.kTextAttrTrackKernBoss.value, null)) != null) {
                attribute.setValue(tracking.getTracking());
            } else {
                attribute = new IxAttributeDouble(InAttributeClassEnum.kTextAttrTrackKernBoss.value);
                attribute.setValue(tracking.getTracking());
                styleRun.addCharOverride(attribute);
            }
        }
        clearEmptyRuns();
    }

    /**
     * Same merge and fallback as getFontSize, applied to the vertical glyph scale override.
     */
    public Scale getVerticalScale(int pStart) {
        Scale result = null;
        IxAttributeDouble attribute = null;
        InTextRunStyle styleRun = null;
        int[] indexArr = new int[1];
        if ((styleRun = findCharOverStyle(pStart, indexArr)) != null
                && (attribute = (IxAttributeDouble) styleRun.findCharOverride(
                        InAttributeClassEnum.kTextAttrYGlyphScaleBoss.value, null)) != null) {
            int runStart = styleRun.getStart();
            int runEnd = styleRun.getEnd();
            double value = attribute.getValue();
            for (int index = indexArr[0]; index > 0; index--) {
                styleRun = getCharOverStyle(index - 1);
                if (styleRun.getStart() <= runStart - 1 && runStart - 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrYGlyphScaleBoss.value, null);
                    if (attribute != null && attribute.getValue() == value) {
                        runStart = styleRun.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            for (int index = indexArr[0] + 1, count = getCharOverStyleCount(); index < count; index++) {
                styleRun = getCharOverStyle(index);
                if (styleRun.getStart() <= runEnd + 1 && runEnd + 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrYGlyphScaleBoss.value, null);
                    if (attribute != null && attribute.getValue() == value) {
                        runEnd = styleRun.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            int runLength = runEnd - runStart + 1;
            result = new Scale(runStart, runLength, value);
        }
        if (result == null) {
            result = new Scale(-1, -1, -2.147483648E09);
        }
        return result;
    }

    /**
     * Same steps as setFontSize, writing the vertical glyph scale override.
     */
    public void setVerticalScale(Scale verticalScale) {
        ArrayList<Integer> runList = new ArrayList<Integer>();
        int tStart = verticalScale.getStartPos();
        int tLength = verticalScale.getLength();
        splitCharOverStyleRun(tStart, tLength, runList);
        for (int index = 0, count = runList.size(); index < count; index++) {
            InTextRunStyle styleRun = getCharOverStyle((runList.get(index)).intValue());
            IxAttributeDouble attribute = null;
            if ((attribute = (IxAttributeDouble) styleRun.findCharOverride(
                    InAttributeClassEnum.kTextAttrYGlyphScaleBoss.value, null)) != null) {
                attribute.setValue(verticalScale.getScale());
            } else {
                attribute = new IxAttributeDouble(InAttributeClassEnum.kTextAttrYGlyphScaleBoss.value);
                attribute.setValue(verticalScale.getScale());
                styleRun.addCharOverride(attribute);
            }
        }
        clearEmptyRuns();
    }

    public void insertAt(int pStart, IxLayObj object) {
        if (!(object instanceof IxLayObjImpl)) {
            throw new IllegalArgumentException("object must IxLayObj");
        }
        // placeholder character for the inline object
        insertAt(pStart, "#");
        // The placeholder text is inserted before the new run is put into inlineRunArr. Any
        // shifting that insert applies to existing runs therefore cannot move the new one.
        IxInlineObjectFactory factory = new InInlineObjectFactory();
        IxTextRunInline inlineRun = new IxTextRunInline(pStart, pStart, (short) '#', factory);
        IxLayObjImpl layObj = new IxLayObjImpl((IxLayObjImpl) object);
        inlineRun.setObject(layObj, (short) 1);
        // The scan from the end leaves insertIndex just past the last run that starts before
        // pStart, so inlineRunArr stays ordered by start. A run starting exactly at pStart stops
        // the scan, and the new run goes after it. With starts 2, 5, 9 and pStart 6, insertIndex
        // becomes 2 and the list reads 2, 5, 6, 9.
        int insertIndex = inlineRunArr.size();
        for (int index = inlineRunArr.size(); index > 0; index--) {
            IxTextRunInline tempRun = inlineRunArr.get(index - 1);
            if (pStart < tempRun.getStart()) {
                insertIndex = index - 1;
            } else if (tempRun.getStart() >= pStart) {
                break;
            }
        }
        inlineRunArr.add(insertIndex, inlineRun);
    }

    // Shifts runs that begin after start by length and extends the run that contains start.
    private static <T extends IIxTextRun> void offsetRuns(List<T> runList, int start, int length) {
        for (int idx = 0; idx < runList.size(); idx++) {
            T curAttrib = runList.get(idx);
            if (curAttrib.getStart() > start) {
                curAttrib.setStart(curAttrib.getStart() + length);
                curAttrib.setEnd(curAttrib.getEnd() + length);
            } else if (start <= curAttrib.getEnd()) {
                curAttrib.setEnd(curAttrib.getEnd() + length);
            }
        }
    }
}
