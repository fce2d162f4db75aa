/*
 * Builds and runs a dialog that copies a given list of document keys into one or more variants of
 * the current project, and can then run component pickup on the copies. The constructor loads the
 * target project, the source documents and their catalogs once, and works out whether the copy
 * crosses clusters; that flag later fixes several controls. showCopyDocumentsDialog calls the
 * createAdd helpers in display order, and each helper adds one control to a shared group. One
 * change listener switches dependent controls between read-only and editable and enables OK only
 * when the inputs are complete. On OK a background task turns the control values into
 * DocumentCopySettings, runs DocumentCopier, optionally calls pickupComponents with the new
 * document keys, and then refreshes the parent table through copyFinished, also after a
 * ComoException.
 */
package com.drasalor.lago.views.pim.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldSettings;
import com.drasalor.lago.lfc.cluster.UserClusterHelper;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.document.copy.DocumentCopier;
import com.drasalor.lago.lfc.document.copy.DocumentCopySettings;
import com.drasalor.lago.lfc.document.copy.DocumentsCopiedChangeLog;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.pickup.component.CmpPickupCaller;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.lfc.pickup.component.SettingsLoader;
import com.drasalor.lago.lfc.pickup.config.CategoryFilter;
import com.drasalor.lago.lfc.pickup.config.CategoryFilterLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.tools.LayoutAppMaxPageNumberUtil;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.resources.enum2resource.CopyModeEnum2Resource;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CopyArticleResId;
import com.drasalor.lago.resources.enums.CopyDocumentResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.PopupsResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Only the state captured by the constructor lives in fields. Each showCopyDocumentsDialog call
 * builds a fresh set of controls as locals, and the OK task and the change listener reach them
 * only through lambda capture.
 */
public class CopyDocumentsDialog {

  // ids:
  /** The idVariants. */
  private final IPropertyId idVariants = DefaultPropertyId.valueOf("ID_VARIANTS");
  /** The idCopymode. */
  private final IPropertyId idCopymode = DefaultPropertyId.valueOf("ID_COPYMODE");
  /** The idInsertAt. */
  private final IPropertyId idInsertAt = DefaultPropertyId.valueOf("ID_INSERT_AT");
  
  /** The idCopyElementsArticles. */
  private final IPropertyId idCopyElementsArticles = DefaultPropertyId.valueOf("ID_COPY_ELEMENTS_AND_ARTICLES");  
  /** The idSetDefTempl. */
  private final IPropertyId idSetDefTempl = DefaultPropertyId.valueOf("ID_SET_DEF_TEMPL");
  /** The idDocTemplate. */
  private final IPropertyId idDocTemplate = DefaultPropertyId.valueOf("ID_DOC_TEMPLATE");
  /** The idCopyDocs. */
  private final IPropertyId idCopyDocs = DefaultPropertyId.valueOf("ID_COPY_DOCS");
  /** The idCloseGaps. */
  private final IPropertyId idCloseGaps = DefaultPropertyId.valueOf("ID_CLOSE_GAPS");
  /** The idMarkOldEles. */
  private final IPropertyId idMarkOldEles = DefaultPropertyId.valueOf("ID_MARK_OLD_ELES");
  
  /** The idClearDocFields. */
  private final IPropertyId idClearDocFields = DefaultPropertyId.valueOf("ID_CLEAR_DOC_FIELDS");
  /** The idClearPageFields. */
  private final IPropertyId idClearPageFields = DefaultPropertyId.valueOf("ID_CLEAR_PAGE_FIELDS");
  /** The idWorkingPlan. */
  private final IPropertyId idWorkingPlan = DefaultPropertyId.valueOf("ID_WORKING_PLAN");
  /** The idResetStatus. */
  private final IPropertyId idResetStatus = DefaultPropertyId.valueOf("ID_RESET_STATUS");
  /** The idCopyPrices. */
  private final IPropertyId idCopyPrices = DefaultPropertyId.valueOf("ID_COPY_PRICES");
  /** The idApplyPickup. */
  private final IPropertyId idApplyPickup = DefaultPropertyId.valueOf("ID_APPLY_PICKUP");
  /** The idPickupConfiguration. */
  private final IPropertyId idPickupConfiguration = DefaultPropertyId.valueOf("ID_PICKUP_CONFIGURATION");  
  /**
   * Source for every dataset load and for the database cursors opened by the copy, the pickup and
   * the loaders; it comes from the parent view.
   */
  private DocumentsViewModelDataProviderLFC dataProvider;
  private IMasterAccessor masterAccessor;
  private IUserSettingsAccessor userSettingsAccessor;
  /**
   * Key of the project the documents are copied into. It supplies the offered variants, serves as
   * the catalog that isCatalogChange compares against, and is the pickup target.
   */
  private final KatKeyObj projectKey;  
  /**
   * Loaded once in the constructor. Its cluster decides isClusterChange and its variant key
   * decides which variant is preselected.
   */
  private final KatData targetProjectData;
  /**
   * Read from the target project. It filters the document templates and working plans and resolves
   * projectType.
   */
  private final KtyKeyObj ktyKey;  
  /**
   * Set in the constructor only when the target has a non-zero cluster and at least one source
   * catalog has a different non-zero cluster. When true, the copy-documents checkbox is omitted
   * and the set-default-template checkbox is forced on.
   */
  private boolean isClusterChange;  
  /**
   * Remains null without a cluster change; otherwise holds the target's single cluster. Null means
   * working plans are loaded without a cluster filter, and non-null also switches on
   * copyUserAssignments.
   */
  private CltKeyObj[] targetCluKeyList = null;  

  /**
   * Used only for field labels and editable flags; getField accepts null and then every field
   * counts as resetable with a resource-text label.
   */
  private final CatalogType projectType;
  private AbstractSimpleDialog simpleDialog;
  private ModelConfigurationAccessor configurationAccessor;
  // constants
  private static final String COPY_DOC_DLG_GROUP = "CopyDocumentsDialogGroup";
  /**
   * The main group is 760 wide, which fits a 390 label plus a 340 control (730, the same width as
   * the hint) plus spacing.
   */
  private static final int MAIN_GROUP_WIDTH = 760;
  private static final int LABEL_WIDTH = 390;
  private static final int CONTROL_WIDTH = 340;
  /**
   * Serves both as the height of every control and as the width of boolean controls, so checkboxes
   * stay narrow.
   */
  private static final int CONTROL_HEGHT = 32;  

  private final ResourceMgr resourceMgr;
  /**
   * Bound to the parent's createTable; the copy task runs it last so the table reloads after
   * success or after a ComoException.
   */
  private final Runnable copyFinished;
  // value
  private List<DokKeyObj> docKeys;

  /**
   * User-settings key holding the name of the last copy mode confirmed with OK.
   */
  private static final String KEY_COPY_MODE = "keyDocCopyMode";

