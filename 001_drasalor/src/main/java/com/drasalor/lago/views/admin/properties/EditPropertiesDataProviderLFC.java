/*
 * Carries out the edit operations of the properties admin view against the database: creating,
 * updating and deleting generic property types, assigning a type to a master object, and
 * renumbering the types of the current context. Each method opens its own SQLAccess cursor from
 * the shared factory in a try-with-resources block, so the cursor is closed when the method
 * returns or throws. The work itself is handed to the generic property type helpers or to
 * DataHandler. Only reorderAssignedType starts a transaction here. The PropertiesViewContext given
 * at construction scopes the rows that reordering reads and rewrites.
 */
package com.drasalor.lago.views.admin.properties;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyTypeTools;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAssignmentCreator;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeCreator;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeEraser;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeUpdater;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;

import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;
import java.util.stream.IntStream;

/**
 * LFC-based implementation of {@link IEditPropertiesDataProvider}.
 *
 */
public class EditPropertiesDataProviderLFC implements IEditPropertiesDataProvider {

    private final CMCursorFactory cursorFactory;
    private final Locale locale;
    /**
     * Supplies the project type key and the properties owner that select which property type rows
     * reorderAssignedType renumbers.
     */
    private final PropertiesViewContext context;

    /**
     * Constructor.
     *
     * @param cursorFactory
     * @param locale
     * @param context
     */
    public EditPropertiesDataProviderLFC(final CMCursorFactory cursorFactory, final Locale locale, final PropertiesViewContext context) {
        this.cursorFactory = cursorFactory;
        this.locale = locale;
        this.context = context;
    }

    @Override
    public PtyKeyObj createPropertyType(final PtyData type, final RightsChecker rightsChecker, final Locale locale) throws ComoException {
        // Holds the key the creator produces for the new type; the cursor is closed before the key
        // is returned.
        PtyKeyObj retKey = null;
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            GenericPropertyTypeCreator creator = new GenericPropertyTypeCreator(sqlAccess);
            retKey = creator.createPropertyType(type);
        }
        return retKey;
    }

    @Override
    public void updatePropertyType(final PtyData type, final RightsChecker rightsChecker, final Locale locale) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            GenericPropertyTypeUpdater updater = new GenericPropertyTypeUpdater(sqlAccess);
            // The stored row is read before the update so the updater gets both the new and the
            // previous state of the same key.
            PtyData oldData = (PtyData) DataSetTools.getRow(sqlAccess, type.createKeyObj());
            updater.updatePropertyType(type, oldData);
        }
    }

    @Override
    public void deletePropertyType(final PtyKeyObj key, final RightsChecker rightsChecker, final IMasterDataAccessor masterDataAccessor)
            throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // The eraser does the deletion on this method's cursor, with the master data accessor
            // passed through unchanged.
            GenericPropertyTypeEraser.deleteGenericProperty(sqlAccess, key, masterDataAccessor);
        }
    }

    @Override
    public void reorderAssignedType(final PtyKeyObj key, int newIndex) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Selects all property types of the context's project type key and owner in the same
            // order PropertiesDataLoader loads them for the list, so positions here match the row
            // indices shown there.
            DataSetSelector selector = new DataSetSelector();
            PtyData conditionPtyData = new PtyData();
            conditionPtyData.setPtyktykeyi(context.projectTypeKey.getKtykeyi());
            conditionPtyData.setPtyotys(context.getPropertiesOwner().value);
            selector.add(conditionPtyData);
            // order by PtyData field 14
            selector.addDataSetsOrdering(new PtyData(), new int[] { 14 });

            List<PtyData> ptyDataList = DataSetTools.getRows(sqlAccess, PtyData.class, selector);
            // Finds the current position of the moved type by key; if the key is not among the
            // selected rows, nothing is changed or written.
            OptionalInt indexOpt = IntStream.range(0, ptyDataList.size()).filter(index -> ptyDataList.get(index).getPtykeyi() == key.getPtykeyi())
                    .findFirst();
            if (indexOpt.isPresent()) {
                int oldIndex = indexOpt.getAsInt();
                PtyData tempData = ptyDataList.get(oldIndex);
                // A target past the end is clamped to the list size, which moves the type to the
                // last position.
                if (newIndex > ptyDataList.size()) {
                    newIndex = ptyDataList.size();
                }
                // When moving down, the copy is inserted first and the original, still at
                // oldIndex, is removed afterwards, so the type lands just before the row that was
                // at newIndex: moving A from 0 to 2 in [A,B,C,D] gives [A,B,A,C,D], then
                // [B,A,C,D].
                if (newIndex > oldIndex) {
                    ptyDataList.add(newIndex, tempData);
                    ptyDataList.remove(oldIndex);
                } else {
                    ptyDataList.remove(oldIndex);
                    ptyDataList.add(newIndex, tempData);
                }
                CMTransaction transaction = sqlAccess.newTransaction();
                try {
                    transaction.beginWork();
                    // Every row of the selection is rewritten with its list position as its
                    // number, so the numbers become 0, 1, 2 and so on with no gaps, even for rows
                    // whose order did not change.
                    for (int i = 0; i < ptyDataList.size(); i++) {
                        PtyData ptyData = ptyDataList.get(i);
                        ptyData.setPtynums((short) i);
                        DataHandler.updRow(ptyData, sqlAccess);
                    }
                    transaction.commit();
                    // The property type stamp is updated only after the renumbering has been
                    // committed.
                    PropertyTypeTools.updateStamp(sqlAccess);
                } catch (Throwable error) {
                    // A failure rolls back the row updates; a ComoException passes through
                    // unchanged and any other throwable is wrapped in a ComoException with
                    // ErrorType.UNDEFINED.
                    transaction.rollBack();
                    throw error instanceof ComoException ? (ComoException) error
                            : new ComoException("Error while reorder property type assignment", ErrorType.UNDEFINED, error);
                }
            }
        }

    }

    @Override
    public void createPropertyAssignment(final PtyKeyObj ptyKey, final GenericPropertyMasterEnum masterType, final int objectKey,
            final IMasterDataAccessor masterDataAccessor) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

            // Builds the assignment row that links the property type to the master object of the
            // given master type and key; its number is preset to -1 before the creator receives
            // it.
            PozData pozData = new PozData();
            pozData.setPozptykeyi(ptyKey.getPtykeyi());
            pozData.setPozmtys(masterType.value);
            pozData.setPozobjkeyi(objectKey);
            pozData.setPoznums((short) -1);

            GenericPropertyTypeAssignmentCreator.createPropertyAssignment(sqlAcc, pozData, masterDataAccessor);
        }
    }

    @Override
    public CMCursorFactory getCursorFactory() {
        // Exposes the same factory from which every method here takes its cursor.
        return cursorFactory;
    }

}
