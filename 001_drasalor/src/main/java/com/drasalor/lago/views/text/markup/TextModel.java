package com.drasalor.lago.views.text.markup;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.diff.DiffMatchPatch;
import com.drasalor.common.tools.diff.DiffUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxStoryAttrib;
import com.drasalor.lago.lfc.blob.IxStyle;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.inxp.in.IxStoryImpl;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.CKEditorPropertyData;
import com.drasalor.lago.lfc.tablegen.TableDefs;
import com.drasalor.lago.views.text.blob.BlobManagerMetaData;
import com.drasalor.lago.views.text.blob.IBlobManagerMetaDataProvider;
import com.drasalor.lago.views.text.markup.builders.SegmentBuilder;
import com.drasalor.lago.views.text.utils.BlobUtils;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

/**
 * The class to store complex model of the blob raw markup with all the marks and tables
 */
public class TextModel implements Serializable, IBlobManagerMetaDataProvider {

    private static final long serialVersionUID = -7987509389934032122L;
    public static final int DEFAULT_COLCOUNT = 5; //default columns count on table creation
    public static final int DEFAULT_ROWCOUNT = 3; //default rows count on table creation
    public static final int MAX_HISTORY_STEPS = 333; // the limit of the history steps
    private String plainText;
    private final List<Mark> marks = new ArrayList<>();
    /**
     * Orders marks by start position. Collections.sort is stable, so marks with equal starts keep
     * their insertion order.
     */
    private final Comparator<Mark> markComparator = (o1, o2) -> {
        if (o1 != null && o2 != null) {
            return o1.getStartPos() - o2.getStartPos();
        }

        return 0;
    };


    private final List<TableModel> tableModels = new ArrayList<>();
    /**
     * Each snapshot pairs the plain text with copies of the marks; historyIndex of -1 means no
     * snapshot is current.
     */
    private final List<Pair<String, List<Mark>>> history = new ArrayList<>();
    private int historyIndex = -1;
    private boolean canBack = false;
    private boolean canForward = false;


    private boolean isDirty; // is data modified in the text and markup

    private IxStory ixStory;
    private final IBlobManagerMetaDataProvider metaDataProvider;

    public TextModel(String plainText, IBlobManagerMetaDataProvider mdProvider) {
        ixStory = new IxStoryImpl();
        this.plainText = plainText;
        metaDataProvider = mdProvider;
        // The story receives the plain text with no marks.
        writeToIxStory();
    }


    public TextModel(IxStory ixStory, IBlobManagerMetaDataProvider mdProvider) {
        this.ixStory = ixStory;
        metaDataProvider = mdProvider;
        // With a null story, plainText stays null.
        if (ixStory != null) {
            readFromIxStory();
        }
    }

    public IxStory getIxStory() {
        return ixStory;
    }


