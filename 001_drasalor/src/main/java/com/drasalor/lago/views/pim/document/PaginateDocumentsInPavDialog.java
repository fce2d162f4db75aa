/*
 * Lets the user renumber the pagination of a chosen set of documents within one pagina version,
 * with a prefix, a start page and a postfix. showPaginateDialog builds the layout: a hint group
 * plus the control group from createCTRLData. createCTRLData first calls initDocAndPagMap, which
 * fills the pagination and document maps, and then derives the field defaults from them. Listeners
 * on the fields keep firstPage, prefix and postfix up to date, and checkConfirmDlgBtn enables OK
 * only while firstPage is above zero. On OK, mainDialogClose runs saveNumberOrder inside a
 * progress dialog and then the caller's callback.
 */
package com.drasalor.lago.views.pim.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.document.folio.FolioWriter;
import com.drasalor.lago.lfc.document.table.DocumentTableColumn;
import com.drasalor.lago.lfc.interaction.document.EditDocumentModel;
import com.drasalor.lago.lfc.interaction.document.IEditDocDataProvider;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.resources.enums.FolioPagesResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.DocumentTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PaginateDocumentsInPavDialog {

    protected static final IPropertyDataFactory FACTORY_DATA = IF.getPropertyDataFactory();

    public static final int DEFAULT_WIDTH = 600;

    protected final CMCursorFactory cursorFactory;
    protected final IMasterAccessor masterAccessor;
    protected final ResourceMgr resourceMgr;

    private final IEditDocDataProvider editDocumentDataProvider;

    private final IBasicDataLoader<StructuredDataTO> compressDataLoader;

    /**
     * Holds the caller's document keys in display order; this order becomes the page sequence on
     * save, and it may repeat a document key.
     */
    private final List<DokKeyObj> docKeysOrder = new ArrayList<>();
    private final PavKeyObj pavKey;

    /**
     * Maps each document key to its pagination entry; only entries with a start page above zero
     * are stored, and a later entry for the same key replaces an earlier one.
     */
    private final Map<Integer, PagData> docToPag = new LinkedHashMap<>();
    /**
     * Maps each document key to its loaded document; only the first document seen for a key is
     * kept.
     */
    private final Map<Integer, DocumentTO> docKeyToDocTo = new LinkedHashMap<>();

    /**
     * These resource ids are protected and non-final, so a subclass can point the title, hint and
     * progress text elsewhere.
     */
    protected BlockTextId sortDialogTitleResId;
    protected BlockTextId hintResId;
    protected BlockTextId progressTextResId;

    /**
     * Start page for the new numbering; zero means unset and keeps OK disabled.
     */
    private Short firstPage = Short.valueOf((short) 1);

    /**
     * Prefix and postfix are empty unless all selected documents already share one value.
     */
    private String prefix = "";
    private String postfix = "";

    /**
     * Stays null until showPaginateDialog opens the dialog, so checkConfirmDlgBtn does nothing
     * before then.
     */
    private IPopupWindowView<?> popup;

    public PaginateDocumentsInPavDialog(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
            IBasicDataLoader<StructuredDataTO> compressDataLoader,
            DocumentTableInitializationTO documentTableInitializationTO,
            IEditDocDataProvider editDocumentDataProvider, List<DokKeyObj> docKeysOrder) {
        super();

        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.compressDataLoader = compressDataLoader;

        this.editDocumentDataProvider = editDocumentDataProvider;

        pavKey = new PavKeyObj(documentTableInitializationTO.getPaginaVersionKey());
        this.docKeysOrder.addAll(docKeysOrder);
        resourceMgr = ResourceMgr.getInstance(masterAccessor.getLocale());

        sortDialogTitleResId = FolioPagesResId.EditFolioPagesRes_DlgTitle;
        hintResId = FolioPagesResId.DlgPaginaCustomHint;
        progressTextResId = TasksResId.SortDocsInPavWillBeSaved;
    }

    /**
     * Reads the version's pagination, then loads every table row using a sort key on the PAG_FROM
     * column and keeps the attachments that are DocumentTO instances; createCTRLData must call
     * this before it reads either map.
     */
    private void initDocAndPagMap() {
        PagData[] pagDatas = editDocumentDataProvider.getAllPagination(pavKey);

        // A start page of zero counts as unpaginated, so such documents neither cause conflicts
        // nor supply defaults.
        Arrays.stream(pagDatas).filter(pagData -> (pagData.getPagpags() > 0))
                .forEach(docKeysPag -> docToPag.put(docKeysPag.getPagdokkeyi(), docKeysPag));

        List<String> keys = this.compressDataLoader.preloadRowDatas(
                new IDataLoader.SortKey(DocumentTableColumn.PAG_FROM.getId(), true));

        List<StructuredDataTO> items = this.compressDataLoader.loadCompleteRowDatas(keys);

        List<DocumentTO> docTos = items.stream().map(StructuredDataTO::getAttachment)
                .filter(DocumentTO.class::isInstance).map(DocumentTO.class::cast).toList();

        // When several rows carry the same document key, the first one in the loaded order wins.
        docTos.forEach(docTo -> {
            if (!docKeyToDocTo.containsKey(docTo.getKey())) {
                docKeyToDocTo.put(docTo.getKey(), docTo);
            }
        });
    }

    /**
     * Counts the pages a document spans, both ends included: wpFrom 3 and wpTo 7 give 5, and a
     * missing document gives 0.
     */
    private int getGap(DocumentTO docTo) {
        return docTo != null ? docTo.getWpTo() - docTo.getWpFrom() + 1 : 0;
    }

    /**
     * Sums the page spans, counting each document key once and skipping keys without a loaded
     * document; A spanning 1–4 and B spanning 2–2 give 5, even if A appears twice.
     */
    private int getGap(List<DokKeyObj> docKeys) {
        if (docKeys != null && !docKeys.isEmpty()) {
            return docKeys.stream().map(DokKeyObj::getDokkeyi).distinct().map(docKeyToDocTo::get)
                    .filter(Objects::nonNull).map(this::getGap).mapToInt(Integer::intValue).sum();
        }

        return 0;
    }

    /**
     * Selects pagination entries whose start page lies in the half-open range [from, to): with
     * from 10 and to 15, starts 10 through 14 match and 15 does not.
     */
    private List<DokKeyObj> getConflictPaginations(int from, int to) {
        return new ArrayList<>(docToPag.entrySet().stream().filter(
                entry -> (from <= entry.getValue().getPagpags()) && (entry.getValue().getPagpags() < to))
                .map(entry -> new DokKeyObj(entry.getValue().getPagdokkeyi(),
                        entry.getValue().getPagkavkeyi()))
                .distinct().toList());
    }

    /**
     * Loads the data and turns the selected documents' current pagination into defaults and
     * editable fields; any failure is logged and rethrown as a runtime exception.
     */
    protected PropertiesGroup createCTRLData() throws ComoRuntimeException {

        int labelWidth = 180;

        // Create properties data object
        PropertiesGroup firstData = PropertiesGroup.createLayoutGroup("PaginationCTRLS", true);
        firstData.setWidth(DEFAULT_WIDTH);
        firstData.setUseSpacingBetweenItems(false);

        try {
            initDocAndPagMap();

            List<Integer> allDocKeys =
                    docKeysOrder.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
            // Limits the defaults to pagination entries of the documents being renumbered, not of
            // the whole version.
            List<PagData> ownPagData = docToPag.values().stream()
                    .filter(pagData -> allDocKeys.contains(pagData.getPagdokkeyi())).toList();

            // With exactly one distinct prefix, that value is used; with several, the field is
            // empty and marked don't-care; with none, it is empty and not marked.
            HashSet<String> pefixes =
                    new HashSet<>(ownPagData.stream().map(PagData::getPagprec).toList());
            HashSet<String> postfixes =
                    new HashSet<>(ownPagData.stream().map(PagData::getPagposc).toList());

            // Defaults to the lowest existing start page among the selected documents, or 0 if
            // none is paginated, which leaves the field empty and OK disabled.
            firstPage = ownPagData.stream().map(PagData::getPagpags).min(Short::compareTo)
                    .orElse(Short.valueOf((short) 0));

            prefix = pefixes.size() == 1 ? pefixes.iterator().next() : "";
            postfix = postfixes.size() == 1 ? postfixes.iterator().next() : "";

            ITypedPropertyData<String> paginationPrefixData =
                    FACTORY_DATA.createTextData(EditDocumentModel.PaginationPropertyId.PaginationPrefix);
            paginationPrefixData.setDefaultName(resourceMgr.getText(FolioPagesResId.Prefix));
            paginationPrefixData.setValue(prefix);
            paginationPrefixData.setCurrentlyDontCare(pefixes.size() > 1);
            paginationPrefixData.setLabelWidth(labelWidth);
            paginationPrefixData
                    .setHeight(28);
            firstData.addPropertyData(paginationPrefixData);

            paginationPrefixData
                    .addPropertyChangeListener(event -> prefix = paginationPrefixData.getValue());

            ITypedPropertyData<Integer> paginationStartPageData =
                    FACTORY_DATA.createIntegerData(EditDocumentModel.PaginationPropertyId.PaginationStrartPage);
            paginationStartPageData.setDefaultName(resourceMgr.getText(FolioPagesResId.Page));
            paginationStartPageData.setLabelWidth(labelWidth);
            paginationStartPageData
                    .setHeight(28);

            // Makes the start page required, since the save step needs a positive start.
            paginationStartPageData.addValidator(new MandatoryValidator<>(resourceMgr.getLocale()));

            if (firstPage.shortValue() > 0) {
                paginationStartPageData.setValue(Integer.valueOf(firstPage.intValue()));
            }
            firstData.addPropertyData(paginationStartPageData);

            // Clearing the field sets firstPage to 0 and disables OK through checkConfirmDlgBtn.
            paginationStartPageData.addPropertyChangeListener(event -> {
                Integer val = paginationStartPageData.getValue();
                firstPage = val != null ? Short.valueOf(val.shortValue()) : Short.valueOf((short) 0);
                checkConfirmDlgBtn();
            });

            ITypedPropertyData<String> paginationPostfixData =
                    FACTORY_DATA.createTextData(EditDocumentModel.PaginationPropertyId.PaginationPostfix);
            paginationPostfixData.setDefaultName(resourceMgr.getText(FolioPagesResId.Postfix));
            paginationPostfixData.setValue(postfix);
            paginationPostfixData.setCurrentlyDontCare(postfixes.size() > 1);
            paginationPostfixData.setLabelWidth(labelWidth);
            paginationPostfixData
                    .setHeight(28);
            firstData.addPropertyData(paginationPostfixData);
            paginationPostfixData
                    .addPropertyChangeListener(event -> postfix = paginationPostfixData.getValue());

        } catch (Exception e) {
            String context = AbstractStandardModuleView.getSimpleName(this);
            String errorMsg = context + " - Cannot read sort order for documents in PAV:" + pavKey;
            DefaultPEModel.logAndThrowRTException(errorMsg, e);
        }

        return firstData;
    }

    /**
     * Builds the outer layout group with the hint text; showPaginateDialog nests the control group
     * under it.
     */
    protected PropertiesGroup createMainDialogGroupAndMainText() {

        String sortGroupId = "PAGINATE_DOCS_COSTOM_PAV";
        PropertiesGroup group = PropertiesGroup.createLayoutGroup(sortGroupId, true);
        group.setWidth(DEFAULT_WIDTH);
        group.setHorizontalVertical(true);
        group.setUseSpacingBetweenItems(false);
        group.getProperties()
                .forEach(peData -> peData.setHeight(28));

        ILabelPropertyData mainHint =
                FACTORY_DATA.createLabelData(DefaultPropertyId.valueOf("SortingHintText_" + hintResId.getId()),
                        resourceMgr.getText(hintResId));
        mainHint.setHeight(28);
        group.addPropertyData(mainHint);

        return group;
    }

    /**
     * Only OK triggers work; any other button closes the dialog without saving. The callback runs
     * only after saveNumberOrder returns without an exception.
     */
    protected void mainDialogClose(IPEDialog.ButtonId type, Runnable callback) {
        if (IPEDialog.ButtonId.OK.equals(type)) {
            Runnable task = () -> {
                try {
                    saveNumberOrder();

                    // Call the callback to start the next action (if set)
                    if (callback != null) {
                        callback.run();
                    }
                } catch (ComoException e) {
                    // A save failure becomes a runtime exception, so the callback is skipped.
                    DefaultPEModel.logAndThrowRTException("Cannot save number sequence!", e);
                }
            };

            AbstractSimpleDialog.getInstance().showProgressDialog(resourceMgr.getText(sortDialogTitleResId),
                    resourceMgr.getText(progressTextResId), null, task);
        }
    }

    /**
     * createCTRLData runs here and loads its data before the dialog opens. checkConfirmDlgBtn must
     * come after popup is assigned so the OK state matches the prefilled start page.
     */
    public void showPaginateDialog(final Runnable callback) {

        PropertiesGroup group = createMainDialogGroupAndMainText();
        group.addGroup(createCTRLData());

        popup = AbstractSimpleDialog.getInstance().showCustomDialog(resourceMgr.getText(sortDialogTitleResId), group,
                AbstractSimpleDialog.OK_CANCEL, type -> mainDialogClose(type, callback));
        checkConfirmDlgBtn();
    }

    private void checkConfirmDlgBtn() {
        if (popup != null) {
            // OK is enabled exactly when a start page above zero is set.
            popup.setEnabled(IPEDialog.ButtonId.OK, firstPage != null && firstPage.shortValue() > 0);
        }
    }

    /**
     * Clears the pagination of documents whose pages conflict with the new page range, then paginates the
     * documents in display order starting at the first page.
     */
    protected void saveNumberOrder() throws ComoException {

        // Try-with-resources closes the cursor whether the save succeeds or fails.
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {

            // The new numbering covers [firstPage, firstPage + gap). For example, a start of 10
            // with documents spanning 4 and 1 pages gives gap 5, so entries starting at 10 through
            // 14 are conflicts.
            int gap = getGap(docKeysOrder);
            List<DokKeyObj> conflictDocKeys =
                    getConflictPaginations(firstPage.intValue(), firstPage.intValue() + gap);
            // The selected documents join the conflict list, so their old pagination is reset
            // together with that of the conflicting documents.
            conflictDocKeys.addAll(docKeysOrder);

            FolioWriter fWriter = new FolioWriter(sqlAccess);
            // The first call uses page 0 and an empty prefix and postfix for the distinct
            // conflicting and selected keys. It must come before the second call, or it would
            // reset the new numbering as well.
            fWriter.setPagination(
                    conflictDocKeys.stream().mapToInt(DokKeyObj::getDokkeyi).distinct().toArray(), pavKey,
                    0, "", "");
            // Applies the new start page, prefix and postfix to the selected documents in display
            // order, without removing repeated keys.
            fWriter.setPagination(docKeysOrder.stream().mapToInt(DokKeyObj::getDokkeyi).toArray(), pavKey,
                    firstPage.intValue(), prefix, postfix);
        } catch (Exception e) {
            String context = AbstractStandardModuleView.getSimpleName(this);
            String errorMsg = context + " - Cannot save sort order for documents in PAV:" + pavKey;
            DefaultPEModel.logAndThrowRTException(errorMsg, e);
        }
    }

}
