package com.drasalor.lago.views.admin.properties;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;

import java.util.Locale;

/**
 * Write operations for the property admin view, each reporting failure as ComoException. In the
 * LFC implementation, reorderAssignedType takes a zero-based position in the listing order.
 * getCursorFactory exposes the same factory so callers can open their own cursors.
 */
public interface IEditPropertiesDataProvider {
    /**
     * Creates property type.
     *
     * @param type
     * @param rightsChecker
     * @param locale
     * @return Key
     * @throws ComoException
     */
    PtyKeyObj createPropertyType(final PtyData type, final RightsChecker rightsChecker, final Locale locale) throws ComoException;

    /**
     * Update property type.
     *
     * @param type
     * @param rightsChecker
     * @param locale
     * @throws ComoException
     */
    void updatePropertyType(final PtyData type, final RightsChecker rightsChecker, final Locale locale) throws ComoException;

    /**
     * Deletes property type
     *
     * @param key
     * @param rightsChecker
     * @param masterDataAccessor
     * @throws ComoException
     */
    void deletePropertyType(final PtyKeyObj key, final RightsChecker rightsChecker, final IMasterDataAccessor masterDataAccessor) throws ComoException;

    /**
     * Reorder assigned types.
     *
     * @param key
     * @param newIndex
     * @throws ComoException
     */
    void reorderAssignedType(final PtyKeyObj key, final int newIndex) throws ComoException;

    /**
     * Create property assignment
     *
     * @param ptyKey
     * @param masterType
     * @param objectKey
     * @param masterDataAccessor
     * @throws ComoException
     */
    void createPropertyAssignment(final PtyKeyObj ptyKey, final GenericPropertyMasterEnum masterType, final int objectKey,
            final IMasterDataAccessor masterDataAccessor) throws ComoException;

    /**
     * Get cursor factory.
     * 
     * @return CMCursorFactory
     */
    CMCursorFactory getCursorFactory();
}
