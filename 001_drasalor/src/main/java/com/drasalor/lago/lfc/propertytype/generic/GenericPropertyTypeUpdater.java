/*
 * Changes property types and their assignment to element types through one shared SQLAccess.
 * updatePropertyType rewrites the pty row after a name check. assignElementTypes brings the
 * element-type poz rows in line with a given list in its own transaction.
 * createPropertyInExistingElementTypes adds a pfl row for the property to each element of the
 * given element types, prefilled with the default menu value that getFieldValue finds. Every
 * change except the pfl creation ends by updating the property type stamp.
 */
package com.drasalor.lago.lfc.propertytype.generic;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.lfc.propertytype.PropertyTypeTools;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PozKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class GenericPropertyTypeUpdater
{
    /**
     * Filter value for mnidfgs, used to pick the default item of a menu.
     */
    private static final short MENU_ITEM_DEFAULT_FLAG = 1;
    /**
     * Selects the highest position number among the poz rows of one object and master type. The
     * caller adds one to it.
     */
    private static final String GET_MAX_NUMBER = "SELECT MAX(poznums) FROM poz WHERE pozobjkeyi = :1 AND pozmtys = :2";

    private SQLAccess sqlAccess;

    public GenericPropertyTypeUpdater(SQLAccess sqlAccess)
    {
        this.sqlAccess = sqlAccess;
    }



    public void updatePropertyType(PtyData data,PtyData oldData) throws ComoException
    {
        // The uniqueness check runs only when the name changed, so saving other fields never fails
        // on the type's own name.
        if (!oldData.getPtybezc().equals(data.getPtybezc())) {
            PtyData namePtyData = new PtyData();
            namePtyData.setPtybezc(data.getPtybezc(), ConditionEnum.Upper);
            namePtyData.setPtyktykeyi(data.getPtyktykeyi());
            // NotEqual on the key leaves the row being updated out of the duplicate search.
            namePtyData.setPtykeyi(data.getPtykeyi(), ConditionEnum.NotEqual);
            if (DataSetUtils.exists(PtyData.class).bind(namePtyData).execute(sqlAccess)) {
                throw new ComoException("This name '" + data.getPtybezc() + "' already exists.", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
            }
        }
        DataHandler.updRow(data, sqlAccess);
        PropertyTypeTools.updateStamp(sqlAccess);
    }

    /**
     * Returns the largest poznums for the element type plus one, so a maximum of 4 gives 5. When
     * no row is fetched it returns 0.
     */
    private short getNextPositionNumberForElementType(EtyKeyObj etyKey) throws ComoException
    {
        short retValue = 0;

        sqlAccess.compile(GET_MAX_NUMBER);
        sqlAccess.bind(0, etyKey.getEtykeyi());
        sqlAccess.bind(1, GenericPropertyMasterEnum.ElementType.value);
        sqlAccess.execute();
        if (sqlAccess.fetch()) {
            retValue = sqlAccess.getShortValue(0);
            retValue++;
        }
        sqlAccess.endSelect();

        return retValue;
    }

    /**
     * Makes the element-type assignments of the property type equal the given list. For example,
     * old {A, B} and new [B, C] delete A's poz row, insert one for C and leave B untouched.
     */
    public void assignElementTypes(PtyKeyObj key, List<EtyKeyObj> elementTypeKeys) throws ComoException
    {
        CMTransaction transaction = sqlAccess.newTransaction();
        try {
            transaction.beginWork();
            PozData conditionalPozData = new PozData();
            conditionalPozData.setPozptykeyi(key.getPtykeyi());
            conditionalPozData.setPozmtys(GenericPropertyMasterEnum.ElementType.value);
            // The diff relies on EtyKeyObj equality, because contains compares the keys built from
            // pozobjkeyi with the caller's keys.
            final Set<EtyKeyObj> oldAssignedTypes = DataSetTools
                .getRows(sqlAccess, PozData.class, conditionalPozData).stream()
                .map(data -> new EtyKeyObj(data.getPozobjkeyi())).collect(Collectors.toSet());
            final List<EtyKeyObj> toDel = oldAssignedTypes.stream()
                .filter(type -> !elementTypeKeys.contains(type)).toList();
            final List<EtyKeyObj> toAdd = elementTypeKeys.stream()
                .filter(type -> !oldAssignedTypes.contains(type)).toList();
            for (EtyKeyObj type : toDel) {
                DataHandler.delRow(new PozKeyObj(type.getEtykeyi(), GenericPropertyMasterEnum.ElementType.value, key.getPtykeyi()), sqlAccess);
            }
            for (EtyKeyObj type : toAdd) {
                PozData pozData = new PozData();
                pozData.setPozptykeyi(key.getPtykeyi());
                pozData.setPozobjkeyi(type.getEtykeyi());
                pozData.setPozmtys(GenericPropertyMasterEnum.ElementType.value);
                // Each new row takes the next free position within its element type, so the
                // property is placed after the existing ones.
                pozData.setPoznums(getNextPositionNumberForElementType(type));
                DataHandler.insRow(pozData, sqlAccess, false);
            }
            transaction.commit();
            // The stamp is updated only after the commit has succeeded.
            PropertyTypeTools.updateStamp(sqlAccess);
        } catch (Exception error) {
            transaction.rollBack();
            if (error instanceof ComoException ce) {
                throw ce;
            }
            throw new ComoException("Error while creating element property type assignment", ErrorType.UNDEFINED, error);
        }
    }

    /**
     * Reads the property type row once, then fills in a value row for it in every existing element
     * of each given element type.
     */
    public void createPropertyInExistingElementTypes(PtyKeyObj key, List<EtyKeyObj> elementTypeKeys) throws ComoException
    {
        final PtyData createdPtyData = DataSetTools.getRow(sqlAccess, key);
        for (EtyKeyObj eachElementTypeKey : elementTypeKeys) {
            createNewPropertyInExistingElements(createdPtyData, eachElementTypeKey);
        }
    }

    private void createNewPropertyInExistingElements(PtyData ptyData, EtyKeyObj elementTypeKey) throws ComoException
    {
        final ProData proDataFilter = new ProData();
        proDataFilter.setProetykeyi(elementTypeKey.getEtykeyi());
        // Collects the keys of all pro rows of the element type. Each key carries the element key
        // and its variant key.
        final List<ProKeyObj> allExistingElements = DataSetTools.getKeys(sqlAccess, ProKeyObj.class, proDataFilter, new KavData());
        final List<PflData> allPflDataToInsert = allExistingElements.stream().map(proKey -> {
            PflData eachNewPflData = new PflData();
            eachNewPflData.setPfltyps(LagoDbObjType.DBOBJTYPE_PRO.value);
            eachNewPflData.setPflptykeyi(ptyData.getPtykeyi());
            // A failed default-value lookup is only logged, so the row is still inserted with the
            // field value left as it was.
            try {
                eachNewPflData.setPflfldc(getFieldValue(ptyData, proKey.getProkavkeyi()));
            }
            catch (ComoException e) {
                Logger.APPLICATION.error(e);
            }
            // The pfldlad date is set only when a non-empty default value was found.
            if (!StringTools.isEmpty(eachNewPflData.getPflfldc())) {
                eachNewPflData.setPfldlad(new Date());
            }
            eachNewPflData.setPflobjkeyi(proKey.getProkeyi());
            eachNewPflData.setPflvarkeyi(proKey.getProkavkeyi());
            return eachNewPflData;
        }).toList();
        // All rows for one element type are inserted in a single call.
        DataSetTools.insRows(sqlAccess, allPflDataToInsert);
    }

    /**
     * Returns the text of the default menu item for the property's menu, looked up with the
     * variant's kvt key and with a second filter on kvt key 0. It returns an empty string when the
     * property has no menu (key 0), when the variant row is missing, or when no item is found.
     */
    public String getFieldValue(PtyData data, int kavKeyi) throws ComoException
    {
        if (data.getPtymnukeys() != 0) {
            final MniData conditionalMniData = new MniData();
            conditionalMniData.setMnimnukeys(data.getPtymnukeys());
            KavKeyObj kavKey = new KavKeyObj(kavKeyi);

            KavData kavData = DataSetTools.getRow(sqlAccess, kavKey);
            if (kavData == null) {
                return "";
            }

            conditionalMniData.setMnikvtkeyi(kavData.getKavkvtkeyi());
            conditionalMniData.setMnidfgs(MENU_ITEM_DEFAULT_FLAG);
            final MniData conditionalMniData2 = new MniData(conditionalMniData);
            conditionalMniData2.setMnikvtkeyi(0);
            final DataSetSelector selector = new DataSetSelector();
            selector.add(conditionalMniData);
            selector.add(conditionalMniData2);
            final MniData mniData = DataSetTools.getRow(sqlAccess, MniData.class, selector);
            if (mniData != null) {
                return mniData.getMniinhc();
            }

        }
        return "";
    }


}
