/*
 * Drives one correction document on the proofing canvas: it turns mouse gestures into correction
 * marks, selections and link openings, and keeps the canvas (ICorrDocument), the document's
 * CorrDocDataModel, the shared CorrectionDocumentViewModel and the per-document CorrDocBridgeModel
 * in step. A constructor wires keys, data and, for a non-certificate document, the certificate
 * table; setCorrDocument must then attach the canvas, since it builds the component managers that
 * most other methods read. New marks are appended to the correction stub property, edited through
 * EditCorrectionMarkDialog and reported to the registered CorrDocumentListener objects, starting
 * with the main model. Unsaved state is spread over the dirty flag, the mark manager and the
 * bridge model, and isDirty combines them; print data for the mark list, marks, stickers and
 * ratings is assembled here too.
 */
package com.drasalor.lago.views.proof.correctiondocument;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.proof.TextSelection;
import com.drasalor.lago.lfc.document.proof.utils.CorrectionUtils;
import com.drasalor.lago.lfc.element.PlacementData;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.CorrDocBridgeMode;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.CorrDocBridgeModel;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.CorrDocBridgePropertyId;
import com.drasalor.lago.lfc.interaction.corrdocview.corrdoc.CorrDocDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.corrdoc.CorrDocPropertyId;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionPasteListener;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionPropertyId;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.ICorrectionDataModelDbAcc;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.userconfig.WebProofUserConfig;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.CorrFilterEnum;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.resources.enums.CorrectionsResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.views.common.cache.LocalFileCache;
import com.drasalor.lago.views.common.cache.PDFFileCache;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.proof.correctiondocument.componentmanagers.ComponentManagerFactory;
import com.drasalor.lago.views.proof.correctiondocument.componentmanagers.ElementBoundingBoxComponentManager;
import com.drasalor.lago.views.proof.correctiondocument.componentmanagers.IBaseComponentManager;
import com.drasalor.lago.views.proof.correctiondocument.componentmanagers.IElmentCheckedOverlayComponentManager;
import com.drasalor.lago.views.proof.correctiondocument.componentmanagers.IRatingComponentManager;
import com.drasalor.lago.views.proof.correctiondocument.componentmanagers.IStickerComponentManager;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ComponentAreaId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementBoundingBoxId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementCheckedOverlayId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementRatingId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.StickerId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.TempCorrId;
import com.drasalor.lago.views.proof.correctiondocument.correctionmark.CorrectionTypeEnum;
import com.drasalor.lago.views.proof.correctiondocument.correctionmark.EditCorrectionMarkDialog;
import com.drasalor.webservices.common.lfc.accessors.document.CorrectionKorDataObjectMapper;
import com.drasalor.webservices.common.transfers.objects.corrections.ComponentAreaTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionDocumentPrintTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionListPrintParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionListPrintTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementBoundingBoxTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementCheckedOverlayTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementRatingTO;
import com.drasalor.webservices.common.transfers.objects.corrections.FinStickerTO;
import com.drasalor.webservices.common.transfers.objects.corrections.KorDataTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ProofViewConfigTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerDataTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;
import com.drasalor.webservices.common.transfers.objects.media.ImageComparatorImageInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;

/**
 * Controller for a single correction document.
 */
@SuppressWarnings("LocalVariableHidesMemberVariable")
public class CorrDocumentController implements ICorrDocumentObserver, IPropertyChangeListener, ICorrectionObserver {

    
    /**
     * Shared view model; it holds the project cache, the data provider and the dialogs, and
     * updateMainModel can replace it.
     */
    private CorrectionDocumentViewModel mainModel;
    private final CorrDocDataModel corrDocDataModel;
    private final CorrDocParamsTO corrDocParams;
    private final CorrDocumentUrlContainer corrDocumentUrlContainer;
    /**
     * Canvas of this document, null until setCorrDocument runs; the repaint methods skip their
     * work while it is null.
     */
    private ICorrDocument corrDoc;
    /**
     * Created in setCorrDocument; canvas drops are forwarded to it.
     */
    private CorrectionPasteListener corrPasteLstr;
    /**
     * Scopes property and group ids to this document; built from a ProKeyObj for element proofing
     * (kdckeyi 0), otherwise from a KdcKeyObj.
     */
    private final CorrPropertyIdWrapper wrapper;
    /**
     * Last requested zoom; setZoomFactor pushes it to the canvas only when it changes by more than
     * its epsilon.
     */
    private float zoomFactor;
    private boolean selected;
    /**
     * Set by mark updates, confirmed edits, ticks and deletions, cleared by the remove, revert and
     * close methods; isDirty combines it with the manager and bridge state.
     */
    private boolean dirty = false;
    /**
     * True for a certificate document (sdskeyi greater than 0); the mouse handlers create marks
     * only when sdskeyi is 0.
     */
    public final boolean isCertDoc;
    /**
     * Built in setCorrDocument; until then getSelected, setVisibility and isDirty fall back, while
     * other methods that use it need it set.
     */
    private ComponentManagerFactory componentManagerFactory;
    /**
     * Generated from the params; identifies this document in the project cache and in the main
     * model's wrapper, revert and remove calls.
     */
    private final String docKey;
    private final DokKeyObj docDSKey;
    /**
     * Loaded once at construction; getFirstWorkingPage reads its kdcabsi and falls back to 0 when
     * it is null.
     */
    private final KdcData kdcData;
    /**
     * Receivers of selection and change events; the main model is added at construction and
     * addCorrDocumentListener avoids duplicates.
     */
    private final List<CorrDocumentListener> corrDocListeners = new ArrayList<>();
    /**
     * Null means no drawing tool; the value decides which mouse handler creates a mark and of
     * which shape.
     */
    private CorrTypeEnum activeCorrTool = null;
    /**
     * Start point of a drag, stored on press or click for drag tools and consumed by mouseUp to
     * size the mark.
     */
    private float newCorrPosX;
    private float newCorrPosY;
    /**
     * Sticker type names last made visible, or null when stickering is off; printing and
     * getFinStickers read it.
     */
    private String[] visibleStickerConfigs = null;
    /**
     * Last id taken from the correction mark table; an equal value from the table is not processed
     * again.
     */
    private String selectedCorrId = "";
    /**
     * Mirrors the visibility of correction marks; getCorrectionsForPrinting returns nothing while
     * it is false.
     */
    private boolean showCorrections = false;
    /**
     * Variant name cache filled on the first call of getProjectVariantName.
     */
    private String prjVariantName = null;

    /**
     * Set while an edit dialog is open; creating or editing marks returns early while it is set,
     * and the dialog's close callback clears it.
     */
    private AtomicBoolean corrMarkEditDialogOpened = new AtomicBoolean(false);
    /**
     * Element a new mark is attached to; set by the coordinate hit test or setSelectedElementKey,
     * and kept when a hit test finds nothing.
     */
    private ProKeyObj selectedElementKey;
    /**
     * Certificate controllers keyed by sdskeyi, filled by processCorrDocParams and read by
     * setCertDocs.
     */
    private final Map<Integer, CorrDocumentController> allCertControllers = new LinkedHashMap<>();
    /**
     * Controllers of the certificates currently selected in the certificate table, in selection
     * order; rebuilt by setCertDocs.
     */
    private final List<CorrDocumentController> selectedCertCorrDocCTRLs = new ArrayList<>();
    /**
     * Previous certificate selection; an equal new list makes setCertDocs skip the rebuild and
     * repaint.
     */
    private List<String> certDocsBefore;
    /**
     * When false, releasing the mouse over a mark adds that mark's details to the canvas.
     */
    private boolean showCorrectionsInDocument;
    /**
     * Returned by getSelectedElementKeyi and getSelectedElementKavKeyi when no element has been
     * selected.
     */
    public static final int NO_ELEMENT_SELECTED = -1;
    /**
     * Kdc key of the context the document was opened from, set only by the six-argument
     * constructor; a positive kdcsdskeyi preselects that certificate.
     */
    private KdcKeyObj contextKdcKey;
    /**
     * One params copy per certificate row, filled only for a non-certificate document whose bridge
     * offers a certificate table.
     */
    private List<CorrDocParamsTO> corrDocParamsList = new ArrayList<>();

    /**
     * Splits certificate row keys so that only the part before the first comma is parsed.
     */
    private final static Pattern COMMA_PATTERN = Pattern.compile(",");
    

    /**
     * Builds the controller for a document opened from the project: derives the document id and
     * keys, loads its kdc data and, when this is not a certificate document and the bridge model
     * offers a certificate table, prepares one params copy per certificate row and follows the
     * table's selection. A context kdc key that names a certificate selects it immediately.
     */
    public CorrDocumentController(CorrectionDocumentViewModel mainModel, CorrDocDataModel corrDocModel,
                                  CorrDocParamsTO corrDocParams, CorrDocumentUrlContainer corrDocumentUrlContainer, CorrDocumentsDataProvider corrDocDataProvider, KdcKeyObj contextKdcKey) {

        this.mainModel = mainModel;
        this.corrDocDataModel = corrDocModel;
        this.corrDocParams = corrDocParams;
        this.corrDocumentUrlContainer = corrDocumentUrlContainer;
        this.contextKdcKey = contextKdcKey;
        this.docKey = generateIdFromCorrDocParams(corrDocParams);
        this.docDSKey = new DokKeyObj(corrDocParams.getDokkeyi(), corrDocParams.getKavkeyi());
        // getDataProvider reads this.mainModel, so mainModel must be assigned before this line.
        this.kdcData = getDataProvider().getCorrectionDocumentData(corrDocParams);
        this.isCertDoc = corrDocParams.getSdskeyi() > 0;
        // The data set key is cast to ProKeyObj for element proofing and to KdcKeyObj otherwise; a
        // key of the other type makes the cast throw ClassCastException.
        this.wrapper = this.corrDocParams.getKdckeyi() == 0 ?
                new CorrPropertyIdWrapper((ProKeyObj) this.corrDocParams.getDataSetKey()) :
                new CorrPropertyIdWrapper((KdcKeyObj) this.corrDocParams.getDataSetKey());
        // Initial zoom comes from the main model's scale; setCorrDocument later pushes it to the
        // canvas.
        this.zoomFactor = (float) mainModel.getScale();
        this.corrDocListeners.add(mainModel);
        // Looked up in the project cache by this document's data set key; when it is missing, no
        // certificate wiring happens.
        CorrDocBridgeModel bridgeModel = this.getCorrDocBridgeModel();
        ITablePropertyData<StructuredDataTO> certifData = bridgeModel != null ? bridgeModel.getCertificateTableData() : null;
        if (!this.isCertDoc && certifData != null) {

            // Null row data is treated as no certificates, which gives an empty params list.
            List<StructuredDataTO> allCerts = Optional.ofNullable(certifData.getRowData()).orElse(List.of());

            this.corrDocParamsList.clear();

            // Each copy differs from this document's params only in sdskeyi; toList gives an
            // unmodifiable list, which extractSdsKey only reads.
            this.corrDocParamsList = allCerts.stream().map(item -> {
                CorrDocParamsTO corrDocParamTO = new CorrDocParamsTO(corrDocParams);
                // A row key "5,xyz" gives parts[0] "5" and sdskeyi 5; a key without a comma is
                // parsed whole, and a non-numeric part throws NumberFormatException.
                String[] parts = COMMA_PATTERN.split(item.getKey(), 2);
                corrDocParamTO.setSdskeyi(Integer.parseInt(parts[0]));
                return corrDocParamTO;
            }).toList();

            // On each real selection change the controllers of the selected certificates are
            // created or reused first, so setCertDocs finds them in allCertControllers.
            certifData.addPropertyChangeListener(event -> {
                if (event != null && event.isValueChanged()) {
                    List<String> selectedKeys = certifData.getValue();
                    List<CorrDocParamsTO> selectedParams = extractSdsKey(selectedKeys);

                    selectedParams.forEach(param -> processCorrDocParams(param, corrDocDataProvider));
                    this.setCertDocs(certifData.getValue());
                }
            });
        }
        // Preselects the certificate named by the context key, only for a non-certificate
        // document; kdcsdskeyi 7 gives the selection ["7"], which extractSdsKey matches against
        // the params with sdskeyi 7.
        if (this.contextKdcKey != null && this.corrDocParams.getSdskeyi() == 0 && this.contextKdcKey.getKdcsdskeyi() > 0 && certifData != null) {

            List<String> selectvalues = List.of(String.valueOf(this.contextKdcKey.getKdcsdskeyi()));
            List<CorrDocParamsTO> selectedParams = extractSdsKey(selectvalues);
            selectedParams.forEach(param -> processCorrDocParams(param, corrDocDataProvider));
            this.setCertDocs(selectvalues);
            // Writing the table value last keeps the table in line with the controllers already
            // prepared; if it notifies the listener above, computeIfAbsent reuses the cached
            // controllers and setCertDocs skips the equal list.
            certifData.setValue(selectvalues);
        }
    }

    /**
     * Keeps the prepared params whose sdskeyi, written in decimal, equals one of the keys exactly;
     * keys ["3", "7"] select the params for 3 and 7, and an empty key list gives an empty result.
     */
    private List<CorrDocParamsTO> extractSdsKey(List<String> keys) {
        return this.corrDocParamsList.stream()
                .filter(param -> keys.contains(String.valueOf(param.getSdskeyi())))
                .toList();
    }


    /**
     * Lighter constructor, used by processCorrDocParams for certificate documents: the same key,
     * data, wrapper and listener setup, without certificate-table wiring, so contextKdcKey stays
     * null and allCertControllers stays empty.
     */
    public CorrDocumentController(CorrectionDocumentViewModel mainModel, CorrDocDataModel corrDocModel,
            CorrDocParamsTO corrDocParams, CorrDocumentUrlContainer corrDocumentUrlContainer) {
        this.mainModel = mainModel;
        this.corrDocDataModel = corrDocModel;
        this.corrDocParams = corrDocParams;
        this.corrDocumentUrlContainer = corrDocumentUrlContainer;
        this.docKey = generateIdFromCorrDocParams(this.corrDocParams);
        this.docDSKey = new DokKeyObj(corrDocParams.getDokkeyi(), corrDocParams.getKavkeyi());
        this.kdcData = getDataProvider().getCorrectionDocumentData(corrDocParams);
        this.isCertDoc = corrDocParams.getSdskeyi() > 0;
        this.wrapper = this.corrDocParams.getKdckeyi() == 0 ? new CorrPropertyIdWrapper((ProKeyObj) this.corrDocParams.getDataSetKey()) : new CorrPropertyIdWrapper((KdcKeyObj) this.corrDocParams.getDataSetKey());
        this.zoomFactor = (float) this.mainModel.getScale();
        this.corrDocListeners.add(this.mainModel);
    }

