package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LinkTypeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Indexes categories by key and link records by source object key, split into article and element
 * references. This cache is not put into the worker here.
 */
public class References implements ICacheObject {

	private final Map<Integer, LcaData> categories;
	private final ListMap<Integer, LnkData> articleReferences;
	private final ListMap<Integer, LnkData> elementReferences;
	
    /**
     * Returns the name of the standard category, if the standard category is referenced
     * @return the standard category name
     */
    public static String getDefaultCategoryName()
    {
        // A fixed name, never looked up in the categories.
        return "Standard";
    }

    /**
     * Constructor
     * @param categories the categories valid for the export
     * @param references the references relevant for the export
     */
    public References(List<LcaData> categories, List<LnkData> references) {
    	this.categories = new HashMap<>();
    	for (LcaData category : categories) {
    		this.categories.put(category.getLcakeyi(), category);
    	}
    	articleReferences = new ListMap<>();
    	elementReferences = new ListMap<>();
		for (LnkData reference : references) {
			// Links of other types are dropped. The variant is not part of the key.
			Integer key = reference.getLnksobkeyi();
			if (reference.getLnktyps() == LinkTypeEnum.ARTICLES.value) {
				articleReferences.add(key, reference);
			} else if (reference.getLnktyps() == LinkTypeEnum.PRODUCTS.value) {
				elementReferences.add(key, reference);
			}
		}
    }
    
    /**
     * gets the references of an article
     * @param articleKey the variant of the article to lookup
     * @return a list of related references or an empty list
     */
    public List<LnkData> getReferences(ArtKeyObj articleKey) {
    	// Only the article key is used, so all variants of the article get the same references.
    	return articleReferences.get(articleKey.getArtkeyi());
    }
    
    /**
     * gets the references of an element
     * @param elementKey the variant of the element to lookup
     * @return a list of related references or an empty list
     */
    public List<LnkData> getReferences(ProKeyObj elementKey) {
    	return elementReferences.get(elementKey.getProkeyi());
    }
    
    /**
     * gets the name category based on its key
     * @param lcakeyi the category key to lookup
     * @return the category name, the default category name for key 0, or null, if the category key does not match
     */
    public String getCategoryName(int lcakeyi) {
        String name = null;
        // Key 0 always yields the standard name. A category row with key 0 is never consulted.
        if (lcakeyi == 0) {
            name = getDefaultCategoryName();
        } else {
        	LcaData category = categories.get(lcakeyi);
        	if (category != null) {
        		name = category.getLcabezc();
        	}
        }
        return name;
    }
}
