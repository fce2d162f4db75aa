/*
 * Implements an undoable prelayout command that exchanges the content of two document pages, both
 * in the in-memory layout model and in the database, for the document variants involved. execute
 * runs processSwap, which first records state in this command's own fields: document and component
 * backups, the original raster field adjustment rows per document variant, and the project's
 * variant keys. It then evicts token caches, swaps page layouts and raster fields in the model,
 * moves the elements and components of each page to the other page, and finally rewrites page and
 * raster field rows through the data provider. undo reads those same fields, so it relies on
 * execute having run earlier on the same instance. mayPerform chains four permission checks and
 * returns the first one that is not granted.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustments;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDataProvider;
import com.drasalor.lago.lfc.prelayout.commands.backup.ComponentBackup;
import com.drasalor.lago.lfc.prelayout.commands.backup.DocumentBackup;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.prelayout.model.token.ElementTokenKey;
import com.drasalor.lago.lfc.prelayout.model.token.PageTokenKey;
import com.drasalor.lago.lfc.prelayout.model.token.RasterfieldTokenKey;
import com.drasalor.lago.lfc.prelayout.model.token.TokenCache;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.MasterCatalogHelperLFC;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.RightsResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Holds the two pages and the interaction model given at construction; the three collections below
 * start empty, are filled during execute and are read again by undo.
 */
public class DocumentPageContentSwapCommand extends AbstractLayoutCommand {

    /**
     * Page whose content moves to the target page; its key supplies the base document key
     * (getDpgdokkeyi) and the page offset (getDpgsnrs) used throughout the swap and its undo.
     */
    private final PrelayoutPage sourcePage;

    /**
     * Page whose content moves to the source page; its key is used in the same way as the source
     * page key, and every step handles the two pages symmetrically.
     */
    private final PrelayoutPage targetPage;

    /**
     * Interaction model used for variant access, for the interaction data provider that extracts
     * and compresses variants, for the assembly data supplier and for showing missing-variant
     * errors.
     */
    private final IWhiteboardPrelayoutInteractionModel sourceModel;

    /**
     * One entry per accessible head document variant of either page, appended by
     * backupAffectedLayoutDocuments before anything changes and restored in list order by undo.
     */
    private final List<DocumentBackup> documentBackup;

    /**
     * Raster field adjustment rows as read before the swap, keyed by document variant; a variant
     * without adjustments maps to an empty list rather than null, so later lookups for a backed-up
     * variant can be streamed without a null check.
     */
    private final Map<DokKeyObj, List<RfaData>> originAdjustments;

    /**
     * all variants of the project (not only specific catalogs)
     */
    private final List<KavKeyObj> allProjectVariantKeys;

    /**
     * Only validates and stores the arguments; all data access happens in execute.
     * affectedVariantKeys goes to the superclass and is not read directly here.
     */
    public DocumentPageContentSwapCommand(PrelayoutPage sourcePage, PrelayoutPage targetPage, Collection<KavKeyObj> affectedVariantKeys,
            IWhiteboardPrelayoutInteractionModel sourceModel) {
        super(affectedVariantKeys);

        SafeGuard.notNull(sourcePage);
        this.sourcePage = sourcePage;

        SafeGuard.notNull(targetPage);
        this.targetPage = targetPage;

        SafeGuard.notNull(sourceModel);
        this.sourceModel = sourceModel;

        // The collections are created empty and only ever appended to or put into, so calling
        // execute twice on one instance adds to the earlier contents instead of replacing them.
        documentBackup = new ArrayList<>();
        originAdjustments = new HashMap<>();
        allProjectVariantKeys = new ArrayList<>();
    }

    /**
     * Returns the simple class name whatever model is passed.
     */
    @Override
    public String getDescription(PrelayoutModel prelayoutModel) {
        return this.getClass().getSimpleName();
    }

    /**
     * Swaps the contents of two cells in a PrelayoutGrid.
     */
    private void processSwap(final PrelayoutModel prelayoutModel) throws ComoException {

        // Create Backup
        LayoutModel targetLayoutModel = prelayoutModel.getLayoutModel();
        // The layout model's data provider serves all database reads and writes below, while
        // slimdp, the interaction model's provider, is used only for variant extraction.
        ILayoutModelDataProvider targetDataProvider = targetLayoutModel.getDataProvider();
        ILayoutInteractionModelDataProvider slimdp = sourceModel.getLayoutDataProvider();
        VariantInfoAccessor via = sourceModel.getVariantInfoAccessor();
        // Head variants are the editable variants narrowed to the accessible ones; only document
        // variants in this list are backed up, evicted from caches and swapped in memory, whereas
        // the database steps use every project variant in variantKeys.
        List<KavKeyObj> editableHeadVariantKeys = via.getEditableVariants();
        List<KavKeyObj> accessibleHeadVariantKeys = via.getAccessibleVariants(editableHeadVariantKeys);

        // get and backup all variants of the project (not only specific catalogs)
        List<KavKeyObj> variantKeys = targetDataProvider.getVariantKeys(sourceModel.getKatKey());
        // Kept in a field because undo needs the same list after execute has returned.
        allProjectVariantKeys.addAll(variantKeys);

        // Step 1 Extract document Variants, backup RFAdjustments (original origins)
        DpgKeyObj sourcePageKey = sourcePage.getKey();
        DpgKeyObj targetPageKey = targetPage.getKey();

        // These page numbers come from PrelayoutPage.getPageNumber and drive element lookup and
        // cache eviction; swapPageContentUI computes its own numbers from the document's working
        // page start plus the page offset.
        int sourcePageNumber = sourcePage.getPageNumber();
        int targetPageNumber = targetPage.getPageNumber();

        // When both pages belong to one document the two lists hold the same keys, hence the
        // distinct before the backup.
        List<DokKeyObj> sourceHeadVariantDocumentKeys = findAccessibleVariantDocumentKeys(targetLayoutModel, sourcePageKey, accessibleHeadVariantKeys);
        List<DokKeyObj> targetHeadVariantDocumentKeys = findAccessibleVariantDocumentKeys(targetLayoutModel, targetPageKey, accessibleHeadVariantKeys);

        // Backups are taken here, before extraction or any model change, so undo restores the
        // state from before the swap.
        backupAffectedLayoutDocuments(prelayoutModel, Stream.of(sourceHeadVariantDocumentKeys, targetHeadVariantDocumentKeys)
                                                            .flatMap(Collection::stream)
                                                            .distinct()
                                                            .toList());

        // Asks the interaction provider to extract all project variants of the source document
        // before any rows are read; the target document is extracted only when it differs, so one
        // shared document is not handled twice.
        extractDocumentVariants(targetLayoutModel, slimdp, sourcePageKey.getDpgdokkeyi(), variantKeys);
        if (sourcePageKey.getDpgdokkeyi() != targetPageKey.getDpgdokkeyi()) {
            extractDocumentVariants(targetLayoutModel, slimdp, targetPageKey.getDpgdokkeyi(), variantKeys);
        }
        // Runs after extraction, so originAdjustments holds the rows as they are once extracted;
        // for a shared document the second call is skipped since it would only put the same keys
        // again.
        backupRasterFieldAdjustments(targetDataProvider, sourcePageKey.getDpgdokkeyi(), variantKeys);
        if (sourcePageKey.getDpgdokkeyi() != targetPageKey.getDpgdokkeyi()) {
            backupRasterFieldAdjustments(targetDataProvider, targetPageKey.getDpgdokkeyi(), variantKeys);
        }

        // get before swapping page layout type
        Set<Integer> affectedSourceBaseElementKeys = getAffectedBaseElementKeysOfDocumentPages(targetLayoutModel, sourceHeadVariantDocumentKeys, sourcePageNumber);
        Set<Integer> affectedTargetBaseElementKeys = getAffectedBaseElementKeysOfDocumentPages(targetLayoutModel, targetHeadVariantDocumentKeys, targetPageNumber);

        // Collects every component of every variant of those elements, so the later key
        // reassignment also covers component variants outside the head list.
        List<KomKeyObj> affectedSourceComponentVariantKeys = getAssignedComponentKeysOfBaseElementKey(targetLayoutModel, affectedSourceBaseElementKeys);
        List<KomKeyObj> affectedTargetComponentVariantKeys = getAssignedComponentKeysOfBaseElementKey(targetLayoutModel, affectedTargetBaseElementKeys);

        // Step 2 Reset cache
        evictCachesForPage(prelayoutModel, sourceHeadVariantDocumentKeys, sourcePageNumber, affectedSourceBaseElementKeys);
        evictCachesForPage(prelayoutModel, targetHeadVariantDocumentKeys, targetPageNumber, affectedTargetBaseElementKeys);

        // step 3 Swap the page layoutStructure (also the DPGLageart must be exchanged in database)
        swapPageContentUI(targetLayoutModel, accessibleHeadVariantKeys);

        // Step 4 Move the affected elements to the working page of the other page
        applyWorkingPageNumberToElements(targetLayoutModel, affectedSourceBaseElementKeys, targetPageNumber);
        applyWorkingPageNumberToElements(targetLayoutModel, affectedTargetBaseElementKeys, sourcePageNumber);

        // Step 5 Modify Components base and variants to reference the correct dokkavkeyi
        assignBaseDocumentKeyToComponentVariants(targetLayoutModel, affectedSourceComponentVariantKeys, targetPageKey.getDpgdokkeyi());
        assignBaseDocumentKeyToComponentVariants(targetLayoutModel, affectedTargetComponentVariantKeys, sourcePageKey.getDpgdokkeyi());

        // Step 6 Swap the page layouts and RasterField Infromation on the database (the DpgData + RfaData)
        swapLayoutsAndRasterFieldAdjustments(targetLayoutModel, variantKeys);
    }

