/*
 * Reads, stores, moves and deletes rows of the cwo table through the single SQLAccess given to the
 * constructor. Rows form a tree: cwocwokeyi holds the parent's cwokeyi, and 0 or null marks a top
 * row. One cwokeyi can appear once per cwokvtkeyi (variant). Deletion gathers keys by recursive
 * child lookups, then removes the linked coz and chz rows. Moving loads every variant of a row
 * through DataSetLoader and rewrites its parent key, and swaps parents when the target lies below
 * the moved row.
 */
package com.drasalor.lago.lfc.catchword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.CwoKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * is used to read the structures from CWO.
 *
 */
public class CatchwordLoader {
   
   /**
    * Each method compiles its own command on this handle, replacing the last one. Every query
    * copies all fetched rows into a list and calls endSelect before returning, so callers such as
    * getAllChildren and moveCatchwords can loop over a result while running further statements.
    */
   private SQLAccess sqlAcc;
   
   public CatchwordLoader(SQLAccess sqlAcc) {
      super();
      this.sqlAcc = sqlAcc;
   }

   /**
    * Top rows of one variant, meaning rows whose parent is 0 or null, sorted by cwobezc. Gives an
    * empty array when the variant has none.
    */
   public CwoKeyObj[] getMainCatchwords(KvtKeyObj kvtKey) throws ComoException {
      String command = "SELECT cwokeyi, cwokvtkeyi FROM cwo WHERE cwokvtkeyi = :1  AND (cwocwokeyi = 0 OR cwocwokeyi IS null) ORDER BY cwobezc";
      sqlAcc.compile(command);
      sqlAcc.bind(0, kvtKey.getKvtkeyi());
      sqlAcc.execute();
      List<CwoKeyObj> cwoKeys = new ArrayList<CwoKeyObj>();
      while (sqlAcc.fetch()) {
         int cwokeyi = sqlAcc.getLongValue(0);
         int cwokvtkeyi = sqlAcc.getLongValue(1);
         CwoKeyObj cwoKey = new CwoKeyObj(cwokeyi, cwokvtkeyi);
         cwoKeys.add(cwoKey);
      }
      sqlAcc.endSelect();
      return cwoKeys.toArray(new CwoKeyObj[cwoKeys.size()]);
   }

   /**
    * Direct children of the given row, limited to the row's own variant and sorted by cwobezc.
    */
   public CwoKeyObj[] getCatchwordChildren(CwoKeyObj cwoKey) throws ComoException {
      String command = "SELECT cwokeyi, cwokvtkeyi FROM cwo WHERE cwocwokeyi = :1 AND cwokvtkeyi = :2 ORDER BY cwobezc";
      sqlAcc.compile(command);
      sqlAcc.bind(0, cwoKey.getCwokeyi());
      sqlAcc.bind(1, cwoKey.getCwokvtkeyi());
      sqlAcc.execute();
      List<CwoKeyObj> cwoKeys = new ArrayList<CwoKeyObj>();
      while (sqlAcc.fetch()) {
         int cwokeyi = sqlAcc.getLongValue(0);
         int cwokvtkeyi = sqlAcc.getLongValue(1);
         // A row whose parent key equals its own key would list itself as its own child. Skipping
         // it stops getAllChildren from recursing on the same key forever.
         if (cwokeyi == cwoKey.getCwokeyi()) {
            continue;
         }
         CwoKeyObj resCwoKey = new CwoKeyObj(cwokeyi, cwokvtkeyi);
         cwoKeys.add(resCwoKey);
      }
      sqlAcc.endSelect();
      return cwoKeys.toArray(new CwoKeyObj[cwoKeys.size()]);
   }
   
   /**
    * One key object per variant row sharing this cwokeyi, in no set order.
    */
   private CwoKeyObj[] getCatchwordKeysForAllVariants(int cwokeyi) throws ComoException {
      String command = "SELECT cwokeyi, cwokvtkeyi FROM cwo WHERE cwokeyi = :1 ";
      sqlAcc.compile(command);
      sqlAcc.bind(0, cwokeyi);
      sqlAcc.execute();
      List<CwoKeyObj> cwoKeys = new ArrayList<CwoKeyObj>();
      while (sqlAcc.fetch()) {
         int theCwokeyi= sqlAcc.getLongValue(0);
         int theCwokvtkeyi = sqlAcc.getLongValue(1);
         CwoKeyObj resCwoKey = new CwoKeyObj(theCwokeyi, theCwokvtkeyi);
         cwoKeys.add(resCwoKey);      
      }
      sqlAcc.endSelect();
      return cwoKeys.toArray(new CwoKeyObj[cwoKeys.size()]);
   }
   
