package com.drasalor.lago.lfc.interaction.search.asset;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.StringComposer;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.search.SearchPanelController;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.resources.enums.AssetSearchPanelResId;
import com.drasalor.webservices.common.transfers.objects.special.PairStringTO;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Turns the criteria rows of the asset search panel into one composed query string.
 */
public class AssetSearchPanelController extends SearchPanelController implements IPropertyChangeListener  {

    /**
     * When true, value properties hold a PairStringTO with first and second value. When false,
     * they hold a plain String.
     */
    private boolean allowMultipleStringValues;
    /**
     * Its isForMAM flag suppresses the empty-criteria dialog.
     */
    private AssetSearchDataProvider dataProvider;
    /**
     * Used only to convert money values of userfields.
     */
    private final Locale locale;
    private ResourceMgr resourceMgr;

    /**
     * Builds the search query string from all criteria rows of the panel.
     * Returns an empty string if a criterion is incomplete.
     */
    @Override
    public String assembleSearchQuery() {
        List<PropertiesGroup> list = getAllCriteriaRows();
        ArrayList<String> criteriaList = new ArrayList<String>();
        // The whole loop sits inside one try, so an IllegalArgumentException from any single row
        // discards every row built so far, and the method returns "" instead of a partial query.
        try {
            //build criterion strings
            for (PropertiesGroup group : list) {
                List<IPropertyData> properties = group.getProperties();
                // The branches below are tried in order and the first match wins, so a criterion
                // accepted by matchesBaseFields never reaches the specific branches. A row whose
                // criterion matches no branch still adds an entry, holding only the scope flags or
                // nothing.
                IPropertyData criterionData = findPropertyBySemanticId(properties, "criterion");
                ITypedPropertyData<Boolean> inComps = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, "inComponents");
                ITypedPropertyData<Boolean> inAss = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, "inAssignments");
                ITypedPropertyData<Boolean> inAllArts = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, "inAllArticles");
                ArrayList<Object> arr = new ArrayList<Object>();
                // The three scope flags are written only when all three properties exist, and they
                // come before the criterion. In such rows the criterion and its fields therefore
                // start at position 6 instead of 0.
                if (inComps != null && inAss != null && inAllArts != null) {
                    arr.add(CriterionEnum.IN_COMPONENTS.value);
                    arr.add(toString(inComps.getValue()));
                    arr.add(CriterionEnum.IN_ASSIGNMENTS.value);
                    arr.add(toString(inAss.getValue()));
                    arr.add(CriterionEnum.IN_ALL_ARTICLES.value);
                    arr.add(toString(inAllArts.getValue()));
                }