  /**
   * Fails with ComoException if any of the loads fails. All derived fields are final except
   * isClusterChange and targetCluKeyList, which are fixed before the constructor returns.
   */
  public CopyDocumentsDialog(List<DokKeyObj> docKeys, DocumentsViewModel parentView,
      IMasterAccessor masterAccessor) throws ComoException {
    this.docKeys = docKeys;
    this.resourceMgr = parentView.getResourceMgr();    
    this.dataProvider = parentView.dataProvider;
    this.masterAccessor = masterAccessor;
    this.userSettingsAccessor = parentView.userSettingsAccessor;
    this.projectKey = parentView.catalogKey;
    this.simpleDialog = parentView.simpleDialog;
    this.configurationAccessor = parentView.getConfigurationAccessor();
    this.copyFinished = parentView::createTable;
    

    //get informations about the source docs / cats / variants involved in the copy operation
    
    this.targetProjectData = (KatData) dataProvider.load(projectKey);        
    // The type key is taken from the target project, so templates, working plans and field
    // definitions always refer to the target, not to the sources.
    this.ktyKey = new KtyKeyObj(targetProjectData.getKatktykeyi());        
    this.isClusterChange = false;    
    List<DokData> docDatas = dataProvider.load(this.docKeys);
    // Distinct catalog keys of the source documents, so a catalog shared by many documents is
    // loaded only once.
    List<KatKeyObj> sourceCatalogs = docDatas.stream().map(DokData::getDokkatkeyi).distinct().map(KatKeyObj::new).toList();
    List<KatData> katDatas = dataProvider.load(sourceCatalogs);
    
    // Example: target cluster 5 with source catalogs in clusters 0 and 7 gives true, because 7
    // differs and is non-zero. Sources in clusters 0 and 5 give false. A target cluster of 0 never
    // gives a cluster change.
    if(targetProjectData.getKatcltkeyi() != 0) {
      for(KatData katData : katDatas) {
        if(katData.getKatcltkeyi() != targetProjectData.getKatcltkeyi() && katData.getKatcltkeyi() != 0) {
          isClusterChange = true;
          break;          
        }        
      }
    }
    
    if(isClusterChange)
    	this.targetCluKeyList = new CltKeyObj[] {new CltKeyObj(targetProjectData.getKatcltkeyi())};
    
    // Resolved after ktyKey because it is looked up by that key through the master data accessor.
    projectType = this.masterAccessor.getMasterDataAccessor().getCatalogType(ktyKey);
  }

  private PropertiesGroup createMainGroup() {
    PropertiesGroup contentGroup = PropertiesGroup.createLayoutGroup(COPY_DOC_DLG_GROUP, true);
    contentGroup.setWidth(MAIN_GROUP_WIDTH);
    contentGroup.setUseSpacingBetweenItems(true);    
    return contentGroup;
  }
  
  /**
   * 730 matches the label width plus the control width, so the hint spans the same width as the
   * label and control rows.
   */
  private ILabelPropertyData createAddDialogHint(PropertiesGroup contentGroup) {
    ILabelPropertyData dialogHint =
        FACTORY.createLabelData(DefaultPropertyId.valueOf(CopyDocumentResId.DialogMessage
            .name()), resourceMgr.getText(CopyDocumentResId.DialogMessage));
    dialogHint.setWidth(730);
    contentGroup.addPropertyData(dialogHint);
    return dialogHint;
  }  
  
  /**
   * Offers the variants of the target project that the user may access and preselects one. An
   * empty option list makes showCopyDocumentsDialog abort with a message.
   */
  private IListPropertyData<KavKeyObj> createAddListPropVariants(PropertiesGroup contentGroup) throws ComoException { 
    IListPropertyData<KavKeyObj> listPropVariants = FACTORY.createListPropertyData(this.idVariants, KavKeyObj.class);
    prepareControlData(listPropVariants);
    listPropVariants.setDefaultName(resourceMgr.getText(CopyArticleResId.LabelVars));
    contentGroup.addPropertyData(listPropVariants);
    List<KavData> allVariants = this.dataProvider.loadAllVariants(this.projectKey);
    // Drops variants whose variant type the rights checker denies, so they neither appear nor get
    // preselected.
    allVariants = allVariants.stream().filter( kavData -> {
      return masterAccessor.getRightsChecker().mayAccessCatalogVariantType(new KvtKeyObj(kavData.getKavkvtkeyi()));
    }).toList();
    
    List<? extends IPropertyOption<KavKeyObj>> varOptions = allVariants.stream().map(kavData -> {            
      return new PropertyOption<KavKeyObj>(kavData.getKavbezc(), kavData.createKeyObj());
    }).toList();
    listPropVariants.setPropertyOptions(varOptions);
    
    KavKeyObj defaultVariant = new KavKeyObj(this.targetProjectData.getKatkavkeyi());
    // The target project's own variant is preselected when it survived the rights filter;
    // otherwise the first accessible variant is; with no variants no value is set.
    if(allVariants.stream().anyMatch(kavData -> kavData.getKavkeyi() == defaultVariant.getKavkeyi())) {
      listPropVariants.setValue(List.of(defaultVariant));
    } else if (!allVariants.isEmpty()) {
      listPropVariants.setValue(List.of(allVariants.get(0).createKeyObj()));
    }
    
    
    return listPropVariants;
  }
  
