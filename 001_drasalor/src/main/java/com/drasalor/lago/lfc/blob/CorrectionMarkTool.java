package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.blob.story.mark.ICorrectionMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

/**
 * Tool to manage correction marks and their positions inside a story.
 *
 */
public class CorrectionMarkTool
{

   /**
    * This is a static utility class, so it has no instances.
    */
   private CorrectionMarkTool()
   {
      // nop
   }

   /**
    *
    * Finds a correction mark within aStory, it searches the whole layout including embedded stories (e.g., table cells). Method is equals to
    * {@link CorrectionMarkTool#findCorrectionMark(KorKeyObj, TreeNode)} except that it initializes the node tree with <b>aStory</b>.
    *
    * @param aCorrectionKey the key of the correction to find
    * @param aStory the layout that contains the mark
    * @return the tree node of the found correction mark, otherwise null.
    * @throws ComoException if any errors occurs
    */
   @SuppressWarnings("squid:S1168")
   public static TreeNode<ICorrectionMark> findCorrectionMark(final KorKeyObj aCorrectionKey, final IxLayObj aStory) throws ComoException
   {
      // The root node has no parent, and its saveChanges does nothing, so a save passed up from a
      // leaf stops here.
      final TreeNode<IxLayObj> root = new TreeNode<IxLayObj>(null, aStory)
      {

         @Override
         public void saveChanges() throws ComoException
         {
            // nop
         }

      };
      return findCorrectionMark(aCorrectionKey, root);
   }

   /**
    * Method to FIND the Story which contains a correction. Non recursive. Special solution for getting context info.
    *
    * @param correctionKey key of correction
    * @param layout iLayObj to search in
    * @return IxStory if found, else null.
    */
   public static IxStory findCorrectionMarkStory(KorKeyObj correctionKey, IxLayObj layout)
   {
      try
      {
         // Plain texts are searched before tables, so a mark in a plain text wins over one in a
         // table cell. Only one level is searched; nested layouts and cells inside cells are not
         // visited.
         IxStory story = findCorrectionMarkInLayout(correctionKey, layout);
         if (story != null)
         {
            return story;
         }

         story = findCorrectionMarkInTables(correctionKey, layout);
         return story;

      }
      catch (final ComoException e)
      {
         // Errors are logged and returned as null, so callers cannot tell a failure from "not
         // found".
         Logger.APPLICATION.error(e.getLocalizedMessage(), e);
         return null;
      }
   }

   /**
    * Method searches the non-table texts of a layout for specific correction. Method ends with first found correction (not recursive).
    *
    * @param correctionKey key of correction
    * @param layout layout to search in
    * @return IxStory with correction, else null.
    * @throws ComoException propagated.
    */
   private static IxStory findCorrectionMarkInLayout(KorKeyObj correctionKey, IxLayObj layout) throws ComoException
   {
      for (int i = 0; i < layout.getTextCount(); i++)
      {
         if (!layout.isTableText(i))
         {
            IxStory story = layout.getText(i);
            if (getCorrectionMark(correctionKey, story) != null)
            {
               return story;
            }
         }
      }
      return null;
   }

   /**
    * Method searches layout for specific correction in its tables.
    *
    * @param correctionKey key of correction
    * @param layout layout with table
    * @return IxStory with correction, else null.
    * @throws ComoException propagated.
    */
   private static IxStory findCorrectionMarkInTables(KorKeyObj correctionKey, IxLayObj layout) throws ComoException
   {

      for (int i = 0; i < layout.getTableCount(); i++)
      {
         final IxTabObj table = layout.getTable(i);

         IxStory story = findCorrectionMarkInTable(correctionKey, table);
         if (story != null)
         {
            return story;
         }
      }
      return null;
   }

   private static IxStory findCorrectionMarkInTable(KorKeyObj correctionKey, IxTabObj table) throws ComoException
   {
      // The table is scanned column by column, and the first cell holding the mark is returned.
      for (int colIdx = 0; colIdx < table.getColCount(); colIdx++)
      {
         for (int rowIdx = 0; rowIdx < table.getRowCount(); rowIdx++)
         {
            IxStory story = table.getText(colIdx, rowIdx);
            if (getCorrectionMark(correctionKey, story) != null)
            {
               return story;
            }
         }
      }
      return null;
   }

