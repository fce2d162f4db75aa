/*
 * Builds a cell-level model of an output table from TabMatrixData rows and an optional
 * TableObjFormat, then hands that model to IxTabGenHelper.buildObjTable for rendering. create()
 * resets all state and derives neben from the wrap value, then fills the model in a fixed order.
 * createHead sets up the columns, the column map and the head rows; createTab places each matrix
 * row's fields into cells; createFoot appends foot rows; createHeadCol adds a leading name column.
 * Cells live in a CMHash keyed by row index, and a joined cell is an anchor plus reference cells
 * that point back to it from every other position it covers. Format mismatches are collected along
 * the way and reported by a single ComoException once the model is complete.
 */
package com.drasalor.lago.lfc.tablegen;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.blob.IxTabGenHelper;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All state is held in instance fields, so one instance builds one table at a time, and each
 * create discards the previous model.
 */
public class TableObjCreator {

    /**
     * Per-column flags, copied either from a format column or from the matrix column info. Cells
     * that fill a column without a matrix element take their body, join and group values from here
     * via TabObjCreaCell.setField.
     */
    public static class TabObjCreaColumn implements Cloneable {
        private boolean isBody = false; 
        private boolean isJoin = false; 
        private int     group  = 0; 
        private int     grpMaster = -1; 
        private String  colTag    = ""; 

        private TabObjCreaColumn() { ; } 
        /**
         * All fields are primitives or strings, so the copy shares nothing that can change.
         */
        @Override
        protected TabObjCreaColumn clone() {
            TabObjCreaColumn creaColumn = new TabObjCreaColumn();
            creaColumn.isBody = this.isBody;
            creaColumn.isJoin = this.isJoin;
            creaColumn.group  = this.group;
            creaColumn.grpMaster = this.grpMaster;
            creaColumn.colTag = this.colTag;
            return creaColumn;
        }
        /**
         * Used for columns taken from a format column group; createHead sets isJoin only on the
         * last column of a group that is followed by a join.
         */
        private void setContent(TableObjFormat.TabObjFmtColumn fmtColumn, boolean isBody, boolean isJoin, int group, int grpMaster) {
            this.isBody = isBody; this.isJoin = isJoin; this.group = group; this.grpMaster = grpMaster;
            this.colTag = fmtColumn.getColTag(); 
        }
        /**
         * Used for columns without a format: the flags come from the matrix column info, and the
         * tag is the helper's neutral column format.
         */
        private void setContent(TabObjColumnInfo colInfo, IxTabGenHelper tabGenHelper) {
            this.isBody = colInfo.isBody(); this.isJoin = colInfo.isJoin(); this.group = colInfo.getGroup(); this.grpMaster = colInfo.getGrpMaster();
            this.colTag = tabGenHelper.getObjColFormat(); // common name for to neutral table 
        }
        public boolean isBody() { return isBody; }
        public boolean isJoin() { return isJoin; }
        public int getGroup() { return group; }
        public int getGrpMaster() { return grpMaster; }
        public String getColTag() { return colTag; }
    } 

    /**
     * One entry per output row: format head and foot lines, the plain head row, and rows built
     * from matrix rows.
     */
    public static class TabObjCreaRow implements Cloneable {
        private int     rowType  = -1;          // used with format
        private boolean isBody   = false;       
        private boolean isExtra  = false;       
        private boolean isHeadFoot = false;     // head/foot definition 
        private String  rowTag   = "";          

        private TabObjCreaRow() { ; }
        @Override
        protected TabObjCreaRow clone() {
            TabObjCreaRow creaRow = new TabObjCreaRow();
            creaRow.rowType = this.rowType;
            creaRow.isBody  = this.isBody;
            creaRow.isExtra = this.isExtra;
            creaRow.isHeadFoot=this.isHeadFoot;
            creaRow.rowTag = this.rowTag;
            return creaRow;
        }
        /**
         * A null matrixRow marks a head or foot row, with rowType -1 and isHeadFoot true; such
         * rows are neither body nor extra, which getHeadRows and getFootRows count on. The tag
         * comes from the format line for the given qualifier, or from the neutral row format when
         * no line exists.
         */
        private void setContent(TabMatrixData.TabMatrixRow matrixRow, TableObjFormat.TabObjFmtLine fmtLine, 
                TableDefs.TabLineQualifier lineQuali, IxTabGenHelper tabGenHelper) {
            if (matrixRow != null) {                    
                this.rowType = matrixRow.getRowType();
                this.isBody  = matrixRow.isBody();      
                this.isExtra = matrixRow.isExtra();
                this.isHeadFoot=false;
                              
            } else {                                    // created from fmt 
                this.rowType = -1;
                this.isBody  = false;       
                this.isExtra = false;
                this.isHeadFoot=true;
            }
            if (fmtLine != null)
                this.rowTag = fmtLine.getRowTag(lineQuali);
            else
                this.rowTag = tabGenHelper.getObjRowFormat();    // common name for to neutral table 
        }
        public int getRowType() { return rowType; }
        public boolean isBody() { return isBody; }
        public boolean isExtra() { return isExtra; }
        public boolean isHeadFoot() { return isHeadFoot; }
        public String getRowTag() { return rowTag; }
    }

    /**
     * One table position. An anchor cell carries the tags, join spans and field content. A
     * reference cell (refRow and refCol >= 0) only points to the anchor that covers it and renders
     * as empty text. getCMHash returns rowIdx, so all cells of a row share one key.
     */
    public static class TabObjCreaCell implements Cloneable, CMHashable {

        private int rowIdx;                                 // always valid // also key  
        private int colIdx;                                 //         }}
        private int horJoin;                                // valid, if not reference   
        private int verJoin;                                //         }}
        private int refRow;                                 // reference, if >= 0                           
        private int refCol;                                 //         }}
        private boolean isBody;                             // also valid, if ref      
        private boolean isExtra;                            //         }}
        private boolean isJoin;                             //         }}
        private boolean mayRead;
        private int group;                                  //         }}
        private int grpMaster;                              //         }}  
        private String cellTag;                             // valid, if not reference    
        private String cellEnd;                             //         }}
        private List<TableFieldId> tabFieldIdArr;               //         }}
        private List<IPlaceholderMark> plhMarkArr;              //         } field 0 is main field  
        private List<List<IPlaceholderMark>> altPlhArr;         //         }
        private List<String> intervals;                     //         } /intervals/=1+|fields| 
        private List<String> fields;                        //         }             
        private IntArray listStarts;                        //         }

        /**
         * rowIdx is set only by the constructors and serves as the hash key, so a cell never moves
         * to another row.
         */
        private TabObjCreaCell() { rowIdx = 0; colIdx = 0; init();} 
        private TabObjCreaCell(int rowIdx, int colIdx) { this.rowIdx = rowIdx; this.colIdx = colIdx; init();}
        /**
         * Defaults of a plain anchor cell: no span, no reference, readable, grpMaster -1 and no
         * tags. Every list starts empty rather than null.
         */
        private void init() {
            horJoin = 0; verJoin = 0; refRow = -1; refCol = -1; 
            isBody = false; isExtra = false; isJoin = false;
            mayRead = true; group = 0; grpMaster = -1; cellTag = null; cellEnd = null;
            tabFieldIdArr = new ArrayList<TableFieldId>(); 
            plhMarkArr = new ArrayList<IPlaceholderMark>(); altPlhArr = new ArrayList<List<IPlaceholderMark>>();
            intervals=new ArrayList<String>(); fields=new ArrayList<String>();
            listStarts = new IntArray();
        }
        /**
         * Every collection gets a new list. Field ids are cloned one by one, while placeholder
         * marks, alternative marks and strings are added as the same objects. The position is kept
         * unchanged.
         */
        @Override
        protected TabObjCreaCell clone() {
            TabObjCreaCell creaCell = new TabObjCreaCell(this.rowIdx, this.colIdx);
            creaCell.horJoin = this.horJoin; creaCell.verJoin = this.verJoin; 
            creaCell.refRow= this.refRow; creaCell.refCol= this.refCol;
            creaCell.isBody = this.isBody; creaCell.isExtra = this.isExtra; creaCell.isJoin = this.isJoin;
            creaCell.mayRead = this.mayRead; 
            creaCell.group = this.group; creaCell.grpMaster = this.grpMaster;
            creaCell.cellTag = this.cellTag; creaCell.cellEnd = this.cellEnd;
            for (int idx = 0; idx < this.tabFieldIdArr.size(); ++idx) {
                creaCell.tabFieldIdArr.add(this.tabFieldIdArr.get(idx).clone());
            }
            for (int idx = 0; idx < this.plhMarkArr.size(); ++idx) {
                creaCell.plhMarkArr.add(this.plhMarkArr.get(idx)); 
            }
            for (int idx = 0; idx < this.altPlhArr.size(); ++idx) {
                List<IPlaceholderMark> altPlhList = this.altPlhArr.get(idx);
                List<IPlaceholderMark> altPlhCopy = new ArrayList<IPlaceholderMark>();
                creaCell.altPlhArr.add(altPlhCopy);
                for (int idx2 = 0; idx2 < altPlhList.size(); ++idx2) {
                    altPlhCopy.add(altPlhList.get(idx2));
                }
            }
            for (int idx = 0; idx < this.intervals.size(); ++idx) {
                creaCell.intervals.add(this.intervals.get(idx));
            }
            for (int idx = 0; idx < this.fields.size(); ++idx) {
                creaCell.fields.add(this.fields.get(idx));
            }
            for (int idx = 0; idx < this.listStarts.size(); ++idx) {
                creaCell.listStarts.add(this.listStarts.get(idx)); 
            }
            return creaCell; 
        }