  /**
   * Lists every CopyMode with localized text. The preset comes from the central configuration or
   * the saved user setting, with STRAIGHT as fallback.
   */
  private IPopupPropertyData<CopyMode> createAddPopupCopyMode(PropertiesGroup contentGroup) {
    IPopupPropertyData<CopyMode> popupCopyMode =
        FACTORY.createPopupPropertyData(this.idCopymode, CopyMode.class);
    prepareControlData(popupCopyMode);
    popupCopyMode.setDefaultName(resourceMgr.getText(PopupsResId.CopyModeLabel));
    contentGroup.addPropertyData(popupCopyMode);

    // fill option texts
    CopyModeEnum2Resource copyModeRes = new CopyModeEnum2Resource(resourceMgr.getLocale());
    List<PropertyOption<CopyMode>> copyModeOptions =
        Arrays.stream(CopyMode.values()).map(mode -> {
          return new PropertyOption<CopyMode>(copyModeRes.getText(mode), mode);
        }).toList();

    popupCopyMode.setPropertyOptions(copyModeOptions);

    // set preselected default value
    CopyMode presetCM = CopyMode.STRAIGHT;
    // A recognised central entry is used and locks the popup read-only. A blank or missing entry
    // keeps STRAIGHT. The saved user value is read only when the central entry is non-blank but
    // not recognised by fromCentralConfigEntry.
    String enforcedCopyModeStr = getEnforcedCopyMode();
    if (!StringTools.isEmpty(enforcedCopyModeStr)) {
      final CopyMode enforcedCM = CopyMode.fromCentralConfigEntry(enforcedCopyModeStr);
      if (enforcedCM != null) {
        // central configuration enforced copy mode
        presetCM = enforcedCM;
        popupCopyMode.setReadOnly(true);
      } else {
        // last set copy mode
        String resStr = userSettingsAccessor.getValue(KEY_COPY_MODE, presetCM.name());
        if (!StringTools.isEmpty(resStr)) {
          final CopyMode restored = CopyMode.fromCentralConfigEntry(resStr);
          if (restored != null) {
            // last set copy mode
            presetCM = restored;
          }
        }        
      }      
    }
    popupCopyMode.setValue(presetCM);
    
    return popupCopyMode;    
  }
  

  
  private ITypedPropertyData<Integer> createAddInputInsertAt(PropertiesGroup contentGroup) {
    ITypedPropertyData<Integer> inputInsertAt = FACTORY.createIntegerData(this.idInsertAt);
    prepareControlData(inputInsertAt);
    inputInsertAt.setDefaultName(resourceMgr.getText(CopyDocumentResId.InsertAt));
    // Accepts only whole numbers from 1 to the layout application's maximum page number; the
    // listener requires a VALID result before OK is enabled.
    inputInsertAt.addValidator(new NumericInputValidator<Integer>(resourceMgr.getLocale(), 1, LayoutAppMaxPageNumberUtil.getMaxPageNumber()));
    contentGroup.addPropertyData(inputInsertAt);
    return inputInsertAt;
  }
  
  /**
   * Checked by default. Created only without a cluster change, and its value sets
   * copyDocumentFiles.
   */
  private ITypedPropertyData<Boolean> createAddCbCopyDocs(PropertiesGroup contentGroup) {
    ITypedPropertyData<Boolean> cbCopyDocs = FACTORY.createBooleanData(this.idCopyDocs);
    prepareControlData(cbCopyDocs);
    cbCopyDocs.setDefaultName(resourceMgr.getText(CopyDocumentResId.CopyDocs));
    cbCopyDocs.setValue(true);
    contentGroup.addPropertyData(cbCopyDocs);
    return cbCopyDocs;    
  }
  
  private ITypedPropertyData<Boolean> createAddCbCopyElementsArticles(PropertiesGroup contentGroup) {
    ITypedPropertyData<Boolean> cbCopyElementsArticles = FACTORY.createBooleanData(this.idCopyElementsArticles);
    prepareControlData(cbCopyElementsArticles);
    cbCopyElementsArticles.setDefaultName(resourceMgr.getText(CopyDocumentResId.CopyElementsAndArticles));
    contentGroup.addPropertyData(cbCopyElementsArticles);
    return cbCopyElementsArticles;    
  }  
  
  
  /**
   * Decides whether the set-default-template checkbox is locked, from the catalogs of the source
   * variants read out of the document keys.
   */
  private ITypedPropertyData<Boolean> createAddCbSetDefTempl(PropertiesGroup contentGroup) {
    KatKeyObj sourceProjectKey = this.projectKey;
    List<KavKeyObj> sourceKavKeys = this.docKeys.stream().map(DokKeyObj::getDokkavkeyi).distinct().map(KavKeyObj::new).toList();
    List<KavData> kavDatas = this.dataProvider.load(sourceKavKeys);
    for(KavData kavData : kavDatas) {
      // sourceProjectKey starts as the target key and becomes null as soon as one source variant
      // belongs to another catalog. Example: variants in catalogs 10 and 12 with target 10 give
      // null, so the box stays editable.
      if(sourceProjectKey != null && kavData.getKavkatkeyi() != sourceProjectKey.getKatkeyi()) {
        sourceProjectKey = null;
      }      
    }
    
    ITypedPropertyData<Boolean> cbSetDefTempl = FACTORY.createBooleanData(this.idSetDefTempl);
    prepareControlData(cbSetDefTempl);
    cbSetDefTempl.setDefaultName(resourceMgr.getText(CopyDocumentResId.SetDefTempl));
    // A cluster change forces the template to be reset, so the box is checked and locked.
    // Otherwise it is unchecked and locked only when every source variant already lies in the
    // target project.
    if(this.isClusterChange) {
      cbSetDefTempl.setReadOnly(true);
      cbSetDefTempl.setValue(true);
    } else {
      cbSetDefTempl.setReadOnly(sourceProjectKey != null);
      cbSetDefTempl.setValue(false);
    }
    
    
    contentGroup.addPropertyData(cbSetDefTempl);
    return cbSetDefTempl;
  }
  
  /**
   * Lists the templates of the target type within the user's clusters and preselects the first.
   * With no templates there is no value, and the listener keeps OK disabled while
   * set-default-template is checked.
   */
  private IPopupPropertyData<VgbData> createAddPopupDocTemplates(PropertiesGroup contentGroup) throws ComoException {  
    List<VgbData> docTemplates = getDocumentTemplates(this.ktyKey);
    List<PropertyOption<VgbData>> docTemplateOps = docTemplates.stream().map(vgbData -> {
      return new PropertyOption<VgbData>(vgbData.getVgbbezc(), vgbData);
    }).toList();
    
    IPopupPropertyData<VgbData> popupDocTemplates = FACTORY.createPopupPropertyData(this.idDocTemplate, VgbData.class);
    prepareControlData(popupDocTemplates);
    popupDocTemplates.setDefaultName(resourceMgr.getText(DocumentsResId.DocTemplate));        
    popupDocTemplates.setPropertyOptions(docTemplateOps);
    if (!docTemplateOps.isEmpty()) {
      popupDocTemplates.setValue(docTemplateOps.get(0).getData());
    }
    // Starts read-only; the listener unlocks it only while set-default-template is checked. With a
    // cluster change the box starts checked, but the popup stays read-only until some watched
    // control changes.
    popupDocTemplates.setReadOnly(true);
    contentGroup.addPropertyData(popupDocTemplates);      
    return popupDocTemplates;
  }
  
  private ITypedPropertyData<Boolean> createAddCbCloseGaps(PropertiesGroup contentGroup) {
    ITypedPropertyData<Boolean> cbCloseGaps = FACTORY.createBooleanData(this.idCloseGaps);
    prepareControlData(cbCloseGaps);
    cbCloseGaps.setDefaultName(resourceMgr.getText(CopyDocumentResId.CloseGaps));
    cbCloseGaps.setValue(true);
    contentGroup.addPropertyData(cbCloseGaps);
    return cbCloseGaps;    
  }    
  
  private ITypedPropertyData<Boolean> createAddCbMarkOldEles(PropertiesGroup contentGroup) {
    ITypedPropertyData<Boolean> cbMarkOldEles = FACTORY.createBooleanData(this.idMarkOldEles);
    prepareControlData(cbMarkOldEles);
    cbMarkOldEles.setDefaultName(resourceMgr.getText(CopyDocumentResId.MarkOldEles));
    contentGroup.addPropertyData(cbMarkOldEles);
    return cbMarkOldEles;    
  }      
  