   /**
    * Same selection as getCatchwordKeysForAllVariants, but each result is a full CwoData row
    * filled by DataHandler.getRow starting at column 0.
    */
   public CwoData[] getCatchwordsForAllVariants(int cwokeyi) throws ComoException{
      String command = DataHandler.parseSQL(new CwoData(),"SELECT %A FROM cwo WHERE cwokeyi = :1 ", null, null, false);
      sqlAcc.compile(command);
      sqlAcc.bind(0, cwokeyi);
      sqlAcc.execute();
      List<CwoData> catchwords = new ArrayList<CwoData>();
      while (sqlAcc.fetch()) {
        CwoData cwo = new CwoData();
        DataHandler.getRow(cwo, sqlAcc, 0);
        catchwords.add(cwo);
      }
      sqlAcc.endSelect();
      return catchwords.toArray(new CwoData[catchwords.size()]);
   }
   
   /**
    * Children matched on the parent key alone, so a child found under this cwokeyi in any variant
    * is included.
    */
   private CwoKeyObj[] getCatchwordChildrenForAllVariants(int cwokeyi) throws ComoException {
      String command = "SELECT cwokeyi, cwokvtkeyi FROM cwo WHERE cwocwokeyi = :1 ";
      sqlAcc.compile(command);
      sqlAcc.bind(0, cwokeyi);
      sqlAcc.execute();
      List<CwoKeyObj> cwoKeys = new ArrayList<CwoKeyObj>();
      while (sqlAcc.fetch()) {
         int theCwokeyi= sqlAcc.getLongValue(0);
         int theCwokvtkeyi = sqlAcc.getLongValue(1);
         // Self-parented rows are skipped here for the same reason as in getCatchwordChildren.
         if (theCwokeyi == cwokeyi) {
            continue;
         }
         CwoKeyObj resCwoKey = new CwoKeyObj(theCwokeyi, theCwokvtkeyi);
         cwoKeys.add(resCwoKey);      
      }
      sqlAcc.endSelect();
      return cwoKeys.toArray(new CwoKeyObj[cwoKeys.size()]);
   }
   
   /**
    * @param cwoData the collection the caller wants to store
    * @return the saved collection (with the key, if it was generated new)
    */
   public CwoData[] storeCatchwords(CwoData[] cwoData) throws ComoException {
      // check for existing catchwords
      List<String> duplicates = checkExistance(cwoData);
      // Duplicates are only logged, and storing goes on regardless.
      if (duplicates.size() > 0) {
         Logger.APPLICATION.log("The catchword is already existing in one or more variants:");
         for (String d : duplicates) {
            Logger.APPLICATION.log(d);
         }
      }
      List<CwoData> saved = new ArrayList<CwoData>();
      if (cwoData[0] == null) {
         return new CwoData[0];
      }
      // A first element with key 0 marks a new list. It is inserted with the flag set to true, and
      // then its stored key is read back.
      if (cwoData[0].getCwokeyi() == 0){
         // new catchwordslist --> first the main-cwo for variant one and then the subcwo's
         DataHandler.insRow(cwoData[0], sqlAcc, true);
         saved.add(cwoData[0]);
         int theCwokeyi = cwoData[0].getCwokeyi();
         for (int i=1;i<cwoData.length;i++) {
            // Every later element receives the first element's key, so all variants share one
            // cwokeyi. For example, if the first insert yields 57, elements 1..n are also inserted
            // as 57.
            cwoData[i].setCwokeyi(theCwokeyi);
            // An element whose parent now equals its own key would be its own parent. It is
            // neither inserted nor returned.
            if (cwoData[i].getCwokeyi() != cwoData[i].getCwocwokeyi()){
               DataHandler.insRow(cwoData[i], sqlAcc, false);
               saved.add(cwoData[i]);
            }
         }
      } else {
         // With a non-zero key, every element goes through saveRow and appears in the result.
         for (int i=0;i<cwoData.length;i++) {
            DataHandler.saveRow(cwoData[i], sqlAcc);
            saved.add(cwoData[i]);
         }
      }
      return saved.toArray(new CwoData[saved.size()]);
   }

