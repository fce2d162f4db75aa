package com.drasalor.lago.views.admin.elementtypeproperty;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.List;
import java.util.Locale;

/**
 * Data provider to create, update and delete all data related to an {@link PtyData}.
 *
 */
public interface IEditEleTypePropertiesDataProvider {

    /**
     * Creates a new Property
     *
     * @param propertyData the property data
     * @param categoryKey the category key
     * @param elementTypeKeys a list of {@link EtyKeyObj}s the property should be assigned to.
     * @param rightsChecker the rights checker
     * @param locale the locale
     * @return the pty key of the new Property
     * @throws ComoException the property cannot be saved
     */
    PtyKeyObj createElementPropertyType(PtyData propertyData, HirKeyObj categoryKey, List<EtyKeyObj> elementTypeKeys, RightsChecker rightsChecker, Locale locale) throws ComoException;

    /**
     * Updates a Property
     *
     * @param propertyData the property data
     * @param elementTypeKeys a list of {@link EtyKeyObj}s the property should be assigned to.
     * @param rightsChecker the rights checker
     * @param locale the locale
     * @throws ComoException the property cannot be saved
     */
    void updateElementPropertyType(PtyData propertyData, List<EtyKeyObj> elementTypeKeys, RightsChecker rightsChecker, Locale locale) throws ComoException;

    /**
     * Returns the element types the given property is assigned to.
     *
     * @param propertyKey primary key of the property type
     * @return list of keys of the assigned element types
     * @throws ComoException if the assigned element types cannot be read
     */
    List<EtyKeyObj> getAssignedElementTypes(PtyKeyObj propertyKey) throws ComoException;

    /**
     * Deletes a Property
     *
     * @param propertyKey the property key of the property to delete
     * @param rightsChecker the rights checker
     * @param masterDataAccessor the master data accessor
     * @throws ComoException the property cannot be deleted
     */
    void deleteElementPropertyType(PtyKeyObj propertyKey, RightsChecker rightsChecker, IMasterDataAccessor masterDataAccessor) throws ComoException;

    /**
     * Moves a property to a new position among the properties assigned to the element type.
     *
     * @param elementTypeKey the element type whose assigned properties are reordered
     * @param propertyKey the property to move
     * @param newIndex the new position of the property
     * @throws ComoException if the reordering fails
     *
     */
    public void reorderAssignedType(EtyKeyObj elementTypeKey, PtyKeyObj propertyKey, int newIndex) throws ComoException;

    /**
     * Cursor factory of this provider. The LFC implementation is built with the cursor factory of
     * the view data provider that creates it.
     */
    public CMCursorFactory getCursorFactory();

}
