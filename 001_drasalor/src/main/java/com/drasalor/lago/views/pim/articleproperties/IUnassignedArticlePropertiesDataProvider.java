/*
 * Two loaders give the dialog view model property types grouped by category; either may throw
 * ComoException.
 */
package com.drasalor.lago.views.pim.articleproperties;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

/**
 * Gets data for unassigned properties from data provider.
 *
 */
public interface IUnassignedArticlePropertiesDataProvider {
	
	/**
	 * Used when no positive new article type key is given, with the keys of existing articles.
	 */
	ListMap<HirData, FtyData> loadUnassignedPropertyTypes(List<ArtKeyObj> articleKeys) throws ComoException;

	/**
	 * Used for a new article whose type key is positive.
	 */
	ListMap<HirData, FtyData> loadAllPropertyTypes(KtyKeyObj catalogTypeKeyObj, AtyKeyObj newArticleTypeKey) throws ComoException;

}
