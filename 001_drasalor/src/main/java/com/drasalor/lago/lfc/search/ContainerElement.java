/*
 * Holds the element-related search criteria in a shared SearchConfig and converts them into
 * SearchItemData terms for the query. Getters and setters map typed values onto SearchCriteria
 * entries at index 0: element type keys, position numbers, maintenance status and a validity date
 * range. The include-group flag is kept directly on SearchConfig. addCriteria emits terms in a
 * fixed order, and the status step runs after the workplan step so it can look for a wobabpkeyi
 * item already in the list and restrict its subquery to that workplan. A cached StaData lets the
 * status match by key when the caller supplied the full object.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.element.PositionNumber;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;

import java.util.List;

/**
 * Container for the search for objects.
 *
 */
public class ContainerElement extends CriteriaContainer {
    
    private boolean excludeNullValues = false;
    
    public ContainerElement(SearchConfig searchConfig) {
        super(searchConfig);
    }

    /* *********************
     * clear() + countXXX()
     * *********************/
    
    /**
     * counts all criterias set (members != null)
     * 
     * @return 
     *      Number of criterias in the container
     */
	public int countCriteria() {
        // Passes 'e' as the group code to the shared counting helper, matching the element
        // criteria removed by clear.
        int count = super.countCriteriaHelper('e');
        
        return count;
    }
    
    /**
     * clear all criterias
     */
	public void clear() {
        // The cached StaData and the group flag live outside the criteria list, so they are reset
        // here separately from the loop.
        eleWorkplanStatus2 = null;
        searchConfig.includegroupelements = false;
        // Walks backwards so remove(i) does not skip the entry after each removal; only element
        // criteria are dropped from the shared list.
        for (int i = searchConfig.criterias.size() - 1 ; i >= 0  ; i--) {
            SearchCriteria criteria = searchConfig.criterias.get(i);
            if (SearchConfig.isElementCriteria(criteria))
                searchConfig.criterias.remove(i);
        }
    }
        
    /* *************************
     * Methoden zur Ansteuerung
     * der Suchkritierien
     **************************/

    /**
      * field 'proincl'
     *   include group elements
     */
    public boolean getInclGroupEle() {
        // Stored on SearchConfig rather than as a criterion, so the removal loop in clear never
        // touches it and clear resets it explicitly.
        return searchConfig.includegroupelements;        
    }
    
    public void setInclGroupEle(boolean inclGroupEle) {
        searchConfig.includegroupelements = inclGroupEle;
    }

    /**
      * field 'proetykeyi'
     *   Elementtyp
     */
    public EtyKeyObj getEleType() {
        SearchCriteria criteria = getCriteria(EnumFields.PRO_PROETYKEY, 0);
        if (null == criteria) return null;
        return new EtyKeyObj(criteria.intValue());
        
    } 
    public void setEleType(EtyKeyObj etykey) {
        // Unlike the workplan key, any non-zero type key is kept, negatives included; only null or
        // 0 removes it.
        if (null != etykey && 0 != etykey.getEtykeyi())
            setCriteria(EnumFields.PRO_PROETYKEY, 0, etykey.getEtykeyi());
        else 
            removeCriteria(EnumFields.PRO_PROETYKEY, 0);
    }

    /**
      * field 'probez'
     *   Bezeichnung
     */
    public String getName() {
        return getCriteriaAsString(EnumFields.PRO_PROBEZ, 0);
    } 
    
    public void setName(String name) {
        // Stored as given, without the null or range check the key setters apply.
        setCriteria(EnumFields.PRO_PROBEZ, 0, name);        
    }

    /**
      * field 'proinfo'
     *   Info
     */
    public String getInfo() {
        return getCriteriaAsString(EnumFields.PRO_PROINFO, 0);
    } 
    
    /**
     * field 'prokey'
     * ElementId
     */
    public String getElementId() {
        return getCriteriaAsString(EnumFields.PRO_PROKEY, 0);
    } 
    
