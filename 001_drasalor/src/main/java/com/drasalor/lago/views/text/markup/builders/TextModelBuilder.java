/*
 * Merges two text models into one whose plain text holds both versions, with deleted and inserted
 * runs flagged and each run carrying the marks of the side it came from. buildMergedTextModel
 * diffs the two plain texts and finds style differences inside equal runs as FormatChangeMark
 * instances in right-text coordinates. It places these, together with the right marks, in a
 * temporary right model. The diffs then become TextSlice objects recording where each run sits in
 * its origin model. fetchMarksIntoSlices clips origin marks into slice-relative marks, and
 * joinSlices concatenates the runs and shifts those marks to merged positions; the two must run in
 * that order and once each, since joinSlices shifts slice marks in place.
 */
package com.drasalor.lago.views.text.markup.builders;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.diff.DiffMatchPatch.Diff;
import com.drasalor.common.tools.diff.DiffUtils;
import com.drasalor.common.tools.diff.SimilarTuple;
import com.drasalor.lago.views.text.blob.IBlobManagerMetaDataProvider;
import com.drasalor.lago.views.text.markup.DeletionMark;
import com.drasalor.lago.views.text.markup.FontAttribute;
import com.drasalor.lago.views.text.markup.FormatChangeMark;
import com.drasalor.lago.views.text.markup.InsertionMark;
import com.drasalor.lago.views.text.markup.Mark;
import com.drasalor.lago.views.text.markup.MarkFactory;
import com.drasalor.lago.views.text.markup.StyleMark;
import com.drasalor.lago.views.text.markup.TextModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for building up text models.
 */

public class TextModelBuilder {
    private TextModelBuilder() {
    }

    /**
     * Turns each diff into a slice and records where its text starts in the model its marks come
     * from. leftPos and rightPos walk the two texts: a deleted run exists only on the left and an
     * inserted run only on the right. An equal run advances both but reads marks from the right
     * model, so format change marks placed there reach equal text. Example: diffs EQUAL "ab",
     * DELETE "c", INSERT "xy", EQUAL "d" give slices at right 0, left 2, right 2 and right 4.
     */
    static List<TextSlice> buildSlices(
            final TextModel leftTextModel,
            final TextModel rightTextModel,
            final List<Diff> diffs) {
        final List<TextSlice> slices = new ArrayList<TextSlice>();
        int leftPos = 0, rightPos = 0;
        for (final Diff diff : diffs) {
            final TextSlice textSlice = new TextSlice();
            slices.add(textSlice);
            textSlice.setDiff(diff);
            final int textLength = diff.getText().length();

            switch (diff.getOperation()) {
            case DELETE:
                textSlice.setOriginTextModel(leftTextModel);
                textSlice.setOriginalPosition(leftPos);
                leftPos += textLength;
                break;
            case INSERT:
                textSlice.setOriginTextModel(rightTextModel);
                textSlice.setOriginalPosition(rightPos);
                rightPos += textLength;
                break;
            default:
                textSlice.setOriginTextModel(rightTextModel);
                textSlice.setOriginalPosition(rightPos);
                leftPos += textLength;
                rightPos += textLength;
                break;
            }
        }
        return slices;
    }

    /**
     * Builds up a text model that contains marks from both left and right.
     * 
     * @param leftTextModel
     *            The original text model. The blob manager meta data of the
     *            result refers to this argument.
     * @param rightTextModel
     *            The second text model.
     * @return a text model containing all marks from the left and
     *         the right text model.
     */
    public static TextModel buildMergedTextModel(
            final TextModel leftTextModel,
            final TextModel rightTextModel) {
        final String leftText = leftTextModel.getPlainText();
        final String rightText = rightTextModel.getPlainText();

        // Diffs and format changes come from the unmodified models; the format change positions
        // refer to the right text.
        final List<Diff> diffs = DiffUtils.getDiffs(leftText, rightText);
        final List<FormatChangeMark> formatChanges = calculateFormatChanges(leftTextModel, rightTextModel, diffs);

        // The second constructor argument is the meta data provider, so the left model serves that
        // role both here and for the result; this model adds the right marks and the format
        // changes so that equal slices pick up both.
        final TextModel tmpRightTextModel = new TextModel(rightText, leftTextModel);
        tmpRightTextModel.addMarks(rightTextModel.getMarks());
        tmpRightTextModel.addMarks(formatChanges);
        final List<TextSlice> slices = buildSlices(leftTextModel, tmpRightTextModel, diffs);
        fetchMarksIntoSlices(slices);
        // The result's text is every diff text concatenated, so deleted text stays in it, flagged
        // by a DeletionMark.
        final TextModel textModel = joinSlices(slices, leftTextModel);
        return textModel;
    }

