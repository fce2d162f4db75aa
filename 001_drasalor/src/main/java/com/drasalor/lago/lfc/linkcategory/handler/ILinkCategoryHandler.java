package com.drasalor.lago.lfc.linkcategory.handler;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.linkcategory.model.LinkCategoryModel;

import java.util.List;

/**
 * Contract for listing, loading, creating, saving and deleting link categories; every
 * database-backed method reports failures as ComoException.
 */
public interface ILinkCategoryHandler
{

    /**
     * In the handler shown, lists the categories of the current context project type, sorted for
     * display.
     */
    List<LinkCategoryModel> getLinkCategoriesForTable() throws ComoException;

    LinkCategoryModel getById(int id) throws ComoException;

    /**
     * Returns an unsaved model; it gets its id only when passed to save.
     */
    LinkCategoryModel create();

    /**
     * Behaviour for save:
     *
     * <ul>
     * <li>If the given linkCategory has no id, CREATE a new link category</li>
     * <li>If the given linkCategory has an id, UPDATE the existing link category</li>
     * </ul>
     *
     * For both cases, the name must be unique.
     *
     * @param linkCategory
     *            The link category
     * @return If a new link category was created, the given linkCategory with its new id is returned. <br />
     *         If an existing link category was updated, the given linkCategory is returned.
     * @throws ComoException
     */
    LinkCategoryModel save(LinkCategoryModel linkCategory) throws ComoException;

    /**
     * Deletes a link category, the link types, and the link ranges.
     *
     * Make sure the link category can be deleted, see {@link #mayDeleteLinkCategory(int)}.
     *
     * @param linkCategoryId
     *            The link category id
     * @throws ComoException
     */
    void delete(int linkCategoryId) throws ComoException;

    /**
     * Checks if a link category may be deleted. A link category may not be deleted if it is associated to a link.
     * 
     * @param linkCategoryId
     *            The link category id
     * @return If the link category may not be deleted, a reason message is returned.
     *         If the link category may be deleted, an empty string is returned.
     * @throws ComoException
     */
    String mayDeleteLinkCategory(int linkCategoryId) throws ComoException;

    /**
     * Loads the link categories for a certain project type as models.
     */
    List<LinkCategoryModel> getLinkCategoriesForProjectType(int projectTypeId) throws ComoException;

    /**
     * In the handler shown, loads the same list as getLinkCategoriesForTable, for the context
     * project type.
     */
    List<LinkCategoryModel> getLinkCategoriesFromTable() throws ComoException;

}