    public void setElementId(String prokeyi) {
        setCriteria(EnumFields.PRO_PROKEY, 0, prokeyi);
    }
    
    public void setInfo(String info) {
        setCriteria(EnumFields.PRO_PROINFO, 0, info);        
    }

    /**
      * field 'propnr'
     *   PositionNumber
     */
    public String getPosNr() {
        // Integer-typed values are rendered as Numeric positions and char-typed ones as Alpha; any
        // other value type leaves the result null.
        SearchCriteria criteria = getCriteria(EnumFields.PRO_PROPNR, 0);
        if (null == criteria) return null;

        String returnString = null;
        switch (criteria.getValueType()) {
            case FIELDTYPE_INTEGER: 
                returnString = PositionNumber.getPositionsNumberToStr(criteria.intValue(), PosNumberTypeEnum.Numeric);
                break;
            case FIELDTYPE_CHAR: 
                returnString = PositionNumber.getPositionsNumberToStr(criteria.intValue(), PosNumberTypeEnum.Alpha);
                break;
        }
        return returnString;
    }
    /**
     * Setzt die Positionsnummer. Geprüft wird, ob es sich um eine Stringposition
     * handelt oder um eine Intposition.
     * 
     * @param posNr     Positionstext
     */
    public void setPosNr(String posNr) {
        // Both branches turn the text into an int, but the alpha result is stored as its decimal
        // string, so the two forms reach setCriteria through different overloads.
        if (PositionNumber.isNumeric(posNr))
            setCriteria(EnumFields.PRO_PROPNR, 0, PositionNumber.getPositionsNumberToInt(posNr, PosNumberTypeEnum.Numeric));
        else
            setCriteria(EnumFields.PRO_PROPNR, 0, Integer.toString(PositionNumber.getPositionsNumberToInt(posNr, PosNumberTypeEnum.Alpha)));
    }

    /**
      * field 'prorfn'
     *   MaintPlanField No
     */
    public Integer getRasterFieldNo() {
        return getCriteriaAsInteger(EnumFields.PRO_PRORFN, 0);
    } 
    
    public void setRasterFieldNo(Integer rasterFieldNr) {
        // 0 is a valid field number here; only null or negatives remove the criterion.
        if (null != rasterFieldNr && 0 <= rasterFieldNr)
            setCriteria(EnumFields.PRO_PRORFN, 0, rasterFieldNr.intValue());
        else
            removeCriteria(EnumFields.PRO_PRORFN, 0);
    }

    /**
      * field 'proabpkeyi'
     *   Element Workplan
     */
    public AbpKeyObj getEleWorkplan() {
        // Same wrapping as the document workplan, on ABPKEY_FOR_PRO at index 0.
        SearchCriteria criteria = getCriteria(EnumFields.ABPKEY_FOR_PRO, 0);
        if (null == criteria) return null;
        return new AbpKeyObj(criteria.intValue());
        
    }
    public void setEleWorkplan(AbpKeyObj abpkey) {
        // Only a positive key is stored; 0 or less clears the filter.
        if (null != abpkey && 0 < abpkey.getAbpkeyi())
            setCriteria(EnumFields.ABPKEY_FOR_PRO, 0, abpkey.getAbpkeyi());
        else 
            removeCriteria(EnumFields.ABPKEY_FOR_PRO, 0);
    }

    /**
      * field 'prowobstakeys'
     *    Element Status
     */
    private StaData eleWorkplanStatus2 = null;
    public String getEleWorkplanStatus() {
        return getCriteriaAsString(EnumFields.STABEZC_FOR_PRO, 0);
    } 
    