    /**
     * Fetches the marks (portions) from the origin text model that are covered
     * by the slice into the slice.
     */
    static void fetchMarksIntoSlices(final List<TextSlice> slices) {
        // Overlap is tested on inclusive ends. Example: a slice at original position 4 with length
        // 3 spans 4..6; a mark over 5..9 intersects at 5..6, so a mark of length 2 is made at
        // slice-relative start 1.
        List<? extends Mark> origMarks;
        for (final TextSlice slice : slices) {
            final int origSliceStart = slice.getOriginalPosition();
            final int origSliceEnd = origSliceStart + slice.getLength() - 1;
            origMarks = slice.getOriginTextModel().getMarks();
            for (final Mark origMark : origMarks) {
                final int origMarkStart = origMark.getStartPos();
                final int origMarkEnd = origMark.getEndPos();
                if (origMarkEnd >= origSliceStart && origSliceEnd >= origMarkStart) {
                    final int intersectionStart = Math.max(origSliceStart, origMarkStart);
                    final int intersectionEnd = Math.min(origSliceEnd, origMarkEnd);
                    final int intersectionLength = intersectionEnd - intersectionStart + 1;
                    final int newMarkStart = intersectionStart - origSliceStart;
                    // Positions here are relative to the slice start; joinSlices later adds the
                    // slice's offset in the merged text.
                    final Mark newMark = MarkFactory.createMark(origMark, newMarkStart, intersectionLength);
                    slice.addMark(newMark);
                }
            }
        }
    }

    /**
     * Joins the given slices to a new text model. All marks that are in the
     * slices are added to the resulting text model. Also deletion and insertion
     * marks are added to the text model.
     * 
     * @param slices
     *            The slices from which the text model will be built.
     * 
     * @param mdProvider
     *            is the meta data provider for the resulting text model.
     * 
     * @return the joined slices.
     */
    private static TextModel joinSlices(final List<TextSlice> slices, final IBlobManagerMetaDataProvider mdProvider) {
        final List<Mark> marks = new ArrayList<Mark>();
        final StringBuilder plainTextSB = new StringBuilder();
        // Start of the current slice in the merged text; it grows by every diff's text, deleted
        // runs included, because all diff texts are appended.
        int position = 0;
        for (final TextSlice slice : slices) {
            final Diff diff = slice.getDiff();
            plainTextSB.append(diff.getText());
            final int textLength = diff.getText().length();
            final List<Mark> sliceMarks = slice.getMarks();
            for (final Mark mark : sliceMarks) {
                // Shifts the mark in place from slice-relative to merged coordinates; calling this
                // again on the same slices would shift it a second time.
                mark.addStartPosOffset(position);
                marks.add(mark);
            }

            switch (diff.getOperation()) {
            case DELETE:
                // Example: with diffs EQUAL "a", DELETE "b", EQUAL "c" the merged text is "abc"
                // and this adds DeletionMark(1, 1).
                marks.add(new DeletionMark(position, textLength));
                break;
            case INSERT:
                marks.add(new InsertionMark(position, textLength));
                break;
            default:
                // nothing.
                break;
            }

            position += textLength;
        }

        final TextModel textModel = new TextModel(plainTextSB.toString(), mdProvider);
        textModel.addMarks(marks);
        return textModel;
    }

