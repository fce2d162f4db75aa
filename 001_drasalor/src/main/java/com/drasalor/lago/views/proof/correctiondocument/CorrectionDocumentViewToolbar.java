/*
 * Builds and drives the toolbar of the correction document view: buttons, toggles, drop-down menus
 * and an optional zoom slider, all bound to a shared CorrectionDocumentViewModel. The constructor
 * loads the per-user proof settings and the central view configuration, then creates every action.
 * initializeToolbar arranges the actions into groups, using those settings to decide which ones
 * appear. Each click reaches actionPerformed, which dispatches on the action's object id. Most
 * toggles flip a flag in the user config, save it at once and push the new visibility to every
 * open document controller. checkActionState and updatePrevNextWorkflowState recompute enabled
 * states from the current selection and workflow data.
 */
package com.drasalor.lago.views.proof.correctiondocument;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.proof.stickering.StickerTypeCfg;
import com.drasalor.lago.lfc.document.proof.stickering.StickeringUtils;
import com.drasalor.lago.lfc.element.PlacementData;
import com.drasalor.lago.lfc.element.squinch.SquinchSettings;
import com.drasalor.lago.lfc.element.squinch.SquinchUtils;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.CorrDocBridgeMode;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.CorrDocBridgeModel;
import com.drasalor.lago.lfc.interaction.corrdocview.corrdoc.CorrDocDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.ICorrectionDataModelDbAcc;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupSliderAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultTypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.lfc.userconfig.WebProofUserConfig;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.CorrectionsResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.EditExportConfigResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.config.toolbar.ProofCorrectionsToolbarConfigItem;
import com.drasalor.lago.views.pim.ProjectViewNamespaces;
import com.drasalor.lago.views.proof.correctiondocument.componentmanagers.ComponentManagerFactory;
import com.drasalor.lago.views.proof.correctiondocument.contentids.TempCorrId;
import com.drasalor.lago.views.proof.correctiondocument.correctionmark.CorrectionMarkHelper;
import com.drasalor.lago.views.proof.correctiondocument.correctionmark.CorrectionMarkHelperColumnValueProvider;
import com.drasalor.lago.views.proof.correctiondocument.correctionmark.CorrectionMarkHelperComparator;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.document.proof.DocumentProofLoader;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataExport;
import com.drasalor.webservices.common.lfc.structureddata.SD2XLSXExport;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.FinStickerTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ProofViewConfigTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;
import com.drasalor.webservices.common.transfers.objects.media.ImageComparatorImageInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Registered as the listener of nearly every toolbar action, so one actionPerformed handles them
 * all. The step-back button and the zoom slider use their own lambdas instead.
 */
public class CorrectionDocumentViewToolbar implements IPEActionListener<PropertiesGroupActionEvent> {

    /**
     * Initial capacity of the in-memory XLSX buffer; ByteArrayOutputStream grows past it when the
     * export is larger.
     */
    private static final int BYTE_BUFFER = 16 * 1024;
    /**
     * Used for both the width and the height of the copy-correction-mark dialog content.
     */
    private static final int DIALOG_SIZE_IN_PIXEL = 600;
    /**
     * Factor for stepped zoom: zoom in multiplies the stored scale by it, zoom out divides by it.
     */
    private static final int SCALE_MUTIPLIER_NUMBER = 2;
    protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
    private final IMasterAccessor masterAccessor;
    private final CMCursorFactory cursorFactory;
    private final ModelConfigurationAccessor configurationAccessor;
    private final CorrectionDocumentViewModel mainModel;
    private final AbstractSimpleDialog simpleDialog;
    protected final ResourceMgr resourceMgr;
    private final UserConfigDataProvider userConfigDataProvider;
    /**
     * Feature flags read once in the constructor; they decide in initializeToolbar which buttons
     * are built, and zoomStepped checks the stepless flag again.
     */
    private boolean isSwitchOutFeatureOn;
    private boolean isSteplessZoomFeatureOn;
    /**
     * Per-user settings object, loaded once and then changed in place by the toggles; each change
     * is written back through saveCurrentWebProofUserConfig.
     */
    private final WebProofUserConfig proofUserConfig;
    /**
     * Central (not per-user) flags for stickering, squinch and element rating, read once when the
     * toolbar is built.
     */
    private final ProofViewConfigTO proofViewConfig;

    private final IPropertiesGroupAction stepBackAction;
    private final IRemoteAction stepBackFunction;
    private final IPropertiesGroupAction removeFromLayoutAction;
    private final IPropertiesGroupAction saveAction;
    private final IPropertiesGroupAction copyCorrectionAction;
    private final IPropertiesGroupAction revertAction;
    private final IPropertiesGroupAction printAction;
    private final IPropertiesGroupAction deleteCorrectionAction;
    private final IPropertiesGroupAction setDoneCorrDocAction;
    private final IPropertiesGroupAction infoAction;
    private final IPropertiesGroupAction correctionsSwitchAction;
    private final IPropertiesGroupAction elementOverlaysAction;
    private final IPropertiesGroupAction stickersSwitchAction;
    private final IPropertiesGroupAction corrDocumentSwitchoutAction;
    private final IPropertiesGroupAction stickerOpsAction;
    private final IPropertiesGroupAction zoomInAction;
    private final IPropertiesGroupAction zoomOutAction;
    private final IPropertiesGroupAction axisAction;
    private final IPropertiesGroupAction layoutAction;
    private final IPropertiesGroupAction compareDocumentsAction;
    private final IPropertiesGroupAction downloadCorrDocAction;
    private final IPropertiesGroupAction workflowBackAction;
    private final IPropertiesGroupAction workflowForwardAction;
    private final IPropertiesGroupAction openAttachmentAction;
    private final IPropertiesGroupAction setElementCheckedAction;
    private final IPropertiesGroupAction enableCorrectionsInfoAction;

    private final IPropertiesGroupSliderAction zoomAction;
    /**
     * Cache of the workflow steps the selected documents can go back to.
     * updatePrevNextWorkflowState refills it, and both the back menu and stepBackwardWorkflow read
     * it, so the chosen menu id is resolved against the same data that built the menu.
     */
    private CopyOnWriteArrayList<WfStatus> prevoiusWorkFlowStatus = new CopyOnWriteArrayList<>();
    private final DocumentRightsChecker documentRightsChecker;

    /**
     * Hidden boolean property that holds the on/off state of the in-document correction info
     * toggle; it has no UI of its own.
     */
    private final IPropertyData<Boolean> correctionMarksInfoToggleValue =
            new DefaultTypedPropertyData<>(DefaultPropertyId.valueOf("correctionMarksInfoToggleValue"), PropertyValueTypeEnum.BOOLEAN);

    /**
     * Set by toggleCorrectionMarksOnOrOff and read only by setUpConfiguration, which compares both
     * of these flags with the stored user config to decide whether overlays must be refreshed.
     */
    private boolean correctionsToggled = false;
    private boolean corrStickeringToggled = false;

    private IPropertiesGroupAction checkDocumentJobStatusAction;
    private final DocumentProofLoader documentProofLoader;