  /**
   * Options are document fields numbered from 14 that isResetable accepts, labelled by the catalog
   * type or by resource text. Nothing is preselected.
   */
  private IListPropertyData<Integer> createAddListClearDocFields(PropertiesGroup contentGroup) throws ComoException {    
    Map<Integer,String> docFields = getDocumentFields(this.projectType, this.docKeys.toArray(DokKeyObj[]::new), this.projectKey);
    List<? extends IPropertyOption<Integer>> docFieldsOps = docFields.entrySet().stream().map(entry -> {
      return new PropertyOption<Integer>(entry.getValue(), entry.getKey());
    }).toList();
    
    IListPropertyData<Integer> listClearDocFields = FACTORY.createListPropertyData(this.idClearDocFields, Integer.class);
    prepareControlData(listClearDocFields);
    listClearDocFields.setDefaultName(resourceMgr.getText(CopyDocumentResId.ClearDocFields));    
    listClearDocFields.setPropertyOptions(docFieldsOps);
    contentGroup.addPropertyData(listClearDocFields);
    
    return listClearDocFields;   
  }  
  
  /**
   * Same as the document-field list, but for the five page fields numbered from 21.
   */
  private IListPropertyData<Integer> createAddListClearPageFields(PropertiesGroup contentGroup) throws ComoException {    
    Map<Integer,String> docPageFields = getDocumentPageFields(this.projectType, this.docKeys.toArray(DokKeyObj[]::new), this.projectKey);
    List<? extends IPropertyOption<Integer>> docPageFieldsOps = docPageFields.entrySet().stream().map(entry -> {
      return new PropertyOption<Integer>(entry.getValue(), entry.getKey());
    }).toList();
    
    IListPropertyData<Integer> listClearPageFields = FACTORY.createListPropertyData(this.idClearPageFields, Integer.class);
    prepareControlData(listClearPageFields);
    listClearPageFields.setDefaultName(resourceMgr.getText(CopyDocumentResId.ClearPageFields));    
    listClearPageFields.setPropertyOptions(docPageFieldsOps);
    contentGroup.addPropertyData(listClearPageFields);
    
    return listClearPageFields;   
  }    
  
  /**
   * Offers the detail working plans of the target type, restricted to the target cluster on a
   * cluster change, with an extra keep option at the top.
   */
  private IPopupPropertyData<AbpData> createAddPopupWorkingPlan(PropertiesGroup contentGroup) throws ComoException {
    List<AbpData> workingPlans = getDetailWorkingPlans(this.ktyKey, this.targetCluKeyList);  
    List<PropertyOption<AbpData>> workingPlanOps = workingPlans.stream().map(abpData -> {
      return new PropertyOption<AbpData>(abpData.getAbpbezc(), abpData);
    }).toList();
    // toList() returns an unmodifiable list, so it is copied into an ArrayList before the keep
    // option is inserted at index 0.
    workingPlanOps = new ArrayList<>(workingPlanOps);
    // The keep option carries an empty AbpData. The OK task passes a plan only when its key is
    // above zero, which leaves the working plan unset.
    workingPlanOps.add(0, new PropertyOption(resourceMgr.getText(CopyDocumentResId.Keep), new AbpData()));
    
    IPopupPropertyData<AbpData> popupWorkingPlan = FACTORY.createPopupPropertyData(this.idWorkingPlan, AbpData.class);
    prepareControlData(popupWorkingPlan);
    popupWorkingPlan.setDefaultName(resourceMgr.getText(CopyDocumentResId.WorkingPlan));        
    popupWorkingPlan.setPropertyOptions(workingPlanOps);
    // The keep option at index 0 is preselected, so the working-plan check in the listener holds
    // from the start.
    popupWorkingPlan.setValue(workingPlanOps.get(0).getData());
    contentGroup.addPropertyData(popupWorkingPlan);        
    return popupWorkingPlan;
  }
  
  private ITypedPropertyData<Boolean> createAddCbResetStatus(PropertiesGroup contentGroup) {
    ITypedPropertyData<Boolean> cbResetStatus = FACTORY.createBooleanData(this.idResetStatus);
    prepareControlData(cbResetStatus);
    cbResetStatus.setDefaultName(resourceMgr.getText(CopyDocumentResId.ResetStatus));
    contentGroup.addPropertyData(cbResetStatus);
    return cbResetStatus;    
  }   
  
  private ITypedPropertyData<Boolean> createAddCbCopyPrices(PropertiesGroup contentGroup) {
    ITypedPropertyData<Boolean> cbCopyPrices = FACTORY.createBooleanData(this.idCopyPrices);
    prepareControlData(cbCopyPrices);
    cbCopyPrices.setDefaultName(resourceMgr.getText(CopyArticleResId.CheckboxPrices));   
    cbCopyPrices.setValue(true);
    contentGroup.addPropertyData(cbCopyPrices);
    return cbCopyPrices;    
  }  
  
  private ITypedPropertyData<Boolean> createAddCbApplyPickup(PropertiesGroup contentGroup) {
    ITypedPropertyData<Boolean> cbApplyPickup = FACTORY.createBooleanData(this.idApplyPickup);
    prepareControlData(cbApplyPickup);
    cbApplyPickup.setDefaultName(resourceMgr.getText(CopyDocumentResId.ApplyPickup));          
    contentGroup.addPropertyData(cbApplyPickup);
    return cbApplyPickup;    
  }      
  
  /**
   * The popup starts read-only and is unlocked by the listener while apply-pickup is checked. Its
   * options and preset come from initPickupConfigs.
   */
  private IPopupPropertyData<String> createAddPopupPickupConfiguration(PropertiesGroup contentGroup) throws ComoException {
    IPopupPropertyData<String> popupPickupConfiguration = FACTORY.createPopupPropertyData(this.idPickupConfiguration, String.class);
    prepareControlData(popupPickupConfiguration);
    popupPickupConfiguration.setDefaultName(resourceMgr.getText(CopyDocumentResId.PickupSettings));                 
    initPickupConfigs(popupPickupConfiguration);
    popupPickupConfiguration.setReadOnly(true);    
    contentGroup.addPropertyData(popupPickupConfiguration);            
    return popupPickupConfiguration;
  }     
  
