/*
 * Declares the contract for a table object: a grid of cells addressed by column and row, with
 * column widths, row heights, a content type per cell, text stories and picture keys, merged
 * cells, row and column insertion, deletion and moves, and a visitor hook over marks. Almost every
 * member declares ComoException. The delta code in this document reads cells only through
 * getColCount, getRowCount, getContentType, getText and getPictKey.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAbstractStorageData;
import com.drasalor.lago.lfc.blob.table.CellContentType;
import com.drasalor.lago.lfc.blob.table.CellDesc;
import com.drasalor.lago.model.datasets.BldKeyObj;

public interface IxTabObj extends IxContent {

   public static final double DEFAULT = 0;

   public void clear() throws ComoException;

   public boolean isEmpty() throws ComoException;

   public double getWidth() throws ComoException;

   public double getHeight() throws ComoException;

   public double getColWidth(int col) throws ComoException;

   public void setColWidth(int col, double w) throws ComoException;

   public double getRowHeight(int row) throws ComoException;

   public void setRowHeight(int row, double h) throws ComoException;

   /**
    * Takes the column and row counts first, then the overall width and height as doubles.
    */
   public void create(int cols, int rows, double width, double height) throws ComoException;

   public int getRowCount() throws ComoException;

   public void deleteRow(int row) throws ComoException;

   public void addRow(int row, double height) throws ComoException;

   public int getColCount() throws ComoException;

   public void deleteCol(int col) throws ComoException;

   public void addCol(int col, double width) throws ComoException;

   public CellContentType getContentType(int col, int row) throws ComoException;

   public IxStory getText(int col, int row) throws ComoException;

   public void setText(int col, int row, IxStory story) throws ComoException;

   public boolean isVisible(int col, int row) throws ComoException;

   public IntArray getCombinedCols(int col) throws ComoException;

   public IntArray getCombinedRows(int row) throws ComoException;

   public CellDesc getCombined(int col, int row) throws ComoException;

   /**
    * Boolean check that takes the same two corner cells as combine, while split takes a single
    * cell.
    */
   public boolean mayCombine(int col0, int row0, int col1, int row1) throws ComoException;

   public void combine(int col0, int row0, int col1, int row1) throws ComoException;

   public void split(int col, int row) throws ComoException;

   /**
    * Unlike the other members, getSlug declares no ComoException and reports through its boolean
    * result, while setSlug may throw.
    */
   public boolean getSlug(IxAbstractStorageData sd);

   public void setSlug(IxAbstractStorageData sd) throws ComoException;

   /**
    * Each move method has a boolean may-check with the same arguments, and the moves themselves
    * return an int.
    */
   public boolean mayMoveCols(int col0, int col1) throws ComoException;

   public int moveCols(int col0, int col1) throws ComoException;

   public boolean mayMoveRows(int row0, int row1) throws ComoException;

   public int moveRows(int row0, int row1) throws ComoException;

   public BldKeyObj getPictKey(int col, int row) throws ComoException;

   public void setPictKey(int col, int row, BldKeyObj bld) throws ComoException;

   /**
    * The Class argument repeats the type parameter T at run time for the typed MarkVisitor, and
    * the result is an int.
    */
   public <T extends IxMarkData> int accept(IxVisitors.MarkVisitor<T> visitor, Class<T> type) throws ComoException;


}
