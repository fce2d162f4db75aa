/*
 * Offers the same tcz reads and writes as the single-connection handler, but takes a new SQLAccess
 * from a CMCursorFactory for each operation and closes it with try-with-resources. Reads query by
 * chunks of container keys and of (container, variant) pairs, plus a second pass for keys whose
 * variant is 0. Writes delete and reinsert a container's rows under a transaction opened only when
 * the cursor has none. For KomKeyObj keys with a nonzero variant, they then pass the document key
 * and placement on to placed components.
 */
package com.drasalor.lago.lfc.textassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.HashSet;
import java.util.Set;

public class TextAssignmentDataHandlerCursorFactory implements ITextAssignmentDataHandler
{

   /**
    * The field is not final because setCursorFactory can swap it; every later call takes its
    * cursors from the new factory.
    */
   private CMCursorFactory cursorFactory;

   public TextAssignmentDataHandlerCursorFactory(
         CMCursorFactory cursorFactory)
   {
      this.cursorFactory = cursorFactory;
   }

   /**
    * Runs one query for each pair of a base-key IN clause and a pair IN clause, so the statement
    * count is the product of the two chunk counts. Each query returns rows of the type whose
    * container is in the base chunk with variant 0, or whose (container, variant) pair is listed.
    * Rows are merged in a HashSet, so the array has no defined order.
    */
   private TczData[] getTextAssignments(
         IntArray baseKeys,
         IntArray globalKeys,
         String[] allInClauses,
         LagoDbObjType type)
         throws ComoException
   {
      final Set<TczData> result = new HashSet<>();
      try (SQLAccess sqlAcc = cursorFactory.getCursor())
      {
         for (String baseInClause : SqlTools.getInClauses(baseKeys))
         {
            for (String allInClause : allInClauses)
            {
               final Query<TczData> query = new Query<>("SELECT %A FROM tcz WHERE tcztyps = :1 AND"
                                                        + " ( ( tczcobkeyi IN " + baseInClause + " AND tczvarkeyi = 0 ) OR"
                                                        + " ( tczcobkeyi, tczvarkeyi ) IN " + allInClause + " )",
                     TczData.class, sqlAcc);
               query.bind(0, type.value);
               result.addAll(query.list());
            }
         }

         // load all global text assignments with a second query
         if (globalKeys.size() > 0)
         {
            // For a key with variant 0, every row of the container and type is read whatever its
            // variant. For example, key (10, 0) also returns container 10's rows with variant 5.
            for (String inClause : SqlTools.getInClauses(globalKeys))
            {
               final Query<TczData> query = new Query<>("SELECT %A FROM tcz WHERE tcztyps = :1 AND tczcobkeyi IN " + inClause,
                     TczData.class, sqlAcc);
               query.bind(0, type.value);
               result.addAll(query.list());
            }
         }

      }

      return result.toArray(new TczData[result.size()]);
   }

   @Override
   public TczData[] getTextAssignments(
         KomKeyObj[] componentKeys)
         throws ComoException
   {

      // Worked example: keys (10, 0) and (20, 3) give base keys 10 and 20, global key 10, and a
      // pair clause over (10, 0) and (20, 3). Container 20 then yields its variant 0 and 3 rows,
      // while container 10 yields all its rows.
      IntArray baseKeys = new IntArray();
      IntArray globalKeys = new IntArray();
      for (KomKeyObj komKey : componentKeys)
      {
         baseKeys.addUni(komKey.getKomkeyi());
         if (komKey.getKomkavkeyi() == 0)
         {
            globalKeys.addUni(komKey.getKomkeyi());
         }
      }

      // SqlTools builds the pair IN clauses from the whole KomKeyObj array, including keys whose
      // variant is 0.
      final String[] inClauses = SqlTools.getInClauses(componentKeys, new SqlTools.DataSetKeyDescriptor(KomKeyObj.class));

      return getTextAssignments(baseKeys, globalKeys, inClauses, LagoDbObjType.DBOBJTYPE_KOM);
   }

   @Override
   public TczData[] getTextAssignments(
         KypKeyObj[] componentTemplateKeys)
         throws ComoException
   {

      // Same split as the KomKeyObj reader, with kypkeyi as the base key and kypkvtkeyi as the
      // variant.
      IntArray baseKeys = new IntArray();
      IntArray globalKeys = new IntArray();
      for (KypKeyObj kypKey : componentTemplateKeys)
      {
         baseKeys.addUni(kypKey.getKypkeyi());
         if (kypKey.getKypkvtkeyi() == 0)
         {
            globalKeys.addUni(kypKey.getKypkeyi());
         }
      }

      final String[] inClauses = SqlTools.getInClauses(componentTemplateKeys, new SqlTools.DataSetKeyDescriptor(KypKeyObj.class));

      return getTextAssignments(baseKeys, globalKeys, inClauses, LagoDbObjType.DBOBJTYPE_KYP);
   }

