package com.drasalor.lago.lfc.articletype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.transfers.objects.ArticleTypeTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Service object to pack a given list of article types.
 */
public class ArticleTypePacker
{
    /**
     * Create a list of article type transfer object with information about all given article types.
     * 
     * @param artTypes A given list of article types objects.
     * @return A list of article type transfer object only.
     * 
     * @throws ComoException In case of error.
     */
    public List<ArticleTypeTO> fillArticleTypeContext(List<ArticleType> artTypes) throws ComoException
    {
        List<ArticleTypeTO> list = null;
        
        list = new ArrayList<ArticleTypeTO>();

        // One transfer object per entry, in input order.
        for(int i = 0; i < artTypes.size(); i++)
        { list.add(this.fillArticleTypeContext(artTypes.get(i)));}

        return(list);
    }

    /**
     * Create the article type transfer object with information about the given article type.
     * 
     * @param artType A given article type object.
     * @return An article type transfer object with information about the given article type.
     * 
     * @throws ComoException In case of error.
     */
    public ArticleTypeTO fillArticleTypeContext(ArticleType artType) throws ComoException
    {
        ArticleTypeTO typeTO = null;
        
        typeTO = new ArticleTypeTO();

        // All values except the children count are read from the article type data.
        typeTO.setKey(artType.getArticleTypeData().getAtykeyi());
        typeTO.setParentArticleTypeKey(artType.getArticleTypeData().getAtyatykeyi());
        typeTO.setName(artType.getArticleTypeData().getAtybezc());
        typeTO.setCatalogTypeKey(artType.getArticleTypeData().getAtyktykeyi());
        typeTO.setImportKey(artType.getArticleTypeData().getAtyinac());
        // Set to the size of getChildren() when packing, not to the number of all descendants.
        typeTO.setChildrenCount(artType.getChildren().size());
        
        return typeTO;
    }
    
}
