package com.drasalor.webservices.common.lfc.linkcategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.linkcategory.LinkCategoryLoader;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.enums.LinkCategoryTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.lfc.linkcategory.resources.LinkCategoryResources;
import com.drasalor.webservices.common.transfers.objects.LinkCategoryTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Contains static methods for loading the LinkCategories and creating the TOs.
 *
 */
public final class LinkCategoriesLoader
{
    /**
     * Private constructor since nobody may instanciate this class.
     */
    private LinkCategoriesLoader()
    {
        // empty - to prevent instanciating
    }

    /**
     * Returns a list with all available LinkCategories.
     * 
     * @param masterAccessor
     *        master accessor
     * @param sqlAcc
     *        database access to use
     * @param catalogTypeKey
     *        key of the catalogTypes whose link types should be requested
     * @return a list with all available link categories as LinkCategoryTOs
     * @throws ComoException
     *         in case of broken DB connections etc.
     */
    public static List<LinkCategoryTO> getLinkCategories(IMasterAccessor masterAccessor, SQLAccess sqlAcc,
            KtyKeyObj catalogTypeKey) throws ComoException
    {
        // The returned array is sorted in place below, and the resulting list keeps that order.
        LcaData[] categories = LinkCategoryLoader.getLinkCategories(sqlAcc, catalogTypeKey);

        // sort categories by bezeichnung
        Arrays.sort(categories, new DataSetStringComparator(masterAccessor.getLocale(), 2));

        List<LinkCategoryTO> categoryTOs = new ArrayList<LinkCategoryTO>(categories.length);
        for (LcaData data : categories)
        {
            categoryTOs.add(createTO(masterAccessor, data));
        }

        return categoryTOs;
    }

    /**
     * Returns the only LinkCategory with the specified key.
     * 
     * @param masterAccessor
     *        master accessor
     * @param sqlAcc
     *        database access to use
     * @param linkCategoryKey
     *        key of the LinkCategory to request
     * @return LinkCategoryTO representing the LinkCategory, or null if there is none
     * @throws ComoException
     *         in case of broken DB connections etc.
     */
    public static LinkCategoryTO getLinkCategory(IMasterAccessor masterAccessor, SQLAccess sqlAcc,
            LcaKeyObj linkCategoryKey) throws ComoException
    {
        LcaData category = new LcaData();
        LinkCategoryTO to = null;
        // linkCategoryKey must not be null. Only the key is set before selRow, and the TO is built
        // from this dataset only when selRow returns true; otherwise null is returned.
        category.setLcakeyi(linkCategoryKey.getLcakeyi());

        if (DataHandler.selRow(category, sqlAcc))
        {
            to = createTO(masterAccessor, category);
        }

        return to;
    }

    /**
     * Creates a TO based on the referenced dataset. If the category is a well known category the TO will contain
     * additional information how to handle it.
     * 
     * @param masterAccessor
     *        master accessor
     * @param category
     *        dataset representing the LinkCategory
     * @return TO of the dataset
     */
    private static LinkCategoryTO createTO(IMasterAccessor masterAccessor, LcaData category)
    {
        LinkCategoryTO to = new LinkCategoryTO();
        int type = category.getLcatyps();

        to.setCategoryKey(category.getLcakeyi());
        to.setCatalogTypeKey(category.getLcaktykeyi());
        to.setCategoryName(category.getLcabezc());
        to.setCategoryType(type);

        // Only article and product categories get a localized type name. Any other type value
        // leaves the type name unset on the TO.
        if (type == LinkCategoryTypeEnum.ARTICLES.value)
        {
            to.setCategoryTypeName(Utils.getResourceString(LinkCategoryResources.class,
                    masterAccessor.getLocale(), "categoryTypeArticle"));
        }
        else if (type == LinkCategoryTypeEnum.PRODUCTS.value)
        {
            to.setCategoryTypeName(Utils.getResourceString(LinkCategoryResources.class,
                    masterAccessor.getLocale(), "categoryTypeElement"));
        }

        return to;
    }
}