    /**
     * Makes sure a controller exists for one certificate's params. The project cache is keyed by
     * the generated document id, so a certificate already opened keeps its controller and data
     * model, and only a first request adds a data model through the main model. The URL container
     * is built on every call, but only a newly created controller receives it.
     */
    public void processCorrDocParams(CorrDocParamsTO corrDocParamsList, CorrDocumentsDataProvider corrDocDataProvider) {
        String docKeyId = CorrDocumentController.generateIdFromCorrDocParams(corrDocParamsList);
        CorrDocumentUrlContainer urlContainer = corrDocDataProvider.createCorrDocContentUrls(this.mainModel.getSid(), corrDocParamsList);

        CorrDocumentController ctrl = this.mainModel.projectCache.corrDocControllers.computeIfAbsent(docKeyId, key -> {
            CorrDocDataModel certDocModel = mainModel.addCorrectionDocument(corrDocParamsList);
            return new CorrDocumentController(this.mainModel, certDocModel, corrDocParamsList, urlContainer);
        });
        // Registering by sdskeyi lets setCertDocs resolve table keys; a later call with the same
        // sdskeyi replaces the entry.
        this.allCertControllers.put(corrDocParamsList.getSdskeyi(), ctrl);

        // When a bridge model exists for the certificate's data set key, the controller is also
        // registered under that bridge's key.
        Optional.ofNullable(this.mainModel.projectCache.corrDocBridgeModelByDSKey.get(corrDocParamsList.getDataSetKey()))
                .ifPresent(bridgeCertModel -> this.mainModel.projectCache.corrDocControllersByDSKey.put(bridgeCertModel.getDataSetKey(), ctrl));
    }


    /**
     * Rebuilds the selected certificate controllers from table keys; null is ignored and a list
     * equal to the previous one skips the rebuild and repaint. Each key's part before the first
     * comma is the sdskeyi. The certificate's image info is created once per kdc key, reusing the
     * width and height of the base document's info with a snapshot JPEG certificate URL, and is
     * not created while the base info is missing.
     */
    private void setCertDocs(List<String> certDocs) {
        if (certDocs != null) {
            if (certDocsBefore == null || !certDocsBefore.equals(certDocs)) {
                certDocsBefore = certDocs;
                this.selectedCertCorrDocCTRLs.clear();
                for (String key : certDocs) {
                    int sdsKey = Integer.parseInt(key.split(",")[0]);
                    CorrDocumentController certController = this.allCertControllers.get(sdsKey);
                    KdcKeyObj kdcKey = new KdcKeyObj(certController.getCorrDocParams().getKdckeyi(), certController.getCorrDocParams().getSdskeyi());

                    if (this.mainModel.projectCache.certDocInfos.get(kdcKey) == null) {
                        DokKeyObj ctrlDocKey = new DokKeyObj(certController.getCorrDocParams().getDokkeyi(), certController.getCorrDocParams().getKavkeyi());
                        ImageComparatorImageInfoTO baseCorrDocInfo = mainModel.projectCache.docInfos.get(ctrlDocKey);
                        if (baseCorrDocInfo != null) {
                            String certUrl = mainModel.getDocumentsDataProvider().getCertificateUrl(kdcKey.getKdckeyi(), kdcKey.getKdcsdskeyi(), FileTypes.TYPE_SNPJPG);

                            this.mainModel.projectCache.certDocInfos.put(kdcKey,new ImageComparatorImageInfoTO(certUrl, baseCorrDocInfo.getWidth(), baseCorrDocInfo.getHeight()));
                        }
                    }
                    this.selectedCertCorrDocCTRLs.add(certController);
                }
                // A single repaint after the whole selection has been rebuilt.
                this.mainModel.repaintDocuments();
            }
        }
    }

    /**
     * Returns the internal list itself, which setCertDocs clears and refills, so a caller holding
     * it sees later selections.
     */
    public List<CorrDocumentController> getSelectedCertCorrDocCTRLs() {
        return this.selectedCertCorrDocCTRLs;
    }

    /**
     * Replaces the main model.
     */
    protected void updateMainModel(CorrectionDocumentViewModel mainModel) {
        // Listeners that are instances of the new main model's class are removed before the new
        // model is added, so a replaced main model receives no further events and the new one is
        // registered once.
        SafeGuard.notNull(mainModel, "Main model is null!");
        this.mainModel = mainModel;
        // The matches are collected into a set first because removing from corrDocListeners while
        // streaming over it would fail.
        this.corrDocListeners.stream().filter(this.mainModel.getClass()::isInstance).collect(Collectors.toSet()).forEach(this.corrDocListeners::remove);
        this.corrDocListeners.add(this.mainModel);
    }

    
    /**
     * Listeners are told only when this controller is not already the current document, so
     * repeated clicks on the same document do not fire the selection again.
     */
    private void selectCorrectionDocument(boolean isCtrlKey) {
        // Notify the listeners that this document was selected
        if (!this.equals(this.mainModel.getCurrentDocumentCTRL())) {
            this.corrDocListeners.forEach((listener) -> listener.correctionDocumentSelected(this, isCtrlKey));
        }
    }

    /**
     * Concatenates the four keys as decimal strings with no separator: dokkeyi 12, kavkeyi 3,
     * sdskeyi 0 and key 7 give "12307". The result is the docKey used in the project cache and in
     * the main model's calls.
     */
    public static String generateIdFromCorrDocParams(CorrDocParamsTO corrDocParams) {
        SafeGuard.notNull(corrDocParams, "corrDocParams is null!");
        return Integer.toString(corrDocParams.getDokkeyi()) +
                Integer.toString(corrDocParams.getKavkeyi()) +
                Integer.toString(corrDocParams.getSdskeyi()) +
                Integer.toString(corrDocParams.getKey());
    }
    
    /**
     * Attaches the canvas and finishes the setup that needs it; the component manager factory is
     * built here, so getCorrection, selection, printing and the mouse handlers rely on this call
     * having run. Element proofing (kdckeyi 0) takes its spread size from the rendered image file,
     * other documents take the page range and spread size from the data model. Listeners on
     * corrections, ratings, the mark table and the filter are registered here, and the document is
     * painted at the end.
     */
    public void setCorrDocument(ICorrDocument corrDoc) {
        this.corrDoc = corrDoc;
        this.corrDoc.setTitle(this.corrDocDataModel.getTitle());
        // setZoomFactor only passes the zoom factor to the document when it changes,
        // so reset it to an initialization value first.
        // This updates the layout of this document.
        float zoom = this.zoomFactor;
        this.setZoomFactor(1.0);
        this.setZoomFactor(zoom);
        // Reapplies a selection state that may have been set before the canvas existed.
        setSelected(this.selected);
        
        if (this.corrDocParams.getKdckeyi() == 0) {
            this.corrDoc.setObserver(this);
            setSpreadDimensionsWithUpdate();
            this.corrDoc.setCorrectionDocument(this.corrDocumentUrlContainer, this.corrDocParams.getSdskeyi()!= 0, getProofUserConfig());
            // For element proofing the factory gets only this document's wrapper; the other branch
            // also passes the bridge model's id wrapper.
            this.componentManagerFactory = new ComponentManagerFactory(this.corrDoc, wrapper, this, this.corrDocParams);
        } else {
            this.corrDoc.setObserver(this);
            this.corrDoc.setPageRange(getWorkingPageFrom(), getWorkingPageTo());
            IPropertyData<Integer> spreadWidth = this.corrDocDataModel.getPropertyData(wrapper.wrap(CorrDocPropertyId.SpreadWidth));
            IPropertyData<Integer> spreadHeight = this.corrDocDataModel.getPropertyData(wrapper.wrap(CorrDocPropertyId.SpreadHeight));
            this.corrDoc.setSpreadDimensionsWithUpdate(spreadWidth.getValue(), spreadHeight.getValue());
            this.corrDoc.setCorrectionDocument(this.corrDocumentUrlContainer, this.corrDocParams.getSdskeyi() != 0, getProofUserConfig());
            this.componentManagerFactory = new ComponentManagerFactory(this.corrDoc, wrapper, getCorrDocIdWrapper(), this, this.corrDocParams);
        }
        // Changes of the stub list reach propertyChanged, which forwards them to the listeners.
        getCorrectionStubProperty().addPropertyChangeListener(this);
        
        // Rating edits are followed only on non-certificate documents and only when a bridge model
        // provides the property.
        if (this.corrDocParams.getSdskeyi() == 0) {
            ITypedPropertyData<Double> elementRatingPropertyData = getElementRatingProperty();
            if (elementRatingPropertyData != null) {
                elementRatingPropertyData.addPropertyChangeListener(this);
            }
        }
        
        WebProofUserConfig config = getProofUserConfig();
        
        setVisibility(ComponentManagerFactory.ComponentType.CORR_MARK, config.getCorrMarksForCorrectionDocument());
        setVisibility(ComponentManagerFactory.ComponentType.COMP_AREA, config.getSquinchForCorrectionDocument());
        setVisibility(ComponentManagerFactory.ComponentType.CORR_MARK, config.getCorrMarksForCorrectionDocument());
        setVisibility(ComponentManagerFactory.ComponentType.ELEMENT_BOUNDING_BOX, true);
        // Checked overlays show only when they are enabled and the squinch view is off;
        // repaintCorrections applies the same rule again.
        setVisibility(ComponentManagerFactory.ComponentType.ELEMENT_CHECKED_OVERLAY, config.getElementCheckedOverlays()
                && !config.getSquinchForCorrectionDocument());
        setVisibility(ComponentManagerFactory.ComponentType.RATING, config.getElementRatingsForCorrectionDocument());
        
        // With stickering on, the configured sticker names become the visible ids; with it off,
        // null is stored in visibleStickerConfigs, which turns sticker printing off.
        String[] stickerCfgs = config.getStickeringForCorrectionDocument()
                               ? config.getStickers().toArray(new String[config.getStickers().size()])
                               : null;
        
        setVisibility(ComponentManagerFactory.ComponentType.STICKER, config.getStickeringForCorrectionDocument(),
                      stickerCfgs);
        
        // The main model keeps this document's wrapper and original corrections under docKey;
        // revertChanges relies on them.
        this.mainModel.setWrapper(this.wrapper, this.docKey);
        this.mainModel.setOriginalCorrections(getCorrectionStubProperty(), this.docKey);
        KdcKeyObj kdcKeyObj = new KdcKeyObj(this.getCorrDocParams().getKdckeyi(), this.getCorrDocParams().getSdskeyi());
        // Kdc data reloaded for this document's kdc key supplies the two values the paste listener
        // is built with.
        KdcData kdcDataParam = mainModel.corrDocDataProvider.load(kdcKeyObj);
        this.corrPasteLstr = new CorrectionPasteListener(this.corrDocDataModel, this.mainModel.simpleDialog, this.mainModel.getResourceMgr(), kdcDataParam.getKdchmri(), kdcDataParam.getKdcvmri());
        // A drop onto the canvas is handled like a paste shortcut, without a key event.
        this.corrDoc.addDropListener((target,source) -> this.corrPasteLstr.handleShortcut(null, source));
        ITablePropertyData<StructuredDataTO> table = getCorrectionMarkTableProperty();
        if (table != null) {
            // Only a non-empty value whose first entry consists of digits and differs from the
            // stored selection passes, so parseInt below sees digits and a repeated equal value
            // does nothing.
            table.addPropertyChangeListener(evt -> {
                // set selected correction only when the value is set and selection is changed
                if (evt != null && evt.isValueChanged() && table.getValue() != null && !table.getValue().isEmpty() &&
                    table.getValue().get(0) != null && table.getValue().get(0).matches("\\d+") &&
                    !table.getValue().get(0).equals(selectedCorrId)) {
                    
                    // Stored before the calls below, so a change event raised with the same id
                    // while they run is ignored.
                    selectedCorrId = table.getValue().get(0);
                    // Selects the mark on the canvas with scrolling, then lets the bridge update
                    // its selection, the mark table and the mark properties.
                    objectSelected(new TempCorrId(Integer.parseInt(table.getValue().get(0))), false, true);
                    this.getCorrDocBridgeModel().corrMarkSelectionChanged(Integer.parseInt(table.getValue().get(0)));
                    this.getCorrDocBridgeModel().refreshCorrectionMarkTable();
                    this.getCorrDocBridgeModel().refreshCorrMarkProperties();
                    
                }
            });
    
            // A double click on a table row opens the editor for that row's id; parse and dialog
            // errors are logged and not rethrown.
            table.addDoubleClickEventListener(e -> {
                try {
                    editCorrection(new TempCorrId(Integer.parseInt((String) e.getItemId())));
                } catch (Exception ex) {
                    Logger.APPLICATION.error("Cannot open edit correction mark!", ex);
                }
    
            });
        }
        // A change of the filter criteria repaints the marks.
        this.corrDocDataModel.addFilteredCorrectionsChangeListener(this::filteredCorrectionsChange);
        this.repaintDocument();
    }

    private void filteredCorrectionsChange(PEPropertyChangeEvent event) {
        this.repaintCorrections();
    }

    /**
     * Sizes the spread from the rendered image; when the file does not exist nothing is set, and a
     * read error falls back to 200 by 200.
     */
    private void setSpreadDimensionsWithUpdate() {
        try {
            File imageFile = getImageFile(corrDocParams);
            if (imageFile.exists()) {
                BufferedImage image = ImageIO.read(imageFile);
                this.corrDoc.setSpreadDimensionsWithUpdate(image.getWidth(), image.getHeight());
            }
        } catch(IOException e) {
            Logger.APPLICATION.error("Error accessing Image File!", e);
            this.corrDoc.setSpreadDimensionsWithUpdate(200, 200);
        }
    }

