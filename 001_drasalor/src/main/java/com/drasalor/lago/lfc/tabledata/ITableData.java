/*
 * Declares access to a table of selected data, indexed by row and column: row counts, selection
 * arrays and keys, per-column flags, field and list texts with an optional mark, grouping, sorting
 * and placeholder marks. Most methods take a row index, a column index or an IntArray of rows, and
 * the setters supply criteria and used fields before reading.
 */
package com.drasalor.lago.lfc.tabledata;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.LBArray;
import com.drasalor.lago.lfc.blob.IxTabGenHelper;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;

import java.util.List;

public interface ITableData {
	short getID();
	IxTabGenHelper getTabGenHelper();

    int rowCount();

    /**
     * The getSel methods read selection data by row, some also by column or data set name, and may
     * throw ComoException.
     */
    LBArray getSelArr(int row);

    LBArray getSelGroups(int row) throws ComoException;

    int getSelKey(int row, String dataSetName)  throws ComoException;

    String getSelString(int row, int col) throws ComoException;

    IntArray getSelRows(int row, int col) throws ComoException;

    LBArray getColArr() throws ComoException;

    /**
     * Per-column flags, each taking a column index.
     */
    boolean mayPrint(int col);

    boolean hasHead(int col);

    boolean isStatic(int col);

    boolean mayList(int col);

    boolean maySummarize(int col);

    boolean isCriterion(int col);

    boolean maySort(int col);

    /**
     * Takes a selection and a gen value; getGroup below narrows this to the group of one root.
     */
    IntArray getGroups(IntArray sel, int gen);
    
    /**
     * Return all selection row numbers of one group
     */
    IntArray getGroup(IntArray sel, int gen, int root);

    String getFieldText(int row, int col, boolean mark);

    String getListHead(int col);

    String getListTail(int col);

    String getListSep(int col);

    String getEmptyString(int col);

    String getField(int row, int col, boolean mark);

    String getFieldName(int col);

    String getFieldNamePlh(int col, int plhId);

    /**
     * These list methods combine the fields of several rows in one column.
     */
    String getListText(IntArray rows, int col);

    String getList(IntArray rows, int col);

    String[] getListEle(IntArray rows, int col);

    void setCritArr(IntArray crit);

    void setUsedFields(IntArray swHilf);

    void oderBy(IntArray sel, int direction);

    IPlaceholderMark getPlhMark(int row, int col);

    int getFieldId(IPlaceholderMark plhMark);

	void addPlhList(IntArray rows, int col, List<IPlaceholderMark> plhList);
}
