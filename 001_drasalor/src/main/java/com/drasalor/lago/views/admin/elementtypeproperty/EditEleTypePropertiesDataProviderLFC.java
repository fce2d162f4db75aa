/*
 * Creates, updates, reads, deletes and reorders element property types through the generic
 * property type creator, updater and eraser. Each method opens its own cursor from the injected
 * factory in try-with-resources, so the cursor is closed when the method ends. Creation and
 * reordering run inside a CMTransaction; on any Throwable they roll back and rethrow ComoException
 * unchanged, or wrap other errors in a ComoException with ErrorType.UNDEFINED. Element type links
 * are PozData rows with master type ElementType, and category links are OhzData rows with the
 * element-type-property-category assignment type.
 */
package com.drasalor.lago.views.admin.elementtypeproperty;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzCreator;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzRemover;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyTypeTools;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeCreator;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeEraser;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeUpdater;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class EditEleTypePropertiesDataProviderLFC implements IEditEleTypePropertiesDataProvider
{
    private final CMCursorFactory cursorFactory;

    public EditEleTypePropertiesDataProviderLFC(final CMCursorFactory cursorFactory)
    {
        this.cursorFactory = cursorFactory;
    }

    @Override
    public PtyKeyObj createElementPropertyType(PtyData type, HirKeyObj categoryKey, List<EtyKeyObj> assignedTypes, RightsChecker rightsChecker, Locale locale) throws ComoException
    {
        PtyKeyObj retKey = null;

        // All steps share this one cursor, so the transaction opened on it covers the property
        // type, its element type assignments and the category link together.
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            CMTransaction tr = sqlAccess.newTransaction();

            try
            {
                tr.beginWork();

                GenericPropertyTypeCreator creator = new GenericPropertyTypeCreator(sqlAccess);
                // The generated key is needed by every later step, both for the element type
                // assignments and as the object key of the category link.
                retKey = creator.createPropertyType(type);

                GenericPropertyTypeUpdater updater = new GenericPropertyTypeUpdater(sqlAccess);
                updater.assignElementTypes(retKey, assignedTypes);
                updater.createPropertyInExistingElementTypes(retKey, assignedTypes);
                OhzData ohzData = new OhzData();

                ohzData.setOhzhirkeyi(categoryKey.getHirkeyi());
                ohzData.setOhzobjkeyi(retKey.getPtykeyi());
                ohzData.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_ELEMENTTYPE_PROPTYPECATEG.value);
                // The category link always gets number 0 here.
                ohzData.setOhznums((short) 0);

                OhzCreator ohzCreator = new OhzCreator(sqlAccess);
                ohzCreator.addOhz(ohzData, false);

                tr.commit();
            }
            catch (Throwable error)
            {
                // A failure at any step, including a RuntimeException or an Error, undoes all
                // earlier inserts, so no property type is left without its category link.
                tr.rollBack();

                if (error instanceof ComoException)
                {
                    throw (ComoException) error;
                }

                throw new ComoException("Error while creating element property type", ErrorType.UNDEFINED, error);
            }
        }

        // Stays null only if the method throws; a normal return always carries the key created
        // inside the committed transaction.
        return retKey;
    }

    @Override
    public void updateElementPropertyType(PtyData type, List<EtyKeyObj> assignedTypes, RightsChecker rightsChecker, Locale locale) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            GenericPropertyTypeUpdater updater = new GenericPropertyTypeUpdater(sqlAccess);

            // The row still stored under the same key is read before the update, so
            // updatePropertyType gets both the new and the old values.
            PtyData oldData = (PtyData) DataSetTools.getRow(sqlAccess, type.createKeyObj());

            updater.updatePropertyType(type, oldData);
            // Runs after the property update. The key is rebuilt from the incoming data, so type
            // must carry the existing key.
            updater.assignElementTypes(type.createKeyObj(), assignedTypes);
        }
    }

    @Override
    public List<EtyKeyObj> getAssignedElementTypes(PtyKeyObj key) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            // The filter matches PozData rows for this property type whose master type is
            // ElementType, so assignments to other master types are not returned.
            PozData conditionPozData = new PozData();
            conditionPozData.setPozptykeyi(key.getPtykeyi());
            conditionPozData.setPozmtys(GenericPropertyMasterEnum.ElementType.value);

            // Each matching row becomes one EtyKeyObj built from its object key, in the order the
            // rows are returned.
            return DataSetTools.getRows(sqlAccess, PozData.class, new AbstractDataSet[] {conditionPozData}).stream().map(data -> new EtyKeyObj(data.getPozobjkeyi())).collect(Collectors.toList());
        }
    }

    @Override
    public void deleteElementPropertyType(PtyKeyObj key, RightsChecker rightsChecker, IMasterDataAccessor masterDataAccessor) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            GenericPropertyTypeUpdater updater = new GenericPropertyTypeUpdater(sqlAccess);

            // An empty list clears every element type assignment before the property itself is
            // erased.
            updater.assignElementTypes(key, new ArrayList<>());

            OhzRemover ohzRemover = new OhzRemover(sqlAccess);
            // Removes the category links that creation added for this property type.
            ohzRemover.deleteAllForObject(key.getPtykeyi(), HirAssignmentTypeEnum.ASSIGNMENT_ELEMENTTYPE_PROPTYPECATEG);

            GenericPropertyTypeEraser.deleteGenericProperty(sqlAccess, key, masterDataAccessor);
        }
    }

    @Override
    public void reorderAssignedType(EtyKeyObj elementType, PtyKeyObj key, int newIndex) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            // The rows of one element type are read in the order given by the ordering spec below,
            // then renumbered and written back.
            DataSetSelector selector = new DataSetSelector(new AbstractDataSet[0]);
            PozData conditioPozData = new PozData();
            conditioPozData.setPozobjkeyi(elementType.getEtykeyi());
            conditioPozData.setPozmtys(GenericPropertyMasterEnum.ElementType.value);
            selector.add(new PozData[] {conditioPozData});
            // Sorts the selected rows on the PozData field given by index 3, which sets the
            // current position of each property type in the list.
            selector.addDataSetsOrdering(new PozData(), new int[] {3});

            List<PozData> pozData = DataSetTools.getRows(sqlAccess, PozData.class, selector, new int[0]);

            // Finds where the property type now sits. If it is not assigned to this element type,
            // nothing is changed.
            OptionalInt indexOpt = IntStream.range(0, pozData.size()).filter(i -> pozData.get(i).getPozptykeyi() == key.getPtykeyi()).findFirst();

            if (indexOpt.isPresent())
            {
                int oldIndex = indexOpt.getAsInt();
                PozData tempData = pozData.get(oldIndex);

                // newIndex is read as the gap before which the entry is inserted, counted in the
                // original list, and values past the end are clamped to size. It is not clamped at
                // the lower end, so a negative value makes List.add throw before any database
                // change.
                if (newIndex > pozData.size())
                {
                    newIndex = pozData.size();
                }

                // Moving down: add first, then remove, so oldIndex still points at the original
                // entry. With [A,B,C,D], moving B (old 1) to new 3 gives [A,B,C,B,D], then
                // [A,C,B,D]. Moving up: with C (old 2) to new 0, remove then add gives [C,A,B,D].
                if (newIndex > oldIndex)
                {
                    pozData.add(newIndex, tempData);
                    pozData.remove(oldIndex);
                }
                else
                {
                    pozData.remove(oldIndex);
                    pozData.add(newIndex, tempData);
                }

                CMTransaction tr = sqlAccess.newTransaction();

                try
                {
                    tr.beginWork();

                    conditioPozData = new PozData();
                    conditioPozData.setPozobjkeyi(elementType.getEtykeyi());
                    conditioPozData.setPozmtys(GenericPropertyMasterEnum.ElementType.value);
                    // Every PozData row of this element type is deleted and then written again, so
                    // the stored numbers form a run from 0 with no gaps or duplicates.
                    DataSetTools.delRows(sqlAccess, PozData.class, new AbstractDataSet[] {conditioPozData});

                    for (int i = 0; i < pozData.size(); i++)
                    {
                        PozData data = pozData.get(i);

                        // The list position becomes the stored number, so the row in slot i is
                        // saved with number i.
                        data.setPoznums((short) i);

                        DataHandler.insRow(data, sqlAccess, false);
                    }

                    tr.commit();

                    // The stamp update runs only after the commit succeeds. If it fails, the catch
                    // still calls rollBack on the transaction that has already been committed.
                    PropertyTypeTools.updateStamp(sqlAccess);
                }
                catch (Throwable error)
                {
                    tr.rollBack();

                    if (error instanceof ComoException)
                    {
                        throw (ComoException) error;
                    }

                    throw new ComoException("Error while reorder element property type assignment", ErrorType.UNDEFINED, error);
                }
            }
        }
    }

    @Override
    public CMCursorFactory getCursorFactory()
    {
        return cursorFactory;
    }
}