    public CorrectionDocumentViewToolbar(IMasterAccessor masterAccessor,
                                         CMCursorFactory cursorFactory,
                                         ModelConfigurationAccessor configurationAccessor,
                                         CorrectionDocumentViewModel model,
                                         AbstractSimpleDialog simpleDialog,
                                         IRemoteAction stepBackFunction) {
        this.masterAccessor = masterAccessor;
        this.cursorFactory = cursorFactory;
        this.configurationAccessor = configurationAccessor;
        this.mainModel = model;
        this.simpleDialog = simpleDialog;
        // The resource manager has to be set before any action below is created, because every
        // tooltip text is looked up through it.
        this.resourceMgr = mainModel.getResourceMgr();
        // This provider must exist before the next line, because loadWebProofUserConfig reads
        // through it.
        this.userConfigDataProvider = new UserConfigDataProvider(this.cursorFactory);
        this.proofUserConfig = loadWebProofUserConfig();
        this.proofViewConfig = loadProofViewConfigValues();
        // Used by compareDocuments to look up proof image URLs for documents that are not
        // certification documents.
        this.documentProofLoader = new DocumentProofLoader(this.cursorFactory, this.mainModel.masterAccessor, this.mainModel.docDataProvider.getRestServiceUrl(), this.mainModel.docDataProvider.getLagoUser());
        // The info toggle starts hidden and off, so the first click of the matching button turns
        // the correction details on.
        correctionMarksInfoToggleValue.setVisible(false);
        correctionMarksInfoToggleValue.setValue(false);
        this.documentRightsChecker = masterAccessor.getRightsChecker().createDocumentRightsChecker();
        this.isSwitchOutFeatureOn = LagoFeature.SWITCHOUT.isVisible();
        this.isSteplessZoomFeatureOn = LagoFeature.STEPLESS_ZOOM.isVisible();
        this.stepBackFunction = stepBackFunction;

        // The style string of each control doubles as the action's object id. getActionName maps
        // that id back to a CorrectionDocumentActionName, and that is how actionPerformed tells
        // the buttons apart.
        stepBackAction = FACTORY.createAction(EControls.BUTTON_BACK.getStyle(),
                EControls.BUTTON_BACK.getStyle(),
                resourceMgr.getText(DialogsResId.StepBackIntoProjectActionToolTip));
        removeFromLayoutAction = FACTORY.createAction(EControls.BUTTON_REMOVE_DOC_FROM_LAYOUT.getStyle(),
                EControls.BUTTON_REMOVE_DOC_FROM_LAYOUT.getStyle(),
                resourceMgr.getText(EControls.BUTTON_REMOVE_DOC_FROM_LAYOUT.getTooltipTextId()));
        saveAction = FACTORY.createAction(EControls.BUTTON_SAVE.getStyle(),
                EControls.BUTTON_SAVE.getStyle(),
                resourceMgr.getText(EControls.BUTTON_SAVE.getTooltipTextId()));
        copyCorrectionAction = FACTORY.createAction(EControls.BUTTON_CORR_COPY.getStyle(),
                EControls.BUTTON_CORR_COPY.getStyle(),
                resourceMgr.getText(EControls.BUTTON_CORR_COPY.getTooltipTextId()));
        revertAction = FACTORY.createAction(EControls.BUTTON_REVERT.getStyle(),
                EControls.BUTTON_REVERT.getStyle(),
                resourceMgr.getText(EControls.BUTTON_REVERT.getTooltipTextId()));
        printAction = FACTORY.createAction(EControls.BUTTON_PRINT.getStyle(),
                EControls.BUTTON_PRINT.getStyle(),
                resourceMgr.getText(EControls.BUTTON_PRINT.getTooltipTextId()));
        deleteCorrectionAction = FACTORY.createAction(EControls.BUTTON_DELETE.getStyle(),
                EControls.BUTTON_DELETE.getStyle(),
                resourceMgr.getText(EControls.BUTTON_DELETE.getTooltipTextId()));
        setDoneCorrDocAction = FACTORY.createAction(EControls.BUTTON_SET_CORR_DOC_TO_DONE.getStyle(),
                EControls.BUTTON_SET_CORR_DOC_TO_DONE.getStyle(),
                resourceMgr.getText(EControls.BUTTON_SET_CORR_DOC_TO_DONE.getTooltipTextId()));
        infoAction = FACTORY.createAction(EControls.BUTTON_INFO.getStyle(),
                EControls.BUTTON_INFO.getStyle(),
                resourceMgr.getText(EControls.BUTTON_INFO.getTooltipTextId()));
        // createToggleAction builds buttons that keep a selected state; initializeToolbar seeds
        // several of them from the user config.
        correctionsSwitchAction = FACTORY.createToggleAction(EControls.BUTTON_CORRECTIONMARKS.getStyle(),
                EControls.BUTTON_CORRECTIONMARKS.getStyle(),
                resourceMgr.getText(EControls.BUTTON_CORRECTIONMARKS.getTooltipTextId()));
        elementOverlaysAction = FACTORY.createToggleAction(EControls.BUTTON_ELEMENT_CHECKED_OVERLAY.getStyle(),
                EControls.BUTTON_ELEMENT_CHECKED_OVERLAY.getStyle(),
                resourceMgr.getText(EControls.BUTTON_ELEMENT_CHECKED_OVERLAY.getTooltipTextId()));
        stickersSwitchAction = FACTORY.createToggleAction(EControls.BUTTON_TOGGLE_STICKERS.getStyle(),
                EControls.BUTTON_TOGGLE_STICKERS.getStyle(),
                resourceMgr.getText(EControls.BUTTON_TOGGLE_STICKERS.getTooltipTextId()));
        corrDocumentSwitchoutAction = FACTORY.createToggleAction(EControls.BUTTON_TOGGLE_CORR_DOCUMENT_SWITCHOUT.getStyle(),
                EControls.BUTTON_TOGGLE_CORR_DOCUMENT_SWITCHOUT.getStyle(),
                resourceMgr.getText(EControls.BUTTON_TOGGLE_CORR_DOCUMENT_SWITCHOUT.getTooltipTextId()));
        stickerOpsAction = FACTORY.createToggleAction(EControls.BUTTON_STICKERS.getStyle(),
                EControls.BUTTON_STICKERS.getStyle(),
                resourceMgr.getText(EControls.BUTTON_STICKERS.getTooltipTextId()));
        zoomInAction = FACTORY.createToggleAction(EControls.BUTTON_ZOOM_IN.getStyle(),
                EControls.BUTTON_ZOOM_IN.getStyle(),
                resourceMgr.getText(EControls.BUTTON_ZOOM_IN.getTooltipTextId()));
        zoomOutAction = FACTORY.createToggleAction(EControls.BUTTON_ZOOM_OUT.getStyle(),
                EControls.BUTTON_ZOOM_OUT.getStyle(),
                resourceMgr.getText(EControls.BUTTON_ZOOM_OUT.getTooltipTextId()));
        axisAction = FACTORY.createToggleAction(EControls.BUTTON_AXIS.getStyle(),
                EControls.BUTTON_AXIS.getStyle(),
                resourceMgr.getText(EControls.BUTTON_AXIS.getTooltipTextId()));
        layoutAction = FACTORY.createToggleAction(EControls.BUTTON_LAYOUT.getStyle(),
                EControls.BUTTON_LAYOUT.getStyle(),
                resourceMgr.getText(EControls.BUTTON_LAYOUT.getTooltipTextId()));
        compareDocumentsAction = FACTORY.createAction(EControls.BUTTON_DOCS_COMPARE_TOGGLE.getStyle(),
                EControls.BUTTON_DOCS_COMPARE_TOGGLE.getStyle(),
                resourceMgr.getText(EControls.BUTTON_DOCS_COMPARE_TOGGLE.getTooltipTextId()));
        checkDocumentJobStatusAction = FACTORY.createAction(EControls.BUTTON_DOC_CHECK_JOB_STATUS.getStyle(),
                EControls.BUTTON_DOC_CHECK_JOB_STATUS.getStyle(),
                resourceMgr.getText(EControls.BUTTON_DOC_CHECK_JOB_STATUS.getTooltipTextId()));
        downloadCorrDocAction = FACTORY.createAction(EControls.BUTTON_DOWNLOAD_CORR_DOCS.getStyle(),
                EControls.BUTTON_DOWNLOAD_CORR_DOCS.getStyle(),
                resourceMgr.getText(EControls.BUTTON_DOWNLOAD_CORR_DOCS.getTooltipTextId()));
        workflowBackAction = FACTORY.createAction(EControls.BUTTON_WORKFLOW_STEP_BACKWARDS.getStyle(),
                EControls.BUTTON_WORKFLOW_STEP_BACKWARDS.getStyle(),
                resourceMgr.getText(EControls.BUTTON_WORKFLOW_STEP_BACKWARDS.getTooltipTextId()));
        workflowForwardAction = FACTORY.createAction(EControls.BUTTON_WORKFLOW_STEP_FORWARD.getStyle(),
                EControls.BUTTON_WORKFLOW_STEP_FORWARD.getStyle(),
                resourceMgr.getText(EControls.BUTTON_WORKFLOW_STEP_FORWARD.getTooltipTextId()));
        openAttachmentAction = FACTORY.createAction(EControls.BUTTON_OPEN_HTML_ATTACHMENT.getStyle(),
                EControls.BUTTON_OPEN_HTML_ATTACHMENT.getStyle(),
                resourceMgr.getText(EControls.BUTTON_OPEN_HTML_ATTACHMENT.getTooltipTextId()));
        setElementCheckedAction = FACTORY.createAction(EControls.BUTTON_TOGGLE_ELEMENT_CHECKED.getStyle(),
                EControls.BUTTON_TOGGLE_ELEMENT_CHECKED.getStyle(),
                resourceMgr.getText(EControls.BUTTON_TOGGLE_ELEMENT_CHECKED.getTooltipTextId()));

        enableCorrectionsInfoAction = FACTORY.createToggleAction(EControls.BUTTON_TOGGLE_SHOW_CORRECTIONS_INFO_IN_DOCUMENT.getStyle(),
                EControls.BUTTON_TOGGLE_SHOW_CORRECTIONS_INFO_IN_DOCUMENT.getStyle(),
                resourceMgr.getText(EControls.BUTTON_TOGGLE_SHOW_CORRECTIONS_INFO_IN_DOCUMENT.getTooltipTextId()));

        // stored scale as percent, clamped to the slider range
        double value = proofUserConfig.getDocumentsViewScale() * 100;
        // Example: a stored scale of 5.0 gives 500, cut down to 400; a stored 0.05 gives 5, raised
        // to 10. The slider's initial value therefore always lies in 10..400.
        value = value > 400 ? 400 : value;
        value = value < 10 ? 10 : value;

        // Slider range is 10 to 400 percent. initializeToolbar later overwrites this starting
        // value with the correction document scale when stepless zoom is on.
        zoomAction = FACTORY.createSliderAction(EControls.BUTTON_ZOOM_IN.getStyle(),
                EControls.BUTTON_ZOOM_IN.getStyle(),
                resourceMgr.getText(EControls.BUTTON_ZOOM_IN.getTooltipTextId()), value, 10, 400, true);

        // The model's scale comes from the correction document scale, not from the documents view
        // scale used for the slider's first value above.
        mainModel.updateScaleValue(proofUserConfig.getCorrectionDocumentScale());
    }

    /**
     * Reads the central configuration into a fresh ProofViewConfigTO. Boolean keys default to
     * false when they are absent. A ComoException is handed to
     * DefaultPEModel.logAndThrowRTException, and the object built so far is returned only if that
     * call comes back normally.
     */
    private ProofViewConfigTO loadProofViewConfigValues() {
        ProofViewConfigTO viewConfig = new ProofViewConfigTO();
        try {
            IAccessor centralCfgAcc = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
            SquinchSettings squinchSettings = SquinchUtils.loadSettings(centralCfgAcc);
            viewConfig.setStickeringEnabled(StickeringUtils.isEnabled(centralCfgAcc));
            // FIN stickering counts as enabled whenever the StickerCategory entry holds any
            // non-empty text, independent of the regular stickering switch.
            viewConfig.setFinStickeringEnabled(!centralCfgAcc.getValue("LAGO", "Prelayout", "StickerCategory").isEmpty());
            viewConfig.setSquinchEnabled(squinchSettings.isEnabled());
            viewConfig.setShowSquinchBoxes(centralCfgAcc.getBooleanValue("LAGO", "Squinch", "ShowSquinchBoxes", false));
            viewConfig.setElementRatingEnabled(centralCfgAcc.getBooleanValue("LAGO", "Squinch", "ElementRatingEnabled", false));
            viewConfig.setVariantGroupInfoEnabled(centralCfgAcc.getBooleanValue("LAGO", "VariantGroups", "VariantGroupInfoEnabled", false));
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException("Cannot read central configuration!", e);
        }
        return viewConfig;
    }