    /**
     * Clears every mark from the canvas and adds back only the filtered stubs, and only when the
     * user configuration shows marks; the checked-overlay visibility is then reapplied with the
     * rule used in setCorrDocument.
     */
    public void repaintCorrections() {
        if (corrDoc != null) {
            this.corrDoc.removeAllCorrections();
            if (getProofUserConfig().getCorrMarksForCorrectionDocument()) {
                this.corrDoc.addCorrections(this.corrDocDataModel.getFilteredCorrectionStubs());
            }

            boolean hasElementCheckedMarksVisible = getProofUserConfig().getElementCheckedOverlays();
            boolean hasSquinchDisabled = !getProofUserConfig().getSquinchForCorrectionDocument();
            setVisibility(ComponentManagerFactory.ComponentType.ELEMENT_CHECKED_OVERLAY,
                    hasElementCheckedMarksVisible && hasSquinchDisabled);
        }
    }

    /**
     * Repaints the marks and then updates the canvas layout; both are skipped until a canvas is
     * attached.
     */
    public void repaintDocument() {
        if (corrDoc != null) {
            this.repaintCorrections();
            if (getCorrDocument() != null) {
                this.getCorrDocument().updateBasicLayout();
            }
        }
    }
    

    /**
     * The rendered image path comes straight from the params; getImageFile does not check that the
     * file exists.
     */
    private File getImageFile(CorrDocParamsTO corrDocParams) {
        return new File(corrDocParams.getHtmlRenderedImageFilePath());
    }
    
    public CorrPropertyIdWrapper getIdWrapper() {
        return wrapper;
    }
    
    /**
     * Returns the bridge model's id wrapper, or null when no bridge model is registered for this
     * document.
     */
    public CorrPropertyIdWrapper getCorrDocIdWrapper() {
        CorrDocBridgeModel corrDocBridgeModel = getCorrDocBridgeModel();
        if (corrDocBridgeModel != null) {
            return corrDocBridgeModel.getIdWrapper();
        }
        return null;
    }

    /**
     * Applies a mark change coming from the canvas; unknown temp ids are ignored. The document
     * becomes dirty, a number of 0 keeps the existing number, and the model records which mark
     * moved before the stub is written and the listeners get correctionsChanged.
     */
    @Override
    public void correctionUpdated(CorrectionStubTO correction) {
        CorrectionStubTO oldCorrection = getCorrection(new TempCorrId(correction.getTempCorrId()));
        if (oldCorrection != null) {
            dirty = true;
            if(correction.getNumber() == 0) {
                // keep the number already assigned to the existing correction
                correction.setNumber(oldCorrection.getNumber());
            }
            this.corrDocDataModel.setMovedCorrTmpId(correction.getTempCorrId());
            setCorrectionIntoModel(correction);
            for (CorrDocumentListener listener : this.corrDocListeners) {
                listener.correctionsChanged();
            }
        }
    }

    /**
     * Marks the correction mark as processed and also sends 'correctionChanged' notification.
     */
    public void processSelectedCorrection() {
        // Works on the mark selected in the mark manager; with no selection nothing changes. The
        // color is recomputed from mark kind, ownership and the new processed flag, a mark with a
        // positive element key counting as an element mark and any other as a document mark.
        IBaseComponentManager componentManager =
                this.componentManagerFactory.getComponentManager(ComponentManagerFactory.ComponentType.CORR_MARK);
        CorrectionStubTO corrStubTo = componentManager.getById(componentManager.getSelected());
        if (corrStubTo != null) {
            corrStubTo.setProcessed(true);
            KorTypeEnum type = corrStubTo.getElementKey() > 0 ?
                               KorTypeEnum.ELEMENT :
                               KorTypeEnum.DOCUMENT;
            CorrTypeEnum kind = CorrTypeEnum.getEnum((short)corrStubTo.getType());
            corrStubTo.setColor(CorrectionUtils.getCorrectionColor(type, kind, corrStubTo.isOwn(), corrStubTo.isProcessed()));
            setCorrectionIntoModel(corrStubTo);
            notifyListeners(false, corrStubTo);
            repaintCorrections();
            refreshCorrectionDetails(corrStubTo.getTempCorrId());
        }
    }
    
    private void refreshCorrectionDetails(int tempCorrId) {
        // Got to refresh correctionInfo widget, but dummy setting is required
        CorrDocBridgeModel model = this.mainModel.projectCache.corrDocBridgeModelByDSKey.get(this.getCorrDocParams().getDataSetKey());
        if (model != null) {
            // Setting Integer.MIN_VALUE first makes the second call a real change even when
            // tempCorrId was already selected, so the bridge reloads the details.
            model.corrMarkSelectionChanged(Integer.MIN_VALUE);
            model.corrMarkSelectionChanged(tempCorrId);
        }
    }
    
    /**
     * Replaces the stub with the same temp id in a copy of the property list and writes the list
     * back; only the first match is replaced, and without a match the property is left untouched
     * and no change is raised.
     */
    private void setCorrectionIntoModel(CorrectionStubTO correction) {
        ITypedPropertyData<List<CorrectionStubTO>> corrProp = getCorrectionStubProperty();
        List<CorrectionStubTO> corrections = new ArrayList<>(corrProp.getValue());
        int count = corrections.size();
        for (int i = 0; i < count; i++) {
            if(corrections.get(i).getTempCorrId() == correction.getTempCorrId()) {
                corrections.set(i, new CorrectionStubTO(correction)); // protect against reuse by caller
                ((IPropertyData<List<CorrectionStubTO>>)corrProp)
                        .setValue(corrections); // call setValue only when an item has been set
                break;
            }
        }
    }

    @Override
    public void objectSelected(IGraphicComponentId objId, boolean isCtrlKey, boolean scrollToComponent) {
        // The component type comes from the class of the id; the element under a correction mark
        // is resolved only when a bounding-box manager exists.
        ComponentManagerFactory.ComponentType component = ComponentManagerFactory.ComponentType.getNameByType(objId.getClass());

        ElementBoundingBoxTO element = componentManagerFactory
                .getComponentManager(ComponentManagerFactory.ComponentType.ELEMENT_BOUNDING_BOX) != null
                                       ? findElement(objId)
                                       : null;
    
        switch (component) {
            case CORR_MARK:
                for (CorrDocumentListener listener : this.corrDocListeners) {
                    listener.correctionSelected(this, (TempCorrId) objId, isCtrlKey);
                    if (element != null) {
                        // select element in the bridge for proper highlights
                        listener.setSelectedElementKey(element.createProKey());
                    }
                }
                if (element != null) {
                    // Passing false skips selecting the element's bounding box on the canvas, so
                    // only the element table row follows the mark.
                    setElementTableValue(element.getProKey(), element.getKavKey(), false);
                }
                break;
            case COMP_AREA:
                ComponentAreaTO compAreaTO = (ComponentAreaTO) componentManagerFactory
                        .getComponentManager(ComponentManagerFactory.ComponentType.COMP_AREA).getById(objId);
                // The area's first pro key and variant key pick the element; an unknown area id
                // leaves elementId null and only the listeners hear of the selection.
                ElementBoundingBoxId elementId = null;
                if (compAreaTO != null) {
                    // select an element which covers the ComponentAreaTO if there is any
                    elementId = new ElementBoundingBoxId(compAreaTO.getProKeys()[0], compAreaTO.getProKavKeys()[0]);
                }
                for (CorrDocumentListener listener : this.corrDocListeners) {
                    listener.componentAreaSelected(this, (ComponentAreaId) objId);
                    if (elementId != null) {
                        listener.setSelectedElementKey(elementId.createElementKeyObject());
                    }
                }
                if (elementId != null) {
                    // Selects the covering element's bounding box without scrolling; the area
                    // itself is selected at the end of the method.
                    selectComponent(ComponentManagerFactory.ComponentType.ELEMENT_BOUNDING_BOX, elementId, false);
                }
                break;
            case RATING:
                for (CorrDocumentListener listener : this.corrDocListeners) {
                    listener.ratingSelected(this, (ElementRatingId) objId);
                }
                break;
            case STICKER:
                for (CorrDocumentListener listener : this.corrDocListeners) {
                    listener.stickerSelected(this, (StickerId) objId, isCtrlKey);
                }
                break;
            case ELEMENT_BOUNDING_BOX:
                for (CorrDocumentListener listener : this.corrDocListeners) {
                    // select in the bridge for proper highlights
                    listener.setSelectedElementKey(((ElementBoundingBoxId) objId).createElementKeyObject());
                }
                // Both keys come from the same id; the main element table is keyed by prokeyi
                // alone.
                int elementProKey = ((ElementBoundingBoxId) objId).createElementKeyObject().getProkeyi();
                int elementKavKey = ((ElementBoundingBoxId) objId).createElementKeyObject().getProkavkeyi();
    
                setElementTableValue(elementProKey, elementKavKey);
                // The rating table follows the element only in the ELEMENT_RATINGS bridge view.
                if (getCorrDocBridgeModel() != null && CorrDocBridgeMode.ELEMENT_RATINGS.name().equals(getProofUserConfig().getSquinchBridgeView())) {
                    setElementRatingTableValue(elementProKey);
                }
                break;
            default:
                break;
        }

        // Runs for every type, including those the switch leaves alone, and scrolls only when
        // asked.
        selectComponent(component, objId, scrollToComponent);
    }
    
    private void setElementTableValue(int prokeyi, int prokavkeyi) {
        setElementTableValue(prokeyi, prokavkeyi, true);
    }
    
    /**
     * With selectElementOnCanvas true, the element's bounding box is selected first without
     * scrolling; the bridge's main element table then receives the prokeyi as its only value, and
     * the variant key is not used for the table.
     */
    private void setElementTableValue(int prokeyi, int prokavkeyi, boolean selectElementOnCanvas) {
        if (selectElementOnCanvas) {
            ElementBoundingBoxId elementId = new ElementBoundingBoxId(prokeyi, prokavkeyi);
            selectComponent(ComponentManagerFactory.ComponentType.ELEMENT_BOUNDING_BOX, elementId, false);
        }
    
        getCorrDocBridgeModel().getElementMainTableData().setValue(List.of(String.valueOf(prokeyi)), false);
    }
    
    /**
     * Its only caller uses it in the ELEMENT_RATINGS bridge view, where the rating table is kept
     * on the same element as the main table.
     */
    private void setElementRatingTableValue(int prokeyi) {
        // the main table and the rating table has the prokeyi as selected element
        getCorrDocBridgeModel().getElementRatingTable().setValue(List.of(String.valueOf(prokeyi)), false);
    }
    
    /**
     * Resolves the element a correction mark belongs to; other id types, an unknown mark or a
     * missing bounding-box manager give null. The boxes are looked up by the mark's element key
     * and catalog variant key; when several come back, CorrDocumentPresenterElementTools picks the
     * one closest to the mark, and none gives null.
     */
    private ElementBoundingBoxTO findElement(IGraphicComponentId objId) {
        if (objId instanceof TempCorrId && componentManagerFactory.getComponentManager(
                ComponentManagerFactory.ComponentType.ELEMENT_BOUNDING_BOX) != null) {
            ElementBoundingBoxTO element = null;
            CorrectionStubTO correctionMark = getCorrection((TempCorrId) objId);
            if (correctionMark == null) {
                return null;
            }
            List<ElementBoundingBoxTO> elementBoundingBoxTOs = Arrays.asList(
                    ((ElementBoundingBoxComponentManager) componentManagerFactory
                            .getComponentManager(ComponentManagerFactory.ComponentType.ELEMENT_BOUNDING_BOX))
                            .getById(new ElementBoundingBoxId(correctionMark.getElementKey(),
                                    correctionMark.getElementCatalogVariantKey())));
            if (elementBoundingBoxTOs.size() > 1) {
                CorrDocumentPresenterElementTools elementTools = new CorrDocumentPresenterElementTools();
                return elementTools.findClosestElement(elementBoundingBoxTOs, correctionMark);
            } else if (elementBoundingBoxTOs.size() == 1) {
                return elementBoundingBoxTOs.get(0);
            }
            return element;
        }
        return null;
    }
    
    @Override
    public void ratingUpdated(ElementRatingTO rating) {
    }

    /**
     * Press handler: drag tools (rectangle, ellipse, arrow) only record the start point, any other
     * allowed tool creates a point mark at once, and with no tool a double click may open the
     * editor. Link handling runs last.
     */
    @Override
    public void mouseDown(float x, float y, boolean isDoubleClick, boolean isCtrlKey) {
        // isMouseDownCondition rules out highlight, strikeout and free draw, negative coordinates
        // and certificate documents.
        if (isMouseDownCondition(x, y)) {
            if (this.activeCorrTool != null && !isDoubleClick) {
                if (isCorrToolSomeOf(List.of(CorrTypeEnum.RECT,
                                             CorrTypeEnum.ELLIPSE,
                                             CorrTypeEnum.ARROW))) {
                    newCorrPosX = x;
                    newCorrPosY = y;
                } else {
                    // Hit-tests the placed elements; when nothing is hit, selectedElementKey keeps
                    // its previous value.
                    selectElementKeyFromCoordinates(x, y);
                    if (isElementMarkedAsChecked(this.selectedElementKey)) {
                        // A checked element triggers a yes/no question; only YES unchecks it and
                        // creates the mark, while NO creates nothing.
                        askElementWillBeUnchecked(this.selectedElementKey, "", () -> {
                            this.markElement(false, this.selectedElementKey);
                            createCorrection(x, y, 0, 0);
                        });
                    } else {
                        // If click also reaches createCorrection for the same gesture, the editor
                        // opened by the first call makes the second return early.
                        createCorrection(x, y, 0, 0);
                    }
                }
            } else if (this.activeCorrTool == null && isDoubleClick) {
                handelDoubleClick(x, y);
            }
            doOpenComponentLink(x, y, isDoubleClick);
        }
    }

    /**
     * True only for a non-certificate document, non-negative coordinates and a tool other than
     * highlight, strikeout or free draw; a null tool passes.
     */
    private boolean isMouseDownCondition(float x, float y) {
        boolean isNotHLSOFD = !isCorrToolSomeOf(List.of(CorrTypeEnum.HIGHLIGHT,
                                                        CorrTypeEnum.STRIKEOUT,
                                                        CorrTypeEnum.FREE_DRAW));
        return isNotHLSOFD && x >= 0 && y >= 0 && this.corrDocParams.getSdskeyi() == 0;
    }

