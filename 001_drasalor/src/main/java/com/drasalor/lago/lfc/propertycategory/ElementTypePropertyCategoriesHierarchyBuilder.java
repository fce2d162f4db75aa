/*
 * Fills each category of a catalog type's hierarchy with the element property types assigned to
 * it. Element property types are loaded with the assignments of the catalog type and indexed by
 * key. Each category then collects the types whose assignment carries its category key, in the
 * order the assignments arrive.
 */
package com.drasalor.lago.lfc.propertycategory;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.HashMap;
import java.util.Map;

public class ElementTypePropertyCategoriesHierarchyBuilder extends PropertyCategoriesHierarchyBuilder<PtyKeyObj> {

	public ElementTypePropertyCategoriesHierarchyBuilder(KtyKeyObj ktyKey) {
		super(ktyKey);
	}

	@Override
	protected void fillPropertyTypes(IPropertyCategoryDataProvider dataProvider, PropertyCategory<PtyKeyObj>[] categories) throws ComoException {
		PtyData[] ptyDatas = null;
		PtyKeyObj tempPropertyTypeKey = null;
		OhzData[] ohzDatas = null;
		OhzKeyObj[] ohzKeys = null;
		Map<Integer, PtyKeyObj> ptyMap = null;

		// A null array skips everything, while an empty array still triggers the provider calls.
		if(categories != null && categories.length >= 0) {
			ptyMap = new HashMap<Integer, PtyKeyObj>();

			ptyDatas = dataProvider.getAllElementTypePropertyTypes(ktyKey);
			ohzKeys = dataProvider.getAllCategoryAssignmentKeys(ktyKey);
			
			if(ptyDatas != null && ptyDatas.length >= 0 && ohzKeys != null && ohzKeys.length >= 0) {
				
				// Key-to-key map. A repeated element-type key keeps the last entry.
				for(int i = 0; i < ptyDatas.length; i++) {
					ptyMap.put(ptyDatas[i].getPtykeyi(), ptyDatas[i].createKeyObj());
				} 
			
				ohzDatas = dataProvider.getAllCategoryAssignmentDatas(ohzKeys);
				// Nested scan over categories and assignments. One category can gain many types,
				// and one type can sit in many categories.
				for(int i = 0; i < categories.length; i++) {
					
					for(int j = 0; j < ohzDatas.length; j++) {
						if(categories[i].getPropCategoryDataKey().getHirkeyi() == ohzDatas[j].getOhzhirkeyi()) {
							// Object keys with no matching element type are ignored. For example,
							// assignment (category 3, object 40) adds nothing unless type 40 was
							// loaded.
							tempPropertyTypeKey = ptyMap.get(ohzDatas[j].getOhzobjkeyi());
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
