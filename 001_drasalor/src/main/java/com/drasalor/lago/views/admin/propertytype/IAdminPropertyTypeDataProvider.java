/*
 * Declares the data operations that the admin property type views need: looking up property types
 * by category, deleting property categories and checking whether they may be deleted, counting
 * assignments and properties, and assigning or removing property types on an article type. Two
 * kinds of property type key appear, and some methods are overloaded for each kind. Callers treat
 * an empty mayDeletePropertyCategory result as permission to delete. They show any other result to
 * the user as the reason.
 */
package com.drasalor.lago.views.admin.propertytype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.List;
import java.util.Map;

public interface IAdminPropertyTypeDataProvider {

	FtyKeyObj[] getPropTypesForCategory(KtyKeyObj ktykey, int rquCategoryKey) throws ComoException;

	void deletePropertyCategory(HirKeyObj propertyCategoryKey) throws ComoException;

	String mayDeletePropertyCategory(HirKeyObj propertyCategoryKey) throws ComoException;

	int getNumberOfPropertyTypeAssignments(PtyKeyObj entryKey) throws ComoException;

	int getNumberOfProperties(PtyKeyObj entryKey) throws ComoException;

	/**
	 * When assign is true the listed property types are assigned to the article type. When it is
	 * false they are removed.
	 */
	void assignPropertiesToAty(List<PtyKeyObj> selectedPropertyTypesKeys, AtyKeyObj atyKey, boolean assign)
			throws ComoException;

	void assignArtPropertiesToAty(List<FtyKeyObj> selectedPropertyTypesKeys, AtyKeyObj atyKey, boolean assign)
			throws ComoException;

	int getNumberOfPropertyTypeAssignments(FtyKeyObj entryKey) throws ComoException;

	int getNumberOfProperties(List<FtyKeyObj> entryKey, List<AtyKeyObj> atyKeys) throws ComoException;

	int getNumberOfProperties(List<FtyKeyObj> entryKeys) throws ComoException;

	List<FazData> getPropertyTypeAssignments(FtyKeyObj fty) throws ComoException;

	/**
	 * Returns each assignment of the article type mapped to the data of its property type.
	 */
	Map<FazData, FtyData> getPropertyTypeAssignments(AtyKeyObj aty) throws ComoException;
}
