/*
 * Supplies the rows the hierarchy builders need for one catalog type: category keys and rows,
 * assignment keys and rows, and the two kinds of property types. Keys are fetched first by catalog
 * type, then rows by those keys.
 */
package com.drasalor.lago.lfc.propertycategory;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.PtyData;

public interface IPropertyCategoryDataProvider {
	
	public HirKeyObj[] getAllCategoryKeys(KtyKeyObj ktyKey) throws ComoException;
	
	/**
	 * Rows for the keys from getAllCategoryKeys.
	 */
	public HirData[] getAllCategoryDatas(HirKeyObj[] hirKeys) throws ComoException;
	
	public OhzKeyObj[] getAllCategoryAssignmentKeys(KtyKeyObj ktyKey) throws ComoException;
	
	/**
	 * Rows for the keys from getAllCategoryAssignmentKeys.
	 */
	public OhzData[] getAllCategoryAssignmentDatas(OhzKeyObj[] ohzKeys) throws ComoException;

	/**
	 * Article property types, used by ArticleTypePropertyCategoriesHierarchyBuilder.
	 */
	public FtyData[] getAllArticleTypePropertyTypes(KtyKeyObj ktyKey) throws ComoException;
	
	/**
	 * Element property types, used by ElementTypePropertyCategoriesHierarchyBuilder.
	 */
	public PtyData[] getAllElementTypePropertyTypes(KtyKeyObj ktyKey) throws ComoException;
}