    public void setEleWorkplanStatus(String status) {
        setCriteria(EnumFields.STABEZC_FOR_PRO, 0, status);        
        // Plain text carries no StaData, so the cache is cleared and addCriteriaEleWorkplanStatus
        // falls back to the stabezc subquery.
        eleWorkplanStatus2 = null;
    }
    /**
     * Setzt den Status. Der Status wird über die stabezc-Tabelle als Criteria
     * angegeben. Intern wird die stabezc verwendet.
     */
    public void setEleWorkplanStatus(StaData status) {
        if (null == status)
            removeCriteria(EnumFields.STABEZC_FOR_PRO, 0);
        else
            setCriteria(EnumFields.STABEZC_FOR_PRO, 0, status.getStabezc());
        // Cached after the criterion is written; a null status clears both the criterion and the
        // cache.
        eleWorkplanStatus2 = status;
    }    

    /**
      * field 'prorfg'
     *   Wartungsstatus
     */
    public MaintenanceStatusEnum getMaintenanceStatus() {
        SearchCriteria criteria = getCriteria(EnumFields.PRO_PRORFG, 0);
        if (null == criteria) return null;
        // The enum's value is stored by the setter and read back through shortValue, then mapped
        // by MaintenanceStatusEnum.getEnum.
        return MaintenanceStatusEnum.getEnum(criteria.shortValue());
    } 
    /**
     * @param maintenanceStatus 
     *        Wartungsstatus
     * @see MaintenanceStatusEnum
     */
    public void setMaintenanceStatus(MaintenanceStatusEnum maintenanceStatus) {
        if (null == maintenanceStatus)
            removeCriteria(EnumFields.PRO_PRORFG, 0);
        else
            setCriteria(EnumFields.PRO_PRORFG, 0, maintenanceStatus.value);
    }    

    
    /**
      * fields 'provfrd' 'provtod'
     *   Validation Date Range
     */
    public ContainerDaterange getValidDateRange() {
        EnumFields fieldFrom = EnumFields.PRO_valid_From;
        EnumFields fieldTo = EnumFields.PRO_valid_To;
        // Both bounds come from two separate fields but are returned together as one
        // ContainerDaterange.
        return getCriteriaAsDateRange(fieldFrom, fieldTo);
    } 
    
    public void setValidDateRange(ContainerDaterange validRange) {
        // One call writes or clears both bound fields from the range object.
        setCriteria(EnumFields.PRO_valid_From, EnumFields.PRO_valid_To, validRange);        
    }

    /* *****************
     * PRO_PROVFx
     *******************/
    /**
     * Folgende Textfelder bieten noch freie Suchgummikriterien
     */
    public static final EnumFields[] userFields = new EnumFields[] { 
        EnumFields.PRO_PROVF1, EnumFields.PRO_PROVF2, EnumFields.PRO_PROVF3, EnumFields.PRO_PROVF4, EnumFields.PRO_PROVF5,
        EnumFields.PRO_PROVF6, EnumFields.PRO_PROVF7, EnumFields.PRO_PROVF8, EnumFields.PRO_PROVF9, EnumFields.PRO_PROVF10};
   
    
    /* *************************
     * Erzeugen der Suchliste in 
     * Abhängigkeit der Kriterien
     * Private Methoden
     *************************/    
    
	public void addCriteria(List<SearchItemData> list, short flags) throws ComoException {
        // Emits the element terms in a fixed order, then the ten free text fields; flags reach
        // only the generic int and string helpers.
        addCriteriaForIntFields(list, EnumFields.PRO_PROETYKEY, flags);   // Elementtyp
        addCriteriaForStringFields(list, EnumFields.PRO_PROBEZ, flags);   // Bezeichnung             
        addCriteriaForStringFields(list, EnumFields.PRO_PROINFO, flags);  // Info             
        addCriteriaForStringFields(list, EnumFields.PRO_PROKEY, flags);   // Element Key          
        addCriteriaForIntFields(list, EnumFields.PRO_PROPNR, flags);      // Element Positionsnummer
        addCriteriaForIntFields(list, EnumFields.PRO_PRORFN, flags);      // Element MaintPlanField No
        addCriteriaForIntFields(list, EnumFields.ABPKEY_FOR_PRO, flags);  // Element Workplan
        addCriteriaForIntFields(list, EnumFields.PRO_PRORFG, flags);      // Element Wartungsstatus
        // Must follow the workplan step above, because it searches the list built so far for a
        // wobabpkeyi item.
        addCriteriaEleWorkplanStatus(list);                               // Element Status
        addCriteriaValidDate(list);                                       // Validation Date Range
                
        for (EnumFields userField : userFields)
            addCriteriaForStringFields(list, userField, flags);
    }
    