                // handle criteria independent of technical type
                if (matchesBaseFields(criterionData)) {
                    // Criterionpart 1
                    arr.add(((CriterionEnum) criterionData.getValue()).value);
                    // Operatorpart 2
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = null;
                    if (null != operatorData && (operatorData.getValue() instanceof OperatorEnum)) {
                        OperatorEnum opVal = (OperatorEnum) operatorData.getValue();
                        if (null != opVal) {
                            operatorEnum = opVal;
                            arr.add(operatorEnum.value);
                        }
                    }
                    // A missing or non-operator value leaves operatorEnum null, and null is
                    // neither empty operator, so the value part is still read. Only IS_EMPTY and
                    // NOT_IS_EMPTY omit the value and case parts.
                    if (operatorEnum != OperatorEnum.IS_EMPTY && operatorEnum != OperatorEnum.NOT_IS_EMPTY) {
                        // Valuepart
                        IPropertyData valueData = findPropertyBySemanticId(properties, "value");
                        PairStringTO value = null;
                        if (null != valueData) {
                            if (allowMultipleStringValues){
                                value = PairStringTO.safeCast(valueData.getValue());
                                handleMultiTermSearch(value);
                            }
                            else{
                                // Single-value mode wraps the plain String in a pair with an empty
                                // second value, so the code below treats both modes the same.
                                value = new PairStringTO();
                                value.setFirstValue((String)valueData.getValue());
                                value.setSecondValue("");
                            }
                        }
                        if (value != null) {
                            throwIllegalArgumentExceptionIfBlank(value.getFirstValue());
                            arr.add(value.getFirstValue());
                        }
                        // Ignorecasepart
                        ITypedPropertyData<Boolean> action = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, CaseEnum.IGNORE_CASE.value);
                        // The case flag and the second value are written only together, and only
                        // when a value was written, which keeps them in fixed positions after the
                        // value.
                        if (action != null && value != null) {
                            arr.add((Boolean.TRUE.equals(action.getValue())) ? CaseEnum.IGNORE_CASE.value : CaseEnum.RESPECT_CASE.value);
                            arr.add(value.getSecondValue());
                        }
                    }
                } // multi type handling in one string
                else if (criterionData != null && CriterionEnum.ASSETTYPE == criterionData.getValue()) {
                    arr.add(CriterionEnum.ASSETTYPE.value);
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);
                    IListPropertyData<BtyKeyObj> typeData = (IListPropertyData<BtyKeyObj>) findPropertyBySemanticId(properties, "assetType");
                    List<BtyKeyObj> btyKeys = typeData.getValue();
                    //an empty selection is rejected
                    if (null == btyKeys || btyKeys.isEmpty())
                        throw new IllegalArgumentException();
                    StringBuilder buf = new StringBuilder();
                    for (BtyKeyObj key : btyKeys) {
                        // Keys are joined with commas and no trailing separator; for example, keys
                        // 3, 7 and 12 give "3,7,12".
                        if (!buf.isEmpty())
                            buf.append(',');
                        buf.append(key.getBtykeyi());
                    }
                    arr.add(buf.toString());

                }
                // multi cluster handling in one string
                else if (criterionData != null && CriterionEnum.CLUSTER == criterionData.getValue()) {
                    arr.add(CriterionEnum.CLUSTER.value);
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);
                    IListPropertyData<CltKeyObj> clusterData = (IListPropertyData<CltKeyObj>) findPropertyBySemanticId(properties, "cluster");
                    List<CltKeyObj> cltKeys = clusterData.getValue();
                    if (null == cltKeys || cltKeys.isEmpty())
                        throw new IllegalArgumentException();
                    StringBuilder buf = new StringBuilder();
                    for (CltKeyObj key : cltKeys) {
                        if (!buf.isEmpty())
                            buf.append(',');
                        buf.append(key.getCltkeyi());
                    }
                    arr.add(buf.toString());
                } else if (criterionData != null && CriterionEnum.STATUS == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add(CriterionEnum.STATUS.value);
                    // Valuepart 2
                    IPropertyData workplanData = findPropertyBySemanticId(properties, "workplanForStatus");
                    AbpKeyObj abpKeyObj = (AbpKeyObj) workplanData.getValue();
                    // For STATUS the workplan key comes before the operator. In the other criteria
                    // the operator follows the criterion directly.
                    arr.add(abpKeyObj.getAbpkeyi() + "");
                    // Operatorpart 3
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);

                    IListPropertyData<StaKeyObj> statusData = (IListPropertyData<StaKeyObj>) findPropertyBySemanticId(properties, "value");
                    List<StaKeyObj> staKeys = statusData.getValue();
                    if (null == staKeys || staKeys.isEmpty())
                        throw new IllegalArgumentException("The search term is empty");

                    // Same comma-joined form as the loops above; for example, status keys 4 and 9
                    // give "4,9".
                    String buf = staKeys.stream().map(key-> String.valueOf(key.getStakeys())).collect(Collectors.joining(","));
                    arr.add(buf);
                } else if (criterionData != null && CriterionEnum.DOCUMENT_STATUS == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add(CriterionEnum.DOCUMENT_STATUS.value);

                    IPropertyData workplanData = findPropertyBySemanticId(properties, "workplanForDocStatus");
                    // The workplan is optional here. Without it the row carries only the
                    // criterion.
                    if (workplanData != null) {
                        AbpKeyObj abpKeyObj = (AbpKeyObj) workplanData.getValue();
                        if (abpKeyObj != null) {
                            arr.add(abpKeyObj.getAbpkeyi() + "");
                        }
                    }
                } else if (criterionData != null && CriterionEnum.DOCUMENT_WORKPLAN == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add(CriterionEnum.DOCUMENT_WORKPLAN.value);
                    // Valuepart 2
                    IPropertyData workplanData = findPropertyBySemanticId(properties, "workplanForDocWorkplan");
                    if (workplanData != null) {
                        AbpKeyObj abpKeyObj = (AbpKeyObj) workplanData.getValue();
                        if (abpKeyObj != null) {
                            arr.add(abpKeyObj.getAbpkeyi() + "");
                        }
                    }
                } else if (criterionData != null && CriterionEnum.FULLTEXT == criterionData.getValue()) {
                    arr.add((((CriterionEnum) criterionData.getValue()).value));
                    IPropertyData textData = findPropertyBySemanticId(properties, "value");
                    String value = (String)textData.getValue();
                    throwIllegalArgumentExceptionIfBlank(value);
                    arr.add(value);
                } else if (criterionData != null && CriterionEnum.METADATA == criterionData.getValue()) {
                    arr.add((((CriterionEnum) criterionData.getValue()).value));
                    IPropertyData tagData = findPropertyBySemanticId(properties, "metadataTag");
                    // The tag value may be null. It is then removed before composing, and all
                    // following parts shift left by one.
                    arr.add(tagData.getValue());
                    // Operatorpart 3
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);
                    IPropertyData valueData = findPropertyBySemanticId(properties, "value");
                    PairStringTO value;
                    if (allowMultipleStringValues) {
                        value = PairStringTO.safeCast(valueData.getValue());
                        handleMultiTermSearch(value);
                    } else{
                        value = new PairStringTO();
                        value.setFirstValue((String)valueData.getValue());
                        value.setSecondValue("");
                    }
                    throwIllegalArgumentExceptionIfBlank(value.getFirstValue());
                    arr.add(value.getFirstValue());
                    // Ignorecasepart 4b
                    ITypedPropertyData<Boolean> action = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, CaseEnum.IGNORE_CASE.value);
                    // Unlike the base-field branch, METADATA always writes the case flag and the
                    // second value, so the case property must exist for this criterion.
                    arr.add((Boolean.TRUE.equals(action.getValue())) ? CaseEnum.IGNORE_CASE.value : CaseEnum.RESPECT_CASE.value);
                    arr.add(value.getSecondValue());
                } else if (criterionData != null && CriterionEnum.WIDTH_MM == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.HEIGHT_MM == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));
                    // Operatorpart 2
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);
                    IPropertyData doubleData = findPropertyBySemanticId(properties, "value");
                    if (null == doubleData.getValue())
                        throw new IllegalArgumentException("The search term is empty");
                    // The number is written by string concatenation; for example, 12.5 becomes
                    // "12.5". Zero is accepted, and only null is rejected.
                    arr.add(doubleData.getValue() + "");
                } else if (criterionData != null && CriterionEnum.WIDTH_PIXEL == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.HEIGHT_PIXEL == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));
                    // Operatorpart 2
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);
                    IPropertyData longData = findPropertyBySemanticId(properties, "value");
                    if (null == longData.getValue())
                        throw new IllegalArgumentException("The search term is empty");
                    // For example, a value of 300 is written as "300".
                    arr.add(longData.getValue() + "");
                } else if (criterionData != null && CriterionEnum.CREATED_ON == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.MODIFIED_ON == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.VALID_FROM == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.VALID_TO == criterionData.getValue()) {

                    arr.add((((CriterionEnum) criterionData.getValue()).value));
                    // Operatorpart 2
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    if (null == operatorData) {
                        // This returns "" straight out of the try block. The whole query is
                        // dropped and no empty-criteria message is shown, unlike the
                        // IllegalArgumentException paths.
                        return "";
                    }
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);
                    // Empty operators carry no value part. Dates here are written with time, while
                    // a DATE userfield below uses the date-only form.
                    if (!(OperatorEnum.IS_EMPTY.equals(operatorEnum) || OperatorEnum.NOT_IS_EMPTY.equals(operatorEnum))) {
                        IPropertyData valueData = findPropertyBySemanticId(properties, "value");
                        Object val = valueData.getValue();
                        if (null == val)
                            throw new IllegalArgumentException();
                        //seconds aware
                        arr.add(CMDate.datetimeToLocaleIndependentString((Date) val));
                    }

                } else if (criterionData != null && CriterionEnum.COLOR_CORRECTED == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.DELETED == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.DONT_USE == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.LAYOUT == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.LOCKED == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.PLACEHOLDER == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.VISIBLE_FOR_ALL == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.USED == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.BLACK_AND_WHITE == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));
                    // Valuepart 2
                    IPropertyData booleanData = findPropertyBySemanticId(properties, "value");
                    arr.add(booleanData.getValue().toString());
                } else if (criterionData != null && CriterionEnum.KEY == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));

                    // Operatorpart 2
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);

                    IPropertyData<String> textData = findPropertyBySemanticId(properties, "value");
                    // Example of the trimming below: "10042" is sent as "1004".
                    if (null == textData.getValue())
                        throw new IllegalArgumentException("The search term is empty");

                    // the last character of the key is dropped
                    arr.add("" + textData.getValue().substring(0, textData.getValue().length() - 1));
                } else if (criterionData != null && CriterionEnum.FOLIOVERSION == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));

                    // Season, project and folio version keys are all required and are written in
                    // this order.
                    IPropertyData seasonData = findPropertyBySemanticId(properties, "seasonForFolioVersion");
                    SaiKeyObj saiKeyObj = (SaiKeyObj) seasonData.getValue();
                    if (null == saiKeyObj)
                        throw new IllegalArgumentException();
                    arr.add(saiKeyObj.getSaikeyi() + "");

                    IPropertyData projectData = findPropertyBySemanticId(properties, "projectForFolioVersion");
                    KatKeyObj katKeyObj = (KatKeyObj) projectData.getValue();
                    if (null == katKeyObj)
                        throw new IllegalArgumentException();
                    arr.add(katKeyObj.getKatkeyi() + "");

                    IPropertyData folioVersionData = findPropertyBySemanticId(properties, "value");
                    PavKeyObj pavKeyObj = (PavKeyObj) folioVersionData.getValue();
                    if (null == pavKeyObj)
                        throw new IllegalArgumentException();
                    arr.add(pavKeyObj.getPavkeyi() + "");
                } else if(matchesUserfields(criterionData)) {
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    if (null == operatorData) {
                        throw new IllegalArgumentException();
                    }

                    // For userfields the type key and the field name come before the operator, so
                    // the operator is the fourth part here rather than the second.
                    if (criterionData != null && CriterionEnum.USERFIELD == criterionData.getValue()) {
                        arr.add((((CriterionEnum) criterionData.getValue()).value));

                        IPropertyData typeData = findPropertyBySemanticId(properties, "assetTypeForUserfield");
                        BtyKeyObj btyKeyObj = (BtyKeyObj) typeData.getValue();
                        arr.add(btyKeyObj.getBtykeyi() + "");
                        IPropertyData userfieldData = findPropertyBySemanticId(properties, "userfield");
                        // A missing userfield property becomes "", which the blank check turns
                        // into the empty-criteria message.
                        String value = (null == userfieldData) ? "" : (String)userfieldData.getValue();
                        throwIllegalArgumentExceptionIfBlank(value);
                        arr.add(value);
                    } else if (criterionData != null && CriterionEnum.ARTICLE_USERFIELD == criterionData.getValue()) {
                        arr.add((((CriterionEnum) criterionData.getValue()).value));

                        IPropertyData typeData = findPropertyBySemanticId(properties, "articleTypeForUserfield");
                        AtyKeyObj atyKeyObj = (AtyKeyObj) typeData.getValue();
                        arr.add(atyKeyObj.getAtykeyi() + "");
                        IPropertyData userfieldData = findPropertyBySemanticId(properties, "articleUserfield");
                        String value = (String)userfieldData.getValue();
                        throwIllegalArgumentExceptionIfBlank(value);
                        arr.add(value);
                    } else if (criterionData != null && CriterionEnum.ELEMENT_USERFIELD == criterionData.getValue()) {
                        arr.add((((CriterionEnum) criterionData.getValue()).value));

                        IPropertyData typeData = findPropertyBySemanticId(properties, "elementTypeForUserfield");
                        EtyKeyObj etyKeyObj = (EtyKeyObj) typeData.getValue();
                        arr.add(etyKeyObj.getEtykeyi() + "");
                        IPropertyData userfieldData = findPropertyBySemanticId(properties, "elementUserfield");
                        String value = (String)userfieldData.getValue();
                        throwIllegalArgumentExceptionIfBlank(value);
                        arr.add(value);
                    }

                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    if (operatorEnum != null) {
                        arr.add(operatorEnum.value);
                    }

                    // With an empty operator no search value is required, and the blank and null
                    // checks below are skipped.
                    boolean emptyNotEmpty = operatorEnum == OperatorEnum.IS_EMPTY || operatorEnum == OperatorEnum.NOT_IS_EMPTY;
                    // Valuepart
                    IPropertyData valueData = findPropertyBySemanticId(properties, "value");
                    ControlType ct = (null == valueData) ? ControlType.UNDEFINED : valueData.getControlType();
                    // A missing value property counts as "", so the null check below does not fire
                    // for it.
                    Object val = (null == valueData) ? "" : valueData.getValue();
                    if (val instanceof PairStringTO && !emptyNotEmpty) {
                        PairStringTO valAsTO = (PairStringTO)val;
                        throwIllegalArgumentExceptionIfBlank(valAsTO.getFirstValue());
                    }
                    if (null == val && !emptyNotEmpty) {
                        throw new IllegalArgumentException("The search term is empty");
                    }
                    // Typed value data decides the encoding first; the control type is consulted
                    // only for untyped data. If neither applies, the row ends after the operator.
                    if (valueData instanceof ITypedPropertyData<?>) {
                        ITypedPropertyData<?> typedPropertyData = (ITypedPropertyData<?>)valueData;
                        PropertyValueTypeEnum valueType = typedPropertyData.getPropertyValueType();

                        if (valueType == PropertyValueTypeEnum.OBJECT || valueType == PropertyValueTypeEnum.STRING) {
                            PairStringTO psTO = null;
                            if (emptyNotEmpty) {
                                // With an empty operator the value slot holds the CHAR field type
                                // code. No second value follows because psTO stays null, and the
                                // field type code is appended again below.
                                arr.add("" + FieldTypesEnum.FIELDTYPE_CHAR.value);
                            } else {
                                //check allowMultipleStringValues
                                if (allowMultipleStringValues){
                                    psTO = PairStringTO.safeCast(val);
                                    handleMultiTermSearch(psTO);
                                }
                                else{
                                    psTO = new PairStringTO();
                                    psTO.setFirstValue((String)val);
                                    psTO.setSecondValue("");
                                }
                                arr.add(psTO.getFirstValue());
                            }
                            // Ignorecasepart
                            ITypedPropertyData<Boolean> action = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, CaseEnum.IGNORE_CASE.value);
                            if (action != null) {
                                arr.add((Boolean.TRUE.equals(action.getValue())) ? CaseEnum.IGNORE_CASE.value : CaseEnum.RESPECT_CASE.value);
                            }
                            if (psTO != null) {
                                arr.add(psTO.getSecondValue());
                            }
                            // Every userfield value part ends with its field type code.
                            arr.add("" + FieldTypesEnum.FIELDTYPE_CHAR.value);
                        } else if (valueType == PropertyValueTypeEnum.DATE) {
                            if (!(OperatorEnum.IS_EMPTY.equals(operatorEnum) || OperatorEnum.NOT_IS_EMPTY.equals(operatorEnum))) {
                                arr.add(CMDate.dateToLocaleIndependentString((Date) val));
                            } else {
                                // The placeholder keeps the value slot filled when no date is
                                // compared.
                                arr.add("<dummy>");
                            }
                            arr.add("" + FieldTypesEnum.FIELDTYPE_DATE.value);
                        } else if (valueType == PropertyValueTypeEnum.DATE_TIME) {
                            if (!(OperatorEnum.IS_EMPTY.equals(operatorEnum) || OperatorEnum.NOT_IS_EMPTY.equals(operatorEnum))) {
                                arr.add(CMDate.datetimeToLocaleIndependentString((Date) val));
                            } else {
                                arr.add("<dummy>");
                            }
                            arr.add("" + FieldTypesEnum.FIELDTYPE_DATETIME.value);
                        } else if (valueType == PropertyValueTypeEnum.DOUBLE) {
                            // Doubles and integers are written by toString; for example, 12.5
                            // gives "12.5" and 300 gives "300".
                            arr.add(val.toString());
                            arr.add("" + FieldTypesEnum.FIELDTYPE_FLOAT.value);
                        } else if (valueType == PropertyValueTypeEnum.INT || valueType == PropertyValueTypeEnum.LONG) {
                            arr.add(val.toString());
                            arr.add("" + FieldTypesEnum.FIELDTYPE_INTEGER.value);
                        } else if (valueType == PropertyValueTypeEnum.MONEY) {
                            // The money string is converted with the panel locale.
                            arr.add(CMPrice.convertToDBPrice((String) val, locale));
                            arr.add("" + FieldTypesEnum.FIELDTYPE_MONEY.value);
                        } else {
                            arr.add(val);
                            arr.add("" + FieldTypesEnum.FIELDTYPE_CHAR.value);
                        }
                    } else if (ct == ControlType.POPUP_EXTRA_LIST) {
                        if (!emptyNotEmpty) {
                            IListPropertyData<String> menuData = (IListPropertyData<String>) findPropertyBySemanticId(properties, "value");
                            List<String> items = menuData.getValue();
                            if (null == items || items.isEmpty())
                                throw new IllegalArgumentException();
                            StringBuilder buf = new StringBuilder();
                            for (String item : items) {
                                if (!buf.isEmpty())
                                    buf.append(',');
                                buf.append(item);
                            }
                            arr.add(buf.toString());
                            // List items are sent comma-joined with case respected, and the
                            // second-value slot holds the same "," used as the join separator.
                            arr.add(CaseEnum.RESPECT_CASE.value);
                            arr.add(",");
                        }
                        arr.add("" + FieldTypesEnum.FIELDTYPE_CHAR.value);
                    }
                }  else if (criterionData != null && CriterionEnum.KEYWORD == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));

                    IPropertyData typeData = findPropertyBySemanticId(properties, "assetTypeForKeyword");
                    BtyKeyObj btyKeyObj = (BtyKeyObj) typeData.getValue();
                    // For KEYWORD rows the asset type key comes before the operator.
                    arr.add(btyKeyObj.getBtykeyi() + "");

                    // Operatorpart
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);

                    IListPropertyData<SlwKeyObj> keywordData = (IListPropertyData<SlwKeyObj>) findPropertyBySemanticId(properties, "value");
                    List<SlwKeyObj> slwKeys = keywordData.getValue();
                    if (null == slwKeys || slwKeys.isEmpty())
                        throw new IllegalArgumentException();
                    StringBuilder buf = new StringBuilder();
                    for (SlwKeyObj key : slwKeys) {
                        if (!buf.isEmpty())
                            buf.append(',');
                        buf.append(key.getSlwkeyi());
                    }
                    arr.add(buf.toString());
                } else if (criterionData != null && CriterionEnum.SEASON == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));

                    // Valuepart 2
                    IPropertyData seasonData = findPropertyBySemanticId(properties, "value");
                    SaiKeyObj saiKeyObj = (SaiKeyObj) seasonData.getValue();
                    if (null == saiKeyObj)
                        throw new IllegalArgumentException();
                    arr.add(saiKeyObj.getSaikeyi() + "");
                } else if (criterionData != null && CriterionEnum.PROJECT == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));

                    // PROJECT needs both a season and a project, and the season key is written
                    // first.
                    IPropertyData seasonData = findPropertyBySemanticId(properties, "seasonForProject");
                    SaiKeyObj saiKeyObj = (SaiKeyObj) seasonData.getValue();
                    if (null == saiKeyObj)
                        throw new IllegalArgumentException();
                    arr.add(saiKeyObj.getSaikeyi() + "");

                    // Valuepart
                    IPropertyData projectData = findPropertyBySemanticId(properties, "value");
                    KatKeyObj katKeyObj = (KatKeyObj) projectData.getValue();
                    if (null == katKeyObj)
                        throw new IllegalArgumentException();
                    arr.add(katKeyObj.getKatkeyi() + "");
                }

                // Removing nulls moves every later field up one slot. For example, a null metadata
                // tag leaves the operator in the tag position. Every remaining element must be a
                // String, because toArray into a String array throws ArrayStoreException
                // otherwise, and that exception is not caught below.
                arr.removeIf(Objects::isNull);
                // Each row is composed into one string on its own. The row strings are then
                // composed again at the end, so the result nests two levels of StringComposer
                // output.
                criteriaList.add(StringComposer.compose(arr.toArray(new String[arr.size()])));
            }
            return StringComposer.compose(criteriaList.toArray(new String[criteriaList.size()]));
        }
        catch(IllegalArgumentException iae) {
            //no dialog is shown while in MAM
            if (!dataProvider.isForMAM())
            AbstractSimpleDialog.getInstance().showMessage(resourceMgr.getText(AssetSearchPanelResId.EmptySearchCriteriaTitle),
                    resourceMgr.getText(AssetSearchPanelResId.EmptySearchCriteriaMessage));
            // An empty string marks a rejected query. Outside MAM the user has already been shown
            // the empty-criteria message by this point.
            return "";
        }
    }
}