    /**
     * Adds the action groups to the model's toolbar in a fixed order: step back, file, view,
     * tools, HTML attachment, element check. The optional zoom slider goes into the filter area.
     * Visibility choices rely on proofViewConfig and on the feature flags set in the constructor.
     * It finishes by computing the workflow button states, so the model's selection has to be
     * readable at this point.
     */
    public void initializeToolbar() {
        createStepBackActionSet();

        PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(
                EControls.GROUP_BUTTONS_FILE.name(), EControls.GROUP_BUTTONS_FILE.name());
        removeFromLayoutAction.addListener(this);
        viewActionSet.addAction(removeFromLayoutAction);
        saveAction.addListener(this);
        viewActionSet.addAction(saveAction);
        copyCorrectionAction.addListener(this);
        viewActionSet.addAction(copyCorrectionAction);
        revertAction.addListener(this);
        viewActionSet.addAction(revertAction);
        // Print is a drop-down: the clicked menu option, not the button itself, selects document
        // or list printing in printDocument.
        printAction.setAdditionalOptions(loadPrintMenuOptions());
        printAction.addListener(this);
        viewActionSet.addAction(printAction);
        deleteCorrectionAction.addListener(this);
        viewActionSet.addAction(deleteCorrectionAction);
        setDoneCorrDocAction.addListener(this);
        viewActionSet.addAction(setDoneCorrDocAction);
        mainModel.addToToolbar(viewActionSet);
        viewActionSet = new PropertiesGroupActionSet(
                EControls.GROUP_BUTTONS_VIEW.name(), EControls.GROUP_BUTTONS_VIEW.name());
        // The info menu and its squinch options appear only when squinch is enabled centrally.
        // actionPerformed also requires a component manager factory before acting on it.
        if (proofViewConfig.isSquinchEnabled()) {
            infoAction.setAdditionalOptions(loadInfoMenuOptions());
            infoAction.addListener(this);
            viewActionSet.addAction(infoAction);
        }
        correctionsSwitchAction.setSelected(proofUserConfig.getCorrMarksForCorrectionDocument());
        correctionsSwitchAction.addListener(this);
        viewActionSet.addAction(correctionsSwitchAction);
        elementOverlaysAction.setSelected(proofUserConfig.getElementCheckedOverlays());
        elementOverlaysAction.addListener(this);
        viewActionSet.addAction(elementOverlaysAction);
        // The toggle appears if either regular or FIN stickering is enabled. Its initial state
        // comes from the stored user flag.
        if (proofViewConfig.isStickeringEnabled() || proofViewConfig.isFinStickeringEnabled()) {
            stickersSwitchAction.setSelected(proofUserConfig.getStickeringForCorrectionDocument());
            stickersSwitchAction.addListener(this);
            viewActionSet.addAction(stickersSwitchAction);
        }
        if(isSwitchOutFeatureOn) {
            corrDocumentSwitchoutAction.setSelected(proofUserConfig.getDisplayCorrDocumentSwitchOut());
            corrDocumentSwitchoutAction.addListener(this);
            viewActionSet.addAction(corrDocumentSwitchoutAction);
        } else {
            // With the feature off, the stored flag is forced to false in memory, so code reading
            // the config does not show switch-out for a button the user cannot reach. It is not
            // saved here.
            proofUserConfig.setDisplayCorrDocumentSwitchOut(false);
        }
        if (proofViewConfig.isStickeringEnabled() || proofViewConfig.isFinStickeringEnabled()) {
            stickerOpsAction.setAdditionalOptions(loadStickerOptions());
            stickerOpsAction.addListener(this);
            viewActionSet.addAction(stickerOpsAction);
        }

        // The stepped zoom buttons and the slider exclude each other: without stepless zoom only
        // the buttons are added, with it only the slider further down.
        if (!isSteplessZoomFeatureOn) {
            zoomInAction.addListener(this);
            viewActionSet.addAction(zoomInAction);
            zoomOutAction.addListener(this);
            viewActionSet.addAction(zoomOutAction);
        }

        // The axis toggle mirrors the model's current orientation rather than a stored user
        // setting.
        axisAction.setSelected(mainModel.isHorizontalVertical());
        axisAction.addListener(this);
        viewActionSet.addAction(axisAction);

        layoutAction.setAdditionalOptions(loadLayoutOptions());
        layoutAction.addListener(this);
        viewActionSet.addAction(layoutAction);

        compareDocumentsAction.addListener(this);
        viewActionSet.addAction(compareDocumentsAction);
        checkDocumentJobStatusAction.addListener(this);
        viewActionSet.addAction(checkDocumentJobStatusAction);

        mainModel.addToToolbar(viewActionSet);
        viewActionSet = new PropertiesGroupActionSet(
                EControls.GROUP_BUTTONS_TOOLS.name(), EControls.GROUP_BUTTONS_TOOLS.name());

        downloadCorrDocAction.addListener(this);
        viewActionSet.addAction(downloadCorrDocAction);

        workflowBackAction.addListener(this);
        viewActionSet.addAction(workflowBackAction);
        workflowForwardAction.addListener(this);
        viewActionSet.addAction(workflowForwardAction);

        mainModel.addToToolbar(viewActionSet);
        viewActionSet = new PropertiesGroupActionSet(
                EControls.GROUP_BUTTONS_HTML.name(), EControls.GROUP_BUTTONS_HTML.name());
        openAttachmentAction.addListener(this);
        viewActionSet.addAction(openAttachmentAction);
        mainModel.addToToolbar(viewActionSet);
        viewActionSet = new PropertiesGroupActionSet(
                EControls.GROUP_BUTTONS_ELEMENT_CHECK.name(), EControls.GROUP_BUTTONS_ELEMENT_CHECK.name());
        setElementCheckedAction.addListener(this);
        viewActionSet.addAction(setElementCheckedAction);
        enableCorrectionsInfoAction.addListener(this);
        viewActionSet.addAction(enableCorrectionsInfoAction);
        mainModel.addToToolbar(viewActionSet);

        // The stored scale is a factor, turned into a percent and clamped to the slider's own
        // bounds. Example: with bounds 10..400, a scale of 0.08 gives 8, shown as 10. Only the
        // slider display is clamped, not the stored value.
        if (isSteplessZoomFeatureOn) {
            double prefScaleVal = proofUserConfig.getCorrectionDocumentScale() * 100;
            if (prefScaleVal < zoomAction.getMinValue()) {
                prefScaleVal = zoomAction.getMinValue();
            } else if (prefScaleVal > zoomAction.getMaxValue()) {
                prefScaleVal = zoomAction.getMaxValue();
            }
            zoomAction.setValue(prefScaleVal);
            // The slider uses a method reference instead of this, so its events go straight to
            // zoomSlide and never pass through actionPerformed.
            zoomAction.addListener(this::zoomSlide);
            PropertiesGroup zoomSearchGroup = new PropertiesGroup(EControls.BUTTON_ZOOM_IN.name());
            zoomSearchGroup.addAction(zoomAction);
            mainModel.addToToolBarFilter(zoomSearchGroup);
        }

        updatePrevNextWorkflowState();
    }

    /**
     * Selects the layout radio option matching the column count saved in user settings. The
     * default of -1 means nothing saved, and then nothing changes. An unmatched value falls back
     * to the first option, "all": a saved 9 has no option, so "0" is activated, while a saved 3
     * activates option "3". layoutAction must already hold its options from initializeToolbar.
     */
    protected void restoreColumnsWrapFromUserConfig() {
        IUserSettingsAccessor userSettingsAccessor = LagoContext.getIfConfigurationAccessor().getUserSettingsAccessor();
        int columns = userSettingsAccessor.getValue(ProofCorrectionsToolbarConfigItem.ACTION_PROOF_WRAP_COLUMNS.name(), -1);
        List<IMenuOption> ops = layoutAction.getOptions();
        if (columns >= 0 && !ops.isEmpty()) {
            IMenuOption opCfg = ops.stream().filter(op -> Integer.toString(columns).equals(op.getId())).findFirst().orElse(ops.getFirst());
            layoutAction.setAdditionalOptionActivated(opCfg.getId(), null);
        }
    }

    /**
     * The step-back group is added only when a step-back function was passed in. If that function
     * offers more than one option-menu entry, the button becomes a drop-down and the chosen
     * entry's sub-action runs directly, without the unsaved-changes prompt. Otherwise a plain
     * click goes through doStepBack.
     */
    private void createStepBackActionSet() {
        PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(
                EControls.GROUP_BUTTONS_COR_DOCS.name(), EControls.GROUP_BUTTONS_COR_DOCS.name());
        if (stepBackFunction != null) {
            if (stepBackFunction.isOptionMenu() && stepBackFunction.getAllOptionMenuIds().size() > 1) {
                stepBackAction.setAdditionalOptions(stepBackFunction.getOptions());
                stepBackAction.addListener((evt) -> {
                    if (evt != null && evt.getAdditionalOption() != null) {
                        IRemoteAction cmd = stepBackFunction.getAction(evt.getAdditionalOption().getObjectId());
                        if (cmd != null) {
                            cmd.call();
                        }
                    }
                });
            } else {
                stepBackAction.addListener((evt) -> doStepBack());
            }
            viewActionSet.addAction(stepBackAction);
            mainModel.addToToolbar(viewActionSet);
        }
    }

