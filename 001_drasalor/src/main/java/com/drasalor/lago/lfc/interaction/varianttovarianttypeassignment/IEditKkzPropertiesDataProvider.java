package com.drasalor.lago.lfc.interaction.varianttovarianttypeassignment;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KkzKeyObj;

/**
 * Data access for the assignment view and its editing model. The inherited load and loadAll read
 * assignments, variants and variant types. The other accessors supply the cursors, master data,
 * generic property data and rights checks that the model and view need.
 */
public interface IEditKkzPropertiesDataProvider extends IUncheckedDataSetLoader {

	/**
	 * allows to access objects of creation subcomponents of
	 * {@link EditKkzPropertiesModelFactory.EditKkzModel}
	 * 
	 * @return the CMCursorFactory
	 */
	CMCursorFactory getCursorFactory();

	/**
	 * allows to access objects of creation subcomponents of
	 * {@link EditKkzPropertiesModelFactory.EditKkzModel}
	 * 
	 * @return the IMasterDataAccessor
	 */
	IMasterDataAccessor getMasterDataAccessor();

	/**
	 * allows to access objects of creation subcomponents of
	 * {@link EditKkzPropertiesModelFactory.EditKkzModel}
	 * 
	 * @return the IGenericPropertiesDataProvider
	 */
	IGenericPropertiesDataProvider getGenericPropertiesDataProvider();

	/**
	 * allows to access objects of creation subcomponents of
	 * {@link EditKkzPropertiesModelFactory.EditKkzModel}
	 * 
	 * @return the RightsChecker
	 */
	RightsChecker getRightsChecker();

	/**
	 * removes the given variant to variant type assignments
	 * 
	 * @param kkzKeys the assignments to remove
	 */
	void deleteKkz(KkzKeyObj[] kkzKeys);

}