    /**
     * parse all the external data to the plain text,
     * and create character, paragraph styles , external marks
     * and create DTO TableModels data
     */
    private void readFromIxStory() {
        try {
            plainText = ixStory.getText();
            List<Mark> marks = readMarksFromEditAttribs();
            // Marks are trimmed to the text before they are stored, so no mark reaches past its
            // end. Example: a mark at 8 with length 5 in a 10-character text becomes length 2.
            limitMarkLength(marks, plainText.length());
            addMarks(marks);
        } catch (ComoException e) {
            // ComoException is rethrown unchecked, so the constructors and setText declare no
            // checked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Create marks from the edit attributes of the story; table objects also get a table model
     *
     * @return the created marks
     * @throws ComoException if the edit attributes or table data cannot be read
     */
    private List<Mark> readMarksFromEditAttribs() throws ComoException {
        ArrayList<Mark> marks = new ArrayList<>();
        BlobManagerMetaData metaData = getMetaData();
        List<IxStyle> paraStyles = metaData.getParaStyles();
        List<IxStyle> charStyles = metaData.getCharStyles();
        List<String> boldFontFaceNames = metaData.getBoldFontFaceNames();
        List<String> italicFontFaceNames = metaData.getItalicFontFaceNames();

        List<IxStoryAttrib> storyAttribs = ixStory.getEditAttribs(charStyles, paraStyles,
                boldFontFaceNames, italicFontFaceNames);
        // Log story attributes:
        BlobUtils.logStoryAttribs(storyAttribs, plainText, "BlobReader: read story data");

        for (IxStoryAttrib storyAttrib : storyAttribs) {
            int startPos = storyAttrib.getStart();
            // The story gives an inclusive end. Example: start 4, end 6 gives length 3.
            int len = storyAttrib.getEnd() - startPos + 1;
            String styleName = storyAttrib.getStyleName();
            IxStoryAttrib.StoryAttribType attribType = storyAttrib.getAttribType();
            FontStyleModel fontStyle = ixStoryAttribToFontStyle(storyAttrib);
            int externalId = storyAttrib.getId();
            short charAttribs = storyAttrib.getCharAttribs();

            switch (attribType) {
                case ATTRTYPE_CHARACTER -> {
                    if (styleName != null) {
                        CharStyleMark mark = new CharStyleMark(externalId, startPos, len, fontStyle);
                        marks.add(mark);
                    } else {
                        IPlaceholderMark plhMark = storyAttrib.getPlaceholderMark();
                        if (plhMark != null) {
                            PlaceholderMark mark = new PlaceholderMark(externalId, startPos, len, plhMark);
                            marks.add(mark);
                        } else if (fontStyle.getFontSize() > 0d || !fontStyle.getFontAttributes()
                                .isEmpty()) { // the ad hoc font style has a size or font attributes
                            AdHocStyleMark mark =
                                    new AdHocStyleMark(externalId, startPos, len, fontStyle);
                            marks.add(mark);
                        } else {
                            // unknown external char mark
                            UnknownExternalMark externalMark =
                                    new UnknownExternalMark(externalId, startPos, len);
                            marks.add(externalMark);
                        }
                    }
                }
                case ATTRTYPE_PARAGRAPH -> {
                    if (styleName != null) {
                        ParaStyleMark mark = new ParaStyleMark(externalId, startPos, len, fontStyle);
                        marks.add(mark);
                    } else if (styleName == null && charAttribs != -1) { // custom style
                        AdHocStyleMark mark = new AdHocStyleMark(externalId, startPos, len, fontStyle);
                        marks.add(mark);
                    }
                }
                case ATTRTYPE_OBJECT -> {
                    IxTabObj ixTabObj = storyAttrib.getTabObj();
                    if (ixTabObj != null) {
                        TableMark tableMark = new TableMark(externalId, startPos, len);
                        marks.add(tableMark);
                        // Table objects also get a table model with one TextModel per cell.
                        insertTableModel(tableMark, ixTabObj);
                    } else {
                        LayoutObjectMark mark = new LayoutObjectMark(externalId, startPos, len);
                        marks.add(mark);
                    }
                }
                default -> {
                    // Any other attribute type aborts reading the whole story.
                    throw new IllegalArgumentException("Cannot handle StoryAttributeType:" + attribType);
                }
            }
        }

        return marks;
    }

    /**
     * Create a font style model from a story attribute
     *
     * @param attrib An IxStoryAttrib object
     * @return The created font style model
     */
    private FontStyleModel ixStoryAttribToFontStyle(IxStoryAttrib attrib) {
        String styleName = attrib.getStyleName();
        IxStoryAttrib.StoryAttribType attribType = attrib.getAttribType();
        FontStyleType fontStyleType =
                (attribType == IxStoryAttrib.StoryAttribType.ATTRTYPE_PARAGRAPH) ? FontStyleType.Paragraph : FontStyleType.Text;
        short charAttribs = attrib.getCharAttribs();
        List<FontAttribute> fontAttributes = FontAttribute.fromBitmask(charAttribs);
        FontStyleModel fontStyle =
                FontStyleModel.create(styleName, fontStyleType, fontAttributes, attrib.getFontSize());
        return fontStyle;
    }

    /**
     * Write the table models, the plain text and all marks to the external story
     */
    public void writeToIxStory() {
        try {
            // Store all inner table data models to their corresponding IxTabObj models
            for (TableModel tableModel : tableModels) {
                // Table models write their data first so that getIxTabObj below returns the
                // current table content. A model without a position (-1) takes the start of its
                // table mark.
                tableModel.writeToIxTab();

                TableMark tableMark = tableModel.getTableMark();
                if (tableModel.getTablePosition() == -1){
                    int position = tableMark.getStartPos();
                    tableModel.setTablePosition(position);
                }
            }

            ArrayList<IxStoryAttrib> storyAttribs = new ArrayList<>();
            for (Mark mark : marks) {
                if (mark instanceof StyleMark){
                    StyleMark styleMark = (StyleMark) mark;
                    IxStoryAttrib storyAttrib = styleMarkToIxStoryAttrib(styleMark);
                    storyAttribs.add(storyAttrib);
                }else if (mark instanceof PlaceholderMark){
                    PlaceholderMark pm = (PlaceholderMark) mark;
                    IxStoryAttrib storyAttrib = placeholderMarkToIxStoryAttrib(pm);
                    storyAttribs.add(storyAttrib);
                }else if (mark instanceof TableMark || mark instanceof LayoutObjectMark){
                    if (mark instanceof TableMark) {
                        TableMark tm = (TableMark) mark;
                        IxTabObj ixTabObj = null;
                        for (TableModel tableModel : tableModels) {
                            // A table mark is matched to its model by mark id. A table mark
                            // without a model writes no attribute.
                            if (mark.getId() == tableModel.getTableMark().getId()) {
                                ixTabObj = tableModel.getIxTabObj();
                                break;
                            }
                        }
                        if (ixTabObj!=null){
                            IxStoryAttrib storyAttrib = tableMarkToIxStoryAttrib(tm, ixTabObj);
                            storyAttribs.add(storyAttrib);
                        }
                    } else { // LayoutObjectMark
                        IxStoryAttrib storyAttrib = layoutObjectToIxStoryAttrib((ExternalMark)mark);
                        storyAttribs.add(storyAttrib);
                    }
                }else if (mark instanceof UnknownExternalMark){
                    // Mark of an unspecified or unknown external object
                    UnknownExternalMark uem =  (UnknownExternalMark)mark;
                    IxStoryAttrib storyAttrib = unknownExternalMarkToIxStoryAttrib(uem);
                    storyAttribs.add(storyAttrib);
                }
            }

            BlobUtils.logStoryAttribs(storyAttribs, plainText, "BlobManager: writing story data");
            ixStory.setEditData(plainText, storyAttribs);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private IxStoryAttrib placeholderMarkToIxStoryAttrib(PlaceholderMark mark) {
        int start = mark.getStartPos();
        // Inclusive end, the inverse of reading: start 4 and length 3 give end 6.
        int end = start + mark.getLength() - 1;
        int externalId = mark.getExternalId();
        IxStoryAttrib storyAttrib = new IxStoryAttrib(externalId, start, end, mark.getPlhMark());
        return storyAttrib;
    }

    private IxStoryAttrib tableMarkToIxStoryAttrib(TableMark mark, IxTabObj tabObj) {
        int start = mark.getStartPos();
        IxStoryAttrib storyAttrib = new IxStoryAttrib(start, tabObj);
        return storyAttrib;
    }

    private IxStoryAttrib layoutObjectToIxStoryAttrib(ExternalMark mark) {
        int start = mark.getStartPos();
        int end = start + mark.getLength() - 1;
        int externalId = mark.getExternalId();
        IxStoryAttrib storyAttrib = new IxStoryAttrib(externalId, start, end,
                IxStoryAttrib.StoryAttribType.ATTRTYPE_OBJECT);
        return storyAttrib;
    }

    private IxStoryAttrib unknownExternalMarkToIxStoryAttrib(UnknownExternalMark mark) {
        int start = mark.getStartPos();
        int end = start + mark.getLength() - 1;
        int externalId = mark.getExternalId();
        IxStoryAttrib storyAttrib = new IxStoryAttrib(externalId, start, end,
                IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER);
        return storyAttrib;
    }

    private IxStoryAttrib styleMarkToIxStoryAttrib(StyleMark mark) {
        int id = mark.getExternalId();
        int start = mark.getStartPos();
        int end = start + mark.getLength() - 1;
        String styleName = mark.getStyleName();
        IxStoryAttrib storyAttrib;
        if (styleName != null) {
            boolean isParaStyle = mark.getMarkType() == MarkType.PARA_STYLE;
            storyAttrib = new IxStoryAttrib(id, start, end, styleName, isParaStyle);
        } else {
            IxStoryAttrib.StoryAttribType attribType = (mark.getMarkType() == MarkType.PARA_STYLE)
                    ? IxStoryAttrib.StoryAttribType.ATTRTYPE_PARAGRAPH
                    : IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER;
            storyAttrib = new IxStoryAttrib(id, start, end, attribType);
        }

        List<FontAttribute> fontAttributes = mark.getFontAttributes();
        short charAttribs = FontAttribute.toBitmask(fontAttributes);
        storyAttrib.setCharAttribs(charAttribs);
        storyAttrib.setFontSize(mark.getFontSize());
        return storyAttrib;
    }

    private void insertTableModel(TableMark tableMark, IxTabObj ixTabObj) throws ComoException {
        int rowCount = ixTabObj.getRowCount();
        int colCount = ixTabObj.getColCount();

        TableModel tableModel = new TableModel(ixTabObj, tableMark, metaDataProvider);
        // Cells are read column by column; each cell story becomes its own TextModel sharing this
        // metadata provider.
        for (int column = 0; column < colCount; column++) {
            for (int row = 0; row < rowCount; row++) {
                IxStory cellStory = ixTabObj.getText(column, row);
                TextModel cellTextModel = new TextModel(cellStory, metaDataProvider);
                // get text from cells
                tableModel.setValueAt(column, row, cellTextModel);
            }
        }
        addTableModel(tableModel);
    }

    /**
     * Shorten marks which reach beyond the end of the text
     *
     * @param marks      marks to check
     * @param textLength length of the text
     */
    private void limitMarkLength(List<Mark> marks, int textLength) {
        for (Mark mark : marks) {
            int markLength = mark.getLength();
            int markStartPos = mark.getStartPos();
            if (markStartPos + markLength > textLength) {
                mark.setLength(textLength - markStartPos);
            }
        }
    }

    /**
     * Set the dirty flag of this text model; resetting it also resets the flag of all sub models
     *
     * @param dirty flag
     */
    public void setDirty(boolean dirty) {
        this.isDirty = dirty;

        // Only resetting cascades: each cell model is reset, and it resets its own nested tables
        // in turn.
        if (!dirty) {
            for (TableModel table : tableModels) {
                Map<Pair<Integer, Integer>, TextModel> textModels = table.getTextModels();
                for (TextModel textModel : textModels.values()) {
                    textModel.setDirty(false);
                }
            }
        }
    }

    public boolean isDirty() {
        return isDirty;
    }

    public boolean isDirty(boolean recursive) {
        if (isDirty) {
            return true;
        }

        // Checks the cell models' own flags only, not their nested tables.
        if (recursive) {
            for (TableModel table : tableModels) {
                Map<Pair<Integer, Integer>, TextModel> textModels = table.getTextModels();
                for (TextModel textModel : textModels.values()) {
                    if (textModel.isDirty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public String getPlainText() {
        return plainText;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
        // an edit (editor value, undo, redo): the blob manager writes only dirty texts on save
        this.isDirty = true;
    }


    public List<? extends Mark> getMarks(Point textSelection, MarkType type) {
        ArrayList<Mark> marks = new ArrayList<>();
        if (textSelection != null) {
            // A null selection or one at (0,0) gives an empty list. x and y are inclusive
            // positions, and a null type matches every mark type.
            if (textSelection.x != 0 || textSelection.y != 0) {
                return this.marks.stream().filter(mark -> markIsPart(mark, textSelection.x, textSelection.y, type))
                        .toList();
            }
        }
        return marks;
    }


    public static boolean markIsPart(Mark mark, int x, int y, MarkType type) {
        if (type == null) {
            return mark != null && isSomeIn(mark.getStartPos(), mark.getEndPos(), x, y);
        }
        return mark != null && type.equals(mark.getMarkType()) && isSomeIn(
                mark.getStartPos(), mark.getEndPos(), x, y
        );
    }

    /**
     * At least one element from searching range is inside the particular mark, like mark_start <= SOME_FROM_RANGE_ELEM <= mark_end
     *
     * @param start start pos
     * @param end   end pos
     * @param from  start point of searching selection
     * @param to    end point of searching selection
     * @return true if any element is a part of the particular mark
     */
    public static boolean isSomeIn(int start, int end, int from, int to) {
        // Checks each position of from..to in turn, so the cost grows with the selection length.
        // from greater than to gives false.
        for (int i = from; i <= to; i++) {
            if (start <= i && i <= end) {
                return true;
            }
        }
        return false;
    }

    public List<? extends Mark> getMarks() {
        return Collections.unmodifiableList(marks);
    }

    public void addMark(Mark mark) {
        marks.add(mark);
        // Marks stay sorted by start after every insert.
        Collections.sort(marks, markComparator);
    }

    public <E extends Mark> void addMarks(Collection<E> marks) {
        // Replaces all marks rather than appending. The same mark objects are stored, not copies.
        this.marks.clear();
        this.marks.addAll(marks);
        Collections.sort(this.marks, markComparator);
    }

    public void removeMark(Mark mark) {
        marks.remove(mark);
    }

    public void removeMarks() {
        marks.clear();
    }

    public void addTableModel(TableModel tableModel) {
        // Models with a position are inserted before the first model with a greater position; ties
        // go after existing ones. Models without a position go to their table index or the end.
        // All indices are then renumbered to list order.
        if (tableModels.isEmpty()) {
            tableModels.add(tableModel);
        } else if (tableModel.getTablePosition() >= 0) {
            boolean tabledAdded = false;
            // insert table:
            for (int index = 0; index < tableModels.size(); index++) {
                TableModel tm = tableModels.get(index);
                if (tableModel.getTablePosition() < tm.getTablePosition()) {
                    tableModels.add(index, tableModel);
                    tabledAdded=true;
                    break;
                }
            }
            // add table:
            if (!tabledAdded) {
                tableModels.add(tableModel);
            }
        } else if (tableModel.getTableIndex() < tableModels.size()) {
            tableModels.add(tableModel.getTableIndex(), tableModel);
        } else {
            tableModels.add(tableModels.size(), tableModel);
        }
        // Update all table numbers:
        for (int index = 0; index < tableModels.size(); index++) {
            tableModels.get(index).setTableIndex(index);
        }
    }

    public TableModel getTableModel(int index) {
        if (index < 0 || index >= tableModels.size()) {
            throw new IllegalArgumentException("Wrong index: " + index);
        }
        return tableModels.get(index);
    }

    public int getTableModelCount(){
        return tableModels.size();
    }

    public List<TableModel> getTableModels() {
        // Returns the live list; changes affect this model.
        return tableModels;
    }


    @Override
    public int hashCode() {
        int result = 17 * plainText.hashCode();

        for (Mark mark : marks) {
            result = result * 23 + mark.hashCode();
        }

        for (TableModel tableModel : tableModels) {
            result = result * 31 + tableModel.hashCode();
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        TextModel textModel = (TextModel) obj;

        if (!plainText.equals(textModel.plainText)) {
            return false;
        }

        return marks.equals(textModel.marks) && tableModels.equals(textModel.tableModels);
    }

    @Override
    public TextModel clone() {
        // The constructor reads the story first. Text and marks are then replaced by this model's
        // current state, sharing the same mark and table model objects.
        TextModel textModel = new TextModel(ixStory, metaDataProvider);
        textModel.plainText = plainText;
        textModel.setDirty(false);
        textModel.addMarks(marks);
        textModel.tableModels.clear();
        for (int idx = 0; idx < tableModels.size(); idx++) {
                textModel.addTableModel(tableModels.get(idx));
        }
        return textModel;
    }

    public List<MarkedSegment> getMarkedSegments() {
        return SegmentBuilder.buildMarkedSegments(this);
    }

    public void setMarkText(Mark mark, String newText) {
        int startPos = mark.getStartPos();
        int length = mark.getLength();
        replaceText(startPos, length, newText);
    }


    /**
     * Add a table mark and a new table model with the given size
     *
     * @param cols       column count
     * @param rows       row count
     * @param tableIndex position of the table from 0 to ...
     * @throws ComoException if the table model cannot be created
     */
    public void addTable(int cols, int rows, int tableIndex) throws ComoException {
        TableMark mark = new TableMark(0, 0);
        addMark(mark);
        addTableModel(new TableModel(cols, rows, tableIndex, mark, metaDataProvider));
    }


    /**
     * Create new table model by row and col counts
     *
     * @param cols       column count
     * @param rows       row count
     * @param tableIndex position of the table from 0 to ...
     * @throws ComoException if the table model cannot be created
     */
    public void createTable(int cols, int rows, int tableIndex) throws ComoException {
        addTable(cols, rows, tableIndex);
    }


    /**
     * Set the table object at the given index of the current story
     *
     * @param index     table number
     * @param tableModel data model with text and all rendering properties
     * @throws ComoException if the story cannot take the table
     */
    public void replaceTable(int index, TableModel tableModel) throws ComoException {
        getIxStory().setTable(index, tableModel.getIxTabObj());
    }

    /**
     * Creates a new 1x1 table and applies the given matrix to its model
     *
     * @param tableIndex position of the table from 0 to ...
     * @return the created table model
     */
    public TableModel createTableModel(TableMatrixDataModel matrixModel, int groupKey, int selectKey, int tableMatrixKey, int tableFormatKey, int arrangeMode, int arrangeModeAdditional, boolean isVerticalJoin, TableDefs.TableHeadMode headMode, int tableIndex) throws ComoException {
        addTable(1, 1, tableIndex);
        // Throws IllegalArgumentException if no model exists at tableIndex after the add.
        TableModel tableModel = getTableModel(tableIndex);
        tableModel.applyMatrix(matrixModel, groupKey, selectKey, tableMatrixKey, tableFormatKey, arrangeMode, arrangeModeAdditional, isVerticalJoin, headMode);
        return tableModel;
    }


    public void deleteTable(TableModel tableModel) {
        tableModels.remove(tableModel);
    }

    /**
     * Replace text in given interval with given text
     *
     * @param startPos start position of change
     * @param length   length of change
     * @param newText  text which replaces the old text
     */
    public void replaceText(int startPos, int length, String newText) {
        // Throws StringIndexOutOfBoundsException if startPos or length lies outside the current
        // text. An identical replacement returns here and leaves every mark untouched.
        String oldText = plainText.substring(startPos, startPos + length);
        if (newText.equals(oldText)) {
            return;
        }
        String startStr = plainText.substring(0, startPos);
        String endStr = plainText.substring(startPos + length, plainText.length());
        plainText = startStr + newText + endStr;

        List<DiffMatchPatch.Diff> diffs = DiffUtils.getDiffs(oldText, newText);
        // Marks starting at or after the end of the replaced area are only shifted by the length
        // change. They are taken out of every overlap list below so they are not resized or
        // shifted twice.
        List<Mark> marksBehindChangedArea = findMarksBehindArea(startPos, length);
        moveMarksByOffset(marksBehindChangedArea, newText.length() - length);

        // Walks the diff pieces in order. EQUAL and INSERT pieces advance pos, so DELETE pieces
        // are applied at the position where the last kept or inserted piece ended.
        int pos = startPos;
        for (DiffMatchPatch.Diff diff : diffs) {
            DiffMatchPatch.Operation operation = diff.getOperation();
            int diffLen = diff.getText().length();
            List<Mark> overlappingMarks = findMarksOverlappingWithArea(pos, diffLen);
            overlappingMarks.removeAll(marksBehindChangedArea);
            // Placeholder and table marks touched by any diff piece, even an unchanged one, are
            // removed rather than resized.
            List<Mark> toRemove = overlappingMarks.stream()
                    .filter(tMark -> (tMark instanceof PlaceholderMark) || (tMark instanceof TableMark))
                    .toList();
            toRemove.forEach(this::removeMark);
            overlappingMarks.removeAll(toRemove);
            switch (operation) {
                case EQUAL:
                    pos = pos + diffLen;
                    break;
                case DELETE:
                    clipOverlappingMarks(overlappingMarks, pos, diffLen);
                    break;
                case INSERT:
                    expandOverlappingMarks(overlappingMarks, pos, diffLen);
                    List<Mark> marksAfterInsert = findMarksBehindArea(pos, 1);
                    marksAfterInsert.removeAll(marksBehindChangedArea);
                    moveMarksByOffset(marksAfterInsert, diffLen);
                    pos = pos + diffLen;
                    break;
            }
        }
    }


    /**
     * Expand the mark length of the marks, which are overlapped with the currently changed area.
     * <br/> if the diffStartPos >= markStartPos OLD_LEN = OLD_LEN + diffLenDELTA.
     *
     * @param overlappingMarks marks overlapping with the inserted text
     * @param diffStartPos     start of the inserted text
     * @param diffLen          length of the inserted text
     */
    public void expandOverlappingMarks(List<Mark> overlappingMarks, int diffStartPos, int diffLen) {
        for (Mark mark : overlappingMarks) {
            int markStartPos = mark.getStartPos();
            int markLen = mark.getLength();
            // Uses >= so that a mark starting exactly at the insertion point grows as well. Marks
            // starting after it are not moved here. Example: a mark at 5 with length 3 gets length
            // 5 after inserting 2 characters at 5.
            if (diffStartPos >= markStartPos) { // important! diffStartPos >=
                mark.setLength(markLen + diffLen);
            }
        }
    }


    /**
     * Deleting the text from the marked text: we need to resize all the marks overlapped with the deleted area
     *
     * @param overlappingMarks marks overlapping with the deleted text
     * @param diffStartPos     start of modifying text
     * @param diffLen          length of modifying text
     */
    private void clipOverlappingMarks(List<Mark> overlappingMarks, int diffStartPos, int diffLen) {
        // Positions here are inclusive. Example: deleting 3 characters at 4 removes 4..6, so
        // diffEndPos is 6.
        int diffEndPos = diffStartPos + diffLen - 1;

        for (Mark mark : overlappingMarks) {
            int markStartPos = mark.getStartPos();
            int markLen = mark.getLength();
            int markEndPos = mark.getEndPos();
            // 4 cases:
            if (markStartPos >= diffStartPos) {
                // mark starts inside the deleted area:
                if (markEndPos >= diffEndPos) {
                    // deleted area ends inside the mark, cut off the start of the mark
                    int lenAmount = diffEndPos - markStartPos + 1;
                    mark.setLength(markLen - lenAmount);

                    int posAmount = markStartPos - diffStartPos;
                    mark.setStartPos(markStartPos - posAmount);
                } else {
                    // mark lies completely inside the deleted area
                    removeMark(mark);
                }
            } else {
                // mark starts before the deleted area
                if (markEndPos >= diffEndPos) {
                    // deleted area lies completely inside the mark
                    mark.setLength(markLen - diffLen);
                } else {
                    // deleted area starts inside the mark and ends behind it
                    int amount = markEndPos - diffStartPos + 1;
                    mark.setLength(markLen - amount);
                }
            }
        }
    }

    /**
     * Adjust the starting position of the marks, lying behind the changed text area
     *
     * @param marks    marks to move
     * @param offset   value is a difference between new text and old text length
     */
    private void moveMarksByOffset(List<Mark> marks, int offset) {
        for (Mark mark : marks) {
            int markPos = mark.getStartPos();
            mark.setStartPos(markPos + offset);
        }
    }

    /**
     * Find Marks overlapping with the changed text area.
     *
     * @param startPos start of the area
     * @param length   length of the area
     * @return marks overlapping with the area
     */
    public List<Mark> findMarksOverlappingWithArea(int startPos, int length) {
        List<Mark> result = Lists.newArrayList();

        for (Mark mark : marks) {
            if (mark.overlapsWith(startPos, length)) {
                result.add(mark);
            }
            //zero-length marks lying inside the area
            if (mark.getLength() == 0) {
                int markStartPos = mark.getStartPos();
                if (startPos <= markStartPos && markStartPos <= startPos + length - 1) {
                    result.add(mark);
                }
            }
        }
        return result;
    }


    /**
     * Find Marks lying behind changed text area [startPos; startPos + length].
     *
     * @param startPos start of the area
     * @param length   length of the area
     * @return marks starting behind the area
     */
    public List<Mark> findMarksBehindArea(int startPos, int length) {
        List<Mark> result = Lists.newArrayList();

        for (Mark mark : marks) {
            // A mark starting exactly at the end of the area counts as behind it and is shifted.
            if (mark.getStartPos() >= startPos + length) {
                result.add(mark);
            }
        }
        return result;
    }

    public boolean isEmpty() {
        // Empty only when both the text is empty and there are no marks.
        return StringTools.isEmpty(plainText) && marks.isEmpty();
    }

    @Override
    public BlobManagerMetaData getMetaData() {
        return metaDataProvider.getMetaData();
    }

    @Override
    public String toString() {
        if (StringTools.isEmpty(plainText)) {
            return "<empty>";
        } else if (plainText.length() > 20) {
            // Shows at most the first 20 characters.
            return plainText.substring(0, 20);
        }
        return plainText;
    }

    public void setText(IxStory story) {
        this.ixStory = story;
        // The new story's text and marks replace the current ones.
        tableModels.clear();
        readFromIxStory();
    }

    /**
     * Set new paragraph style to the selected paragraphs:
     * the existing paragraph style marks in the selection are removed
     * and, if the new style has a type, one new paragraph style mark is added
     *
     * @param paragraphSlection start and end of the paragraph
     * @param newStyle new style model to apply
     */
    public void setNewParagraphStyle(
            Point paragraphSlection, FontStyleModel newStyle) {
        if (paragraphSlection != null && newStyle != null) {
            // Needs y strictly greater than x, and not both 0. The selection end y is inclusive,
            // so length is y - x + 1.
            if ((paragraphSlection.x > 0 || paragraphSlection.y > 0) && paragraphSlection.y-paragraphSlection.x > 0) {
                int length = paragraphSlection.y - paragraphSlection.x + 1;
                List<? extends Mark> paragraphes = getMarks(paragraphSlection, MarkType.PARA_STYLE);
                paragraphes.forEach(paragraph -> removeMark(paragraph));
                if (newStyle.getType() != null) {
                    ParaStyleMark mark = new ParaStyleMark(-1, paragraphSlection.x, length, newStyle);
                    addMark(mark);
                }
            }
        }
    }

    /**
     * Set new character/word style to the segments
     *
     * @param characterSlection start and end of the character
     * @param newStyle new style model to apply
     */
    public void setNewCharacterStyle(Point characterSlection, FontStyleModel newStyle) {
        if (characterSlection != null && newStyle != null) {
            // Unlike paragraph styles, y equal to x is accepted, so a single character can be
            // styled.
            if ((characterSlection.x > 0 || characterSlection.y > 0) && characterSlection.y-characterSlection.x >= 0) {
                int length = characterSlection.y - characterSlection.x + 1;
                List<? extends Mark> paragraphesToRemove = getMarks(characterSlection, MarkType.CHAR_STYLE);
                List<? extends Mark> paragraphesToSplit = paragraphesToRemove.stream().filter(par -> par.overlapsWith(characterSlection.x, length)).toList();
                for (var mark : paragraphesToSplit) {
                    // Exclusive end. The parts of the old char style outside the selection are
                    // kept as new marks: before it x - start characters, after it markEnd - y - 1
                    // characters. Example: a mark 2..9 with selection 4..6 leaves 2..3 and 7..9.
                    int markEnd = mark.startPos + mark.length;
                    if (mark instanceof CharStyleMark && mark.startPos < characterSlection.x) {

                        CharStyleMark csm = (CharStyleMark) mark;
                        int newLength = characterSlection.x - mark.startPos;
                        CharStyleMark newMark = new CharStyleMark(-1, csm.startPos, newLength, csm.fontStyle);
                        addMark(newMark);

                    }
                    if (mark instanceof CharStyleMark && (markEnd > characterSlection.y)) {

                        CharStyleMark csm = (CharStyleMark) mark;
                        int newLength = markEnd - characterSlection.y - 1;
                        CharStyleMark newMark = new CharStyleMark(-1, characterSlection.y + 1, newLength, csm.fontStyle);
                        addMark(newMark);
                    }
                }
                // The list was built before the split pieces were added, so those pieces survive.
                // Other CHAR_STYLE marks in the selection are removed without splitting.
                paragraphesToRemove.forEach(paragraph -> removeMark(paragraph));
                // A style with no type only clears the selection. New marks get -1 as their
                // external id.
                if (newStyle.getType() != null) {
                    CharStyleMark mark = new CharStyleMark(-1, characterSlection.x, length, newStyle);
                    addMark(mark);
                }
            }
        }
    }

    /**
     * Create snapshot method, which allow to add snapshot of the current text model state in the history list.
     *
     * @param event changed prop editor
     */
    public void createSnapshot(PEPropertyChangeEvent event) {
        // With blank model text, a value change from a CKEditor source whose value is not blank
        // creates no snapshot.
        if (StringUtils.isBlank(plainText) && event.isValueChanged()) {
            if (event.getSource() instanceof CKEditorPropertyData) {
                CKEditorPropertyData ckedit = ((CKEditorPropertyData) event.getSource());
                if (StringUtils.isNotBlank(ckedit.getValue())) {
                    return;
                }
            }
        }
        String text = plainText;
        ArrayList<Mark> marksLst = new ArrayList<>();
        //keep the marks sorted before comparing and copying them
        Collections.sort(marks, markComparator);

        if (historyIndex >= 0 && history.size() > historyIndex) {
            Pair<String, List<Mark>> item = history.get(historyIndex);
            if (item != null && item.getFirst() != null && item.getSecond() != null) {
                if (item.getFirst().equals(text) && item.getSecond().equals(marks)) {
                    //do not need to remember the same saved snapshots
                    return;
                }
            }
        }

        //copy list of marks to the new one
        for (Mark mark : marks) {
            try {
                // Snapshots hold copies so that later edits to live marks do not alter the
                // history. A mark that cannot be cloned is logged and left out of the snapshot.
                marksLst.add(mark.clone());
            } catch (CloneNotSupportedException e) {
                Logger.APPLICATION.error("Cannot clone the mark: " + mark, e);
            }
        }

        //number of snapshots behind the current position
        int itemsToOverride = history.size() - 1 - historyIndex;
        //remove all snapshots behind the current position
        if (itemsToOverride > 0 && historyIndex != -1) {
            IntStream.range(0, itemsToOverride).forEach(i -> {
                history.remove(history.size() - 1);
            });
        }

        // Keeps the history at no more than MAX_HISTORY_STEPS - 1 entries (332) by dropping the
        // oldest snapshot before adding.
        if (history.size() + 1 == MAX_HISTORY_STEPS) {
            history.remove(0);
        }

        //add new snapshot
        history.add(new Pair<>(text, marksLst));
        historyIndex = history.size() - 1;
        updateHistoryNavigationStatus();
    }

    /**
     * Simple implementation of the undo redo functionality
     *
     * @param undoRedo flag of undo or redo operation
     * @return status of history operation
     */
    public boolean undoRedo(boolean undoRedo) {
        int index = historyIndex;
        // false steps back (undo), true steps forward (redo). On failure the index is restored and
        // the model is left unchanged.
        if (!undoRedo) {
            historyIndex--;
        } else {
            historyIndex++;
        }
        if (historyIndex >= 0 && history.size() > historyIndex) {
            Pair<String, List<Mark>> item = history.get(historyIndex);
            if (item != null && item.getFirst() != null && item.getSecond() != null) {
                setPlainText(item.getFirst());
                // Copies of the snapshot's marks go into the model, so the snapshot stays intact.
                List<Mark> restoredMarks = new ArrayList<>();
                for (Mark mark : item.getSecond()) {
                    try {
                        restoredMarks.add(mark.clone());
                    } catch (CloneNotSupportedException e) {
                        Logger.APPLICATION.error("Cannot clone the mark: " + mark, e);
                    }
                }
                addMarks(restoredMarks);
                updateHistoryNavigationStatus();
                return true;
            }
        }
        historyIndex = index;
        return false;
    }

    public void resetHistory() {
        historyIndex = -1;
        history.clear();
        updateHistoryNavigationStatus();
    }

    private void updateHistoryNavigationStatus() {
        // Index 0 is the oldest snapshot, so going back needs an index above 0.
        canBack = !history.isEmpty() && historyIndex > 0 && history.size() > historyIndex;
        canForward = !history.isEmpty() && (historyIndex + 1 < history.size());
    }

    public boolean isCanBack() {
        return canBack;
    }

    public boolean isCanForward() {
        return canForward;
    }
}
