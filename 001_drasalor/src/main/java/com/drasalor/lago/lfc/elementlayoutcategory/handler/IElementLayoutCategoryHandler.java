/*
 * Declares the category operations callers use: listing by the context or a given project type,
 * loading by id, creating an unsaved model, saving, and checking then deleting. mayDeleteCategory
 * reports its answer as a message string rather than a boolean.
 */
package com.drasalor.lago.lfc.elementlayoutcategory.handler;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.elementlayoutcategory.model.ElementLayoutCategoryModel;

import java.util.List;

public interface IElementLayoutCategoryHandler {

	List<ElementLayoutCategoryModel> getCategoriesForTable() throws ComoException;

	ElementLayoutCategoryModel getById(int id) throws ComoException;

	ElementLayoutCategoryModel create();

	ElementLayoutCategoryModel save(ElementLayoutCategoryModel category) throws ComoException;

	void delete(int categoryId) throws ComoException;

	String mayDeleteCategory(int categoryId) throws ComoException;

	List<ElementLayoutCategoryModel> getCategoriesForProjectType(int projectTypeId) throws ComoException;

}