   /**
    *
    * Finds a correction mark within aStory, it searches the whole story including embedded stories (e.g., table cells)
    *
    * @param aCorrectionKey the key of the correction to find
    * @param aStory the tree node of the story to search in
    * @return the tree node of the found correction mark, otherwise null.
    * @throws ComoException if any errors occurs
    */
   private static TreeNode<ICorrectionMark> findCorrectionMarkInStory(final KorKeyObj aCorrectionKey, final TreeNode<IxStory> aStory) throws ComoException
   {
      SafeGuard.notNull(aCorrectionKey);
      SafeGuard.notNull(aStory);

      IxStory parentStory = aStory.getData();
      // The story's own marks are checked before its tables and layouts, so a match at a shallower
      // level wins over a nested one.
      ICorrectionMark mark = getCorrectionMark(aCorrectionKey, parentStory);
      if (mark != null)
      {
         // The leaf has no data of its own to write back. Its save goes to the story node, which
         // writes the story into its container and passes the save on up to the root.
         return new TreeNode<ICorrectionMark>(aStory, mark)
         {
            @Override
            public void saveChanges() throws ComoException
            {
               getParent().saveChanges();
            }
         };
      }

      for (int tableIdx = 0; tableIdx < parentStory.getTableCount(); tableIdx++)
      {
         // Loop indexes are copied into final locals so that the anonymous saveChanges can capture
         // them.
         final int tableIndex = tableIdx;

         final IxTabObj table = parentStory.getTable(tableIdx);
         TreeNode<IxTabObj> tableNode = new TreeNode<IxTabObj>(aStory, table)
         {
            @Override
            public void saveChanges() throws ComoException
            {
               IxTabObj table = getData();
               // The table is written back into the story at its original index before the save
               // goes on up, so the change reaches the enclosing container.
               parentStory.setTable(tableIndex, table);
               getParent().saveChanges();
            }
         };

         for (int colIdx = 0; colIdx < table.getColCount(); colIdx++)
         {
            for (int rowIdx = 0; rowIdx < table.getRowCount(); rowIdx++)
            {
               final IxStory childStory = table.getText(colIdx, rowIdx);

               final int columnIndex = colIdx;
               final int rowIndex = rowIdx;
               // Cell nodes hang under the table node. A save writes the cell into the table, then
               // the table into the story.
               TreeNode<IxStory> childTreeElement = new TreeNode<IxStory>(tableNode, childStory)
               {
                  @Override
                  public void saveChanges() throws ComoException
                  {
                     IxStory story = getData();
                     table.setText(columnIndex, rowIndex, story);
                     getParent().saveChanges();
                  }
               };

               // Search is depth-first, and the depth follows how deeply tables and stories are
               // nested.
               TreeNode<ICorrectionMark> leafNode = findCorrectionMarkInStory(aCorrectionKey, childTreeElement);
               if (leafNode != null)
               {
                  // found mark reach the root of tree
                  return leafNode;
               }
            }
         }
      }

      for (int layoutIdx = 0; layoutIdx < parentStory.getLayoutCount(); layoutIdx++)
      {
         final int layoutIndx = layoutIdx;

         final IxLayObj layout = parentStory.getLayout(layoutIdx);

         TreeNode<IxLayObj> layoutNode = new TreeNode<IxLayObj>(aStory, layout)
         {

            @Override
            public void saveChanges() throws ComoException
            {
               parentStory.setLayout(layoutIndx, layout);
               getParent().saveChanges();
            }

         };
         // Nested layouts are searched through findCorrectionMark, which calls back into this
         // method for their texts and tables.
         TreeNode<ICorrectionMark> leafNode = findCorrectionMark(aCorrectionKey, layoutNode);

         if (leafNode != null)
         {
            // found mark reach the root of tree
            return leafNode;
         }

      }

      // didn't find mark reach the root of tree
      return null;
   }

   /**
    *
    * Finds a correction mark within aStory, it searches the whole layout including embedded stories (e.g., table cells) by using tree element aStory as root
    * node.
    *
    * @param aCorrectionKey the key of the correction to find
    * @param aStory the tree node of the layout that contains the mark
    * @return the tree node of the found correction mark, otherwise null.
    * @throws ComoException if any errors occurs
    */
   private static TreeNode<ICorrectionMark> findCorrectionMark(final KorKeyObj aCorrectionKey, final TreeNode<IxLayObj> aStory) throws ComoException
   {
      SafeGuard.notNull(aCorrectionKey);
      SafeGuard.notNull(aStory);

      final IxLayObj layout = aStory.getData();
      // Table texts are skipped here. They are reached through the table loop below, with a node
      // that can write them back into their cell.
      for (int textIdx = 0; textIdx < layout.getTextCount(); textIdx++)
      {
         if (!layout.isTableText(textIdx))
         {

            final IxStory childStory = layout.getText(textIdx);

            final int textIndx = textIdx;

            TreeNode<IxStory> childTreeElement = new TreeNode<IxStory>(aStory, childStory)
            {

               @Override
               public void saveChanges() throws ComoException
               {
                  layout.setText(textIndx, childStory);
                  if (getParent() != null)
                  {
                     getParent().saveChanges();
                  }
               }
            };

            TreeNode<ICorrectionMark> leafNode = findCorrectionMarkInStory(aCorrectionKey, childTreeElement);
            if (leafNode != null)
            {
               // found mark reach the root of tree
               return leafNode;
            }
         }
      }

      for (int tableIdx = 0; tableIdx < layout.getTableCount(); tableIdx++)
      {
         final int tableIndex = tableIdx;

         final IxTabObj table = layout.getTable(tableIdx);

         TreeNode<IxTabObj> tableNode = new TreeNode<IxTabObj>(aStory, table)
         {
            @Override
            public void saveChanges() throws ComoException
            {
               layout.setTable(tableIndex, table);
               if (getParent() != null)
               {
                  getParent().saveChanges();
               }
            }
         };

         for (int colIdx = 0; colIdx < table.getColCount(); colIdx++)
         {
            for (int rowIdx = 0; rowIdx < table.getRowCount(); rowIdx++)
            {
               final IxStory childStory = table.getText(colIdx, rowIdx);
               final int columnIndex = colIdx;
               final int rowIndex = rowIdx;
               TreeNode<IxStory> childTreeElement = new TreeNode<IxStory>(tableNode, childStory)
               {
                  @Override
                  public void saveChanges() throws ComoException
                  {
                     table.setText(columnIndex, rowIndex, childStory);
                     if (getParent() != null)
                     {
                        getParent().saveChanges();
                     }
                  }
               };

               TreeNode<ICorrectionMark> leafNode = findCorrectionMarkInStory(aCorrectionKey, childTreeElement);
               if (leafNode != null)
               {
                  // found mark reach the root of tree
                  return leafNode;
               }
            }
         }
      }

      // didn't find mark reach the root of tree
      return null;
   }

