/*
 * Adapts a DAOMgr to the unchecked loader interfaces by passing each call on unchanged. Every
 * Exception the manager throws is rethrown wrapped in a plain RuntimeException, not the
 * ComoRuntimeException used by LFCUncheckedDataSetLoader, so a caller that catches only
 * ComoRuntimeException will not catch these. loadConditional also logs the failure before
 * rethrowing it.
 */
package com.drasalor.lago.lfc.interaction.utils.dao;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.managers.DAOMgr;

import java.util.Collection;
import java.util.List;

public class MgrUncheckedDataSetLoader implements IUncheckedDataSetLoader
{

   /**
    * Set once by the constructor; every loading method delegates to it.
    */
   private DAOMgr dataSetLoader;
   
   public MgrUncheckedDataSetLoader(DAOMgr daoMgr)
   {
      this.dataSetLoader = daoMgr;
   }
   
   /**
    * @see com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedBaseDataSetLoader#load(com.drasalor.common.tools.dataset.DataSetKey)
    */
   @Override
   public <T extends DataSet> T load(DataSetKey key) throws RuntimeException
   {
      try
      {
         return dataSetLoader.load(key);
      }
      catch (Exception e)
      {
         // The cause is kept, so the manager's original exception stays reachable through
         // getCause.
         throw new RuntimeException(e);
      }
   }

   /**
    * @see com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedBaseDataSetLoader#loadAll(com.drasalor.common.tools.dataset.DataSetKey[])
    */
   @Override
   public DataSet[] loadAll(DataSetKey[] shopList) throws RuntimeException
   {
      try
      {
         return dataSetLoader.loadAll(shopList);
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   /**
    * @see com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader#loadAll(com.drasalor.common.tools.dataset.DataSetKey[], java.lang.Class)
    */
   @Override
   public <T extends DataSet> T[] loadAll(DataSetKey[] shopList, Class<T> shopListEntryType) throws RuntimeException
   {
      try
      {
         return dataSetLoader.loadAll(shopList, shopListEntryType);
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   /**
    * @see com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader#loadSorted(com.drasalor.common.tools.dataset.DataSetKey[])
    */
   @Override
   public DataSet[] loadSorted(DataSetKey[] shopList) throws RuntimeException
   {
      try
      {
         return dataSetLoader.loadSorted(shopList);
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   /**
    * @see com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader#loadSorted(com.drasalor.common.tools.dataset.DataSetKey[], java.lang.Class)
    */
   @Override
   public <T extends DataSet> T[] loadSorted(DataSetKey[] shopList, Class<T> shopListEntryType) throws RuntimeException
   {
      try
      {
         return dataSetLoader.loadSorted(shopList, shopListEntryType);
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   public void resetDDAccess(SQLAccess sqlAccess)
   {
      // Does nothing.
   }

   /**
    * @see com.drasalor.lago.lfc.dao.IDataSetLoader#load(java.util.Collection)
    */
   @Override
   public <TKey extends DataSetKey, TData extends DataSet> List<TData> load(Collection<TKey> keys) throws ComoException
   {
      // The throws clause names ComoException, but the body wraps every exception, ComoException
      // included, into a RuntimeException.
      try
      {
         return dataSetLoader.load(keys);
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   /**
    * @see com.drasalor.lago.lfc.dao.IDataSetLoader#loadConditional(com.drasalor.common.tools.dataset.DataSet, int[])
    */
   @Override
   public <TData extends DataSet> List<TData> loadConditional(TData conditionalDataSet, int[] conditionFields) throws ComoException
   {
      try
      {
         return dataSetLoader.loadConditional(conditionalDataSet, conditionFields);
      }
      catch (Exception e)
      {
         // Logged before wrapping, in the same way as the conditional load in
         // LFCUncheckedDataSetLoader.
         Logger.APPLICATION.error(e);
         throw new RuntimeException(e);
      }
   }

}
