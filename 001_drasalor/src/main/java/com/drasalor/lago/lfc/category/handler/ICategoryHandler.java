package com.drasalor.lago.lfc.category.handler;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.category.model.CategoryModel;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.datasets.LpzData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.views.admin.IdAndNameModel;

import java.util.List;
import java.util.Locale;

/**
 * Category operations expressed with CategoryModel and IdAndNameModel. Categories are addressed by
 * int id, while the link-category methods use LcaKeyObj and LpzData.
 */
public interface ICategoryHandler {

    // List

    List<CategoryModel> getCategoriesForTable() throws ComoException;

    List<CategoryModel> getCategoriesForTable(RakKeyObj rakKeyObj) throws ComoException;

    /**
     * @return a list of all categories that have no parent category.
     * @throws ComoException
     */
    List<CategoryModel> getRootCategoriesForTable() throws ComoException;

    // single model

    CategoryModel getById(int id) throws ComoException;

    // table fields

    String getExportFormatsString(CategoryModel categoryModel, Locale locale);

    /**
     * Both string getters take a Locale and, unlike most methods here, declare no ComoException.
     */
    String getAssetTypesString(CategoryModel categoryModel, Locale locale);

    // lists for selection input lists

    /**
     * Loads all available Export formats
     *
     * @return list of ids and names of the export formats
     */
    List<IdAndNameModel> getAvailableExportFormats();

    /**
     * @param categoryId
     * @return a list of ids and names of the subcategories of the category with the given id.
     * @throws ComoException
     */
    List<IdAndNameModel> getSubCategories(int categoryId) throws ComoException;

    /**
     * Loads all available Asset Types
     *
     * @throws ComoException
     */
    List<IdAndNameModel> getAvailableAssetTypes() throws ComoException;

    /**
     * Loads all saved asset types for a category
     *
     * @param categoryId
     * @return list of ids and names of the asset types
     * @throws ComoException
     */
    List<IdAndNameModel> getAssignedAssetTypes(int categoryId) throws ComoException;

    // CRUD

    CategoryModel create();

    /**
     * @param category
     *            May contain, Id, name, assignedExportFormats and parentCategoryId.
     * @return the saved model.
     * @throws ComoException
     */
    CategoryModel save(CategoryModel category) throws ComoException;

    /**
     * Takes only the id. The rule check mayDeleteCategory is declared as a separate method.
     */
    void delete(int categoryId) throws ComoException;

    // RULES

    String mayDeleteCategory(int categoryId) throws ComoException;

    // Relation to link categories

    List<CategoryModel> getCategoriesForProjectType(int catalogTypeId) throws ComoException;

    /**
     * Receives only the changed entries and returns a list of LpzData.
     * mayChangeLinkCategoryAssignments is declared separately for the same key type.
     */
    List<LpzData> saveLinkCategory_PropertyType_Relations(LcaKeyObj ltyKey, List<LpzData> changedEntries)
            throws ComoException;

    boolean mayChangeLinkCategoryAssignments(LcaKeyObj ltyKey) throws ComoException;

}