    /**
     * Keeps only those variants of the page's document whose variant key appears in
     * accessibleVariantKeys, in the order getDocumentVariants returns them; an empty accessible
     * list yields an empty result.
     */
    private List<DokKeyObj> findAccessibleVariantDocumentKeys(
            LayoutModel targetLayoutModel,
            DpgKeyObj pageKey,
            List<KavKeyObj> accessibleVariantKeys
    ) {
        return targetLayoutModel.getDocumentVariants(pageKey.getDpgdokkeyi()).stream()
                                .filter(dokKey -> accessibleVariantKeys.contains(new KavKeyObj(dokKey.getDokkavkeyi())))
                                .toList();
    }

    /**
     * Passes all variants of the document together with the project variant keys, as a raw int
     * array, to the interaction provider; the final true flag is forwarded unchanged.
     */
    private void extractDocumentVariants(
            LayoutModel layoutModel,
            ILayoutInteractionModelDataProvider dataProvider,
            int documentKey,
            List<KavKeyObj> variantKeys
    ) throws ComoException {
        DokKeyObj[] documentVariants = layoutModel.getDocumentVariants(documentKey).toArray(DokKeyObj[]::new);
        int[] variants = variantKeys.stream()
                                    .mapToInt(KavKeyObj::getKavkeyi)
                                    .toArray();
        dataProvider.extractVariantsFromCompression(documentVariants, IntArray.newInstance(variants), true);
    }

    /**
     * Stores, for each project variant, that variant's adjustment rows for the whole document, not
     * only the two pages; the swap and undo steps filter by page offset later. A null from
     * getAdjustments is stored as an empty list, and a key already present is overwritten.
     */
    private void backupRasterFieldAdjustments(
            ILayoutModelDataProvider dataProvider,
            int documentKey,
            List<KavKeyObj> variantKeys
    ) throws ComoException {
        RasterFieldAdjustments adjustments = dataProvider.getRasterFieldAdjustments(documentKey);
        for (KavKeyObj variantKey : variantKeys) {
            DokKeyObj documentVariant = new DokKeyObj(documentKey, variantKey.getKavkeyi());
            RfaData[] variantAdjustments = adjustments.getAdjustments(documentVariant);
            originAdjustments.put(documentVariant, variantAdjustments == null ? List.of() : Arrays.asList(variantAdjustments));
        }
    }

    /**
     * Bundles the three evictions needed for one side of the swap: page tokens, element tokens of
     * the affected base elements and raster field tokens of the page.
     */
    private void evictCachesForPage(
            PrelayoutModel prelayoutModel,
            List<DokKeyObj> headVariantDocumentKeys,
            int pageNumber,
            Set<Integer> affectedBaseElementKeys
    ) {
        evictPageCaches(prelayoutModel, headVariantDocumentKeys, pageNumber);
        evictElementCaches(prelayoutModel, affectedBaseElementKeys);
        evictPageRasterFieldCachesForDocumentVariantKeys(prelayoutModel, headVariantDocumentKeys, pageNumber);
    }

    /**
     * Removal runs before creation so the old rows of both pages are deleted before their
     * relocated copies are written; both of these steps read originAdjustments rather than the
     * current database.
     */
    private void swapLayoutsAndRasterFieldAdjustments(LayoutModel targetLayoutModel, List<KavKeyObj> variantKeys) throws ComoException {
        swapPageLayoutsInDB(targetLayoutModel, variantKeys);
        removeExistingPageRasterFieldAdjustmentsDB(targetLayoutModel, variantKeys);
        swapPageRasterFieldAdjustmentsDB(targetLayoutModel, variantKeys);
    }

    /**
     * For each document variant, reads the page's data to get its offset and the raster fields
     * currently attached to that offset, then evicts their token entries under that page's key.
     * pageNumber is checked to be greater than zero.
     */
    private void evictPageRasterFieldCachesForDocumentVariantKeys(
            PrelayoutModel prelayoutModel,
            Collection<DokKeyObj> documentKeys,
            int pageNumber
    ) {

        SafeGuard.notNull(prelayoutModel);
        SafeGuard.notNull(documentKeys);
        SafeGuard.greaterThan(pageNumber, 0L);

        LayoutModel layoutModel = prelayoutModel.getLayoutModel();

        for (DokKeyObj dokKey : documentKeys) {
            LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
            DpgData dpgData = layoutDocument.getPageData(pageNumber);

            // get all raster field adjustments of this page
            List<MRasterField> pageRasterFieldAdjustments
                    = layoutDocument.getPageRasterFieldAdjustments(dpgData.getDpgsnrs());

            evictRasterFieldCache(prelayoutModel, dpgData.createKeyObj(), pageRasterFieldAdjustments);
        }
    }

    /**
     * Swaps page layouts and raster fields in the in-memory layout model only; the database is
     * handled later in step 6. A swap inside one document needs a single document list, while a
     * swap between documents has to match variants across two lists.
     */
    private void swapPageContentUI(LayoutModel layoutModel, List<KavKeyObj> accessibleHeadVariantKeys) {
        SafeGuard.notNull(layoutModel);
        SafeGuard.notNull(accessibleHeadVariantKeys);

        DpgKeyObj sourcePageKey = sourcePage.getKey();
        DpgKeyObj targetPageKey = targetPage.getKey();

        // Absolute page number is the document's first working page plus the page offset; for
        // example a document starting at working page 10 with offset 3 gives page 13.
        int sourcePageNumber = sourcePage.getDocument().getWorkingPageFrom() + sourcePageKey.getDpgsnrs();
        int targetPageNumber = targetPage.getDocument().getWorkingPageFrom() + targetPageKey.getDpgsnrs();

        List<DokKeyObj> sourceDocumentKeys = findAccessibleVariantDocumentKeys(layoutModel, sourcePageKey, accessibleHeadVariantKeys);
        // An equal base document key means both pages live in each variant document, so each
        // document swaps its two pages and the method returns early.
        if (sourcePageKey.getDpgdokkeyi() == targetPageKey.getDpgdokkeyi()) {
            swapPagesWithinDocument(layoutModel, sourceDocumentKeys, sourcePageNumber, targetPageNumber);
            return;
        }

        List<DokKeyObj> targetDocumentKeys = findAccessibleVariantDocumentKeys(layoutModel, targetPageKey, accessibleHeadVariantKeys);
        swapPagesBetweenDocuments(layoutModel, sourceDocumentKeys, targetDocumentKeys, sourcePageNumber, targetPageNumber);
    }

    /**
     * For every accessible variant document, clones both pages' data and copies both pages' raster
     * fields before changing anything, then writes each page's original content onto the other
     * page.
     */
    private void swapPagesWithinDocument(
            LayoutModel layoutModel,
            List<DokKeyObj> documentKeys,
            int sourcePageNumber,
            int targetPageNumber
    ) {
        int sourcePageOffset = sourcePage.getKey().getDpgsnrs();
        int targetPageOffset = targetPage.getKey().getDpgsnrs();

        for (DokKeyObj documentKey : documentKeys) {
            LayoutDocument document = layoutModel.getDocument(documentKey);

            // Both page data objects are cloned before either copyPageLayout call, so the second
            // call receives the first page's original layout rather than one the first call may
            // already have replaced.
            DpgData sourcePageData = document.getPageData(sourcePageNumber).clone();
            DpgData targetPageData = document.getPageData(targetPageNumber).clone();

            List<MRasterField> sourceFields = copyPageRasterFields(document, sourcePageOffset);
            List<MRasterField> targetFields = copyPageRasterFields(document, targetPageOffset);

            document.copyPageLayout(sourcePageNumber, targetPageData);
            document.copyPageLayout(targetPageNumber, sourcePageData);

            // Both pages' fields are removed before the single add call, so the newly added fields
            // are not touched by either removal pass.
            sourceFields.forEach(document::removeRasterFieldAdjustmentLogically);
            targetFields.forEach(document::removeRasterFieldAdjustmentLogically);

            // relocateRasterFields sets the page offset on the given copies in place: the target
            // page's fields receive the source offset and the source page's fields the target
            // offset, so with offsets 2 and 5 the fields from offset 5 end up at 2 and those from
            // 2 at 5.
            List<MRasterField> fieldsForSource = relocateRasterFields(targetFields, sourcePageOffset);
            List<MRasterField> fieldsForTarget = relocateRasterFields(sourceFields, targetPageOffset);
            document.addRasterFieldAdjustments(
                    Stream.concat(fieldsForSource.stream(), fieldsForTarget.stream()).toList()
            );
        }
    }