   /**
    * Returns name and key of the existing catchwords with the same variant, name and parent.
    */
   private List<String> checkExistance(CwoData[] cwoData) throws ComoException {
      List<String> duplicates = new ArrayList<String>();
      // One (variant, name) pair is added per element, so the query finds rows that clash on both
      // values.
      InClauseCreator inClause = new InClauseCreator(true, "(cwokvtkeyi, cwobezc)");
      for (CwoData c : cwoData) {
         inClause.addkey(""+c.getCwokvtkeyi(), c.getCwobezc());
      }
      String command = "SELECT cwobezc, cwokeyi FROM cwo WHERE %CWO_COMPARISION%";
      command = command.replace("%CWO_COMPARISION%", inClause.getClause());
      // Only the first element's parent is used to filter, so every element is treated as having
      // that same parent.
      if (cwoData[0].getCwocwokeyi() == 0) {
         command = command + " AND ( cwocwokeyi = 0 OR cwocwokeyi IS NULL )";
      } else {
         command = command + "AND cwocwokeyi = :1";
      }
      sqlAcc.compile(command);
      // The value is bound only when the :1 placeholder was appended above.
      if (cwoData[0].getCwocwokeyi() != 0) {
         sqlAcc.bind(0, cwoData[0].getCwocwokeyi());
      }
      sqlAcc.execute();
      while (sqlAcc.fetch()) {
         // Entries take the form "name (key) ". The contains check collapses matches that give the
         // same text, for example the same name and key found in two variants.
         String entry = sqlAcc.getStringValue(0) + " (" + sqlAcc.getLongValue(1) + ") ";
         if (!duplicates.contains(entry)) {
            duplicates.add(entry);
         }
      }
      sqlAcc.endSelect();
      return duplicates;
   }
   
   /**
    * Deletes the catchwords with all their children; if global, in all variants.
    */
   public CwoKeyObj[] deleteCatchwords(CwoKeyObj[] cwoKeyObj, boolean global) throws ComoException {
      // A null array, an empty array, or a null first element all return an empty array without
      // touching the database.
      if (cwoKeyObj == null) {
         return new CwoKeyObj[0];
      }
      if (cwoKeyObj.length < 1) {
         return new CwoKeyObj[0];
      }
      if (cwoKeyObj[0] == null) {
         return new CwoKeyObj[0];
      }
      // A set, so a key reached through several given rows is deleted only once.
      Set<CwoKeyObj> cwoKeysToDel = new HashSet<CwoKeyObj>();
      for (CwoKeyObj c : cwoKeyObj) {
         CwoKeyObj[] children = getAllChildren(c, global);
         cwoKeysToDel.addAll(Arrays.asList(children));
         // Non-global deletion removes only the given variant row. Global deletion removes every
         // variant row with the same cwokeyi, and children are gathered across all variants.
         if (!global) {
            cwoKeysToDel.add(c);
         } else {
            cwoKeysToDel.addAll(Arrays.asList(getCatchwordKeysForAllVariants(c.getCwokeyi())));
         }
      }
      Set<CwoKeyObj> deleted = new HashSet<CwoKeyObj>();
      for (CwoKeyObj c : cwoKeysToDel) {
         // The coz rows are deleted before delRow. For a global delete, the article check in
         // deleteCozForCwo still finds the other variant rows that remain, so only the last
         // variant deleted removes its article entries.
         deleteCozForCwo(c);
         DataHandler.delRow(c, sqlAcc);
         deleted.add(c);
      }
      // Runs once after every cwo row is gone, using the full key set.
      deleteChannelAssignments(cwoKeysToDel);
      return deleted.toArray(new CwoKeyObj[deleted.size()]);
   }
   
