package com.drasalor.lago.lfc.articletype;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AtyKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service layer object to access article type objects in memory.
 */
public class ArticleTypeHierarchyAccessor
{
	private final ArticleType[]				rootEntries;
	private final Map<AtyKeyObj, ArticleType>	keyLookUp;
	private final Map<String, ArticleType>		nameLookUp;
	
	public ArticleTypeHierarchyAccessor(ArticleType[] rootEntries)
	{
		super();
		
		// Only a null array is rejected; null elements are not checked.
		SafeGuard.isTrue(rootEntries != null, "Article type root entries must not be null.");
		
		this.rootEntries = rootEntries;
		
		keyLookUp = new HashMap<>();
		nameLookUp = new HashMap<>();
		
		for (ArticleType type : rootEntries)
		{
			fillLookUp(type);
		}
		
	}

	private void fillLookUp(ArticleType type)
	{
		// Every type of every subtree is indexed by key; if a key occurs twice, the one visited
		// last is kept.
		keyLookUp.put(type.getArticleTypeDataKey(), type);
		
		// For a repeated name, the first type in depth-first pre-order is kept, with roots taken
		// in array order.
		if (!nameLookUp.containsKey(type.getArticleTypeData().getAtybezc()))
		{
			nameLookUp.put(type.getArticleTypeData().getAtybezc(), type);
		}
		
		for (ArticleType child : type.getChildren())
		{
			fillLookUp(child);
		}
		
	}
	
	/**
	 * Get root entries.
	 * 
	 * @return root entries
	 */
	public ArticleType[] getRootEntries()
	{
		return rootEntries;
	}
	
	/**
	 * Get article type for given key.
	 * 
	 * @param atyKey The article type key.
	 * @return {@link ArticleType} or <code>null</code>.
	 */
	public ArticleType getArticleType(AtyKeyObj atyKey)
	{
		return keyLookUp.get(atyKey);
	}
	
    /**
     * get a list of all article type hierarchies below the given article type key
     * @param atyKey the article type key to start with
     * @return a list of all children of all hierarchies below this key 
     */
    public List<ArticleType> getArticleTypeAllChildren(AtyKeyObj atyKey)
    {
        List<ArticleType> allTypes = null;
        ArticleType artType = null;
        
        //-- new list
        allTypes = new ArrayList<ArticleType>();
        
        //-- get the root
        artType = this.getArticleType(atyKey);
        
        //-- add all children
        if (artType != null)
        { this.getArticleTypeAllChildrenImpl(artType, allTypes); }
        
        return allTypes;
    }
    
    /**
     * implementation of the article type children retrieval
     * @param artType the start article type
     * @param allTypes the list to increment
     */
    private void getArticleTypeAllChildrenImpl(ArticleType artType, List<ArticleType> allTypes)
    {
        // sanity check
        if( artType != null)
        {
            // A type reached more than once is listed only once; the list is in pre-order from the
            // start type.
            if(!allTypes.contains(artType))
            { allTypes.add(artType); }

            // The recursion walks this copy without the types already listed; the shared
            // hierarchy itself is left unchanged.
            List<ArticleType> currChildren = new ArrayList<>(artType.getChildren());
            currChildren.removeAll(allTypes);

            for (int i = 0 ; i < currChildren.size() ; i++)
            { this.getArticleTypeAllChildrenImpl(currChildren.get(i), allTypes); }
        }

    }    
	
	/**
	 * Get an article type object by name. Note: only the first matching name will be returned.
	 * 
	 * @param name Name of the article type
	 * @return {@link ArticleType} or <code>null</code>.
	 */
	public ArticleType getArticleType(String name)
	{
		return nameLookUp.get(name);
	}
	
	/**
	 * Get all article type objects inside the hierarchy.
	 * 
	 * @return All article type objects inside the hierarchy.
	 */
	public List<ArticleType> getArticleTypes()
	{
		// Returns a new list on each call; its order follows the HashMap and is unspecified.
		return new ArrayList<>(keyLookUp.values());
	}

}