    /**
     * Works in three phases: collect clones of both pages' data and fields per variant document,
     * build each variant's replacement in the state object, then apply it. Building everything
     * first means every replacement is taken from original content, never from content that was
     * already swapped.
     */
    private void swapPagesBetweenDocuments(
            LayoutModel layoutModel,
            List<DokKeyObj> sourceDocumentKeys,
            List<DokKeyObj> targetDocumentKeys,
            int sourcePageNumber,
            int targetPageNumber
    ) {
        PageContentSwapState state = new PageContentSwapState();
        short sourcePageOffset = sourcePage.getKey().getDpgsnrs();
        short targetPageOffset = targetPage.getKey().getDpgsnrs();

        // Both calls share originalPageLayouts; their entries do not clash because the page keys
        // carry different base document keys in this branch.
        collectPageContent(layoutModel, sourceDocumentKeys, sourcePageNumber, sourcePageOffset, state.originalSourceFields, state.originalPageLayouts);
        collectPageContent(layoutModel, targetDocumentKeys, targetPageNumber, targetPageOffset, state.originalTargetFields, state.originalPageLayouts);
        // Variants present on only one side take their replacement from a document found through
        // findLayoutDocument, while variants present on both sides are crossed one to one.
        prepareSourceOnlyVariants(layoutModel, sourceDocumentKeys, targetDocumentKeys, targetPageNumber, sourcePageOffset, state);
        prepareTargetOnlyVariants(layoutModel, sourceDocumentKeys, targetDocumentKeys, sourcePageNumber, targetPageOffset, state);
        prepareSharedVariants(layoutModel, sourceDocumentKeys, targetDocumentKeys, sourcePageNumber, targetPageNumber, state);

        // All replacements were prepared above from the untouched clones, so applying the source
        // side first cannot change what the target side receives.
        applyPageContent(layoutModel, state.originalSourceFields, state.sourceFieldsToCreate, state.pageLayoutsToCreate, sourcePageNumber, sourcePageOffset);
        applyPageContent(layoutModel, state.originalTargetFields, state.targetFieldsToCreate, state.pageLayoutsToCreate, targetPageNumber, targetPageOffset);
    }

    /**
     * Clones the page data at pageNumber for each document into pageLayouts under that page's own
     * key and copies the raster fields at pageOffset into rasterFields under the document key; the
     * model itself is not changed.
     */
    private static void collectPageContent(
            LayoutModel layoutModel,
            List<DokKeyObj> documentKeys,
            int pageNumber,
            int pageOffset,
            Map<DokKeyObj, List<MRasterField>> rasterFields,
            Map<DpgKeyObj, DpgData> pageLayouts
    ) {
        for (DokKeyObj documentKey : documentKeys) {
            LayoutDocument document = layoutModel.getDocument(documentKey);
            DpgData pageData = document.getPageData(pageNumber).clone();
            pageLayouts.put(pageData.createKeyObj(), pageData);
            rasterFields.put(documentKey, copyPageRasterFields(document, pageOffset));
        }
    }

    /**
     * Handles source variant documents whose variant key is missing from the target list. It looks
     * for a target document holding this variant as its own key or through an equivalence and, if
     * one is found, queues that document's original layout and fields, re-keyed to the source page
     * offset, as this variant's replacement; without a match the variant is skipped.
     */
    private void prepareSourceOnlyVariants(
            LayoutModel layoutModel,
            List<DokKeyObj> sourceDocumentKeys,
            List<DokKeyObj> targetDocumentKeys,
            int targetPageNumber,
            short sourcePageOffset,
            PageContentSwapState state
    ) {
        List<KavKeyObj> targetVariantKeys = variantKeysOf(targetDocumentKeys);
        for (DokKeyObj sourceKey : sourceDocumentKeys) {
            KavKeyObj variantKey = new KavKeyObj(sourceKey.getDokkavkeyi());
            if (targetVariantKeys.contains(variantKey)) {
                continue;
            }

            LayoutDocument targetDocument = findLayoutDocument(layoutModel, targetDocumentKeys, variantKey);
            if (targetDocument == null) {
                continue;
            }

            // The page key is built from the source document variant and the source offset, the
            // same parts applyPageContent uses later when it looks up this document's replacement
            // layout.
            DpgKeyObj sourcePageKey = new DpgKeyObj(sourceKey.getDokkeyi(), sourceKey.getDokkavkeyi(), sourcePageOffset);
            DpgKeyObj targetPageKey = targetDocument.getPageData(targetPageNumber).createKeyObj();
            // Cloned again so every replacement owns its page data, even when one target page
            // feeds several source variants.
            state.pageLayoutsToCreate.put(sourcePageKey, state.originalPageLayouts.get(targetPageKey).clone());
            state.sourceFieldsToCreate.put(
                    sourceKey,
                    copyRasterFieldsForPage(state.originalTargetFields.get(targetDocument.getKey()), sourcePageOffset)
            );
        }
    }

    /**
     * Mirror of prepareSourceOnlyVariants for target variants without a source counterpart: the
     * replacement comes from a matching source document and is re-keyed to the target page offset.
     */
    private void prepareTargetOnlyVariants(
            LayoutModel layoutModel,
            List<DokKeyObj> sourceDocumentKeys,
            List<DokKeyObj> targetDocumentKeys,
            int sourcePageNumber,
            short targetPageOffset,
            PageContentSwapState state
    ) {
        List<KavKeyObj> sourceVariantKeys = variantKeysOf(sourceDocumentKeys);
        for (DokKeyObj targetKey : targetDocumentKeys) {
            KavKeyObj variantKey = new KavKeyObj(targetKey.getDokkavkeyi());
            if (sourceVariantKeys.contains(variantKey)) {
                continue;
            }

            LayoutDocument sourceDocument = findLayoutDocument(layoutModel, sourceDocumentKeys, variantKey);
            if (sourceDocument == null) {
                continue;
            }

            DpgKeyObj targetPageKey = new DpgKeyObj(targetKey.getDokkeyi(), targetKey.getDokkavkeyi(), targetPageOffset);
            DpgKeyObj sourcePageKey = sourceDocument.getPageData(sourcePageNumber).createKeyObj();
            state.pageLayoutsToCreate.put(targetPageKey, state.originalPageLayouts.get(sourcePageKey).clone());
            state.targetFieldsToCreate.put(
                    targetKey,
                    copyRasterFieldsForPage(state.originalSourceFields.get(sourceDocument.getKey()), targetPageOffset)
            );
        }
    }

    /**
     * For each variant key present on both sides, queues crossed replacements: the source page
     * gets the target page's original layout and fields, and the target page gets the source
     * page's. The document keys are rebuilt from each page's base document key and the shared
     * variant key.
     */
    private void prepareSharedVariants(
            LayoutModel layoutModel,
            List<DokKeyObj> sourceDocumentKeys,
            List<DokKeyObj> targetDocumentKeys,
            int sourcePageNumber,
            int targetPageNumber,
            PageContentSwapState state
    ) {
        List<KavKeyObj> sourceVariantKeys = variantKeysOf(sourceDocumentKeys);
        // The shared keys keep the order of the target list, since the target list is streamed and
        // filtered against the source list.
        List<KavKeyObj> sharedVariantKeys = variantKeysOf(targetDocumentKeys).stream()
                .filter(sourceVariantKeys::contains)
                .toList();

        for (KavKeyObj variantKey : sharedVariantKeys) {
            DokKeyObj sourceKey = new DokKeyObj(sourcePage.getKey().getDpgdokkeyi(), variantKey.getKavkeyi());
            DokKeyObj targetKey = new DokKeyObj(targetPage.getKey().getDpgdokkeyi(), variantKey.getKavkeyi());
            DpgKeyObj sourcePageKey = layoutModel.getDocument(sourceKey).getPageData(sourcePageNumber).createKeyObj();
            DpgKeyObj targetPageKey = layoutModel.getDocument(targetKey).getPageData(targetPageNumber).createKeyObj();

            // Layouts are read from originalPageLayouts, which holds untouched clones, so the two
            // puts do not depend on each other's order.
            state.pageLayoutsToCreate.put(sourcePageKey, state.originalPageLayouts.get(targetPageKey).clone());
            state.pageLayoutsToCreate.put(targetPageKey, state.originalPageLayouts.get(sourcePageKey).clone());
            state.sourceFieldsToCreate.put(
                    sourceKey,
                    copyRasterFieldsForPage(state.originalTargetFields.get(targetKey), sourcePage.getKey().getDpgsnrs())
            );
            state.targetFieldsToCreate.put(
                    targetKey,
                    copyRasterFieldsForPage(state.originalSourceFields.get(sourceKey), targetPage.getKey().getDpgsnrs())
            );
        }
    }

