/*
 * Declares the data access a component-creating operation needs: the element's project, generic
 * dataset loading, component insertion and category lookup for image data.
 */
package com.drasalor.lago.lfc.operations.components;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ICreateComponentDataProvider extends IComponentCategoryDataProvider {
	
	KatData getProjectOfElement(int elementBaseKey) throws ComoException;

	<T extends DataSet> List<T> loadDatasets(List<? extends DataSetKey> keys) throws ComoException;

	/**
	 * The template key is typed as any DataSetKey rather than a template-specific key.
	 */
	List<KomData> create(String userName, int elementBaseKey,
			DataSetKey kypKey, List<KavKeyObj> targetVariants, KomData komData,
			IAccessor globalConfigAccessor) throws ComoException;

	Map<BldKeyObj, RakKeyObj> getCategoriesForImageComponents(Collection<BldData> bldDatas) throws ComoException;

}