   /**
    * Finds a correction mark within a given IxStory object.
    *
    * @param pKorKey the key of the correction to find
    * @param pStory the story that contains the mark
    * @return a ICorrectionMark if found, otherwise null.
    * @throws ComoException if any errors occur
    */
   public static ICorrectionMark getCorrectionMark(final KorKeyObj pKorKey, final IxStory pStory) throws ComoException
   {
      // A null key or story gives null, not an exception.
      if (pKorKey == null || pStory == null)
      {
         return null;
      }

      int searchPos = 0;

      // Marks are walked one after another. Each search starts at the end of the previous mark.
      ICorrectionMark mark = (ICorrectionMark) pStory.find(searchPos, MarkTypeEnum.KORMARK);

      // The loop stops when no further mark is found or the search position passes the story
      // length.
      while (mark != null && searchPos <= pStory.getLength())
      {
         // The first mark whose key equals the correction's korkeyi is returned.
         if (mark.getCorrectionKey() == pKorKey.getKorkeyi())
         {
            return mark;
         }
         // For example, a mark at 10 with length 5 makes the next search start at 15.
         searchPos = mark.getStartPosition() + mark.getLength();
         mark = (ICorrectionMark) pStory.find(searchPos, MarkTypeEnum.KORMARK);
      }

      return null;
   }

   /**
    *
    * Replaces the mark of an existing correction with a new mark bound to the given component.
    *
    * @param pOldCorrectionKey the key of the correction whose mark is replaced
    * @param pNewCorrectionKey the replacing correction key, must not be null
    * @param pStory the layout that contains the mark
    * @param pComponentKey the component the new mark is bound to
    * @throws ComoException if any errors occur
    */
   public static void replaceCorrection(final KorKeyObj pOldCorrectionKey, final KorKeyObj pNewCorrectionKey, final IxLayObj pStory, final KomKeyObj pComponentKey)
         throws ComoException
   {
      // A null key or layout returns without any change. pComponentKey is not checked and is
      // dereferenced below.
      if (pOldCorrectionKey == null || pNewCorrectionKey == null || pStory == null)
      {
         return;
      }

      // locate the old mark
      TreeNode<ICorrectionMark> treeNode = findCorrectionMark(pOldCorrectionKey, pStory);
      // Unlike the finders, a missing mark is reported as an exception here.
      if (treeNode == null)
      {
         throw new IllegalStateException("Correction could not be found");
      }

      // A mark leaf is always created with its story node as parent, so the cast to IxStory below
      // holds.
      SafeGuard.notNull(treeNode.getParent(), "Parent node is missing for the given correction mark");

      IxStory story = (IxStory) treeNode.getParent().getData();
      // Start and length are read from the old mark before it is deleted, so the new mark covers
      // the same span.
      ICorrectionMark mark = treeNode.getData();

      deleteCorrection(pOldCorrectionKey, story);

      // add replacing mark, parameters are set manually
      ICorrectionMark newMark = MarkFactory.createCorrectionMark(mark.getStartPosition(), mark.getLength(), (short) mark.getType(), pNewCorrectionKey.getKorkeyi(),
            pComponentKey.getKomkeyi(), LagoDbObjType.DBOBJTYPE_KOM.value);

      story.deleteMark(mark.getStartPosition(), mark.getLength(), MarkTypeEnum.KORMARK);
      story.setMark(newMark);
      treeNode.saveChanges();
   }

   /**
    * Removes a correction from the story.
    *
    * @param pKorKey the key of the correction to remove
    * @param pStory the story that contains the mark
    * @throws ComoException if any errors occur
    */
   public static void deleteCorrection(final KorKeyObj pKorKey, final IxStory pStory) throws ComoException
   {
      SafeGuard.notNull(pKorKey);
      SafeGuard.notNull(pStory);

      if (pKorKey == null || pStory == null)
      {
         return;
      }

      ICorrectionMark mark = getCorrectionMark(pKorKey, pStory);
      if (mark == null)
      {
         return;
      }

      // Only the KORMARK over the exact span of the matched mark is deleted.
      pStory.deleteMark(mark.getStartPosition(), mark.getLength(), MarkTypeEnum.KORMARK);
   }

}