    /**
     * Builds one check box per configured regular sticker type, ticked if the type name is in the
     * user's stored set, and skips null entries. It returns an empty list when regular stickering
     * is off, even if only FIN stickering is on, or when no types are configured.
     */
    private List<IMenuOption> loadStickerOptions() {
        if(proofViewConfig.isStickeringEnabled()) {
            List<StickerTypeDescriptionTO> stickersCfgs = getStickerConfigs();
            if(stickersCfgs != null && !stickersCfgs.isEmpty()) {
                Set<String> selectedStickers = proofUserConfig.getStickers();
                return stickersCfgs.stream()
                    .filter(Objects::nonNull)
                    .map(sticker -> {
                        IMenuOption option = MenuOption.createCheckBoxOption(sticker.getDisplayTypeName(), sticker.getTypeName(), EControls.BUTTON_STICKERS.getStyle());
                        option.setSelected(selectedStickers.contains(sticker.getTypeName()));
                        return option;
                    })
                    .toList();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Radio options with ids "0" to "5": "0" means all documents, "1" one per row, 2 to 5 use a
     * formatted label. Only the option equal to the model's current column count is selected; a
     * count of 7 would leave none selected. layoutColumnsChanged parses these ids back into
     * integers.
     */
    private List<IMenuOption> loadLayoutOptions() {
        int columns = mainModel.getColumns();
        List<IMenuOption> layoutOptions = new ArrayList<>();
        IMenuOption op = MenuOption.createRadioGroupOption(resourceMgr.getText(CommonStringsResId.CommonStrings_all), String.valueOf(0), EControls.BUTTON_LAYOUT.name());
        op.setSelected(columns == 0);
        layoutOptions.add(op);

        op = MenuOption.createRadioGroupOption(resourceMgr.getText(PreLayoutViewResId.LabelMaxOneDocument), String.valueOf(1), EControls.BUTTON_LAYOUT.name());
        op.setSelected(columns == 1);
        layoutOptions.add(op);

        for(int i = 2; i <= 5; i++) {
            op = MenuOption.createRadioGroupOption(CMResourceFormat.bind(resourceMgr.getText(PreLayoutViewResId.LabelMaxDocuments), i), String.valueOf(i), EControls.BUTTON_LAYOUT.name());
            op.setSelected(columns == i);
            layoutOptions.add(op);
        }
        return layoutOptions;
    }

    /**
     * Option ids are the EPrintControlType names. proceedPrintDocument uses them to choose between
     * list and document printing.
     */
    private List<IMenuOption> loadPrintMenuOptions() {
        return Arrays.asList(MenuOption.createMenuOption(resourceMgr.getText(CorrectionsResId.ActionPrintDoc), EPrintControlType.ACTION_PRINT_DOC.name()),
                MenuOption.createMenuOption(resourceMgr.getText(CorrectionsResId.ActionPrintList), EPrintControlType.ACTION_PRINT_LIST.name()));
    }

    /**
     * Menu ids are the step keys as decimal text, for example key 12 becomes "12".
     * stepBackwardWorkflow parses that text and matches it against the same cached list. The label
     * is the step name.
     */
    private List<IMenuOption> loadPrevWorkFlowStatusOptions() {
        if (!prevoiusWorkFlowStatus.isEmpty()) {
            return prevoiusWorkFlowStatus.stream()
                    .map(item -> MenuOption.createMenuOption(item.getName(), Short.toString(item.getKey().getStakeys())))
                    .toList();
        }
        return Collections.emptyList();
    }

    /**
     * Builds two option groups. BUTTON_INFO2 holds independent check boxes for squinch and, if
     * enabled, element rating. BUTTON_INFO3 is a radio group for the bridge view mode: component
     * areas, element areas and, if enabled, element ratings. Selection state comes from the user
     * config; setUpConfiguration later reads these options back by id.
     */
    private List<IMenuOption> loadInfoMenuOptions() {
        List<IMenuOption> infoOptions = new ArrayList<>();
        if (proofViewConfig.isSquinchEnabled()) {
            String groupId = EControls.BUTTON_INFO.name() + "2";
            IMenuOption op = MenuOption.createCheckBoxOption(resourceMgr.getText(CorrectionsResId.VisibilityMenuItemSquinch),
                    CorrectionsResId.VisibilityMenuItemSquinch.name(), groupId);
            op.setSelected(proofUserConfig.getSquinchForCorrectionDocument());
            infoOptions.add(op);
            if (proofViewConfig.isElementRatingEnabled()) {
                op = MenuOption.createCheckBoxOption(resourceMgr.getText(CorrectionsResId.VisibilityMenuItemSquinchElementRating),
                        CorrectionsResId.VisibilityMenuItemSquinchElementRating.name(), groupId);
                op.setSelected(proofUserConfig.getElementRatingsForCorrectionDocument());
                infoOptions.add(op);
            }
            String squinchBridgeViewMode = getSquinchViewModeForBridge();
            // A stored ELEMENT_RATINGS mode is unusable when rating is disabled, because its radio
            // option is not built. In that case the components option is selected instead, so the
            // radio group still has a selected entry.
            boolean elementRatingDisabled = squinchBridgeViewMode.equals(CorrDocBridgeMode.ELEMENT_RATINGS.name()) && !proofViewConfig.isElementRatingEnabled();
            groupId = EControls.BUTTON_INFO.name() + "3";
            op = MenuOption.createRadioGroupOption(resourceMgr.getText(CorrectionsResId.VisibilityMenuItemComponentAreas),
                    CorrDocBridgeMode.COMPONENTS.name(), groupId);
            op.setSelected(squinchBridgeViewMode.equals(CorrDocBridgeMode.COMPONENTS.name()) || elementRatingDisabled);
            infoOptions.add(op);
            op = MenuOption.createRadioGroupOption(resourceMgr.getText(CorrectionsResId.VisibilityMenuItemElementAreas),
                    CorrDocBridgeMode.ELEMENTS.name(), groupId);
            op.setSelected(squinchBridgeViewMode.equals(CorrDocBridgeMode.ELEMENTS.name()));
            infoOptions.add(op);
            if (proofViewConfig.isElementRatingEnabled()) {
                op = MenuOption.createRadioGroupOption(resourceMgr.getText(CorrectionsResId.VisibilityMenuItemElementRatings),
                        CorrDocBridgeMode.ELEMENT_RATINGS.name(), groupId);
                op.setSelected(squinchBridgeViewMode.equals(CorrDocBridgeMode.ELEMENT_RATINGS.name()));
                infoOptions.add(op);
            }
        }
        return infoOptions;
    }

    /**
     * With unsaved changes the user gets NO, CANCEL and YES. CANCEL stays in the view, YES saves
     * and then leaves, NO leaves without saving. Without changes the view is left at once. Leaving
     * means calling stepBackFunction, and only when it is non-null.
     */
    protected void doStepBack() {
        if (mainModel.isDirty()) {
            simpleDialog.showConfirmDialog(resourceMgr.getText(DialogResId.Lago),
                    resourceMgr.getText(CorrectionsResId.ConfirmSaveCorrMark), (type) -> {
                        if (IPEDialog.ButtonId.CANCEL.equals(type)) {
                            return;
                        } else if (IPEDialog.ButtonId.YES.equals(type)) {
                            mainModel.saveCorrectionDocument();
                        }
                        if (stepBackFunction != null) {
                            stepBackFunction.call();
                        }
                    }, Arrays.asList(IPEDialog.ButtonId.NO, IPEDialog.ButtonId.CANCEL, IPEDialog.ButtonId.YES));
        } else {
            if (stepBackFunction != null) {
                stepBackFunction.call();
            }
        }
    }

    /**
     * Returns null for a missing event or source, and actionPerformed then does nothing. Otherwise
     * the source's object id, which is the style string given at creation, is resolved to an
     * action name.
     */
    private CorrectionDocumentActionName getActionName(final PropertiesGroupActionEvent event) {
        if (event != null && event.getSource() != null) {
            return CorrectionDocumentActionName.valueOfActionIdentifier(event.getSource().getObjectId());
        }
        return null;
    }

    /**
     * Central dispatcher for every action that registered this listener. An enum constant without
     * a case here reaches default and throws IllegalArgumentException, so adding a new action name
     * needs a matching case.
     */
    @Override
    public void actionPerformed(final PropertiesGroupActionEvent event) {
        final CorrectionDocumentActionName actionName = getActionName(event);
        if (actionName != null) {
            switch (actionName) {
                case SAVE:
                    mainModel.saveCorrectionDocument();
                    break;
                case REVERT:
                    showRevertDialog();
                    break;
                case REMOVE_DOCUMENT_FROM_LAYOUT:
                    showRemoveDocumentFromLayoutDialog();
                    break;
                case DELETE:
                    showDeleteDialog();
                    break;
                case SET_CORRECTION_MARK_TO_DONE:
                    setCorrectionDocumentToDone();
                    break;
                case PRINT_OPTIONS:
                    printDocument(event);
                    break;
                case COMPARE_DOCUMENTS:
                    compareDocuments();
                    break;
                case OPEN_HTML_ATTACHMENT:
                    openHtmlAttachment();
                    break;
                // Both zoom buttons share one handler, which compares the source id with the
                // zoom-in control to choose the direction.
                case ZOOM_IN:
                case ZOOM_OUT:
                    zoomStepped(event);
                    break;
                case ALIGN_HORIZONTAL:
                    switchAlignAxis();
                    break;
                case WORKFLOW_STEP_FORWARD:
                    stepForwardWorkflow();
                    break;
                case WORKFLOW_STEP_BACKWARD:
                    stepBackwardWorkflow(event);
                    break;
                case COPY_CORRECTION_MARK:
                    showCopyCorrectionMarkDialog();
                    break;
                case SHOW_CORRECTION_MARKS:
                    toggleCorrectionMarksOnOrOff();
                    break;
                case SHOW_ELEMENT_CHECKED_OVERLAY:
                    toggleElementCheckMarkOnOff();
                    break;
                case TOGGLE_CORRECTION_DOCUMENT_SWITCHOUT:
                    toggleCorrectionDocumentSwitchOut();
                    break;
                case TOGGLE_STICKERS:
                    toggleStickersOnOff();
                    break;
                case SHOW_INFO:
                    // Info settings and sticker choices act on component managers, so they are
                    // skipped when no document is current or the current one has no component
                    // manager factory.
                    if (mainModel.getCurrentDocumentCTRL() != null && mainModel.getCurrentDocumentCTRL().hasComponentManagerFactory()) {
                        setUpConfiguration();
                    }
                    break;
                case STICKERS:
                    if (mainModel.getCurrentDocumentCTRL() != null && mainModel.getCurrentDocumentCTRL().hasComponentManagerFactory()) {
                        processSticker(event);
                    }
                    break;
                case DOWNLOAD_CORRECTION_DOCUMENTS:
                    downloadCorrDocList();
                    break;
                case TOGGLE_ELEMENT_CHECKED:
                    toggleElementChecked();
                    break;
                case SHOW_CORRECTIONS_INFO_IN_DOCUMENT:
                    toggleCorrectionMarksInfoOnOrOff();
                    break;
                case LAYOUT:
                    layoutColumnsChanged(event);
                    break;
                default:
                    throw new IllegalArgumentException("This action name is illegal.");
            }
        }
    }

    /**
     * Reacts only to the option that became selected, ignoring the deselect of the previous radio
     * option, and only while documents are selected. Example: choosing option "3" saves 3 in user
     * settings, sets three columns in the model and repaints.
     */
    private void layoutColumnsChanged(final PropertiesGroupActionEvent event) {
        if (event.getAdditionalOption() != null && event.getAdditionalOption().isSelected() && !mainModel.getSelectedDocCTRLs().isEmpty()) {
            int columns = Integer.parseInt(event.getAdditionalOption().getObjectId());
            IUserSettingsAccessor userSettingsAccessor = LagoContext.getIfConfigurationAccessor().getUserSettingsAccessor();
            userSettingsAccessor.setValue(ProofCorrectionsToolbarConfigItem.ACTION_PROOF_WRAP_COLUMNS.name(), columns);
            mainModel.setColumns(columns);
            mainModel.repaintDocuments();
        }
    }

    /**
     * Works only on the current document. Existing on-canvas details are always removed first, and
     * details are re-added only when turning on, so repeated clicks never stack duplicate labels.
     * The new state is stored in the hidden property.
     */
    private void toggleCorrectionMarksInfoOnOrOff() {
        final CorrDocumentController ctrl = mainModel.getCurrentDocumentCTRL();
        if (ctrl != null) {
            boolean isCorrectionMarksInfoVisible = !correctionMarksInfoToggleValue.getValue();
            ctrl.removeOnCanvasCorrectionMarkInfo();
            if (isCorrectionMarksInfoVisible) {
                ctrl.addAllCorrectionDetails();
            }
            correctionMarksInfoToggleValue.setValue(isCorrectionMarksInfoVisible);
        }
    }

    /**
     * Flips the checked mark of the selected element in the current document. It is refused with a
     * message when the element has an open correction in any variant, or when no document is
     * current. Without a selected element the open-correction set is empty, so markElement runs
     * with a null key. Afterwards action states are refreshed and corrections repainted.
     */
    private void toggleElementChecked() {
        final CorrDocumentController ctrl = mainModel.getCurrentDocumentCTRL();
        ProKeyObj selectedElementKey = mainModel.getSelectedElementKey() != null ? mainModel.getSelectedElementKey() : null;
        if (selectedElementKey != null) {
            Logger.APPLICATION.info("Checking/Unchecking SELECTED ELEMENT " + selectedElementKey);
        }
        Set<Integer> hasOpenCorrections = selectedElementKey != null ? mainModel.hasElementOpenCorrectionInAnyVariant(Set.of(selectedElementKey.getProkeyi())) : Collections.emptySet();
        if (hasOpenCorrections.isEmpty() && ctrl != null) {
            mainModel.markElement(!mainModel.isElementMarkedAsChecked(), selectedElementKey, ctrl.getCorrDocParams().getDataSetKey());
            mainModel.checkActionState();
            mainModel.repaintCorrections();
        } else {
            simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago),
                    resourceMgr.getText(CorrectionsResId.ElementCannotBeChecked));
        }
    }

    /**
     * Updates the stored sticker type selection from the clicked check box and saves only when it
     * really changed. Every open document is then told which types to show; the overall stickering
     * flag still decides whether any sticker is visible.
     */
    private void processSticker(final PropertiesGroupActionEvent event) {
        List<CorrDocumentController> controllers = getControllers();
        // The clicked option is added to or removed from the stored selection. Checking type B
        // while A was stored stores {A, B}. Unchecking B then stores {A}.
        Set<String> checkedTypeNames = new HashSet<>(proofUserConfig.getStickers());
        if (event.getAdditionalOption().isSelected()) {
            checkedTypeNames.add(event.getAdditionalOption().getObjectId());
        } else {
            checkedTypeNames.remove(event.getAdditionalOption().getObjectId());
        }
        // Compared with the copy built above, so saving happens only when the click actually
        // changed the stored set.
        Set<String> selecetedStickers = proofUserConfig.getStickers();
        boolean change = !checkedTypeNames.equals(selecetedStickers);
        if(change) {
            proofUserConfig.setStickers(checkedTypeNames);
            saveCurrentWebProofUserConfig();
        }
        if (proofViewConfig.isFinStickeringEnabled()) {
        }
        controllers.forEach(ctrl -> ctrl.setVisibility(ComponentManagerFactory.ComponentType.STICKER, proofUserConfig.getStickeringForCorrectionDocument(), checkedTypeNames.toArray(String[]::new)));
    }

    /**
     * Reads the info menu's current check and radio states and applies them to every open
     * document. Rating and component-area visibility are pushed only when they differ from the
     * stored flags, and these comparisons run before the block below writes the new flags;
     * otherwise the differences would no longer be seen. The bridge mode is set last.
     */
    private void setUpConfiguration() {
        List<CorrDocumentController> controllers = mainModel.projectCache.getAllDocControllersList();
        IMenuOption option = infoAction.getAdditionalOption(CorrectionsResId.VisibilityMenuItemSquinch.name());
        boolean isSquinchVisibilityChecked = option != null && option.isSelected();
        option = infoAction.getAdditionalOption(CorrectionsResId.VisibilityMenuItemSquinchElementRating.name());
        boolean isRatingVisible = option != null && option.isSelected();
        if(proofUserConfig.getElementRatingsForCorrectionDocument() != isRatingVisible){
            controllers.forEach(ctrl -> ctrl.setVisibility(ComponentManagerFactory.ComponentType.RATING, isRatingVisible));
        }
        option = infoAction.getAdditionalOption(CorrDocBridgeMode.COMPONENTS.name());
        boolean hasComponentsChecked = option != null && option.isSelected();
        // The component-area radio state is compared with the stored squinch flag, not with the
        // stored bridge mode.
        if(proofUserConfig.getSquinchForCorrectionDocument() != hasComponentsChecked) {
            controllers.forEach(ctrl -> ctrl.setVisibility(ComponentManagerFactory.ComponentType.COMP_AREA, hasComponentsChecked));
        }

        // The stickering and correction-mark parts compare the stored flags with this class's own
        // toggle fields. A difference there refreshes the overlays even when nothing has to be
        // saved.
        if (proofUserConfig.getSquinchForCorrectionDocument() != isSquinchVisibilityChecked ||
                proofUserConfig.getStickeringForCorrectionDocument() != corrStickeringToggled ||
                proofUserConfig.getCorrMarksForCorrectionDocument() != correctionsToggled||
                proofUserConfig.getElementRatingsForCorrectionDocument() != isRatingVisible) {
            boolean change = proofUserConfig.getElementRatingsForCorrectionDocument() != isRatingVisible ||
                    proofUserConfig.getSquinchForCorrectionDocument() != isSquinchVisibilityChecked;

            if(change) {
                proofUserConfig.setElementRatingsForCorrectionDocument(isRatingVisible);
                proofUserConfig.setSquinchForCorrectionDocument(isSquinchVisibilityChecked);
                saveCurrentWebProofUserConfig();
            }

            controllers.forEach((CorrDocumentController ctrl) -> {
                // Element-checked overlays are shown only while squinch is off, and bounding boxes
                // are always shown, so the two do not overlap.
                ctrl.setVisibility(ComponentManagerFactory.ComponentType.ELEMENT_CHECKED_OVERLAY, !proofUserConfig.getSquinchForCorrectionDocument());
                ctrl.setVisibility(ComponentManagerFactory.ComponentType.ELEMENT_BOUNDING_BOX, true);
            });
        }
        // These checks run in order and COMPONENTS comes last, so it wins if more than one mode
        // reads as selected. The radio group normally leaves exactly one selected.
        option = infoAction.getAdditionalOption(CorrDocBridgeMode.ELEMENTS.name());
        if (option != null && option.isSelected()) {
            setBridgeMode(CorrDocBridgeMode.ELEMENTS.name());
        }
        option = infoAction.getAdditionalOption(CorrDocBridgeMode.ELEMENT_RATINGS.name());
        if (option != null && option.isSelected()) {
            setBridgeMode(CorrDocBridgeMode.ELEMENT_RATINGS.name());
        }
        if(hasComponentsChecked){
            setBridgeMode(CorrDocBridgeMode.COMPONENTS.name());
        }
    }

    /**
     * Flips the stored stickering flag, saves it and applies it to every open document. Type names
     * are passed only when turning on; turning off passes null.
     */
    private void toggleStickersOnOff() {
        boolean areStickersVisible = !proofUserConfig.getStickeringForCorrectionDocument();
        List<CorrDocumentController> controllers = getControllers();
        proofUserConfig.setStickeringForCorrectionDocument(areStickersVisible);
        saveCurrentWebProofUserConfig();
        String[] stickerConfigs = areStickersVisible ? proofUserConfig.getStickers().toArray(String[]::new) : null;
        controllers.forEach((CorrDocumentController ctrl) -> ctrl.setVisibility(ComponentManagerFactory.ComponentType.STICKER, areStickersVisible, stickerConfigs));
    }

    /**
     * All document controllers of the project cache, not just the selected ones; the toggles use
     * it so that every open document follows the setting.
     */
    private List<CorrDocumentController> getControllers() {
        return this.mainModel.projectCache.getAllDocControllersList();
    }

    /**
     * The flag is read before it is flipped, so the negation of the old value is both saved and
     * pushed. Controllers without a loaded correction document are skipped.
     */
    private void toggleCorrectionDocumentSwitchOut() {
        boolean isDisplayCorrectionDisplaySwitchOutEnabled = proofUserConfig.getDisplayCorrDocumentSwitchOut();
        List<CorrDocumentController> controllers = getControllers();
        proofUserConfig.setDisplayCorrDocumentSwitchOut(!isDisplayCorrectionDisplaySwitchOutEnabled);
        saveCurrentWebProofUserConfig();
        controllers.forEach(ctrl -> {
            if(ctrl.getCorrDocument()!=null){
                ctrl.getCorrDocument().displaySwitchOut(!isDisplayCorrectionDisplaySwitchOutEnabled);
            }
        });
    }

    /**
     * The stored flag records the user's choice, but overlays become visible only when it is on
     * and squinch is off. Example: turning it on while squinch is shown stores true yet keeps the
     * overlays hidden.
     */
    private void toggleElementCheckMarkOnOff() {
        boolean hasElementCheckedMarksVisible = !proofUserConfig.getElementCheckedOverlays();
        boolean hasSquinchDisabled = !proofUserConfig.getSquinchForCorrectionDocument();
        List<CorrDocumentController> controllers = getControllers();
        proofUserConfig.setElementCheckedOverlays(hasElementCheckedMarksVisible);
        saveCurrentWebProofUserConfig();
        controllers.forEach(ctrl -> ctrl.setVisibility(ComponentManagerFactory.ComponentType.ELEMENT_CHECKED_OVERLAY,
                hasElementCheckedMarksVisible && hasSquinchDisabled));
    }

    /**
     * Saves and applies correction-mark visibility to all open documents, then records it in
     * correctionsToggled for setUpConfiguration's comparison.
     */
    private void toggleCorrectionMarksOnOrOff() {
        boolean hasCorrectionMarksVisibleForDocument = !proofUserConfig.getCorrMarksForCorrectionDocument();
        List<CorrDocumentController> controllers = getControllers();
        proofUserConfig.setCorrMarksForCorrectionDocument(hasCorrectionMarksVisibleForDocument);
        saveCurrentWebProofUserConfig();
        controllers.forEach((CorrDocumentController ctrl) -> ctrl.setVisibility(ComponentManagerFactory.ComponentType.CORR_MARK, hasCorrectionMarksVisibleForDocument));
        correctionsToggled = hasCorrectionMarksVisibleForDocument;
    }

    /**
     * Opens the copy dialog only when the selected correction mark has a positive temporary id.
     * The current controller's correction data is loaded first, and its data model must exist. The
     * dialog is shown only if the controller also reports a selected correction.
     */
    private void showCopyCorrectionMarkDialog() {
        IGraphicComponentId tempCorrId = mainModel.getCurrentDocumentCTRL().getSelected(ComponentManagerFactory.ComponentType.CORR_MARK);
        if (!isTempCorrIdValid(tempCorrId)) {
            return;
        }
        PropertiesGroup contentGroup = createContentGroup();
        mainModel.getCurrentDocumentCTRL().loadCorrectionData();
        CorrDocumentController ctrl = mainModel.getCurrentDocumentCTRL();
        if (ctrl == null) {
            return;
        }
        CorrDocParamsTO corrDocParams = ctrl.getCorrDocParams();
        CorrDocDataModel corrDocDataModel = getCorrDocDataModel(ctrl, corrDocParams);
        if (!isCorrDocDataModelValid(corrDocDataModel)) {
            return;
        }
        setupContentGroup(contentGroup, corrDocDataModel);
        KorData selectedCorr = ctrl.getSelectedCorrection();
        if (selectedCorr != null) {
            showCustomCorrectionMarkDialog(contentGroup, selectedCorr, corrDocDataModel, corrDocParams);
        }
    }

    /**
     * Accepts only a TempCorrId with id above zero; an id of 0 or -3, or any other id type, is
     * refused.
     */
    private boolean isTempCorrIdValid(IGraphicComponentId tempCorrId) {
        return tempCorrId instanceof TempCorrId tempcorrid && tempcorrid.getId() > 0;
    }

    private PropertiesGroup createContentGroup() {
        PropertiesGroup contentGroup = createLayoutPropertiesGroup("CorrDocumentsViewPresenter_copyCorrectionMark");
        contentGroup.setUseSpacingBetweenItems(false);
        contentGroup.setWidth(DIALOG_SIZE_IN_PIXEL);
        contentGroup.setHeight(DIALOG_SIZE_IN_PIXEL);
        return contentGroup;
    }

    /**
     * Data models are looked up by a key built from kdckeyi and sdskeyi; when the map has no entry
     * the result is null, which isCorrDocDataModelValid rejects.
     */
    private CorrDocDataModel getCorrDocDataModel(CorrDocumentController ctrl, CorrDocParamsTO corrDocParams) {
        KdcKeyObj currentDocumentKdcKey = new KdcKeyObj(corrDocParams.getKdckeyi(), corrDocParams.getSdskeyi());
        return ctrl.getDocumentModels().get(currentDocumentKdcKey);
    }

    private boolean isCorrDocDataModelValid(CorrDocDataModel corrDocDataModel) {
        return corrDocDataModel != null && corrDocDataModel.getCorrDocModel() != null;
    }

    /**
     * The model's element table is cleared before it is placed in the dialog, so the dialog starts
     * with no rows. getElementNamesMarkedAsCompleted later reads the same property, so whatever it
     * holds when YES is pressed drives the copy.
     */
    private void setupContentGroup(PropertiesGroup contentGroup, CorrDocDataModel corrDocDataModel) {
        ITablePropertyData<StructuredDataTO> allElementData = corrDocDataModel.getCorrDocModel().getAllElementData();
        allElementData.setValue(new ArrayList<>());
        contentGroup.addPropertyData(allElementData);
    }

    private void showCustomCorrectionMarkDialog(PropertiesGroup contentGroup, KorData selectedCorr,
                                                CorrDocDataModel corrDocDataModel, CorrDocParamsTO corrDocParams) {
        simpleDialog.showCustomDialog(resourceMgr.getText(DialogResId.Lago),
                contentGroup, AbstractSimpleDialog.YES_NO, (type) -> {
                    if (IPEDialog.ButtonId.YES.equals(type)) {
                       handleYesAction(corrDocDataModel,corrDocParams,selectedCorr);
                    }
                });
    }

    /**
     * Fetches element placement rectangles for the current document and copies the selected
     * correction to other elements. It passes the names of elements marked as checked and then
     * repaints. A ComoException is logged and rethrown unchecked.
     */
    private void handleYesAction(CorrDocDataModel corrDocDataModel,
                          CorrDocParamsTO corrDocParams, KorData selectedCorr) {
        try {
            KdcKeyObj kdcKey = new KdcKeyObj(corrDocParams.getKdckeyi(), corrDocParams.getSdskeyi());
            ICorrectionDataModelDbAcc corrDbAcc = corrDocDataModel.getDataProvider().getCorrectionDbAcc();
            Map<ProKeyObj, PlacementData> placedElements = corrDbAcc.getElementBoundRectangle(List.of(kdcKey));
            corrDocDataModel.copyCorrectionToOtherElements(
                    selectedCorr, mainModel, true, getElementNamesMarkedAsCompleted(corrDocDataModel), placedElements);
            mainModel.repaintDocuments();
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * The slider works in percent and the config stores a factor: a slider value of 150 becomes
     * 1.5. The config is saved only on a real change, but the model is updated on every event.
     */
    private void zoomSlide(final PropertiesGroupActionEvent event) {
        if (event.getSource() != null && event.getSource() instanceof IPropertiesGroupSliderAction slider) {
            double newScale = slider.getValue() / 100.0;
            if (proofUserConfig.getCorrectionDocumentScale() != newScale) {
                proofUserConfig.setCorrectionDocumentScale(newScale);
                saveCurrentWebProofUserConfig();
            }
            mainModel.updateScaleValue(newScale);
        }
    }

    /**
     * Example: a stored scale of 1.0 becomes 2.0 on zoom in and 0.5 on zoom out; 0.25 zoomed out
     * becomes 0.125. No bounds are applied here. The method does nothing when stepless zoom is on.
     */
    private void zoomStepped(final PropertiesGroupActionEvent event) {
        if(!isSteplessZoomFeatureOn) {
            double scaleValue = EControls.BUTTON_ZOOM_IN.getId().equals(event.getSource().getObjectId()) ?
                    proofUserConfig.getCorrectionDocumentScale() * SCALE_MUTIPLIER_NUMBER :
                    proofUserConfig.getCorrectionDocumentScale() / SCALE_MUTIPLIER_NUMBER;
            if (proofUserConfig.getCorrectionDocumentScale() != scaleValue) {
                proofUserConfig.setCorrectionDocumentScale(scaleValue);
                saveCurrentWebProofUserConfig();
            }
            mainModel.updateScaleValue(scaleValue);

        }
    }

    /**
     * Recomputes every action's enabled state from the model's current selection and dirty state,
     * so it is meant to run after those change. Compare needs exactly two document infos for the
     * selected documents. Copy needs both a selected correction mark and a selected element. The
     * element-check tooltip changes only while an element key is selected.
     */
    public void checkActionState() {
        boolean hasSelectedElement = mainModel.hasSelectedElement();
        boolean hasSelectedCorrectionMark = hasSelectedCorrectionMark();
        boolean isCorrectionDocumentSelected = isCorrectionDocumentSelected();

        boolean onlyCorrDocInSelection = mainModel.hasOnlyCorrDocInSelection();

        printAction.setEnabled(isCorrectionDocumentSelected);
        infoAction.setEnabled(isCorrectionDocumentSelected);
        downloadCorrDocAction.setEnabled(isCorrectionDocumentSelected);
        setDoneCorrDocAction.setEnabled(mayEnableCorrectionMarkSetToDoneButton());
        deleteCorrectionAction.setEnabled(mayEnableDeleteButton());
        revertAction.setEnabled(isCorrectionDocumentChanged());
        removeFromLayoutAction.setEnabled(onlyCorrDocInSelection);
        stickerOpsAction.setUnselectable(false);
        stickerOpsAction.setEnabled(hasSticker() || hasFinSticker());
        saveAction.setEnabled(mainModel.isDirty());
        compareDocumentsAction.setEnabled(mainModel.getCurrentDocInfos(mainModel.getSelectedDocCTRLs()).size() == 2);
        openAttachmentAction.setEnabled(hasWebRenderedProofDocument());
        correctionsSwitchAction.setEnabled(true);
        elementOverlaysAction.setEnabled(true);
        stickersSwitchAction.setEnabled(true);
        corrDocumentSwitchoutAction.setEnabled(true);
        boolean hasSelectedElementKey = mainModel.hasSelectedElementKey();
        boolean isElementMarkedAsChecked = mainModel.isElementMarkedAsChecked();
        setElementCheckedAction.setEnabled(hasSelectedElementKey);
        if (hasSelectedElementKey && isElementMarkedAsChecked) {
            setElementCheckedAction.setToolTip(resourceMgr.getText(CorrectionsResId.ActionSetElementAsUncheckedTooltip));
        } else if (hasSelectedElementKey) {
            setElementCheckedAction.setToolTip(resourceMgr.getText(CorrectionsResId.ActionSetElementAsCheckedTooltip));
        }
        copyCorrectionAction.setEnabled(hasSelectedCorrectionMark && hasSelectedElement);
    }

    private boolean isCorrectionDocumentSelected() {
        return mainModel.getCurrentDocumentCTRL() != null;
    }

    /**
     * True when the current document's rendered image path contains a non-whitespace character.
     */
    private boolean hasWebRenderedProofDocument() {
        CorrDocumentController ctrl = mainModel.getCurrentDocumentCTRL();
        return ctrl != null && StringUtils.isNoneBlank(ctrl.getCorrDocParams().getHtmlRenderedImageFilePath());
    }

    /**
     * Looks the settings up by the current user name and falls back to defaults when none are
     * stored. The constructor calls it, so userConfigDataProvider must be assigned first. The
     * final return is reached only if logAndThrowRTException returns normally.
     */
    public WebProofUserConfig loadWebProofUserConfig() {
        try {
            WebProofUserConfig userConfig = userConfigDataProvider.getUserConfigObject(masterAccessor.getUserName(),
                    WebProofUserConfig.CONFIG_NAME, WebProofUserConfig.class);
            if (userConfig == null) {
                userConfig = new WebProofUserConfig();
            }
            return userConfig;
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException("Cannot load web proof project configuration!", e);
        }
        return new WebProofUserConfig();
    }


    private void saveCurrentWebProofUserConfig() {
        saveWebProofUserConfig(proofUserConfig);
    }

    /**
     * Stores the whole object under the user name and config name. Every toggle calls this right
     * after a change, so settings survive even if the view is closed without saving.
     */
    public void saveWebProofUserConfig(WebProofUserConfig webProofUserConfig) {
        try {
            userConfigDataProvider.setUserConfigObject(webProofUserConfig, masterAccessor.getUserName(), WebProofUserConfig.CONFIG_NAME);
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException("Cannot save web proof project configuration!", e);
        }
    }

    public WebProofUserConfig getProofUserConfig() {
        return proofUserConfig;
    }

    public ProofViewConfigTO getProofViewConfig() {
        return proofViewConfig;
    }

    /**
     * Reads sticker type configs from the central configuration and converts them to descriptions;
     * a ComoException is wrapped in ComoRuntimeException.
     */
    public List<StickerTypeDescriptionTO> getStickerConfigs() {
        try {
            List<StickerTypeCfg> configs = StickeringUtils.getTypeConfigs(masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor());
            return StickeringUtils.getTypeDescriptions(configs);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * A null or blank stored mode counts as ELEMENTS, so callers always get a mode name.
     */
    public String getSquinchViewModeForBridge() {
        return StringUtils.isBlank(proofUserConfig.getSquinchBridgeView()) ? CorrDocBridgeMode.ELEMENTS.name() : proofUserConfig.getSquinchBridgeView();
    }

    /**
     * Builds an XLSX workbook in memory from the bridge model's structured table. Headers map each
     * column id to its default name; if one id appeared twice, the later name would win. Rows that
     * are not StructuredDataTO are dropped, and the rest are wrapped, sorted with
     * CorrectionMarkHelperComparator and written through a column value provider. Any exception
     * becomes IllegalStateException.
     */
    private byte[] getDownloadData(DataSetKey docOrProKey) {
        try (ByteArrayOutputStream outStream = new ByteArrayOutputStream(BYTE_BUFFER)) {
            ITablePropertyData<?> tableData = mainModel.getBridgeModel(docOrProKey).getStructuredTableData();
            IStructuredDataExport exportImpl = new SD2XLSXExport(outStream);

            exportImpl.startExport();
            Map<String, String> columnId2NameMap = new HashMap<>();
            StructuredDataInfoTO structuredDataInfo = tableData.getStructuredDataInfo();
            String[] allColumnIds = structuredDataInfo.getColumnIds();
            String[] allHeaderNames = structuredDataInfo.getDefaultColumnNames();
            for (int i = 0; i < allColumnIds.length; i++) {
                columnId2NameMap.put(allColumnIds[i], allHeaderNames[i]);
            }
            // Every column is exported, in the order of the structured data info.
            String[] columnIds = allColumnIds;
            String[] headers = new String[columnIds.length];
            for (int i = 0; i < headers.length; i++) {
                headers[i] = columnId2NameMap.get(columnIds[i]);
            }
            exportImpl.exportHeaders(columnIds, headers);

            List<CorrectionMarkHelper> allRowDatas = tableData.getRowData().stream()
                    .filter(StructuredDataTO.class::isInstance)
                    .map((rowData) -> new CorrectionMarkHelper((StructuredDataTO) rowData, columnIds))
                    .sorted(new CorrectionMarkHelperComparator())
                    .toList();
            CorrDocumentsDataProvider dataProvider = this.mainModel.getCorrDocDataProvider();
            for (CorrectionMarkHelper rowData : allRowDatas) {
                exportImpl.exportRow(rowData, new CorrectionMarkHelperColumnValueProvider(dataProvider));
            }

            exportImpl.finishExport();
            return outStream.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException("Error downloading data", e);
        }

    }

    /**
     * Writes the export to a new file in the public temp directory and opens its public URL. The
     * prefix is URL-encoded; createTempFile adds a unique part and the .xlsx suffix. The URL is
     * built only when the model has a document or product key. Runtime and I/O errors, including
     * IllegalStateException from getDownloadData, end in an error dialog.
     */
    protected void downloadCorrDocList() {
        try {
            File parentDir = new File(LagoContext.getPublicTempDirectoryPath());
            // Creates the temp directory when it does not exist yet.
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            String dateTimeStr = CMDate.getCurrentDateTimeStamp();
            String baseFileName = URLEncoder.encode("LAGO_CDCorrList_" + dateTimeStr + "_", "UTF-8");
            File outputFile = File.createTempFile(baseFileName, ".xlsx", parentDir);
            DataSetKey dataSetKey = mainModel.getDocOrProKey();
            if (dataSetKey != null) {
                byte[] bytes = getDownloadData(dataSetKey);
                FileTools.writeBytesToFile(outputFile, bytes);
                final String fileName = outputFile.getName();
                String downloadURL = LagoContext.getPublicTempDirectoryUrl();
                // Joins base URL and file name with exactly one slash: a base without a trailing
                // slash gets one inserted, a base that already ends in one is used as is.
                if (!downloadURL.endsWith("/")) {
                    downloadURL = downloadURL + "/" + fileName;
                } else {
                    downloadURL = downloadURL + fileName;
                }
                mainModel.openLink(downloadURL);
            }
        } catch (RuntimeException | IOException e) {
            AbstractSimpleDialog.getInstance().showErrorDialog(
                    resourceMgr.getText(EditExportConfigResId.ExcelFormatTemplateDownloadDialogError), e);
        }
    }

    /**
     * Works only when exactly two documents are selected and both have image infos. It switches to
     * the compare view with the two images and a return action. Certification documents keep their
     * own image info; the others get their proof URL from documentProofLoader with the original
     * width and height.
     */
    public void compareDocuments() {
        List<CorrDocumentController> docCTRLs = mainModel.getSelectedDocCTRLs();
        List<ImageComparatorImageInfoTO> currentDocInfos = mainModel.getCurrentDocInfos(docCTRLs);
        if (currentDocInfos.size() == 2 && docCTRLs.size() == currentDocInfos.size()) {
            AbstractNavigationHelper navigationHelper = mainModel.getNavigationHelper();
            if (navigationHelper != null) {
                // The return action rebuilds the correction document view with the same document
                // keys and pagina version, and passes stepBackFunction on, so the way back out of
                // that view still works.
                IRemoteAction stepBackToCorrectionDocument =
                        (pram) -> {
                            if (navigationHelper != null) {
                                ArrayList<Object> viewParameters = new ArrayList<>();
                                viewParameters.addAll(mainModel.getDocumentKeys());
                                viewParameters.add(new PavKeyObj(mainModel.paginaVersionKey));
                                viewParameters.add(stepBackFunction);
                                navigationHelper.switchContentView(ProjectViewNamespaces.VIEW_ID_CORRECTION_DOCUMENT.getValue(),
                                        viewParameters);
                            }
                        };
                String firstProofUrl = documentProofLoader.getProofUrl(new KdcKeyObj(docCTRLs.get(0).getCorrDocParams().getKdckeyi(), docCTRLs.get(0).getCorrDocParams().getSdskeyi()));
                ImageComparatorImageInfoTO firstDI = docCTRLs.get(0).isCertDoc ? currentDocInfos.get(0) : new ImageComparatorImageInfoTO(firstProofUrl, currentDocInfos.get(0).getWidth(), currentDocInfos.get(0).getHeight());
                String secondProofUrl = documentProofLoader.getProofUrl(new KdcKeyObj(docCTRLs.get(1).getCorrDocParams().getKdckeyi(), docCTRLs.get(1).getCorrDocParams().getSdskeyi()));
                ImageComparatorImageInfoTO secondDI = docCTRLs.get(1).isCertDoc ? currentDocInfos.get(1) : new ImageComparatorImageInfoTO(secondProofUrl, currentDocInfos.get(1).getWidth(), currentDocInfos.get(1).getHeight());
                navigationHelper.switchContentView(ProjectViewNamespaces.VIEW_ID_DOCUMENTS_COMPARE.getValue(),
                        Arrays.asList(firstDI,
                                secondDI,
                                stepBackToCorrectionDocument));
            }
        }
    }

    /**
     * Asks only when the current document has unsaved changes. OK reverts that controller alone
     * and refreshes the action states.
     */
    private void showRevertDialog() {
        if(mainModel.getCurrentDocumentCTRL() != null && mainModel.getCurrentDocumentCTRL().isDirty()) {
            final CorrDocumentController ctrl = mainModel.getCurrentDocumentCTRL();
            simpleDialog.showConfirmDialog(resourceMgr.getText(DialogResId.Lago),
                    resourceMgr.getText(CorrectionsResId.ActionRevertChanges), (type) -> {
                        if (IPEDialog.ButtonId.OK.equals(type)) {
                            ctrl.revertUnsaved(ctrl.getCorrDocParams());
                            checkActionState();
                        }
                    });
        }
    }

    /**
     * Certification documents are never removed. The dirty check covers the whole model: YES saves
     * everything, NO discards unsaved changes of the documents being removed, CANCEL keeps them
     * open. After YES or NO the documents are removed from the view. The document list is fixed
     * before the dialog opens.
     */
    private void showRemoveDocumentFromLayoutDialog() {
        List<CorrDocumentController> crtls = this.mainModel.selectedDocCTRLs.stream().filter((ctrl) -> !ctrl.isCertDoc).toList();
        if (!crtls.isEmpty()) {
            if (mainModel.isDirty()) {
                simpleDialog.showConfirmDialog(resourceMgr.getText(DialogResId.Lago),
                        resourceMgr.getText(CorrectionsResId.ConfirmSaveCorrMark), (type) -> {
                            if (IPEDialog.ButtonId.CANCEL.equals(type)) {
                                return;
                            }
                            if (IPEDialog.ButtonId.YES.equals(type)) {
                                mainModel.saveCorrectionDocument();
                            }
                            if (IPEDialog.ButtonId.NO.equals(type)) {
                                crtls.forEach((ctrl) -> ctrl.removeUnsaved(ctrl.getCorrDocParams()));
                            }
                            crtls.forEach((ctrl) -> mainModel.removeOpenedDocument(ctrl.getDocKey()));
                        }, Arrays.asList(IPEDialog.ButtonId.NO, IPEDialog.ButtonId.CANCEL, IPEDialog.ButtonId.YES));
            } else {
                crtls.forEach(ctrl -> mainModel.removeOpenedDocument(ctrl.getDocKey()));
            }
        }
    }

    /**
     * On OK the selected correction mark of the current document is removed, with every open
     * controller passed along, and corrections are repainted. The current document is checked
     * again inside the callback, since it may have changed while the dialog was open.
     */
    private void showDeleteDialog() {
        simpleDialog.showConfirmDialog(resourceMgr.getText(DialogResId.Lago),
                resourceMgr.getText(CorrectionsResId.ConfirmCorrMarkDeletion), (type) -> {
                    if (IPEDialog.ButtonId.OK.equals(type) && mainModel.getCurrentDocumentCTRL() != null) {
                        List<CorrDocumentController> controllersToDeleteFrom = getControllers();
                        mainModel.getCurrentDocumentCTRL().removeSelected(ComponentManagerFactory.ComponentType.CORR_MARK,
                                controllersToDeleteFrom);
                        mainModel.repaintCorrections();
                    }
                });
    }

    private void setCorrectionDocumentToDone() {
        final CorrDocumentController ctrl = mainModel.getCurrentDocumentCTRL();
        if (ctrl != null) {
            ctrl.processSelectedCorrection();
        }
    }

    /**
     * Prints only when a document is current, the event comes from the print button and the
     * clicked option equals one of a freshly built option list, compared with List.contains and
     * therefore equals. Clicking the button without choosing an option does nothing.
     */
    private void printDocument(final PropertiesGroupActionEvent event) {
        final CorrDocumentController ctrl = mainModel.getCurrentDocumentCTRL();
        List<IMenuOption> ops = loadPrintMenuOptions();
        if (ctrl != null && event != null && event.getSource() != null
                && EControls.BUTTON_PRINT.getStyle().equals(event.getSource().getObjectId())
                && ops.contains(event.getAdditionalOption())) {
            proceedPrintDocument(ctrl, event.getAdditionalOption());
        }
    }

    /**
     * The dirty state is taken when the user clicks. If dirty, the user confirms save-and-print;
     * YES saves before printing and CANCEL drops it. The option id chooses list or document
     * printing, and only a non-blank returned link is opened.
     */
    private void proceedPrintDocument(final CorrDocumentController ctrl, final IMenuOption option) {
        boolean isDirty = mainModel.isDirty();
        Runnable doPrintCmd = () -> {
            if (isDirty) {
                mainModel.saveCorrectionDocument();
            }
            String link = EPrintControlType.ACTION_PRINT_LIST.name().equals(option.getObjectId()) ? mainModel.corrDocDataProvider.printCorrectionsList(ctrl.getCorrDocParams().getKdckeyi(),
                    ctrl.getCorrDocParams().getSdskeyi(),
                    ctrl.getPrintCorrectionList())
                    : mainModel.corrDocDataProvider.printCorrectionsDocument(ctrl.getCorrDocParams().getKdckeyi(),
                    ctrl.getCorrDocParams().getSdskeyi(),
                    ctrl.getPrintCorrectionDocument());
            if (link != null && !link.isBlank()) {
                mainModel.openLink(link);
            }
        };
        if (isDirty) {
            simpleDialog.showConfirmDialog(resourceMgr.getText(DialogResId.Lago),
                    resourceMgr.getText(CorrectionsResId.ActionSaveAndPrintDoc), (type) -> {
                        if (IPEDialog.ButtonId.YES.equals(type)) {
                            doPrintCmd.run();
                        }
                    }, Arrays.asList(IPEDialog.ButtonId.YES, IPEDialog.ButtonId.CANCEL));
        } else {
            doPrintCmd.run();
        }
    }

    /**
     * Opens the element's HTML attachment only when the current document has a non-blank URL for
     * it.
     */
    private void openHtmlAttachment() {
        CorrDocumentController ctrl = mainModel.getCurrentDocumentCTRL();
        if (ctrl != null && ctrl.getCorrDocParams().getElementHtmlUrl() != null && !ctrl.getCorrDocParams().getElementHtmlUrl().isBlank()) {
            mainModel.openLink(ctrl.getCorrDocParams().getElementHtmlUrl());
        }
    }

    private void switchAlignAxis() {
        mainModel.setHorizontalVertical(!mainModel.isHorizontalVertical());
        mainModel.repaintDocuments();
    }

    /**
     * Asks the data provider for the next step of the selected documents and, after OK, moves all
     * their workflow objects to it. Workflow button states are then recomputed. Without a next
     * step no dialog appears.
     */
    private void stepForwardWorkflow() {
        CorrDocumentsDataProvider dataProvider = this.mainModel.getCorrDocDataProvider();
        List<DokKeyObj> documentKeys = this.mainModel.getSelectedDocumentKeys();
        if (!documentKeys.isEmpty()) {
            List<Integer> dokKeyNumbers = documentKeys.stream().map((key) -> key.getDokkeyi()).toList();
            WobKeyObj[] wobKeysArr = dataProvider.getWobsForDocuments(dokKeyNumbers).stream()
                    .filter(WobData.class::isInstance)
                    .map(WobData::createKeyObj)
                    .toArray(WobKeyObj[]::new);
            StaData staData = dataProvider.getNextStep(dokKeyNumbers);
            if (staData != null) {
                // The {0} placeholder is replaced with the step's designation text.
                String message = resourceMgr.getText(DocumentsResId.ConfirmWorkflowStepForward)
                        .replace("{0}", staData.getStabezc());
                simpleDialog.showConfirmDialog(resourceMgr.getText(DialogResId.Lago),
                        message, (type) -> {
                            if (IPEDialog.ButtonId.OK.equals(type)) {
                                dataProvider.setWorkflowStatus(wobKeysArr, new StaKeyObj(staData.getStakeys()));
                                updatePrevNextWorkflowState();
                            }
                        });
            }
        }
    }

    /**
     * Runs at toolbar setup and after each workflow change. Only documents with positive document
     * and variant keys count, and only when the selection holds nothing but correction documents.
     * Both buttons also need matching user rights, and all documents must share the same workflow
     * and status. The cached previous steps are refreshed even when the buttons end up disabled.
     */
    protected void updatePrevNextWorkflowState() {

        boolean onlyCorrDocInSelection = mainModel.hasOnlyCorrDocInSelection();
        List<DokKeyObj> selDocKeys = mainModel.selectedDocCTRLs.stream()
                .filter(ctrl -> ctrl.getCorrDocParams().getDokkeyi() > 0 && ctrl.getCorrDocParams().getKavkeyi() > 0)
                .map(ctrl -> new DokKeyObj(ctrl.getCorrDocParams().getDokkeyi(), ctrl.getCorrDocParams().getKavkeyi()))
                .toList();

        boolean hasDocs = onlyCorrDocInSelection && !selDocKeys.isEmpty();
        List<WfStatus> previousWFStatus = hasDocs ? getPreviousStatuses(selDocKeys) : Collections.emptyList();
        List<WfStatus> nextWFStatus = hasDocs ? getNextStatuses(selDocKeys) : Collections.emptyList();
        prevoiusWorkFlowStatus.clear();
        prevoiusWorkFlowStatus.addAll(previousWFStatus);

        boolean hasSameWorkflowAndStatus = hasDocs && mainModel.checkDocumentsAreInTheSameWorkflowAndStatus(selDocKeys);

        boolean isWorflowStatusBack = !prevoiusWorkFlowStatus.isEmpty() && userHasWorkflowBackwardRights() && hasSameWorkflowAndStatus;
        workflowBackAction.setAdditionalOptions(loadPrevWorkFlowStatusOptions());
        workflowBackAction.setEnabled(isWorflowStatusBack);

        boolean isWorflowStatusForward = !nextWFStatus.isEmpty() && userHasWorkflowForwardRights() && hasSameWorkflowAndStatus;
        workflowForwardAction.setEnabled(isWorflowStatusForward);
    }

    /**
     * Only the document number is sent; the variant part of each key is not used for the lookup.
     */
    private List<WfStatus> getPreviousStatuses(List<DokKeyObj> documentKeys) {
        List<Integer> docKeys = documentKeys.stream().map(key -> key.getDokkeyi()).toList();
        return mainModel.getCorrDocDataProvider().getPrevSteps(docKeys);
    }

    private List<WfStatus> getNextStatuses(List<DokKeyObj> documentKeys) {
        List<Integer> docKeys = documentKeys.stream().map(key -> key.getDokkeyi()).toList();
        return this.mainModel.getCorrDocDataProvider().getNextSteps(docKeys);
    }

    /**
     * The chosen menu id must be all digits. Example: "12" becomes key 12 and is looked up in the
     * cached previous steps; without a match nothing happens. After OK the selected documents'
     * workflow objects move to that step and the button states are recomputed.
     */
    private void stepBackwardWorkflow(final PropertiesGroupActionEvent event) {
        IMenuOption selected = event.getAdditionalOption();
        if (selected != null && selected.getId().matches("\\d+")) {
            short stakey = Short.parseShort(selected.getId());
            StaData staData = !prevoiusWorkFlowStatus.isEmpty() ?
                    prevoiusWorkFlowStatus.stream().filter(item -> item.getKey().getStakeys() == stakey).map(WfStatus::createStaData).findFirst().orElse(null) : null;
            CorrDocumentsDataProvider dataProvider = this.mainModel.getCorrDocDataProvider();
            List<DokKeyObj> documentKeys = this.mainModel.getSelectedDocumentKeys();
            if (staData != null && !documentKeys.isEmpty()) {
                List<Integer> dokKeyNumbers = documentKeys.stream().map(key -> key.getDokkeyi()).toList();
                WobKeyObj[] wobKeysArr = dataProvider.getWobsForDocuments(dokKeyNumbers).stream().filter(WobData.class::isInstance).map(WobData::createKeyObj).toArray(WobKeyObj[]::new);
                String message = resourceMgr.getText(DocumentsResId.ConfirmWorkflowStepBackwards)
                        .replace("{0}", staData.getStabezc());
                simpleDialog.showConfirmDialog(
                        this.resourceMgr.getText(DialogResId.Lago),
                        message, type -> {
                            if (IPEDialog.ButtonId.OK.equals(type)) {
                                dataProvider.setWorkflowStatus(wobKeysArr, staData.createKeyObj());
                                updatePrevNextWorkflowState();
                            }
                        });
            }
        }
    }

    private boolean userHasWorkflowBackwardRights() {
        return this.documentRightsChecker.mayStepBackDocumentWorkflowStep();
    }

    private boolean userHasWorkflowForwardRights() {
        return this.documentRightsChecker.mayStepForthDocumentWorkflowStep();
    }

    /**
     * Treats each table value as an element number in text form and pairs it with the model's
     * variant key: "42" with variant 7 becomes ProKeyObj(42, 7). Only keys marked as checked are
     * kept, and their product names are returned. A missing model or null value gives an empty
     * list.
     */
    private List<String> getElementNamesMarkedAsCompleted(final CorrDocDataModel corrDocDataModel) {
        if (corrDocDataModel != null && corrDocDataModel.getCorrDocModel() != null) {
            List<String> allElementsData = (List) corrDocDataModel.getCorrDocModel().getAllElementData().getValue();
            if (allElementsData == null) {
                return Collections.emptyList();
            }
            List<ProKeyObj> checkedProKeys = allElementsData.stream()
                    .map(proKeyStr -> new ProKeyObj(Integer.valueOf(proKeyStr),corrDocDataModel.getCorrDocParamsTO().getKavkeyi()))
                    .filter(proKey -> mainModel.isElementMarkedAsChecked(proKey, mainModel.getDocOrProKey()))
                    .toList();
            return mainModel.getProductNames(checkedProKeys, mainModel.getDocOrProKey());
        }
        return Collections.emptyList();
    }

    /**
     * Layout groups start with spacing on; createContentGroup turns it off again for the copy
     * dialog.
     */
    private static PropertiesGroup createLayoutPropertiesGroup(final String groupIdentifier) {
        final PropertiesGroup layoutGroup = new PropertiesGroup(groupIdentifier);
        layoutGroup.setLayoutGroup(true);
        layoutGroup.setHorizontalVertical(true);
        layoutGroup.setUseSpacingBetweenItems(true);
        return layoutGroup;
    }

    /**
     * Enabled only for a selected correction mark whose stub exists, may be set to done and is not
     * yet processed.
     */
    private boolean mayEnableCorrectionMarkSetToDoneButton() {
        CorrDocumentController ctrl = this.mainModel.getCurrentDocumentCTRL();
        if (ctrl != null && ctrl.getSelected(ComponentManagerFactory.ComponentType.CORR_MARK) instanceof TempCorrId tempCorrId) {
            CorrectionStubTO to = ctrl.getCorrection(tempCorrId);
            return to != null && to.maySetToDone() && !to.isProcessed();
        }
        return false;
    }

    /**
     * Enabled only for a selected correction mark whose stub exists and is not read-only.
     */
    private boolean mayEnableDeleteButton() {
        CorrDocumentController ctrl = this.mainModel.getCurrentDocumentCTRL();
        if (ctrl != null && ctrl.getSelected(ComponentManagerFactory.ComponentType.CORR_MARK) instanceof TempCorrId tempCorrId) {
            CorrectionStubTO to = ctrl.getCorrection(tempCorrId);
            return to != null && !to.isReadOnly();
        }
        return false;
    }

    private boolean isCorrectionDocumentChanged() {
        CorrDocumentController ctrl = this.mainModel.getCurrentDocumentCTRL();
        return ctrl != null && ctrl.isDirty();
    }

    private boolean hasSelectedCorrectionMark() {
        CorrDocumentController ctrl = this.mainModel.getCurrentDocumentCTRL();
        return ctrl != null && ctrl.getSelected(ComponentManagerFactory.ComponentType.CORR_MARK) instanceof TempCorrId;
    }

    /**
     * Saves the mode only on change, then applies it to the bridge model of every open document
     * that has one. If the details model is the wrapper type, its groups are re-synced so the
     * detail panel follows. The id must be a CorrDocBridgeMode name, since valueOf throws
     * otherwise; every caller here passes one.
     */
    private void setBridgeMode(String id) {
        if (!id.equals(proofUserConfig.getSquinchBridgeView())) {
            proofUserConfig.setSquinchBridgeView(id);
            saveCurrentWebProofUserConfig();
        }
        List<CorrDocumentController> ctrls = getControllers();
        for (CorrDocumentController ctrl : ctrls) {
            CorrDocBridgeModel bridge = mainModel.getBridgeModel(ctrl.getCorrDocParams().getDataSetKey());
            if (bridge != null) {
                bridge.setBridgeMode(CorrDocBridgeMode.valueOf(id));
            }
        }
        if(mainModel.getDetailsModel() instanceof CorrDocBridgeModelWrapper cdbmw){
            cdbmw.syncGroups();
        }
    }

    /**
     * Requires regular stickering to be enabled and at least one sticker configuration from the
     * data provider.
     */
    private boolean hasSticker(){
        return proofViewConfig.isStickeringEnabled() && !mainModel.getCorrDocDataProvider().getStickerConfigs().isEmpty();
    }

    private boolean hasFinSticker(){
        return proofViewConfig.isFinStickeringEnabled() && !getFinancialStickers().isEmpty();
    }

    /**
     * Collects the FIN stickers of every open document into one list; hasFinSticker only checks
     * that it is non-empty.
     */
    private List<FinStickerTO> getFinancialStickers() {
        List<CorrDocumentController> controllers = getControllers();
        return controllers.stream()
                .flatMap(ctrl -> ctrl.getFinStickers().stream())
                .toList();
    }

    public IPropertiesGroupAction getStickerOpsAction() {
        return stickerOpsAction;
    }
}
