/*
 * Reads and writes tcz text assignment rows through one SQLAccess given at construction, so every
 * statement runs on that connection and in whatever transaction it holds. Both public readers
 * group base and variant keys and hand them to one private query loop along with the matching
 * LagoDbObjType. Writers delete a container's rows for the type and variant, then insert the new
 * rows, opening a transaction only when none is active. For KomKeyObj keys with a nonzero variant,
 * placed components linked by those rows then receive the container's document key and placement.
 */
package com.drasalor.lago.lfc.textassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TextAssignmentDataHandler implements ITextAssignmentDataHandler
{

   private final SQLAccess sqlAcc;

   public TextAssignmentDataHandler(
         SQLAccess sqlAcc)
   {
      this.sqlAcc = sqlAcc;
   }

   /**
    * Reads rows per base key. When the variant list is exactly [0], every row of the container and
    * type is read; otherwise only rows with variant 0, null or a listed key. For example, variants
    * [0, 7] give tczvarkeyi = 0 OR IS NULL OR IN (0, 7), split over as many statements as SqlTools
    * returns IN clauses.
    */
   private TczData[] getTextAssignments(
         ListMap<Integer, Integer> keys,
         LagoDbObjType type)
         throws ComoException
   {
      // A HashSet merges the rows returned by several statements and base keys, so the returned
      // array has no defined order.
      Set<TczData> result = new HashSet<>();
      for (Integer baseKey : keys.keySet())
      {
         List<Integer> varKeys = keys.get(baseKey);
         String[] sqlStatements = new String[] { "SELECT %A FROM tcz WHERE tczcobkeyi = :1 AND tcztyps = :2" };
         if (!Arrays.asList(new Integer[] { 0 }).equals(varKeys))
         {
            String baseSQL = sqlStatements[0] + " AND ( tczvarkeyi = 0 OR tczvarkeyi IS NULL";
            // This replaces the single default statement with one statement per IN clause. Each
            // statement gets the shared prefix and closes the parenthesis opened in baseSQL.
            sqlStatements = SqlTools.getInClauses(varKeys.toArray(new Integer[varKeys.size()]));
            for (int i = 0; i < sqlStatements.length; i++)
            {
               sqlStatements[i] = baseSQL + " OR tczvarkeyi IN " + sqlStatements[i] + " )";
            }
         }
         for (String sqlStatement : sqlStatements)
         {
            final Query<TczData> query = new Query<>(sqlStatement, TczData.class, this.sqlAcc);
            query.bind(0, baseKey);
            query.bind(1, type.value);
            result.addAll(query.list());
         }
      }
      return result.toArray(new TczData[result.size()]);
   }

   @Override
   public TczData[] getTextAssignments(
         KomKeyObj[] componentKeys)
         throws ComoException
   {
      final ListMap<Integer, Integer> keys = new ListMap<>();
      for (KomKeyObj komKey : componentKeys)
      {
         keys.put(komKey.getKomkeyi(), komKey.getKomkavkeyi());
      }

      return getTextAssignments(keys, LagoDbObjType.DBOBJTYPE_KOM);
   }

   @Override
   public TczData[] getTextAssignments(
         KypKeyObj[] componentTemplateKeys)
         throws ComoException
   {
      final ListMap<Integer, Integer> keys = new ListMap<>();
      for (KypKeyObj kypKey : componentTemplateKeys)
      {
         keys.put(kypKey.getKypkeyi(), kypKey.getKypkvtkeyi());
      }
      return getTextAssignments(keys, LagoDbObjType.DBOBJTYPE_KYP);
   }

   /**
    * Deletes a container's rows for the type. A variantKey of 0 removes every variant; any other
    * value removes only rows with that variant.
    */
   public void deleteTextAssignments(
         int containerKey,
         LagoDbObjType type,
         int variantKey)
         throws ComoException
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

   private void setTextAssignments(
         int containerKey,
         LagoDbObjType type,
         int variantKey,
         TczData[] textAssignments)
         throws ComoException
   {
      // A transaction is opened only when the caller has none, and is then committed or rolled
      // back here. Inside a caller's transaction, the outcome is left to the caller.
      final boolean bTransaction = !sqlAcc.isInTransaction();
      if (bTransaction)
      {
         sqlAcc.beginWork();
      }

      boolean bCommit = false;
      try
      {
         // The delete must come before the insert, so rows kept in the new set are not inserted
         // over their old copies. Insert errors are logged inside addTextAssignments and never
         // reach this block, so they cause no rollback.
         deleteTextAssignments(containerKey, type, variantKey);

         addTextAssignments(textAssignments);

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
         sqlAcc.compile("SELECT komdokkeyi, komplas FROM kom WHERE komkeyi = :1 AND komkavkeyi = :2");
         sqlAcc.bind(0, componentKey.getKomkeyi());
         sqlAcc.bind(1, componentKey.getKomkavkeyi());
         sqlAcc.execute();

         int documentKey = 0;
         short placement = 0;
         // The loop keeps only the last fetched row's values. With no row, both stay 0 and the
         // update below is skipped.
         while (sqlAcc.fetch())
         {
            documentKey = sqlAcc.getLongValue(0);
            placement = sqlAcc.getShortValue(1);
         }

         if (documentKey != 0 && placement == ComponentPlacementStatusEnum.Placed.value)
         {
            // Copies the container's document key and placement onto each kom row targeted by this
            // container's tcz rows for the same variant, skipping rows that already match. This
            // runs after the replacement above, outside its transaction block.
            sqlAcc.compile("UPDATE kom SET komdokkeyi = :1, komplas = :2 WHERE ( komdokkeyi <> :1 OR komplas <> :2 )" + " AND ( komkeyi, komkavkeyi ) IN (" + "SELECT tcztobkeyi, tczvarkeyi FROM tcz WHERE tczcobkeyi = :3 AND tczvarkeyi = :4 )");
            sqlAcc.bind(0, documentKey);
            sqlAcc.bind(1, placement);
            sqlAcc.bind(2, componentKey.getKomkeyi());
            sqlAcc.bind(3, componentKey.getKomkavkeyi());
            sqlAcc.execute();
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

   public void addTextAssignments(
         TczData[] tczDataArr)
         throws ComoException
   {
      // The insert statement is prepared once from the first row and reused for every row. A null
      // or empty array returns without touching the database.
      if (tczDataArr != null && tczDataArr.length > 0)
      {
         DataHandler.compile(tczDataArr[0], sqlAcc, 3, null, null, null, -1);
      }
      else
      {
         return;
      }

      for (TczData tczData : tczDataArr)
      {
         try
         {
            DataHandler.bindAll(tczData, sqlAcc, false, -1);
            sqlAcc.execute();
         }
         catch (Exception e)
         {
            Logger.APPLICATION.error("Text assignment " + tczData.createKeyObj() + " can not be saved. Probably it already exists.", e);
         }
      }
   }

}
