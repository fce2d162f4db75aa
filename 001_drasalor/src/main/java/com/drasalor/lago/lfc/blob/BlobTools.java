package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;

/**
 * Tool to insert, update, remove and read blob data.
 *
 */
public class BlobTools
{

   private SQLAccess sqlAcc;

   public BlobTools(SQLAccess sqlAcc)
   {
      this.sqlAcc = sqlAcc;
   }

   public void insert(final BloData data) throws ComoException
   {
      DataHandler.insRow(data, sqlAcc, false);
   }

   public void remove(final BloKeyObj key) throws ComoException
   {
      DataHandler.delRow(key, sqlAcc);
   }

   public void update(final BloData data) throws ComoException
   {
      DataHandler.updRow(data, sqlAcc);
   }

   /**
    * Find blob for given key.
    * 
    * @param key search key with complete information.
    * @return the blob data fetched for the given key
    * @throws ComoException in case of errors
    */
   public BloData get(final BloKeyObj key) throws ComoException
   {
      // A fresh dataset that parseSQL uses to resolve %A and %T, and that fetchRow then fills from
      // the selected row.
      BloData data = new BloData();
      String cmd = "SELECT %A FROM %T WHERE bloobjkeyi = " + key.getBloobjkeyi() + " AND blotyps = " + key.getBlotyps() + " AND blokavkeyi = " + key.getBlokavkeyi();

      sqlAcc.compile(DataHandler.parseSQL(data, cmd, null, null, false));
      sqlAcc.execute();
      DataHandler.fetchRow(data, sqlAcc, null);
      // Only one row is fetched, and the select is ended before the filled dataset is returned.
      sqlAcc.endSelect();
      return data;
   }

}