    /**
     * Compares by identity; a null active tool matches no entry and gives false.
     */
    private boolean isCorrToolSomeOf(List<CorrTypeEnum> corrTypes) {
        for (CorrTypeEnum corrType : corrTypes) {
            if (this.activeCorrTool == corrType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a link only on a single press with no tool, in HTML proofing.
     */
    private void doOpenComponentLink(float x, float y, boolean isDoubleClick) {
        if (!isDoubleClick && isHtmlProofing() && this.activeCorrTool == null) {
            openComponentLinkAtThisPosition(x, y);
        }
    }

    /**
     * Click counterpart of mouseDown. The document selection is reported first for every click,
     * even outside the page or on certificate documents. Unlike mouseDown, highlight and strikeout
     * also only record a start point here, and with no tool the click selects whatever component
     * lies under the pointer.
     */
    @Override
    public void click(float x, float y, boolean isDoubleClick, boolean isCtrlKey) {
        selectCorrectionDocument(isCtrlKey); // Handle both click interaction options

        if (x >= 0 && y >= 0 && this.corrDocParams.getSdskeyi() == 0) {
            if (this.activeCorrTool != null && !isDoubleClick) {
                if (isCorrToolSomeOf(List.of(CorrTypeEnum.RECT,
                                             CorrTypeEnum.ELLIPSE,
                                             CorrTypeEnum.ARROW,
                                             CorrTypeEnum.HIGHLIGHT,
                                             CorrTypeEnum.STRIKEOUT))) {
                    newCorrPosX = x;
                    newCorrPosY = y;
                } else {
                    selectElementKeyFromCoordinates(x, y);
                    if (isElementMarkedAsChecked(this.selectedElementKey)) {
                        askElementWillBeUnchecked(this.selectedElementKey, "", () -> {
                            this.markElement(false, this.selectedElementKey);
                            createCorrection(x, y, 0, 0);
                        });
                    } else {
                        createCorrection(x, y, 0, 0);
                    }
                }
            } else {
                handleClickNoCorrTool(x, y, isDoubleClick, isCtrlKey);
            }
        }
    }

    /**
     * With a tool active and a double click neither branch matches and nothing happens. With no
     * tool, a single click opens any link at the spot in HTML proofing and then selects the
     * component there without scrolling.
     */
    private void handleClickNoCorrTool(float x, float y, boolean isDoubleClick, boolean isCtrlKey) {
        if (activeCorrTool == null && isDoubleClick) {
            handelDoubleClick(x, y);
        } else if (activeCorrTool == null) {
            if (isHtmlProofing()) {
                openComponentLinkAtThisPosition(x, y);
            }
            IGraphicComponentId cmpId = this.corrDoc.getComponentIdAtPos(x, y);
            if (cmpId != null) {
                objectSelected(cmpId, isCtrlKey, false);
            }
        }
    }

    /**
     * Builds the confirmation text from the element's product name and corrName (the callers pass
     * ""); yesCmd runs from the dialog callback, and only for YES.
     */
    private void askElementWillBeUnchecked(ProKeyObj elementKey, String corrName, Runnable yesCmd) {
        String productName = getProductName(elementKey);
        String question = this.mainModel.getResourceMgr().getText(CorrectionsResId.ElementWillBeUncheckedBecauseCorrAddMsg);
        question = CMResourceFormat.bind(question, productName, corrName);
        this.mainModel.simpleDialog
                .showConfirmDialog(this.mainModel.getResourceMgr().getText(DialogResId.Lago), question, (type) -> {
                    if (IPEDialog.ButtonId.YES.equals(type)) {
                        yesCmd.run();
                    }
                }, AbstractSimpleDialog.YES_NO);
    }

    private void openComponentLinkAtThisPosition(float x, float y) {
        if (corrDoc.getComponentIdAtPos(x, y) == null) {
            // handle links only if no component is drawn on this location
            int linkIndex = getComponentLinkIndexInPosition(x, y);
            if (linkIndex >= 0) {
                // The index is used directly on getLinkUrls, which must therefore be at least as
                // long as the X bounds array.
                String url = this.getCorrDocParams().getLinkUrls()[linkIndex];
                this.mainModel.simpleDialog.openLink(url);
            }
        }
    }

    /**
     * Scans the link indices up to the length of the X bounds array and returns the first whose
     * rectangle contains the point, so of two overlapping links the lower index wins.
     */
    private int getComponentLinkIndexInPosition(float x, float y) {
        return IntStream.range(0, this.getCorrDocParams().getLinkBoundsX().length)
                .filter(i ->  isPositionWithinLinkBounds(i, x, y))
                .findFirst()
                .orElse(-1); // -1 indicates no matching index is found
    }

    /**
     * Tests one link rectangle, inclusive on all edges, after checking that all four bound arrays
     * exist and reach the index. Example: x 10, y 20, width 30, height 5 cover 10..40 by 20..25,
     * so (40, 25) is a hit and (41, 25) is not.
     */
    private boolean isPositionWithinLinkBounds(int index, float x, float y) {
        CorrDocParamsTO corrDocParamsTo = this.getCorrDocParams();
        if (corrDocParamsTo.getLinkBoundsX() != null && corrDocParamsTo.getLinkBoundsY() != null &&
            corrDocParamsTo.getLinkBoundsWidth() != null && corrDocParamsTo.getLinkBoundsHeight() != null &&
            index < corrDocParamsTo.getLinkBoundsX().length && index < corrDocParamsTo.getLinkBoundsY().length &&
            index < corrDocParamsTo.getLinkBoundsWidth().length &&
            index < corrDocParamsTo.getLinkBoundsHeight().length) {

            int linkX1 = corrDocParamsTo.getLinkBoundsX()[index];
            int linkY1 = corrDocParamsTo.getLinkBoundsY()[index];
            int linkX2 = linkX1 + corrDocParamsTo.getLinkBoundsWidth()[index];
            int linkY2 = linkY1 + corrDocParamsTo.getLinkBoundsHeight()[index];

            return x >= linkX1 && x <= linkX2 && y >= linkY1 && y <= linkY2;
        }
        return false;
    }

    /**
     * A dokkeyi of 0 marks HTML proofing, the only mode in which component links are opened.
     */
    private boolean isHtmlProofing() {
        return this.getCorrDocParams().getDokkeyi() == 0;
    }

    /**
     * Edits only the mark that is already selected, and only when the double click lands inside
     * its box widened by the clearance; a double click anywhere else does nothing.
     */
    private void handelDoubleClick(float x, float y) {
        TempCorrId selectedTempCorrId = (TempCorrId)this.componentManagerFactory
                .getComponentManager(ComponentManagerFactory.ComponentType.CORR_MARK).getSelected();
        if (selectedTempCorrId == null) {
            return;
        }


        CorrectionStubTO stub = getCorrection(selectedTempCorrId);
        if (stub != null && isInsideCorrectionDoubleClickBounds(x, y, stub)) {
            editCorrection(selectedTempCorrId);
        }
    }

    /**
     * Normalizes the box so a negative width or height still works, then widens each side by 10
     * pixels. Example: position (100, 50), width -20, height 30 give x 80..100 and y 50..80, so
     * the accepted area is 70..110 by 40..90.
     */
    static boolean isInsideCorrectionDoubleClickBounds(float x, float y, CorrectionStubTO stub) {
        if (stub == null) {
            return false;
        }

        int correctionDoubleClickClearanceInPixels = 10;
        int x1 = stub.getPosX();
        int y1 = stub.getPosY();
        int x2 = x1 + stub.getWidth();
        int y2 = y1 + stub.getHeight();
        int left = Math.min(x1, x2) - correctionDoubleClickClearanceInPixels;
        int right = Math.max(x1, x2) + correctionDoubleClickClearanceInPixels;
        int top = Math.min(y1, y2) - correctionDoubleClickClearanceInPixels;
        int bottom = Math.max(y1, y2) + correctionDoubleClickClearanceInPixels;

        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * For these tools the plain mouseUp creates nothing: point tools create on press or click,
     * while highlight, strikeout and free draw are handled by the other mouseUp overloads.
     */
    private boolean mayIgnoreMouseUp(CorrTypeEnum corrTool) {
        return
        CorrTypeEnum.COMMON.equals(corrTool) ||
        CorrTypeEnum.TEXT.equals(corrTool) ||
        CorrTypeEnum.GRAPHIC.equals(corrTool) ||
        CorrTypeEnum.BUYER.equals(corrTool) ||
        CorrTypeEnum.HIGHLIGHT.equals(corrTool) ||
        CorrTypeEnum.STRIKEOUT.equals(corrTool) ||
        CorrTypeEnum.FREE_DRAW.equals(corrTool);
    }

    /**
     * For rectangle, ellipse and arrow, a drag shorter than 1 pixel in either direction is
     * dropped; width 0.4 with height 30 is ignored. Other tools are not ignored here.
     */
    private boolean mayIgnoreBySds0MouseUp(CorrTypeEnum corrTool, float width, float height) {
        boolean sizeNotValid = Math.abs(width) < 1 || Math.abs(height) < 1;
        return sizeNotValid && (CorrTypeEnum.RECT.equals(corrTool) || CorrTypeEnum.ELLIPSE.equals(corrTool) || CorrTypeEnum.ARROW.equals(corrTool));
    }

    /**
     * True when marks may be created: params present, not a certificate document, and a tool
     * active.
     */
    private boolean isCorrDocAndCorrToolActive(CorrDocParamsTO corrDocParams, CorrTypeEnum corrTool) {
        return corrDocParams != null &&
                corrDocParams.getSdskeyi() == 0 &&
                corrTool != null;
    }

    /**
     * Finishes a drag for rectangle, ellipse and arrow using the start point stored on press or
     * click. The document selection and the mark details run before the tool checks, so they
     * happen even when no mark is created.
     */
    @Override
    public void mouseUp(float x, float y, boolean isCtrlKey) {
        selectCorrectionDocument(isCtrlKey); // Handle both mouse interaction options

        showCorrMarkInfo(x, y);

        if (mayIgnoreMouseUp(this.activeCorrTool)) {
            return;
        }

        if (isCorrDocAndCorrToolActive(this.corrDocParams, this.activeCorrTool)) {
            // Signed size; dragging up or to the left gives negative values.
            float width = x - newCorrPosX;
            float height = y - newCorrPosY;

            if (mayIgnoreBySds0MouseUp(this.activeCorrTool, width, height)) {
                return;
            }

            selectElementKeyFromCoordinates(x, y);
            if (isElementMarkedAsChecked(this.selectedElementKey)) {
                askElementWillBeUnchecked(this.selectedElementKey, "", () -> {
                    this.markElement(false, this.selectedElementKey);
                    if (CorrTypeEnum.RECT.equals(this.activeCorrTool) ||
                        CorrTypeEnum.ELLIPSE.equals(this.activeCorrTool)) {
                        // Rectangles and ellipses are normalized: start (50, 40) and end (20, 60)
                        // give position (20, 40), width 30 and height 20.
                        createCorrection(Math.min(newCorrPosX, x), Math.min(newCorrPosY, y),
                                         Math.max(newCorrPosX, x) - Math.min(newCorrPosX, x),
                                         Math.max(newCorrPosY, y) - Math.min(newCorrPosY, y));
                    } else if (CorrTypeEnum.ARROW.equals(this.activeCorrTool)) {
                        // Arrows keep the start point and the signed size so the direction
                        // survives: the same drag gives width -30 and height 20.
                        createCorrection(newCorrPosX, newCorrPosY, width, height);
                    }
                });
            } else {
                // Same creation as in the confirmed branch above, without the question.
                if (CorrTypeEnum.RECT.equals(this.activeCorrTool) || CorrTypeEnum.ELLIPSE.equals(this.activeCorrTool)) {
                    createCorrection(Math.min(newCorrPosX, x), Math.min(newCorrPosY, y),
                                     Math.max(newCorrPosX, x) - Math.min(newCorrPosX, x),
                                     Math.max(newCorrPosY, y) - Math.min(newCorrPosY, y));
                } else if (CorrTypeEnum.ARROW.equals(this.activeCorrTool)) {
                    createCorrection(newCorrPosX, newCorrPosY, width, height);
                }
            }
        }
    }

    /**
     * Free-draw release: on a non-certificate document with the free-draw tool and at least one
     * point, a mark is created from the drawn points; the element under the end point decides
     * whether the uncheck question is asked.
     */
    @Override
    public void mouseUp(float x, float y, List<Point2D.Double> freeDrawPoints, boolean isCtrlKey) {
        selectCorrectionDocument(isCtrlKey); // Handle both mouse interaction options
        
        if (this.corrDocParams.getSdskeyi() == 0 && CorrTypeEnum.FREE_DRAW.equals(this.activeCorrTool) &&
            !freeDrawPoints.isEmpty()) {
            
            selectElementKeyFromCoordinates(x, y);
            if (isElementMarkedAsChecked(this.selectedElementKey)) {
                askElementWillBeUnchecked(this.selectedElementKey, "", () -> {
                    this.markElement(false, this.selectedElementKey);
                    createCorrection(freeDrawPoints);
                });
            } else {
                createCorrection(freeDrawPoints);
            }
        }
    }

    /**
     * Text-selection release for highlight and strikeout; isNoneBlank rejects null, empty and
     * whitespace-only input. Each word box becomes a TextSelection, boxes without text or positive
     * size are dropped, and with none left no mark is created.
     */
    @Override
    public void mouseUp(float x, float y, String jsonSelectionStr, boolean isCtrlKey) {
        selectCorrectionDocument(isCtrlKey); // Handle both mouse interaction options
        
        if (StringUtils.isNoneBlank(jsonSelectionStr) && this.corrDocParams.getSdskeyi() == 0 &&
            (CorrTypeEnum.HIGHLIGHT.equals(this.activeCorrTool) || CorrTypeEnum.STRIKEOUT.equals(this.activeCorrTool))) {
            // Remove square brackets and opening curly brackets, then reduce the separator between the
            // word boxes to a closing curly bracket. The string is then split with a simple algorithm.
            jsonSelectionStr = jsonSelectionStr.replaceAll("[\\[\\]\\{]", "").replace("\\},", "}");
            // Split on closing of every object
            String[] selection = jsonSelectionStr.split("\\}");
            
            List<TextSelection> textSelection = new ArrayList<TextSelection>();
            
            for (int i = 0; selection != null && i < selection.length; ++i) {
                extractTextSelectionFromJsonStr(selection[i], textSelection);
            }
            
            if (!textSelection.isEmpty()) {
                selectElementKeyFromCoordinates(x, y);
                if (isElementMarkedAsChecked(this.selectedElementKey)) {
                    askElementWillBeUnchecked(this.selectedElementKey, "", () -> {
                        this.markElement(false, this.selectedElementKey);
                        createCorrectionTextSelection(textSelection);
                    });
                } else {
                    this.createCorrectionTextSelection(textSelection);
                }
            }
        }
    }
    
    /**
     * Parses one word box from the flattened selection by splitting fields instead of using a JSON
     * parser; missing fields keep their defaults of empty text and 0.
     */
    private void extractTextSelectionFromJsonStr(String jsonSection, List<TextSelection> textSelection) {
        String text = "";
        float xPos = 0;
        float yPos = 0;
        float width = 0;
        float height = 0;
        
        // Trace: "text":"Foo","x":10,"y":20,"width":30,"height":5 splits on ," into "text":"Foo",
        // x":10, y":20, width":30, height":5, and removing quotes leaves text:Foo, x:10 and so on,
        // giving Foo at (10, 20) sized 30 by 5. A section starting with a comma yields an empty
        // first field that matches nothing; "text:" is tested first, so text containing "x:" stays
        // text, and an unparsable number throws NumberFormatException.
        String fields[] = jsonSection.split(",\"");
        for (int j = 0; fields != null && j < fields.length; ++j) {
            
            // Remove all double quotes as their splitting relation was lost
            fields[j] = fields[j].replace("\"", "");
            
            // Check for each field
            if (fields[j].indexOf("text:") != -1) {
                text = fields[j].replace("text:", "");
            } else if (fields[j].indexOf("x:") != -1) {
                xPos = Float.parseFloat(fields[j].replace("x:", ""));
            } else if (fields[j].indexOf("y:") != -1) {
                yPos = Float.parseFloat(fields[j].replace("y:", ""));
            } else if (fields[j].indexOf("width:") != -1) {
                width = Float.parseFloat(fields[j].replace("width:", ""));
            } else if (fields[j].indexOf("height:") != -1) {
                height = Float.parseFloat(fields[j].replace("height:", ""));
            }
        }
        
        // Add only supposed to be complete data to collection
        if (!StringUtils.isEmpty(text) && width > 0 && height > 0) {
            textSelection.add(new TextSelection(text, xPos, yPos, width, height));
        }
    }

    /**
     * Delegates a group action to the data model; a ComoException is logged and rethrown as a
     * runtime exception whose message names the three ids.
     */
    public void handleGroupAction(String groupId, String actionId, String additionalActionId) {
        try {
            this.corrDocDataModel.handleGroupAction(groupId, actionId, additionalActionId);
        } catch (ComoException e) {
            String msg = "Error by 'handleGroupAction'[groupId:" + groupId + ",actionId:" + actionId + ",additionalActionId:" + additionalActionId
                         + "]";
            DefaultPEModel.logAndThrowRTException(msg,e);
        }
    }
    
    /**
     * Opens the editor for the mark selected on the canvas; without a selection no dialog opens.
     */
    public void editSelectedCorrection() {
        IBaseComponentManager componentManager =
                componentManagerFactory.getComponentManager(ComponentManagerFactory.ComponentType.CORR_MARK);
        TempCorrId selectedTempCorrId = (TempCorrId)componentManager.getSelected();
        if (selectedTempCorrId != null) {
            editCorrection(selectedTempCorrId);
        }
    }

    /**
     * Refreshes the correction marks data.
     */
    public void loadCorrectionData() {
        // Triggers the same edit action on the data model as editCorrection for the selected mark,
        // without opening a dialog.
        IBaseComponentManager componentManager =
                componentManagerFactory.getComponentManager(ComponentManagerFactory.ComponentType.CORR_MARK);
        TempCorrId selectedTempCorrId = (TempCorrId)componentManager.getSelected();
        if (selectedTempCorrId != null) {
            this.handleGroupAction(this.wrapper.wrapGroupId("CorrectionGroup"), "editCorrectionAction", Integer.toString(selectedTempCorrId
                    .getId()));
        }
    }
    
    /**
     * Synchronized and guarded by the open-dialog flag, so only one editor exists at a time. The
     * canvas geometry is synced into the model first, so an unsaved drag is part of the edited
     * stub; the stub read afterwards is handed to the dialog as the state before editing, which
     * the OK path uses to restore geometry.
     */
    private synchronized void editCorrection(TempCorrId tempCorrId) {
        if (this.corrMarkEditDialogOpened.get()) {
            return;
        }

        synchronizeCorrectionMarkBeforeEdit(tempCorrId);

        this.handleGroupAction(this.wrapper.wrapGroupId("CorrectionGroup"), "editCorrectionAction", Integer.toString(tempCorrId
                .getId()));
        this.openCorrectionMarkEditDialog(CorrTypeEnum.getEnum((short)this.getCorrection(tempCorrId).getType()), false,
                this.getCorrection(tempCorrId));
    }

    /**
     * When the canvas copy of the mark differs from the model copy, the canvas copy wins and goes
     * through correctionUpdated, which marks the document dirty and notifies the listeners.
     */
    private void synchronizeCorrectionMarkBeforeEdit(TempCorrId tempCorrId) {
        if (tempCorrId == null || this.corrDoc == null) {
            return;
        }

        CorrectionStubTO canvasCorrection = this.corrDoc.getCorrection(tempCorrId);
        CorrectionStubTO modelCorrection = getCorrection(tempCorrId);
        if (canvasCorrection != null && !canvasCorrection.equals(modelCorrection)) {
            correctionUpdated(new CorrectionStubTO(canvasCorrection));
        }
    }

    /**
     * After an edit confirmed with OK, puts back the position, size, free-draw points and text
     * selection the mark had before the dialog, keeping everything else the dialog changed.
     * Nothing happens when the mark has gone or its geometry is unchanged; otherwise the model and
     * the canvas receive the same restored copy.
     */
    private void preserveCorrectionMarkGeometryAfterEdit(CorrectionStubTO correctionBeforeEdit) {
        if (correctionBeforeEdit == null) {
            return;
        }

        CorrectionStubTO editedCorrection = getCorrection(new TempCorrId(correctionBeforeEdit.getTempCorrId()));
        if (editedCorrection == null) {
            return;
        }

        CorrectionStubTO geometryPreservedCorrection = new CorrectionStubTO(editedCorrection);
        copyCorrectionMarkGeometry(correctionBeforeEdit, geometryPreservedCorrection);

        if (hasSameCorrectionMarkGeometry(correctionBeforeEdit, editedCorrection)) {
            return;
        }

        setCorrectionIntoModel(geometryPreservedCorrection);
        if (this.corrDoc != null) {
            this.corrDoc.updateCorrection(geometryPreservedCorrection);
        }
    }

    /**
     * Compares position, size, free-draw points and text selection; the lists go through
     * Objects.equals, so two nulls count as equal.
     */
    private boolean hasSameCorrectionMarkGeometry(CorrectionStubTO expected, CorrectionStubTO actual) {
        return  expected.getPosX() == actual.getPosX() &&
                expected.getPosY() == actual.getPosY() &&
                expected.getWidth() == actual.getWidth() &&
                expected.getHeight() == actual.getHeight() &&
                Objects.equals(expected.getFreeDrawPoints(), actual.getFreeDrawPoints()) &&
                Objects.equals(expected.getTextSelection(), actual.getTextSelection());
    }

    private void copyCorrectionMarkGeometry(CorrectionStubTO source, CorrectionStubTO target) {
        target.setPosX(source.getPosX());
        target.setPosY(source.getPosY());
        target.setWidth(source.getWidth());
        target.setHeight(source.getHeight());
        target.setFreeDrawPoints(source.getFreeDrawPoints());
        target.setTextSelection(source.getTextSelection());
    }
    
    /**
     * Only events whose source is this document's wrapped Corrections property are forwarded to
     * the listeners.
     */
    @Override
    public void propertyChanged(@NonNull PEPropertyChangeEvent event) {
        if (event.getSourceId().equals(this.wrapper.wrap(CorrectionPropertyId.Corrections))) {
            // Propagate correction updates. (from bridge for example)
            for (CorrDocumentListener listener : this.corrDocListeners) {
                listener.correctionsChanged();
            }
        }
    }
    
    /**
     * A listener already registered is not added again, so it is notified once per event.
     */
    public void addCorrDocumentListener(CorrDocumentListener listener) {
        if (!this.corrDocListeners.contains(listener)) {
            this.corrDocListeners.add(listener);
        }
    }
    
    public void removeCorrDocListener(CorrDocumentListener listener) {
        this.corrDocListeners.remove(listener);
    }
    
    /**
     * Sets the drawing tool and tells the canvas which gesture to expect: rectangle and ellipse
     * map to RECT, arrow to LINE, free draw, highlight and strikeout to their own kinds, anything
     * else to NONE. Needs the canvas to be attached.
     */
    public void setActiveCorrectionTool(CorrTypeEnum corrType) {
        this.activeCorrTool = corrType;
        boolean isCorrTypeNull = corrType == null;
        // A document comment is created at once at (0, 0) and the tool is reset; isCorrTypeNull
        // was computed before the reset, so the switch gives NONE and the canvas tool flag is set
        // to false.
        if (corrType == CorrTypeEnum.DOCUMENT_COMMENT) {
            createCorrection(0, 0, 0, 0);
            this.activeCorrTool = null;
        }
        ICorrDocument.CorrToolKindEnum toolType;
        if (isCorrTypeNull) {
            toolType = ICorrDocument.CorrToolKindEnum.NONE;
        } else {
            switch (corrType) {
                case RECT:
                case ELLIPSE:
                    toolType = ICorrDocument.CorrToolKindEnum.RECT;
                    break;
                case ARROW:
                    toolType = ICorrDocument.CorrToolKindEnum.LINE;
                    break;
                case FREE_DRAW:
                    toolType = ICorrDocument.CorrToolKindEnum.FREE_DRAW;
                    break;
                case HIGHLIGHT:
                    toolType = ICorrDocument.CorrToolKindEnum.HIGHLIGHT;
                    break;
                case STRIKEOUT:
                    toolType = ICorrDocument.CorrToolKindEnum.STRIKEOUT;
                    break;
                default:
                    toolType = ICorrDocument.CorrToolKindEnum.NONE;
                    break;
            }
        }
        this.corrDoc.setActiveCorrectionToolKind(toolType);
        // The flag passed is true only when no tool was given.
        this.corrDoc.setCorrectionToolEnabled(isCorrTypeNull);
    }
    
    public String getDocKey() {
        return docKey;
    }
    
    public DokKeyObj getDocDSKey() {
        return docDSKey;
    }
    
    /**
     * First working page from the kdc data loaded at construction, 0 when none was loaded.
     */
    public int getFirstWorkingPage() {
        return kdcData != null ? kdcData.getKdcabsi() : 0;
    }
    
    public CorrDocParamsTO getCorrDocParams() {
        return corrDocParams;
    }
    
    public ICorrDocument getCorrDocument() {
        return corrDoc;
    }
    
    public CorrectionPasteListener getCorrPasteLstr() {
        return corrPasteLstr;
    }

    /**
     * Null before setCorrDocument has built the factory or when the type has no manager.
     */
    public IGraphicComponentId getSelected(ComponentManagerFactory.ComponentType type) {
        if (this.componentManagerFactory == null) {
            // In some cases there is no component manager factory.
            return null;
        }
        IBaseComponentManager m = this.componentManagerFactory.getComponentManager(type);
        return m != null ? m.getSelected() : null;
    }

    /**
     * First product name the bridge returns for the key; "" when there is no bridge model or no
     * name.
     */
    public String getProductName(ProKeyObj proKey) {
        String productName = "";
        CorrDocBridgeModel bridgeModel = this.mainModel.projectCache.corrDocBridgeModelByDSKey.get(this.corrDocParams.getDataSetKey());
        if (bridgeModel != null) {
            List<String> names = bridgeModel.getProductNames(Arrays.asList(proKey));
            if (!names.isEmpty()) {
                productName = names.get(0);
            }
        }
        return productName;
    }

    /**
     * Returns {@link PlacementData} for the elements from a comp-doc.
     *
     * @return the placement data of the elements
     */
    public Map<ProKeyObj, PlacementData> getPlacedElements() throws ComoException {
        // Reads the element bounds from the database for this document alone, through the data
        // model registered under its kdckeyi and sdskeyi.
        KdcKeyObj currentDocumentKdcKey = new KdcKeyObj(this.corrDocParams.getKdckeyi(), this.corrDocParams.getSdskeyi());
        CorrDocDataModel corrDocDataModels = this.getDocumentModels().get(currentDocumentKdcKey);
        ICorrectionDataModelDbAcc corrDbAcc = corrDocDataModels.getDataProvider().getCorrectionDbAcc();
        Map<ProKeyObj, PlacementData> placedElements = corrDbAcc.getElementBoundRectangle(List.of(currentDocumentKdcKey));

        return placedElements;
    }
    
    /**
     * Reads from the mark manager, the canvas-side stubs, not from the stub property; needs
     * setCorrDocument to have run.
     */
    @Override
    public CorrectionStubTO getCorrection(TempCorrId tempCorrId) {
        IBaseComponentManager componentManager =
                componentManagerFactory.getComponentManager(ComponentManagerFactory.ComponentType.CORR_MARK);
        return componentManager.getById(tempCorrId);
    }
    
    /**
     * Builds the mark list print data in table order: each row key is a temp id whose KorData is
     * loaded and also mapped to a transfer object. The filter description is the text of the main
     * filter option equal to the current value, or "" when none matches. The column layout comes
     * from central configuration; when reading it fails, null goes to defaultInstance.
     */
    public CorrectionListPrintTO getPrintCorrectionList() {
        ITablePropertyData<StructuredDataTO> table = getCorrectionMarkTableProperty();
        List<StructuredDataTO> tableData = table.getRowData();
        
        int[] ids = new int[tableData.size()];
        Map<Integer, KorData> korDatas = new HashMap<Integer, KorData>();
        Map<Integer, KorDataTO> korDataTOMap = new HashMap<>();
        
        for (int i = 0; i < tableData.size(); ++i) {
            int tempCorrId = Integer.parseInt((tableData.get(i).getKey()));
            KorData data = this.mainModel.getCorrectionData(this.corrDocParams.getDataSetKey(), tempCorrId);
            ids[i] = tempCorrId;
            korDatas.put(tempCorrId, data);
            korDataTOMap.put(tempCorrId, CorrectionKorDataObjectMapper.mapKorDataToCorrSubTo(data));
        }

        String title = this.corrDocDataModel.getTitle();
        
        // Add filter description
        IPopupPropertyData<CorrFilterEnum> data = this.mainModel.filterCriterionMain;
        String filter = "";
        for (IPropertyOption<CorrFilterEnum> option : data.getPropertyOptions()) {
            if (option.getData().equals(data.getValue())) {
                filter = option.getText();
                break;
            }
        }
    
        String corrListColumnConfig = null;
        try {
            IAccessor accessor = this.mainModel.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
            corrListColumnConfig = accessor.getValue("LAGO", "WebProof", "CorrectionListPrintColumns");
        } catch (ComoException e) {
            Logger.APPLICATION.error("No custom correction list column definition found. Using default definition.",e);
        }
        
        CorrectionListPrintParamsTO printParams = CorrectionListPrintParamsTO.defaultInstance(corrListColumnConfig);
        printParams.setFilterDesc(filter);
        printParams.setTempCorrIds(ids);
        
        CorrectionListPrintTO to = new CorrectionListPrintTO();
        to.setParams(printParams);
        to.setKorData(korDatas);
        to.setKorDataTOMap(korDataTOMap);
        to.setTitle(title);
        
        return to;
    }
    
    /**
     * Marks are always set, possibly as an empty list; stickers are added when any sticker type is
     * visible and ratings when the rating manager is visible.
     */
    public CorrectionDocumentPrintTO getPrintCorrectionDocument() {
        CorrectionDocumentPrintTO to = new CorrectionDocumentPrintTO();
        
        // Correction Marks
        List<CorrectionStubTO> corrections = getCorrectionsForPrinting();
        to.setStubTos(corrections);
        
        // Stickers
        if (this.visibleStickerConfigs != null && this.visibleStickerConfigs.length > 0) {
            configureStickers(to);
        }
        
        // Ratings
        configureRatings(to);
        
        return to;
    }
    
    /**
     * Empty while marks are hidden; otherwise the stubs whose temp id is in the filtered id list,
     * in stub order. Example: stubs 1, 2, 3 with filtered ids [3, 1] give stubs 1 and 3.
     */
    private List<CorrectionStubTO> getCorrectionsForPrinting() {
        if (!showCorrections) {
            return Collections.emptyList();
        }
        
        List<CorrectionStubTO> corrections = new ArrayList<>(getCorrectionStubProperty().getValue());
        List<Integer> filtered = getFilteredCorrectionStubProperty().getValue();
        Set<Integer> filteredIds = new HashSet<>(filtered);
        
        corrections.removeIf(correction -> !filteredIds.contains(correction.getTempCorrId()));
        
        return corrections;
    }
    
    /**
     * Splits the visible sticker types into regular and financial ones and asks the canvas for the
     * stickers of each set.
     */
    private void configureStickers(CorrectionDocumentPrintTO to) {
        IStickerComponentManager mgr = this.componentManagerFactory.getStickerComponentManager();
        List<StickerTypeDescriptionTO> stickerConfigs = getStickerConfigurations(mgr);
        
        Set<String> configNames = getConfigNames(stickerConfigs);
        Set<String> finConfigNames = getFinancialConfigNames(stickerConfigs);
    
        to.setStickerConfigs(stickerConfigs);
        to.setStickers(corrDoc.getStickers(getStickerIds(mgr, configNames)));
        to.setFinancialStickers(corrDoc.getFinStickers(getStickerIds(mgr, finConfigNames)));
    }
    
    private List<StickerTypeDescriptionTO> getStickerConfigurations(IStickerComponentManager mgr) {
        return mgr.getStickerConfigurations(new HashSet<>(Arrays.asList(this.visibleStickerConfigs)));
    }
    
    /**
     * Names of the non-financial configurations only.
     */
    private Set<String> getConfigNames(List<StickerTypeDescriptionTO> stickerConfigs) {
        Set<String> configNames = new HashSet<>();
        for (StickerTypeDescriptionTO config : stickerConfigs) {
            if (!config.isFinancial()) {
                configNames.add(config.getTypeName());
            }
        }
        return configNames;
    }
    
    /**
     * Starts from every visible name and removes the non-financial ones, so a visible name without
     * a configuration counts as financial. Example: visible A, B, C with A non-financial and B
     * financial give financial {B, C} and regular {A}.
     */
    private Set<String> getFinancialConfigNames(List<StickerTypeDescriptionTO> stickerConfigs) {
        Set<String> finConfigNames = new HashSet<>(Arrays.asList(this.visibleStickerConfigs));
        for (StickerTypeDescriptionTO config : stickerConfigs) {
            if (!config.isFinancial()) {
                finConfigNames.remove(config.getTypeName());
            }
        }
        return finConfigNames;
    }
    
    /**
     * Every id returned for the names is cast to StickerId; an id of another type would throw
     * ClassCastException.
     */
    private Set<StickerId> getStickerIds(IStickerComponentManager mgr, Set<String> configNames) {
        Set<StickerId> stickerIds = new HashSet<>();
        for (IGraphicComponentId id : mgr.getStickerIds(configNames)) {
            stickerIds.add((StickerId) id);
        }
        return stickerIds;
    }
    
    /**
     * Ratings and their color are printed only when a rating manager exists and is visible.
     */
    private void configureRatings(CorrectionDocumentPrintTO to) {
        IRatingComponentManager ratingMgr = componentManagerFactory.getRatingComponentManager();
        if (ratingMgr != null && ratingMgr.isVisible()) {
            to.setElementRatingColor(ratingMgr.getColor());
            to.setElementRatings(ratingMgr.getRatings());
        }
    }

    /**
     * Selection happens only when a manager exists for the type; the main model then re-evaluates
     * its action states.
     */
    public void selectComponent(ComponentManagerFactory.ComponentType type, IGraphicComponentId id,
            boolean scrollToComponent) {
        IBaseComponentManager componentManager = this.componentManagerFactory.getComponentManager(type);
        if (componentManager != null) {
            componentManager.select(id, scrollToComponent);
            // Refresh the action states after the selection changed
            this.mainModel.checkActionState();
        }
    }

    /**
     * False when there is no mark manager.
     */
    public boolean hasUnsavedMarks() {
        IBaseComponentManager componentManager = this.componentManagerFactory
                .getComponentManager(ComponentManagerFactory.ComponentType.CORR_MARK);
        if (componentManager != null) {
            return componentManager.hasUnsavedMarks();
        }
        return false;
    }

    /**
     * Drops the unsaved marks of the given params in the mark manager; the dirty flag is cleared
     * only when that manager exists.
     */
    public void removeUnsaved(CorrDocParamsTO corrDocParamsTO) {
        IBaseComponentManager componentManager = this.componentManagerFactory
                .getComponentManager(ComponentManagerFactory.ComponentType.CORR_MARK);
        if (componentManager != null) {
            componentManager.removeUnsaved(corrDocParamsTO);
            this.dirty = false;
        }
    }

    /**
     * Reverts the unsaved marks of the given params; as with removeUnsaved, the dirty flag is
     * cleared only when the mark manager exists.
     */
    public void revertUnsaved(CorrDocParamsTO corrDocParamsTO) {
        IBaseComponentManager componentManager = this.componentManagerFactory
                .getComponentManager(ComponentManagerFactory.ComponentType.CORR_MARK);
        if (componentManager != null) {
            componentManager.revertUnsaved(corrDocParamsTO);
            this.dirty = false;
        }
    }

    /**
     * Asks the mark manager to remove its remaining marks and clears the dirty flag, both only
     * when the manager exists.
     */
    public void removeRemaining() {
        IBaseComponentManager componentManager = this.componentManagerFactory
                .getComponentManager(ComponentManagerFactory.ComponentType.CORR_MARK);
        if (componentManager != null) {
            componentManager.removeRemaining();
            this.dirty = false;
        }
    }

    public void removeSelected(ComponentManagerFactory.ComponentType type) {
        IBaseComponentManager m = this.componentManagerFactory.getComponentManager(type);
        if (m != null) {
            m.removeSelected();
        }
    }
    
    /**
     * Like the one-argument form, a no-op for a type without a manager; the given controllers are
     * passed on to the manager.
     */
    public void removeSelected(ComponentManagerFactory.ComponentType type, List<CorrDocumentController> corrDocs) {
        IBaseComponentManager m = this.componentManagerFactory.getComponentManager(type);
        if (m != null) {
            m.removeSelected(corrDocs);
        }
    }
    
    /**
     * Shows or hides one component type and records the state used for printing: CORR_MARK sets
     * showCorrections, STICKER stores the ids. Before setCorrDocument, or for a type without a
     * manager, nothing is shown or recorded.
     */
    public void setVisibility(ComponentManagerFactory.ComponentType type, boolean visible, String... ids) {
        if (this.componentManagerFactory != null) {
            IBaseComponentManager componentManager =
                    this.componentManagerFactory.getComponentManager(type);
            if (componentManager != null) {
                componentManager.setVisibility(visible, ids);
                
                switch (type) {
                    case CORR_MARK:
                        this.showCorrections = visible;
                        break;
                    case STICKER:
                        this.visibleStickerConfigs = ids;
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * 0 when the property is missing, while getWorkingPageTo falls back to 1.
     */
    public int getWorkingPageFrom() {
        IPropertyData<Integer> wpFrom = this.corrDocDataModel.getPropertyData(this.wrapper.wrap(CorrectionPropertyId
                .WorkingPageFrom));
        return wpFrom != null ? wpFrom.getValue() : 0;
    }

    public int getWorkingPageTo() {
        IPropertyData<Integer> wpTo = this.corrDocDataModel.getPropertyData(this.wrapper.wrap(CorrectionPropertyId
                .WorkingPageTo));
        return wpTo != null ? wpTo.getValue() : 1;
    }
    
    /**
     * Loaded on first use from the variant key property and then kept; a later change of the
     * variant key is not reflected.
     */
    public String getProjectVariantName() {
        if (this.prjVariantName == null) {
            KavKeyObj key = new KavKeyObj(this.getProjectVariantKeyProperty().getValue());
            KavData data = getDataProvider().load(key);
            this.prjVariantName = data.getKavbezc();
        }
        return this.prjVariantName;
    }
    
    /**
     * Stored even without a canvas, so setCorrDocument can apply it when the canvas arrives.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (this.corrDoc != null) {
            this.corrDoc.setSelected(selected);
        }
    }
    
    public boolean isSelected() {
        return this.selected;
    }
    
    public void setZoomFactor(double zoom) {
        final float EPSILON = 0.00999f;
        // The value is stored in every case but pushed to the canvas only when positive and more
        // than the epsilon away from the old one: 1.0 to 1.005 is stored without an update, 1.0 to
        // 1.05 updates the canvas.
        boolean change = Math.abs(this.zoomFactor - zoom) > EPSILON;
        this.zoomFactor = (float)zoom;
        if (this.corrDoc != null && this.zoomFactor > 0.0 && change) {
            this.corrDoc.setZoomFactorWithUpdate(this.zoomFactor);
        }
    }
    
    public CorrTypeEnum getActiveCorrectionTool() {
        return this.activeCorrTool;
    }
    
    /**
     * Adds a new stub with temp id 0 at the point, sized only for rectangle, ellipse and arrow,
     * appends it to a copy of the stub list, writes the list back and opens the editor for it as
     * new. Coordinates are truncated, so 12.8 becomes 12, and activeCorrTool must be set.
     */
    private synchronized void createCorrection(float x, float y, float width, float height) {
        if (this.corrMarkEditDialogOpened.get()) {
            // No new correction mark while the edit dialog is open
            return;
        }
        CorrectionStubTO newTO = new CorrectionStubTO();
        newTO.setPosX((int)x);
        newTO.setPosY((int)y);
        newTO.setType(this.activeCorrTool.value);
        newTO.setTempCorrId(0);
        if (this.activeCorrTool == CorrTypeEnum.RECT ||
            this.activeCorrTool == CorrTypeEnum.ELLIPSE ||
            this.activeCorrTool == CorrTypeEnum.ARROW) {
            newTO.setWidth((int)width);
            newTO.setHeight((int)height);
        }
        IPropertyData<List<CorrectionStubTO>> corrections = getCorrectionStubProperty();
        List<CorrectionStubTO> tos = new ArrayList<>(corrections.getValue());
        tos.add(newTO);
        corrections.setValue(tos);
        openCorrectionMarkEditDialog(this.activeCorrTool, true, newTO);
    }
    
    /**
     * Text-selection variant; the bounds are computed before the word boxes are shifted, because
     * the shift uses them as origin.
     */
    private synchronized void createCorrectionTextSelection(List<TextSelection> textSelection) {
        if (this.corrMarkEditDialogOpened.get()) {
            // No new correction mark while the edit dialog is open
            return;
        }
        StringBuilder text = buildTextFromSelection(textSelection);
        double[] bounds = calculateSelectionBounds(textSelection);
        adjustSelectionCoordinates(textSelection, bounds[0], bounds[1]);
        CorrectionStubTO newTO = createCorrectionStub(text.toString(), bounds);
        IPropertyData<List<CorrectionStubTO>> corrections = getCorrectionStubProperty();
        List<CorrectionStubTO> tos = new ArrayList<>(corrections.getValue());
        tos.add(newTO);
        corrections.setValue(tos);
        openCorrectionMarkEditDialog(this.activeCorrTool, true, newTO);
    }

    /**
     * Joins the word texts with "\r": "Foo" and "Bar" give "Foo\rBar", which the editor's initial
     * info text shows as 'Foo Bar'.
     */
    private StringBuilder buildTextFromSelection(List<TextSelection> textSelection) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < textSelection.size(); ++i) {
            text.append(textSelection.get(i).getText());
            if (i < textSelection.size() - 1) {
                text.append("\r");
            }
        }
        return text;
    }

    /**
     * Returns x, y, width and height of the box around all words. Example: boxes (10, 20, 30, 5)
     * and (50, 22, 10, 5) give minimum (10, 20) and maximum (60, 27), so [10, 20, 50, 7].
     */
    private double[] calculateSelectionBounds(List<TextSelection> textSelection) {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = 0;
        double maxY = 0;
        for (TextSelection selection : textSelection) {
            minX = Math.min(minX, selection.getX());
            minY = Math.min(minY, selection.getY());
            maxX = Math.max(maxX, selection.getX() + selection.getWidth());
            maxY = Math.max(maxY, selection.getY() + selection.getHeight());
        }
        return new double[]{minX, minY, maxX - minX, maxY - minY};
    }

    /**
     * Shifts every box in place by the given origin; with the example above the boxes become (0,
     * 0) and (40, 2).
     */
    private void adjustSelectionCoordinates(List<TextSelection> textSelection, double valX, double valY) {
        for (TextSelection selection : textSelection) {
            selection.setX(selection.getX() - valX);
            selection.setY(selection.getY() - valY);
        }
    }

    /**
     * Reads the bounds array in x, y, width, height order and truncates each value to int.
     */
    private CorrectionStubTO createCorrectionStub(String text, double[] bounds) {
        CorrectionStubTO newTO = new CorrectionStubTO();
        newTO.setText(text);
        newTO.setPosX((int) bounds[0]);
        newTO.setPosY((int) bounds[1]);
        newTO.setType(this.activeCorrTool.value);
        newTO.setTempCorrId(0);
        newTO.setWidth((int) bounds[2]);
        newTO.setHeight((int) bounds[3]);
        return newTO;
    }
    
    /**
     * Free-draw variant: the bounding box of the points gives position and size, and the points
     * are then shifted in place, so the caller's list changes. Example: (5, 8) and (15, 2) give
     * position (5, 2), width 10, height 6, and points (0, 6) and (10, 0).
     */
    private synchronized void createCorrection(List<Point2D.Double> freeDrawPoints) {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = 0;
        double maxY = 0;
        double width = 0;
        double height = 0;
    
        if (this.corrMarkEditDialogOpened.get()) {
            // No new correction mark while the edit dialog is open
            return;
        }
        for (Point2D.Double point : freeDrawPoints) {
            if (point.x < minX) {
                minX = point.x;
            }
            if (point.y < minY) {
                minY = point.y;
            }
            if (point.x > maxX) {
                maxX = point.x;
            }
            if (point.y > maxY) {
                maxY = point.y;
            }
        }
        
        width = maxX - minX;
        height = maxY - minY;
        
        for (Point2D.Double point : freeDrawPoints) {
            point.x -= minX;
            point.y -= minY;
        }
    
        CorrectionStubTO newTO = new CorrectionStubTO();
        newTO.setPosX((int)minX);
        newTO.setPosY((int)minY);
        newTO.setType(this.activeCorrTool.value);
        newTO.setTempCorrId(0);
        newTO.setWidth((int)width);
        newTO.setHeight((int)height);
        newTO.setFreeDrawPoints(freeDrawPoints);
    
        IPropertyData<List<CorrectionStubTO>> corrections = getCorrectionStubProperty();
        List<CorrectionStubTO> tos = new ArrayList<>(corrections.getValue());
        tos.add(newTO);
        corrections.setValue(tos);
        openCorrectionMarkEditDialog(this.activeCorrTool, true, newTO);
    }
    
    /**
     * Opens at most one editor: the flag is set here and cleared in the dialog's close callback.
     * For a new mark with text, the quoted text is shown as initial info.
     */
    protected void openCorrectionMarkEditDialog(CorrTypeEnum corrMarkType, boolean isNew,
                                                CorrectionStubTO corrStub) {
        if (!this.corrMarkEditDialogOpened.get()) {
            this.corrMarkEditDialogOpened.set(true);
            EditCorrectionMarkDialog editCorrMarkDialog = createEditCorrectionMarkDialog(corrMarkType, isNew, corrStub);
            String optionalInitialInfoText = getOptionalInitialInfoText(isNew, corrStub);
            editCorrMarkDialog.show(isNew, optionalInitialInfoText);
        }
    }

    /**
     * The close callback captures isNew and the stub, so the close handler knows which mark and
     * which case it is finishing.
     */
    private EditCorrectionMarkDialog createEditCorrectionMarkDialog(CorrTypeEnum corrMarkType, boolean isNew, CorrectionStubTO corrStub) {
        return new EditCorrectionMarkDialog(this.corrDocDataModel.getCorrDocModel(), this.wrapper, corrMarkType,
                getDataProvider(), this, buttonId -> handleEditCorrMarkDialogClose(buttonId, isNew, corrStub));
    }

    /**
     * The quoted text with line breaks turned into spaces, only for new marks with non-blank text;
     * otherwise null.
     */
    private String getOptionalInitialInfoText(boolean isNew, CorrectionStubTO corrStub) {
        if (isNew && StringUtils.isNotBlank(corrStub.getText())) {
            return "'" + corrStub.getText().replaceAll("\r", " ") + "'";
        }
        return null;
    }

    /**
     * The flag is cleared first, whatever the button. OK marks the document dirty, restores the
     * old geometry for edits, notifies listeners, repaints and refreshes the details; CANCEL
     * removes a new mark again, and cancelling an edit or any other button does nothing more.
     */
    private void handleEditCorrMarkDialogClose(IPEDialog.ButtonId buttonId, boolean isNew, CorrectionStubTO corrStub) {
        this.corrMarkEditDialogOpened.set(false);
        if (IPEDialog.ButtonId.OK.equals(buttonId)) {
            this.dirty = true;
            if (!isNew) {
                preserveCorrectionMarkGeometryAfterEdit(corrStub);
            }
            notifyListeners(isNew, corrStub);
            repaintCorrections();
            refreshCorrectionDetails(corrStub.getTempCorrId());
        } else if (IPEDialog.ButtonId.CANCEL.equals(buttonId) && isNew) {
            discardNewCorrectionMark(corrStub);
        }
    }

    /**
     * Removes the stub with the mark's temp id; only when one was removed are the property, the
     * canvas mark and the canvas info updated.
     */
    private void discardNewCorrectionMark(CorrectionStubTO corrStub) {
        ITypedPropertyData<List<CorrectionStubTO>> corrections = getCorrectionStubProperty();
        ArrayList<CorrectionStubTO> remainingCorrections = new ArrayList<>(corrections.getValue());
        TempCorrId correctionId = new TempCorrId(corrStub.getTempCorrId());
        if (remainingCorrections.removeIf(correction -> correction.getTempCorrId() == correctionId.getId())) {
            corrections.setValue(remainingCorrections);
            this.corrDoc.deleteCorrection(correctionId);
            removeOnCanvasCorrectionMarkInfo();
        }
    }

    /**
     * New marks go out as correctionCreated with the stub, edits as a plain correctionsChanged.
     */
    private void notifyListeners(boolean isNew, CorrectionStubTO corrStub) {
        for (CorrDocumentListener listener : this.corrDocListeners) {
            if (isNew) {
                listener.correctionCreated(corrStub);
            } else {
                listener.correctionsChanged();
            }
        }
    }
    
    public AbstractSimpleDialog getSimpleDialog() {
        return this.mainModel.simpleDialog;
    }

    /**
     * Dirty when the flag is set, the mark manager holds unsaved marks, or the bridge model has
     * unsaved comments or rating changes; works before setCorrDocument and without a bridge model.
     */
    public boolean isDirty() {
        IBaseComponentManager componentManager = componentManagerFactory != null
                ? componentManagerFactory
                .getComponentManager(ComponentManagerFactory.ComponentType.CORR_MARK)
                : null;
        boolean hasUnsavedMarks = componentManager != null && componentManager.hasUnsavedMarks();
        CorrDocBridgeModel bridgeModel = getCorrDocBridgeModel();
        boolean isCommentsDirty = bridgeModel != null && bridgeModel.isCommentsDirty();

        boolean isElementRatingChangesDirty = bridgeModel != null && bridgeModel.isElementRatingDirty();


        return this.dirty || hasUnsavedMarks || isCommentsDirty || isElementRatingChangesDirty;
    }
    
    public void markDirty() {
        this.dirty = true;
    }
    
    /**
     * The user configuration belongs to the main model, so a replaced main model also changes the
     * configuration read here.
     */
    public WebProofUserConfig getProofUserConfig() {
        return this.mainModel.getProofUserConfig();
    }
    
    /*-----------------------------------------------------------------------------------------------------------*/
    /*
    + Methods for corr doc data model
     */
    /*-----------------------------------------------------------------------------------------------------------*/
    
    public List<IPropertyOption<StaKeyObj>> getFilterCriterionStatusOps() {
        return this.corrDocDataModel.getFilterCriterionStatusOps();
    }
    
    public List<IPropertyOption<AgrKeyObj>> getFilterCriterionWorkgroupOps() {
        return this.corrDocDataModel.getFilterCriterionWorkgroupOps();
    }
    
    public void setCorrectionsFilters(
            CorrFilterEnum filterMainCriterionValue,
            StaKeyObj filterStatusCriterionValue,
            AgrKeyObj filterWorkgroupCriterionValue
    ) {
        this.corrDocDataModel.setCorrectionsFilters(filterMainCriterionValue, filterStatusCriterionValue, filterWorkgroupCriterionValue);
    }

    public PDFFileCache getPDFFileCache() {
        return this.mainModel.projectCache.pdfFileCache;
    }
    
    public LocalFileCache getLocalFileCache() {
        return this.mainModel.projectCache.localFileCache;
    }
    
    public ITypedPropertyData<List<StickerTypeDescriptionTO>> getStickerTypeConfigProperty() {
        return this.corrDocDataModel.getStickerTypeConfigProperty();
    }
    
    public IPropertyData<List<StickerDataTO>> getStickerTypeProperty(String typeName) {
        return this.corrDocDataModel.getStickerTypeProperty(typeName);
    }
    
    public IPropertyData<List<FinStickerTO>> getFinStickerTypeProperty(String typeName) {
        return this.corrDocDataModel.getFinStickerTypeProperty(typeName);
    }
    
    public ITypedPropertyData<List<StickerTypeDescriptionTO>> getFinStickerTypeConfigProperty() {
        return this.corrDocDataModel.getFinStickerTypeConfigProperty();
    }
    
    public ITypedPropertyData<List<CorrectionStubTO>> getCorrectionStubProperty() {
        return this.corrDocDataModel.getCorrectionStubProperty();
    }
    
    public List<CorrectionStubTO> getOriginalCorrectionStubs() {
        return this.corrDocDataModel.getOriginalCorrectionStubs();
    }
    
    public ITypedPropertyData<List<Integer>> getFilteredCorrectionStubProperty() {
        return this.corrDocDataModel.getFilteredCorrectionStubProperty();
    }
    
    public ITypedPropertyData<Integer> getProjectVariantKeyProperty() {
        return this.corrDocDataModel.getProjectVariantKeyProperty();
    }
    
    /**
     * Looked up on every call from the project cache by this document's data set key; null when
     * none is registered.
     */
    public CorrDocBridgeModel getCorrDocBridgeModel() {
    return this.mainModel.projectCache.corrDocBridgeModelByDSKey.get(this.corrDocParams.getDataSetKey());
    }
    
    public CorrDocDataModel getCorrDocDataModel() {
        return this.corrDocDataModel;
    }
    
    /**
     * This and the property getters below return null when there is no bridge model, and wrap
     * their ids with this document's wrapper.
     */
    public ITypedPropertyData<Double> getElementRatingProperty() {
        CorrDocBridgeModel bridgeModel = getCorrDocBridgeModel();
        if (bridgeModel != null) {
            return (ITypedPropertyData<Double>)bridgeModel.getPropertyData(this.wrapper.wrap(CorrDocBridgePropertyId.EditedElementRating));
        }
        return null;
    }
    
    public IPropertyData<List<ElementCheckedOverlayTO>> getELementCheckedOverlaysProperty() {
        CorrDocBridgeModel bridgeModel = getCorrDocBridgeModel();
        if (bridgeModel != null) {
            return bridgeModel.getPropertyData(this.wrapper.wrap(CorrDocBridgePropertyId.ELementCheckedOverlay));
        }
        return null;
    }
    
    public IPropertyData<List<ElementBoundingBoxTO>> getElementBoundingBoxesProperty() {
        CorrDocBridgeModel bridgeModel = getCorrDocBridgeModel();
        if (bridgeModel != null) {
            return bridgeModel.getPropertyData(this.wrapper.wrap(CorrDocBridgePropertyId.ElementBoundingBox));
        }
        return null;
    }
    
    public IPropertyData<List<ComponentAreaTO>> getComponentAreasProperty() {
        CorrDocBridgeModel bridgeModel = getCorrDocBridgeModel();
        if (bridgeModel != null) {
            return bridgeModel.getPropertyData(this.wrapper.wrap(CorrDocBridgePropertyId.ComponentAreas));
        }
        return null;
    }
    
    public IPropertyData<List<ElementRatingTO>> getElementRatingsProperty() {
        CorrDocBridgeModel bridgeModel = getCorrDocBridgeModel();
        if (bridgeModel != null) {
            return bridgeModel.getPropertyData(this.wrapper.wrap(CorrDocBridgePropertyId.ElementRatings));
        }
        return null;
    }

    public ITablePropertyData<StructuredDataTO> getCorrectionMarkTableProperty() {
        CorrDocBridgeModel bridgeModel = getCorrDocBridgeModel();
        if (bridgeModel != null) {
            return (ITablePropertyData<StructuredDataTO>)bridgeModel.getPropertyData(this.wrapper.wrap(CorrDocBridgePropertyId.CorrectionMarkTable));
        }
        return null;
    }
    
    public ITablePropertyData<StructuredDataTO> getElementTableProperty() {
        CorrDocBridgeModel bridgeModel = getCorrDocBridgeModel();
        if (bridgeModel != null) {
            return (ITablePropertyData<StructuredDataTO>)bridgeModel.getPropertyData(this.wrapper.wrap(CorrDocBridgePropertyId.ElementMainTable));
        }
        return null;
    }
    
    public ITablePropertyData<StructuredDataTO> getComponentMainTableProperty() {
        CorrDocBridgeModel bridgeModel = getCorrDocBridgeModel();
        if (bridgeModel != null) {
            return (ITablePropertyData<StructuredDataTO>)bridgeModel.getPropertyData(this.wrapper.wrap(CorrDocBridgePropertyId.ComponentMainTable));
        }
        return null;
    }
    
    public ITablePropertyData<StructuredDataTO> getComponentSubTableProperty() {
        CorrDocBridgeModel bridgeModel = getCorrDocBridgeModel();
        if (bridgeModel != null) {
            return (ITablePropertyData<StructuredDataTO>)bridgeModel.getPropertyData(this.wrapper.wrap(CorrDocBridgePropertyId.ComponentSubTable));
        }
        return null;
    }
    
    public ITablePropertyData<StructuredDataTO> getElementRatingTableProperty() {
        CorrDocBridgeModel bridgeModel = getCorrDocBridgeModel();
        if (bridgeModel != null) {
            return (ITablePropertyData<StructuredDataTO>)bridgeModel.getPropertyData(this.wrapper.wrap(CorrDocBridgePropertyId.ElementRatingTable));
        }
        return null;
    }

    /**
     * The wrapper is set first so the main model reverts with this document's property ids;
     * afterwards the document counts as clean.
     */
    public void revertChanges() {
        this.mainModel.setWrapper(this.wrapper, this.docKey);
        this.mainModel.setEditedCorrsForRevert(this.docKey);
        this.mainModel.revertDocumentChanges(getCorrectionStubProperty(), this.docKey);
        this.dirty = false;
    }

    /**
     * Removes the document from the main model by docKey and clears the dirty flag.
     */
    public void removeDocument() {
        this.mainModel.removeOpenedDocument(this.docKey);
        this.dirty = false;
    }

    /**
     * Shows a link as a rectangle mark with the reserved temp id -1, drawn only on the canvas and
     * not added to the stub property; deleting id -1 first keeps at most one link highlight, and
     * linkIndex indexes the four bound arrays.
     */
    public void selectLink(Integer linkIndex) {
        // this item id should be the index given to the link in the spread dimension
        TempCorrId urlLinkFixed = new TempCorrId(-1);

        this.corrDoc.deleteCorrection(urlLinkFixed);

        // add a link correction stub
        CorrectionStubTO linkCorrectionStub = new CorrectionStubTO();
        linkCorrectionStub.setTempCorrId(urlLinkFixed.getId());
        linkCorrectionStub.setPosX(this.corrDocParams.getLinkBoundsX()[linkIndex]);
        linkCorrectionStub.setPosY(this.corrDocParams.getLinkBoundsY()[linkIndex]);
        linkCorrectionStub.setWidth(this.corrDocParams.getLinkBoundsWidth()[linkIndex]);
        linkCorrectionStub.setHeight(this.corrDocParams.getLinkBoundsHeight()[linkIndex]);
        linkCorrectionStub.setType(CorrectionTypeEnum.RECT.value);

        this.corrDoc.addCorrections(Arrays.asList(linkCorrectionStub));
    }

    /**
     * Uses the absolute URL array, unlike the canvas click path, which opens entries of
     * getLinkUrls.
     */
    public String getSelectedLinkUrl(Integer itemId) {
        return this.corrDocParams.getAbsoluteLinkUrls()[itemId];
    }

    /**
     * Removes the link highlight that selectLink draws under temp id -1.
     */
    public void removeAnyLink() {
        TempCorrId urlLinkFixed = new TempCorrId(-1);
        this.corrDoc.deleteCorrection(urlLinkFixed);
    }
    
    public void setSelectedElementKey(ProKeyObj proKeyObj) {
        selectedElementKey = proKeyObj;
    }
    
    /**
     * The checked state is held by the main model per element and data set key.
     */
    public boolean isElementMarkedAsChecked(ProKeyObj selectedElementKey) {
        return this.mainModel.isElementMarkedAsChecked(selectedElementKey, this.corrDocParams.getDataSetKey());
    }
    
    /**
     * The main model's record is updated first, then the bridge model through tickElement, which
     * also marks this document dirty.
     */
    private void markElement(boolean checked, ProKeyObj selectedElementKey) {
        this.mainModel.markElement(checked, selectedElementKey, this.corrDocParams.getDataSetKey());
        this.tickElement(checked, selectedElementKey);
    }
    
    /**
     * An element has open corrections when the main model finds one in any variant or this
     * document holds an unprocessed stub for its pro key; the result updates the element's checked
     * overlay.
     */
    public void updateOpenCorrectionsOfElement(ProKeyObj selectedElementKey) {
        boolean hasOpenCorrections = !(this.mainModel.hasElementOpenCorrectionInAnyVariant(Set.of(selectedElementKey.getProkeyi())).isEmpty());
        IElmentCheckedOverlayComponentManager componentManager = (IElmentCheckedOverlayComponentManager)componentManagerFactory
                .getComponentManager(ComponentManagerFactory.ComponentType.ELEMENT_CHECKED_OVERLAY);
        ElementCheckedOverlayId visualComponentId = new ElementCheckedOverlayId(selectedElementKey.getProkeyi(), selectedElementKey.getProkavkeyi());
        hasOpenCorrections |= !(this.hasOpenCorrections(Set.of(selectedElementKey.getProkeyi())).isEmpty());
        componentManager.updateOpenCorrectionsOfElement(visualComponentId, hasOpenCorrections);
    }
    
    /**
     * Returns the pro keys from the input that have at least one unprocessed stub here. Example:
     * keys {4, 9} with stubs for 4 (processed), 4 (open) and 9 (processed) give {4}. A missing
     * property or value gives an empty set.
     */
    public Set<Integer> hasOpenCorrections(Collection<Integer> proKeys) {
        Set<Integer> result = new HashSet<>();
        ITypedPropertyData<List<CorrectionStubTO>> corrections = getCorrectionStubProperty();
        if (corrections != null && corrections.getValue() != null) {
            List<CorrectionStubTO> correctionStubTOs = new ArrayList<>(corrections.getValue());
            for (CorrectionStubTO to : correctionStubTOs) {
                if (proKeys.contains(to.getElementKey())) {
                    if (!to.isProcessed()) {
                        result.add(to.getElementKey());
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * The document is marked dirty only when a bridge model takes the change; without one the
     * change is logged and dropped.
     */
    public void tickElement(boolean checked, ProKeyObj elementKey) {
        CorrDocBridgeModel bridgeModel = getCorrDocBridgeModel();
        if (bridgeModel != null) {
            this.markDirty();
            bridgeModel.markElement(elementKey, checked);
        } else {
            Logger.APPLICATION.error("No kdckeyi associated to bridge found " + this.corrDocParams.getDataSetKey());
        }
    }
    
    /**
     * Convenience form that builds the ProKeyObj from the two keys.
     */
    public void tickElement(boolean checked, int prokeyi, int prokavkeyi) {
        final ProKeyObj proKeyObj = new ProKeyObj(prokeyi, prokavkeyi);
        this.tickElement(checked, proKeyObj);
    }
    
    public void addCorrectionDetail(CorrectionStubTO correction) {
        this.corrDoc.addCorrectionInfo(correction);
    }
    
    /**
     * Adds info only for the stubs that pass the current filter.
     */
    public void addAllCorrectionDetails() {
        List<CorrectionStubTO> tos = this.corrDocDataModel.getFilteredCorrectionStubs();
        this.corrDoc.addCorrecionInfos(tos);
    }
    
    public void removeOnCanvasCorrectionMarkInfo() {
        this.corrDoc.removeOnCanvasCorrectionMarkInfo();
    }
    
    /**
     * Picks the first placed element, in the map's iteration order, with any bound rectangle
     * containing the point; when nothing is hit, the previous selectedElementKey stays.
     */
    private void selectElementKeyFromCoordinates(float x, float y) {
        CorrDocBridgeModel corrDocBridgeModel = getCorrDocBridgeModel();

        if (corrDocBridgeModel != null) {
            List<ProKeyObj> elemKeys = new ArrayList<>();

            Map<ProKeyObj, PlacementData> placedElements = corrDocBridgeModel.getPlacedElements();
            for (Map.Entry<ProKeyObj, PlacementData> entry : placedElements.entrySet()) {
                for(int i = 0; i < entry.getValue().getBoundsCount(); i++) {
                    if (entry.getValue().getBoundRect(i).isHit(x, y) && !elemKeys.contains(entry.getKey())) {
                        elemKeys.add(entry.getKey());
                    }
                }
            }

            if (!elemKeys.isEmpty()) {
                selectedElementKey = elemKeys.get(0);
            }
        }
    }
    
    public void setShowCorrInfoOnDoc(boolean showCorrectionsInDocument) {
        this.showCorrectionsInDocument = showCorrectionsInDocument;
    }
    
    /**
     * With in-document info off, releasing over a mark adds its details from the canvas copy;
     * other components are ignored.
     */
    private void showCorrMarkInfo(float x, float y) {
        IGraphicComponentId component = this.corrDoc.getComponentIdAtPos(x, y);
        if (component != null) {
            if (!this.showCorrectionsInDocument && component instanceof TempCorrId) {
                TempCorrId tempCorrId = (TempCorrId)component;
                CorrectionStubTO stub = this.corrDoc.getCorrection(tempCorrId);
                addCorrectionDetail(stub);
            }
        }
    }
    
    public CorrDocumentsDataProvider getDataProvider() {
        return this.mainModel.corrDocDataProvider;
    }
    
    public KorData getCorrectionData(int tempCorrId) {
        return this.mainModel.getCorrectionData(this.corrDocParams.getDataSetKey(), tempCorrId);
    }
    
    public void setCorrectionData(int tempCorrId, KorData korData) {
        this.mainModel.setCorrectionData(this.corrDocParams.getDataSetKey(), tempCorrId, korData);
    }
    
    public Map<DataSetKey, CorrDocDataModel> getDocumentModels() {
        return this.mainModel.projectCache.documentModels;
    }
    
    public ProofViewConfigTO getProofViewConfig() {
        return this.mainModel.toolbarActionsHolder.getProofViewConfig();
    }
    
    public void corrMarkDeleted(DataSetKey kdcKey, ProKeyObj proKey) {
        this.dirty = true;
        this.mainModel.corrMarkDeleted(kdcKey, proKey);
    }
    
    /**
     * Reads "R G B" from central configuration and packs it into one int: "10 20 30" gives (10 <<
     * 16) | (20 << 8) | 30 = 660510. Any number of parts other than three, for example from a
     * double space, gives the red default; a configuration read error goes to
     * logAndThrowRTException.
     */
    public int getElementRatingColor() {
        try {
            IAccessor accessor = this.mainModel.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
            String[] colorValues = accessor.getValue("LAGO", "Squinch", "ElementRatingColor").trim().split(" ");

            int color;
            if (colorValues.length != 3) {
                color = 16711680; // Red
            } else {
                color = (Integer.parseInt(colorValues[0]) << 16) | (Integer.parseInt(colorValues[1]) << 8) | Integer.parseInt(colorValues[2]);
            }

            return color;
            
        } catch(ComoException e) {
            DefaultPEModel.logAndThrowRTException("Cannot read element rating color from central configuration!", e);
        }
        return -1;
    }

    /**
     * NO_ELEMENT_SELECTED (-1) while no element is selected; getSelectedElementKavKeyi uses the
     * same fallback.
     */
    public int getSelectedElementKeyi() {
        return selectedElementKey != null ? selectedElementKey.getProkeyi() : NO_ELEMENT_SELECTED;
    }

    public int getSelectedElementKavKeyi() {
        return selectedElementKey != null ? selectedElementKey.getProkavkeyi() : NO_ELEMENT_SELECTED;
    }
    
    public boolean isModelInDirtyState() {
        return this.mainModel.isDirty();
    }

    /**
     * Reads the data model's KorData for the mark selected on the canvas.
     */
    public KorData getSelectedCorrection() {
        TempCorrId selectedCorrectionId = (TempCorrId)this.getSelected(ComponentManagerFactory.ComponentType.CORR_MARK);
        return this.corrDocDataModel.getCorrectionData(selectedCorrectionId.getId());
    }

    public boolean hasSelectedElement() {
        return this.selectedElementKey != null;
    }

    public ProKeyObj getSelectedElementKey() {
        return this.selectedElementKey;
    }
    
    /**
     * Element proofing is kdckeyi 0, the same test that picks the wrapper's key type and the
     * canvas setup.
     */
    public boolean isElementProofing() {
        return this.corrDocParams.getKdckeyi() == 0;
    }

    public boolean hasComponentManagerFactory() {
        return this.componentManagerFactory != null;
    }

    /**
     * @return the list of financial stickers which are visible for this document view.
     */
    public List<FinStickerTO> getFinStickers() {
        // Same financial split as printing: the visible names minus the non-financial
        // configurations, and only StickerId ids go to the canvas. Empty when no sticker type is
        // visible or the factory is missing.
        if (this.visibleStickerConfigs != null && this.visibleStickerConfigs.length > 0 && this.hasComponentManagerFactory()) {
            IStickerComponentManager mgr = componentManagerFactory.getStickerComponentManager();
            List<StickerTypeDescriptionTO> stickerConfigs = mgr.getStickerConfigurations(new HashSet<>(Arrays.asList(this.visibleStickerConfigs)));
            Set<String> finConfigNames = new HashSet<>(Arrays.asList(this.visibleStickerConfigs));
            stickerConfigs.stream().filter(stickerTypeDescription -> !stickerTypeDescription.isFinancial()).forEach(nonFinancialDescription ->
                    finConfigNames.remove(nonFinancialDescription.getTypeName()));

            return corrDoc.getFinStickers(mgr.getStickerIds(finConfigNames)
                    .stream()
                    .filter(StickerId.class::isInstance)
                    .map(StickerId.class::cast)
                    .collect(Collectors.toSet()));
        }

        return Collections.emptyList();
    }

    /**
     * Null entries are dropped; a ComoException is logged and gives an empty list, as does a
     * missing bridge model.
     */
    public List<ElementCheckedOverlayTO> getElementCheckedOverlays() {
        CorrDocBridgeModel corrDocBridgeModel = getCorrDocBridgeModel();

        if (corrDocBridgeModel != null) {
            try {
                return corrDocBridgeModel.getElementCheckedOverlays().stream().filter(Objects::nonNull).toList();
            } catch (ComoException e) {
                Logger.APPLICATION.error("Cannot get element checked overlays!", e);
            }
        }

        return Collections.emptyList();
    }
}