        /**
         * Appends text to the last interval instead of starting a new one, so text between two
         * placeholders stays one interval; on an empty list the text becomes the first interval.
         * Example: intervals ["a"] with concatInterval("b") gives ["ab"].
         */
        private void concatInterval(String interval) {
            if (intervals.isEmpty()) {
                intervals.add(interval);
            } else {
                interval = intervals.get(intervals.size()-1) + interval;
                intervals.set(intervals.size()-1, interval);
            }
        }

        /**
         * Resets the cell to the format cell's horizontal span and tags and clears all field data.
         * Vertical-join format cells are rejected because addEmptyCell handles them by stretching
         * the cell above. With withText, the format's intervals 0 to fieldCount (fieldCount+1
         * values) are merged into a single interval, for cells that receive no fields.
         * addCellGroup passes false and adds its intervals per field instead.
         */
        @SuppressWarnings("unused")
        private void setContent(TableObjFormat.TabObjFmtCell fmtCell, TableDefs.TabLineQualifier lineQuali, boolean withText) {
            if (fmtCell == null) throw new IllegalArgumentException("fmtCell must not be null");
            if (fmtCell.isJoinVert()) throw new IllegalArgumentException("fmtCell with vertical join not allowed");
            this.horJoin = fmtCell.getHorJoin(); this.verJoin = 0; this.refRow = -1; this.refCol = -1;  
            this.isBody = false; this.isExtra = false; this.isJoin = false; this.mayRead = true;
            this.group = 0; this.grpMaster = -1;  
            this.cellTag = fmtCell.getCellTag(lineQuali); this.cellEnd = fmtCell.getCellEnd();
            this.tabFieldIdArr.clear(); this.plhMarkArr.clear(); this.altPlhArr.clear(); 
            this.intervals.clear(); this.fields.clear(); this.listStarts.clear();
            if (withText) {
                for (int idx = 0; idx <= fmtCell.getFieldCount(); ++idx) {
                    concatInterval(fmtCell.getInterval(idx)); 
                }
            }
        }

        /**
         * Takes the body, extra and group flags from a matrix element. mayRead is reset to true
         * here; addCellGroup clears it later if the element brings text without placeholders.
         */
        private void setField(TabMatrixData.TabRowEle rowEle) {
            if (rowEle == null) throw new IllegalArgumentException("rowEle must not be null");
            this.isBody = rowEle.isBody(); this.isExtra = rowEle.isExtra(); 
            this.group = rowEle.getGroup(); this.grpMaster = rowEle.getGrpMaster();
            this.mayRead = true; 
        }

        /**
         * Used for filler cells with no matrix element: the flags come from the column, isExtra is
         * cleared and mayRead is false.
         */
        private void setField(TabObjCreaColumn creaColumn) {
            if (creaColumn == null) throw new IllegalArgumentException("creaColumn must not be null");
            this.isBody = creaColumn.isBody(); this.isJoin  = creaColumn.isJoin(); 
            this.group = creaColumn.getGroup(); this.grpMaster = creaColumn.getGrpMaster();
            this.isExtra= false; this.mayRead = false; 
        }

        /**
         * Resets to a neutral cell that uses the helper's start and end cell tags. Like setContent
         * it wipes any field content, so it must run before addPLH, never after.
         */
        private void setDefaults(IxTabGenHelper tabGenHelper) {
            if (tabGenHelper == null) throw new IllegalArgumentException("tabGenHelper must not be null");
            this.horJoin = 0; this.verJoin = 0; this.refRow = -1; this.refCol = -1;  
            this.isBody = false; this.isExtra = false; this.isJoin = false; this.mayRead = true;
            this.group = 0; this.grpMaster = -1;  
            this.cellTag = tabGenHelper.getObjCellStart(); this.cellEnd = tabGenHelper.getObjCellEnd(); // common name for to neutral table 
            this.tabFieldIdArr.clear(); this.plhMarkArr.clear(); this.altPlhArr.clear(); 
            this.intervals.clear(); this.fields.clear(); this.listStarts.clear();
        }

        /**
         * Appends one placeholder as a new field: its id from the element, the mark, its text and
         * the interval before it. The element's alternative marks go into the same slot, or null
         * when there are none, which isPlhEquivalent checks. The field-indexed lists grow
         * together, so index i addresses the same field in each.
         */
        private void addPLH(TabMatrixData.TabRowEle rowEle, IPlaceholderMark plhMark, String field, String interval) {
            if (rowEle == null) throw new IllegalArgumentException("rowEle must not be null");
            if (plhMark == null) throw new IllegalArgumentException("plhMark must not be null");
            if (field == null) throw new IllegalArgumentException("field must not be null");
            if (interval == null) throw new IllegalArgumentException("interval must not be null");
            List<IPlaceholderMark> altPlhList = new ArrayList<IPlaceholderMark>();
            TableFieldId fieldId = new TableFieldId(rowEle.getFldType(), rowEle.getFldRole(), rowEle.getFldMaster());
            this.tabFieldIdArr.add(fieldId); 
            this.plhMarkArr.add(plhMark); this.fields.add(field); this.intervals.add(interval); 
            rowEle.getAltPLHList(altPlhList);
            if (altPlhList.isEmpty())
                altPlhList = null;
            this.altPlhArr.add(altPlhList); 
        }

        // implements CMHashable
        @Override
        public int getCMHash() { return rowIdx; } 
        
        public int getRowIdx() { return rowIdx; }
        public int getColIdx() { return colIdx; }
        public int getHorJoin() { return horJoin; }
        public int getVerJoin() { return verJoin; }
        /**
         * For an anchor, getRefRow and getRefCol return its own position, so any cell can be
         * resolved to its anchor without checking isReference first.
         */
        public boolean isReference() { return (refRow >= 0 && refCol >= 0); }
        public int getRefRow() { return (refRow >= 0) ? refRow : rowIdx; }
        public int getRefCol() { return (refCol >= 0) ? refCol : colIdx; }
        public boolean isBody() { return isBody; }
        public boolean isExtra() { return isExtra; }
        public boolean isJoin() { return isJoin; }
        public boolean isMayRead() { return mayRead; }
        public int getGroup() { return group; }
        public int getGrpMaster() { return grpMaster; }
        public String getCellTag() { return cellTag; }
        public String getCellEnd() { return cellEnd; }
        public int getFieldCount() { return plhMarkArr.size(); }
        public IPlaceholderMark getPlhMark(int idx) { return plhMarkArr.get(idx); }
        public TableFieldId getFieldId(int idx) { return tabFieldIdArr.get(idx); }
        public String getInterval(int idx) { return intervals.get(idx); }

        /**
         * Each interval is followed by the start tag, a '.' and the end tag of the placeholder
         * with the same index; intervals past the last placeholder are appended alone. Example:
         * intervals a, b, c with two marks give a S0.E0 b S1.E1 c. Reference cells yield an empty
         * string.
         */
        public String getContent(IxTabGenHelper tabGenHelper) throws ComoException {
            StringBuilder buffer = new StringBuilder();
            if (refRow < 0 || refCol < 0) {
                for (int idx = 0; idx < intervals.size(); ++idx) {
                    buffer.append(intervals.get(idx));
                    if (idx < plhMarkArr.size()) {
                        buffer.append(tabGenHelper.getMarkStartTag(plhMarkArr.get(idx)));  
                        buffer.append('.'); buffer.append(tabGenHelper.getMarkEndTag(plhMarkArr.get(idx)));
                    }
                }
            }
            return buffer.toString();
        } 

        /**
         * Produces the same inner text as getContent, wrapped in cellTag and cellEnd after
         * TableFormatUtil.parseTableString fills in the output row (rowIdx plus rowOffs), the
         * column, the column span and the row span. A negative horJoin spans to the last column,
         * and a span that reaches past it is cut there. Example: columns 5, colIdx 3, horJoin 4
         * gives hJoin 1, so the span passed is 2.
         */
        public String getCell(int columns, int rowOffs, IxTabGenHelper tabGenHelper) throws ComoException {
            int hJoin; String tStr; 
            StringBuilder buffer = new StringBuilder();
            if (refRow < 0 || refCol < 0) {
                hJoin = horJoin;
                if (hJoin < 0 || colIdx + hJoin >= columns) {
                    hJoin = columns-colIdx-1; 
                }   
                tStr = TableFormatUtil.parseTableString(cellTag, rowIdx+rowOffs, colIdx, hJoin+1, verJoin+1, 0);
                buffer.append(tStr);  
                for (int idx = 0; idx < intervals.size(); ++idx) {
                    buffer.append(intervals.get(idx));
                    if (idx < plhMarkArr.size()) {
                        buffer.append(tabGenHelper.getMarkStartTag(plhMarkArr.get(idx))); 
                        buffer.append('.'); buffer.append(tabGenHelper.getMarkEndTag(plhMarkArr.get(idx)));  
                    }
                }
                tStr = TableFormatUtil.parseTableString(cellEnd, rowIdx+rowOffs, colIdx, hJoin+1, verJoin+1, 0);
                buffer.append(tStr);  
            }
            return buffer.toString();
        } 

