/*
 * Turns the flat category rows of a catalog type into a tree. It fetches keys and then rows from
 * the provider and wraps each row in a PropertyCategory. The subclass hook then attaches property
 * types to every category before the categories are linked to their parents. Categories whose
 * parent key is 0 become roots.
 */
package com.drasalor.lago.lfc.propertycategory;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;

abstract class PropertyCategoriesHierarchyBuilder<T extends DataSetKey> {
	protected final KtyKeyObj ktyKey;
	
	public PropertyCategoriesHierarchyBuilder(KtyKeyObj ktyKey) {
		this.ktyKey = ktyKey;
	}
	
	/**
	 * Returns null if the provider returns null keys or null rows. Otherwise it returns the roots,
	 * which may be an empty array.
	 */
	public PropertyCategory<T>[] loadPropertyCategoriesRoot(IPropertyCategoryDataProvider dataProvider) throws ComoException {
		
		PropertyCategory<T>[] typesRoot = null;

		PropertyCategory<T>[] allTypes = null;
		ArrayList<PropertyCategory<T>> rootArray = new ArrayList<PropertyCategory<T>>();
		PropertyCategory<T> type = null;
		long parentKey = 0;
		HirData[] hirDatas = null;
		HirKeyObj[] hirKeys = null;
		
		hirKeys = dataProvider.getAllCategoryKeys(ktyKey);
		if(hirKeys != null)
			hirDatas = dataProvider.getAllCategoryDatas(hirKeys);

		if(hirDatas != null) {
		
			allTypes = new PropertyCategory[hirDatas.length];
	
			for(int i = 0; i < hirDatas.length; i++) {
				allTypes[i] = new PropertyCategory<>(hirDatas[i]);
			}
		
			// Runs on the flat array, so every category gets its assignments whether or not it
			// later links into the tree.
			fillPropertyTypes(dataProvider, allTypes);
	
			for(int i = 0; i < allTypes.length; i++) {
				type = allTypes[i];
				parentKey = type.getPropertyCategoryData().getHirhirkeyi();
	
				// The first category with a matching key becomes the parent. A row with parent 3
				// attaches under the category with key 3. If no loaded category has key 3, it ends
				// up in no children list and not among the roots.
				for (int j = 0; parentKey != 0 && j < allTypes.length; j++) {
					if (parentKey == allTypes[j].getPropCategoryDataKey().getHirkeyi()) {
						type.setParent(allTypes[j]);
						allTypes[j].getChildren().add(type);
						break;
					}
				}
	
				if(parentKey == 0) {
					rootArray.add(type);
				}
			}
	
			typesRoot = new PropertyCategory[rootArray.size()];
			rootArray.toArray(typesRoot);
		}
		
		return typesRoot;
	}
	
	/**
	 * Must add the assigned property-type keys to each category's assignment list.
	 */
	abstract void fillPropertyTypes(IPropertyCategoryDataProvider dataProvider, PropertyCategory<T>[] categories) throws ComoException;
}