   /**
    * Uses its own cursor. A variantKey of 0 deletes every variant of the container for the type;
    * any other value deletes only that variant.
    */
   public void deleteTextAssignments(
         int containerKey,
         LagoDbObjType type,
         int variantKey)
         throws ComoException
   {
      try (SQLAccess sqlAcc = cursorFactory.getCursor())
      {

         String sql = "DELETE FROM tcz WHERE tczcobkeyi = :1 AND tcztyps = :2";
         if (variantKey != 0)
         {
            sql += " AND tczvarkeyi = :3";
         }
         sqlAcc.compile(sql);
         sqlAcc.bind(0, containerKey);
         sqlAcc.bind(1, type.value);
         if (variantKey != 0)
         {
            sqlAcc.bind(2, variantKey);
         }
         sqlAcc.execute();
      }
   }

   private void setTextAssignments(
         int containerKey,
         LagoDbObjType type,
         int variantKey,
         TczData[] textAssignments)
         throws ComoException
   {
      try (SQLAccess sqlAcc = cursorFactory.getCursor())
      {
         // The transaction is begun, committed or rolled back here only when this cursor reports
         // none active; otherwise the caller decides.
         final boolean bTransaction = !sqlAcc.isInTransaction();
         if (bTransaction)
         {
            sqlAcc.beginWork();
         }

         boolean bCommit = false;
         try
         {
            // deleteTextAssignments takes its own cursor from the factory rather than using this
            // sqlAcc. A failing insRow is not caught here, so it ends the replacement and rolls it
            // back when this method began the transaction.
            deleteTextAssignments(containerKey, type, variantKey);

            for (TczData tczRow : textAssignments)
            {
               DataHandler.insRow(tczRow, sqlAcc, false);
            }

            bCommit = true;
         }
         finally
         {
            if (bTransaction)
            {
               if (bCommit)
               {
                  sqlAcc.commit();
               }
               else
               {
                  sqlAcc.rollBack();
               }
            }
         }
      }
   }

   @Override
   public void setTextAssignments(
         KomKeyObj componentKey,
         TczData[] textAssignments)
         throws ComoException
   {
      setTextAssignments(componentKey.getKomkeyi(), LagoDbObjType.DBOBJTYPE_KOM, componentKey.getKomkavkeyi(), textAssignments);

      // in case it is a Version component for placed components we have to change also these
      if (componentKey.getKomkavkeyi() != 0)
      {
         // A separate cursor is taken after the replacement's own cursor has been closed.
         try (SQLAccess sqlAcc = cursorFactory.getCursor())
         {
            sqlAcc.compile("SELECT komdokkeyi, komplas FROM kom WHERE komkeyi = :1 AND komkavkeyi = :2");
            sqlAcc.bind(0, componentKey.getKomkeyi());
            sqlAcc.bind(1, componentKey.getKomkavkeyi());
            sqlAcc.execute();

            int documentKey = 0;
            short placement = 0;
            // Only the last fetched row's values survive. With no row, both stay 0 and no update
            // runs.
            while (sqlAcc.fetch())
            {
               documentKey = sqlAcc.getLongValue(0);
               placement = sqlAcc.getShortValue(1);
            }

            if (documentKey != 0 && placement == ComponentPlacementStatusEnum.Placed.value)
            {
               // Aligns the document key and placement of each kom row targeted by this
               // container's tcz rows of the same variant, leaving rows that already match
               // untouched.
               sqlAcc.compile("UPDATE kom SET komdokkeyi = :1, komplas = :2 WHERE ( komdokkeyi <> :1 OR komplas <> :2 )" + " AND ( komkeyi, komkavkeyi ) IN (" + "SELECT tcztobkeyi, tczvarkeyi FROM tcz WHERE tczcobkeyi = :3 AND tczvarkeyi = :4 )");
               sqlAcc.bind(0, documentKey);
               sqlAcc.bind(1, placement);
               sqlAcc.bind(2, componentKey.getKomkeyi());
               sqlAcc.bind(3, componentKey.getKomkavkeyi());
               sqlAcc.execute();
            }
         }
      }
   }

   @Override
   public void setTextAssignments(
         KypKeyObj cmpTemplateKey,
         TczData[] textAssignments)
         throws ComoException
   {
      setTextAssignments(cmpTemplateKey.getKypkeyi(), LagoDbObjType.DBOBJTYPE_KYP, cmpTemplateKey.getKypkvtkeyi(), textAssignments);
   }


   public void setCursorFactory(CMCursorFactory cursorFactory)
   {
      this.cursorFactory = cursorFactory;
   }

}
