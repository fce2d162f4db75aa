/*
 * Compares two tables cell by cell and records where they differ, split into content-type changes,
 * picture key changes, text changes and placeholder mark changes, each as a list of column/row
 * points. The static getInstance helpers pick the tables, either directly or from layout objects
 * whose single table sits at layout level or inside their only story. The analyze method then
 * fills the lists, always starting from reset. The differing marks themselves are kept per cell in
 * two maps, one per side. Cell differences are collected only when both tables have the same
 * column and row counts.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.blob.table.CellContentType;
import com.drasalor.lago.model.datasets.BldKeyObj;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class IxTabObjDelta {

   /**
    * Set to -1 by reset, by a null table, or when the two tables disagree in that dimension; -1
    * also leaves the cell loop in analyze empty.
    */
   private int colCount, rowCount;
   private List<Point> typeDiff;
   private List<Point> assetDiff;
   private List<Point> textDiff;
   private List<Point> markDiff;
   /**
    * Marks from the first table (mark1Diff) and the second table (mark2Diff) that failed to match,
    * keyed by cell point.
    */
   private ListMap<Point, IxMarkData> mark1Diff;
   private ListMap<Point, IxMarkData> mark2Diff;


   /**
    * Returns a table only when the object has exactly one story and that story holds exactly one
    * table; a second story, a story with zero or several tables, or an object with no stories
    * yields null.
    */
   public static IxTabObj getSingleStoryTable (IxLayObj object) throws ComoException {

      IxTabObj result = null;

      for (int textIndex = 0; textIndex < object.getTextCount(); textIndex++) {

         IxStory story = object.getText(textIndex);

         if ((story.getTableCount() == 1) && (result == null))
            result = story.getTable(0);
         else
         {
            result = null;
            break;
         }

      }

      return result;

   }

   /**
    * Example: with stories holding 2 and 3 tables and index 3, the first story is skipped (count
    * becomes 2) and table 1 of the second story is replaced. If index is past all tables, nothing
    * is written.
    */
   public static void setStoryTable (IxLayObj object, int index, IxTabObj table) throws ComoException {

      int count = 0;

      for (int textIndex = 0; textIndex < object.getTextCount(); textIndex++) {

         IxStory story = object.getText(textIndex);

         // index counts tables across all stories
         if (index - count < story.getTableCount()) {

            story.setTable(index - count, table);

            // The modified story is set back on the object at the same text index.
            object.setText(textIndex, story);

            break;

         }

         count += story.getTableCount();

      }

   }

   public static IxTabObjDelta getInstance (IxLayObj l1, IxLayObj l2) throws ComoException {

      IxTabObj t1 = null, t2 = null;

      // Only the first layout's table count is tested to decide the story fallback.
      if ((l1.getTableCount() == l2.getTableCount()) && (l1.getTableCount() == 1)) {

         t1 = l1.getTable(0);
         t2 = l2.getTable(0);

      } else if (l1.getTableCount() == 0 && l1.getTextCount() != 0 && l2.getTextCount() != 0){

         t1 = getSingleStoryTable(l1);
         t2 = getSingleStoryTable(l2);

      }

      // An empty delta here has the same state that analyze leaves when either table is null.
      if ( (t1 == null) && (t2 == null) )

         return new IxTabObjDelta();

      else

         return new IxTabObjDelta(t1, t2);

   }

   public static IxTabObjDelta getInstance (IxTabObj t1, IxTabObj t2) throws ComoException {

      return new IxTabObjDelta(t1, t2);

   }

   public IxTabObjDelta () {

      reset();

   }

   protected IxTabObjDelta (IxTabObj t1, IxTabObj t2) throws ComoException {

      analyze(t1, t2);

   }

   public void reset () {

      colCount = -1;
      rowCount = -1;

      typeDiff = new ArrayList<Point>();
      assetDiff = new ArrayList<Point>();
      textDiff = new ArrayList<Point>();
      markDiff = new ArrayList<Point>();

      mark1Diff = new ListMap<Point, IxMarkData>();
      mark2Diff = new ListMap<Point, IxMarkData>();

   }

   public void analyze (IxTabObj t1, IxTabObj t2) throws ComoException {

      reset();

      // With a null side, every list stays empty and both counts stay -1.
      if ( (t1 == null) || (t2 == null) )

         return;

      colCount = t1.getColCount();
      if (colCount != t2.getColCount())

         colCount = -1;

      rowCount = t1.getRowCount();
      if (rowCount != t2.getRowCount())

         rowCount = -1;

      for (int colIdx = 0; colIdx < colCount; colIdx++)

         for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {

            CellContentType type = t1.getContentType(colIdx, rowIdx);

            // Cells whose types differ go to typeDiff, and their content is not compared.
            if (type.equals(t2.getContentType(colIdx, rowIdx))) {

               switch (type) {

                  case GRAPHIC:
                     BldKeyObj b1 = t1.getPictKey(colIdx, rowIdx);
                     BldKeyObj b2 = t2.getPictKey(colIdx, rowIdx);

                     boolean bD = false;

                     // Two null keys count as equal, while a null on one side only counts as a
                     // difference.
                     if (b1 == null)
                        bD = (b2 != null);
                     else
                        bD = !b1.equals(b2);

                     if (bD)

                        assetDiff.add(new Point(colIdx, rowIdx));

                     break;

                  case TEXT:
                     IxStory s1 = t1.getText(colIdx, rowIdx);
                     IxStory s2 = t2.getText(colIdx, rowIdx);

                     boolean mD = false, tD = false;

                     if ((s1 != null) && (s2 != null)) {

                        // idx1 and idx2 are the positions in each story's text where the next
                        // segment starts; they move past each matched or unmatched mark.
                        int idx1 = 0, idx2 = 0;

                        for (;;) {

                           // Looks up a placeholder mark from the current position in each story.
                           IxMarkData m1 = s1.find(idx1, MarkTypeEnum.PLHMARK);
                           IxMarkData m2 = s2.find(idx2, MarkTypeEnum.PLHMARK);

                           if ( (m1 == null) && (m2 == null) ) {

                              // The text after the last mark, or the whole text if there is no
                              // mark, is compared as well.
                              String rest1 = substring(s1.getText(), idx1, s1.getText().length());
                              String rest2 = substring(s2.getText(), idx2, s2.getText().length());

                              // A rest that cannot be cut (null) is not counted as a text
                              // difference.
                              if ( (rest1 != null) && (rest2 != null) && !rest1.equals(rest2) )

                                 tD = true;

                              break;

                           }

                           // Mark mismatch means m1 is absent while m2 is present, or the two are
                           // unequal; whichever side exists is stored for that cell.
                           if ( (m1 == null)||

                                 !m1.equals(m2) ) {

                              mD = true;

                              Point p = new Point(colIdx, rowIdx);

                              if (m1 != null)

                                 mark1Diff.add(p, m1);

                              if (m2 != null)

                                 mark2Diff.add(p, m2);

                           } else {

                              // m1.equals(m2)

                              String txt1 = substring(s1.getText(), idx1, m1.getStartPosition());
                              String txt2 = substring(s2.getText(), idx2, m2.getStartPosition());

                              // Segment bounds out of range end the walk for this cell without
                              // flagging text.
                              if ( (txt1 == null) ||
                                   (txt2 == null) )
                                 break;

                              if (!txt1.equals(txt2))

                                 tD = true;

                           }

                           // Once both flags are set, nothing more can be learned for this cell.
                           if (mD && tD)

                              break;

                           int eIdx1 = idx1, eIdx2 = idx2;

                           if (m1 != null) {

                              // Example: a mark starting at 5 with length 3 moves the position to
                              // 8.
                              idx1 = m1.getStartPosition() + m1.getLength();

                           }

                           if (m2 != null) {

                              idx2 = m2.getStartPosition() + m2.getLength();

                           }

                           // If neither position moved, as with zero-length marks at the current
                           // position, the loop stops instead of finding the same marks again.
                           if ((eIdx1 == idx1) && (eIdx2 == idx2))

                              break;

                        }

                     } else if ((s1 != null) || (s2 != null)) {

                        // Exactly one side has no story, which counts as a text difference.
                        tD = true;

                     }

                     if (mD)

                        markDiff.add(new Point(colIdx, rowIdx));

                     if (tD)

                        textDiff.add(new Point(colIdx, rowIdx));

                     break;

                  default:

                     break;

               }

            } else {

               typeDiff.add(new Point(colIdx, rowIdx));

            }

         }

   }

   /**
    * Returns null instead of throwing when the bounds are negative, reversed or past the string
    * end, and callers treat null as no comparable text.
    */
   private String substring (String str, int beginIndex, int endIndex) {

      if (beginIndex < 0)

         return null;

      if (endIndex < 0)

         return null;

      if (endIndex < beginIndex)

         return null;

      if (endIndex > str.length())

         return null;

      return str.substring(beginIndex,endIndex);

   }

   public int getColCount() {

      return colCount;

   }

   public int getRowCount() {

      return rowCount;

   }

   /**
    * These getters return the live lists, which the next reset or analyze replaces.
    */
   public List<Point> getTypeDiff() {

      return typeDiff;

   }

   public List<Point> getAssetDiff() {

      return assetDiff;

   }

   public List<Point> getTextDiff() {

      return textDiff;

   }

   public List<Point> getMarkDiff() {

      return markDiff;

   }

   public List<IxMarkData> getMark1 (Point p) {

      return mark1Diff.get(p);

   }

   public List<IxMarkData> getMark2 (Point p) {

      return mark2Diff.get(p);

   }

}
