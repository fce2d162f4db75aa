package com.drasalor.lago.lfc.interaction.search.asset;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.centralconfig.enums.IgnoreCaseBySearchEnum;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.impl.validation.KeyChecksumValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.search.ISearchViewModel;
import com.drasalor.lago.lfc.interaction.search.SearchPanelController;
import com.drasalor.lago.lfc.mediatype.MediaType;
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
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.WorkflowDialogResId;
import com.drasalor.webservices.common.transfers.objects.special.PairStringTO;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Controller for the asset search panel. Each criteria row is a property group whose first control
 * is the criterion. Each change rebuilds the controls that follow the changed one, copying values
 * from an earlier matching row where one exists.
 */
public class AssetSearchPanelController extends SearchPanelController implements IPropertyChangeListener {

    private ResourceMgr resourceMgr;
    private AssetSearchDataProvider dataProvider;
    private final Locale locale;
    private ISearchViewModel model;
    /**
     * Compared with IgnoreCaseBySearchEnum values. Only SHOW_UI_CONTROL lets the ignore-case box
     * become visible.
     */
    private int ignoreCaseBySearch;
    /**
     * Selects the value control for text criteria: a PairStringTO object with the search-criteria
     * text control when true, a plain text field when false.
     */
    private boolean allowMultipleStringValues;

