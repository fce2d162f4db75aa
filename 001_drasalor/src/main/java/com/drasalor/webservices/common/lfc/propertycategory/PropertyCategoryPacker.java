package com.drasalor.webservices.common.lfc.propertycategory;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.propertycategory.PropertyCategory;
import com.drasalor.webservices.common.transfers.objects.PropertyCategoryTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless converter; T only fixes the key type of the categories it accepts.
 */
class PropertyCategoryPacker<T extends DataSetKey> {

    /** The constructor. */
    public PropertyCategoryPacker() {
        super();
    }

    
    /**
     * Fills a list of property categories into a transfer object list.
     * @param categories The property categories
     * @return The list of property categories as TO object
     * @throws ComoException in case of an error
     */
	public List<PropertyCategoryTO> fillPropertyCategoriesContext(List<PropertyCategory<T>> categories) throws ComoException {

        List<PropertyCategoryTO> list = null;
        
        // create a list of PropertyCategoryTO
        list = new ArrayList<PropertyCategoryTO>();

        // transfer the property categories to the list
        for (int i = 0; i < categories.size(); i++) {
            // One transfer object per category, kept in input order, so any sorting must happen
            // before this call.
            list.add(fillPropertyCategoryContext(categories.get(i)));
        }

        // return the list
        return list;
    }

    
    
    /**
     * Fills the property category into the transfer object.
     * @param category the category as LFC object
     * @return The property category as PropertyCategoryTO object
     * @throws ComoException in case of errors
     */
    public PropertyCategoryTO fillPropertyCategoryContext(PropertyCategory<T> category)
            throws ComoException {
    	
    	PropertyCategoryTO categoryTO = null;
    	
        // create the TO object
        categoryTO = new PropertyCategoryTO();

        // fill the values
        categoryTO.setKey(category.getPropertyCategoryData().getHirkeyi());
        // The mapping mirrors the modifier: getHirmaskeyi is the catalog type key, getHirhirkeyi
        // the parent, getHirnumi the position and getHirbezc the name.
        categoryTO.setCatalogTypeKey(category.getPropertyCategoryData().getHirmaskeyi());
        categoryTO.setParentPropertyCategoryKey(category.getPropertyCategoryData().getHirhirkeyi());
        categoryTO.setPositionNumber(category.getPropertyCategoryData().getHirnumi());
        categoryTO.setName(category.getPropertyCategoryData().getHirbezc());
        // The size of the list returned by getChildren; no recursive count is made here.
        categoryTO.setChildrenCount(category.getChildren().size());


        // return the TO object
        return categoryTO;
    }
}