    /**
     * For each collected document, replaces the page at pageNumber with the prepared layout stored
     * under the key built from that document and pageOffset, removes the page's original fields
     * via their copies and adds the prepared fields.
     */
    private static void applyPageContent(
            LayoutModel layoutModel,
            Map<DokKeyObj, List<MRasterField>> originalFields,
            Map<DokKeyObj, List<MRasterField>> replacementFields,
            Map<DpgKeyObj, DpgData> replacementLayouts,
            int pageNumber,
            short pageOffset
    ) {
        for (Map.Entry<DokKeyObj, List<MRasterField>> entry : originalFields.entrySet()) {
            DokKeyObj documentKey = entry.getKey();
            LayoutDocument document = layoutModel.getDocument(documentKey);
            DpgKeyObj pageKey = new DpgKeyObj(documentKey.getDokkeyi(), documentKey.getDokkavkeyi(), pageOffset);
            document.copyPageLayout(pageNumber, replacementLayouts.get(pageKey));
            entry.getValue().forEach(document::removeRasterFieldAdjustmentLogically);
            document.addRasterFieldAdjustments(replacementFields.get(documentKey));
        }
    }

    /**
     * Returns copies made by createCopy of the fields at the offset, so later relocation changes
     * only the copies; the list from toList cannot be resized, though its elements can still be
     * modified.
     */
    private static List<MRasterField> copyPageRasterFields(LayoutDocument document, int pageOffset) {
        return document.getPageRasterFieldAdjustments(pageOffset).stream()
                .map(MRasterField::createCopy)
                .toList();
    }

    /**
     * Copies first and relocates afterwards, so the fields in the given list keep their offsets;
     * this lets one original list feed several replacements.
     */
    private static List<MRasterField> copyRasterFieldsForPage(List<MRasterField> rasterFields, int pageOffset) {
        return relocateRasterFields(rasterFields.stream().map(MRasterField::createCopy).toList(), pageOffset);
    }

    /**
     * Modifies the given objects in place and returns the same list; every caller in this class
     * passes copies only.
     */
    private static List<MRasterField> relocateRasterFields(List<MRasterField> rasterFields, int pageOffset) {
        rasterFields.forEach(rasterField -> rasterField.setPageOffset(pageOffset));
        return rasterFields;
    }

