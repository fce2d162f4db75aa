package com.drasalor.webservices.common.lfc.propertycategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoriesHierarchyAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategory;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.PropertyCategoryTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads categories from the master data hierarchy and converts them to transfer objects sorted by
 * position number, then name. A missing catalog type, hierarchy or category gives an empty list,
 * or null for a single category, and never an exception.
 */
public class PropertyCategoryLoader {

	// the SQLAccess container
	@SuppressWarnings("unused")
	private final SQLAccess sqlAccess;

	// the master data accessor interface
	private final IMasterAccessor masterAccessor;


	public PropertyCategoryLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor ) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
	}

	
	
	/**
     * Retrieves the root property categories for a specific catalog type.
     * 
     * @param ktyKey the catalog type to retrieve the property categories from
     * @return the list of property categories as {@link PropertyCategoryTO}
	 * @throws ComoException in case of an error
     */
    public List<PropertyCategoryTO> getPropertyCategories(KtyKeyObj ktyKey) throws ComoException {
    	
    	List<PropertyCategory<FtyKeyObj>> categories = null;
    	PropertyCategoriesHierarchyAccessor<FtyKeyObj> hierarchy = null;
    	@SuppressWarnings("rawtypes")
		PropertyCategory<FtyKeyObj>[] children = null;

        // get the hierarchy
        hierarchy = masterAccessor.getMasterDataAccessor().getArticleTypePropertyCategories(ktyKey);

        // is there a hierarchy?
        if (hierarchy != null) {
            // get the children
        	children = hierarchy.getRootEntries();
            // Arrays.asList is a fixed-size view backed by the array from getRootEntries, so the
            // later sort reorders that array itself.
            categories = Arrays.asList(children);
        }
        // No hierarchy for the catalog type returns an empty list, not null.
        if (categories == null) {
        	categories = new ArrayList<PropertyCategory<FtyKeyObj>>();
        }
        
        // return the result of the implementation
        return getPropertyCategoriesImpl(categories);
    }

    
    /**
     * Get the children from a specific property category within a catalog type.
     * @param propertyCategoryKey the key of the property category to get the children of
     * @return The list of property categories as {@link PropertyCategoryTO}
     * @throws ComoException in case of an error
     */
    public List<PropertyCategoryTO> getPropertyCategoriesChilder(HirKeyObj propertyCategoryKey) throws ComoException {

    	// catalog type
    	KtyKeyObj ctyKey = null; 
    	
    	List<PropertyCategory<FtyKeyObj>> children = null;
    	PropertyCategoriesHierarchyAccessor<FtyKeyObj> hierarchy = null;
    	// The list from getChildren is not copied here, so the sort in getPropertyCategoriesImpl
    	// reorders it in place.
    	PropertyCategory<FtyKeyObj> tempCategory = null;

        // get the KTY key for a property category
        ctyKey = masterAccessor.getMasterDataAccessor().getCatalogTypeForPropertyCategory(
            propertyCategoryKey);

        // determined key?
        if (ctyKey != null) {
            // get the hierarchy
        	hierarchy = masterAccessor.getMasterDataAccessor().getArticleTypePropertyCategories(
                ctyKey);

            // is there a hierarchy?
            if (hierarchy != null) {
                // find the property category
                tempCategory = hierarchy.getPropertyCategory(propertyCategoryKey);

                // is there a category?
                if (tempCategory != null) {
                    // get the children
                    children = tempCategory.getChildren();
                }
            }
        }
        // An unknown catalog type, a missing hierarchy and a category not found all end up here,
        // so callers cannot tell these cases apart.
        if (children == null) {
        	children = new ArrayList<PropertyCategory<FtyKeyObj>>();
        }
        
        // return the result of the implementation
        return getPropertyCategoriesImpl(children);
    }
    
    
    /**
     * Getting the property categories as {@link PropertyCategoryTO} objects.
     * @param categories The list of property categories
     * @return The list of property categories as {@link PropertyCategoryTO}
     * @throws ComoException in case of an error
     */
    private List<PropertyCategoryTO> getPropertyCategoriesImpl(List<PropertyCategory<FtyKeyObj>> categories) throws ComoException {

    	// Sorts the given list in place before packing, so the transfer objects come out ordered
    	// by position number, then name. The list must allow element replacement; the array view
    	// and ArrayList both do.
    	List<PropertyCategoryTO> list = null;
    	@SuppressWarnings("rawtypes")
		PropertyCategoryPacker packer = null;
    	
        // sort the result
        Collections.sort(categories, new PropertyCategoriesComparator(masterAccessor.getLocale()));

        // get the packer
        packer = new PropertyCategoryPacker<>();

        // fill the transfer objects
        list = packer.fillPropertyCategoriesContext(categories);

        // return the result
        return list;
    }
    
    
    
    
    
    /**
     * Retrieves a single property category.
     * @param categoryKey the key to load the property category for
     * @return the loaded property category as {@link PropertyCategoryTO}
     * @throws ComoException in case of an error
     */
    public PropertyCategoryTO getPropertyCategory(HirKeyObj categoryKey) throws ComoException {
        
    	// data
    	KtyKeyObj ctyKey = null; 
    	
    	PropertyCategoryPacker packer = null;
    	PropertyCategoryTO retTO = null;
    	PropertyCategory<FtyKeyObj> category = null;
    	@SuppressWarnings("rawtypes")
    	PropertyCategoriesHierarchyAccessor hierarchy = null;

        // Get the KTY key for a property category
        ctyKey = masterAccessor.getMasterDataAccessor().getCatalogTypeForPropertyCategory(categoryKey);

        // KTY determined?
        if (ctyKey != null) {
            // Get the hierarchy
        	hierarchy = masterAccessor.getMasterDataAccessor().getArticleTypePropertyCategories(ctyKey);

            // Has a hierarchy been determined?
            if (hierarchy != null) {
                // find the property category
                category = hierarchy.getPropertyCategory(categoryKey);
            }

            // is a category available at all?
            if (category != null) {
                // Get a packer
                packer = new PropertyCategoryPacker<>();

                // Then, fill the transfer object
                retTO = packer.fillPropertyCategoryContext(category);
            }
        }

        // Null when the catalog type, the hierarchy or the category cannot be found, unlike the
        // list methods, which return an empty list.
        return retTO;
    }
}