    /**
     * This method calculates the position of format changes between both text
     * models.
     */
    public static List<FormatChangeMark> calculateFormatChanges(
            final TextModel leftTextModel,
            final TextModel rightTextModel,
            final List<Diff> diffs) {
        // Only equal runs are compared, since inserted or deleted text has no counterpart. Each
        // side's style marks are first flattened into one FormatChangeHelper per covered index,
        // then the two sides are compared position by position along each tuple.
        final List<SimilarTuple> similarTuples = getSimilarTuples(diffs);

        final List<Mark> leftMarks = Lists.filter(leftTextModel.getMarks(), Mark.isStyleMark());
        final Map<Integer, FormatChangeHelper> leftFAsByIndex = buildFontAttributesByIndex(leftMarks);
        final List<Mark> rightMarks = Lists.filter(rightTextModel.getMarks(), Mark.isStyleMark());
        final Map<Integer, FormatChangeHelper> rightFAsByIndex = buildFontAttributesByIndex(rightMarks);

        final List<FormatChangeMark> formatChangeMarks = new ArrayList<FormatChangeMark>();
        for (final SimilarTuple tuple : similarTuples) {
            int markStart = -1;
            int markLength = 0;
            for (int i = 0; i < tuple.getLength(); i++) {
                final FormatChangeHelper fch1 = leftFAsByIndex.get(tuple.getStart1() + i);
                final int rightPosition = tuple.getStart2() + i;
                final FormatChangeHelper fch2 = rightFAsByIndex.get(rightPosition);

                // A position counts as changed when only one side has a helper or both have
                // unequal ones; a helper on one side differs from an absent one even if it holds
                // only default values.
                if ((fch1 != null && fch2 == null) || (fch2 != null && fch1 == null) || (fch1 != null && fch2 != null && !fch1.equals(fch2))) {
                    if (markStart == -1)
                        markStart = rightPosition;
                    markLength++;
                }
                // Closes an open run once the current position was not added to it, meaning both
                // sides agree here. Example: with start2 10 and differences at offsets 0 and 1
                // only, at offset 2 the run ends at 11, not 12, so FormatChangeMark(10, 2) is
                // added.
                if (markStart != -1 && markStart + markLength - 1 != rightPosition) {
                    formatChangeMarks.add(new FormatChangeMark(markStart, markLength));
                    markStart = -1;
                    markLength = 0;
                }
            }
            // A run still open when the tuple ends is added here.
            if (markStart != -1) {
                // End of similar tuple reached.
                formatChangeMarks.add(new FormatChangeMark(markStart, markLength));
            }
        }

        return formatChangeMarks;
    }

    /**
     * This method extracts the positions in both text models that are similar.
     */
    public static List<SimilarTuple> getSimilarTuples(final List<Diff> diffs) {
        final List<SimilarTuple> similarTuples = new ArrayList<SimilarTuple>();
        // index1 and index2 track positions in the left and right text. Example: DELETE "ab",
        // EQUAL "cd", INSERT "x", EQUAL "e" give tuples left 2..3/right 0..1 and left 4..4/right
        // 3..3.
        int index1 = 0, index2 = 0;
        for (final Diff diff : diffs) {
            switch (diff.getOperation()) {
            case DELETE:
                index1 += diff.getText().length();
                break;
            case EQUAL:
                final SimilarTuple similarTuple = new SimilarTuple();

                similarTuple.setStart1(index1);
                similarTuple.setStart2(index2);

                // Advancing by length minus one yields the inclusive end; the increments below
                // complete the step to the first position after the run.
                index1 += diff.getText().length() - 1;
                index2 += diff.getText().length() - 1;

                similarTuple.setEnd1(index1);
                similarTuple.setEnd2(index2);

                similarTuples.add(similarTuple);

                index1++;
                index2++;
                break;
            case INSERT:
                index2 += diff.getText().length();
                break;
            default:
                // This case cannot occur.
                break;
            }
        }
        return similarTuples;
    }

