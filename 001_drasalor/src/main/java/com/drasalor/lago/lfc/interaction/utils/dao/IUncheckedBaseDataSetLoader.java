/*
 * Redeclares the two base loading methods with only RuntimeException in their throws clauses. Code
 * that holds this type can therefore call load and loadAll without handling checked exceptions.
 */
package com.drasalor.lago.lfc.interaction.utils.dao;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.dao.IBaseDataSetLoader;

public interface IUncheckedBaseDataSetLoader extends IBaseDataSetLoader
{

   /**
    * @see com.drasalor.lago.lfc.dao.DataSetLoader#load(com.drasalor.common.tools.dataset.DataSetKey)
    */
   @Override
   public <T extends DataSet> T load(DataSetKey key) throws RuntimeException;

   /**
    * @see com.drasalor.lago.lfc.dao.DataSetLoader#loadAll(com.drasalor.common.tools.dataset.DataSetKey[])
    */
   @Override
   public DataSet[] loadAll(DataSetKey[] shopList) throws RuntimeException;

}
