/*
 * Holds the layout description of a table as a tagged binary record: table-level tags, head and
 * foot line formats with their grid tags, column groups, line formats keyed by row type, and grid
 * formats placed between rows of given types. Each nested record has the same lifecycle.
 * readContents clears it and then parses tag/value pairs until end of data. writeContents emits
 * them again. clear resets the defaults, and clone builds a new instance with cloned nested
 * records. The lookup methods either find an exact key match or pick the highest-scoring candidate
 * from a small integer score. finishFormat normalises the qualifier-keyed tag arrays of the line
 * formats.
 */
package com.drasalor.lago.lfc.tablegen;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.LBArray;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class TableObjFormat extends StructuredBinary implements Cloneable
{
    /**
     * Tag numbers that identify each value in the stream. Changing one means data written under
     * the old number falls into the unknown-tag handling of readContents instead of being read.
     */
    private static final int TOFFO_WRAPJOIN = 570 + 120;        // SB_Long
    private static final int TOFFO_TABLETAG = 570 + 121;        // Widestring
    private static final int TOFFO_HEADLINE = 570 + 122;        // nested ..
    private static final int TOFFO_FOOTLINE = 570 + 123;        // nested ..
    private static final int TOFFO_COLGROUP = 570 + 124;        // nested ..
    private static final int TOFFO_LINEFMT = 570 + 125;         // nested ..
    private static final int TOFFO_FIRSTGRID = 570 + 126;       // Widestring
    private static final int TOFFO_LASTGRID = 570 + 127;        // Widestring
    private static final int TOFFO_GRIDFMT = 570 + 128;         // nested ..
    private static final int TOFFO_HEADGRID = 570 + 129;        // Widestring
    private static final int TOFFO_FOOTGRID = 570 + 130;        // Widestring
    /**
     * FIRSTTAG and LASTTAG bound the window of tolerated unknown tags. Here FIRSTTAG is 690 and
     * LASTTAG is 700 + 5 = 705, so an unrecognised tag from 691 to 705 is skipped, while anything
     * below 690 or above 705 raises INVALID_BLOB_STRUCTURE.
     */
    private static final int TOFFO_FIRSTTAG = TOFFO_WRAPJOIN;
    private static final int TOFFO_LASTTAG = TOFFO_FOOTGRID + 5;
    
    /**
     * One column entry inside a column group: a column tag, a grid tag and an ordered list of
     * master numbers.
     */
    public static class TabObjFmtColumn extends StructuredBinary implements Cloneable
    {
        /**
         * Known tags run from 870 to 872; LASTTAG is 877, so unknown tags 871 to 877 are skipped
         * and any other unknown tag fails.
         */
        private static final int TOFCO_COLTAG = 870;            // Widestring
        private static final int TOFCO_MASTER = 871;            // SB_Long
        private static final int TOFCO_GRIDTAG = 872;           // Widestring
        private static final int TOFCO_FIRSTTAG = TOFCO_COLTAG;
        private static final int TOFCO_LASTTAG = TOFCO_GRIDTAG + 5;

        /**
         * Gets one entry per MASTER tag read, in stream order; duplicates are kept.
         */
        private IntArray masterArr = new IntArray();
        private String colTag = "";
        private String gridTag = "";
        
        /**
         * Leaves the fields at their declared initial values, which already equal the state
         * clear() produces, so no clear() call is needed here.
         */
        @SuppressWarnings("unused")
        private TabObjFmtColumn() 
        {
        }

        /**
         * Reading replaces the whole state, because clear() runs before the first tag. The loop
         * consumes one tag per pass and dispatches on its number. Known tags read their value, and
         * unknown tags inside the spare window are passed over with skipValue() so the stream
         * position stays aligned with the next tag. Tags in any order are accepted, and a repeated
         * scalar tag keeps only its last value.
         */
        @Override
        public void readContents() throws ComoException
        {
            Tag tag = new Tag();
            
            clear();

            // readTag can itself reach the end of the data; the eof test after it then makes
            // continue fall back to the loop condition, which ends the loop without dispatching a
            // stale tag.
            while (!eof)
            {
                readTag(tag);
                if (eof)
                    continue;

                switch (tag.tag)
                {
                case TOFCO_COLTAG:
                    colTag = readWidestringValue();
                    break;

                case TOFCO_MASTER:
                    // The value is read as a long and narrowed; a Java narrowing cast keeps only
                    // the low 32 bits, so values outside the int range wrap.
                    final int master = (int) readSignedLongValue();
                    masterArr.add(master);
                    break;

                case TOFCO_GRIDTAG:
                    gridTag = readWidestringValue();
                    break;

                default:
                    // FIRSTTAG itself never reaches this branch because it has its own case, so <=
                    // FIRSTTAG only rejects lower numbers. Example: 875 is skipped, 878 or 869
                    // throws.
                    if ((tag.tag <= TOFCO_FIRSTTAG) || (tag.tag > TOFCO_LASTTAG))
                        throw new ComoException("TableObjFormat.TabObjFmtColumn",
                                ErrorType.INVALID_BLOB_STRUCTURE);

                    // Skips the value of a tolerated unknown tag so the next readTag starts at a
                    // tag boundary.
                    skipValue();
                    break;
                }
            }
        }

        /**
         * Both strings are written even when empty, then one MASTER tag per entry in list order,
         * so reading back restores the same master sequence; the reader does not depend on the
         * order of the different tags.
         */
        @Override
        public void writeContents() throws ComoException
        {
            writeWidestringValue(TOFCO_COLTAG, colTag);
            writeWidestringValue(TOFCO_GRIDTAG, gridTag);
            for (int idx = 0; idx < masterArr.size(); idx++)
                writeSignedLongValue(TOFCO_MASTER, masterArr.get(idx));
        }

        @Override
        public void clear()
        {
            masterArr.clear();
            colTag = "";
            gridTag = "";
        }

        /**
         * gridTag plays no part here: a column with only a grid tag still counts as empty.
         */
        @Override
        public boolean isEmpty()
        {
            if (masterArr.isEmpty() && colTag.isEmpty())
                return true;

            return false;
        }

        /**
         * The clone receives its own IntArray filled with the same master numbers; strings are
         * shared as they are immutable.
         */
        @Override
        protected TabObjFmtColumn clone() 
        {
            TabObjFmtColumn fmtColumn = new TabObjFmtColumn();
            
            fmtColumn.colTag = colTag;
            fmtColumn.gridTag = gridTag;
            fmtColumn.masterArr.addAll(masterArr);
            return fmtColumn;
        }

        public String getColTag()
        {
            return colTag;
        }

        public String getGridTag()
        {
            return gridTag;
        }

        public int getMasterCount()
        {
            return masterArr.size();
        }

        public int getMaster(int idx)
        {
            return masterArr.get(idx);
        }

        /**
         * Returns whatever IntArray.getArray provides for the master list.
         */
        public int[] getMasters()
        {
            return masterArr.getArray();
        }
    }

    /**
     * A column arrangement chosen by context: a master value plus the previous and next values,
     * and the columns that apply in that context.
     */
    public static class TabObjFmtColGroup extends StructuredBinary implements Cloneable
    {
        /**
         * Known tags are 1517 to 1520; unknown tags up to 1525 are skipped, others fail.
         */
        private static final int TOFCG_MASTER = 1517;               // SB_Long
        private static final int TOFCG_PREVIOUS = 1518;             // SB_Long
        private static final int TOFCG_NEXT = 1519;                 // SB_Long
        private static final int TOFCG_COLUMN = 1520;               // nested ! ..
        private static final int TOFCG_FIRSTTAG = TOFCG_MASTER;
        private static final int TOFCG_LASTTAG = TOFCG_COLUMN + 5;

        /**
         * master, previous and next are -1 after clear(); they are the key compared by
         * findColGroup and scored by matchGrouping.
         */
        private int master;
        private int previous;
        private int next;
        private List<TabObjFmtColumn> colArr = new ArrayList<TabObjFmtColumn>();

        /**
         * clear() is needed here because the int fields would otherwise start at 0 instead of the
         * -1 defaults that an empty read must produce.
         */
        @SuppressWarnings("unused")
        private TabObjFmtColGroup() 
        {
            clear();
        }

        /**
         * Same parse loop as the other records: clear, then dispatch each tag until end of data,
         * skipping unknown tags within 1518 to 1525.
         */
        @Override
        public void readContents() throws ComoException
        {
            Tag tag = new Tag();
            
            clear();

            while (!eof)
            {
                readTag(tag);
                if (eof)
                    continue;

                switch (tag.tag)
                {
                case TOFCG_MASTER:
                    master = (int) readSignedLongValue();
                    break;

                case TOFCG_PREVIOUS:
                    previous = (int) readSignedLongValue();
                    break;

                case TOFCG_NEXT:
                    next = (int) readSignedLongValue();
                    break;

                // Each COLUMN tag carries a nested record; readStructValue parses it into a fresh
                // column, which is appended so the column order follows the stream.
                case TOFCG_COLUMN:
                    final TabObjFmtColumn fmtColumn = new TabObjFmtColumn();

                    readStructValue(fmtColumn);
                    colArr.add(fmtColumn);
                    break;

                default:
                    if ((tag.tag <= TOFCG_FIRSTTAG) || (tag.tag > TOFCG_LASTTAG))
                        throw new ComoException("TableObjFormat.TabObjFmtColGroup",
                                ErrorType.INVALID_BLOB_STRUCTURE);

                    skipValue();
                    break;
                }
            }
        }

        /**
         * The three key values are always written, including -1, followed by each column as a
         * nested record in list order.
         */
        @Override
        public void writeContents() throws ComoException
        {
            writeSignedLongValue(TOFCG_MASTER, master);
            writeSignedLongValue(TOFCG_PREVIOUS, previous);
            writeSignedLongValue(TOFCG_NEXT, next);

            for (int idx = 0; idx < colArr.size(); idx++)
                writeStructValue(TOFCG_COLUMN, colArr.get(idx));
        }

        @Override
        public void clear()
        {
            master = -1;
            previous = -1;
            next = -1;
            colArr.clear();
        }

        /**
         * Only the column list decides emptiness; key values alone do not make the group
         * non-empty.
         */
        @Override
        public boolean isEmpty()
        {
            return colArr.isEmpty();
        }

        /**
         * Deep copy: key values are copied and every column is cloned, so changes to the clone's
         * columns do not reach this group.
         */
        @Override
        protected TabObjFmtColGroup clone() 
        {
            TabObjFmtColGroup fmtColGroup = new TabObjFmtColGroup();
            fmtColGroup.master = master;
            fmtColGroup.previous = previous;
            fmtColGroup.next = next;

            for (int idx = 0; idx < colArr.size(); idx++)
                fmtColGroup.colArr.add(colArr.get(idx).clone());

            return fmtColGroup;
        }

        public int getMaster()
        {
            return master;
        }

        public int getPrevious()
        {
            return previous;
        }

        public int getNext()
        {
            return next;
        }

        public int getColumnCount()
        {
            return colArr.size();
        }

        public TabObjFmtColumn getColumn(int idx)
        {
            return colArr.get(idx);
        }
        
        /**
         * Concatenates the master lists of all columns in column order into a new IntArray.
         * Example: columns with masters [4, 7] and [9] give [4, 7, 9].
         */
        public IntArray getColMasterArr() {
            final IntArray masterArr = new IntArray();
            
            for (int idx = 0; idx < colArr.size(); idx++)
                masterArr.addAll(colArr.get(idx).getMasters());
            
            return masterArr;
        }

        /**
         * Returns the matchGrouping score of this group's key against the given key; 0 means the
         * masters differ.
         */
        public int match(int master, int previous, int next) 
        {
            return matchGrouping(this.master, this.previous, this.next, master, previous, next);
        }
        
        /**
         * True only when the flattened master list has exactly as many entries as fieldIdArr and
         * each position's getFldMaster equals the master at the same position. Example: masters
         * [4, 7] against fields with masters 4 and 7 match, while 7 and 4 do not. Two empty lists
         * also match.
         */
        public boolean matchColumns(List<TableFieldId> fieldIdArr) 
        {
            final IntArray masterArr = getColMasterArr();

            if (masterArr.size() == fieldIdArr.size()) {
                for (int idx = 0; idx < masterArr.size(); idx++)
                    if (fieldIdArr.get(idx).getFldMaster() != masterArr.get(idx))
                        return false;

                return true;
            }

            return false;
        }
    }

    /**
     * A separator string chosen for a field type and field role.
     */
    public static class TabObjFmtListSep extends StructuredBinary implements Cloneable
    {
        /**
         * Known tags are 1003 to 1005; unknown tags up to 1010 are skipped, others fail.
         */
        private static final int TOFLS_FLDTYPE = 1003;              // SB_Long
        private static final int TOFLS_FLDROLE = 1004;              // SB_Long
        private static final int TOFLS_SEPARATOR = 1005;            // Widestring
        private static final int TOFLS_FIRSTTAG = TOFLS_FLDTYPE;
        private static final int TOFLS_LASTTAG = TOFLS_SEPARATOR + 5;

        private int fldType;
        private int fldRole;
        private String separator;

        /**
         * clear() sets the defaults fldType 0, fldRole -1 and an empty separator.
         */
        @SuppressWarnings("unused")
        private TabObjFmtListSep() 
        {
            clear();
        }

        /**
         * Same parse loop: clear, read each tag until end of data, skip unknown tags from 1004 to
         * 1010.
         */
        @Override
        public void readContents() throws ComoException
        {
            Tag tag = new Tag();
            
            clear();

            while (!eof)
            {
                readTag(tag);
                if (eof)
                    continue;

                switch (tag.tag)
                {
                case TOFLS_FLDTYPE:
                    fldType = (int) readSignedLongValue();
                    break;

                case TOFLS_FLDROLE:
                    fldRole = (int) readSignedLongValue();
                    break;

                case TOFLS_SEPARATOR:
                    separator = readWidestringValue();
                    break;

                default:
                    if ((tag.tag <= TOFLS_FIRSTTAG) || (tag.tag > TOFLS_LASTTAG))
                        throw new ComoException("TableObjFormat.TabObjFmtListSep",
                                ErrorType.INVALID_BLOB_STRUCTURE);

                    skipValue();
                    break;
                }
            }
        }

        /**
         * All three values are always written, so a round trip restores them exactly.
         */
        @Override
        public void writeContents() throws ComoException
        {
            writeSignedLongValue(TOFLS_FLDTYPE, fldType);
            writeSignedLongValue(TOFLS_FLDROLE, fldRole);
            writeWidestringValue(TOFLS_SEPARATOR, separator);
        }

        @Override
        public void clear()
        {
            fldType = 0;
            fldRole = -1;
            separator = "";
        }

        /**
         * A separator entry is never reported as empty, whatever its content.
         */
        @Override
        public boolean isEmpty()
        {
            return false;
        }

        @Override
        protected TabObjFmtListSep clone() 
        {
            TabObjFmtListSep fmtListSep = new TabObjFmtListSep();

            fmtListSep.fldType = fldType;
            fmtListSep.fldRole = fldRole;
            fmtListSep.separator = separator;
            return fmtListSep;
        }

        public int getFldType()
        {
            return fldType;
        }

        public int getFldRole() 
        {
            return fldRole;
        }

        public String getSeparator()
        {
            return separator;
        }
        
        /**
         * Delegates scoring to TableFieldId.match with this entry's type and role first;
         * matchListSep below treats a score of 7 as a perfect hit.
         */
        public int match(int fldType, int fldRole) 
        {
            return TableFieldId.match(this.fldType, this.fldRole, fldType, fldRole);
        }
    }

    /**
     * Format of one cell: a horizontal join count, a vertical join flag, tag strings keyed by line
     * qualifier, an end string, the field ids shown in the cell, interval strings and per-field
     * list separators.
     */
    public static class TabObjFmtCell extends StructuredBinary implements Cloneable
    {
        /**
         * Known tags are 1210 to 1219; unknown tags up to 1224 are skipped, others fail.
         */
        private static final int TOFCF_HORJOIN = 1210;              // SB_Long
        private static final int TOFCF_JOINVERT = 1211;             // SB_Int
        private static final int TOFCF_PRIMCELL = 1212;             // Widestring
        private static final int TOFCF_SECCELL = 1213;              // Widestring
        private static final int TOFCF_CELLEND = 1214;              // Widestring
        private static final int TOFCF_FIELDID = 1215;              // nested ..
        private static final int TOFCF_INTERVAL = 1216;             // Widestring
        private static final int TOFCF_LISTSEP = 1217;              // nested ..
        private static final int TOFCF_CELLQUALI = 1218;            // SB_Long
        private static final int TOFCF_CELLTAG = 1219;              // Widestring
        private static final int TOFCF_FIRSTTAG = TOFCF_HORJOIN;
        private static final int TOFCF_LASTTAG = TOFCF_CELLTAG + 5;

        private int horJoin;
        private boolean joinVert;
        /**
         * Maps line-qualifier values to tag strings; entries are looked up with findKey, read by
         * position with getKey/getName, and normalised by finishFormat.
         */
        private LBArray cellTagArr = new LBArray();
        private String cellEnd;
        private List<TableFieldId> fieldIdArr;
        private List<String> intervals;
        private List<TabObjFmtListSep> listSepArr;

        /**
         * The lists must be created before clear() runs, because clear() calls clear() on each of
         * them and would throw a NullPointerException on a null field.
         */
        TabObjFmtCell() 
        {
            cellTagArr.setSortMode(1);
            fieldIdArr = new ArrayList<>();
            intervals = new ArrayList<>();
            listSepArr = new ArrayList<>();
            clear();
        }

        public List<TableFieldId> getFieldIdArr() 
        {
            return fieldIdArr;
        }

        /**
         * Stores the given list itself, not a copy, so the caller and this cell share it and a
         * later clear() or readContents() empties the caller's list. The list must not be null,
         * since clear, writeContents and clone all use it.
         */
        public void setFieldIdArr(List<TableFieldId> fieldIdArr) 
        {
            this.fieldIdArr = fieldIdArr;
        }

        /**
         * Same parse loop as the other records, with one extra rule for cell tags. The qualifier
         * tag and the tag string come as separate entries, so a local variable carries the
         * qualifier from one to the next. Unknown tags from 1211 to 1224 are skipped.
         */
        @Override
        public void readContents() throws ComoException
        {
            Tag tag = new Tag();
            // Holds the most recent CELLQUALI value and starts at the standard qualifier. Each
            // CELLTAG is stored under it. Example: QUALI q, TAG "a", TAG "b" stores both strings
            // under q, and a TAG before any QUALI goes under the standard qualifier.
            int lineQuali = TableDefs.TabLineQualifier.LQ_STANDARD.value;

            clear();

            while (!eof)
            {
                readTag(tag);
                if (eof)
                    continue;

                switch (tag.tag)
                {
                case TOFCF_HORJOIN:
                    horJoin = (int) readSignedLongValue();
                    break;

                case TOFCF_JOINVERT:
                    // The flag is stored as a short; any non-zero value reads as true.
                    joinVert = readSignedShortValue() != 0;
                    break;

                // PRIMCELL and SECCELL store under the standard and secondary qualifier directly.
                // writeContents never emits them and writes every cell tag as a QUALI/TAG pair
                // instead, so a round trip converts them to that form.
                case TOFCF_PRIMCELL:
                    final String cellTag = readWidestringValue();

                    cellTagArr.add(TableDefs.TabLineQualifier.LQ_STANDARD.value, cellTag);
                    break;

                case TOFCF_SECCELL:
                    final String cellTag2 = readWidestringValue();

                    cellTagArr.add(TableDefs.TabLineQualifier.LQ_SECONDARY.value, cellTag2);
                    break;

                case TOFCF_CELLEND:
                    cellEnd = readWidestringValue();
                    break;

                // Each FIELDID tag carries a nested record, appended in stream order.
                case TOFCF_FIELDID:
                    final TableFieldId tabFieldId = new TableFieldId();

                    readStructValue(tabFieldId);
                    fieldIdArr.add(tabFieldId);
                    break;

                case TOFCF_INTERVAL:
                    final String interval = readWidestringValue();
                    intervals.add(interval);
                    break;

                case TOFCF_LISTSEP:
                    final TabObjFmtListSep fmtListSep = new TabObjFmtListSep();

                    readStructValue(fmtListSep);
                    listSepArr.add(fmtListSep);
                    break;
                    
                // Changes only the qualifier for CELLTAG entries that follow; it is not stored on
                // its own.
                case TOFCF_CELLQUALI:
                    lineQuali = (int) readSignedLongValue();
                    break;

                case TOFCF_CELLTAG:
                    final String cellTag3 = readWidestringValue();
                    cellTagArr.add(lineQuali, cellTag3);
                    break;

                default:
                    if ((tag.tag <= TOFCF_FIRSTTAG) || (tag.tag > TOFCF_LASTTAG))
                        throw new ComoException("TableObjFormat.TabObjFmtCell",
                                ErrorType.INVALID_BLOB_STRUCTURE);

                    skipValue();
                    break;
                }
            }
        }

        /**
         * Defaults are left out: horJoin only when non-zero, joinVert only when true, cellEnd only
         * when non-empty. This loses nothing because readContents starts from clear(), which
         * restores those same defaults for missing tags.
         */
        @Override
        public void writeContents() throws ComoException
        {
            if (horJoin != 0)
                writeSignedLongValue(TOFCF_HORJOIN, horJoin);

            if (joinVert)
                writeSignedShortValue(TOFCF_JOINVERT, 1);
            
            if (!cellEnd.isEmpty())
                writeWidestringValue(TOFCF_CELLEND, cellEnd);

            int idx;
            // Each tag is written as a QUALI followed by its TAG, the order readContents needs,
            // since it files a CELLTAG under the last qualifier read.
            for (idx = 0; idx < cellTagArr.size(); idx++) {
                writeSignedLongValue(TOFCF_CELLQUALI, cellTagArr.getKey(idx));
                writeWidestringValue(TOFCF_CELLTAG, cellTagArr.getName(idx));
            }
            
            for (idx = 0; idx < fieldIdArr.size(); idx++)
                writeStructValue(TOFCF_FIELDID, fieldIdArr.get(idx));

            for (idx = 0; idx < intervals.size(); idx++)
                writeWidestringValue(TOFCF_INTERVAL, intervals.get(idx));

            for (idx = 0; idx < listSepArr.size(); idx++)
                writeStructValue(TOFCF_LISTSEP, listSepArr.get(idx));
        }

        /**
         * Resets the scalars and empties every list in place, so list references handed out
         * earlier see the cleared state.
         */
        @Override
        public void clear()
        {
            horJoin = 0;
            joinVert = false;
            cellTagArr.clear();
            cellEnd = "";
            fieldIdArr.clear();
            intervals.clear();
            listSepArr.clear();
        }

        /**
         * A cell is never reported as empty, whatever its content.
         */
        @Override
        public boolean isEmpty()
        {
            return false;
        }

        /**
         * The new cell gets sort mode 1 from its constructor. Tag pairs are re-added one by one,
         * field ids and list separators are cloned, and interval strings are shared as they are
         * immutable.
         */
        @Override
        protected TabObjFmtCell clone() 
        {
            TabObjFmtCell fmtCell = new TabObjFmtCell();
            fmtCell.horJoin = horJoin;
            fmtCell.joinVert = joinVert;
            fmtCell.cellEnd = cellEnd;

            int idx;
            for (idx = 0; idx < cellTagArr.size(); idx++)
                fmtCell.cellTagArr.add(cellTagArr.getKey(idx), cellTagArr.getName(idx));

            for (idx = 0; idx < fieldIdArr.size(); idx++)
                fmtCell.fieldIdArr.add(fieldIdArr.get(idx).clone());

            for (idx = 0; idx < intervals.size(); idx++)
                fmtCell.intervals.add(intervals.get(idx));

            for (idx = 0; idx < listSepArr.size(); idx++)
                fmtCell.listSepArr.add(listSepArr.get(idx).clone());

            return fmtCell;
        }
        
        public int getHorJoin()
        {
            return horJoin;
        }

        public boolean isJoinVert()
        {
            return joinVert;
        }

        /**
         * Returns the tag for the given qualifier, falling back to the standard-qualifier tag, or
         * null when neither exists; see getQualiTag.
         */
        public String getCellTag(TableDefs.TabLineQualifier lineQuali)
        {
            return getQualiTag(cellTagArr, lineQuali);
        }
        
        public String getCellEnd()
        {
            return cellEnd;
        }

        public int getFieldCount()
        {
            return fieldIdArr.size();
        }

        public TableFieldId getFieldId(int idx)
        {
            return fieldIdArr.get(idx);
        }

        /**
         * idx must be within 0 and the number of intervals read, or List.get throws
         * IndexOutOfBoundsException.
         */
        public String getInterval(int idx)
        {
            return intervals.get(idx);
        }

        public int getListSepCount()
        {
            return listSepArr.size();
        }

        public TabObjFmtListSep getListSep(int idx)
        {
            return listSepArr.get(idx);
        }
        
        /**
         * Exact lookup: returns the first separator whose type and role both equal the arguments,
         * in list order, or null if none does.
         */
        TabObjFmtListSep findListSep(int fldType, int fldRole) 
        {
            for (int idx = 0; idx < listSepArr.size(); idx++) {
                final TabObjFmtListSep fmtListSep = listSepArr.get(idx);

                if ((fmtListSep.getFldType() == fldType) && (fmtListSep.getFldRole() == fldRole))
                    return fmtListSep;
            }
            
            return null;
        }

        /**
         * Best-score lookup: keeps the first entry with the highest score, since a tie does not
         * replace it, and returns at once on a score of 7. A score of 0 is never chosen, so the
         * result is null when no entry scores. Example: scores 3, 5, 5 select the second entry.
         */
        public TabObjFmtListSep matchListSep(int fldType, int fldRole) 
        {
            TabObjFmtListSep fmtListSep = null;
            int match = 0;
            
            for (int idx = 0; idx < listSepArr.size(); idx++) {
                final TabObjFmtListSep tListSep = listSepArr.get(idx);
                final int tMatch = tListSep.match(fldType, fldRole);
                
                if (tMatch > match) {
                    fmtListSep = tListSep;
                    // perfect match, no need to look further
                    if (tMatch == 7)
                        return fmtListSep;

                    match = tMatch;
                }
            }
            
            return fmtListSep;
        }

        /**
         * Normalises the qualifier-keyed cell tags with the shared helper; the outer finishFormat
         * reaches this through the line and cell-group levels.
         */
        private void finishFormat()
        {
            TableObjFormat.finishFormat(cellTagArr);
        }
    }
    
    /**
     * A cell arrangement chosen by the same master, previous and next key as a column group,
     * holding the cells of that arrangement in order.
     */
    public static class TabObjFmtCellGroup extends StructuredBinary implements Cloneable
    {
        /**
         * Known tags are 650 to 653; unknown tags up to 658 are skipped, others fail.
         */
        private static final int TOFCEG_MASTER = 650;               // SB_Long
        private static final int TOFCEG_PREVIOUS = 651;             // SB_Long
        private static final int TOFCEG_NEXT = 652;                 // SB_Long
        private static final int TOFCEG_CELL = 653;                 // nested ..
        private static final int TOFCEG_FIRSTTAG = TOFCEG_MASTER;
        private static final int TOFCEG_LASTTAG = TOFCEG_CELL + 5;

        private int master;
        private int previous;
        private int next;
        private List<TabObjFmtCell> cellArr = new ArrayList<TabObjFmtCell>();

        /**
         * clear() sets the -1 key defaults that the int fields would otherwise lack.
         */
        @SuppressWarnings("unused")
        private TabObjFmtCellGroup() 
        {
            clear();
        }

        /**
         * Returns the live cell list, not a copy; accept() walks it directly.
         */
        public List<TabObjFmtCell> getCellArr() 
        {
            return cellArr;
        }

        /**
         * Same parse loop: clear, dispatch each tag until end of data, skip unknown tags from 651
         * to 658.
         */
        @Override
        public void readContents() throws ComoException
        {
            Tag tag = new Tag();
            
            clear();

            while (!eof)
            {
                readTag(tag);
                if (eof)
                    continue;

                switch (tag.tag)
                {
                case TOFCEG_MASTER:
                    master = (int) readSignedLongValue();
                    break;

                case TOFCEG_PREVIOUS:
                    previous = (int) readSignedLongValue();
                    break;

                case TOFCEG_NEXT:
                    next = (int) readSignedLongValue();
                    break;

                // Each CELL tag carries a nested cell record, appended so cell order follows the
                // stream.
                case TOFCEG_CELL:
                    final TabObjFmtCell fmtCell = new TabObjFmtCell();

                    readStructValue(fmtCell);
                    cellArr.add(fmtCell);
                    break;

                default:
                    if ((tag.tag <= TOFCEG_FIRSTTAG) || (tag.tag > TOFCEG_LASTTAG))
                        throw new ComoException("TableObjFormat.TabObjFmtColGroup",
                                ErrorType.INVALID_BLOB_STRUCTURE);

                    skipValue();
                    break;
                }
            }
        }

        /**
         * The key values are always written, even when -1, then each cell as a nested record in
         * list order.
         */
        @Override
        public void writeContents() throws ComoException
        {
            writeSignedLongValue(TOFCEG_MASTER, master);
            writeSignedLongValue(TOFCEG_PREVIOUS, previous);
            writeSignedLongValue(TOFCEG_NEXT, next);

            for (int idx = 0; idx < cellArr.size(); idx++)
                writeStructValue(TOFCEG_CELL, cellArr.get(idx));
        }

        @Override
        public void clear()
        {
            master = -1;
            previous = -1;
            next = -1;
            cellArr.clear();
        }

        @Override
        public boolean isEmpty()
        {
            return cellArr.isEmpty();
        }

        /**
         * Deep copy: the key values are copied and every cell is cloned.
         */
        @Override
        protected TabObjFmtCellGroup clone() 
        {
            TabObjFmtCellGroup fmtCellGroup = new TabObjFmtCellGroup();
            fmtCellGroup.master = master;
            fmtCellGroup.previous = previous;
            fmtCellGroup.next = next;

            for (int idx = 0; idx < cellArr.size(); idx++)
                fmtCellGroup.cellArr.add(cellArr.get(idx).clone());

            return fmtCellGroup;
        }

        public int getMaster()
        {
            return master;
        }

        public int getPrevious()
        {
            return previous;
        }

        public int getNext()
        {
            return next;
        }

        public int getCellCount()
        {
            return cellArr.size();
        }

        public TabObjFmtCell getCellFormat(int idx)
        {
            return cellArr.get(idx);
        }

        /**
         * Builds a new list of all field ids across the cells in cell order, then field order. The
         * elements are the cells' own objects, not clones.
         */
        public List<TableFieldId> getFieldIdArr()
        {
            List<TableFieldId> fieldIdArr = new ArrayList<>();

            for (int idx = 0; idx < cellArr.size(); idx++) {
                final TabObjFmtCell fmtCell = cellArr.get(idx);

                for (int fIdx = 0; fIdx < fmtCell.getFieldCount(); fIdx++)
                    fieldIdArr.add(fmtCell.getFieldId(fIdx));
            }
            
            return fieldIdArr;
        }
        
        public int match(int master, int previous, int next) 
        {
            return matchGrouping(this.master, this.previous, this.next, master, previous, next);
        }
        
        /**
         * True only when both lists have the same length and, position by position, the argument's
         * field id scores non-zero against this group's field id. Two empty lists match.
         */
        public boolean matchCells(List<TableFieldId> fieldIdArr) 
        {
            final List<TableFieldId> myFieldIdArr = getFieldIdArr();

            if (myFieldIdArr.size() == fieldIdArr.size()) {
                for (int idx = 0; idx < myFieldIdArr.size(); idx++)
                    if (fieldIdArr.get(idx).match(myFieldIdArr.get(idx)) == 0)
                        return false;

                return true;
            }

            return false;
        }
        
        /**
         * Each cell counts as one column plus its horJoin when positive; zero or negative joins
         * add nothing. Example: horJoin values 0, 2, -1 give 1 + 3 + 1 = 5.
         */
        public int getMinColCount() 
        {
            int count = 0;
            
            for (int idx = 0; idx < cellArr.size(); idx++) {
                final TabObjFmtCell fmtCell = cellArr.get(idx);

                if (fmtCell.getHorJoin() > 0)
                    count += fmtCell.getHorJoin();

                count++;
            }
            
            return count;
        }
        
        /**
         * Normalises the tags of every cell in this group.
         */
        private void finishFormat()
        {
            for (int idx = 0; idx < cellArr.size(); idx++)
                cellArr.get(idx).finishFormat();
        }
    }
    
    /**
     * Format of one row type: the row type number, row tags keyed by qualifier, a join flag, a
     * body flag and the cell groups used in the row.
     */
    static class TabObjFmtLine extends StructuredBinary implements Cloneable
    {
        /**
         * Known tags are 560 to 567; unknown tags up to 572 are skipped, others fail.
         */
        private static final int TOFLI_ROWTYPE = 560;               // SB_Long
        private static final int TOFLI_ROWPRIM = 561;               // Widestring
        private static final int TOFLI_ROWSEC = 562;                // Widestring
        private static final int TOFLI_HASJOIN = 563;               // SB_Char
        private static final int TOFLI_ISBODY = 564;                // SB_Char
        private static final int TOFLI_CELLGRPFMT = 565;            // nested ..
        private static final int TOFLI_ROWQUALI = 566;              // SB_Long
        private static final int TOFLI_ROWTAG = 567;                // Widestring
        private static final int TOFLI_FIRSTTAG = TOFLI_ROWTYPE;
        private static final int TOFLI_LASTTAG = TOFLI_ROWTAG + 5;

        private int rowType;
        private LBArray rowTagArr = new LBArray();
        private boolean hasJoin;
        private boolean isBody;
        private List<TabObjFmtCellGroup> cellGroupArr;
        
        /**
         * The list is created before clear(), which empties it and would otherwise hit a null
         * field.
         */
        private TabObjFmtLine() 
        {
            rowTagArr.setSortMode(1);
            cellGroupArr = new ArrayList<TabObjFmtCellGroup>();
            clear();
        }

        /**
         * Same parse loop as TabObjFmtCell, including the running qualifier for ROWTAG entries.
         * Unknown tags from 561 to 572 are skipped.
         */
        @Override
        public void readContents() throws ComoException
        {
            Tag tag = new Tag();
            // Carries the last ROWQUALI value to the ROWTAG entries after it, starting at the
            // standard qualifier.
            int lineQuali = TableDefs.TabLineQualifier.LQ_STANDARD.value;

            clear();

            while (!eof)
            {
                readTag(tag);
                if (eof)
                    continue;

                switch (tag.tag)
                {
                case TOFLI_ROWTYPE:
                    rowType = (int) readSignedLongValue();
                    break;

                // ROWPRIM and ROWSEC store directly under the standard and secondary qualifiers.
                // They are not written back; writeContents uses QUALI/TAG pairs for every row tag.
                case TOFLI_ROWPRIM:
                    final String rowTag = readWidestringValue();
                    rowTagArr.add(TableDefs.TabLineQualifier.LQ_STANDARD.value, rowTag);
                    break;

                case TOFLI_ROWSEC:
                    final String rowTag2 = readWidestringValue();
                    rowTagArr.add(TableDefs.TabLineQualifier.LQ_SECONDARY.value, rowTag2);
                    break;

                // Both flags are stored as a signed char; any non-zero value reads as true.
                case TOFLI_HASJOIN:
                    hasJoin = readSignedCharValue() != 0;
                    break;

                case TOFLI_ISBODY:
                    isBody = readSignedCharValue() != 0;
                    break;

                case TOFLI_CELLGRPFMT:
                    final TabObjFmtCellGroup fmtCellGroup = new TabObjFmtCellGroup();

                    readStructValue(fmtCellGroup);
                    cellGroupArr.add(fmtCellGroup);
                    break;
                    
                case TOFLI_ROWQUALI:
                    lineQuali = (int) readSignedLongValue();
                    break;
                    
                case TOFLI_ROWTAG:
                    final String rowTag3 = readWidestringValue();
                    rowTagArr.add(lineQuali, rowTag3);
                    break;

                default:
                    if ((tag.tag <= TOFLI_FIRSTTAG) || (tag.tag > TOFLI_LASTTAG))
                        throw new ComoException("TableObjFormat.TabObjFmtLine",
                                ErrorType.INVALID_BLOB_STRUCTURE);

                    skipValue();
                    break;
                }
            }
        }

        /**
         * The row type is always written; the flags only when true, since a read starts from
         * clear() with both false. Row tags are written as QUALI-then-TAG pairs so the reader
         * files each tag under the right qualifier.
         */
        @Override
        public void writeContents() throws ComoException
        {
            writeSignedLongValue(TOFLI_ROWTYPE, rowType);

            if (hasJoin)
                writeSignedCharValue(TOFLI_HASJOIN, 1);

            if (isBody)
                writeSignedCharValue(TOFLI_ISBODY, 1);

            int idx;
            for (idx = 0; idx < rowTagArr.size(); idx++) {
                writeSignedLongValue(TOFLI_ROWQUALI, rowTagArr.getKey(idx));
                writeWidestringValue(TOFLI_ROWTAG, rowTagArr.getName(idx));
            }
            
            for (idx = 0; idx < cellGroupArr.size(); idx++)
                writeStructValue(TOFLI_CELLGRPFMT, cellGroupArr.get(idx));
        }

        @Override
        public void clear()
        {
            rowType = -1;
            rowTagArr.clear();
            hasJoin = false;
            isBody = false;
            cellGroupArr.clear();
        }

        @Override
        public boolean isEmpty()
        {
            return cellGroupArr.isEmpty();
        }

        /**
         * Deep copy: tag pairs are re-added into the clone's own array and every cell group is
         * cloned.
         */
        @Override
        protected TabObjFmtLine clone() 
        {
            TabObjFmtLine fmtLine = new TabObjFmtLine();
            fmtLine.rowType = rowType;
            fmtLine.hasJoin = hasJoin;
            fmtLine.isBody = isBody;

            int idx;
            for (idx = 0; idx < rowTagArr.size(); idx++)
                fmtLine.rowTagArr.add(rowTagArr.getKey(idx), rowTagArr.getName(idx));

            for (idx = 0; idx < cellGroupArr.size(); idx++)
                fmtLine.cellGroupArr.add(cellGroupArr.get(idx).clone());

            return fmtLine;
        }
        
        public int getRowType()
        {
            return rowType;
        }

        /**
         * Returns the row tag for the given qualifier with fallback to the standard one, or null;
         * see getQualiTag.
         */
        public String getRowTag(TableDefs.TabLineQualifier lineQuali)
        {
            return getQualiTag(rowTagArr, lineQuali);
        }

        public boolean mayJoin()
        {
            return hasJoin;
        }

        public boolean isBody()
        {
            return isBody;
        }

        public int getCellGroupCount()
        {
            return cellGroupArr.size();
        }

        public TabObjFmtCellGroup getCellGroup(int idx)
        {
            return cellGroupArr.get(idx);
        }
        
        /**
         * Exact lookup on all three key values; returns the first such group in list order or
         * null.
         */
        TabObjFmtCellGroup findCellGroup(int master, int previous, int next) 
        {
            for (int idx = 0; idx < cellGroupArr.size(); idx++) {
                final TabObjFmtCellGroup fmtCellGroup = cellGroupArr.get(idx);
                
                if ((fmtCellGroup.getMaster() == master) &&
                    (fmtCellGroup.getPrevious() == previous) &&
                    (fmtCellGroup.getNext() == next))
                    return fmtCellGroup;
            }
            
            return null;
        }
        
        /**
         * Returns the first group with the highest matchGrouping score. Any group with an equal
         * master scores at least 1, so the result is null only when no group shares the master.
         */
        public TabObjFmtCellGroup matchCellGroup(int master, int previous, int next) 
        {
            int match = 0;
            TabObjFmtCellGroup fmtCellGroup = null;
            
            for (int idx = 0; idx < cellGroupArr.size(); idx++) {
                TabObjFmtCellGroup tCellGroup = cellGroupArr.get(idx);
                int tMatch = tCellGroup.match(master, previous, next);
                
                if (tMatch > match) {
                    fmtCellGroup = tCellGroup;
                    match = tMatch;
                }
            }
            
            return fmtCellGroup;
        }

        /**
         * Normalises the row tags first, then the cell tags of every cell group.
         */
        private void finishFormat()
        {
            TableObjFormat.finishFormat(rowTagArr);

            for (int idx = 0; idx < cellGroupArr.size(); idx++)
                cellGroupArr.get(idx).finishFormat();
        }
    }
    
    /**
     * The grid tag to use between a row of prevType and a row of nextType; -1 in either field is
     * the cleared value.
     */
    static class TabObjFmtLineGrid extends StructuredBinary implements Cloneable
    {
        /**
         * Known tags are 390 to 392; unknown tags up to 397 are skipped, others fail.
         */
        private static final int TOLG_PREVTYPE = 390;               // SB_Long
        private static final int TOLG_NEXTTYPE = 391;               // SB_Long
        private static final int TOLG_GRIDTAG = 392;                // Widestring
        private static final int TOLG_FIRSTTAG = TOLG_PREVTYPE;
        private static final int TOLG_LASTTAG = TOLG_GRIDTAG + 5;

        private int prevType;
        private int nextType;
        private String gridTag;
        
        private TabObjFmtLineGrid() 
        {
            clear();
        }

        @Override
        public void clear()
        {
            prevType = -1;
            nextType = -1;
            gridTag = "";
        }

        @Override
        public boolean isEmpty()
        {
            return false;
        }

        @Override
        protected TabObjFmtLineGrid clone() 
        {
            TabObjFmtLineGrid fmtLineGrid = new TabObjFmtLineGrid();

            fmtLineGrid.prevType = prevType;
            fmtLineGrid.nextType = nextType;
            fmtLineGrid.gridTag = gridTag;
            return fmtLineGrid;
        }

        /**
         * Same parse loop: clear, dispatch each tag until end of data, skip unknown tags from 391
         * to 397.
         */
        @Override
        public void readContents() throws ComoException
        {
            Tag tag = new Tag();
            
            clear();

            while (!eof)
            {
                readTag(tag);
                if (eof)
                    continue;

                switch (tag.tag)
                {
                case TOLG_PREVTYPE:
                    prevType = (int) readSignedLongValue();
                    break;

                case TOLG_NEXTTYPE:
                    nextType = (int) readSignedLongValue();
                    break;

                case TOLG_GRIDTAG:
                    gridTag = readWidestringValue();
                    break;

                default:
                    if ((tag.tag <= TOLG_FIRSTTAG) || (tag.tag > TOLG_LASTTAG))
                        throw new ComoException("TableObjFormat.TabObjFmtLineGrid",
                                ErrorType.INVALID_BLOB_STRUCTURE);

                    skipValue();
                    break;
                }
            }
        }

        /**
         * All three values are always written, including -1 and an empty grid tag.
         */
        @Override
        public void writeContents() throws ComoException
        {
            writeSignedLongValue(TOLG_PREVTYPE, prevType);
            writeSignedLongValue(TOLG_NEXTTYPE, nextType);
            writeWidestringValue(TOLG_GRIDTAG, gridTag);
        }

        public int getPrevType()
        {
            return prevType;
        }

        public int getNextType()
        {
            return nextType;
        }

        public String getGridTag()
        {
            return gridTag;
        }

        /**
         * A matching previous type scores 2. A matching next type adds 3 when both are -1 and 1
         * otherwise, so the maximum is 5. Example against a stored (4, -1): query (4, -1) scores
         * 5, (4, 6) scores 2, (9, -1) scores 3, and (9, 6) scores 0.
         */
        public int match(int prevType, int nextType) 
        {
            int match = 0;
            
            if (prevType == this.prevType)
                match = 2;
            
            // a matching "no next row" (-1) weighs more than other next types
            if (nextType == this.nextType)
                if (nextType == -1)
                    match += 3;
                else
                    match++;
            
            return match;
        }
    }
    
    /**
     * Scores how well two master/previous/next keys agree. Different masters give 0. Equal masters
     * start at 3. An equal previous adds 2, or a previous of -3 on either side costs 1. An equal
     * next adds 1, or a next of -1 on either side costs 1. The result for equal masters therefore
     * lies between 1 and 6. Example: (5, 2, 8) against (5, 2, -1) gives 3 + 2 - 1 = 4, and (5, -3,
     * 8) against (5, 1, 8) gives 3 - 1 + 1 = 3.
     */
    private static int matchGrouping(int master1, int previous1, int next1, 
                                     int master2, int previous2, int next2)
    {
        int match = 0;
        
        if (master1 == master2) {
            match = 3;
            
            if (previous1 == previous2)
                match += 2;
            else
                if ((previous1 == -3) ||
                    (previous2 == -3))
                    match--;

            if (next1 == next2)
                match++;
            else
                if ((next1 == -1) || (next2 == -1))
                    match--;
        }
        
        return match;
    }
    
    /**
     * Ensures a standard-qualifier entry and drops duplicates of it. Without a standard entry, the
     * LQ_FIRST entry is moved under the standard qualifier. Then every other entry whose tag
     * equals the standard tag is removed. Example: STANDARD "td", SECONDARY "td", and a third key
     * "th" leave STANDARD "td" and "th". When neither key exists, the array is left as it is.
     */
    private static void finishFormat(LBArray lbArr)
    {
        int primIdx = lbArr.findKey(TableDefs.TabLineQualifier.LQ_STANDARD.value);

        String primTag = "";
        if (primIdx < 0) {
            primIdx = lbArr.findKey(TableDefs.TabLineQualifier.LQ_FIRST.value);
            
            // The entry is removed and re-added under the new key, and its position is looked up
            // again, since the removal and insertion can shift where it sits.
            if (primIdx >= 0) {
                primTag = lbArr.getName(primIdx);
                lbArr.remove(primIdx);
                lbArr.add(TableDefs.TabLineQualifier.LQ_STANDARD.value, primTag);
                primIdx = lbArr.findKey(TableDefs.TabLineQualifier.LQ_STANDARD.value);
            }
        } else
            primTag = lbArr.getName(primIdx);
        
        // Removal runs from the end downward: removals above the primary index do not move it, and
        // once the loop is below that index it never compares with it again.
        if (primIdx >= 0)
            for (int idx = lbArr.size() - 1; idx >= 0; idx--)
                if ((idx != primIdx) && primTag.equals(lbArr.getName(idx)))
                    lbArr.remove(idx);
    }
    
    /**
     * Looks up the requested qualifier first. If it is absent and is not the standard qualifier,
     * falls back to the standard entry. Returns null when nothing is found. Example: asking for
     * the secondary tag of an array holding only a standard "td" returns "td".
     */
    private static String getQualiTag(LBArray lbArr, TableDefs.TabLineQualifier lineQuali) 
    {
        String tag = null;
        
        int found = lbArr.findKey(lineQuali.value);
        if ((found < 0) && (lineQuali != TableDefs.TabLineQualifier.LQ_STANDARD))
            found = lbArr.findKey(TableDefs.TabLineQualifier.LQ_STANDARD.value);

        if (found >= 0)
            tag = lbArr.getName(found);
        
        return tag;
    }
    
    /**
     * Defaults to 1 both here and in clear(), so a stream without a WRAPJOIN tag reads back as 1.
     */
    private int wrapJoin;
    private String tableTag;
    private String firstColGrid;
    private String lastColGrid; 
    /**
     * Head and foot line formats are kept in separate lists from lineFmtArr, and the head and foot
     * grid strings are indexed in parallel lists of their own.
     */
    private List<TabObjFmtLine> headLineArr;
    private List<String> headGridArr;
    private List<TabObjFmtLine> footLineArr;
    private List<String> footGridArr;
    private List<TabObjFmtColGroup> colGroupArr;
    private List<TabObjFmtLine> lineFmtArr;
    private List<TabObjFmtLineGrid> gridFmtArr;

    {
        // The instance initializer runs for every construction, including the default constructor
        // that clone uses, so all lists exist before readContents or clear touches them.
        wrapJoin = 1;
        tableTag = "";
        firstColGrid = "";
        lastColGrid = ""; 
        headLineArr = new ArrayList<TabObjFmtLine>();
        headGridArr = new ArrayList<String>();
        footLineArr = new ArrayList<TabObjFmtLine>();
        footGridArr = new ArrayList<String>();
        colGroupArr = new ArrayList<TabObjFmtColGroup>();
        lineFmtArr = new ArrayList<TabObjFmtLine>();
        gridFmtArr = new ArrayList<TabObjFmtLineGrid>();
    }
    
    /**
     * Same parse loop as the nested records. HEADLINE, FOOTLINE and LINEFMT all carry a line
     * record but are stored in different lists according to their tag. HEADGRID and FOOTGRID
     * strings are appended once per occurrence, and unknown tags from 691 to 705 are skipped.
     */
    @Override
    public void readContents() throws ComoException
    {
        Tag tag = new Tag();
        
        clear();

        while (!eof)
        {
            readTag(tag);
            if (eof)
                continue;

            switch (tag.tag)
            {
            case TOFFO_WRAPJOIN:
                wrapJoin = (int) readSignedLongValue();
                break;
                
            case TOFFO_TABLETAG:
                tableTag = readWidestringValue();
                break;

            case TOFFO_HEADLINE: 
                final TabObjFmtLine fmtLine = new TabObjFmtLine();
                
                readStructValue(fmtLine);
                headLineArr.add(fmtLine);
                break;

            case TOFFO_FOOTLINE: 
                final TabObjFmtLine fmtLine2 = new TabObjFmtLine();
                
                readStructValue(fmtLine2);
                footLineArr.add(fmtLine2);
                break;
                
            case TOFFO_COLGROUP:
                final TabObjFmtColGroup fmtColGroup = new TabObjFmtColGroup();

                readStructValue(fmtColGroup);
                colGroupArr.add(fmtColGroup);
                break;
                
            case TOFFO_LINEFMT:
                final TabObjFmtLine fmtLine3 = new TabObjFmtLine();

                readStructValue(fmtLine3);
                lineFmtArr.add(fmtLine3);
                break;

            case TOFFO_FIRSTGRID:
                firstColGrid = readWidestringValue();
                break;
                
            case TOFFO_LASTGRID:
                lastColGrid = readWidestringValue();
                break;
                
            case TOFFO_GRIDFMT:
                final TabObjFmtLineGrid fmtGrid = new TabObjFmtLineGrid();

                readStructValue(fmtGrid);
                gridFmtArr.add(fmtGrid);                
                break;
                
            case TOFFO_HEADGRID:
                final String gridTag = readWidestringValue();
                headGridArr.add(gridTag);
                break;
                
            case TOFFO_FOOTGRID:
                final String gridTag2 = readWidestringValue();
                footGridArr.add(gridTag2);
                break;

            default:
                if ((tag.tag <= TOFFO_FIRSTTAG) || (tag.tag > TOFFO_LASTTAG))
                    throw new ComoException("TableObjFormat",
                                            ErrorType.INVALID_BLOB_STRUCTURE);

                skipValue();
                break;
            }
        }
    }

    /**
     * The scalar values are always written, then each list in a fixed order. Since the reader
     * dispatches by tag, only the order within each list matters, and that order is preserved.
     */
    @Override
    public void writeContents() throws ComoException
    {
        writeSignedLongValue(TOFFO_WRAPJOIN, wrapJoin);
        writeWidestringValue(TOFFO_TABLETAG, tableTag);
        writeWidestringValue(TOFFO_FIRSTGRID, firstColGrid);
        writeWidestringValue(TOFFO_LASTGRID, lastColGrid);
        
        int idx;
        for (idx = 0; idx < headLineArr.size(); idx++)
            writeStructValue(TOFFO_HEADLINE, headLineArr.get(idx));

        for (idx = 0; idx < headGridArr.size(); idx++)
            writeWidestringValue(TOFFO_HEADGRID, headGridArr.get(idx));

        for (idx = 0; idx < footLineArr.size(); idx++)
            writeStructValue(TOFFO_FOOTLINE, footLineArr.get(idx));

        for (idx = 0; idx < footGridArr.size(); idx++)
            writeWidestringValue(TOFFO_FOOTGRID, footGridArr.get(idx));
        
        for (idx = 0; idx < colGroupArr.size(); idx++)
            writeStructValue(TOFFO_COLGROUP, colGroupArr.get(idx));
        
        for (idx = 0; idx < lineFmtArr.size(); idx++)
            writeStructValue(TOFFO_LINEFMT, lineFmtArr.get(idx));

        for (idx = 0; idx < gridFmtArr.size(); idx++)
            writeStructValue(TOFFO_GRIDFMT, gridFmtArr.get(idx));
    }

    /**
     * Resets wrapJoin to 1 and empties every list in place.
     */
    @Override
    public void clear()
    {
        wrapJoin = 1;
        tableTag = "";
        firstColGrid = "";
        lastColGrid = ""; 
        headLineArr.clear();
        headGridArr.clear();
        footLineArr.clear();
        footGridArr.clear();
        colGroupArr.clear();
        lineFmtArr.clear();
        gridFmtArr.clear();
    }

    /**
     * Only the line formats decide emptiness; head, foot, column groups and grids are not
     * considered.
     */
    @Override
    public boolean isEmpty()
    {
        return lineFmtArr.isEmpty();
    }

    /**
     * Deep copy: nested records are cloned and grid strings are shared as they are immutable.
     */
    @Override
    public TableObjFormat clone() 
    {
        TableObjFormat objFormat = new TableObjFormat();
        objFormat.wrapJoin = wrapJoin;
        objFormat.tableTag = tableTag;
        objFormat.firstColGrid = firstColGrid;
        objFormat.lastColGrid = lastColGrid;

        int idx;
        for (idx = 0; idx < headLineArr.size(); idx++)
            objFormat.headLineArr.add(headLineArr.get(idx).clone());
        for (idx = 0; idx < headGridArr.size(); idx++)
            objFormat.headGridArr.add(headGridArr.get(idx));
        for (idx = 0; idx < footLineArr.size(); idx++)
            objFormat.footLineArr.add(footLineArr.get(idx).clone());
        for (idx = 0; idx < footGridArr.size(); idx++)
            objFormat.footGridArr.add(footGridArr.get(idx));
        for (idx = 0; idx < colGroupArr.size(); idx++)
            objFormat.colGroupArr.add(colGroupArr.get(idx).clone());
        for (idx = 0; idx < lineFmtArr.size(); idx++)
            objFormat.lineFmtArr.add(lineFmtArr.get(idx).clone());
        for (idx = 0; idx < gridFmtArr.size(); idx++)
            objFormat.gridFmtArr.add(gridFmtArr.get(idx).clone());
        
        return objFormat;
    }
    
    public int getWrapJoin()
    {
        return wrapJoin;
    }

    public void setWrapJoin(int wrapJoin)
    {
        this.wrapJoin = wrapJoin;
    }

    public String getTableTag()
    {
        return tableTag;
    }

    /**
     * True as soon as any line format in lineFmtArr has its join flag set; head and foot lines are
     * not consulted.
     */
    public boolean mayJoin()
    {
        for (int idx = 0; idx < lineFmtArr.size(); idx++)
            if (lineFmtArr.get(idx).mayJoin())
                return true;
                
        return false;
    }
    
    /**
     * Counts a non-empty first-column grid or any line grid format; lastColGrid and the head and
     * foot grid lists do not count.
     */
    public boolean hasGrids() 
    {
        return !firstColGrid.isEmpty() || !gridFmtArr.isEmpty();
    }

    public String getFirstColGrid()
    {
        return firstColGrid;
    }

    public String getLastColGrid()
    {
        return lastColGrid;
    }

    public int getHeadCount()
    {
        return headLineArr.size();
    }

    public TabObjFmtLine getHeadLineFormat(int idx)
    {
        return headLineArr.get(idx);
    }
    
    public int getHeadGridCount() 
    {
        return headGridArr.size();
    }

    /**
     * Returns "" for an index at or beyond the list size; a negative index still throws from
     * List.get.
     */
    public String getHeadGridFormat(int idx) 
    {
        if (idx < headGridArr.size())
            return headGridArr.get(idx);

        return "";
    }
    
    public int getFootCount()
    {
        return footLineArr.size();
    }

    public TabObjFmtLine getFootLineFormat(int idx)
    {
        return footLineArr.get(idx);
    }
    
    public int getFootGridCount() 
    {
        return footGridArr.size();
    }

    /**
     * Returns "" for an index at or beyond the list size, like getHeadGridFormat.
     */
    public String getFootGridFormat(int idx) 
    {
        if (idx < footGridArr.size())
            return footGridArr.get(idx);

        return "";
    }

    public int getColGroupCount()
    {
        return colGroupArr.size();
    }

    public TabObjFmtColGroup getColGroup(int idx)
    {
        return colGroupArr.get(idx);
    }
    
    public int getLineCount()
    {
        return lineFmtArr.size();
    }

    public TabObjFmtLine getLineFormat(int idx)
    {
        return lineFmtArr.get(idx);
    }
    
    /**
     * Exact lookup on master, previous and next; returns the first match in list order or null.
     */
    TabObjFmtColGroup findColGroup(int master, int previous, int next) 
    {
        for (int idx = 0; idx < colGroupArr.size(); idx++) {
            final TabObjFmtColGroup fmtColGroup = colGroupArr.get(idx);
            
            if ((fmtColGroup.getMaster() == master) &&
                (fmtColGroup.getPrevious() == previous) &&
                (fmtColGroup.getNext() == next))
                return fmtColGroup;
        }
        
        return null;
    }
    
    /**
     * Returns the first column group with the highest matchGrouping score, or null when no group
     * has the same master, as only those score above 0.
     */
    public TabObjFmtColGroup matchColGroup(int master, int previous, int next) 
    {
        int match = 0;
        TabObjFmtColGroup fmtColGroup = null;
        
        for (int idx = 0; idx < colGroupArr.size(); idx++) {
            TabObjFmtColGroup tColGroup = colGroupArr.get(idx);
            int tMatch = tColGroup.match(master, previous, next);
            
            if (tMatch > match) {
                fmtColGroup = tColGroup;
                match = tMatch;
            }
        }
        
        return fmtColGroup;
    }
    
    /**
     * Searches only lineFmtArr, not the head or foot lines, and returns the first format with that
     * row type or null.
     */
    public TabObjFmtLine findLineFmt(int rowType) 
    {
        for (int idx = 0; idx < lineFmtArr.size(); idx++) {
            TabObjFmtLine fmtLine = lineFmtArr.get(idx);
            
            if (fmtLine.getRowType() == rowType)
                return fmtLine;
        }
        
        return null;
    }

    public int getLineGridCount()
    {
        return gridFmtArr.size();
    }
    
    public TabObjFmtLineGrid getLineGridFormat(int idx) 
    {
        return gridFmtArr.get(idx);
    }
    
    /**
     * True only when some grid format has exactly this previous and next type.
     */
    boolean hasGridFormat(int prevType, int nextType) 
    {
        for (int idx = 0; idx < gridFmtArr.size(); idx++) 
            if ((gridFmtArr.get(idx).getPrevType() == prevType) &&
                (gridFmtArr.get(idx).getNextType() == nextType))
                return true;
        
        return false;
    }
    
    /**
     * Keeps the first grid format with the highest TabObjFmtLineGrid.match score. The result is
     * null when every score is 0, that is when no entry shares either the previous or the next
     * type.
     */
    public TabObjFmtLineGrid matchGridFormat(int prevType, int nextType)
    {
        int maxMatch = 0;
        TabObjFmtLineGrid lineGrid = null;
        
        for (int idx = 0; idx < gridFmtArr.size(); idx++) {
            TabObjFmtLineGrid tLineGrid = gridFmtArr.get(idx);
            int match = tLineGrid.match(prevType, nextType);
            
            if (match > maxMatch) {
                maxMatch = match;
                lineGrid = tLineGrid;
            }
        }
        
        return lineGrid;
    }

    /**
     * Normalises the tags of the line formats in lineFmtArr and, through them, of their cell
     * groups and cells; head and foot lines are left as they are. readContents does not call this.
     */
    public void finishFormat()
    {
        for (int idx = 0; idx < lineFmtArr.size(); idx++)
            lineFmtArr.get(idx).finishFormat();
    }

    /**
     * Visits every field id of every cell in every cell group of each line in lineFmtArr, in list
     * order, and does not stop after the first hit. Returns true if any callback returned true. A
     * callback returning null makes the Boolean unboxing throw a NullPointerException.
     */
    public boolean accept(Function<IFldTypeAccessor, Boolean> callback) 
    {
        boolean result = false;
        for (TabObjFmtLine line : lineFmtArr) {
            for (TabObjFmtCellGroup group : line.cellGroupArr) {
                for (TabObjFmtCell cell : group.getCellArr()) {
                    for (TableFieldId field : cell.getFieldIdArr()) {
                        if (callback.apply(field)) {
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }
}
