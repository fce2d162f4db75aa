/*
 * Fills each category of a catalog type's hierarchy with the article property types assigned to
 * it. It loads every property type and every category assignment for the catalog type. The
 * property types are indexed by key, and each category collects the property types whose
 * assignment names that category.
 */
package com.drasalor.lago.lfc.propertycategory;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;

import java.util.HashMap;
import java.util.Map;

public class ArticleTypePropertyCategoriesHierarchyBuilder extends PropertyCategoriesHierarchyBuilder<FtyKeyObj> {

	public ArticleTypePropertyCategoriesHierarchyBuilder(KtyKeyObj ktyKey) {
		super(ktyKey);
	}

	@Override
	protected void fillPropertyTypes(IPropertyCategoryDataProvider dataProvider, PropertyCategory<FtyKeyObj>[] categories) throws ComoException {

		FtyData[] ftyDatas = null;
		FtyKeyObj tempPropertyTypeKey = null;
		OhzData[] ohzDatas = null;
		OhzKeyObj[] ohzKeys = null;
		Map<Integer, FtyKeyObj> ftyMap = null;

		// Only a null array skips the work. An empty one still queries the provider.
		if(categories != null && categories.length >= 0) {
			ftyMap = new HashMap<Integer, FtyKeyObj>();

			ftyDatas = dataProvider.getAllArticleTypePropertyTypes(ktyKey);
			ohzKeys = dataProvider.getAllCategoryAssignmentKeys(ktyKey);
			
			if(ftyDatas != null && ftyDatas.length >= 0 && ohzKeys != null && ohzKeys.length >= 0) {
				
				// Indexes the property types by key. If two rows share a key, the later one wins.
				for(int i = 0; i < ftyDatas.length; i++) {
					ftyMap.put(ftyDatas[i].getFtykeyi(), ftyDatas[i].createKeyObj());
				} 
			
				ohzDatas = dataProvider.getAllCategoryAssignmentDatas(ohzKeys);
				// Compares every category against every assignment, so the cost grows with
				// categories times assignments.
				for(int i = 0; i < categories.length; i++) {
					
					for(int j = 0; j < ohzDatas.length; j++) {
						if(categories[i].getPropCategoryDataKey().getHirkeyi() == ohzDatas[j].getOhzhirkeyi()) {
							// Assignments that point to a property type that was not loaded are
							// dropped. For example, category 7 with assignment (category 7, object
							// 12) gains the key of type 12 only if type 12 was loaded. Duplicate
							// assignments add duplicate keys.
							tempPropertyTypeKey = ftyMap.get(ohzDatas[j].getOhzobjkeyi());
							if(tempPropertyTypeKey != null) {
								categories[i].getAssignments().add(tempPropertyTypeKey);
							}
						}
					}
				}
			}
		}
	}
}
