/*
 * Writes property-type changes and element-type assignments back to the database through one
 * SQLAccess. Both public methods call PropertyTypeTools.updateStamp after their writes.
 * assignElementTypes turns the wanted list of element types into deletes and inserts of assignment
 * rows within one transaction. Each new row is numbered after the highest position already used
 * for its element type.
 */
package com.drasalor.lago.lfc.elementpropertytype;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeTools;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PozKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;

import java.util.List;
import java.util.stream.Collectors;

public class ElementPropertyTypesUpdater {

    private SQLAccess sqlAccess;

    /**
     * Its single parameter :1 is bound at index 0 to the element type key. The master type is
     * fixed into the statement text.
     */
    private final String GET_MAX_NUMBER = "SELECT MAX(poznums) FROM poz WHERE pozobjkeyi = :1 AND pozmtys = " + GenericPropertyMasterEnum.ElementType.value;

    public ElementPropertyTypesUpdater(SQLAccess sqlAccess) {
        this.sqlAccess = sqlAccess;
    }

    public void updatePropertyType(PtyData data) throws ComoException {
        DataHandler.updRow(data, sqlAccess);
        PropertyTypeTools.updateStamp(sqlAccess);
    }

    // Next free position number of the property assignments of the given element type
    private short getNextPositionNumber(EtyKeyObj etyKey) throws ComoException {
        // Returns the highest position plus one when the select yields a row, otherwise 0; a max
        // of 4 gives 5. endSelect runs before the return whether or not a row was fetched.
        short retValue = 0;
        sqlAccess.compile(GET_MAX_NUMBER);
        sqlAccess.bind(0, etyKey.getEtykeyi());
        sqlAccess.execute();
        if(sqlAccess.fetch()) {
            retValue = sqlAccess.getShortValue(0);
            retValue++;
        }
        sqlAccess.endSelect();
        return retValue;
    }

    public void assignElementTypes(PtyKeyObj key, List<EtyKeyObj> elementTypeKeys) throws ComoException {
        CMTransaction transaction = sqlAccess.newTransaction();
        try {
            transaction.beginWork();

            PozData conditionalPozData = new PozData();
            conditionalPozData.setPozptykeyi(key.getPtykeyi());
            conditionalPozData.setPozmtys(GenericPropertyMasterEnum.ElementType.value);
            // Reads the property's current assignments inside the transaction and maps them to
            // element type keys.
            List<EtyKeyObj> oldAssignedTypes = DataSetTools.getRows(sqlAccess, PozData.class, conditionalPozData).stream().map(data -> new EtyKeyObj(data.getPozobjkeyi())).collect(Collectors.toList());

            // Only the difference is written. With old [A, B] and wanted [B, C], A is deleted, C
            // is inserted, and B keeps its row and position.
            List<EtyKeyObj> toDel = oldAssignedTypes.stream().filter(type -> !elementTypeKeys.contains(type)).collect(Collectors.toList());
            List<EtyKeyObj> toAdd = elementTypeKeys.stream().filter(type -> !oldAssignedTypes.contains(type)).collect(Collectors.toList());

            for(EtyKeyObj type : toDel) {
                DataHandler.delRow(new PozKeyObj(type.getEtykeyi(), GenericPropertyMasterEnum.ElementType.value, key.getPtykeyi()), sqlAccess);
            }

            for(EtyKeyObj type : toAdd) {
                PozData pozData = new PozData();
                pozData.setPozptykeyi(key.getPtykeyi());
                pozData.setPozobjkeyi(type.getEtykeyi());
                pozData.setPozmtys(GenericPropertyMasterEnum.ElementType.value);
                // The position is computed per element type from rows in the database, within the
                // same transaction as the earlier inserts.
                pozData.setPoznums(getNextPositionNumber(type));
                DataHandler.insRow(pozData, sqlAccess, false);
            }

            transaction.commit();
            PropertyTypeTools.updateStamp(sqlAccess);
        } catch(Throwable error) {
            transaction.rollBack();
            if(error instanceof ComoException) {
                throw (ComoException) error;
            } else {
                throw new ComoException("Error while creating element property type assignment", ErrorType.UNDEFINED, error);
            }
        }
    }
}
