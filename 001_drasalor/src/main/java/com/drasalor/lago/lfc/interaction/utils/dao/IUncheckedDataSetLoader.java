/*
 * Joins the unchecked base contract with the full loader interface and redeclares the typed
 * loadAll and both loadSorted variants without checked exceptions. Methods not redeclared here,
 * such as load for a collection and loadConditional, keep the throws clauses they have in
 * IDataSetLoader.
 */
package com.drasalor.lago.lfc.interaction.utils.dao;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.dao.IDataSetLoader;

public interface IUncheckedDataSetLoader extends IUncheckedBaseDataSetLoader, IDataSetLoader
{

   /**
    * @see com.drasalor.lago.lfc.dao.DataSetLoader#loadAll(com.drasalor.common.tools.dataset.DataSetKey[], java.lang.Class)
    */
   @Override
   public <T extends DataSet> T[] loadAll(DataSetKey[] shopList, Class<T> shopListEntryType);

   /**
    * @see com.drasalor.lago.lfc.dao.DataSetLoader#loadSorted(com.drasalor.common.tools.dataset.DataSetKey[])
    */
   @Override
   public DataSet[] loadSorted(DataSetKey[] shopList);

   /**
    * @see com.drasalor.lago.lfc.dao.DataSetLoader#loadSorted(com.drasalor.common.tools.dataset.DataSetKey[], java.lang.Class)
    */
   @Override
   public <T extends DataSet> T[] loadSorted(DataSetKey[] shopList, Class<T> shopListEntryType);

}
