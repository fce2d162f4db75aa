package com.drasalor.webservices.common.lfc.linkcategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.linkcategory.LinkCategoryChecker;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.linkcategory.resources.LinkCategoryResources;
import com.drasalor.webservices.common.transfers.objects.LinkCategoryTO;
import com.drasalor.webservices.common.utils.Utils;

/**
 * Methods for creating, updating and deleting LinkCategories.
 * 
 */
public final class LinkCategoriesModifier
{
    /** master accessor */
    private final IMasterAccessor masterAcc;

    /** SQL access to use for all interactions with the DB */
    private final SQLAccess sqlAcc;

    /**
     * Create an instance of LinkCategoriesModifier.
     * 
     * @param masterAcc
     *        master accessor object
     * @param sqlAcc
     *        SQL access object to use for all interactions with the DB
     */
    public LinkCategoriesModifier(IMasterAccessor masterAcc, SQLAccess sqlAcc)
    {
        this.masterAcc = masterAcc;
        this.sqlAcc = sqlAcc;
    }

    /**
     * Checks if the specified LinkCategory can be deleted.
     * 
     * @param categoryKey
     *        key of the category to delete
     * @return empty string if the category can be deleted, otherwise the reason
     * @exception ComoException
     *            in case of any error
     */
    public String mayDeleteCategory(LcaKeyObj categoryKey) throws ComoException
    {
        // A non-empty result is the localized reason the category cannot be deleted, so callers
        // must test for the empty string, not for null.
        boolean isInUse = LinkCategoryChecker.isInUse(sqlAcc, categoryKey);
        String result;

        if (isInUse)
        {
            result = Utils.getResourceString(LinkCategoryResources.class, masterAcc.getLocale(),
                    "categoryInUse");
        }
        else
        {
            result = "";
        }

        return result;
    }

    /**
     * Creates a new LinkCategory in the DB with the specified name.
     * 
     * @param categoryTO
     *        thin object representing the category to create
     * @return key of the created category
     * @exception ComoException
     *            in case of any error
     */
    public LcaKeyObj createCategory(LinkCategoryTO categoryTO) throws ComoException
    {
        // Verify that there isn't already a category with this name
        if (LinkCategoryChecker.isNameUsed(sqlAcc, new KtyKeyObj(categoryTO.getCatalogTypeKey()),
                categoryTO.getCategoryName()))
        {
            // Names are unique per catalog type, so the check uses the catalog type key taken from
            // the TO.
            throw ErrorsFactory.createException(ErrorId.LINKCATEGORY_NAME_IN_USE, masterAcc.getLocale());
        }

        LcaData category = new LcaData();
        category.setLcabezc(categoryTO.getCategoryName());
        category.setLcaktykeyi(categoryTO.getCatalogTypeKey());
        // Category type values outside the short range wrap when cast.
        category.setLcatyps((short)categoryTO.getCategoryType());
        DataHandler.insRow(category, sqlAcc, true);

        // The key object is built from the dataset after insRow, so it carries whatever key the
        // insert left in it.
        return category.createKeyObj();
    }

    /**
     * Updates an existing link category in the DB.<br>
     * Only the name can be changed. While changing the name it's also verified that there isn't another category
     * with the same name.
     * 
     * @param categoryTO
     *        thin object representing the category to change
     * @exception ComoException
     *            in case of any error
     */
    public void updateCategory(LinkCategoryTO categoryTO) throws ComoException
    {
        LcaData category = new LcaData();
        category.setLcakeyi(categoryTO.getCategoryKey());

        // A key with no matching row is ignored without any error.
        if (DataHandler.selRow(category, sqlAcc))
        {
            // only update, if the names really differ
            if (!category.getLcabezc().equals(categoryTO.getCategoryName()))
            {
                // verify that there isn't already a category with this name
                if (LinkCategoryChecker.isNameUsed(sqlAcc, new KtyKeyObj(category.getLcaktykeyi()),
                        categoryTO.getCategoryName()))
                {
                    // The uniqueness check uses the catalog type stored in the DB, not the one in
                    // the TO.
                    throw ErrorsFactory.createException(ErrorId.LINKCATEGORY_NAME_IN_USE, masterAcc.getLocale());
                }
                // Only the name is copied from the TO; all other fields keep their stored values.
                category.setLcabezc(categoryTO.getCategoryName());
                DataHandler.updRow(category, sqlAcc);
            }
        }
    }

    /**
     * Deletes the specified LinkCategory from the DB.<br>
     * This method usually should be called after verifying that the category isn't in use.
     * 
     * @param categoryKey
     *        key of the category to delete
     * @exception ComoException
     *            in case of any error
     */
    public void deleteCategory(LcaKeyObj categoryKey) throws ComoException
    {
        // delRow runs unconditionally here; the in-use check exists only in mayDeleteCategory.
        DataHandler.delRow(categoryKey, sqlAcc);
    }
}
