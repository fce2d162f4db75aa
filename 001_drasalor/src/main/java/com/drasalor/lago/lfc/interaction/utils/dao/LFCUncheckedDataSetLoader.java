/*
 * Adapts a DataSetLoader, built on the given cursor factory, to the unchecked loader interfaces.
 * Every method passes its arguments on unchanged and returns the loader's result. Any Exception
 * the loader throws, checked or unchecked, is rethrown wrapped in a ComoRuntimeException that
 * keeps the original as its cause. loadConditional also logs the failure to the application logger
 * first. The cursor factory is kept, so subclasses and callers can reach the same factory the
 * loader was created with.
 */
package com.drasalor.lago.lfc.interaction.utils.dao;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;

import java.util.Collection;
import java.util.List;

/**
 * Wraps the <code>DataSetLoader</code>-class and offers all methods, but eliminates
 * all checked exceptions by wrapping them into <code>ComoRuntimeExceptions</code>.
 */
public class LFCUncheckedDataSetLoader implements IUncheckedDataSetLoader
{

   /**
    * Protected and final, so subclasses can use the cursor factory and loader, which are fixed at
    * construction.
    */
   protected final CMCursorFactory cursorFactory;
   /**
    * Typed as the interface, but it always holds the DataSetLoader created in the constructor.
    */
   protected final IDataSetLoader loader;

   /**
    * It sets <code>cursorFactory</code> and the protected member of the same name and
    * instantiates the wrapper, which delegates all calls to.
    * 
    * @param cursorFactory
    *      the working <code>CMCursorFactory</code>
    */
   public LFCUncheckedDataSetLoader(CMCursorFactory cursorFactory)
   {
      this.cursorFactory = cursorFactory;
      this.loader = new DataSetLoader(this.cursorFactory);
   }

   /**
    * @see com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedBaseDataSetLoader#load(com.drasalor.common.tools.dataset.DataSetKey)
    */
   @Override
   public <T extends DataSet> T load(DataSetKey key) throws RuntimeException
   {
      try
      {
         return loader.load(key);
      }
      catch (Exception e)
      {
         // Catching Exception also wraps runtime exceptions from the loader, so callers see one
         // exception type for every failure and must read the cause to tell them apart.
         throw new ComoRuntimeException(e);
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
         return loader.loadAll(shopList);
      }
      catch (Exception e)
      {
         throw new ComoRuntimeException(e);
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
         return loader.loadAll(shopList, shopListEntryType);
      }
      catch (Exception e)
      {
         throw new ComoRuntimeException(e);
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
         return loader.loadSorted(shopList);
      }
      catch (Exception e)
      {
         throw new ComoRuntimeException(e);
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
         return loader.loadSorted(shopList, shopListEntryType);
      }
      catch (Exception e)
      {
         throw new ComoRuntimeException(e);
      }
   }
   
   /**
    * @see com.drasalor.lago.lfc.dao.IDataSetLoader#load(java.util.Collection)
    */
   @Override
   public <K extends DataSetKey, T extends DataSet> List<T> load(Collection<K> keys)
   {
      try
      {
         // The collection overload returns a List rather than an array, in the key collection's
         // iteration terms as decided by the loader.
         return loader.load(keys);
      }
      catch (Exception e)
      {
         throw new ComoRuntimeException(e);
      }
   }

   /**
    * @see com.drasalor.lago.lfc.dao.IDataSetLoader#loadConditional(com.drasalor.common.tools.dataset.DataSet, int[])
    */
   @Override
   public <T extends DataSet> List<T> loadConditional(T conditionalDataSet, int[] conditionFields)
   {
      try
      {
         return loader.loadConditional(conditionalDataSet, conditionFields);
      }
      catch (Exception e)
      {
         // This is the only method here that logs before rethrowing, so a failed conditional load
         // reaches the log even if the caller swallows the exception.
         Logger.APPLICATION.error(e);
         throw new ComoRuntimeException(e);
      }
   }

   /**
    * Returns the working <code>CMCursorFactory</code> used during initialization.
    * @return
    *      the working <code>CMCursorFactory</code>
    */
   public CMCursorFactory getCursorFactory()
   {
      return cursorFactory;
   }

}