  /**
   * Shows the copy documents dialog and copies the documents when confirmed.
   * 
   * @throws ComoException if the dialog data cannot be loaded
   */
  public void showCopyDocumentsDialog() throws ComoException {
    // Creates the controls in display order. Each helper adds its control to contentGroup, so the
    // order of these calls is the order on screen.
    PropertiesGroup contentGroup = createMainGroup();                
    
    createAddDialogHint(contentGroup);
    
    // choose variant for copy    
    IListPropertyData<KavKeyObj> listPropVariants = createAddListPropVariants(contentGroup);
    
    // With no accessible variant there is nowhere to copy to, so a message is shown and no dialog
    // opens.
    if(listPropVariants.getPropertyOptions().isEmpty()) {
      this.simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), resourceMgr.getText(TasksResId.Copycatalogvariant_noUnusedVariantType));
      return;
    }

    // copy mode    
    IPopupPropertyData<CopyMode> popupCopyMode = createAddPopupCopyMode(contentGroup);                           
    
    // idInsertAt   (1 to max page number)    
    ITypedPropertyData<Integer> inputInsertAt = createAddInputInsertAt(contentGroup);    
    
    // copy documents    
    ITypedPropertyData<Boolean> cbCopyDocs = !this.isClusterChange ? createAddCbCopyDocs(contentGroup) : null;
    
    // copy elements and articles
    ITypedPropertyData<Boolean> cbCopyElementsArticles = createAddCbCopyElementsArticles(contentGroup); 
    
    // set default templates = [always checked and disabled if the target project is in another cluster]  
    ITypedPropertyData<Boolean> cbSetDefTempl = createAddCbSetDefTempl(contentGroup);
        
    // document template popup options (readOnly = default template is false)    
    IPopupPropertyData<VgbData> popupDocTemplates = createAddPopupDocTemplates(contentGroup);
                
    // close pagegaps   
    ITypedPropertyData<Boolean> cbCloseGaps = createAddCbCloseGaps(contentGroup);
        
    // mark old element    
    ITypedPropertyData<Boolean> cbMarkOldEles = createAddCbMarkOldEles(contentGroup);
    
    // cleared doc fields
    IListPropertyData<Integer> listClearDocFields = createAddListClearDocFields(contentGroup);
            
    // cleared page fields       
    IListPropertyData<Integer> listClearPageFields = createAddListClearPageFields(contentGroup);
    
    // set working plan, options text = detail working plans of target document cluster    
    IPopupPropertyData<AbpData> popupWorkingPlan = createAddPopupWorkingPlan(contentGroup);
    
    // reset status    
    ITypedPropertyData<Boolean> cbResetStatus = createAddCbResetStatus(contentGroup);
                
    // cbCopyPrices [checked by default]
    ITypedPropertyData<Boolean> cbCopyPrices = createAddCbCopyPrices(contentGroup);
    
    // cbApplyPickup [unchecked by default]
    ITypedPropertyData<Boolean> cbApplyPickup = createAddCbApplyPickup(contentGroup);
    
    // pickup config, first option = "Default", read-only until apply pickup is checked        
    IPopupPropertyData<String> popupPickupConfiguration = createAddPopupPickupConfiguration(contentGroup);
    // ==============================================================================================
    // dialog
    // ==============================================================================================

    IPopupWindowView dialog =
        this.simpleDialog.showCustomDialog(resourceMgr.getText(CopyDocumentResId.DialogTitle),
                contentGroup, AbstractSimpleDialog.OK_CANCEL, type -> {
                  // Only OK starts the copy; cancel does nothing. The work runs inside a progress
                  // dialog so the database work does not block the dialog code.
                  if (IPEDialog.ButtonId.OK.equals(type)) {
                    Runnable task = () -> {
                      
                      // One cursor serves the whole copy and is closed when the block ends;
                      // pickupComponents and the loaders open cursors of their own.
                      try (SQLAccess sqlAcc = dataProvider.getCursorFactory().getCursor()) {
                        
                        // Retrieve copy mode
                        CopyMode copyMode = CopyMode.DUPLICATE;
                        if (popupCopyMode != null) {
                          copyMode = popupCopyMode.getValue();
                          // Stores the confirmed mode so a later dialog can restore it when the
                          // central entry is not recognised.
                          this.userSettingsAccessor.setValue(KEY_COPY_MODE, copyMode.name());                                                
                        }                      
                        
                        DocumentCopySettings settings = new DocumentCopySettings(copyMode);                        
                                                
                        DokKeyObj[] docKeyArr = this.docKeys.toArray(DokKeyObj[]::new);                        
                        // With no variant selected an empty array is passed rather than null.
                        KavKeyObj[] kavKeyArr = listPropVariants.getValue() != null ? listPropVariants.getValue().stream().toArray(KavKeyObj[]::new) : new KavKeyObj[0];
                                                                            
                        // Only a plan whose key is above zero is passed; the keep option and a
                        // missing value both become null.
                        AbpKeyObj workingPlan = popupWorkingPlan.getValue() != null && popupWorkingPlan.getValue().getAbpkeyi() > 0 ? new AbpKeyObj(popupWorkingPlan.getValue().getAbpkeyi()) : null;
                        // No selection gives null, not an empty array. The same rule applies to
                        // the page fields on the next line.
                        int[] documentFieldsToClear = listClearDocFields.getValue() != null ? listClearDocFields.getValue().stream().mapToInt(Number::intValue).toArray() : null;
                        int[] pageFieldsToClear = listClearPageFields.getValue() != null ? listClearPageFields.getValue().stream().mapToInt(Number::intValue).toArray() : null;
                        // A template is passed only when the popup has a value with a positive
                        // key; whether it applies depends on setTemplateToCatDefault.
                        VgbKeyObj vgbKeyObj = popupDocTemplates.getValue() != null && popupDocTemplates.getValue().getVgbkeyi() > 0 ? new VgbKeyObj(popupDocTemplates.getValue().getVgbkeyi()) : null;
                        
                        settings.startingPage = inputInsertAt.getValue(); 
                        settings.fillPageGaps = Boolean.TRUE.equals(cbCloseGaps.getValue());
                        settings.setTemplateToCatDefault = Boolean.TRUE.equals(cbSetDefTempl.getValue());
                        settings.workingPlan = workingPlan;
                        settings.resetDocumentStatus = Boolean.TRUE.equals(cbResetStatus.getValue());
                        settings.documentFieldsToClear = documentFieldsToClear;
                        settings.pageFieldsToClear = pageFieldsToClear;
                        // A null checkbox, as on a cluster change, counts as unchecked.
                        settings.copyDocumentFiles = cbCopyDocs != null && Boolean.TRUE.equals(cbCopyDocs.getValue());
                        settings.lfsURL = this.masterAccessor.getLFSUrl();
                        settings.lfsUser = this.masterAccessor.getLFSClient().getLfsUser();
                        settings.lfsPasswd = this.masterAccessor.getLFSClient().getLfsPassword();
                        settings.deactivateExistingElements = Boolean.TRUE.equals(cbMarkOldEles.getValue());
                        settings.documentTemplate = vgbKeyObj;
                        settings.documentOwner = this.masterAccessor.getUserName(); 
                        // True only on a cluster change, because targetCluKeyList is set only
                        // then.
                        settings.copyUserAssignments = targetCluKeyList != null;
                        settings.copyPrices = Boolean.TRUE.equals(cbCopyPrices.getValue());
                        settings.copyElementsAndArticles = Boolean.TRUE.equals(cbCopyElementsArticles.getValue());
                        
                        DocumentCopier copier = new DocumentCopier(sqlAcc);
                        // The change log supplies the keys of the new documents, which pickup
                        // needs.
                        DocumentsCopiedChangeLog log = copier.copy(docKeyArr, kavKeyArr, settings);
                        
                        // Pickup targets the target project, the chosen variants and only the
                        // newly created documents.
                        if(Boolean.TRUE.equals(cbApplyPickup.getValue())) {
                          pickupComponents(this.projectKey, listPropVariants.getValue(), log.getDocumentKeys(), popupPickupConfiguration.getValue());
                        }
                        
                        
                      } catch (ComoException e) {
                        // Covers failures of the copy and of pickup. The error is shown and
                        // logged, and the task goes on to refresh the table.
                        String message = "Error by copying documents! " + e.getMessage();
                        simpleDialog.showErrorDialog(message, e);
                        Logger.APPLICATION.error(message, e);
                      }
                      
                      
                      // Placed after the try block so the parent table reloads after success or
                      // after a ComoException.
                      copyFinished.run();
                    };

                    simpleDialog.showProgressDialog(resourceMgr.getText(DialogResId.Lago),
                        resourceMgr.getText(CopyDocumentResId.DialogTitle), null, task);

                  }                  
                }, this.configurationAccessor);
    
    // Disable OK to check properties.
    dialog.setEnabled(IPEDialog.ButtonId.OK, false);
    // the listener enables the OK button once all inputs are filled and valid
    IPropertyChangeListener propChanged = event -> {
      // Re-evaluates the whole form on each value change of a watched control rather than tracking
      // which control changed.
      if (event != null) {
        if (event.isValueChanged()) {
          
          // enable document template when change set default template checkbox
          boolean readOnlyTemp = !Boolean.TRUE.equals(cbSetDefTempl.getValue());
          popupDocTemplates.setReadOnly(readOnlyTemp);
          
          //enable pickup config when change apply pickup checkbox
          boolean readOnlyPickup = !Boolean.TRUE.equals(cbApplyPickup.getValue());
          popupPickupConfiguration.setReadOnly(readOnlyPickup);
          
          //enable ok when all inputs filled and valid
          boolean hasVari = listPropVariants.getValue() != null && !listPropVariants.getValue().isEmpty();
          // A missing validation result counts as invalid, so OK stays disabled until insert-at
          // has been validated.
          boolean insertAtValid = inputInsertAt.getValidationResult() != null && IValidationResult.State.VALID.equals(inputInsertAt.getValidationResult().getState());
          // A missing template blocks OK only when set-default-template is checked; pickup below
          // follows the same rule.
          boolean hasTempl = !Boolean.TRUE.equals(cbSetDefTempl.getValue()) || popupDocTemplates.getValue() != null;
          // Always true while the keep option or a plan is selected, because the popup has a
          // preselected value.
          boolean hasWorkingPlan = popupWorkingPlan.getValue() != null;
          boolean hasPickup = !Boolean.TRUE.equals(cbApplyPickup.getValue()) || popupPickupConfiguration.getValue() != null;
          boolean enabledOk = hasVari && insertAtValid && hasTempl && hasWorkingPlan && hasPickup;          
          
          dialog.setEnabled(IPEDialog.ButtonId.OK,
              enabledOk);          
          
                                                 
        }
      }
    };  
    
    // Only these seven controls trigger re-evaluation. OK starts disabled, so it stays disabled
    // until one of them changes.
    listPropVariants.addPropertyChangeListener(propChanged);
    inputInsertAt.addPropertyChangeListener(propChanged);
    cbSetDefTempl.addPropertyChangeListener(propChanged);
    popupDocTemplates.addPropertyChangeListener(propChanged);
    popupWorkingPlan.addPropertyChangeListener(propChanged);
    cbApplyPickup.addPropertyChangeListener(propChanged); 
    popupPickupConfiguration.addPropertyChangeListener(propChanged);
  }
  
  /**
   * Runs the component pickup for all elements of the newly copied documents.
   * 
   * @param targetProjectKey the target project
   * @param targetVariants the target variants
   * @param newDocKeys keys of the copied documents
   * @param settingsName the chosen pickup configuration; nothing happens if blank
   * @throws ComoException on database errors
   */
  private void pickupComponents(KatKeyObj targetProjectKey, List<KavKeyObj> targetVariants, DokKeyObj[] newDocKeys, String settingsName) throws ComoException {    
    // Blank or null names skip pickup entirely. The name is only tested here and is not passed to
    // SettingsLoader.
    if (StringUtils.isNotBlank(settingsName)) {      
      try (SQLAccess sqlAcc = this.dataProvider.getCursorFactory().getCursor()) {        
        IAccessor gcca = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
        CategoryFilter.IDataProvider categoryDataProvider = new CategoryFilterLoader.SqlDataProvider(sqlAcc);
        // Null settings from the loader mean pickup silently does nothing.
        Settings cmpPickupSettings = SettingsLoader.load(null, gcca,
            categoryDataProvider, null, true);
                        
        if (cmpPickupSettings != null) {                        
          ElementLoader eleLoader = new ElementLoader(sqlAcc);
          ArrayList<ProKeyObj> allProKeys = new ArrayList<>();
          for(DokKeyObj docKey : newDocKeys) {
            // Integer.MAX_VALUE is passed as the limit, so every element of each new document is
            // collected.
            ProKeyObj[] proKeys = eleLoader.getElements(docKey, false, Integer.MAX_VALUE);
            allProKeys.addAll(Arrays.stream(proKeys).toList());
          }
                    
          // Removes duplicate element keys. Example: two copied documents that both hold element
          // 42 pass 42 once.
          List<Integer> targetElements = allProKeys.stream().mapToInt(ProKeyObj::getProkeyi).distinct().boxed().toList();          
          // With no elements in the copies pickup is not called at all.
          if (!targetElements.isEmpty()) {
            CmpPickupCaller.callPickup(sqlAcc,
                gcca, targetProjectKey, targetVariants,
                Collections.emptyList(), targetElements, cmpPickupSettings);
          }
        }
      }
    }            
  }

  /**
   * Fill pickup configuration popup.
   * 
   * @param popupPickupConfiguration the popup window
   * @throws ComoException if the central configuration cannot be read
   */
  private void initPickupConfigs(
      IPopupPropertyData<String> popupPickupConfiguration) throws ComoException {
    // Reads the configuration list and the preset from the global central configuration; a read
    // failure propagates as ComoException.
    IAccessor ccMgr = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
    String altConfigurations =
        ccMgr.getValue("LAGO", "ComponentPickupConfigurations", "Configurations");
    final String[] confNames = StringTools.stringToArray(altConfigurations, ","); //$NON-NLS-1$
    // Without configured names the popup gets no options and no value. While apply-pickup is
    // checked, OK then stays disabled.
    if (confNames == null || confNames.length == 0) {
      // no preset.
      return;
    }
    ArrayList<PropertyOption<String>> options = new ArrayList<PropertyOption<String>>();
    // A default option mapped to ComponentPickup is always first and is the preset unless a
    // configured name matches.
    options.add(new PropertyOption<String>(ResourceMgr.getInstance(Locale.getDefault()).getText(CommonResourcesResId.DEFAULT), "ComponentPickup"));
    PropertyOption<String> selObj = options.get(0);
    String preSet =
        ccMgr.getValue("LAGO", "ComponentPickupConfigurations", "DefaultPickupSetting");
    for (final String confName : confNames) {
      String displayName = ccMgr.getValue("LAGO", confName, "DisplayName");
      // Names without a display name are skipped. Example: names A,B where only B has display name
      // Beta and the preset is B give the options Default and Beta, with B selected.
      if (displayName != null && displayName.length() > 0) {
        // display name must have a value inside central configuration.
        PropertyOption<String> option =
            new PropertyOption<String>(displayName, confName);
        options.add(option);
        if (confName.equals(preSet)) {
          selObj = option;
        }
      }      
    }
    
    popupPickupConfiguration.setPropertyOptions(options);
    popupPickupConfiguration.setValue(selObj.getData());    
  }  
  
  /**
   * Gets the detail working plans for documents of the given project type and clusters
   * and returns them.
   * 
   * @param projectTypeFilter key of the project type
   * @param clusterFilter the clusters to filter by, can be <code>null</code>
   * @return a list of detail working plans. Never <code>null</code>.
   * @throws ComoException on database errors
   */
  public List<AbpData> getDetailWorkingPlans(KtyKeyObj projectTypeFilter, CltKeyObj[] clusterFilter) throws ComoException {
      
    try (SQLAccess sqlAcc = dataProvider.getCursorFactory().getCursor()) {
      WorkplanLoader workplanLoader = new WorkplanLoader(sqlAcc, new KtyKeyObj[] {projectTypeFilter});
      // The flags and the document object-type filter are passed as the loader expects; a null
      // clusterFilter means no cluster restriction.
      AbpData[] abpDatas = workplanLoader.loadWorkplans(false, true, false, new WorkflowObjType[] { WorkflowObjType.DBOBJTYPE_DOK }, true, clusterFilter); 
            
      // A null result from the loader becomes an empty list, so callers can stream it without a
      // null check.
      if(abpDatas!= null) {    
        return Arrays.asList(abpDatas);
      }else {
        return Collections.emptyList();
      }  
    }
  }
  
  /**
   * Returns all available {@link VgbData document templates} for the given catalog type,
   * limited to the clusters of the user.
   * 
   * @param ktykey key of the catalog type filter.
   * @return a list of {@link VgbData document templates}.
   * @throws ComoException on database errors
   */
  private List<VgbData> getDocumentTemplates(KtyKeyObj ktykey) throws ComoException {
    try (SQLAccess sqlAcc = dataProvider.getCursorFactory().getCursor()) {
      
      // Restricts the templates to the user's clusters, with the rights checker's cluster-feature
      // flag deciding whether that limit applies.
      UserClusterHelper clusterHelper = new UserClusterHelper(dataProvider, this.masterAccessor.getRightsChecker(), this.masterAccessor.getRightsChecker().isClusterFeatureOn());
      CltKeyObj[] clusterKeys = clusterHelper.getUserClusterLimitation(ktykey);
      
      VgbData[] docTemplates = new DocumentTemplateLoader(sqlAcc).loadAllForCatalogType(ktykey, clusterKeys);

      return Arrays.stream(docTemplates).toList();
    }
  }
  
  /**
   * Return a map of page fields' number and widgetLabel  
   * 
   * @return a map of page fields' number and widgetLabel
   */
  private Map<Integer, String> getDocumentPageFields(CatalogType projectType, DokKeyObj[] docKeys, KatKeyObj targetProject) throws ComoException {
    
    // The fixed page fields come from the copy field settings, chosen by whether the documents
    // change catalog; 1 is the key field holding the variant key.
    int[] fixedPageFields = getDocumentPageFields(docKeys, 1, targetProject);
        
    LinkedHashMap<Integer, String> fields = new LinkedHashMap<>();
    // Five page fields, numbered 21 to 25. Example: i = 2 gives number 23, labelled by the catalog
    // type or else by the page-field text plus 3.
    final int n = 5;
    for (int i = 0; i < n; i++) {
      if (isResetable(projectType, true, i, fixedPageFields)) {
        // page field numbers start at 21
        fields.put(21 + i, getDocFieldName(projectType, true, i));
      }
    }
    return fields;
  }
  
  /**
   * Return a map of document fields' number and widgetLabel 
   * 
   * @return a map of document fields' number and widgetLabel
   */
  private Map<Integer, String> getDocumentFields(CatalogType projectType, DokKeyObj[] docKeys, KatKeyObj targetProject) throws ComoException {
    
    int[] fixedDocumentFields = getDocumentFields(docKeys, 1, targetProject);
        
    LinkedHashMap<Integer, String> fields = new LinkedHashMap<>();
    // Ten document fields, numbered 14 to 23; index i maps to 14 + i.
    final int n = 10;
    for (int i = 0; i < n; i++) {
      if (isResetable(projectType, false, i, fixedDocumentFields)) {
        // document field numbers start at 14
        fields.put(14 + i, getDocFieldName(projectType, false, i));
      }
    }
    return fields;
  }  
    
  /**
   * Checks if a field of the given index is resetable, i.e. editable or fixed.
   * 
   * @param catalogType the catalog type
   * @param isPageFields true if checked field is a page field, otherwise it is a document field
   * @param index the index
   * @param fixedFields a list of fixed fields
   * @return true if the field is resetable
   */
  private boolean isResetable(CatalogType catalogType, boolean isPageFields, int index, int[] fixedFields) {
    // A field the catalog type does not define is treated as resetable and offered.
    boolean isResetable = true;
    
    ILagoField field = getField(catalogType, isPageFields, index);    
    if (field != null) {
      // Converts the zero-based index into the same numbering as the fixed-field list so the two
      // can be compared.
      int fieldIdx = (isPageFields ? 21 : 14) + index;
      // A defined field is resetable if it carries the EDITABLE flag. A listed fixed field becomes
      // resetable even without that flag, for example a read-only field 16 that appears in the
      // fixed list.
      isResetable =  FlagTools.isFlag(field.getFlags(), LagoFieldFlags.EDITABLE.value);
      for (int i : fixedFields) {
        if (fieldIdx == i) {
          isResetable = true;
        }
      }
    }
    
    return isResetable;    
  }  
  
  /**
   * Return a list of fixed document fields from the copy field settings of the central configuration,
   * depending on whether the source documents belong to another catalog than the target.
   * 
   * @param sourceKeys the source keys
   * @param variantFieldIndex the index of variant field
   * @param targetCatalog the target catalog
   * @return a list of fixed field nums
   * @throws ComoException if the central configuration cannot be read
   */
  public int[] getDocumentFields(DokKeyObj[] sourceKeys, int variantFieldIndex, KatKeyObj targetCatalog)
      throws ComoException {
    // The first argument is passed as true and the last as null. The result depends only on
    // whether any source document lies in another catalog than the target.
    CopyFieldSettings copyFieldSettings =
            this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor().getCopyFieldSettings();
    return copyFieldSettings.getDocumentFields(true, isCatalogChange(sourceKeys, variantFieldIndex, targetCatalog),
        null);
  }  
  
  /**
   * Return a list of fixed page fields from the copy field settings of the central configuration,
   * depending on whether the source documents belong to another catalog than the target.
   * 
   * @param sourceKeys the source keys
   * @param variantFieldIndex the index of the variant field
   * @param targetCatalog the target catalog
   * @return a list of fixed page field nums
   * @throws ComoException if the central configuration cannot be read
   */
  public int[] getDocumentPageFields(DokKeyObj[] sourceKeys, int variantFieldIndex, KatKeyObj targetCatalog)
      throws ComoException {
    CopyFieldSettings copyFieldSettings =
        this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor().getCopyFieldSettings();
    // Same rule as getDocumentFields, applied to the page fields.
    return copyFieldSettings.getDocumentPageFields(true, isCatalogChange(sourceKeys, variantFieldIndex, targetCatalog),
            null);
  } 
  
  /**
   * Checks if the source catalog is different to the target catalog.
   * 
   * @param sourceKeys keys array
   * @param kavFieldIndex index of the variant field
   * @param targetProject target project
   * @return true, if the source catalog is different to the target catalog
   */
  private boolean isCatalogChange(DataSetKey[] sourceKeys, int kavFieldIndex, KatKeyObj targetProject) {
    boolean isCatalogChange = false;
    // One key object is reused for each load; only its key field changes between iterations.
    KavKeyObj variantKey = new KavKeyObj();
    for (DataSetKey sourceKey : sourceKeys) {
      // Reads the variant key from the given key field of each document key. Every caller here
      // passes 1, the field that getDokkavkeyi also reads.
      variantKey.setKavkeyi(sourceKey.getLongField(kavFieldIndex));
      KavData kavData = (KavData) this.dataProvider.load(variantKey);
      // Stops at the first variant whose catalog differs from the target, so one foreign document
      // is enough to report a change.
      if (kavData.getKavkatkeyi() != targetProject.getKatkeyi()) {
        isCatalogChange = true;
        break;
      }
    }
    return isCatalogChange;
  }  
  
  /**
   * Return the name of the doc field for the given index. 
   * 
   * @param isPageFields true if the field is a page field, otherwise it is a document field
   * @param index the index of field (note: index is not shifted to DB mapping!!!)
   * @return the name of the field for the given index
   */
  private String getDocFieldName(CatalogType catalogType, boolean isPageFields, int index) {
    
    ILagoField field = getField(catalogType, isPageFields, index);
    if (null != field) {
      return field.getName();
    }
    
    // default values from property file
    String prefix = resourceMgr.getText(isPageFields ? CopyDocumentResId.PageField : CopyDocumentResId.DocumentField);
    // Fallback label from the resource text plus the one-based index. Example: document index 0
    // gives the document-field text followed by 1.
    return prefix + " " + (index + 1);
  }
  
  /**
   * Returns the field of {@link CatalogType} based on pageField or documentField storage.
   * @param catalogType the catalog type
   * @param isPageFields true for page fields, otherwise document fields
   * @param index the index of the field
   * @return the field. Can be <code>null</code>.
   */
  private ILagoField getField(CatalogType catalogType, boolean isPageFields, int index) { 
    
    if (catalogType != null) {
      int fieldsIndex = 0; 
      IFields fields = null;
      // index of field
      if (isPageFields) {
        // Uses the same 21 and 14 offsets as the callers. The fields array must reach index 25 for
        // page fields and 23 for document fields.
        fieldsIndex = 21 + index;
        fields = catalogType.getPageFields();
      } else {
        fieldsIndex = 14 + index;
        fields = catalogType.getDocumentFields();
      }

      if (fields != null) {
        ILagoField[] lagofields = fields.getFields();
        if (lagofields != null) {
          // An undefined slot returns null, which callers treat as a field without flags and
          // without a name.
          if (lagofields[fieldsIndex] != null) {
            return lagofields[fieldsIndex];
          }
        }
        
      }
    }

    return null;
  }  
  
  /**
   * Prepares the IPropertyData. 
   * 
   * @param propertyData the property data to prepare
   */
  private void prepareControlData(IPropertyData<?> propertyData) {    
    propertyData.setLabelWidth(LABEL_WIDTH);
    if (propertyData instanceof ITypedPropertyData<?>) {
      ITypedPropertyData<?> tpd = (ITypedPropertyData<?>) propertyData;
      // Boolean controls get the narrow width so the checkbox sits beside its label; all other
      // controls get the full control width.
      if (PropertyValueTypeEnum.BOOLEAN.equals(tpd.getPropertyValueType())) {
        propertyData.setWidth(CONTROL_HEGHT);
      } else {
        propertyData.setWidth(CONTROL_WIDTH);
      }      
    } else {
      propertyData.setWidth(CONTROL_WIDTH);
    }
    // Every control gets the same height and the same label width, so the rows line up.
    propertyData.setHeight(CONTROL_HEGHT);
    propertyData.setNeverLightWay(true);
  }  
  
  /**
   * Returns CopyMode-Policy from CentralConfig. If no such key is defined a NULL is returned.
   *
   * @return the enforced copy mode or <code>null</code>
   */
  public String getEnforcedCopyMode() {
    String enforcedCopyMode = null;

    // On a read failure the user is told, the error is logged and null is returned, which leaves
    // the copy-mode popup editable with its fallback preset.
    try {
      enforcedCopyMode = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor()
          .getValue("LAGO", "Admin", "EnforcedCopyMode");
    } catch (ComoException e) {
      String message = "Error loading enforced copy mode from central configuration.";
      simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), message,null);
      Logger.APPLICATION.error(message, e);
    }
    
    return enforcedCopyMode;
  }

  /**
   * Shared, static factory used by every createAdd helper to build the controls.
   */
  protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
  

}