    @Override
    public void propertyChanged(final PEPropertyChangeEvent event) {
        // Only real value changes rebuild the row. Events that carry no change leave the controls
        // as they are.
        if (!event.isValueChanged()) {
            return;
        }

        // Every data this controller listens to must carry an AssetSearchPanelPropertyId. Its row
        // id selects the group, and its semantic id selects the branch below.
        final AssetSearchPanelPropertyId id = (AssetSearchPanelPropertyId) event.getSourceId();
        IPropertyData changedData = model.getPropertyData(id);

        String rowId = id.getRowId();
        PropertiesGroup row = model.getGroup(rowId);
        String semanticId = id.getSemanticId();
        List<IPropertyData> existingPropertyDatas = row.getProperties();

        // find index of the changed property data
        int changedIdx = 0;
        // If no property of the row carries this id, changedIdx ends equal to the list size. The
        // removal loops below then remove nothing, and the operator branch processes no items.
        for (changedIdx = 0; changedIdx < existingPropertyDatas.size(); changedIdx++) {
            if (existingPropertyDatas.get(changedIdx).getId().equals(id)) {
                break;
            }
        }

        // The criterion popup is the first control of a row. Choosing a new criterion drops every
        // control after it and builds the set that belongs to the new criterion.
        if ("criterion".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }

            final CriterionEnum criterion = (CriterionEnum) changedData.getValue();

            // check already existing row with same criterion
            String templateRowId = null;
            List<PropertiesGroup> rowList = getAllCriteriaRows();
            IPropertyData data = null;

            // Looks for a template among the criteria rows above this one. The walk stops at the
            // current row, so rows below never count. A match does not end the loop, so the last
            // earlier row with the same criterion wins. With rows A(NAME), B(FILE), C(NAME) and
            // row D just switched to NAME, C becomes the template. Its operator and values are
            // copied below, so a repeated criterion starts from the settings of the nearest
            // matching row above.
            for (PropertiesGroup group : rowList) {
                if (group.getObjectId().equals(rowId)) {
                    break;
                }

                data = findPropertyBySemanticId(group.getProperties(), "criterion");
                if (data != null && criterion == (CriterionEnum) data.getValue()) {
                    templateRowId = group.getObjectId();
                }
            }

            // add rest of property data
            switch (criterion) {
            case NAME:
            case FILE:
            case INFO:
            case CREATED_BY:
            case MODIFIED_BY:
            case FORMAT:
            case ARTICLE_NUMBER:
            case ARTICLE_NAME:
            case ELEMENT_NAME:
            case DOCUMENT_WP_FROM:
            case DOCUMENT_WP_TO:
            case DOCUMENT_PP_FROM:
            case DOCUMENT_PP_TO:
            case DOCUMENT_WP_RANGE:
            case DOCUMENT_PP_RANGE:
            case DOCUMENT_FIELD1:
            case DOCUMENT_FIELD2:
            case DOCUMENT_FIELD3:
            case DOCUMENT_FIELD4:
            case DOCUMENT_FIELD5:
            case DOCUMENT_FIELD6:
            case DOCUMENT_FIELD7:
            case DOCUMENT_FIELD8:
            case DOCUMENT_FIELD9:
            case DOCUMENT_FIELD10:
            case DOCUMENT_SECTION:
            case DOCUMENT_PP_VERS:
            case DOCUMENT_TIMEPLAN:
            case DOCUMENT_RESPONSIBLE: {
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.CONTAINS,
                        OperatorEnum.NOT_CONTAINS, OperatorEnum.BEGINS_WITH, OperatorEnum.NOT_BEGINS_WITH, OperatorEnum.ENDS_WITH, OperatorEnum.NOT_ENDS_WITH,
                        OperatorEnum.IS_EMPTY, OperatorEnum.NOT_IS_EMPTY}));
                row.addPropertyData(operatorData);
                operatorData.addPropertyChangeListener(this);
                OperatorEnum opEnum = OperatorEnum.IS;
                if (templateRowId != null) {
                    opEnum = (OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue();
                }
                // With multiple string values allowed, the value is a PairStringTO whose second
                // value is preset with the provider's search-values separator. Otherwise a plain
                // text field is used.
                if (allowMultipleStringValues) {
                    final ITypedPropertyData<PairStringTO> valueData = FACTORY.createObjectData(new AssetSearchPanelPropertyId(rowId, "value"));
                    final PairStringTO psTO = new PairStringTO();
                    psTO.setSecondValue(dataProvider.getSearchValuesSeparator());
                    valueData.setControlType(ControlType.SEARCH_CRITERIA_TEXT);
                    valueData.setValue(psTO);
                    row.addPropertyData(valueData);
                } else {
                    row.addPropertyData(FACTORY.createTextData(new AssetSearchPanelPropertyId(rowId, "value")));
                }
                final ITypedPropertyData<Boolean> action = createIgnoreCaseButton(rowId);
                // Text criteria start with ignore case off. Metadata and character user fields
                // pass true instead.
                row.addPropertyData(initIgnoreCaseButton(action, false));
                // The operator is set only after its listener is attached and after the value and
                // ignore-case controls exist. A change event for it can then reach the operator
                // branch below, which shows or hides those following controls. Setting it earlier
                // would leave them with their creation-time visibility.
                operatorData.setValue(opEnum);
            }
                break;
            case ASSETTYPE: {
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                // The asset type operator offers only IS and IS_NOT and has no listener, so
                // setting its value here triggers no visibility handling.
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT}));
                if (templateRowId != null) {
                    operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
                } else {
                    operatorData.setValue(OperatorEnum.IS);
                }
                row.addPropertyData(operatorData);
                final IListPropertyData<BtyKeyObj> typeData = FACTORY.createListPropertyData(new AssetSearchPanelPropertyId(rowId, "assetType"),
                        BtyKeyObj.class);
                typeData.setControlType(ControlType.POPUP_EXTRA_LIST);
                typeData.setPropertyOptions(createAssetTypeOptions());
                row.addPropertyData(typeData);
                if (templateRowId != null) {
                    typeData.setValue((List<BtyKeyObj>) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "assetType")).getValue());
                } else {
                    if (!typeData.getPropertyOptions().isEmpty()) {
                        // List controls take a List, so the first option is wrapped in a
                        // one-element list. With no options the value stays unset.
                        typeData.setValue(Arrays.asList(typeData.getPropertyOptions().get(0).getData()));
                    }
                }
            }
                break;
            case CLUSTER: {
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.CONTAINS,
                        OperatorEnum.NOT_CONTAINS}));
                if (templateRowId != null) {
                    operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
                } else {
                    // Cluster rows default to CONTAINS, unlike the IS default used by the other
                    // operator popups.
                    operatorData.setValue(OperatorEnum.CONTAINS);
                }
                row.addPropertyData(operatorData);
                final IListPropertyData<CltKeyObj> clusterData = FACTORY.createListPropertyData(new AssetSearchPanelPropertyId(rowId, "cluster"),
                        CltKeyObj.class);
                clusterData.setControlType(ControlType.POPUP_EXTRA_LIST);
                clusterData.setPropertyOptions(createClusterOptions());
                row.addPropertyData(clusterData);
                if (templateRowId != null) {
                    clusterData.setValue((List<CltKeyObj>) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "cluster")).getValue());
                } else {
                    if (!clusterData.getPropertyOptions().isEmpty()) {
                        clusterData.setValue(Arrays.asList(clusterData.getPropertyOptions().get(0).getData()));
                    }
                }
            }
                break;
            case STATUS: {
                final String label = resourceMgr.getText(WorkflowDialogResId.Workplan);
                final IPopupPropertyData<AbpKeyObj> workplanData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "workplanForStatus"),
                        AbpKeyObj.class);
                workplanData.setDefaultName(label);
                workplanData.setPropertyOptions(createWorkplanOptions(WorkflowObjType.DBOBJTYPE_BLD));
                row.addPropertyData(workplanData);
                workplanData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    workplanData.setValue((AbpKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "workplanForStatus")).getValue());
                } else {
                    if (!workplanData.getPropertyOptions().isEmpty()) {
                        workplanData.setValue(workplanData.getPropertyOptions().get(0).getData());
                    }
                }
            }
                break;
            case DOCUMENT_STATUS: {
                final String label = resourceMgr.getText(WorkflowDialogResId.Workplan);
                final IPopupPropertyData<AbpKeyObj> workplanData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                        "workplanForDocStatus"), AbpKeyObj.class);
                workplanData.setDefaultName(label);
                workplanData.setPropertyOptions(createWorkplanOptions(WorkflowObjType.DBOBJTYPE_DOK));
                row.addPropertyData(workplanData);
                workplanData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    workplanData.setValue((AbpKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "workplanForDocStatus"))
                            .getValue());
                } else {
                    if (!workplanData.getPropertyOptions().isEmpty()) {
                        workplanData.setValue(workplanData.getPropertyOptions().get(0).getData());
                    }
                }
            }
                break;
            // Unlike the other workplan criteria, this popup neither copies a template value nor
            // preselects an option, so it starts unset.
            case DOCUMENT_WORKPLAN: {
                final String label = resourceMgr.getText(WorkflowDialogResId.Workplan);
                final IPopupPropertyData<AbpKeyObj> workplanData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "workplanForDocWorkplan"),
                        AbpKeyObj.class);
                workplanData.setDefaultName(label);
                workplanData.setPropertyOptions(createWorkplanOptions(WorkflowObjType.DBOBJTYPE_DOK));
                row.addPropertyData(workplanData);
                workplanData.addPropertyChangeListener(this);
                break;
            }
            // Full-text search has no operator, only a free text value.
            case FULLTEXT: {
                row.addPropertyData(FACTORY.createTextData(new AssetSearchPanelPropertyId(rowId, "value")));
                break;
            }
            case METADATA: {
                final IPopupPropertyData<String> typeData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "metadataTag"),
                        String.class);
                typeData.setPropertyOptions(createMetadataTagOptions());
                row.addPropertyData(typeData);
                typeData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    typeData.setValue((String) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "metadataTag")).getValue());
                } else {
                    if (!typeData.getPropertyOptions().isEmpty()) {
                        typeData.setValue(typeData.getPropertyOptions().get(0).getData());
                    }
                }
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.CONTAINS,
                        OperatorEnum.NOT_CONTAINS, OperatorEnum.BEGINS_WITH, OperatorEnum.NOT_BEGINS_WITH, OperatorEnum.ENDS_WITH, OperatorEnum.NOT_ENDS_WITH}));
                if (templateRowId != null) {
                    operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
                } else {
                    operatorData.setValue(OperatorEnum.IS);
                }
                operatorData.addPropertyChangeListener(this);
                row.addPropertyData(operatorData);
                if (allowMultipleStringValues) {
                    final ITypedPropertyData<PairStringTO> valueData = FACTORY.createObjectData(new AssetSearchPanelPropertyId(rowId, "value"));
                    final PairStringTO psTO = new PairStringTO();
                    valueData.setControlType(ControlType.SEARCH_CRITERIA_TEXT);
                    valueData.setValue(psTO);
                    row.addPropertyData(valueData);
                } else {
                    row.addPropertyData(FACTORY.createTextData(new AssetSearchPanelPropertyId(rowId, "value")));
                }
                final ITypedPropertyData<Boolean> action = createIgnoreCaseButton(rowId);
                // Metadata values start with ignore case on, unlike the plain text criteria.
                row.addPropertyData(initIgnoreCaseButton(action, true));
                break;
            }
            case WIDTH_MM:
            case HEIGHT_MM: {
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                        OperatorEnum.GREATER_THAN}));
                if (templateRowId != null) {
                    operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
                } else {
                    operatorData.setValue(OperatorEnum.IS);
                }
                row.addPropertyData(operatorData);
                row.addPropertyData(FACTORY.createDoubleData(new AssetSearchPanelPropertyId(rowId, "value")));
                break;
            }
            case WIDTH_PIXEL:
            case HEIGHT_PIXEL: {
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                        OperatorEnum.GREATER_THAN}));
                if (templateRowId != null) {
                    operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
                } else {
                    operatorData.setValue(OperatorEnum.IS);
                }
                row.addPropertyData(operatorData);
                row.addPropertyData(FACTORY.createLongData(new AssetSearchPanelPropertyId(rowId, "value")));
                break;
            }
            case CREATED_ON:
            case MODIFIED_ON:
            case VALID_FROM:
            case VALID_TO: {
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                        OperatorEnum.GREATER_THAN, OperatorEnum.IS_EMPTY, OperatorEnum.NOT_IS_EMPTY}));
                operatorData.addPropertyChangeListener(this);
                row.addPropertyData(operatorData);
                OperatorEnum opEnum = OperatorEnum.IS;
                if (templateRowId != null) {
                    opEnum = (OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue();
                }
                row.addPropertyData(FACTORY.createDateData(new AssetSearchPanelPropertyId(rowId, "value")));
                // Same ordering as for the text criteria: the date value control exists before the
                // operator value is set, so the operator event can toggle its visibility.
                operatorData.setValue(opEnum);
                break;
            }
            case USERFIELD: {
                final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_mediaType);
                final IPopupPropertyData<BtyKeyObj> typeData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "assetTypeForUserfield"),
                        BtyKeyObj.class);
                typeData.setDefaultName(label);
                typeData.setPropertyOptions(createAssetTypeOptions());
                row.addPropertyData(typeData);
                typeData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    typeData.setValue((BtyKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "assetTypeForUserfield")).getValue());
                } else {
                    if (!typeData.getPropertyOptions().isEmpty()) {
                        typeData.setValue(typeData.getPropertyOptions().get(0).getData());
                    }
                }
                break;
            }
            case ARTICLE_USERFIELD: {
                final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_articleType);
                final IPopupPropertyData<AtyKeyObj> typeData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "articleTypeForUserfield"),
                        AtyKeyObj.class);
                typeData.setDefaultName(label);
                typeData.setPropertyOptions(createArticleTypeOptions());
                row.addPropertyData(typeData);
                typeData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    typeData.setValue((AtyKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "articleTypeForUserfield")).getValue());
                } else {
                    if (!typeData.getPropertyOptions().isEmpty()) {
                        typeData.setValue(typeData.getPropertyOptions().get(0).getData());
                    }
                }
                break;
            }
            case ELEMENT_USERFIELD: {
                final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_elementType);
                final IPopupPropertyData<EtyKeyObj> typeData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "elementTypeForUserfield"),
                        EtyKeyObj.class);
                typeData.setDefaultName(label);
                typeData.setPropertyOptions(createElementTypeOptions());
                row.addPropertyData(typeData);
                typeData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    typeData.setValue((EtyKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "elementTypeForUserfield")).getValue());
                } else {
                    if (!typeData.getPropertyOptions().isEmpty()) {
                        typeData.setValue(typeData.getPropertyOptions().get(0).getData());
                    }
                }
                break;
            }
            case KEYWORD: {
                final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_mediaType);
                final IPopupPropertyData<BtyKeyObj> typeData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "assetTypeForKeyword"),
                        BtyKeyObj.class);
                typeData.setDefaultName(label);
                List<IPropertyOption<BtyKeyObj>> typeOptions = createAssetTypeOptions();
                // The list returned by createAssetTypeOptions must accept add, because an extra
                // entry is inserted at index 0. That entry is labelled with the common-keywords
                // text and its key is built from 0. Being first, it becomes the default when no
                // template row exists.
                typeOptions.add(0, new PropertyOption<BtyKeyObj>(resourceMgr.getText(CommonStringsResId.CommonStrings_commonKeywords), new BtyKeyObj(0)));
                typeData.setPropertyOptions(typeOptions);
                row.addPropertyData(typeData);
                typeData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    typeData.setValue((BtyKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "assetTypeForKeyword")).getValue());
                } else {
                    if (!typeData.getPropertyOptions().isEmpty()) {
                        typeData.setValue(typeData.getPropertyOptions().get(0).getData());
                    }
                }
                break;
            }
            // Flag criteria have no operator. The checkbox alone is the value and starts checked.
            case COLOR_CORRECTED:
            case DELETED:
            case DONT_USE:
            case LAYOUT:
            case LOCKED:
            case PLACEHOLDER:
            case VISIBLE_FOR_ALL:
            case BLACK_AND_WHITE:
            case USED: {
                final ITypedPropertyData<Boolean> booleanData = createCheckBoxButton(rowId, "value");
                row.addPropertyData(booleanData);
                booleanData.setValue(Boolean.TRUE);
            }
                break;
            case KEY: {
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                        OperatorEnum.GREATER_THAN}));
                if (templateRowId != null) {
                    operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
                } else {
                    operatorData.setValue(OperatorEnum.IS);
                }
                row.addPropertyData(operatorData);
                final ITypedPropertyData<String> textData = FACTORY.createTextData(new AssetSearchPanelPropertyId(rowId, "value"));
                // The key text is checked by the checksum validator for this locale.
                textData.addValidator(KeyChecksumValidator.createValidator(locale));
                row.addPropertyData(textData);
                break;
            }
            case SEASON: {
                final IPopupPropertyData<SaiKeyObj> seasonData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "value"),
                        SaiKeyObj.class);
                seasonData.setPropertyOptions(createSeasonOptions(false, false));
                row.addPropertyData(seasonData);
                if (templateRowId != null) {
                    seasonData.setValue((SaiKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "value")).getValue());
                } else {
                    if (!seasonData.getPropertyOptions().isEmpty()) {
                        seasonData.setValue(seasonData.getPropertyOptions().get(0).getData());
                    }
                }
                break;
            }
            case PROJECT: {
                final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_season);
                final IPopupPropertyData<SaiKeyObj> seasonData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                        "seasonForProject"), SaiKeyObj.class);
                seasonData.setDefaultName(label);
                seasonData.setPropertyOptions(createSeasonOptions(true, true));
                row.addPropertyData(seasonData);
                seasonData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    seasonData.setValue((SaiKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "seasonForProject")).getValue());
                } else {
                    if (!seasonData.getPropertyOptions().isEmpty()) {
                        seasonData.setValue(seasonData.getPropertyOptions().get(0).getData());
                    }
                }
                break;
            }
            case FOLIOVERSION: {
                final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_season);
                final IPopupPropertyData<SaiKeyObj> seasonData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                        "seasonForFolioVersion"), SaiKeyObj.class);
                seasonData.setDefaultName(label);
                seasonData.setPropertyOptions(createSeasonOptions(true, true));
                row.addPropertyData(seasonData);
                seasonData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    seasonData.setValue((SaiKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "seasonForFolioVersion"))
                            .getValue());
                } else {
                    if (!seasonData.getPropertyOptions().isEmpty()) {
                        seasonData.setValue(seasonData.getPropertyOptions().get(0).getData());
                    }
                }
                break;
            }
            default:
                break;
            }

            // Runs after every criterion change, once the row's new controls are in place.
            handleUsageControls();
        } else if ("assetTypeForUserfield".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }

            // A new asset type for a user field replaces the user-field popup with one listing the
            // fields of the chosen type.
            IPropertyData typeForUserfield = findPropertyBySemanticId(existingPropertyDatas, "assetTypeForUserfield");
            BtyKeyObj btyKeyObj = (BtyKeyObj) typeForUserfield.getValue();
            // check already existing row with same criterion
            String templateRowId = null;
            List<PropertiesGroup> rowList = getAllCriteriaRows();
            IPropertyData data = null;

            // The template must be an earlier USERFIELD row with the same asset type; the nearest
            // one above wins.
            for (PropertiesGroup group : rowList) {
                if (group.getObjectId().equals(rowId)) {
                    break;
                }

                data = findPropertyBySemanticId(group.getProperties(), "criterion");
                if (CriterionEnum.USERFIELD == (CriterionEnum) data.getValue()) {
                    data = findPropertyBySemanticId(group.getProperties(), "assetTypeForUserfield");
                    if (btyKeyObj.equals(data.getValue())) {
                        templateRowId = group.getObjectId();
                    }
                }
            }
            // add following property datas
            final IPopupPropertyData<String> userfieldData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "userfield"),
                    String.class);
            userfieldData.setPropertyOptions(createUserfieldOptions(btyKeyObj));
            row.addPropertyData(userfieldData);
            userfieldData.addPropertyChangeListener(this);
            if (templateRowId != null) {
                userfieldData.setValue((String) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "userfield")).getValue());
            } else if (!userfieldData.getPropertyOptions().isEmpty()) {
                // set dbFieldname of 1st field in the options
                userfieldData.setValue(userfieldData.getPropertyOptions().get(0).getData());
            }

        } else if ("articleTypeForUserfield".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }

            IPropertyData typeForUserfield = findPropertyBySemanticId(existingPropertyDatas, "articleTypeForUserfield");
            AtyKeyObj atyKeyObj = (AtyKeyObj) typeForUserfield.getValue();
            // check already existing row with same criterion
            String templateRowId = null;
            List<PropertiesGroup> rowList = getAllCriteriaRows();
            IPropertyData data = null;

            for (PropertiesGroup group : rowList) {
                if (group.getObjectId().equals(rowId)) {
                    break;
                }

                data = findPropertyBySemanticId(group.getProperties(), "criterion");
                if (CriterionEnum.ARTICLE_USERFIELD == (CriterionEnum) data.getValue()) {
                    data = findPropertyBySemanticId(group.getProperties(), "articleTypeForUserfield");
                    if (atyKeyObj.equals(data.getValue())) {
                        templateRowId = group.getObjectId();
                    }
                }
            }
            // add following property datas
            final IPopupPropertyData<String> userfieldData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "articleUserfield"),
                    String.class);
            userfieldData.setPropertyOptions(createArticleUserfieldOptions(atyKeyObj));
            row.addPropertyData(userfieldData);
            userfieldData.addPropertyChangeListener(this);
            if (templateRowId != null) {
                userfieldData.setValue((String) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "articleUserfield")).getValue());
            } else if (!userfieldData.getPropertyOptions().isEmpty()) {
                // set dbFieldname of 1st field in the options
                userfieldData.setValue(userfieldData.getPropertyOptions().get(0).getData());
            }

        } else if ("elementTypeForUserfield".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }

            IPropertyData typeForUserfield = findPropertyBySemanticId(existingPropertyDatas, "elementTypeForUserfield");
            EtyKeyObj etyKeyObj = (EtyKeyObj) typeForUserfield.getValue();
            // check already existing row with same criterion
            String templateRowId = null;
            List<PropertiesGroup> rowList = getAllCriteriaRows();
            IPropertyData data = null;

            for (PropertiesGroup group : rowList) {
                if (group.getObjectId().equals(rowId)) {
                    break;
                }

                data = findPropertyBySemanticId(group.getProperties(), "criterion");
                if (CriterionEnum.ELEMENT_USERFIELD == (CriterionEnum) data.getValue()) {
                    data = findPropertyBySemanticId(group.getProperties(), "elementTypeForUserfield");
                    if (etyKeyObj.equals(data.getValue())) {
                        templateRowId = group.getObjectId();
                    }
                }
            }
            // add following property datas
            final IPopupPropertyData<String> userfieldData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "elementUserfield"),
                    String.class);
            userfieldData.setPropertyOptions(createElementUserfieldOptions(etyKeyObj));
            row.addPropertyData(userfieldData);
            userfieldData.addPropertyChangeListener(this);
            if (templateRowId != null) {
                userfieldData.setValue((String) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "elementUserfield")).getValue());
            } else if (!userfieldData.getPropertyOptions().isEmpty()) {
                // set dbFieldname of 1st field in the options
                userfieldData.setValue(userfieldData.getPropertyOptions().get(0).getData());
            }

        } else if ("workplanForStatus".equals(semanticId) || "workplanForDocStatus".equals(semanticId)) {
            changedWorkplanInStatusCrit(semanticId, rowId, row, existingPropertyDatas, changedIdx);
        } else if ("assetTypeForKeyword".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }

            IPropertyData typeForUserfield = findPropertyBySemanticId(existingPropertyDatas, "assetTypeForKeyword");
            BtyKeyObj btyKeyObj = (BtyKeyObj) typeForUserfield.getValue();
            // check already existing row with same criterion
            String templateRowId = null;
            List<PropertiesGroup> rowList = getAllCriteriaRows();
            IPropertyData data = null;

            for (PropertiesGroup group : rowList) {
                if (group.getObjectId().equals(rowId)) {
                    break;
                }

                data = findPropertyBySemanticId(group.getProperties(), "criterion");
                if (CriterionEnum.KEYWORD == (CriterionEnum) data.getValue()) {
                    data = findPropertyBySemanticId(group.getProperties(), "assetTypeForKeyword");
                    if (btyKeyObj.equals(data.getValue())) {
                        templateRowId = group.getObjectId();
                    }
                }
            }
            // add following property datas
            String label = resourceMgr.getText(CommonStringsResId.CommonStrings_keyword);
            final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                    OperatorEnum.class);
            operatorData.setDefaultName(label);
            operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT}));
            row.addPropertyData(operatorData);
            if (templateRowId != null) {
                operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
            } else {
                if (!operatorData.getPropertyOptions().isEmpty()) {
                    operatorData.setValue(operatorData.getPropertyOptions().get(0).getData());
                }
            }

            // add following property datas
            final IListPropertyData<SlwKeyObj> keywordData = FACTORY.createListPropertyData(
                    new AssetSearchPanelPropertyId(rowId, "value"), SlwKeyObj.class);
            keywordData.setControlType(ControlType.POPUP_EXTRA_LIST);
            keywordData.setPropertyOptions(createKeywordOptions(btyKeyObj));
            row.addPropertyData(keywordData);
            if (templateRowId != null) {
                keywordData.setValue((List<SlwKeyObj>) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "value")).getValue());
            } else {
                if (!keywordData.getPropertyOptions().isEmpty()) {
                    keywordData.setValue(Arrays.asList(keywordData.getPropertyOptions().get(0).getData()));
                }
            }

        } else if ("seasonForProject".equals(semanticId) || "seasonForFolioVersion".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }

            IPropertyData<SaiKeyObj> seasonData = findPropertyBySemanticId(existingPropertyDatas, semanticId);
            SaiKeyObj saiKey = seasonData.getValue();
            // check already existing row with same criterion
            String templateRowId = null;
            List<PropertiesGroup> rowList = getAllCriteriaRows();
            IPropertyData data = null;

            for (PropertiesGroup group : rowList) {
                if (group.getObjectId().equals(rowId)) {
                    break;
                }

                data = findPropertyBySemanticId(group.getProperties(), "criterion");
                if ("seasonForProject".equals(semanticId) && CriterionEnum.PROJECT == (CriterionEnum) data.getValue()) {
                    data = findPropertyBySemanticId(group.getProperties(), "seasonForProject");
                    if (saiKey.equals(data.getValue())) {
                        templateRowId = group.getObjectId();
                    }
                } else if ("seasonForFolioVersion".equals(semanticId) && CriterionEnum.FOLIOVERSION == (CriterionEnum) data.getValue()) {
                    data = findPropertyBySemanticId(group.getProperties(), "seasonForFolioVersion");
                    if (saiKey.equals(data.getValue())) {
                        templateRowId = group.getObjectId();
                    }
                }
            }
            // add following property datas
            final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_project);
            // For the project criterion the project popup is itself the search value, so it uses
            // the "value" id and gets no listener. For the folio version criterion the project is
            // an intermediate step whose change builds the folio-version popup. That is why it has
            // its own id and a listener.
            final String newSid = "seasonForProject".equals(semanticId) ? "value" : "projectForFolioVersion";
            final IPopupPropertyData<KatKeyObj> projectData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, newSid), KatKeyObj.class);
            projectData.setDefaultName(label);
            projectData.setPropertyOptions(createProjectOptions(saiKey));
            row.addPropertyData(projectData);
            if ("seasonForFolioVersion".equals(semanticId)) {
                projectData.addPropertyChangeListener(this);
            }
            if (templateRowId != null) {
                projectData.setValue((KatKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, newSid)).getValue());
            } else {
                if (!projectData.getPropertyOptions().isEmpty()) {
                    projectData.setValue(projectData.getPropertyOptions().get(0).getData());
                }
            }

        } else if ("projectForFolioVersion".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }

            IPropertyData<KatKeyObj> projectData = findPropertyBySemanticId(existingPropertyDatas, semanticId);
            KatKeyObj katKey = projectData.getValue();
            // check already existing row with same criterion
            String templateRowId = null;
            List<PropertiesGroup> rowList = getAllCriteriaRows();
            IPropertyData data = null;

            for (PropertiesGroup group : rowList) {
                if (group.getObjectId().equals(rowId)) {
                    break;
                }

                data = findPropertyBySemanticId(group.getProperties(), "criterion");
                if (CriterionEnum.FOLIOVERSION == (CriterionEnum) data.getValue()) {
                    data = findPropertyBySemanticId(group.getProperties(), "projectForFolioVersion");
                    if (katKey.equals(data.getValue())) {
                        templateRowId = group.getObjectId();
                    }
                }
            }

            // add following property datas
            final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_folioVersion);
            // Last step of the folio-version chain: this popup is the row's search value.
            final IPopupPropertyData<PavKeyObj> folioVersionData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "value"),
                    PavKeyObj.class);
            folioVersionData.setDefaultName(label);
            folioVersionData.setPropertyOptions(createFolioVersionOptions(katKey));
            row.addPropertyData(folioVersionData);
            if (templateRowId != null) {
                folioVersionData.setValue((PavKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "value")).getValue());
            } else {
                if (!folioVersionData.getPropertyOptions().isEmpty()) {
                    folioVersionData.setValue(folioVersionData.getPropertyOptions().get(0).getData());
                }
            }

        } else if ("userfield".equals(semanticId) || "articleUserfield".equals(semanticId)
                || "elementUserfield".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }
            // A ComoException from the provider lookups is logged and rethrown unchecked, because
            // propertyChanged declares no checked exceptions.
            try {
                // get typeForUserfield
                ILagoField[] lagoFields = null;
                String dbFieldName = null;
                DataSetKey typeKey = null;

                // Each kind of user field finds its type definition among the provider's types by
                // key, then reads that type's defined fields. Article and element types are
                // fetched for the model's context key.
                if ("userfield".equals(semanticId)) {
                    IPropertyData typeForUserfield = findPropertyBySemanticId(existingPropertyDatas, "assetTypeForUserfield");
                    typeKey = (BtyKeyObj) typeForUserfield.getValue();
                    IPropertyData userfieldData = findPropertyBySemanticId(existingPropertyDatas, "userfield");
                    dbFieldName = (String) userfieldData.getValue();
                    MediaType mediaType = null;
                    MediaType[] mediaTypes = dataProvider.getAssetTypes();
                    for (int mt = 0; mediaType == null && mt < mediaTypes.length; mt++) {
                        if (mediaTypes[mt].getMediaTypeDataKey().equals(typeKey)) {
                            mediaType = mediaTypes[mt];
                        }
                    }
                    lagoFields = mediaType.getDefinedFields();
                } else if ("articleUserfield".equals(semanticId)) {
                    IPropertyData typeForUserfield = findPropertyBySemanticId(existingPropertyDatas, "articleTypeForUserfield");
                    typeKey = (AtyKeyObj) typeForUserfield.getValue();
                    IPropertyData userfieldData = findPropertyBySemanticId(existingPropertyDatas, "articleUserfield");
                    dbFieldName = (String) userfieldData.getValue();
                    ArticleType articleType = null;
                    ArticleType[] articleTypes = dataProvider.getArticleTypes(model.getContextKty());
                    for (int at = 0; articleType == null && at < articleTypes.length; at++) {
                        if (articleTypes[at].getArticleTypeDataKey().equals(typeKey)) {
                            articleType = articleTypes[at];
                        }
                    }
                    lagoFields = articleType.getDefinedFields();
                } else if ("elementUserfield".equals(semanticId)) {
                    IPropertyData typeForUserfield = findPropertyBySemanticId(existingPropertyDatas, "elementTypeForUserfield");
                    typeKey = (EtyKeyObj) typeForUserfield.getValue();
                    IPropertyData userfieldData = findPropertyBySemanticId(existingPropertyDatas, "elementUserfield");
                    dbFieldName = (String) userfieldData.getValue();
                    ElementType elementType = null;
                    ElementType[] elementTypes = dataProvider.getElementTypes(model.getContextKty());
                    for (int et = 0; elementType == null && et < elementTypes.length; et++) {
                        if (elementTypes[et].getElementTypeDataKey().equals(typeKey)) {
                            elementType = elementTypes[et];
                        }
                    }
                    lagoFields = elementType.getDefinedFields();
                }

                // get lagoField
                ILagoField lagoField = null;
                // Takes the first defined field whose DB name equals the selected user field. It
                // stays null when nothing is selected or nothing matches. In that case no operator
                // or value controls are built below.
                for (int lf = 0; lagoField == null && lf < lagoFields.length; lf++) {
                    if (lagoFields[lf].getDBFieldName().equals(dbFieldName)) {
                        lagoField = lagoFields[lf];
                    }
                }

                // check already existing row with same criterion
                String templateRowId = null;
                List<PropertiesGroup> rowList = getAllCriteriaRows();
                IPropertyData data = null;

                for (PropertiesGroup group : rowList) {

                    if (group.getObjectId().equals(rowId)) {
                        break;
                    }

                    data = findPropertyBySemanticId(group.getProperties(), "criterion");
                    if (CriterionEnum.USERFIELD == (CriterionEnum) data.getValue()) {
                        data = findPropertyBySemanticId(group.getProperties(), "assetTypeForUserfield");
                        if (typeKey.equals(data.getValue())) {
                            data = findPropertyBySemanticId(group.getProperties(), "userfield");
                            // When no field could be resolved, earlier rows whose user field is
                            // also unset count as a template.
                            if (lagoField != null) {
                                if (lagoField.getDBFieldName().equals(data.getValue())) {
                                    templateRowId = group.getObjectId();
                                }
                            } else {
                                if (data.getValue() == null) {
                                    templateRowId = group.getObjectId();
                                }
                            }
                        }
                    }
                }

                // build property data according to type
                if (lagoField != null) {
                    // A positive menu key makes the value a multi-select list of that menu's
                    // entries, with the first entry preselected. Only the operator is copied from
                    // a template row here, never the selected menu entries.
                    if (lagoField.getMenuKey() > 0) {
                        // list control
                        final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                                "operator"), OperatorEnum.class);
                        operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.IS_EMPTY,
                                OperatorEnum.NOT_IS_EMPTY}));
                        row.addPropertyData(operatorData);
                        operatorData.addPropertyChangeListener(this);
                        OperatorEnum opEnum = OperatorEnum.IS;
                        if (templateRowId != null) {
                            opEnum = (OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue();
                        }
                        final IListPropertyData<String> menuData = FACTORY.createListPropertyData(new AssetSearchPanelPropertyId(rowId, "value"),
                                String.class);
                        menuData.setControlType(ControlType.POPUP_EXTRA_LIST);
                        menuData.setPropertyOptions(createMenuOptions(lagoField.getMenuKey()));
                        if (!menuData.getPropertyOptions().isEmpty()) {
                            menuData.setValue(Arrays.asList(menuData.getPropertyOptions().get(0).getData()));
                        }
                        row.addPropertyData(menuData);
                        // The operator value is set last so that its event can show or hide the
                        // menu list added just before.
                        operatorData.setValue(opEnum);
                    } else {
                        // typed controls
                        if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_CHAR) {
                            // Character fields behave like the text criteria, but ignore case
                            // starts switched on. Field types not matched by this chain get no
                            // controls after the user-field popup.
                            final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                                    "operator"), OperatorEnum.class);
                            operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.CONTAINS,
                                    OperatorEnum.NOT_CONTAINS, OperatorEnum.BEGINS_WITH, OperatorEnum.NOT_BEGINS_WITH, OperatorEnum.ENDS_WITH,
                                    OperatorEnum.NOT_ENDS_WITH, OperatorEnum.IS_EMPTY, OperatorEnum.NOT_IS_EMPTY}));
                            row.addPropertyData(operatorData);
                            operatorData.addPropertyChangeListener(this);
                            OperatorEnum opEnum = OperatorEnum.IS;
                            if (templateRowId != null) {
                                opEnum = (OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue();
                            }
                            if (allowMultipleStringValues) {
                                final ITypedPropertyData<PairStringTO> valueData = FACTORY.createObjectData(new AssetSearchPanelPropertyId(rowId, "value"));
                                final PairStringTO psTO = new PairStringTO();
                                valueData.setControlType(ControlType.SEARCH_CRITERIA_TEXT);
                                valueData.setValue(psTO);
                                row.addPropertyData(valueData);
                            } else {
                                row.addPropertyData(FACTORY.createTextData(new AssetSearchPanelPropertyId(rowId, "value")));
                            }
                            final ITypedPropertyData<Boolean> action = createIgnoreCaseButton(rowId);
                            row.addPropertyData(initIgnoreCaseButton(action, true));
                            // Set last for the same reason as above: the value and ignore-case
                            // controls must already be in the row.
                            operatorData.setValue(opEnum);
                        } else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_DATE) {
                            final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                                    "operator"), OperatorEnum.class);
                            operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                                    OperatorEnum.GREATER_THAN, OperatorEnum.IS_EMPTY, OperatorEnum.NOT_IS_EMPTY}));
                            operatorData.addPropertyChangeListener(this);
                            row.addPropertyData(operatorData);
                            OperatorEnum opEnum = OperatorEnum.IS;
                            if (templateRowId != null) {
                                opEnum = (OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue();
                            }
                            row.addPropertyData(FACTORY.createDateData(new AssetSearchPanelPropertyId(rowId, "value")));
                            operatorData.setValue(opEnum);
                        } else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_DATETIME) {
                            final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                                    "operator"), OperatorEnum.class);
                            operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                                    OperatorEnum.GREATER_THAN, OperatorEnum.IS_EMPTY, OperatorEnum.NOT_IS_EMPTY}));
                            operatorData.addPropertyChangeListener(this);
                            row.addPropertyData(operatorData);
                            OperatorEnum opEnum = OperatorEnum.IS;
                            if (templateRowId != null) {
                                opEnum = (OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue();
                            }
                            row.addPropertyData(FACTORY.createDateTimeData(new AssetSearchPanelPropertyId(rowId, "value")));
                            operatorData.setValue(opEnum);
                        } else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_FLOAT) {
                            // Float, integer and money fields offer comparison operators only. No
                            // listener is attached, so their value control is never hidden.
                            // Without a template, the first option (IS) is the default.
                            final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                                    "operator"), OperatorEnum.class);
                            operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                                    OperatorEnum.GREATER_THAN}));
                            row.addPropertyData(operatorData);
                            if (templateRowId != null) {
                                operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator"))
                                        .getValue());
                            } else if (!operatorData.getPropertyOptions().isEmpty()) {
                                operatorData.setValue(operatorData.getPropertyOptions().get(0).getData());
                            }
                            row.addPropertyData(FACTORY.createDoubleData(new AssetSearchPanelPropertyId(rowId, "value")));
                        } else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_INTEGER) {
                            final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                                    "operator"), OperatorEnum.class);
                            operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                                    OperatorEnum.GREATER_THAN}));
                            row.addPropertyData(operatorData);
                            if (templateRowId != null) {
                                operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator"))
                                        .getValue());
                            } else if (!operatorData.getPropertyOptions().isEmpty()) {
                                operatorData.setValue(operatorData.getPropertyOptions().get(0).getData());
                            }
                            row.addPropertyData(FACTORY.createIntegerData(new AssetSearchPanelPropertyId(rowId, "value")));
                        } else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_MONEY) {
                            final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                                    "operator"), OperatorEnum.class);
                            operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                                    OperatorEnum.GREATER_THAN}));
                            row.addPropertyData(operatorData);
                            if (templateRowId != null) {
                                operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator"))
                                        .getValue());
                            } else if (!operatorData.getPropertyOptions().isEmpty()) {
                                operatorData.setValue(operatorData.getPropertyOptions().get(0).getData());
                            }
                            row.addPropertyData(FACTORY.createMoneyData(new AssetSearchPanelPropertyId(rowId, "value")));
                        }
                    }
                }
            } catch (ComoException ce) {
                // Logged before rethrowing so the cause is recorded even if the unchecked
                // exception is handled elsewhere.
                Logger.APPLICATION.error(ce);
                throw new ComoRuntimeException(ce);
            }
        } else if ("operator".equals(semanticId)) {
            final ITypedPropertyData<Boolean> ignoreCaseData = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(existingPropertyDatas,
                    CaseEnum.IGNORE_CASE.value);
            if (ignoreCaseData != null) {
                // re-initialise the ignore case button with its current value
                initIgnoreCaseButton(ignoreCaseData, ignoreCaseData.getValue());
            }
            OperatorEnum operatorEnum = (OperatorEnum) changedData.getValue();
            // IS_EMPTY and NOT_IS_EMPTY need no value, so every control after the operator is
            // hidden for them. Any other operator shows those controls again.
            boolean showIt = operatorEnum != OperatorEnum.IS_EMPTY && operatorEnum != OperatorEnum.NOT_IS_EMPTY;
            for (int i = 0; i < existingPropertyDatas.size(); i++) {
                // only process the items following the operator
                if (i > changedIdx) {
                    IPropertyData pd = existingPropertyDatas.get(i);
                    // the ignore case check box stays hidden unless it is configured to be shown in the UI
                    if (pd == ignoreCaseData) {
                        // The ignore-case box is hidden whenever the value controls are hidden.
                        // When they are shown, it appears only if the configuration is
                        // SHOW_UI_CONTROL. With IS_EMPTY it is always hidden; with CONTAINS it is
                        // visible only under SHOW_UI_CONTROL.
                        if (!showIt || ignoreCaseBySearch == IgnoreCaseBySearchEnum.SHOW_UI_CONTROL.value) {
                            pd.setVisible(showIt);
                        } else {
                            pd.setVisible(false);
                        }
                    } else {
                        pd.setVisible(showIt);
                    }
                }
            }
        } else if ("inAssignments".equals(semanticId)) {
            final Boolean selected = ((ITypedPropertyData<Boolean>) changedData).getValue();
            final ITypedPropertyData<Boolean> inAllArticles = ((ITypedPropertyData<Boolean>) findPropertyBySemanticId(existingPropertyDatas, "inAllArticles"));
            final ITypedPropertyData<Boolean> inComps = ((ITypedPropertyData<Boolean>) findPropertyBySemanticId(existingPropertyDatas,
                    "inComponents"));
            // activate also all search for assets on assignment check box, only if it is visible
            if (inAllArticles != null) {
                // The in-all-articles box is editable only while assignments is checked.
                if (Boolean.TRUE.equals(selected)) {
                    inAllArticles.setReadOnly(false);
                } else {
                    // Unchecking assignments clears and locks in-all-articles, so it is never left
                    // set while locked.
                    inAllArticles.setValue(false);
                    inAllArticles.setReadOnly(true);
                }
            }
            // if the components are included as well, these inclusions are not possible anymore
            if (inComps.getValue().equals(selected)) {
                // Keeps the two boxes opposite: whenever the components box equals the new
                // assignments value, it is flipped. Unchecking assignments while components is off
                // therefore turns components on. If that change fires an event, the components
                // branch finds the boxes already different and changes nothing, so the two
                // handlers do not bounce.
                inComps.setValue(!selected);
            }
        } else if ("inComponents".equals(semanticId)) {
            final Boolean selected = ((ITypedPropertyData<Boolean>) changedData).getValue();
            final ITypedPropertyData<Boolean> inAss = ((ITypedPropertyData<Boolean>) findPropertyBySemanticId(existingPropertyDatas, "inAssignments"));
            // if the component check box is set to true, it is not possible to search for assets on an assignment
            // anymore
            if (inAss.getValue().equals(selected)) {
                // The same rule from the other side: after this, the assignments box is always the
                // negation of the components box.
                inAss.setValue(!selected);
            }
        }
        if (row != null) {
            // Every branch ends here. The row's buttons are re-added and its items re-sized
            // because the controls above may have been replaced.
            addButtons(row);
            adjustCriteriaRowItemsSize(row, FILTER_NOT_CHECK_BOX);
        }
    }

}