    /**
     * field 'provfrd' 'provtod'
     */
    void addCriteriaValidDate(List<SearchItemData> list) {
        String vfrd = "provfrd";
        String vtod = "provtod";
        ContainerDaterange daterange = getValidDateRange();
        // Nothing is written without a range; otherwise the range appends its own items for
        // pro.provfrd and pro.provtod.
        if (null != daterange)
            daterange.writeCriteria(list, EnumTables.pro.tablename, "provfrd", "provtod", false);
    }

    /**
     * field 'prowob <-> wobstakeys'
     *    Element Status
     */
    void addCriteriaEleWorkplanStatus(List<SearchItemData> list) {
        // The stored text decides whether a term is written; a cached StaData switches to a plain
        // key match on prowob.wobstakeys.
        StaData stadata = eleWorkplanStatus2;
        String value  = getEleWorkplanStatus();
        if (null != value) {
            if (!list.isEmpty()) list.add(ContainerStatic.AND);          
            if( null != stadata) {
                list.add(SearchItemDataExt.create("prowob", "wobstakeys", (short) 1, stadata.getStakeys(), 0 ));                
            } else {
                // Falls eine beliebige Stelle gesucht werden soll, so wird single LIKE verwendet. 
                // Erkennung über % oder _ im Feld.
                short operator = ((value.indexOf('%') == -1 && value.indexOf('_') == -1) ? (short) 1 : (short) 2);
                // search for ' must be replaced by ''
                if (value.indexOf('\'') != -1)
                {
                    // Doubling single quotes keeps the value inside the quoted literal below, e.g.
                    // it's becomes it''s.
                    value = StringTools.searchAndReplace(value,"'", "''");
                }                

                // Wenn ein Workplan gesucht wird, muss anders als bei den Dokumenten immer auch spezifisch nach dem Workplan in prowob gefiltert werden.
                // Erst so erkennt man doppelte namen --> Anderer status als der gesuchte des selben namens
                int abpkeyi = 0;
                // Takes the first item in the whole list with field wobabpkeyi. Only a LongData
                // operand yields a key; otherwise abpkeyi stays 0 and no workplan restriction is
                // added.
                SearchItemData abpCrit = list.stream()
                        .filter(s -> s.getField().equals("wobabpkeyi"))
                        .findFirst()
                        .orElse(null);
                if (abpCrit != null) {
                    AbstractDataSet op = abpCrit.getOperand();
                    if (op instanceof LongData)
                        abpkeyi = ((LongData) op).getValue();
                }
                // E.g. text Done with no wildcard uses operator code 1, and a workplan key of 7
                // found above yields prowob.wobstakeys IN (SELECT stakeys FROM sta WHERE stabezc
                // <op> 'Done' AND staabpkeyi = 7).
                String sql = "prowob.wobstakeys IN (SELECT stakeys FROM sta WHERE stabezc " + SearchItemDataExt.getDbOperatorRepresentation(
                        operator) + "'" + value + "'" + (abpkeyi > 0 
                                ? " AND staabpkeyi = " + abpkeyi 
                                : "") + ")";
                list.add(SearchItemDataExt.create("prowob", sql));
            }                        
        }
    }

    public void setExcludeNullValues(boolean excludeNullValues) {
        this.excludeNullValues = excludeNullValues;
    }    
}
