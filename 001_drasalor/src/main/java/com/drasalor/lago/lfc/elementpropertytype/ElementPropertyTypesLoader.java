/*
 * Reads element-owned property types and their element-type assignments from the database, using
 * DataSetTools queries built from condition rows. getElementPropertyTypes loads the property rows
 * of the project type given at construction plus all element-type assignment rows. It then groups
 * the assignments by property key and builds one ElementPropertyType per property row. The other
 * two methods query assignments for a single property or for a single element type. The
 * element-type lookup keeps its results in pozLookUp across calls on the same loader.
 */
package com.drasalor.lago.lfc.elementpropertytype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementPropertyTypesLoader {

    private SQLAccess sqlAcc;
    private KtyKeyObj projectTypeKey;
    private ListMap<EtyKeyObj, PozData> pozLookUp = new ListMap<>();

    public ElementPropertyTypesLoader(SQLAccess sqlAcc, KtyKeyObj projectTypeKey) {
        this.sqlAcc = sqlAcc;
        this.projectTypeKey = projectTypeKey;
    }

    public List<ElementPropertyType> getElementPropertyTypes() throws ComoException {
        Map<Integer, List<EtyKeyObj>> lookUp = new HashMap<>();
        List<ElementPropertyType> retTypes = new ArrayList<>();

        // The condition row selects property rows of this loader's project type that are owned by
        // elements.
        PtyData conditionPtyData = new PtyData();
        conditionPtyData.setPtyktykeyi(projectTypeKey.getKtykeyi());
        conditionPtyData.setPtyotys(GenericPropertyOwnerEnum.Element.value);
        List<PtyData> ptyDataList = DataSetTools.getRows(sqlAcc, PtyData.class, conditionPtyData);
        DataSetSelector selector = new DataSetSelector();
        PozData conditionPozData = new PozData();
        conditionPozData.setPozmtys(GenericPropertyMasterEnum.ElementType.value);
        selector.add(conditionPozData);
        selector.addDataSetsOrdering(new PozData(), 3);
        // Assignment rows are not limited to this project type. Rows whose property key matches no
        // loaded property are simply never looked up.
        List<PozData> pozDataList = DataSetTools.getRows(sqlAcc, PozData.class, selector);

        // Groups element type keys per property key, keeping first-seen order and dropping
        // repeats. For rows (7,2), (7,2), (7,5) the map ends as 7 -> [2, 5].
        for(PozData pozData : pozDataList) {
            int ptyKey = pozData.getPozptykeyi();
            EtyKeyObj elementTypeKey = new EtyKeyObj(pozData.getPozobjkeyi());
            List<EtyKeyObj> list = lookUp.get(ptyKey);
            if(list == null) {
                list = new ArrayList<>();
                lookUp.put(ptyKey, list);
            }
            if(!list.contains(elementTypeKey)) {
                list.add(elementTypeKey);
            }
        }

        for(PtyData ptyData : ptyDataList) {
            List<EtyKeyObj> elementTypes = lookUp.get(ptyData.getPtykeyi());
            // A property with no assignments gets its own empty list, so ElementPropertyType never
            // receives null.
            elementTypes = elementTypes != null ? elementTypes : new ArrayList<>();
            retTypes.add(new ElementPropertyType(ptyData, elementTypes));
        }

        return retTypes;
    }

    /**
     * Runs a fresh query on every call, with no ordering set, and returns the distinct element
     * type keys in row order.
     */
    public List<EtyKeyObj> getAssignedElementPropertyTypes(PtyKeyObj key) throws ComoException {
        List<EtyKeyObj> retTypes = new ArrayList<>();
        PozData conditionPozData = new PozData();
        conditionPozData.setPozmtys(GenericPropertyMasterEnum.ElementType.value);
        conditionPozData.setPozptykeyi(key.getPtykeyi());
        List<PozData> pozDataList = DataSetTools.getRows(sqlAcc, PozData.class, conditionPozData);

        for(PozData pozData : pozDataList) {
            EtyKeyObj elementTypeKey = new EtyKeyObj(pozData.getPozobjkeyi());
            if(!retTypes.contains(elementTypeKey)) {
                retTypes.add(elementTypeKey);
            }
        }
        return retTypes;
    }

    /**
     * The query uses the sqlAcc argument, not the field. An empty cached entry counts as not
     * loaded, so element types with no assignments are queried again on every call; only non-empty
     * results are stored.
     */
    public List<PozData> loadPozListByEty(SQLAccess sqlAcc, EtyKeyObj etyKey) throws ComoException {
        List<PozData> assignments = pozLookUp.get(etyKey);
        if(assignments.isEmpty()) {
            DataSetSelector pozSelector = new DataSetSelector();
            PozData conditionPozData = new PozData();
            conditionPozData.setPozobjkeyi(etyKey.getEtykeyi());
            conditionPozData.setPozmtys(GenericPropertyMasterEnum.ElementType.value);
            pozSelector.add(conditionPozData);
            pozSelector.add(new PtyData());
            pozSelector.addDataSetsOrdering(new PozData(), 3);
            assignments = DataSetTools.getRows(sqlAcc, PozData.class, pozSelector);
            if(!assignments.isEmpty()) {
                pozLookUp.putAll(etyKey, assignments);
            }
        }

        return assignments;
    }
}