    /**
     * This method creates a map, where the index is the key and a derived
     * formatting from all font attributes that cover it is the value.
     */
    static Map<Integer, FormatChangeHelper> buildFontAttributesByIndex(final List<Mark> styleMarks) {
        // Each index from a mark's start to its inclusive end gets one helper, shared by all marks
        // covering it. Bitmasks of all font attributes at an index are ORed across marks, so masks
        // 1 and 4 at index 3 leave 5. The font size is overwritten, so the last covering mark in
        // list order decides it.
        final Map<Integer, FormatChangeHelper> fontAttributesByIndex = new HashMap<Integer, FormatChangeHelper>();
        for (final Mark mark : styleMarks) {
            for (int start = mark.getStartPos(); start <= mark.getEndPos(); start++) {
                // The cast expects every mark to be a StyleMark; calculateFormatChanges passes
                // only marks filtered by Mark.isStyleMark().
                final StyleMark styleMark = (StyleMark) mark;
                final List<FontAttribute> fontAttributes = styleMark.getFontAttributes();
                for (final FontAttribute fontAttribute : fontAttributes) {
                    FormatChangeHelper formatChangeHelper = fontAttributesByIndex.get(start);
                    if (formatChangeHelper == null) {
                        formatChangeHelper = new FormatChangeHelper();
                        formatChangeHelper.setBitMask(fontAttribute.getIxStoryBitmask());
                        fontAttributesByIndex.put(start, formatChangeHelper);
                    } else {
                        final Short bitMask = formatChangeHelper.getBitMask();
                        if (bitMask == null) {
                            formatChangeHelper.setBitMask(fontAttribute.getIxStoryBitmask());
                        } else {
                            formatChangeHelper.setBitMask((short) (bitMask | fontAttribute.getIxStoryBitmask()));
                        }
                    }
                }
                // A mark with no font attributes still gets a helper here, with bitmask 0, so its
                // font size is recorded and the index counts as styled.
                FormatChangeHelper formatChangeHelper = fontAttributesByIndex.get(start);
                if (formatChangeHelper == null) {
                    formatChangeHelper = new FormatChangeHelper();
                    fontAttributesByIndex.put(start, formatChangeHelper);
                }
                formatChangeHelper.setFontSize(styleMark.getFontSize());
            }
        }
        return fontAttributesByIndex;
    }

    /**
     * Per-index formatting summary compared by value in calculateFormatChanges; equals and
     * hashCode cover both the combined bitmask and the font size, with two nulls counting as
     * equal. New instances start at bitmask 0 and font size 0.
     */
    private static class FormatChangeHelper {
        private Short bitMask;
        private Double fontSize;

        public FormatChangeHelper() {
            super();
            bitMask = 0;
            fontSize = 0d;
        }

        public Short getBitMask() {
            return bitMask;
        }

        public void setBitMask(final Short bitMask) {
            this.bitMask = bitMask;
        }

        public Double getFontSize() {
            return fontSize;
        }

        public void setFontSize(final Double fontSize) {
            this.fontSize = fontSize;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (bitMask == null ? 0 : bitMask.hashCode());
            result = prime * result + (fontSize == null ? 0 : fontSize.hashCode());
            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            final FormatChangeHelper other = (FormatChangeHelper) obj;
            if (bitMask == null) {
                if (other.bitMask != null)
                    return false;
            } else if (!bitMask.equals(other.bitMask)) {
                return false;
            }

            if (fontSize == null) {
                if (other.fontSize != null)
                    return false;
            } else if (!fontSize.equals(other.fontSize))
                return false;

            return true;
        }
    }

    /**
     * One diff run plus the model and position its marks are read from; its length is the diff
     * text's length. Its mark list is filled by fetchMarksIntoSlices and read by joinSlices.
     */
    private static class TextSlice {
        private TextModel originTextModel;
        private int originalPosition;
        private Diff diff;
        private final List<Mark> marks = new ArrayList<Mark>();

        public TextSlice() {
            super();
        }

        public TextModel getOriginTextModel() {
            return originTextModel;
        }

        public void setOriginTextModel(final TextModel originTextModel) {
            this.originTextModel = originTextModel;
        }

        public int getOriginalPosition() {
            return originalPosition;
        }

        public void setOriginalPosition(final int originalPosition) {
            this.originalPosition = originalPosition;
        }

        public Diff getDiff() {
            return diff;
        }

        public void setDiff(final Diff diff) {
            this.diff = diff;
        }

        public List<Mark> getMarks() {
            return marks;
        }

        public int getLength() {
            return diff.getText().length();
        }

        public void addMark(final Mark mark) {
            marks.add(mark);
        }
    }
}