    /**
     * Keeps the order and any duplicates of the input; the result is used only for contains
     * checks.
     */
    private static List<KavKeyObj> variantKeysOf(List<DokKeyObj> documentKeys) {
        return documentKeys.stream()
                .map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()))
                .toList();
    }

    /**
     * Scratch state for one cross-document swap. The original maps hold clones taken before any
     * change, while the ToCreate maps hold replacements keyed by the document (fields) or page key
     * (layouts) they will be written to.
     */
    private static final class PageContentSwapState {
        private final Map<DokKeyObj, List<MRasterField>> originalSourceFields = new HashMap<>();
        private final Map<DokKeyObj, List<MRasterField>> originalTargetFields = new HashMap<>();
        private final Map<DokKeyObj, List<MRasterField>> sourceFieldsToCreate = new HashMap<>();
        private final Map<DokKeyObj, List<MRasterField>> targetFieldsToCreate = new HashMap<>();
        /**
         * Holds pages of both documents at once; entries differ by their document key.
         */
        private final Map<DpgKeyObj, DpgData> originalPageLayouts = new HashMap<>();
        /**
         * Shared by both sides; applyPageContent looks up each document's page key here.
         */
        private final Map<DpgKeyObj, DpgData> pageLayoutsToCreate = new HashMap<>();
    }

    /**
     * swaps the layout data of the source and the target page in the database for each given variant
     *
     * @param layoutModel context model which has to be swapped
     * @param variantKeys all variants for which the layouts have to be swapped (only looked up for existence for other origin)
     * @throws ComoException on data access errors
     */
    private void swapPageLayoutsInDB(
            LayoutModel layoutModel,
            List<KavKeyObj> variantKeys
    ) throws ComoException {

        // Called by execute with the project's variant keys and by undo with
        // allProjectVariantKeys; since it exchanges values between the two rows, a second call
        // with the same variants exchanges them back.
        SafeGuard.notNull(layoutModel);
        SafeGuard.notNull(variantKeys);

        ILayoutModelDataProvider dataProvider = layoutModel.getDataProvider();

        DpgKeyObj sourcePageKey = sourcePage.getKey();
        DpgKeyObj targetPageKey = targetPage.getKey();

        // store origin pages (select them grouped by document)
        ListMap<DokKeyObj, DpgData> sourcePageMap = dataProvider.getDocumentPagesForDocuments(variantKeys.stream()
                                                                                                         .map(variantKey -> new DokKeyObj(sourcePageKey.getDpgdokkeyi(),
                                                                                                                                          variantKey.getKavkeyi()))
                                                                                                         .toList());
        ListMap<DokKeyObj, DpgData> targetPageMap = dataProvider.getDocumentPagesForDocuments(variantKeys.stream()
                                                                                                         .map(variantKey -> new DokKeyObj(targetPageKey.getDpgdokkeyi(),
                                                                                                                                          variantKey.getKavkeyi()))
                                                                                                         .toList());

        for (KavKeyObj kavKey : variantKeys) {

            DokKeyObj sourceDokKey = new DokKeyObj(sourcePageKey.getDpgdokkeyi(), kavKey.getKavkeyi());
            DokKeyObj targetDokKey = new DokKeyObj(targetPageKey.getDpgdokkeyi(), kavKey.getKavkeyi());

            List<DpgData> sourcePageDataList = sourcePageMap.get(sourceDokKey);
            List<DpgData> targetPageDataList = targetPageMap.get(targetDokKey);

            // Picks the row carrying the page's own offset; a variant lacking either row is
            // skipped by the check below and keeps its rows unchanged. For a swap within one
            // document both lookups read the same list but pick different offsets.
            Optional<DpgData> optSourceDpgData = sourcePageDataList.stream().filter(dpgData -> dpgData.getDpgsnrs() == sourcePageKey.getDpgsnrs()).findFirst();
            Optional<DpgData> optTargetDpgData = targetPageDataList.stream().filter(dpgData -> dpgData.getDpgsnrs() == targetPageKey.getDpgsnrs()).findFirst();

            // danger maybe the page has not been moved
            if (optSourceDpgData.isPresent() && optTargetDpgData.isPresent()) {
                // Swapping
                DpgData sourceDpgData = optSourceDpgData.get().clone();
                DpgData targetDpgData = optTargetDpgData.get().clone();
                // The fresh objects carry only the fifteen values set below and no key fields, so
                // the update can replace those values without touching a row's key.
                DpgData condSourceDpgData = new DpgData();
                DpgData condTargetDpgData = new DpgData();

                // create condition which is only used for quickpicking the dataSets
                // NO PRIMARY KEY ASSIGNMENTS (dokkavkey / snrs)
                // swapping source variant with target variant
                // FIELDS: graphic / page size data (direkt p2p swapped) (dpgsnrs KEY)
                condSourceDpgData.setDpgraskeyi(targetDpgData.getDpgraskeyi());
                condSourceDpgData.setDpggrdkeyi(targetDpgData.getDpggrdkeyi());
                condSourceDpgData.setDpghfgs(targetDpgData.getDpghfgs());
                condSourceDpgData.setDpghori(targetDpgData.getDpghori());
                condSourceDpgData.setDpgvfgs(targetDpgData.getDpgvfgs());
                condSourceDpgData.setDpgveri(targetDpgData.getDpgveri());
                condSourceDpgData.setDpgmati(targetDpgData.getDpgmati());
                condSourceDpgData.setDpgmabi(targetDpgData.getDpgmabi());
                condSourceDpgData.setDpgmaii(targetDpgData.getDpgmaii());
                condSourceDpgData.setDpgmaoi(targetDpgData.getDpgmaoi());
                condSourceDpgData.setDpghgai(targetDpgData.getDpghgai());
                condSourceDpgData.setDpgvgai(targetDpgData.getDpgvgai());
                condSourceDpgData.setDpgpgli(targetDpgData.getDpgpgli());
                condSourceDpgData.setDpghglc(targetDpgData.getDpghglc());
                condSourceDpgData.setDpgvglc(targetDpgData.getDpgvglc());

                // The same fifteen values in the opposite direction, taken from the source row.
                condTargetDpgData.setDpgraskeyi(sourceDpgData.getDpgraskeyi());
                condTargetDpgData.setDpggrdkeyi(sourceDpgData.getDpggrdkeyi());
                condTargetDpgData.setDpghfgs(sourceDpgData.getDpghfgs());
                condTargetDpgData.setDpghori(sourceDpgData.getDpghori());
                condTargetDpgData.setDpgvfgs(sourceDpgData.getDpgvfgs());
                condTargetDpgData.setDpgveri(sourceDpgData.getDpgveri());
                condTargetDpgData.setDpgmati(sourceDpgData.getDpgmati());
                condTargetDpgData.setDpgmabi(sourceDpgData.getDpgmabi());
                condTargetDpgData.setDpgmaii(sourceDpgData.getDpgmaii());
                condTargetDpgData.setDpgmaoi(sourceDpgData.getDpgmaoi());
                condTargetDpgData.setDpghgai(sourceDpgData.getDpghgai());
                condTargetDpgData.setDpgvgai(sourceDpgData.getDpgvgai());
                condTargetDpgData.setDpgpgli(sourceDpgData.getDpgpgli());
                condTargetDpgData.setDpghglc(sourceDpgData.getDpghglc());
                condTargetDpgData.setDpgvglc(sourceDpgData.getDpgvglc());

                // move pages so store it to the other origin keys (by using a condition, which is not moved)
                dataProvider.update(condSourceDpgData, List.of(sourceDpgData.createKeyObj()));
                dataProvider.update(condTargetDpgData, List.of(targetDpgData.createKeyObj()));
            }
        }
    }

    /**
     * creates the raster field adjustments of both pages swapped, based on the backup of the original adjustments
     *
     * @param layoutModel context layout model, which layout is affected by this swap action
     * @param variantKeys used to get RFAdjustments and create it for the other origin
     * @throws ComoException on data access errors
     */
    private void swapPageRasterFieldAdjustmentsDB(LayoutModel layoutModel, List<KavKeyObj> variantKeys) throws ComoException {

        // Reads only originAdjustments, never the current database, so it depends on
        // removeExistingPageRasterFieldAdjustmentsDB having deleted the old rows first and on
        // backupRasterFieldAdjustments having filled the map for every key looked up below.
        SafeGuard.notNull(layoutModel);

        ILayoutModelDataProvider dataProvider = layoutModel.getDataProvider();

        DpgKeyObj sourcePageKey = sourcePage.getKey();
        DpgKeyObj targetPageKey = targetPage.getKey();

        // swap the rfaData previously backed up
        ArrayList<RfaData> rfaDataSetsToCreate = new ArrayList<>();

        for (KavKeyObj kavKey : variantKeys) {

            // Keys are rebuilt per variant with the same construction backupRasterFieldAdjustments
            // used for its keys: base document key plus variant key.
            DokKeyObj sourceDokKey = new DokKeyObj(sourcePageKey.getDpgdokkeyi(), kavKey.getKavkeyi());
            DokKeyObj targetDokKey = new DokKeyObj(targetPageKey.getDpgdokkeyi(), kavKey.getKavkeyi());

            List<RfaData> sourceRfaDataList = originAdjustments.get(sourceDokKey);
            List<RfaData> targetRfaDataList = originAdjustments.get(targetDokKey);

            // of course there is no guarantee that it will fill the filter
            List<RfaData> sourcePageRfaData = sourceRfaDataList.stream().filter(rfaData -> rfaData.getRfasnrs() == sourcePageKey.getDpgsnrs()).map(RfaData::clone).toList();
            List<RfaData> targetPageRfaData = targetRfaDataList.stream().filter(rfaData -> rfaData.getRfasnrs() == targetPageKey.getDpgsnrs()).map(RfaData::clone).toList();

            // swap the keys so that they will create a non destructive movement of data
            List<RfaData> sourcePageRfaDataToCreate = targetPageRfaData.stream().map(rfaData -> {
                rfaData.setRfadokkeyi(sourceDokKey.getDokkeyi());
                rfaData.setRfasnrs(sourcePageKey.getDpgsnrs());
                return rfaData;
            }).toList();

            // do the same the other way around but with the page key of the other page
            List<RfaData> targetPageRfaDataToCreate = sourcePageRfaData.stream().map(rfaData -> {
                rfaData.setRfadokkeyi(targetDokKey.getDokkeyi());
                rfaData.setRfasnrs(targetPageKey.getDpgsnrs());
                return rfaData;
            }).toList();

            rfaDataSetsToCreate.addAll(sourcePageRfaDataToCreate);
            rfaDataSetsToCreate.addAll(targetPageRfaDataToCreate);
        }

        // create new dataset for enabling corresponding keys which corresponds to the affected page
        dataProvider.create(rfaDataSetsToCreate);
    }

    /**
     * search and remove for the target model, further removes any everlasting disturbing RFAs of the page to swap on the corresponding origins
     *
     * @param layoutModel context layout model, which layout is affected by this swap action
     * @param variantKeys used to identify origins which affect change and need to be cleaned from RFAs
     * @throws ComoException on data access errors
     */
    private void removeExistingPageRasterFieldAdjustmentsDB(LayoutModel layoutModel, List<KavKeyObj> variantKeys) throws ComoException {

        // Gathers, for each variant, the keys of the backed-up rows at the source and target
        // offsets and deletes them in one call; rows at other offsets are left alone. The keys go
        // into a set, so a key produced more than once is removed only once.
        SafeGuard.notNull(layoutModel);

        ILayoutModelDataProvider dataProvider = layoutModel.getDataProvider();

        DpgKeyObj sourcePageKey = sourcePage.getKey();
        DpgKeyObj targetPageKey = targetPage.getKey();

        HashSet<RfaKeyObj> rfaKeysToRemove = new HashSet<>();
        short sourcePageOffset = sourcePageKey.getDpgsnrs();
        short targetPageOffset = targetPageKey.getDpgsnrs();

        for (KavKeyObj kavKey : variantKeys) {

            DokKeyObj sourceDokKey = new DokKeyObj(sourcePageKey.getDpgdokkeyi(), kavKey.getKavkeyi());
            DokKeyObj targetDokKey = new DokKeyObj(targetPageKey.getDpgdokkeyi(), kavKey.getKavkeyi());

            List<RfaData> sourceRfaDataList = originAdjustments.get(sourceDokKey);
            List<RfaData> targetRfaDataList = originAdjustments.get(targetDokKey);

            List<RfaKeyObj> sourcePageRfaKeyList = sourceRfaDataList.stream().filter(rfaData -> rfaData.getRfasnrs() == sourcePageOffset).map(RfaData::createKeyObj).toList();
            List<RfaKeyObj> targetPageRfaKeyList = targetRfaDataList.stream().filter(rfaData -> rfaData.getRfasnrs() == targetPageOffset).map(RfaData::createKeyObj).toList();

            // remove all adjustments which are existing on target layout model
            rfaKeysToRemove.addAll(sourcePageRfaKeyList);
            rfaKeysToRemove.addAll(targetPageRfaKeyList);
        }

        // An empty set still leads to one remove call, with an empty list.
        dataProvider.remove(rfaKeysToRemove.stream().toList());
    }

    /**
     * creates a backup to reverse action before it can be applied to the target model.
     *
     * @param prelayoutModel used to get target layout model on which the operation action has to be applied
     * @param dokKeys        get document backups for
     * @throws ComoException on data access errors
     */
    private void backupAffectedLayoutDocuments(PrelayoutModel prelayoutModel, List<DokKeyObj> dokKeys) throws ComoException {

        // For each document variant, backs up every component of every element it holds, keyed by
        // component key, and then stores a DocumentBackup together with the layout model; a
        // component reached through several elements is stored once because its map key repeats.
        SafeGuard.notNull(prelayoutModel);
        SafeGuard.notNull(dokKeys);

        LayoutModel layoutModel = prelayoutModel.getLayoutModel();

        // backup before the swapping process has started
        for (DokKeyObj dokKey : dokKeys) {
            List<ProKeyObj> elementKeys = layoutModel.getElements(dokKey);
            HashMap<KomKeyObj, ComponentBackup> componentBackup = new HashMap<>();

            // store all elements and its components
            for (ProKeyObj elementKey : elementKeys) {
                List<KomKeyObj> elementComponenKeys = layoutModel.getComponents(elementKey);

                for (KomKeyObj komKey : elementComponenKeys) {
                    componentBackup.put(komKey, new ComponentBackup(layoutModel.getComponent(komKey)));
                }
            }

            // Backups are appended in the order of dokKeys, which is also the order in which undo
            // restores them.
            documentBackup.add(new DocumentBackup(dokKey, layoutModel, componentBackup));
        }
    }

    /**
     * evicts the cached token and script results of the given page for the given documents.
     *
     * @param prelayoutModel used to reset cache of
     * @param dokKeys        affected origins
     * @param pageNumber     affected page number
     */
    private void evictPageCaches(PrelayoutModel prelayoutModel, List<DokKeyObj> dokKeys, int pageNumber) {
        // Handles only spreads whose document key is in dokKeys. For each, the absolute page
        // number is converted to the document-relative page before the page token key is built,
        // and that key is evicted from both the result and the script cache.
        SafeGuard.notNull(prelayoutModel);
        SafeGuard.notNull(dokKeys);
        SafeGuard.greaterThan(pageNumber, 0L);

        LayoutModel layoutModel = prelayoutModel.getLayoutModel();
        TokenCache tokenResultCache = prelayoutModel.getTokenResultCache();
        TokenCache tokenScriptCache = prelayoutModel.getScriptResultCache();
        List<PrelayoutSpread> prelayoutSpreads = prelayoutModel.getPLObjects(PrelayoutSpread.class)
                                                               .stream()
                                                               .filter(spread -> dokKeys.contains(spread.getDocumentKey()))
                                                               .toList();

        for (PrelayoutSpread prelayoutSpread : prelayoutSpreads) {
            LayoutDocument layoutDocument = layoutModel.getDocument(prelayoutSpread.getDocumentKey());
            // update the entries concerning the internal page number of the document
            PageTokenKey pageTokenKey = new PageTokenKey(prelayoutSpread.getKey(), (short) layoutDocument.absToRelPage(pageNumber));
            tokenResultCache.evict(pageTokenKey);
            tokenScriptCache.evict(pageTokenKey);
        }
    }

    /**
     * Assigns the given component variants to the base document
     *
     * @param layoutModel     containing the component data, which has to be relocated
     * @param componentKeys   referencing the specific affected variant components, which has to be relocated
     * @param baseDokKey      to which the component (variants) has to be moved to
     * @throws ComoException on data access errors
     */
    private void assignBaseDocumentKeyToComponentVariants(LayoutModel layoutModel, List<KomKeyObj> componentKeys, int baseDokKey) throws ComoException {
        // Only placed components are restacked and re-keyed; unplaced ones keep their document
        // key. Components are grouped by current z-order and groups handled in ascending order,
        // every member of a group receiving the same new z-order from the base document. For
        // example groups at z 3 and 7 with a next free value of 20 give the first group 20 and the
        // second whatever the model reports next.
        SafeGuard.notNull(layoutModel);
        SafeGuard.notNull(componentKeys);
        SafeGuard.greaterThan(baseDokKey, 0L);

        // when dealing z order for relocated components, it should be on the top of the highest z order of the elements already residing.
        int topLevelZOrder = layoutModel.getNextAvailableTopLevelZOrder(baseDokKey);
        List<LayoutComponent> layoutComponents = componentKeys.stream()
                                                              .map(layoutModel::getComponent)
                                                              .filter(LayoutComponent::isPlaced)
                                                              .toList();

        // group components by z-order and adjust them separately so that their overall order within the group does not change
        HashMap<Integer, List<LayoutComponent>> zOrderMap = new HashMap<>();
        for (LayoutComponent layoutComponent : layoutComponents) {
            // A null z-order is put under the null map key and handled after the sorted groups.
            Integer currZOrder = layoutComponent.getZOrder(layoutComponent.getKey().getKomkavkeyi());

            zOrderMap.computeIfAbsent(currZOrder, key -> new ArrayList<>());

            zOrderMap.get(currZOrder).add(layoutComponent);
        }

        // move component variants
        // order the groups numerically by z-order and set target z-order
        List<Integer> sortedZOrderList = zOrderMap.keySet().stream().filter(Objects::nonNull).sorted().toList();
        for (Integer zOrder : sortedZOrderList) {
            List<LayoutComponent> lcList = zOrderMap.get(zOrder);
            for (LayoutComponent layoutComponent : lcList) {
                layoutComponent.setZOrder(layoutComponent.getVariantKey().getKavkeyi(), topLevelZOrder);
                layoutComponent.setKomdokkeyi(baseDokKey);
            }

            // Re-queried after every group instead of counted up locally, so each group takes
            // whatever value the model reports as next free after the previous group was placed.
            topLevelZOrder = layoutModel.getNextAvailableTopLevelZOrder(baseDokKey);
        }

        // components without z-order only get the new document key
        if (zOrderMap.containsKey(null)) {
            List<LayoutComponent> lcComponentsWithoutZOrder = zOrderMap.get(null);
            if (lcComponentsWithoutZOrder != null) {
                for (LayoutComponent lcComponentWithoutZOrder : lcComponentsWithoutZOrder) {
                    lcComponentWithoutZOrder.setKomdokkeyi(baseDokKey);
                }
            }
        }
    }

    /**
     * evicts the cached token and script results of the given raster fields
     *
     * @param prelayoutModel used to get the token result cache
     * @param dpgKey         used for the eviction of RFAs
     * @param rasterFields   referencing affected layout model raster fields affected by the swapping action
     */
    private void evictRasterFieldCache(
            PrelayoutModel prelayoutModel,
            DpgKeyObj dpgKey,
            Collection<MRasterField> rasterFields
    ) {

        // Builds one raster field token key per field from the page key and an RfaKeyObj of the
        // field's unique ID and the page's variant key, then evicts that key from both caches.
        SafeGuard.notNull(prelayoutModel);
        SafeGuard.notNull(rasterFields);

        TokenCache tokenResultCache = prelayoutModel.getTokenResultCache();
        TokenCache tokenScriptCache = prelayoutModel.getScriptResultCache();

        for (MRasterField rasterField : rasterFields) {
            RasterfieldTokenKey rfaTokenKey = new RasterfieldTokenKey(dpgKey,
                                                                      new RfaKeyObj(rasterField.getUniqueID(),
                                                                                    dpgKey.getDpgkavkeyi()));
            tokenResultCache.evict(rfaTokenKey);
            tokenScriptCache.evict(rfaTokenKey);
        }
    }

    /**
     * invalidate and evict all existing element caches
     *
     * @param prelayoutModel referencing the prelayout data provider, for to get affected elements
     * @param baseElementKeys referencing all base element keys which has to be invalidated
     */
    private void evictElementCaches(PrelayoutModel prelayoutModel, Collection<Integer> baseElementKeys) {
        // Expands each base element key to all its element variants, not only head variants, and
        // evicts an element token key with a zero second argument for each from both caches.
        SafeGuard.notNull(prelayoutModel);
        SafeGuard.notNull(baseElementKeys);

        LayoutModel layoutModel = prelayoutModel.getLayoutModel();
        TokenCache tokenResultCache = prelayoutModel.getTokenResultCache();
        TokenCache tokenScriptCache = prelayoutModel.getScriptResultCache();

        for (Integer baseElementKey : baseElementKeys) {
            List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(baseElementKey);

            for (ProKeyObj elemVarKey : elementVariantKeys) {
                ElementTokenKey elemTokenKey = new ElementTokenKey(elemVarKey, (short) 0);
                tokenResultCache.evict(elemTokenKey);
                tokenScriptCache.evict(elemTokenKey);
            }
        }
    }

    /**
     * Runs the whole swap and returns ExecutionResult.getNone() whenever no exception is thrown.
     */
    @Override
    public ExecutionResult execute(final PrelayoutModel prelayoutModel) throws ComoException {
        processSwap(prelayoutModel);
        return ExecutionResult.getNone();
    }

    /**
     * Restores the model from the document backups, then reverts the database: swapping the page
     * layouts again with the stored variant list exchanges them back, the adjustment rows of both
     * pages are deleted by condition and recreated from originAdjustments, and the variant
     * documents of both base documents are compressed again.
     */
    @Override
    public void undo(final PrelayoutModel prelayoutModel) throws ComoException {
        SafeGuard.notNull(prelayoutModel);

        // Model state is restored first, from the backups taken before any change.
        for (DocumentBackup dokBackup : documentBackup) {
            dokBackup.restore(prelayoutModel.getLayoutModel());
        }

        // undo database action
        ILayoutInteractionModelDataProvider layoutDataProvider = sourceModel.getLayoutDataProvider();
        LayoutModel layoutModel = prelayoutModel.getLayoutModel();
        ILayoutModelDataProvider dataProvider = layoutModel.getDataProvider();

        DpgKeyObj sourcePageKey = sourcePage.getKey();
        DpgKeyObj targetPageKey = targetPage.getKey();

        int baseSrcDokKey = sourcePageKey.getDpgdokkeyi();
        int baseTgtDokKey = targetPageKey.getDpgdokkeyi();

        // database contents are restored for both pages
            // step 1 put back page layouts for each variant of the active model
            swapPageLayoutsInDB(layoutModel, allProjectVariantKeys);

            // step 2 remove unordered and false rfa datasets concerning affected pages (by delete & cache reset) // also used to reset DveData selection
            // create a condition for deleting the page data
            RfaData condSrcRfaData = new RfaData();
            // These conditions name a page by base document key and page offset only, without a
            // variant key, which matches how the restored rows are filtered below.
            condSrcRfaData.setRfadokkeyi(baseSrcDokKey);
            condSrcRfaData.setRfasnrs(sourcePageKey.getDpgsnrs());

            RfaData condTgtRfaData = new RfaData();
            condTgtRfaData.setRfadokkeyi(baseTgtDokKey);
            condTgtRfaData.setRfasnrs(targetPageKey.getDpgsnrs());

            // first remove the DveData and then the rfaData to prevent that the rfaDatas from being cascading deleted
            DveData condSrdDveData = new DveData();
            // The DveData conditions carry only the base document key, with no page offset.
            condSrdDveData.setDvedokkeyi(baseSrcDokKey);

            DveData condTgtDveData = new DveData();
            condTgtDveData.setDvedokkeyi(baseTgtDokKey);

            // For a swap within one document the two DveData conditions are identical, while the
            // RfaData conditions still differ by offset.
            dataProvider.remove(DveData.class, List.of(condSrdDveData, condTgtDveData));
            dataProvider.remove(RfaData.class, List.of(condSrcRfaData, condTgtRfaData));

            // Step 3 restore the previously deleted rfa datasets
            List<RfaData> rfaDataSetsToCreate = originAdjustments.entrySet().stream().map(Map.Entry::getValue).flatMap(Collection::stream).filter(rfaData -> {
                // Keeps the backed-up rows of either page in their original form, meaning source
                // document with source offset or target document with target offset; rows of other
                // pages were never deleted during execute and are not recreated.
                if (rfaData.getRfadokkeyi() == baseSrcDokKey && rfaData.getRfasnrs() == sourcePageKey.getDpgsnrs()) {
                    return true;
                }
                return rfaData.getRfadokkeyi() == baseTgtDokKey && rfaData.getRfasnrs() == targetPageKey.getDpgsnrs();
            }).toList();

            // Skipped when neither page had adjustments, so create is not called with an empty
            // list here.
            if(!rfaDataSetsToCreate.isEmpty()){
                dataProvider.create(rfaDataSetsToCreate);
            }

            // Step 4 compress all variant documents of both documents again
            List<DokKeyObj> srcDokVarKeys = allProjectVariantKeys.stream().map(kavKey -> new DokKeyObj(baseSrcDokKey, kavKey.getKavkeyi())).toList();
            List<DokKeyObj> tgtDokVarKeys = allProjectVariantKeys.stream().map(kavKey -> new DokKeyObj(baseTgtDokKey, kavKey.getKavkeyi())).toList();

            layoutDataProvider.compressDocuments(srcDokVarKeys);
            if (baseSrcDokKey != baseTgtDokKey) {
                layoutDataProvider.compressDocuments(tgtDokVarKeys);
            }
    }

    @Override
    public CommandPermissionResult mayPerform(final PrelayoutModel prelayoutModel) {

        // Checks run in a fixed order: document edit, component layout, page layout type and
        // finally element variants; the element-variant check is reached only when the first three
        // are granted, and it may also show an error through sourceModel.
        CommandPermissionResult mayEditDocumentPermission = getMayEditDocumentPermission(prelayoutModel);

        // check the permissions one after another
        if (mayEditDocumentPermission.isGranted()) {
            CommandPermissionResult mayModifyComponentLayoutPermission = getMayModifyComponentLayoutPermission(prelayoutModel);
            if (mayModifyComponentLayoutPermission.isGranted()) {
                CommandPermissionResult swapPageLayoutPermission = getSwapPageLayoutPermissionResult();
                if (swapPageLayoutPermission.isGranted()) {
                    return getSwapElementVariantsPermissionResult(prelayoutModel);
                } else {
                    return swapPageLayoutPermission;
                }
            } else {
                return mayModifyComponentLayoutPermission;
            }
        } else {
            return mayEditDocumentPermission;
        }
    }

    /**
     * For each page, takes the elements of that page's document whose working page starts at the
     * page, expands each to one key per editable variant of the document, and denies when an
     * element has a variant outside that set, reporting the missing keys. Example: editable
     * variants 1 and 2 with element variants 1, 2 and 3 give missing variants [3].
     */
    private CommandPermissionResult getSwapElementVariantsPermissionResult(PrelayoutModel prelayoutModel) {

        SafeGuard.notNull(prelayoutModel);

        LayoutModel layoutModel = prelayoutModel.getLayoutModel();

        IAssemblyDataSupplier assemblyDataSupplier = sourceModel.getAssemblyDataSupplier();
        List<KavKeyObj> firstAffectedVariantkeys = assemblyDataSupplier.getEditableVariantsOfContext(sourcePage.getKey().getDpgdokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
        List<KavKeyObj> secondAffectedVariantkeys = assemblyDataSupplier.getEditableVariantsOfContext(targetPage.getKey().getDpgdokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

        // groupingBy on the base element key collects the built keys per element; when no variants
        // are editable the flatMap yields nothing, so no entry is made and no element is checked.
        Map<Integer, List<ProKeyObj>> firstElementVariantKeys =
                layoutModel.getElements(sourcePage.getDocument().getKey())
                           .stream()
                           .map(layoutModel::getElement)
                           .filter(layoutElement -> layoutElement.getWorkingPageFrom() == sourcePage.getPageNumber())
                           .map(LayoutElement::getKey)
                           .flatMap(proKey -> firstAffectedVariantkeys.stream().map(kavKey -> new ProKeyObj(proKey.getProkeyi(),
                                                                                                            kavKey.getKavkeyi())).toList().stream())
                           .collect(Collectors.groupingBy(ProKeyObj::getProkeyi));

        for (Map.Entry<Integer, List<ProKeyObj>> entry : firstElementVariantKeys.entrySet()) {
            List<KavKeyObj> kavKeys = firstElementVariantKeys.get(entry.getKey()).stream().map(proKey -> new KavKeyObj(proKey.getProkavkeyi())).toList();
            List<KavKeyObj> allElementVariantKeys = layoutModel.getElementVariants(entry.getKey()).stream().map(proKey -> new KavKeyObj(proKey.getProkavkeyi())).toList();

            // Only element variants missing from the editable set lead to a denial; editable
            // variants the element lacks are ignored.
            if (!kavKeys.containsAll(allElementVariantKeys)) {
                List<KavKeyObj> missingVariantKeys = allElementVariantKeys.stream().filter(kavKey -> !kavKeys.contains(kavKey)).toList();
                sourceModel.showMissingVariantsError(missingVariantKeys);
                return CommandPermissionResult.denied();
            }
        }

        // The same check for the target page's document, run only when every source element
        // passed.
        Map<Integer, List<ProKeyObj>> secondElementVariantKeys =
                layoutModel.getElements(targetPage.getDocument().getKey())
                           .stream()
                           .map(layoutModel::getElement)
                           .filter(layoutElement -> layoutElement.getWorkingPageFrom() == targetPage.getPageNumber())
                           .map(LayoutElement::getKey)
                           .flatMap(proKey -> secondAffectedVariantkeys.stream().map(kavKey -> new ProKeyObj(proKey.getProkeyi(),
                                                                                                             kavKey.getKavkeyi())).toList().stream())
                           .collect(Collectors.groupingBy(ProKeyObj::getProkeyi));

        for (Map.Entry<Integer, List<ProKeyObj>> entry : secondElementVariantKeys.entrySet()) {
            List<KavKeyObj> kavKeys = secondElementVariantKeys.get(entry.getKey()).stream().map(proKey -> new KavKeyObj(proKey.getProkavkeyi())).toList();
            List<KavKeyObj> allElementVariantKeys = layoutModel.getElementVariants(entry.getKey()).stream().map(proKey -> new KavKeyObj(proKey.getProkavkeyi())).toList();

            if (!kavKeys.containsAll(allElementVariantKeys)) {
                List<KavKeyObj> missingVariantKeys = allElementVariantKeys.stream().filter(kavKey -> !kavKeys.contains(kavKey)).toList();
                sourceModel.showMissingVariantsError(missingVariantKeys);
                return CommandPermissionResult.denied();
            }
        }

        // all embedded elements of this page have all variant keys included so that we can move their elements variants
        return CommandPermissionResult.granted();
    }

    /**
     * Compares only the two page layout types with equals; other page layout data is not compared.
     */
    private CommandPermissionResult getSwapPageLayoutPermissionResult() {

        MPageLayout firstPageLayout = sourcePage.getPageLayout();
        MPageLayout secondPageLayout = targetPage.getPageLayout();

        // if the page layout type is unequal, the layout cannot be swapped
        if (firstPageLayout.getPageLayoutType().equals(secondPageLayout.getPageLayoutType())) {
            return CommandPermissionResult.granted();
        }
        return CommandPermissionResult.denied();
    }

    /**
     * Gathers the physical variants of both base documents that are editable and accessible,
     * concatenated with any duplicates kept, and asks the document rights checker whether
     * component layout may be modified for all of them; a denial carries the no-permission text.
     */
    private CommandPermissionResult getMayModifyComponentLayoutPermission(final PrelayoutModel prelayoutModel) {
        SafeGuard.notNull(prelayoutModel);

        ResourceMgr resourceMgr = prelayoutModel.getResourceMgr();

        IPrelayoutDataProvider dataProvider = prelayoutModel.getDataProvider();
        RightsChecker rightsChecker = dataProvider.getRightsChecker();
        LayoutModel layoutModel = prelayoutModel.getLayoutModel();

        VariantInfoAccessor variantInfoAccessor = sourceModel.getVariantInfoAccessor();

        List<KavKeyObj> affectedDocumentVariantKeys = variantInfoAccessor.getEditableVariants();
        List<KavKeyObj> accessibleDocumentVariantKeys = variantInfoAccessor.getAccessibleVariants(affectedDocumentVariantKeys);

        int srcBaseDokKey = sourcePage.getKey().getDpgdokkeyi();
        int tgtBaseDokKey = targetPage.getKey().getDpgdokkeyi();

        // This check lists physical document variants, whereas the swap itself lists variants with
        // getDocumentVariants.
        List<DokKeyObj> srcDocumentVariantKeys = layoutModel.getPhysicalDocumentVariants(srcBaseDokKey);
        List<DokKeyObj> tgtDocumentVariantKeys = layoutModel.getPhysicalDocumentVariants(tgtBaseDokKey);

        List<DokKeyObj> allAffectedDocumentVariantKeys = new ArrayList<>();
        List<DokKeyObj> affectedSourceDocumentVariantKeys =
                srcDocumentVariantKeys.stream()
                                      .filter(dokKey -> accessibleDocumentVariantKeys.contains(new KavKeyObj(dokKey.getDokkavkeyi())))
                                      .toList();

        List<DokKeyObj> affectedTargetDocumentVariantKeys =
                tgtDocumentVariantKeys.stream()
                                      .filter(dokKey -> accessibleDocumentVariantKeys.contains(new KavKeyObj(dokKey.getDokkavkeyi())))
                                      .toList();

        allAffectedDocumentVariantKeys.addAll(affectedSourceDocumentVariantKeys);
        allAffectedDocumentVariantKeys.addAll(affectedTargetDocumentVariantKeys);

        DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();
        if (!documentRightsChecker.mayModifyCompLayout(allAffectedDocumentVariantKeys.toArray(DokKeyObj[]::new), true)) {
            return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
        }
        return CommandPermissionResult.granted();
    }

    /**
     * Only users without the master catalog right are checked further: if either page's variant
     * belongs to a master catalog, permission is denied with the no-permission text.
     */
    private CommandPermissionResult getMayEditDocumentPermission(final PrelayoutModel prelayoutModel) {
        SafeGuard.notNull(prelayoutModel);

        ResourceMgr resourceMgr = prelayoutModel.getResourceMgr();

        IPrelayoutDataProvider dataProvider = prelayoutModel.getDataProvider();
        RightsChecker rightsChecker = dataProvider.getRightsChecker();

        // master catalogs may only be changed with the corresponding right
        if (!rightsChecker.mayEditMasterCatalog()) {
            MasterCatalogHelperLFC masterCatalogHelper = dataProvider.getMasterCatalogHelper();
            try {
                if (masterCatalogHelper.isMasterCatalog(new KavKeyObj(sourcePage.getKey().getDpgkavkeyi())) ||
                    masterCatalogHelper.isMasterCatalog(new KavKeyObj(targetPage.getKey().getDpgkavkeyi()))) {
                    return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
                }
            } catch (ComoException ce) {
                // A failing lookup is turned into a denial instead of being propagated.
                return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
            }
        }
        return CommandPermissionResult.granted();
    }

    /**
     * Finds a layout document in the model based on the document and variant keys of a collection of potential layout documents.
     *
     * @param layoutModel        Reference to the layout model of the prelayoutModel to browse in
     * @param documentVariantKeys to browse in based on given keys
     * @param kavKey              Variant key to check potential documents with this for being similar
     * @return The found layout document or null if it doesn't exist.
     */
    private LayoutDocument findLayoutDocument(
            LayoutModel layoutModel,
            List<DokKeyObj> documentVariantKeys,
            KavKeyObj kavKey
    ) {
        // documentVariantKeys is checked to be non-empty. The first document in list order whose
        // own variant key, or the variant key of one of its equivalences, equals kavKey is
        // returned.
        SafeGuard.notNull(layoutModel);
        SafeGuard.notEmptyCollection(documentVariantKeys);
        SafeGuard.notNull(kavKey);

        for (DokKeyObj dokKey : documentVariantKeys) {
            LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);

            // Search in equivalences/document variants if the current document variant is in a group with the given kav key
            Collection<LayoutDocument> equiDokVariants = layoutDocument.getEquivalences();
            List<KavKeyObj> equiVariantKeys = equiDokVariants.stream()
                                                             .map(LayoutDocument::getVariantKey)
                                                             .toList();

            if (layoutDocument.getVariantKey()
                              .equals(kavKey) || equiVariantKeys.contains(kavKey)) {
                return layoutDocument;
            }
        }

        return null;
    }

    /**
     * Collects the base element keys of non-page elements whose working page starts at pageNumber
     * in any of the given document variants; the set merges a base element found in several
     * variants into one key.
     */
    private Set<Integer> getAffectedBaseElementKeysOfDocumentPages(LayoutModel layoutModel, Collection<DokKeyObj> documentHeadVariantKeys, int pageNumber) {
        SafeGuard.notNull(layoutModel);
        SafeGuard.notNull(documentHeadVariantKeys);
        SafeGuard.greaterThan(pageNumber, 0L);

        HashSet<Integer> baseElementKeys = new HashSet<>();

        for (DokKeyObj dokKey : documentHeadVariantKeys) {
            List<LayoutElement> layoutElements
                    = layoutModel.getElements(dokKey)
                                 .stream()
                                 .map(layoutModel::getElement)
                                 .filter(layoutElement -> layoutElement.getWorkingPageFrom() == pageNumber)
                                 .filter(layoutElement -> !layoutElement.isPageElement())
                                 .toList();

            baseElementKeys.addAll(layoutElements.stream()
                                                 .map(LayoutElement::getKey)
                                                 .map(ProKeyObj::getProkeyi)
                                                 .distinct()
                                                 .toList());
        }

        return baseElementKeys;
    }

    /**
     * Expands each base key to all its element variants and those to their components, dropping
     * duplicate component keys; the order follows the set's iteration order.
     */
    private List<KomKeyObj> getAssignedComponentKeysOfBaseElementKey(LayoutModel layoutModel, Set<Integer> baseElementKeys) {

        SafeGuard.notNull(layoutModel);
        SafeGuard.notNull(baseElementKeys);

        return baseElementKeys.stream()
                              .flatMap(baseElementKey -> layoutModel.getElementVariants(baseElementKey).stream())
                              .flatMap(proKey -> layoutModel.getComponents(proKey).stream())
                              .distinct()
                              .toList();
    }

    /**
     * After element variants have been moved from one base element to another,
     * the base element's working page range must be updated
     *
     * @param layoutModel    referencing currently selected prelayoutModel
     * @param baseElementKeys affected element base keys
     * @param targetPageNumber new target page number
     */
    private void applyWorkingPageNumberToElements(LayoutModel layoutModel,
                                                  Collection<Integer> baseElementKeys,
                                                  int targetPageNumber) {
        // Moves each base element's working page range to start at targetPageNumber while keeping
        // its length, measured on the first element variant; for example a range 4 to 6 moved to
        // page 9 becomes 9 to 11. An element with no variants gets the single-page range 9 to 9.
        SafeGuard.notNull(layoutModel);
        SafeGuard.notNull(baseElementKeys);
        SafeGuard.greaterThan(targetPageNumber, 0L);

        for (Integer baseElementKey : baseElementKeys) {
            List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(baseElementKey);
            int elementPageOffset = 0;

            if (!elementVariantKeys.isEmpty()) {
                ProKeyObj refElementVariantKey = elementVariantKeys.get(0);
                LayoutElement layoutElement = layoutModel.getElement(refElementVariantKey);
                elementPageOffset = layoutElement.getWorkingPageTo() - layoutElement.getWorkingPageFrom();
            }

            // forward the working page range to the new target working page
            layoutModel.setElementWorkingPageRange(baseElementKey,
                                                   targetPageNumber,
                                                   targetPageNumber + elementPageOffset);
        }
    }

    /**
     * Layout model events are ignored; none of this command's state depends on them.
     */
    @Override
    public void modelStateUpdated(LayoutModelEvent layoutModelEvent) {

    }
}
