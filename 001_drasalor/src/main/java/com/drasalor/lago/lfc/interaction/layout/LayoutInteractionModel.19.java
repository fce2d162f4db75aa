package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter.PrintMode;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintConfiguration;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrinterPDF;
import com.drasalor.lago.lfc.interaction.layout.print.PrintPageFooter;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

    /** Project catalog. */
    private final KatKeyObj catalogKey;
    /** Base URL for printed documents. */
    private final String printDocumentBaseURL;
    /** Temporary file location. */
    private final File tempDirectory;
    public final AbstractSimpleDialog simpleDialog;
    final ILayoutInteractionModelDataProvider dataProvider;
    public LayoutModel layoutModel;
    public PrelayoutModel prelayoutModel;
    public final IUserSettingsAccessor userSettingsAccessor;
    private final ExtendableSession extendableSession;
    private String catalogName;
    private AbstractPrelayoutSettings prelayoutSettings = null;
    private VariantInfoAccessor variantInfoAccessor;

    /**
     * Returns null when the central configuration cannot be read. The error is logged.
     */
    private String getCopyDialogConfigurationName() {
        try {
            return getLayoutDataProvider().getCentralConfigAccessor().getValue("LAGO", "Prelayout", "CopyElementWithSetting");
        } catch (ComoException ex) {
            Logger.APPLICATION.error(ex.getLocalizedMessage(), ex);
            return null;
        }
    }

    /**
     * This returns null when nothing is focused. print returns "" while a compression confirm is
     * pending.
     */
    public String printSelection(PrintMode printMode) {
        List<DokKeyObj> dokKeys = getFocusedDocumentKeys();
        if (dokKeys.isEmpty()) {
            return null;
        }
        LayoutPrintConfiguration layoutPrintConfiguration = createDefaultPrintConfiguration(printMode);
        return print(printMode, layoutPrintConfiguration, dokKeys);
    }

    /**
     * Each distinct focused document is combined with every visible variant, e.g. 2 documents and
     * 3 variants give 6 keys. Document order is not fixed, because a HashSet collects them.
     */
    private List<DokKeyObj> getFocusedDocumentKeys() {
        List<PrelayoutSpread> focusedDocuments = getSelectionContext().getFocusedDocuments();
        
        List<DokKeyObj> dokKeys = new ArrayList<>();

        Set<Integer> dokkeyis = new HashSet<>();
        for (PrelayoutSpread prelayoutSpread : focusedDocuments) {
            dokkeyis.add(prelayoutSpread.getDocumentKey().getDokkeyi());
        }
        List<KavKeyObj> editableVariants = getVariantInfoAccessor().getVisibleVariants();
        for (Integer dokKey : dokkeyis) {
            for (KavKeyObj variant : editableVariants) {
                dokKeys.add(new DokKeyObj(dokKey, variant.getKavkeyi()));
            }
        }
        return dokKeys;
    }

    public void printPreview() {
        List<DokKeyObj> focusedDocuments = getFocusedDocumentKeys();
        if (focusedDocuments.isEmpty()) {
            return;
        }
        
        StringArrayTO urlsTO = new StringArrayTO();
        List<PrelayoutSpread> focusedSpreads = getSelectionContext().getFocusedDocuments();

        // Keyed by base document key, so every variant of a document uses the same spread for its
        // page range.
        Map<Integer, Spread> spreads = new HashMap<>();
        for (PrelayoutSpread prelayoutSpread : focusedSpreads) {
            spreads.put(prelayoutSpread.getKey().getDocumentKey().getDokkeyi(), prelayoutSpread.getSpread());
        }

        Map<DokKeyObj, String> downloadFileNames = new HashMap<>();

        for (DokKeyObj dokKey : focusedDocuments) {
            // The file name is catalog-firstPage-lastPage-variant.jpeg, e.g. catalog "Spring",
            // pages 4 to 5 and variant "East" give "Spring-4-5-East.jpeg".
            String downloadFileName = catalogName + "-";
            Spread spread = spreads.get(dokKey.getDokkeyi());
            downloadFileName += spread.getFirstPage() + "-" + spread.getLastPage() + "-" + variantInfoAccessor.getDisplayName(new KavKeyObj(dokKey.getDokkavkeyi())) + ".jpeg";
            downloadFileNames.put(dokKey, downloadFileName);
        }
        Map<DokKeyObj, String> previewUrls = dataProvider.getPreviewUrls(downloadFileNames);
        
        List<String> urls = new ArrayList<>();
        // URLs follow focusedDocuments order. A key with no preview URL contributes a null entry.
        for (DokKeyObj dokKey : focusedDocuments) {
            String url = previewUrls.get(dokKey);
            urls.add(url);
        }
        urlsTO.setValues(urls.toArray(new String[urls.size()]));
        if (!urls.isEmpty()) {
            ITypedPropertyData<StringArrayTO> printOutputData = (ITypedPropertyData<StringArrayTO>) getPropertyData(LayoutInteractionPropertyId.ID_LAYOUT_PRINT_OUTPUT_URL);
            printOutputData.setValue(urlsTO);
        }
    }

    /**
     * Prints a selection of documents with a given layoutPrintConfiguration.
     *
     * @param printMode The print mode.
     * @param layoutPrintConfiguration The layout print configuration.
     * @param documentList The list of document keys to print.
     * @return The print output.
     */
    public String print(PrintMode printMode, LayoutPrintConfiguration layoutPrintConfiguration, List<DokKeyObj> documentList) {
        // A null configuration falls back to the defaults built from the current view state.
        LayoutPrintConfiguration printConfiguration = layoutPrintConfiguration != null ? layoutPrintConfiguration : createDefaultPrintConfiguration(printMode);

        if (printMode == PrintMode.PLR_SWITCH_OUTS) {
            // Only switch-out printing checks for compression. The other modes print right away.
            List<DokKeyObj> mustBeCompressed = dataProvider.isCompressionRequiered(documentList);
            
            if (!mustBeCompressed.isEmpty()) {
                AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
                    if (pressedButton == IPEDialog.ButtonId.OK) {
                        compressDocuments(documentList);
                        // The order matters here. Compression comes first, then the reload flag,
                        // then the model update, so that printImpl lays out the compressed
                        // documents and not the stale ones.
                        setReloadNeeded(true);

                        updateLayoutModel();
                        printImpl(printMode, printConfiguration, documentList);
                    }
                };
                // The confirm dialog does not block, so print returns before the user answers. On
                // OK the listener prints later; on any other button nothing is printed.
                simpleDialog.showConfirmDialog("", resourceMgr.getText(PreLayoutViewResId.PrintPLRCompressQuestion), buttonClickListener);

                // This means that the print output is empty now, but when we 
                // get here asynchronously, we will run printImpl as well.
                return "";
            } else {
                return printImpl(printMode, printConfiguration, documentList);
            }
        } else {
            return printImpl(printMode, printConfiguration, documentList);
        }        
    }

    String printImpl(PrintMode printMode, LayoutPrintConfiguration layoutPrintConfiguration, List<DokKeyObj> documentsToPrint) {     

        //======================================================================
        // Create an instance of "this" dedicated for printing.
        //----------------------------------------------------------------------
        LayoutInteractionModel printPdfInstance = newPrintPdfInstance(layoutModel, dataProvider, tempDirectory, printDocumentBaseURL, catalogKey, simpleDialog, userSettingsAccessor, extendableSession);
        // The print instance is initialised and reloaded before its raster table, raster details
        // and documents are set, so those settings apply to freshly loaded state.
        printPdfInstance.init();
        printPdfInstance.reload();
        printPdfInstance.setCurrentRasterfieldTable(layoutPrintConfiguration.getRasterFieldTable());

        if (printMode == PrintMode.PLR_SWITCH_OUTS) {
            // This mode is set on the shared layoutModel, the same one handed to the print
            // instance, so the on-screen model sees it too. It is put back to the project default
            // after printing.
            layoutModel.setSwitchOutBaseVariantMode(LayoutModel.SwitchOutBaseVariant.MOST_EQUIVALENCES);
        }

        if (printMode == PrintMode.PLR_SWITCH_OUTS || printMode == PrintMode.PLR) {
            // Show raster field details
            printPdfInstance.setRasterFieldsDetailsVisible(true);
        }

        // Add all documents and their variants to the print pdf instance.
        Set<KavKeyObj> variants = new HashSet<>();
        // A LinkedHashSet keeps documents in first-seen order. The ungrouped branch below relies
        // on that order.
        Set<Integer> dokBaseKeys = new LinkedHashSet<>();
        for (DokKeyObj docKey : documentsToPrint) {
            variants.add(new KavKeyObj(docKey.getDokkavkeyi()));
            dokBaseKeys.add(docKey.getDokkeyi());
        }
        printPdfInstance.addDocuments(dokBaseKeys, variants, variants);

        // This may add switch-out base variants to the variants set and re-add the documents. It
        // has to run after the first addDocuments and before variantsList is built, so the base
        // variants also count as printable.
        Map<Integer, KavKeyObj> switchOutBaseVariants = getSwitchOutBaseVariants(printMode, documentsToPrint, printPdfInstance, variants, dokBaseKeys);

        //----------------------------------------------------------------------

        LayoutInteractionModelPrinter printer = new LayoutInteractionModelPrinter(printPdfInstance, printMode, layoutPrintConfiguration, new LayoutPrinterPDF());

        // get list of accessible variants only
        List<KavKeyObj> variantsList = new ArrayList<>(variants);
        variantsList = printPdfInstance.getVariantInfoAccessor().getAccessibleVariants(variantsList);

        // convert variants to dokKeys
        List<DokKeyObj> toBePrinted = Collections.emptyList();
        // In grouped mode the keys come out variant by variant, in variantsList order. Within one
        // variant they keep their input order. Keys whose variant is not accessible are never
        // added.
        if (layoutPrintConfiguration.isGroupByVariants()) {
            // collect document keys grouped by their variants
            ListMap<KavKeyObj, DokKeyObj> variants2DocumentsMap = new ListMap<>();
            for (DokKeyObj docKey : documentsToPrint) {
                variants2DocumentsMap.add(new KavKeyObj(docKey.getDokkavkeyi()), docKey);
            }
            // sort doc keys by grouped variants
            toBePrinted = new ArrayList<>();
            for (KavKeyObj variant : variantsList) {
                toBePrinted.addAll(variants2DocumentsMap.get(variant));
            }
        } else {
            // collect variants grouped by their document keys
            ListMap<Integer, KavKeyObj> documents2VariantsMap = new ListMap<>();
            for (DokKeyObj docKey : documentsToPrint) {
                documents2VariantsMap.add(docKey.getDokkeyi(), new KavKeyObj(docKey.getDokkavkeyi()));
            }
            // build doc keys per document, switch-out base variant first
            toBePrinted = new ArrayList<>();
            for (Integer dokBaseKey : dokBaseKeys) {
                List<KavKeyObj> documentVariants = documents2VariantsMap.get(dokBaseKey);
                if (printMode == PrintMode.PLR_SWITCH_OUTS) {
                    // This copies the list so the ListMap's own list is not changed. The
                    // remove-then-insert moves the switch-out base to the front, e.g. [B, A, C]
                    // with base A gives [A, B, C]. A base that was not requested for this document
                    // is added. If there is no base, null is inserted, and the loop below skips
                    // it.
                    documentVariants = new ArrayList<>(documentVariants);
                    KavKeyObj switchOutBase = switchOutBaseVariants.get(dokBaseKey);
                    documentVariants.remove(switchOutBase);
                    documentVariants.add(0, switchOutBase);
                }
                for (KavKeyObj variant : documentVariants) {
                    if (variant != null) {
                        toBePrinted.add(new DokKeyObj(dokBaseKey, variant.getKavkeyi()));
                    }
                }
            }
        }
        
        // Customer-specific ordering.
        String customer = layoutPrintConfiguration.getCustomer();
        if (customer.equals("TheHomeDepot")) {
            toBePrinted = getOrderedDocumentKeys(toBePrinted, layoutPrintConfiguration);
        }        

        // The folio sort reorders whole documents but keeps each document's variant order. That
        // preserves both the customer ordering and the switch-out-base-first order built above.
        toBePrinted = sortByFolio(toBePrinted);

        String retval = printDocuments(printer, toBePrinted);

        //======================================================================
        // Reset
        //----------------------------------------------------------------------        
        if (printMode == PrintMode.PLR_SWITCH_OUTS) {
            // This restores the mode set at the start and refreshes the shared model.
            layoutModel.setSwitchOutBaseVariantMode(LayoutModel.SwitchOutBaseVariant.PROJECT_DEFAULT);
            refreshModel();
        }

        //======================================================================
        // Return
        //----------------------------------------------------------------------
        return retval;
    }

    /**
     * Sort document keys ({@link DokKeyObj}) by folio order.
     * 
     * @param unsortedDokKeys The unsorted document keys.
     * @return The document keys sorted by folio order.
     */
    @Override
    public List<DokKeyObj> sortByFolio(List<DokKeyObj> unsortedDokKeys) {
        if (unsortedDokKeys == null || unsortedDokKeys.isEmpty()) {
            return Collections.emptyList();
        }

        Map<Integer, Integer> wp2doc = new HashMap<>();
        for (DokKeyObj dokKeyObj : unsortedDokKeys) {
            LayoutDocument ld = layoutModel.getDocument(dokKeyObj);
            // If even one key is missing from the layout model, no sorting happens, and a copy in
            // the given order is returned.
            if (ld == null) {
                // document not in the layout model, keep the given order
                return new ArrayList<>(unsortedDokKeys);
            }
            Integer page = ld.getWorkingPageFrom();
            // Only the first document seen for a starting working page enters the map. Keys whose
            // document is not among the documents returned by sortDocuments are left out of the
            // result.
            wp2doc.putIfAbsent(page, ld.getKey().getDokkeyi());
        }

        return doSortByFolio(unsortedDokKeys, wp2doc);
    }

    private List<DokKeyObj> doSortByFolio(List<DokKeyObj> unsortedDokKeys, Map<Integer, Integer> wp2doc) {
        if (unsortedDokKeys == null || unsortedDokKeys.isEmpty() || wp2doc == null || wp2doc.isEmpty()) {
            return Collections.emptyList();
        }
        
        // Insertion order keeps each document's variants in their incoming order.
        Map<Integer, List<DokKeyObj>> dokVarKeysByBaseDokKey = new LinkedHashMap<>();
        for (DokKeyObj dokVarKey : unsortedDokKeys) {
            dokVarKeysByBaseDokKey.computeIfAbsent(dokVarKey.getDokkeyi(), k -> new ArrayList()).add(dokVarKey);
        }
        
        List<Integer> sortedBaseDokKeys = prelayoutModel.sortDocuments(wp2doc);

        List<DokKeyObj> sortedByFolio = new ArrayList<>();
        for (Integer baseDokKey : sortedBaseDokKeys) {
            List<DokKeyObj> dokVarKeys = dokVarKeysByBaseDokKey.get(baseDokKey);
            if (dokVarKeys != null) {
                sortedByFolio.addAll(dokVarKeys);
            }
        }
        return sortedByFolio;
    }


    /**
     * Sort document keys ({@link DokKeyObj}) by the configured sort order field.
     * 
     * @param unorderedDokKeyList The unsorted document keys.
     * @param printConfiguration The print configuration holding the sort order field name.
     * @return The document keys with their variants in sort order.
     */
    protected List<DokKeyObj> getOrderedDocumentKeys(List<DokKeyObj> unorderedDokKeyList, LayoutPrintConfiguration printConfiguration) {
        SafeGuard.notNull(unorderedDokKeyList);
        SafeGuard.notNull(printConfiguration);

        //======================================================================
        // Group variants per dok base key.
        //----------------------------------------------------------------------
        Map<Integer, List<KavKeyObj>> dokBaseKeyToVariantListMap = new LinkedHashMap<>();
        for (DokKeyObj dokKey : unorderedDokKeyList) {
            List<KavKeyObj> dokKavs = dokBaseKeyToVariantListMap.computeIfAbsent(dokKey.getDokkeyi(), ArrayList::new);
            dokKavs.add(new KavKeyObj(dokKey.getDokkavkeyi()));
        }        
        
        //======================================================================
        // Build ordered list of dok keys with variants.
        //----------------------------------------------------------------------
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        List<DokKeyObj> orderedDokKeysToPrint = new ArrayList<>();
        for (Map.Entry<Integer, List<KavKeyObj>> entry : dokBaseKeyToVariantListMap.entrySet()) {
            try {
                // Documents whose ordering lookup throws are logged and dropped from the result.
                // The other documents are still returned.
                List<KavKeyObj> orderedKavKeys = 
                    dataProvider.getOrderedVariantKeys(entry.getKey(), entry.getValue(), printConfiguration.getSortOrderFieldName());
                orderedKavKeys.forEach(kavKey -> 
                    orderedDokKeysToPrint.add(new DokKeyObj(entry.getKey(), kavKey.getKavkeyi()))
                );
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
            }
        }
        return orderedDokKeysToPrint;
    }

    /**
     * Only PLR_SWITCH_OUTS fills the map; other modes get an empty map. The variants argument is
     * changed in place. Documents are re-added only when at least one base variant was not already
     * present.
     */
    @Override
    public Map<Integer, KavKeyObj> getSwitchOutBaseVariants(PrintMode printMode, List<DokKeyObj> documentsToPrint, IWhiteboardPrelayoutInteractionModel printPdfInstance, Set<KavKeyObj> variants, Set<Integer> dokBaseKeys) {
        Map<Integer, KavKeyObj> switchOutBaseVariants = new HashMap<>();
        if (printMode == PrintMode.PLR_SWITCH_OUTS) {
            for (DokKeyObj document : documentsToPrint) {
                KavKeyObj switchOutBase = printPdfInstance.getSwitchOutBase(document);
                if (switchOutBase != null) {
                    switchOutBaseVariants.put(document.getDokkeyi(), switchOutBase);
                }
            }
            if (!switchOutBaseVariants.isEmpty()) {
                Collection<KavKeyObj> additionalVariants = switchOutBaseVariants.values();
                if (!variants.containsAll(additionalVariants)) {
                    variants.addAll(additionalVariants);
                    printPdfInstance.addDocuments(dokBaseKeys, variants, variants);
                }
            }
        }
        return switchOutBaseVariants;
    }

    /************
    * Copy/Paste
    ************/
    
    /**
     * Gets documents for selection context
     * @param selectedDokKeys The selected document keys.
     * @return The document data grouped by document base key.
     */
    protected Map<Integer, List<DokData>> getSelectionContextDocumentData(List<DokKeyObj> selectedDokKeys) {
        SafeGuard.notNull(selectedDokKeys);
        
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        Map<Integer, List<DokData>> selectedDokDataMap = new LinkedHashMap<>();
        try {
            // One failing lookup ends the loop. The map returned then holds only the keys read
            // before the failure.
            for (DokKeyObj dokKey : selectedDokKeys) {
                DokData dokData = dataProvider.getDocumentData(dokKey);
                List<DokData> dokDataList = selectedDokDataMap.computeIfAbsent(dokData.getDokkeyi(), ArrayList::new);
                dokDataList.add(dokData);
            }
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
        }
        return selectedDokDataMap;
    }
        
    private LayoutPrintConfiguration createDefaultPrintConfiguration(PrintMode printMode) {
        LayoutPrintConfiguration retval = new LayoutPrintConfiguration();
        AbstractPrelayoutSettings settings = getPrelayoutSettings();

        if (printMode == PrintMode.STANDARD) {
            for (LayoutObjectType type : LayoutObjectType.values) {
                if (isLayoutObjectTypeVisible(type)) {
                    retval.addVisibleObjectTypes(type);
                }
            }
            if (isRasterfieldTableVisible()) {
                RasterFieldTableDescriptor rftd = getCurrentTableMatrix();
                retval.setRasterFieldTable(rftd);
            } else {
                retval.setRasterFieldTable(null);
            }
            retval.setShowSwitchoutIcons(settings.isShowSwitchoutIcons());
        } else if (printMode == PrintMode.PLR || printMode == PrintMode.PLR_SWITCH_OUTS) {
            retval.addVisibleObjectTypes(LayoutObjectType.RASTERFIELD);
            PrintPageFooter footer = PrintPageFooter.getEnum(settings.getPrintPageFooterRasterFieldDetails());
            retval.setRasterFieldDetailsPageFooter(footer != null ? footer : PrintPageFooter.NONE);
            // Sticker info types are added only in PLR mode, only with the head-variants-info
            // footer, and only if the type is visible on screen.
            if (printMode == PrintMode.PLR && PrintPageFooter.HEAD_VARIANTS_INFO.equals(footer) && isLayoutObjectTypeVisible(LayoutObjectType.STICKER_DOCUMENT_INFO)) {
                retval.addVisibleObjectTypes(LayoutObjectType.STICKER_DOCUMENT_INFO);
            }
            if (printMode == PrintMode.PLR && PrintPageFooter.HEAD_VARIANTS_INFO.equals(footer) && isLayoutObjectTypeVisible(LayoutObjectType.STICKER_PAGE_INFO)) {
                retval.addVisibleObjectTypes(LayoutObjectType.STICKER_PAGE_INFO);
            }
        }
        // Grouping by variants is on unless the variants-direction toolbar action is selected.
        retval.setGroupByVariants(!isActionSelected("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION));
        retval.setPageFooterHeadVariantsInfoName(prelayoutSettings.getPrintPageFooterHeadVariantsInfoName());
        
        // If the data provider fails, the error is logged and the configuration is returned
        // without customer or sort-order field.
        try {
            ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
            String customer = dataProvider.getCustomer();
            retval.setCustomer(customer);
            
            // The sort-order field is only read for the one customer name checked here. printImpl
            // checks the same name before using it.
            if (customer.equals("TheHomeDepot")) {
                String sortOrderFieldName = dataProvider.getProjectVariantTypeSortOrderFieldName(customer);
                retval.setSortOrderFieldName(sortOrderFieldName);
            }
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
        }
        
        return retval;
    }

    protected int getKvtSortOrderFieldIndex() {
        try {
            final String sortOrderFieldName = getLayoutDataProvider().getCentralConfigAccessor().getValue("LAGO", "Placeholder", "MarketListSortOrder");
            // findKvtField returns -1 when the name is unknown. Both that case and any lookup
            // failure fall back to index 12.
            if (KvtData.findKvtField(sortOrderFieldName) > -1) {
                return KvtData.findKvtField(sortOrderFieldName);
            } else {
                return 12;
            }
        } catch (Exception t) {
            Logger.APPLICATION.error(t.getLocalizedMessage(), t);
            return 12;
        }
    }
    
    @Override
    public KavKeyObj getSwitchOutBase(DokKeyObj document) {
        return layoutModel.getSwitchOutBase(document);
    }
}
