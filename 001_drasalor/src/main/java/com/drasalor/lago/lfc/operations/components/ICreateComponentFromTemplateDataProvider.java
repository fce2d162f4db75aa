/*
 * Declares the data access for creating components from templates: project lookup, template
 * loading and insertion, plus inherited category lookup.
 */
package com.drasalor.lago.lfc.operations.components;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;

import java.util.List;

public interface ICreateComponentFromTemplateDataProvider extends IComponentCategoryDataProvider {
	
	KatData getProjectOfElement(int elementBaseKey) throws ComoException;
	
	List<KypData> getTemplates(List<KypKeyObj> kypKeys) throws ComoException;
	
	/**
	 * A null targetVariants is allowed, and it reaches the implementation shown here as a null
	 * array.
	 */
	List<KomData> create(String userName, int elementBaseKey,
			KypKeyObj kypKey, List<KavKeyObj> targetVariants, KomData komData,
			IAccessor globalConfigAccessor) throws ComoException;


}