   /**
    * Collects descendants recursively, using either per-variant or all-variant lookups as chosen
    * by global. The recursion depth follows the depth of the tree.
    */
   private CwoKeyObj[] getAllChildren(CwoKeyObj cwoKey, boolean global) throws ComoException {      
      Set<CwoKeyObj> allChildren = new HashSet<CwoKeyObj>();
      CwoKeyObj[] currChildren;
      if (global) {
         currChildren = getCatchwordChildrenForAllVariants(cwoKey.getCwokeyi());
      } else {
         currChildren = getCatchwordChildren(cwoKey);
      }
      if (currChildren != null && currChildren.length > 0) {
         allChildren.addAll(Arrays.asList(currChildren));
         // Iterates over a snapshot so that allChildren can grow inside the loop without
         // invalidating the iterator.
         Set<CwoKeyObj> allChildren_copy = new HashSet<CwoKeyObj>(allChildren);
         for (CwoKeyObj c : allChildren_copy) {
            allChildren.addAll(Arrays.asList(getAllChildren(c, global)));
         }
      }
      return allChildren.toArray(new CwoKeyObj[allChildren.size()]);
   }

   /**
    * Every key of one variant, sorted by cwobezc. The variant in each key object comes from the
    * argument, not from the row.
    */
   public CwoKeyObj[] getCatchwordKeysForCatalogVariantType(KvtKeyObj variantType) throws ComoException {
      String command = "SELECT cwokeyi FROM cwo WHERE cwokvtkeyi = :1 ORDER BY cwobezc";
      sqlAcc.compile(command);
      sqlAcc.bind(0, variantType.getKvtkeyi());
      sqlAcc.execute();
      List<CwoKeyObj> cwoKeys = new ArrayList<CwoKeyObj>();
      while (sqlAcc.fetch()) {
         int theCwokeyi= sqlAcc.getLongValue(0);
         CwoKeyObj resCwoKey = new CwoKeyObj(theCwokeyi, variantType.getKvtkeyi());
         cwoKeys.add(resCwoKey);      
      }
      sqlAcc.endSelect();
      return cwoKeys.toArray(new CwoKeyObj[cwoKeys.size()]);
   }
   
   /**
    * @param children cwoKeys to move
    * @param newParent new parent cwo, that has to be saved; equals null if moved catchwords have to become top catchwords
    */
   public CwoData[] moveCatchwords(CwoData[] children, CwoData newParent) throws ComoException {
      // The loader reads through the same sqlAcc, which works because each key array has already
      // been fetched completely.
      DataSetLoader loader = new DataSetLoader(sqlAcc);
      List<CwoData> saved = new ArrayList<CwoData>();
      for (CwoData c : children) {
         // Each selected row is moved in every variant where its cwokeyi exists.
         for (CwoKeyObj cwoKey : getCatchwordKeysForAllVariants(c.getCwokeyi())) {
            CwoData theChild = (CwoData) loader.load(cwoKey);
            
            if (newParent == null) {
               // A parent of 0 turns the row into a top row. A clone is updated and returned.
               theChild.setCwocwokeyi(0);
               CwoData child_toSave = theChild.clone();
               DataHandler.updRow(child_toSave, sqlAcc);
               saved.add(child_toSave);
            } else {
               // The new parent is looked up in the child's own variant. If it is missing there,
               // only a trace is logged and that variant is left unchanged.
               CwoKeyObj parentKeyObj = new CwoKeyObj(newParent.getCwokeyi(), theChild.getCwokvtkeyi());
               CwoData parent = (CwoData) loader.load(parentKeyObj);
               if (parent != null) {
                  // check whether the newParent already is a child of the selected child
                  // (only for the variant the child has been selected from)
                  // if so, change the father of the existing child to the old father
                  boolean newParentIsChild = false;
                  // If the target parent is a descendant of the child, it first takes the child's
                  // old parent so that no cycle forms. For example, with P→X→Y, moving X under Y
                  // sets Y's parent to P and then X's parent to Y, giving P→Y→X.
                  CwoKeyObj[] allChildren = getAllChildren(theChild.createKeyObj(), false);
                  for (CwoKeyObj aChild : allChildren) {
                     if (aChild.equals(parent.createKeyObj())) {
                        newParentIsChild = true;
                        break;
                     }
                  }
                  if (newParentIsChild) {
                     CwoData parent_toSave = parent.clone();
                     parent_toSave.setCwocwokeyi(theChild.getCwocwokeyi());
                     // This continue also skips the child update for this variant.
                     if (parent_toSave.getCwokeyi() == parent_toSave.getCwocwokeyi()) {
                        // do not save cwo that is father of itself
                        continue;
                     }
                     DataHandler.updRow(parent_toSave, sqlAcc);
                     saved.add(parent_toSave);
                  }
                  // now save the children and add newParent as its new father
                  CwoData child_toSave = theChild.clone();
                  child_toSave.setCwocwokeyi(parent.getCwokeyi());
                  if (child_toSave.getCwokeyi() == child_toSave.getCwocwokeyi()) {
                     // do not save cwo that is father of itself
                     continue;
                  }
                  DataHandler.updRow(child_toSave, sqlAcc);
                  saved.add(child_toSave);
                 
               } else {
                  Logger.APPLICATION.trace("Parent catchword does not exist in database: " + parentKeyObj);
               }
            }
         }
      }
      return saved.toArray(new CwoData[saved.size()]);
   }
   