        /**
         * True when plhMark has the same placeholder type, field and field type key as the first
         * mark of any list recorded in listStarts. addCellGroup records a list start whenever an
         * element yields more than one placeholder.
         */
        public boolean isListField(IPlaceholderMark plhMark) {
            for (int idx = 0; idx < listStarts.size(); ++idx) {
                int lIdx = listStarts.get(idx);
                if (plhMark.getPlaceholderType() == plhMarkArr.get(lIdx).getPlaceholderType() 
                    && plhMark.getField() == plhMarkArr.get(lIdx).getField()
                    && plhMark.getFieldTypeKey() == plhMarkArr.get(lIdx).getFieldTypeKey()) 
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Checks only the alternative marks stored for field idx, not the main mark itself. A slot
         * without alternatives holds null and yields false. idx must be below getFieldCount.
         */
        public boolean isPlhEquivalent(int idx, IPlaceholderMark plhMark) {
            List<IPlaceholderMark> altPlhList =  altPlhArr.get(idx); 
            if (altPlhList != null) {
                for (int lIdx = 0; lIdx < altPlhList.size(); ++lIdx) {
                    if (altPlhList.get(lIdx).equals(plhMark)) {
                        return true; 
                    }
                }
            }
            return false; 
        }
    } 

    // ##################################################################################

    private static final String emptyStr = "";
       
    /**
     * Number of matrix rows placed side by side in one output row; create always leaves it at 1 or
     * more.
     */
    private int          neben = 1;
    /**
     * Value from create or from the format. Values above 65535 carry a flag that createTab reads
     * as joinSpl; negative values mean the matrix data was wrapped instead.
     */
    private int          wrapJoin = 1; // definition 
    private TabMatrixData matrixData = null;
    private TableObjFormat tabFormat = null; 
    /**
     * createHead may lower this to TABHEAD_NONE.
     */
    private TableDefs.TableHeadMode headMode;
    /**
     * 1 when a leading head column is added, which only happens without a format, else 0. Every
     * row built from matrix data starts placing fields at this column.
     */
    private int          colAdd;
    /**
     * Output row index of the matrix type row, offset by the head rows.
     */
    private int          typeRow = -1;    
    private String       tableTag = emptyStr; 
    /**
     * Maps a source column index to an output column index. It is built in createHead and ends
     * with one extra entry for the position after the last column, which mapColumn reads for group
     * ends.
     */
    private IntArray     colMap = new IntArray();  
    private List<TabObjCreaColumn> colArr = new ArrayList<TabObjCreaColumn>();  
    private List<TabObjCreaRow> rowArr = new ArrayList<TabObjCreaRow>();  
    /**
     * Horizontal grid tags, up to one more than there are rows; getHorGridTag returns an empty
     * string for any index not filled.
     */
    private List<String>  hGridArr = new ArrayList<String>(); 
    /**
     * Vertical grid tags, up to one more than there are columns, filled only when the helper uses
     * object grids.
     */
    private List<String>  vGridArr = new ArrayList<String>(); 
    private CMHash<TabObjCreaCell> cellArr = new CMHash<TabObjCreaCell>(); 
    /**
     * Column groups of the type row, computed in createHead. Groups matched by a format take the
     * format's column count, so head and foot rows use the output widths.
     */
    private List<TabObjColGrpInfo> grpInfoArr = new ArrayList<TabObjColGrpInfo>(); 

    // ##################################################################################

    private boolean isJoinEnd(int rowIdx) {
        // True for every side-by-side copy except the last of each neben block. With neben 3,
        // positions 0 and 1 give true and 2 gives false; with neben 1 the result is always false.
        return ((rowIdx+1) % neben) != 0; 
    }

    /**
     * Scans only the cells stored under the row key and returns the first one in the column,
     * reference cells included. null means the position is still free.
     */
    public TabObjCreaCell getCell(int rowIdx, int colIdx) {
        Iterator<TabObjCreaCell> cellIter = cellArr.getKeyIterator(rowIdx); 
        while (cellIter.hasNext()) {
            TabObjCreaCell creaCell = cellIter.next(); 
            if (creaCell.getColIdx() == colIdx)
                return creaCell; 
        }
        return null; 
    }

    /**
     * A row without placeholders borrows the grouping of the type row, so it is split into the
     * same column groups as field rows. It passes 0 where createHead passes neben.
     */
    private List<TabObjColGrpInfo> getGroupArr(TabMatrixData.TabMatrixRow matrixRow) {
        if (matrixRow == null) throw new IllegalArgumentException("matrixRow must not be null");
        List<TabObjColumnInfo> colInfoArr = new ArrayList<TabObjColumnInfo>();
        if (!matrixRow.hasPlaceholders()) {
            int typeIdx = matrixData.getTypeRow(); 
            matrixRow = matrixData.getRow(typeIdx); 
        }
        TabObjColumnInfo.setColumnInfo(matrixRow, 0, colInfoArr); 
        return TabObjColGrpInfo.fillGroupInfo(colInfoArr); 
    }

    /**
     * Returns the field ids of the non-empty elements in [idx, endIdx), in order. Empty elements
     * are skipped, so the result can be shorter than the range. addFields passes it to matchCells
     * to test whether a format cell group fits the row.
     */
    private static List<TableFieldId> getFieldIdArr(TabMatrixData.TabMatrixRow matrixRow, int idx, int endIdx) {
        if (matrixRow == null) throw new IllegalArgumentException("matrixRow must not be null");
        List<TableFieldId> fieldIdArr = new ArrayList<TableFieldId>();
        for (; idx < endIdx; ++idx) { 
            TabMatrixData.TabRowEle rowEle = matrixRow.getRowEle(idx);
            if (!rowEle.isEmpty()) {
                TableFieldId tabFieldId = new TableFieldId(rowEle.getFldType(), rowEle.getFldRole(), rowEle.getFldMaster());
                fieldIdArr.add(tabFieldId); 
            }
        }
        return fieldIdArr; 
    }

    private int findTypeRow() {
        return matrixData.getTypeRow(); 
    }

    /**
     * Returns the type row, or null when the matrix has none.
     */
    private TabMatrixData.TabMatrixRow findBodyRow() {
        int typeIdx = findTypeRow(); 
        if (typeIdx >= 0)
             return matrixData.getRow(typeIdx); 
        return null; 
    }
    
    // ##################################################################################

    private int mapColumn(int column) {
        // Out-of-range columns give -1, which makes the width in addFields negative, so that group
        // stays open to the last column.
        int mapCol = -1;
        if (column < colMap.size())
            mapCol = colMap.get(column);
        return mapCol; 
    }

    /**
     * Keeps one slot per position in [idx, endIdx) and fills it from body rows without extra
     * fields. A non-empty element sets the slot whenever its current type is 0 or its master is
     * -1. Slots with both type 0 and master -1 at the end are removed, back to front so the
     * indices stay valid. After removal, list indices no longer line up with positions.
     */
    List<TableFieldId> getFieldIdArr(int idx, int endIdx) {
        int rIdx, fIdx;
        List<TableFieldId> fieldIdArr = new ArrayList<TableFieldId>();
        TabMatrixData.TabMatrixRow matrixRow; 
        int addBody = 1; 
        for (fIdx = 0; idx + fIdx < endIdx; ++fIdx) {
            fieldIdArr.add(new TableFieldId());
        }
        // The bound is re-read on every pass. addBody drops to 0 once any row qualifies, so the
        // extra pass using the type row only runs when no body row qualified.
        for (rIdx = 0; rIdx < matrixData.getRowCount() + addBody; ++rIdx) {
            if (rIdx >= matrixData.getRowCount()) {
                matrixRow = findBodyRow(); 
            } else {
                matrixRow = matrixData.getRow(rIdx); 
                if (!matrixRow.isBody() || matrixRow.hasExtraFields())
                    matrixRow = null; 
            }
            if (matrixRow != null) {
                addBody = 0;    // if body exists, it must not be added any more 
                for (fIdx = 0; idx + fIdx < endIdx; ++fIdx) {
                    TabMatrixData.TabRowEle rowEle = matrixRow.getRowEle(idx+fIdx); 
                    if (!rowEle.isEmpty()) {
                        TableFieldId tabFieldId = fieldIdArr.get(fIdx);
                        if (tabFieldId.getFldType() == 0 || tabFieldId.getFldMaster() == -1) {
                            tabFieldId.setContent(rowEle.getFldType(), rowEle.getFldRole(), rowEle.getFldMaster()); 
                        }
                    }
                } 
            }
        }
        for (fIdx = fieldIdArr.size()-1; fIdx >= 0; --fIdx) {
            TableFieldId tabFieldId = fieldIdArr.get(fIdx);
            if (tabFieldId.getFldType() == 0 && tabFieldId.getFldMaster() == -1) {
                fieldIdArr.remove(fIdx); 
            }
        }
        return fieldIdArr; 
    }

    /**
     * Inserts the anchor plus one reference cell for every other position in its (verJoin+1) by
     * (horJoin+1) block; vBegin skips column 0 only in the first row, which is the anchor itself.
     * Negative spans count as 0 here. Example: anchor (2,1) with horJoin 1 and verJoin 1 adds
     * references at (2,2), (3,1) and (3,2). Any position already taken throws.
     */
    private void addCreaCell(TabObjCreaCell creaCell) {
        if (creaCell == null) throw new IllegalArgumentException("creaCell must not be null"); 
        int rowIdx = creaCell.getRowIdx();
        int colIdx = creaCell.getColIdx();  
        if (getCell(rowIdx, colIdx) != null) throw new IllegalArgumentException("Cell at position already exists"); 
        int vJoin = creaCell.getVerJoin();
        int hJoin = creaCell.getHorJoin();  
        if (vJoin < 0) vJoin = 0;
        if (hJoin < 0) hJoin = 0;  
        int vIdx, hIdx, vBegin; 
        for (vIdx = 0, vBegin = 1; vIdx <= vJoin; ++vIdx, vBegin = 0) { 
            for (hIdx = vBegin; hIdx <= hJoin; ++hIdx) {
                if (getCell(rowIdx+vIdx, colIdx+hIdx) != null) throw new IllegalArgumentException("Cell at reference position exists");
                TabObjCreaCell tCell = new TabObjCreaCell(rowIdx+vIdx, colIdx+hIdx);
                tCell.refRow = rowIdx; tCell.refCol = colIdx;  
                cellArr.add(tCell); 
            }
        }
        cellArr.add(creaCell);  
    }

    /**
     * Grows the spans of the anchor covering (rowIdx, colIdx) so it reaches hOffs columns right
     * and vOffs rows down of that position, never shrinking them. It then adds references for
     * newly covered free positions and returns how many columns the anchor covers right of colIdx.
     * Example: anchor (2,1) with horJoin 1 and expandCell(2,2,0,1) sets horJoin 2, adds (2,3) and
     * returns -1+2 = 1.
     */
    private int expandCell(int rowIdx, int colIdx, int vOffs, int hOffs) {
        int horCount = 0;  
        TabObjCreaCell creaCell = getCell(rowIdx, colIdx);
        if (creaCell == null) throw new IllegalArgumentException("Cell to expand does not exist");
        int hRef = creaCell.getRefCol();
        int vRef = creaCell.getRefRow(); 
        // For a reference cell, horCount starts at the negative distance to the anchor column, and
        // the anchor becomes the cell that is changed.
        if (creaCell.isReference()) {
            horCount = hRef - colIdx;
            creaCell = getCell(vRef, hRef); 
        }
        int diff;
        if ((diff = colIdx + hOffs - hRef - creaCell.getHorJoin()) > 0) {
            creaCell.horJoin += diff;
        }
        if ((diff = rowIdx + vOffs - vRef - creaCell.getVerJoin()) > 0) {
            creaCell.verJoin += diff;
        }
        horCount += creaCell.getHorJoin(); 
        int vIdx, hIdx, vBegin; 
        for (vIdx = 0, vBegin = 1; vIdx <= creaCell.getVerJoin(); ++vIdx, vBegin = 0) { 
            for (hIdx = vBegin; hIdx <= creaCell.getHorJoin(); ++hIdx) {
                // Positions that already exist, such as older references, are left as they are.
                if (getCell(vRef+vIdx, hRef+hIdx) == null) {
                    TabObjCreaCell tCell = new TabObjCreaCell(vRef+vIdx, hRef+hIdx);
                    tCell.refRow = vRef; tCell.refCol = hRef; 
                    cellArr.add(tCell); 
                }
            }
        }
        return horCount; 
    }

    /**
     * Places one format cell that takes no fields at colRef and advances colRef past it. A
     * vertical-join cell or one with horJoin -1 adds no cell; it stretches the cell above or to
     * the left. Otherwise a new anchor gets the format text, and horJoin -2 takes the pending
     * expand count once. The span is cut to end at endCol-1. Example: column 3, endCol 6, horJoin
     * 5 gives colRef 4, then horJoin 2, then colRef 6.
     */
    private void addEmptyCell(int rowIdx, TableObjFormat.TabObjFmtCell fmtCell, TableDefs.TabLineQualifier lineQuali, int grpMaster, 
            AtomicInteger colRef, int endCol, AtomicInteger expand) 
    {
        int horAdd, verAdd; 
        if (fmtCell.isJoinVert() || fmtCell.getHorJoin() == -1) {
            horAdd = 0; verAdd = 0;
            if (fmtCell.isJoinVert()) {
                verAdd = 1;
            } else {
                horAdd = 1; 
            }
            // The cell being stretched sits one row up for a vertical join and one column left for
            // a horizontal join.
            expandCell(rowIdx-verAdd, colRef.get()-horAdd, verAdd, horAdd);
            colRef.set(colRef.get()+1); 
        } else {
            TabObjCreaCell creaCell = new TabObjCreaCell(rowIdx, colRef.get());
            creaCell.setContent(fmtCell, lineQuali, true); 
            creaCell.grpMaster = grpMaster; 
            colRef.set(colRef.get()+1);
            if (creaCell.getHorJoin()==-2) {
                creaCell.horJoin = expand.get();
                expand.set(0); 
            }
            if (colRef.get() + creaCell.getHorJoin() >= endCol) {
                if (endCol > colRef.get()) {
                    creaCell.horJoin = endCol - colRef.get(); 
                } else {
                    creaCell.horJoin = 0; 
                }
            }
            if (creaCell.getHorJoin() > 0) {
                colRef.set(colRef.get()+creaCell.getHorJoin());
            }
            addCreaCell(creaCell); 
        }
    }

    /**
     * Builds one head or foot row over the column groups from createHead, each group spanning
     * colCount columns from the current column. A matching format cell group supplies cells until
     * the group is full, and the remaining columns get neutral cells with the column's flags.
     * Returns true if any group had no matching format group; that group then gets only neutral
     * cells.
     */
    private boolean addHeadRow(int rowIdx, TableObjFormat.TabObjFmtLine fmtLine) {
        AtomicInteger expand = new AtomicInteger(); 
        AtomicInteger column = new AtomicInteger(colAdd); 
        boolean fmtIncompl = false;
        int grpIdx, cIdx, master, prevMaster, nextMaster, count, endCol;
        TabObjColGrpInfo colGrpInfo; 
        TabObjCreaCell creaCell; 
        TableObjFormat.TabObjFmtCellGroup fmtCellGroup = null;
        TableObjFormat.TabObjFmtCell fmtCell;         

        for (grpIdx = 0; grpIdx < grpInfoArr.size(); ++grpIdx) { 
            colGrpInfo = grpInfoArr.get(grpIdx); 
            count      = colGrpInfo.getColCount(); 
            master     = colGrpInfo.getMaster();  
            prevMaster = colGrpInfo.getPrevious(); 
            nextMaster = colGrpInfo.getNext();
            endCol = column.get() + count;  
            if (fmtLine != null) {
                fmtCellGroup = fmtLine.matchCellGroup(master, prevMaster, nextMaster); 
                if (fmtCellGroup == null) fmtIncompl = true;
            }
            if (fmtCellGroup != null) {
                for (cIdx = 0; cIdx < fmtCellGroup.getCellCount(); ++cIdx) {
                    // Format cells beyond the group's width are dropped, so a group never spills
                    // into the next one.
                    if (column.get() >= endCol) break;      
                    fmtCell = fmtCellGroup.getCellFormat(cIdx); 
                    addEmptyCell(rowIdx, fmtCell, TableDefs.TabLineQualifier.LQ_STANDARD, master, column, endCol, expand); 
                }
            } 
            while (column.get() < endCol) {
                creaCell = new TabObjCreaCell(rowIdx, column.get()); 
                creaCell.setDefaults(matrixData.getTabGenHelper()); 
                creaCell.setField(colArr.get(column.get())); 
                addCreaCell(creaCell); 
                column.set(column.get()+1);
            }
        }
        return fmtIncompl;
    }

    /**
     * Fills one column group of one output row: columns from column up to endCol, taken from
     * elements fIdx to endIdx-1. With a format, field-less format cells become text cells, and
     * each format cell with fields collects elements until its field count is reached. Without a
     * format, each element gets its own default cell until the columns run out, and later elements
     * go into the last cell. Leftover columns are filled from the column defaults. Returns true
     * when fields and format cells do not line up.
     */
    @SuppressWarnings("unused")
    private boolean addCellGroup(int rowIdx, TabMatrixData.TabMatrixRow matrixRow, int fIdx, int endIdx, TableObjFormat.TabObjFmtCellGroup fmtCellGroup, 
            TableDefs.TabLineQualifier lineQuali, int endCol, AtomicInteger column) {
        TabObjCreaCell creaCell; 
        boolean fmtIncompl = false;
        int master, pIdx = 0, cellIdx = 0, idx; 
        AtomicInteger expand = new AtomicInteger(); 
        boolean joinExtra = false;  
        String fieldArr[];
        TabMatrixData.TabRowEle rowEle;
        
        creaCell = null; 
        TableObjFormat.TabObjFmtCell fmtCell = null; 
        TableObjFormat.TabObjFmtListSep fmtListSep = null;
        List<IPlaceholderMark> plhArr = new ArrayList<IPlaceholderMark>(); 
        rowEle = matrixRow.getRowEle(fIdx); 
        master = rowEle.getGrpMaster(); 
        if (fmtCellGroup != null) { 
            master = fmtCellGroup.getMaster();
            // expand is the number of columns the group has beyond the format's minimum, and the
            // first format cell with horJoin -2 absorbs it. Example: column 2, endCol 8 and
            // minimum 4 give expand 2.
            if (column.get()+fmtCellGroup.getMinColCount() < endCol) {
                expand.set(endCol-column.get()-fmtCellGroup.getMinColCount()); 
            }
            // With a format, a leading empty element is skipped through nextDataEle.
            if (rowEle.isEmpty()) {
                fIdx = matrixRow.nextDataEle(fIdx); 
            }
            if (cellIdx < fmtCellGroup.getCellCount()) {
                fmtCell = fmtCellGroup.getCellFormat(cellIdx++);
            }
        } else if (endCol < endIdx && rowEle.isExtra()) {
            // Without a format, an extra element gets a default cell spanning to endCol-1 when
            // endCol is below endIdx.
            joinExtra = true; 
        }
        // The loop runs one pass more than there are elements. After the last element rowEle is
        // still set, so a final pass with rowEle null closes the open format cell and uses up the
        // remaining format cells.
        while (fIdx < endIdx || rowEle != null) {
            if (fIdx < endIdx) {
                rowEle = matrixRow.getRowEle(fIdx); 
            } else {
                rowEle = null; 
            }
            // Format cells that take no fields are emitted as text cells before the next element
            // is placed.
            while (fmtCell != null && fmtCell.getFieldCount() == 0 && column.get() < endCol) {
                addEmptyCell(rowIdx, fmtCell, lineQuali, master, column, endCol, expand); 
                if (fmtCellGroup != null && cellIdx < fmtCellGroup.getCellCount()) {
                    fmtCell = fmtCellGroup.getCellFormat(cellIdx++); 
                } else {
                    fmtCell = null; 
                }
            }
            if (rowEle != null) {
                if (fmtCellGroup != null && fmtCell == null && !rowEle.isEmpty()) {     // fmt incompatible if list of fields is to great 
                    fmtIncompl = true; 
                }
                // A new cell is opened only when none is collecting. Its span follows the same -2
                // and endCol rules as addEmptyCell, but column has not been advanced yet, hence
                // the +1 and -1.
                if (creaCell == null) {
                    creaCell = new TabObjCreaCell(rowIdx, column.get());
                    if (fmtCell != null) {
                        creaCell.setContent(fmtCell, lineQuali, false); 
                        if (creaCell.getHorJoin()==-2) {
                            creaCell.horJoin = expand.get();
                            expand.set(0); 
                        }
                        if (column.get()+creaCell.getHorJoin()+1 >= endCol) {
                            if (endCol > column.get()) {
                                creaCell.horJoin = endCol - column.get() - 1; 
                            } else {
                                creaCell.horJoin = 0; 
                            }
                        }
                    } else {
                        // joinExtra lets the default cell span up to endCol-1.
                        creaCell.setDefaults(matrixData.getTabGenHelper());
                        if (joinExtra && endCol > column.get()) {
                            creaCell.horJoin = endCol - column.get() - 1;
                        }
                    }
                    creaCell.setField(rowEle); 
                    addCreaCell(creaCell); 
                    column.set(column.get()+1);
                    if (creaCell.getHorJoin() > 0) {
                        column.set(column.get()+creaCell.getHorJoin()); 
                    }
                }
                // The format's list separator for this element's type and role, used between the
                // items of a multi-placeholder element.
                if (fmtCell != null) {
                    fmtListSep = fmtCell.matchListSep(rowEle.getFldType(), rowEle.getFldRole()); 
                } else {
                    fmtListSep = null; 
                }
                plhArr.clear(); 
                rowEle.addPLHList(plhArr);
                fieldArr = rowEle.getFieldList(false);   
                String interval; 
                // Text placed before this element: the format interval at pIdx, a single space
                // between fields of a default cell, or otherwise nothing.
                if (fmtCell != null) {
                    interval = fmtCell.getInterval(pIdx);
                } else {
                    if (creaCell.getFieldCount() > 0 && !rowEle.isEmpty())
                        interval = " "; 
                    else 
                        interval = emptyStr;
                }
                // An element with several placeholders is a list, and the index of its first field
                // is recorded for isListField. A non-empty element with no placeholder makes the
                // whole cell unreadable.
                if (plhArr.size() > 1) {
                    creaCell.listStarts.add(creaCell.getFieldCount()); 
                } else if (plhArr.isEmpty() && !rowEle.isEmpty()) { 
                    creaCell.mayRead = false; 
                } 
                // The first item gets the preceding interval and each later item the list
                // separator. Example: three marks with separator ", " add the intervals before, ",
                // " and ", ".
                for (idx = 0; idx < plhArr.size(); ++idx) {
                    creaCell.addPLH(rowEle, plhArr.get(idx), fieldArr[idx], interval);
                    if (idx == 0 && plhArr.size() > 1) {
                        if (fmtListSep != null) { 
                            interval = fmtListSep.getSeparator();
                        } else {
                            interval = rowEle.getListSep(); 
                        }
                    }
                }
                // An element without placeholders adds only text, which is merged into the last
                // interval.
                if (plhArr.isEmpty()) 
                    creaCell.concatInterval(interval);
                // With a format, the next index comes from nextDataEle; without one, every element
                // is visited in turn.
                if (fmtCell != null)
                    fIdx = matrixRow.nextDataEle(fIdx); 
                else 
                    ++fIdx; 
                ++pIdx; 
            } else if (fmtCell != null && creaCell != null) { 
                // Past the last element with a format cell still open: a partly filled cell gets
                // its remaining format intervals, and the group is marked incomplete.
                if (pIdx > 0) {     // incompatible, if fields less than interval
                    fmtIncompl = true;
                    while (pIdx < fmtCell.getFieldCount()) {
                        String interval = fmtCell.getInterval(pIdx); 
                        creaCell.concatInterval(interval);
                        ++pIdx; 
                    }
                }
                // Every remaining format cell is placed as text while columns remain, and any of
                // them that expects fields marks the group incomplete.
                while (fmtCell != null) {
                    if (fmtCellGroup != null && cellIdx < fmtCellGroup.getCellCount()) {   // this time only interval 
                        fmtCell = fmtCellGroup.getCellFormat(cellIdx++);
                    } else {
                        fmtCell = null; 
                    } 
                    if (fmtCell != null) {
                        if (fmtCell.getFieldCount() > 0)    // incompatible, if more empty cells than interval 
                            fmtIncompl = true;
                        if (column.get() < endCol) {
                            addEmptyCell(rowIdx, fmtCell, lineQuali, master, column, endCol, expand); 
                        }
                    }
                }
            }
            // A format cell is finished once pIdx reaches its field count: its closing interval is
            // stored as a new entry and the next format cell is taken. The open cell is dropped
            // only if columns remain; otherwise later elements keep going into the last cell.
            if (fmtCell == null || pIdx >= fmtCell.getFieldCount()) {
                if (fmtCell != null) {
                    if (creaCell != null) {
                        String interval = fmtCell.getInterval(pIdx); 
                        creaCell.intervals.add(interval); 
                    }
                    if (fmtCellGroup != null && cellIdx < fmtCellGroup.getCellCount()) {
                        fmtCell = fmtCellGroup.getCellFormat(cellIdx++);
                    } else {
                        fmtCell = null; 
                    } 
                }
                pIdx = 0; 
                if (column.get() < endCol)
                    creaCell = null;                // if not all fields are added, interval hat not to be moved 
            }
        }       
        // Columns not reached by fields or format cells become neutral cells with the column
        // defaults.
        while (column.get() < endCol) {
            creaCell = new TabObjCreaCell(rowIdx, column.get()); 
            creaCell.setDefaults(matrixData.getTabGenHelper()); 
            creaCell.setField(colArr.get(column.get())); 
            addCreaCell(creaCell); 
            column.set(column.get()+1);
        }
        return fmtIncompl; 
    }

    /**
     * Places one matrix row into output row rowIdx, group by group, starting at column and
     * advancing it. createTab calls this once per side-by-side copy, sharing one column counter.
     * prevMaster is -3 when the row starts at column 0 and -2 otherwise. nextMaster is -2 for a
     * join to the next copy and -1 at the row end.
     */
    private boolean addFields(int rowIdx, TabMatrixData.TabMatrixRow matrixRow, TableObjFormat.TabObjFmtLine fmtLine, 
            TableDefs.TabLineQualifier lineQuali, boolean joinEnd, AtomicInteger column) 
    {
        TabObjCreaCell creaCell; 
        boolean fmtIncompl = false;
        int fIdx, gColumn, idx, count, master, prevMaster, nextMaster, endCol, width = -1, mapCol;
        List<TabObjColGrpInfo> grpArr; 
        TableObjFormat.TabObjFmtCellGroup fmtCellGroup = null;
        fIdx = 0; gColumn = 0; prevMaster = -3; 
        endCol = colArr.size(); 
        fmtCellGroup = null; 
        List<TableFieldId> fieldIdArr = null; 
        // When the row starts after earlier columns, the anchor of the cell just to its left in
        // this row is flagged isJoin. A reference to an anchor in an earlier row is left alone.
        if (column.get() > 0) {
            creaCell = getCell(rowIdx, column.get()-1);     // check for end join  
            if (creaCell != null && creaCell.isReference()) {
                if (creaCell.getRefRow() == rowIdx) {
                    creaCell = getCell(creaCell.getRefRow(), creaCell.getRefCol());
                } else {
                    creaCell = null;  
                }
            }
            if (creaCell != null)    
                creaCell.isJoin = true; 
            prevMaster = -2; 
        }           
        grpArr = getGroupArr(matrixRow);    
        for (idx = 0; idx < grpArr.size(); ++idx) { 
            master     = grpArr.get(idx).getMaster(); 
            count      = grpArr.get(idx).getColCount(); 
            if (idx+1 < grpArr.size()) { 
                nextMaster = grpArr.get(idx+1).getMaster(); 
            } else { 
                if (joinEnd) { 
                    nextMaster = -2; 
                } else {
                    nextMaster = -1; // no end and no more fields 
                }
            }
            // Without a format and without extra fields, a group is exactly its source column
            // count wide. Otherwise its width is the mapped column at the group end minus gColumn.
            // A non-positive width, or master -1, leaves the group open up to the last column.
            if (tabFormat == null && !matrixRow.hasExtraFields()) {   
                endCol = column.get() + count; 
            } else {
                width = -1; 
                if (master != -1) {              
                    mapCol = mapColumn(gColumn+count);
                    width  = mapCol - gColumn;        
                }
                if (width > 0) { 
                    endCol = column.get() + width; 
                } else {    
                    endCol = colArr.size();     // open 
                }
            }
            // A format group is kept only if it matches the surrounding masters and its cells
            // accept this group's field ids. Any failure leaves the group unformatted and marks
            // the row incomplete.
            if (fmtLine != null) {
                fmtCellGroup = fmtLine.matchCellGroup(master, prevMaster, nextMaster); 
                if (fmtCellGroup != null) {     // check if group matches 
                    fieldIdArr = getFieldIdArr(matrixRow, fIdx, fIdx+count); 
                    if (!fmtCellGroup.matchCells(fieldIdArr)) {
                        fmtCellGroup = null; 
                    }
                }
                if (fmtCellGroup == null) { 
                    fmtIncompl = true; 
                }
            }
            if (addCellGroup(rowIdx, matrixRow, fIdx, fIdx+count, fmtCellGroup, 
                    lineQuali, endCol, column))
                fmtIncompl = true; 
            // fIdx and gColumn track source positions. They are independent of the output column,
            // which addCellGroup advances.
            prevMaster = master; fIdx += count; gColumn += count; 
        }
        return fmtIncompl; 
    }

    /**
     * Appends the format's grid tag between a row of prevType and one of nextType, or an empty
     * tag; calls must follow row order. It is only called when a format is set.
     */
    private void addHorGrid(int prevType, int nextType) {
        String gridTag = emptyStr; 
        TableObjFormat.TabObjFmtLineGrid gridFmt = tabFormat.matchGridFormat(prevType, nextType);
        if (gridFmt != null) {
            gridTag = gridFmt.getGridTag();  
        }
        hGridArr.add(gridTag);  
    }

    /**
     * Sets up columns and head rows from the type row. Without a format, a head column (colAdd 1)
     * is added only when the matrix has no vertical heads, and a plain head row only when it has
     * no horizontal heads; otherwise the mode drops to TABHEAD_NONE. A format forces TABHEAD_NONE
     * and supplies its own head lines. Returns true when a column group has no format match.
     */
    private boolean createHead(boolean headCol) {
        boolean fmtIncompl = false;
        int fIdx = 0, cfCount;
        int master, prevMaster, nextMaster, count, group, cIdx; 
        int typeIdx = matrixData.getTypeRow();   
        int mapCol = 0, mcIdx; 
        boolean didJoin = false, isBody, isJoin; 
        TabObjColGrpInfo colGrpInfo; 
        TableObjFormat.TabObjFmtColGroup fmtColGroup = null; 
        TableObjFormat.TabObjFmtColumn fmtColumn = null; 
        List<TabObjColumnInfo> colInfoArr = new ArrayList<TabObjColumnInfo>();  
        IxTabGenHelper tabGenHelper = matrixData.getTabGenHelper(); 
        TabMatrixData.TabMatrixRow matrixRow; 

        rowArr.clear();  colArr.clear(); colMap.clear(); 
        matrixRow = matrixData.getRow(typeIdx); 
        if (tabFormat != null) {
            this.tableTag = tabFormat.getTableTag(); 
            headMode = TableDefs.TableHeadMode.TABHEAD_NONE; 
        } else {
            this.tableTag = tabGenHelper.getObjTabStart(); 
            if (headMode != TableDefs.TableHeadMode.TABHEAD_NONE) {
                if (headCol) {
                    if (matrixData.getVerCount() == 0) {
                        colAdd = 1; 
                    } else {                                // no plain table, if Ver Head exist 
                        headMode = TableDefs.TableHeadMode.TABHEAD_NONE;
                    }
                } else if (matrixData.getHorCount() != 0) { // no plain table, if Hor Head exist 
                    headMode = TableDefs.TableHeadMode.TABHEAD_NONE;
                }   
            }           
        }                       
        // The first vertical grid sits left of column 0, and each later entry follows one column.
        if (tabGenHelper.useObjGrids()) {
            if (tabFormat != null) {
                vGridArr.add(tabFormat.getFirstColGrid());
            } else {
                vGridArr.add(emptyStr); 
            }
        }
        TabObjColumnInfo.setColumnInfo(matrixRow, neben, colInfoArr); 
        grpInfoArr = TabObjColGrpInfo.fillGroupInfo(colInfoArr);        
        // Each group appends its columns to colArr in order. Only groups up to and including the
        // first one followed by a join (nextMaster -2) add colMap entries.
        for (int gIdx = 0; gIdx < grpInfoArr.size(); ++gIdx) { 
            colGrpInfo = grpInfoArr.get(gIdx);  
            count      = colGrpInfo.getColCount(); 
            master     = colGrpInfo.getMaster();  
            prevMaster = colGrpInfo.getPrevious(); 
            nextMaster = colGrpInfo.getNext();
            group      = colGrpInfo.getGroup();
            isBody     = colGrpInfo.isBody(); 
            if (tabFormat != null) {
                fmtColGroup = tabFormat.matchColGroup(master, prevMaster, nextMaster); 
                if (fmtColGroup == null) { 
                    fmtIncompl = true; 
                }
            }
            if (fmtColGroup != null) {
                cfCount = fmtColGroup.getColumnCount();
                isJoin = false; 
                // Source columns map onto format columns in order, and surplus source columns all
                // map to the column after the format's last. Example: mapCol 0, count 4 and
                // cfCount 2 give 0, 1, 2, 2, and mapCol moves to 2.
                if (!didJoin) { // set mapColumns  
                    mcIdx = 0;  
                    for (cIdx = 0; cIdx < count; ++cIdx) {
                        colMap.add(mapCol+mcIdx); 
                        if (mcIdx < cfCount)
                            ++mcIdx; 
                    }
                    mapCol += cfCount;   
                }
                // Only the last format column of a group that is followed by a join is marked
                // isJoin.
                for (cIdx = 0; cIdx < cfCount; ++cIdx) {
                    if (cIdx+1 == cfCount && nextMaster == -2) {
                        isJoin = true; 
                    }
                    fmtColumn = fmtColGroup.getColumn(cIdx);
                    TabObjCreaColumn creaColumn = new TabObjCreaColumn(); 
                    creaColumn.setContent(fmtColumn, isBody, isJoin, group, master);  
                    colArr.add(creaColumn);  
                    if (tabGenHelper.useObjGrids()) {
                        vGridArr.add(fmtColumn.getGridTag());
                    }
                }
                // The group's width becomes the format's column count, which addHeadRow then uses.
                grpInfoArr.get(gIdx).setColCount(cfCount);
            } else {
                // Without a format group, each source column becomes one output column shifted by
                // colAdd.
                for (cIdx = 0; cIdx < count; ++cIdx) {
                    if (!didJoin) {
                        colMap.add(colAdd + mapCol++); 
                    }           
                    TabObjColumnInfo columnInfo = colInfoArr.get(fIdx+cIdx);             
                    TabObjCreaColumn creaColumn = new TabObjCreaColumn(); 
                    creaColumn.setContent(columnInfo, tabGenHelper); 
                    // When colAdd is 1, the first column and its grid tag are added twice, and the
                    // extra copy serves as the head column.
                    if (colArr.isEmpty() && colAdd > 0)
                        colArr.add(creaColumn.clone()); 
                    colArr.add(creaColumn); 
                    if (tabGenHelper.useObjGrids()) {
                        if (vGridArr.isEmpty() && colAdd > 0)
                            vGridArr.add(columnInfo.getGridTag());
                        vGridArr.add(columnInfo.getGridTag());
                    }
                }
            }
            if (nextMaster == -2) didJoin = true; 
            fIdx += count;
        }
        // Without a format, colMap is padded so every matrix column, plus the head column, has an
        // entry.
        if (tabFormat == null) {
            while (colMap.size() < matrixData.getColCount() + colAdd) {
                colMap.add(colAdd + mapCol++); 
            }
        }
        // Extra entry for the position after the last column.
        colMap.add(colAdd+mapCol);  
        // With a format, the last vertical grid is replaced by the format's closing grid.
        if (tabGenHelper.useObjGrids() && tabFormat != null) {
            vGridArr.set(vGridArr.size()-1, tabFormat.getLastColGrid()); 
        }           
        // Each format head line becomes one head row at index rIdx, since no rows exist yet. Head
        // count plus one grid tags are appended in all.
        if (tabFormat != null) {            // use table-tab-format
            TableObjFormat.TabObjFmtLine fmtLine = null; 
            int rIdx; 
            for (rIdx = 0; rIdx < tabFormat.getHeadCount(); ++rIdx) {
                fmtLine = tabFormat.getHeadLineFormat(rIdx);
                TabObjCreaRow creaRow = new TabObjCreaRow(); 
                creaRow.setContent(null, fmtLine, TableDefs.TabLineQualifier.LQ_STANDARD, tabGenHelper); 
                rowArr.add(creaRow);                     
                if (addHeadRow(rIdx, fmtLine))
                    fmtIncompl = true;
                if (tabGenHelper.useObjGrids()) {
                    hGridArr.add(tabFormat.getHeadGridFormat(rIdx));
                }
            }
            if (tabGenHelper.useObjGrids()) {
                hGridArr.add(tabFormat.getHeadGridFormat(rIdx)); 
            }
        } else if (headMode != TableDefs.TableHeadMode.TABHEAD_NONE && !headCol && matrixRow != null) {
            // Plain head row: one cell per element for each of the neben copies, holding the
            // field's placeholder name, or its plain name for TABHEAD_TEXT.
            TabObjCreaRow creaRow = new TabObjCreaRow(); 
            creaRow.setContent(null, (TableObjFormat.TabObjFmtLine)null, TableDefs.TabLineQualifier.LQ_STANDARD, tabGenHelper); 
            rowArr.add(creaRow);     
            for (int nIdx = 0; nIdx < neben; ++nIdx) {
                for (cIdx = 0; cIdx < matrixRow.getEleCount(); ++cIdx) {
                    // Row 0 is this first row. Copy nIdx starts at column nIdx times the element
                    // count.
                    TabObjCreaCell creaCell = new TabObjCreaCell(0, nIdx * matrixRow.getEleCount() + cIdx);
                    creaCell.setDefaults(tabGenHelper); 
                    String fldName; 
                    if (headMode != TableDefs.TableHeadMode.TABHEAD_TEXT)
                         fldName = matrixRow.getRowEle(cIdx).getFieldNamePlh();    
                    else
                         fldName = matrixRow.getRowEle(cIdx).getFieldName(); 
                    creaCell.intervals.add(fldName); 
                    addCreaCell(creaCell);  
                }
            }
            if (tabGenHelper.useObjGrids())                    
                hGridArr.add(emptyStr); 
        }
        // Head rows come first, so the type row's output index is shifted by their number.
        typeRow = rowArr.size() + typeIdx; 
        return fmtIncompl;
    }

    /**
     * Adds one head-column cell at column 0 for each matrix row index, holding the name of the
     * row's first body element, or nothing if it has none. It runs last, after createHead reserved
     * the column through colAdd and createTab started fields at column 1.
     */
    private void createHeadCol() {
        TabObjCreaCell creaCell; 
        TabMatrixData.TabMatrixRow matrixRow = null; 
        IxTabGenHelper tabGenHelper = matrixData.getTabGenHelper(); 
        for (int rIdx = 0;  rIdx< matrixData.getRowCount(); ++rIdx) {
            matrixRow = matrixData.getRow(rIdx); 
            creaCell = new TabObjCreaCell(rIdx, 0); 
            creaCell.setDefaults(tabGenHelper); 
            creaCell.setField(colArr.get(0)); 
            for (int cIdx = 0; cIdx < matrixRow.getEleCount(); ++cIdx) {
                TabMatrixData.TabRowEle trEle = matrixRow.getRowEle(cIdx); 
                if (trEle.isBody()) {
                    String fldName; 
                    if (headMode != TableDefs.TableHeadMode.TABHEAD_TEXT)
                         fldName = matrixRow.getRowEle(cIdx).getFieldNamePlh();    
                    else
                         fldName = matrixRow.getRowEle(cIdx).getFieldName(); 
                    creaCell.intervals.add(fldName); 
                    break; 
                }
            }
            addCreaCell(creaCell);  
       }
    }

    /**
     * Appends one row per format foot line after all existing rows, plus foot count plus one grid
     * tags. Without a format, no foot rows are made.
     */
    private boolean createFoot() {
        boolean fmtIncompl = false; 
        if (tabFormat != null) { 
            int rowCount = rowArr.size(); 
            IxTabGenHelper tabGenHelper = matrixData.getTabGenHelper(); 
            TableObjFormat.TabObjFmtLine fmtLine = null; 
            int rIdx; 
            for (rIdx = 0; rIdx < tabFormat.getFootCount(); ++rIdx) {
                fmtLine = tabFormat.getFootLineFormat(rIdx);
                TabObjCreaRow creaRow = new TabObjCreaRow(); 
                creaRow.setContent(null, fmtLine, TableDefs.TabLineQualifier.LQ_STANDARD, tabGenHelper);
                rowArr.add(creaRow);                     
                if (addHeadRow(rowCount+rIdx, fmtLine))
                    fmtIncompl = true;
                if (tabGenHelper.useObjGrids()) {
                    hGridArr.add(tabFormat.getFootGridFormat(rIdx));
                }
            }
            if (tabGenHelper.useObjGrids()) {
                hGridArr.add(tabFormat.getFootGridFormat(rIdx));
            }
        }
        return fmtIncompl; 
    }

    /**
     * Turns the matrix rows into output rows after the head rows, setting a line qualifier and
     * grid tag per row. Runs of body rows are laid out side by side, with neben matrix rows
     * sharing one output row. Non-body rows are repeated in every copy, and extra rows are placed
     * once.
     */
    private boolean createTab() throws ComoException {
        boolean fmtIncompl = false; 
        boolean joinEnd, joinSpl = false, prevBody; 
        int rowIdx = rowArr.size(); 
        AtomicInteger column = new AtomicInteger(); 
        int idx, eIdx, joinLines = 1, joinDist = 0, bodyCount = 0, rowType, prevType, bCount; 
        int rIdx, typeIdx; 
        TabObjCreaRow creaRow; 
        TabMatrixData.TabMatrixRow matrixRow; 
        TableObjFormat.TabObjFmtLine fmtLine = null; 
        IxTabGenHelper tabGenHelper = matrixData.getTabGenHelper(); 
        TableDefs.TabLineQualifier lineQuali; 
        
        // With the 65536 flag, consecutive body rows go next to each other (joinLines 1). Without
        // it, a run is split into neben blocks read top to bottom.
        if (this.wrapJoin > 65535) {
            joinSpl = true; 
        }
        bCount = 0; prevType = -1; 
        joinEnd = false; 
        fmtLine = null; prevBody = false;             
        typeIdx = findTypeRow(); 
        if (typeIdx < 0) throw new ComoException("No type row in table found", ErrorType.TAB_NOTCREATE);       
        for (rIdx = 0; rIdx < matrixData.getRowCount(); ++rIdx, ++rowIdx) {
            matrixRow = matrixData.getRow(rIdx); 
            rowType = matrixRow.getRowType(); 
            if (tabFormat != null) {
                fmtLine = tabFormat.findLineFmt(rowType);
                if (fmtLine == null) {
                    fmtIncompl = true;
                }
            }                       
            boolean isBody = matrixRow.isBody(); 
            // The first and last matrix rows get their own qualifiers. Within a run of body rows
            // of one type, every even count from the run start uses LQ_SECONDARY, so run rows 1 to
            // 5 get standard, standard, secondary, standard, secondary.
            if (rIdx == 0) lineQuali = TableDefs.TabLineQualifier.LQ_FIRST; 
            else if (rIdx == matrixData.getRowCount()-1) lineQuali = TableDefs.TabLineQualifier.LQ_LAST; 
            else lineQuali = TableDefs.TabLineQualifier.LQ_STANDARD; 
            if (isBody && rowType == prevType) {
                ++bCount; 
                if ((bCount & 0x01) == 0) {
                    if (lineQuali == TableDefs.TabLineQualifier.LQ_STANDARD) {
                        lineQuali = TableDefs.TabLineQualifier.LQ_SECONDARY;
                    } 
                }    
            } else {
                bCount = 0;
            }                    
            creaRow = new TabObjCreaRow(); 
            creaRow.setContent(matrixRow, fmtLine, lineQuali, tabGenHelper); 
            rowArr.add(creaRow); 
            // Horizontal grids between rows come only from the format, and the first row gets none
            // here.
            if (rIdx > 0 && tabFormat != null && tabGenHelper.useObjGrids()) { 
                addHorGrid(prevType, rowType); 
            }                            
            // Each output row starts placing fields at colAdd.
            column.set(colAdd);  
            if (isBody) { 
                // At the start of a body run, bodyCount counts its rows and joinLines is the rows
                // per block rounded up. joinDist is the run end, and bodyCount is then reused as
                // the number of output rows left. Example: 7 body rows from rIdx 2 with neben 3
                // give joinLines 3 and joinDist 9.
                if (!prevBody) {
                    bodyCount = 0; 
                    while (rIdx + bodyCount < matrixData.getRowCount() && matrixData.getRow(rIdx + bodyCount).isBody()) {
                        ++bodyCount;
                    }
                    joinLines = bodyCount / neben; 
                    if ((bodyCount % neben) != 0) ++joinLines; // fill line is generated 
                    joinDist  = bodyCount + rIdx; 
                    bodyCount = joinLines; 
                    if (joinSpl) { // split at line end 
                        joinLines = 1; 
                    }
                }                                                          
                // Copy idx takes matrix row rIdx + idx*joinLines. Neither the last copy nor one
                // whose next block would pass the run end is joined onward. In the example, the
                // output rows take matrix rows 2, 5, 8, then 3, 6, then 4, 7.
                for (idx = 0; idx < neben; ++idx) {
                    eIdx = rIdx + idx * joinLines; 
                    if (eIdx >= joinDist)break; // reached fill line end  
                    matrixRow = matrixData.getRow(eIdx); 
                    joinEnd = isJoinEnd(idx);                 
                    if (eIdx + joinLines >= joinDist) { 
                        joinEnd = false; 
                    }
                    if (addFields(rowIdx, matrixRow, fmtLine, lineQuali, joinEnd, column)) {
                        fmtIncompl = true;
                    }
                }
                // After the last output row of the run, rIdx jumps to the run's end; with joinSpl
                // it skips the rows just placed.
                if (--bodyCount == 0) {
                    rIdx = joinDist-1; 
                } else {
                    if (joinSpl) {
                        rIdx += neben-1; // next treated with ++rIdx 
                    }
                }
            } else if (matrixRow.isExtra()) {
                // An extra row is placed once, with no join to a following copy.
                if (addFields(rowIdx, matrixRow, fmtLine, lineQuali, false, column)) {
                    fmtIncompl = true;
                }
            } else {                                        // non-body 
                // A non-body row is repeated in each copy, all copies using the same matrix row.
                for (idx = 0; idx < neben; ++idx) {
                    joinEnd = isJoinEnd(idx);      
                    if (addFields(rowIdx, matrixRow, fmtLine, lineQuali, joinEnd, column)) { 
                        fmtIncompl = true;
                    }
                }
            }
            prevBody = isBody; 
            prevType = rowType; 
        }
        return fmtIncompl; 
    }

    // ##################################################################################

    public void clear() {
        // Resets every field to its start value, with headMode set to TABHEAD_NONE. create calls
        // this first, so nothing carries over from an earlier table.
        neben = 1;
        wrapJoin = 1;
        matrixData = null;
        tabFormat = null; 
        headMode = TableDefs.TableHeadMode.TABHEAD_NONE;
        colAdd = 0;
        typeRow = -1;    
        tableTag = emptyStr; 
        colMap.clear(); 
        colArr.clear(); 
        rowArr.clear(); 
        hGridArr.clear(); 
        vGridArr.clear(); 
        cellArr.clear(); 
        grpInfoArr.clear(); 
    }

    /**
     * True when at least one row exists.
     */
    public boolean isValid() { return (rowArr.size() > 0); } 

    public int getWrapJoin() { return wrapJoin; }
    public int getNeben() { return neben; }
    public int getRowCount() { return rowArr.size(); }

    /**
     * Counts the leading rows that are neither body nor extra: format head rows, the plain head
     * row, and any non-body matrix rows before the first body row.
     */
    public int getHeadRows() { 
        int rowIdx; 
        for (rowIdx = 0; rowIdx < rowArr.size()
                && !rowArr.get(rowIdx).isBody() 
                && !rowArr.get(rowIdx).isExtra();
             ++rowIdx){;} 
        return rowIdx;
    }
    /**
     * Counts the trailing rows that are neither body nor extra. Example: rows H, B, B, F, F stop
     * at index 3 and give 5-3 = 2. If no row is body or extra, the scan reaches 0 and the result
     * is 0.
     */
    public int getFootRows() { 
        int rowIdx; 
        for (rowIdx = rowArr.size(); rowIdx > 0 
                            && !rowArr.get(rowIdx-1).isBody()
                            && !rowArr.get(rowIdx-1).isExtra();
                 --rowIdx) {;} 
        if (rowIdx > 0)     
            rowIdx = rowArr.size() - rowIdx;     
        return rowIdx; 
    } 
    public int getColCount() { return colArr.size(); }
    public String getTableTag() { return tableTag; }
    public int  getTypeRow() { return typeRow; }

    /**
     * True as soon as any cell stored under the row key holds a field.
     */
    public boolean hasPlaceholders(int rowIdx) {
        Iterator<TabObjCreaCell> cellIter = cellArr.getKeyIterator(rowIdx);
        while (cellIter.hasNext()) {
            TabObjCreaCell creaCell = cellIter.next();
            if (creaCell.getFieldCount() != 0) { 
                return true; 
            }
        }
        return false; 
    }

    /**
     * fldIdx is a field index across the whole row. Cells are walked left to right, subtracting
     * each cell's field count until the owning cell is found. Example: counts 2 and 3 with fldIdx
     * 3 check field 1 of the second cell.
     */
    public  boolean isPlhEqivalent(int rowIdx, int fldIdx, IPlaceholderMark plhMark) {
        for (int colIdx = 0; colIdx < getColCount(); ++colIdx) {
            TabObjCreaCell creaCell = getCell(rowIdx, colIdx); 
            if (creaCell != null) {
                if (creaCell.getFieldCount() > fldIdx) {
                    return creaCell.isPlhEquivalent(fldIdx, plhMark); 
                }
                fldIdx = fldIdx - creaCell.getFieldCount(); 
            }
        }
        return false; 
    }

    /**
     * Returns the row's placeholder marks in column order, and in field order within a cell;
     * reference cells add none.
     */
    public List<IPlaceholderMark> getPlhList(int rowIdx) {
        List<IPlaceholderMark> plhList = new ArrayList<IPlaceholderMark>(); 
        for (int colIdx = 0; colIdx < getColCount(); ++colIdx) {
            TabObjCreaCell creaCell = getCell(rowIdx, colIdx); 
            if (creaCell != null) {
                for (int fldIdx = 0; fldIdx < creaCell.getFieldCount(); ++fldIdx) {
                    plhList.add(creaCell.getPlhMark(fldIdx)); 
                }
            }
        }
        return plhList; 
    }

    /**
     * Scores 100 for each exact mark and 1 for each mark matching only an alternative. Any
     * mismatch, or a different mark count, gives 0. Example: three marks, two exact and one
     * alternative, score 201.
     */
    public int matchPlhList(int rowIdx, List<IPlaceholderMark> plhList) {
        int match = 0;
        boolean misMatch = false; 
        int markIdx = 0; 
        for (int colIdx = 0; !misMatch && colIdx < getColCount(); ++colIdx) {
            TabObjCreaCell creaCell = getCell(rowIdx, colIdx); 
            if (creaCell != null) {
                for (int fldIdx = 0; fldIdx < creaCell.getFieldCount(); ++fldIdx) { 
                    if (markIdx >= plhList.size()) {
                        misMatch = true; 
                        break; 
                    }
                    IPlaceholderMark refMark = plhList.get(markIdx++); 
                    IPlaceholderMark creaMark = creaCell.getPlhMark(fldIdx); 
                    if (refMark.equals(creaMark)) {
                        match += 100;
                    } else if (creaCell.isPlhEquivalent(fldIdx, refMark)) {
                        match++;
                    } else {
                        misMatch = true; 
                        break;
                    }
                }
            }
        }
        if (markIdx < plhList.size()) 
            misMatch = true; 
        if (misMatch)
            match = 0; 
        return match;            
    }

    /**
     * Only body rows can be extra lines: either the row itself is extra or one of its cells came
     * from an extra element.
     */
    public boolean isExtraLine(int rowIdx) {
        if (rowArr.get(rowIdx).isBody()) {
            if (rowArr.get(rowIdx).isExtra()) 
                return true; 
            Iterator<TabObjCreaCell> cellIter = cellArr.getKeyIterator(rowIdx); 
            while (cellIter.hasNext()) {
                TabObjCreaCell creaCell = cellIter.next(); 
                if (creaCell.isExtra()) 
                    return true; 
            }
        }
        return false; 
    }

    /**
     * Counts runs of equal group values among the row's anchor cells, and -9999 ensures the first
     * anchor starts a run. Example: groups 0, 0, 1, 0 give 3.
     */
    public int  getGroupCount(int rowIdx) {
        int count = 0;  
        int group = -9999; 
        for (int colIdx = 0; colIdx < getColCount(); ++colIdx) {
            TabObjCreaCell creaCell = getCell(rowIdx, colIdx); 
            if (creaCell != null && !creaCell.isReference()) {
                if (creaCell.getGroup() != group) {
                    group = creaCell.getGroup(); 
                    ++count;
                }
            }
        }
        return count; 
    }

    /**
     * The highest group count over all rows, or 0 without rows.
     */
    public int  getMaxGroupCount() {
        int maxCount = 0; 
        for (int rowIdx = 0; rowIdx < getRowCount(); ++rowIdx) {
            int count = getGroupCount(rowIdx); 
            if (count > maxCount) {
                maxCount = count;
            }
        }
        return maxCount; 
    }

    public TabObjCreaRow getRow(int rowIdx) { return rowArr.get(rowIdx); }
    public TabObjCreaColumn getColumn(int colIdx) { return colArr.get(colIdx); }
    /**
     * Valid indices run from 0 to the row count, one more than there are rows; unfilled entries
     * give an empty string.
     */
    public String getHorGridTag(int idx) { 
        if (idx < 0 || idx > rowArr.size()) throw new IllegalArgumentException("not a valid horizontal grid index");
        String gridTag = emptyStr; 
        if (idx < hGridArr.size()) {
            gridTag = hGridArr.get(idx); 
        }
        return gridTag; 
    }

    /**
     * Valid indices run from 0 to the column count; unfilled entries give an empty string.
     */
    public String getVerGridTag(int idx) { 
        if (idx < 0 || idx > colArr.size()) throw new IllegalArgumentException("not a valid vertical grid index");
        String gridTag = emptyStr; 
        if (idx < vGridArr.size()) {
            gridTag = vGridArr.get(idx); 
        }
        return gridTag; 
    }

    /**
     * Builds the whole model; a format's wrap value replaces wrapJoinParam. Throws ComoException
     * with TAB_FMTINCOMPLETE when the format did not fit, but only after every step has run, so
     * the model stays filled.
     */
    public void create(TabMatrixData matrixDataParam, TableObjFormat tabFormatParam, 
            int wrapJoinParam, TableDefs.TableHeadMode headModeParam, boolean headCol) throws ComoException {
        int nebenVar; 
        boolean fmtIncompl = false;
        if (matrixDataParam == null) throw new IllegalArgumentException("matrixData must not be null"); 
        clear();                                                     
        matrixData = matrixDataParam;
        tabFormat  = tabFormatParam; 
        headMode   = headModeParam;
        if (tabFormatParam != null)     //  overwrite, if format
            wrapJoinParam = tabFormatParam.getWrapJoin(); 
        this.wrapJoin = wrapJoinParam; 
        nebenVar = wrapJoinParam; 
        // A negative value wraps the given matrix data itself by its absolute value when that is
        // below getHorCount(), and keeps neben at 1.
        if (wrapJoinParam < 0) {        
            nebenVar = -nebenVar;
            if (nebenVar < matrixDataParam.getHorCount()) {
                matrixDataParam.wrap(nebenVar); 
            }
            nebenVar = 1; 
        } else { 
            // The 65536 flag is stripped here, and createTab reads it again from wrapJoin. A value
            // of 0, or one above the body row count, puts all body rows side by side; with no body
            // rows neben is 1. Example: 65539 gives neben 3 with joinSpl.
            if (nebenVar > 65535) {    
                nebenVar -= 65536; 
            }
            if (nebenVar > matrixDataParam.getBodyCount() || nebenVar == 0) {    
                nebenVar = matrixDataParam.getBodyCount();
            }
            if (nebenVar == 0) nebenVar = 1; 
        } 
        this.neben = nebenVar; 
        // The order matters: createHead fills colArr, colMap and grpInfoArr for createTab,
        // createFoot appends after the body rows, and createHeadCol needs column 0 left free
        // through colAdd.
        if (createHead(headCol))
            fmtIncompl = true; 
        if (createTab())
            fmtIncompl = true; 
        if (createFoot())
            fmtIncompl = true; 
        if (colAdd > 0)
            createHeadCol(); 
        if (fmtIncompl)
            throw new ComoException("Incomplete table format", ErrorType.TAB_FMTINCOMPLETE); 
    }

    /**
     * Rendering is left to the helper, which reads this model. matrixData is only set by create,
     * so create must run first.
     */
    public String getTable() throws ComoException {
        IxTabGenHelper tabGenHelper = matrixData.getTabGenHelper(); 
        return tabGenHelper.buildObjTable(this);
    }
}