   /**
    * Distinct keys, filtered by cwoktykeyi only when a type is given. A null type returns keys
    * from the whole table.
    */
   public List<Integer> getCatchwordPrimaryKeys(KtyKeyObj prjTypeKey) throws ComoException {
      String command = "SELECT DISTINCT cwokeyi FROM cwo";
      if (prjTypeKey != null) {
        command += " WHERE cwoktykeyi = :1";  
      }
      sqlAcc.compile(command);
      if (prjTypeKey != null) {
         sqlAcc.bind(0, prjTypeKey.getKtykeyi());
      }
      sqlAcc.execute();
      List<Integer> keys = new ArrayList<Integer>();
      while (sqlAcc.fetch()) {
         keys.add(sqlAcc.getLongValue(0));
      }
      sqlAcc.endSelect();
      return keys;
   }
   
   /**
    * deletes the article-based coz-entries bound to the cwo, if the catchword does not exist in any other variant,
    * and the element-based coz-entries bound to the cwo whose kav belongs to the cwo's variant.
    */
   private void deleteCozForCwo(CwoKeyObj cwoKey) throws ComoException {
     // Bind index n fills placeholder :n+1, and :1 and :4 each appear twice but are bound once.
     // Article entries are removed only when no other variant row has this cwokeyi. Element
     // entries are removed only when their cozkavkeyi belongs to a kav of this variant.
     String command = " DELETE FROM coz"
                + " WHERE cozcwokeyi = :1 AND"
                  + " ( ( coztyps = :2 AND NOT EXISTS"
                     + " ( SELECT 1 FROM cwo WHERE cwokeyi = :1 AND cwokvtkeyi <> :4 ) )"
                     + " OR ( coztyps = :3 AND cozkavkeyi IN"
                              + " ( SELECT kavkeyi FROM kav WHERE kavkvtkeyi = :4 ) ) )";
     sqlAcc.compile(command);
     sqlAcc.bind(0, cwoKey.getCwokeyi());
     sqlAcc.bind(1, CatchwordAssignmentTypeEnum.ARTICLE.value);
     sqlAcc.bind(2, CatchwordAssignmentTypeEnum.ELEMENT.value);
     sqlAcc.bind(3, cwoKey.getCwokvtkeyi());
     sqlAcc.execute();
     Logger.APPLICATION.trace("Deleted: " + cwoKey);
   }
   
   /**
    * deletes all channelassignments to all cwos in the cwoKeyList and cwos of the same dataset, independent of their variants
   */
   private void deleteChannelAssignments(Set<CwoKeyObj> cwoKeyList) throws ComoException {
      // Only cwokeyi is kept, so chz rows for the key are removed no matter which variant was
      // deleted.
      Set<Integer> baseKeyList = new HashSet<Integer>();
      for (CwoKeyObj cwoKey : cwoKeyList) {
         baseKeyList.add(cwoKey.getCwokeyi());
      }
      // SqlTools.getInClauses splits the keys into one or more IN lists, and one DELETE runs per
      // list.
      for (String inCWO : SqlTools.getInClauses(baseKeyList, new SqlTools.IntegerDescriptor())) {
        sqlAcc.compile("DELETE FROM chz WHERE chztyps = :1 AND chzobjkeyi IN " + inCWO);
        sqlAcc.bind(0, ChannelAssignmentTypeEnum.CATCHWORD.value);
        sqlAcc.execute();
      }
   }
   
}
