/*
 * Moves a selection of raster field adjustments (RFAs) from one prelayout page to another page,
 * possibly in a different model, and re-places the elements assigned to them, as an undoable
 * command. execute builds an ExecContext from the first selected field and the target page. It
 * loads the selected RFAs for the source document's physical variants, snapshots the assigned
 * elements, and deletes the RFAs from the database and the source documents. It then clones them
 * onto the target page with shifted positions and free raster numbers, creates them in the
 * database, attaches them to the target documents and finally assigns or unplaces each element.
 * undo reverses this using the backup, the created-target map and the element snapshots that
 * execute stores in fields.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ModelPopulatorWrapper;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Moves raster layout content from one page to another and reassigns affected
 * element assignments.
 */
public class MoveRasterLayoutAndContentToPageCommand extends AbstractLayoutCommand
{

    /**
     * State that execute records for undo: the loaded source RFA data by key, the source physical
     * variants it was removed from, and the element variant snapshots taken before any element was
     * changed.
     */
    private record MoveBackup(
        Map<RfaKeyObj, RfaData> rfaData,
        Set<DokKeyObj> variants,
        Map<ProKeyObj, ProData> elementSnapshots)
    {
    }

    /**
     * Display bounds of a selected source field, copied from PrelayoutRasterField.getBounds();
     * they are used only to order slots by their centres.
     */
    private record SourceSlotGeometry(
        double displayX,
        double displayY,
        double width,
        double height)
    {
    }

    /**
     * One selected source field, paired with the MRasterField that was removed from the source
     * document and the RFA data loaded under the same key, which is the selected field's own key.
     */
    private record SourceSlot(
        RfaKeyObj key,
        MRasterField removedField,
        RfaData content,
        SourceSlotGeometry geometry)
    {
    }

    /**
     * Values shared by every createTargetRfa call: the loaded source RFAs by key for the
     * per-variant lookup, one target raster number per slot in slot order, and the fixed-point
     * offsets added to the cloned positions.
     */
    private record TargetRfaBuildContext(
        ExecContext ctx,
        Map<RfaKeyObj, RfaData> sourceRfasByVariant,
        List<Short> targetRasterNumbers,
        int fixedDeltaX,
        int fixedDeltaY)
    {
    }

    /**
     * Source-side values taken from the first selected field; srcDoc is null when the layout model
     * does not hold that document, and execute then stops.
     */
    private record SourcePageContext(
        PrelayoutRasterField srcRef,
        DpgKeyObj srcDpgKey,
        LayoutDocument srcDoc,
        Set<DokKeyObj> srcVariants,
        double sourcePageWidth)
    {
    }

    /**
     * Target-side values; tgtAbsWp is the absolute working page of the target page inside the
     * target document.
     */
    private record TargetPageContext(
        DpgKeyObj tgtDpgKey,
        LayoutDocument tgtDoc,
        Set<DokKeyObj> tgtVariants,
        int tgtAbsWp,
        double targetPageWidth)
    {
    }

    /**
     * Wraps the target document key, whose variant key also picks which created RFAs become
     * selection IDs.
     */
    private record DocumentKeyContext(DokKeyObj tgtDok)
    {
    }

    /**
     * Lookups built once per execute: one snapshot per base element key, source slots by the
     * element key their RFA carries, target fields by unique ID, target fields grouped by the
     * element key in the created RFA data, and all target fields in the target document.
     */
    private record MoveAssignmentIndex(
        Map<Integer, ProData> baseSnapshots,
        Map<Integer, SourceSlot> sourceSlotsByBasePro,
        Map<Integer, MRasterField> targetFieldsBySourceRfaKey,
        Map<Integer, List<MRasterField>> fallbackTargetFieldsByBasePro,
        List<MRasterField> fallbackTargetFields)
    {
    }

    /**
     * Bundle passed through assignMovedElement; targetVariantKeys holds the variant keys of the
     * target physical documents and decides which element variants receive a target position.
     */
    private record MoveAssignmentContext(
        ExecContext exec,
        Map<RfaKeyObj, RfaData> createdTarget,
        MoveAssignmentIndex index,
        Set<Integer> targetVariantKeys)
    {
    }

    /**
     * A chosen target field with its created RFA data; rfaData may be null, and the position is
     * then taken from the field itself.
     */
    private record TargetRasterAssignment(
        MRasterField rasterField,
        RfaData rfaData)
    {
    }

    /**
     * Rebuilt at the start of every execute, so it reflects the layout models as they are at that
     * moment.
     */
    private record ExecContext(
        LayoutModel srcLayout,
        LayoutModel tgtLayout,
        SourcePageContext source,
        TargetPageContext target,
        DocumentKeyContext documents)
    {
    }

    private final IWhiteboardPrelayoutInteractionModel sourceModel;
    private final IWhiteboardPrelayoutInteractionModel targetModel;
    /**
     * Kept as an immutable copy; the first entry decides the source document, the page and the
     * page width for the whole move.
     */
    private final List<PrelayoutRasterField> sourceRasterFields;
    private final PrelayoutPage targetPage;

    /**
     * Only the differences between these bounds are used: target minus source gives the position
     * shift applied to every cloned RFA.
     */
    private final double sourceBoundsLeft;
    private final double sourceBoundsTop;
    private final double targetBoundsLeft;
    private final double targetBoundsTop;

    /**
     * Stays null until a run of execute reaches its end; the undo restore steps do nothing while
     * it is null.
     */
    private MoveBackup sourceBackup;
    /**
     * Keys and data of the RFAs created on the target side in the last run; undo deletes exactly
     * these.
     */
    private Map<RfaKeyObj, RfaData> createdInTarget = Collections.emptyMap();
    /**
     * Selection IDs of the created RFAs of the visible target variant, exposed by
     * getResultingTargetSelectionIds.
     */
    private List<String> resultingTargetSelectionIds = Collections.emptyList();
    /**
     * Set by assignOrDeplaceElements and read by resolveSourceSlot for its geometric fallback, so
     * it must be set before elements are assigned.
     */
    private List<SourceSlot> movedSourceSlots = Collections.emptyList();

    private MoveRasterLayoutAndContentToPageCommand(Builder builder)
    {
        // The affected variant keys go to the superclass; the checks below repeat the builder's
        // checks for the fields this class keeps.
        super(builder.affectedVariants);

        SafeGuard.notNull(builder.sourceModel);
        SafeGuard.notNull(builder.targetModel);
        SafeGuard.notEmptyCollection(builder.sourceRasterFields);
        SafeGuard.notNull(builder.targetPage);

        this.sourceModel = builder.sourceModel;
        this.targetModel = builder.targetModel;
        // List.copyOf gives an immutable list and throws on null elements.
        this.sourceRasterFields = List.copyOf(builder.sourceRasterFields);
        this.targetPage = builder.targetPage;

        this.sourceBoundsLeft = builder.sourceBoundsLeft;
        this.sourceBoundsTop = builder.sourceBoundsTop;
        this.targetBoundsLeft = builder.targetBoundsLeft;
        this.targetBoundsTop = builder.targetBoundsTop;
    }

    /**
     * Commands are only built through the Builder, which validates the required inputs before the
     * private constructor runs.
     */
    public static Builder builder()
    {
        return new Builder();
    }

    @Override
    public String getDescription(PrelayoutModel prelayoutModel)
    {
        // The description is the simple class name, whatever the model passed in.
        return this.getClass().getSimpleName();
    }

    @Override
    public ExecutionResult execute(PrelayoutModel prelayoutModel) throws ComoException
    {
        // Clearing the results first means an early return below leaves no selection IDs or
        // created map from a previous run.
        resultingTargetSelectionIds = Collections.emptyList();
        createdInTarget = Collections.emptyMap();

        var ctx = buildExecContext();
        // If either document is not loaded in its layout model, nothing is deleted or created.
        if (ctx.source().srcDoc() == null || ctx.target().tgtDoc() == null)
            return ExecutionResult.getNone();

        // Loads the selected RFAs for every physical variant of the source document; when none are
        // found the command changes nothing.
        var affectedSource =
            getAffectedRasterFieldAdjustments(sourceRasterFields, ctx.source().srcVariants(), sourceModel);
        if (affectedSource.isEmpty())
            return ExecutionResult.getNone();

        // The target page RFAs are read before the source is deleted; when the pages are the same,
        // the source keys are later excluded from the occupied raster numbers.
        var targetPageRfas = getTargetPageRasterFieldAdjustments(ctx);
        // Snapshots are taken before any element is moved or unplaced, so undo can restore the
        // original positions and page assignments.
        var elementSnapshots = getElementSnapshots(sourceRasterFields, sourceModel);
        // Deletes the source RFAs in the database, then removes them logically from each source
        // variant document, returning the removed MRasterFields by key.
        var removedSource = removeFromModelAndDb(affectedSource, ctx.source().srcVariants(), sourceModel);

        // The slots are sorted top to bottom, and this order decides the raster number each slot
        // gets on the target page.
        var sourceSlots = buildSourceSlots(affectedSource, removedSource);
        var createdTarget =
            createTargetRasterFields(ctx, sourceSlots, affectedSource, targetPageRfas);

        // The order matters: the created keys are populated into the target model, MRasterFields
        // are attached to each target document, and only then can their element keys be set, since
        // updateCreatedRasterFieldAssignment skips fields it cannot find in a document.
        populate(createdTarget, targetModel);
        addToModel(createdTarget, ctx.target().tgtVariants(), ctx.target().tgtAbsWp(), ctx.tgtLayout());
        updateCreatedRasterFieldAssignments(ctx.tgtLayout(), ctx.target().tgtVariants(), createdTarget);

        // Runs after the target fields are attached, because the assignment looks them up in the
        // target document.
        assignOrDeplaceElements(ctx, elementSnapshots, createdTarget, sourceSlots);

        // The backup and created map are only recorded once every step above has finished.
        sourceBackup = new MoveBackup(affectedSource, ctx.source().srcVariants(), elementSnapshots);
        createdInTarget = createdTarget;
        resultingTargetSelectionIds = getCreatedTargetSelectionIds(ctx, createdTarget);

        return ExecutionResult.getNone();
    }

    /* =========================
       EXEC CONTEXT
       ========================= */

    private ExecContext buildExecContext()
    {
        // Source page, document and width come only from the first selected field, so the other
        // selected fields are treated as lying on the same page.
        var srcLayout = sourceModel.getLayoutModel();
        var tgtLayout = targetModel.getLayoutModel();

        var srcRef = sourceRasterFields.get(0);

        var srcDpgKey = srcRef.getParent().getKey();
        var tgtDpgKey = targetPage.getKey();

        var srcDok = srcRef.getDocumentKey();
        var tgtDok = targetPage.getDocument().getKey();

        var srcDoc = srcLayout.getDocument(srcDok);
        var tgtDoc = tgtLayout.getDocument(tgtDok);
        // The physical variants are collected by the base document key, so every variant of both
        // documents is included.
        var srcVariants = collectPhysicalVariants(srcLayout, srcDok.getDokkeyi());
        var tgtVariants = collectPhysicalVariants(tgtLayout, tgtDok.getDokkeyi());

        // Absolute working page is the document's first working page plus the page's sequence
        // number, e.g. 10 + 3 = 13; the 0 for a missing document is never used because execute
        // returns first.
        int tgtAbsWp = tgtDoc == null ? 0 : tgtDoc.getWorkingPageFrom() + tgtDpgKey.getDpgsnrs();

        // Both widths are read from the page's parent and feed getPageSideOffset, which shifts x
        // for pages that sit side by side.
        double targetPageWidth = targetPage.getParent().getPageSize().getWidth();
        double sourcePageWidth = srcRef.getParent().getParent().getPageSize().getWidth();

        return new ExecContext(
            srcLayout,
            tgtLayout,
            new SourcePageContext(
                srcRef,
                srcDpgKey,
                srcDoc,
                srcVariants,
                sourcePageWidth),
            new TargetPageContext(
                tgtDpgKey,
                tgtDoc,
                tgtVariants,
                tgtAbsWp,
                targetPageWidth),
            new DocumentKeyContext(tgtDok));
    }

    private Set<DokKeyObj> collectPhysicalVariants(LayoutModel layoutModel, int baseDokKey)
    {
        // Copied into a HashSet so callers can test membership and iterate freely.
        return new HashSet<>(layoutModel.getPhysicalDocumentVariants(baseDokKey));
    }

    /* =========================
       RFA LOADING
       ========================= */

    private Map<RfaKeyObj, RfaData> getAffectedRasterFieldAdjustments(
        List<PrelayoutRasterField> selectedFields,
        Set<DokKeyObj> physDokKeys,
        IWhiteboardPrelayoutInteractionModel model)
    {
        // Returns an empty map, and so stops execute, when nothing is selected or the document has
        // no physical variants.
        if (selectedFields == null || selectedFields.isEmpty() || physDokKeys == null || physDokKeys.isEmpty())
            return Collections.emptyMap();

        var selectedKeys = selectedFields.stream()
            .map(PrelayoutRasterField::getKey)
            .collect(Collectors.toSet());

        // Each selected base RFA id is combined with every variant key, e.g. 2 selected fields and
        // 3 variants give 6 keys.
        var expandedKeys = expandKeysToVariants(selectedKeys, physDokKeys);
        var dataProvider = model.getLayoutDataProvider();
        try
            {
                // Set.copyOf collapses duplicate keys, which arise when two selected keys share a
                // base id.
                return dataProvider.getRasterFieldAdjustmentsByKeys(Set.copyOf(expandedKeys));
            } catch (ComoException ce)
            {
                // The checked exception is logged and rethrown unchecked, which aborts execute
                // before anything is deleted.
                Logger.APPLICATION.error(ce);
                throw new ComoRuntimeException(ce);
            }
    }

    private List<RfaKeyObj> expandKeysToVariants(Set<RfaKeyObj> selectedKeys, Set<DokKeyObj> variants)
    {
        // The variant part of each key is replaced, so the selected key's own variant value is
        // discarded and rebuilt from the variant list.
        return selectedKeys.stream()
            .flatMap(baseKey -> variants.stream()
                .map(dokKey -> new RfaKeyObj(baseKey.getRfakeyi(), dokKey.getDokkavkeyi())))
            .toList();
    }

    /* =========================
       CURRENT TARGET PAGE RFAs
       ========================= */

    private Map<RfaKeyObj, RfaData> getTargetPageRasterFieldAdjustments(ExecContext ctx)
    {
        // Without target variants there is nothing to read, so no raster number counts as
        // occupied.
        if (ctx == null || ctx.target().tgtVariants() == null || ctx.target().tgtVariants().isEmpty())
            return Collections.emptyMap();

        // Loads every RFA of the target document variants and keeps only those on the target page.
        var targetDocumentRfas =
            RasterFieldAdjustmentPersistence.getRasterFieldAdjustments(ctx.target().tgtVariants(), targetModel);

        return filterPageRfas(ctx.target().tgtDpgKey(), targetDocumentRfas);
    }

    private Map<RfaKeyObj, RfaData> filterPageRfas(DpgKeyObj pageKey, Map<RfaKeyObj, RfaData> loadedRfas)
    {
        if (pageKey == null || loadedRfas == null || loadedRfas.isEmpty())
            return Collections.emptyMap();

        return loadedRfas.entrySet().stream()
            .filter(entry -> isRfaOnPage(entry.getValue(), pageKey))
            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    private boolean isRfaOnPage(RfaData rfa, DpgKeyObj pageKey)
    {
        // A page match compares document key and sequence number only, so RFAs of every variant of
        // that page match.
        return rfa != null
            && pageKey != null
            && rfa.getRfadokkeyi() == pageKey.getDpgdokkeyi()
            && rfa.getRfasnrs() == pageKey.getDpgsnrs();
    }

    /* =========================
       SNAPSHOTS
       ========================= */

    private Map<ProKeyObj, ProData> getElementSnapshots(
        List<PrelayoutRasterField> prelayoutRasterFields,
        IWhiteboardPrelayoutInteractionModel model)
    {
        // An empty selection yields no snapshots, which later makes assignOrDeplaceElements return
        // at once.
        if (prelayoutRasterFields == null || prelayoutRasterFields.isEmpty())
            return Collections.emptyMap();

        var layout = model.getLayoutModel();
        var result = new HashMap<ProKeyObj, ProData>();

        for (var rasterField : prelayoutRasterFields)
        {
            var assigned = rasterField.getAssignedElements();
            if (assigned == null || assigned.isEmpty())
                continue;

            // Assigned elements are reduced to distinct base element keys, so each element is
            // snapshotted across all its variants.
            var baseProKeys = assigned.stream()
                .map(ProKeyObj::getProkeyi)
                .distinct()
                .toList();

            // Elements shared by several selected fields are written again with the same values,
            // so the map holds one entry per variant key.
            snapshotElementVariants(layout, baseProKeys, result);
        }

        return result;
    }

    private void snapshotElementVariants(
        LayoutModel layoutModel,
        List<Integer> baseProKeys,
        Map<ProKeyObj, ProData> out)
    {
        for (int baseKey : baseProKeys)
        {
            // Variant keys without a loaded element are skipped and so will not be restored on
            // undo.
            var variants = layoutModel.getElementVariants(baseKey);
            for (var variantKey : variants)
            {
                var layoutElement = layoutModel.getElement(variantKey);
                if (layoutElement == null)
                    continue;

                // The edited ProData records the element's current position, page and raster
                // number before the move.
                out.put(variantKey, layoutElement.createEditedProData());
            }
        }
    }

    /* =========================
       REMOVAL
       ========================= */

    private Map<RfaKeyObj, MRasterField> removeFromModelAndDb(
        Map<RfaKeyObj, RfaData> rfasToRemove,
        Set<DokKeyObj> physVariants,
        IWhiteboardPrelayoutInteractionModel interactionModel)
    {
        // With nothing to remove, no database call is made and no fields are returned.
        if (rfasToRemove == null || rfasToRemove.isEmpty())
            return Collections.emptyMap();

        // The database delete runs before the in-memory removal, so a failing delete leaves the
        // documents untouched.
        deleteRfasInDb(rfasToRemove, interactionModel);
        return removeRfasFromDocuments(rfasToRemove.keySet(), physVariants, interactionModel.getLayoutModel());
    }

    private void deleteRfasInDb(
        Map<RfaKeyObj, RfaData> rfasToDelete,
        IWhiteboardPrelayoutInteractionModel model)
    {
        if (rfasToDelete == null || rfasToDelete.isEmpty())
            return;

        RasterFieldAdjustmentPersistence.deleteRasterFieldAdjustments(rfasToDelete.keySet(), model);
    }

    private Map<RfaKeyObj, MRasterField> removeRfasFromDocuments(
        Set<RfaKeyObj> rfaKeys,
        Set<DokKeyObj> dokVarKeys,
        LayoutModel layoutModel)
    {
        if (rfaKeys == null || rfaKeys.isEmpty() || dokVarKeys == null || dokVarKeys.isEmpty())
            return Collections.emptyMap();

        var removed = new HashMap<RfaKeyObj, MRasterField>();
        // Grouping by variant key lets each document remove only the keys of its own variant.
        var byKav = rfaKeys.stream().collect(Collectors.groupingBy(RfaKeyObj::getRfakavkeyi));

        for (var dokKey : dokVarKeys)
            removeRfasFromOneDocument(dokKey, byKav, layoutModel, removed);

        return removed;
    }

    private void removeRfasFromOneDocument(
        DokKeyObj dokKey,
        Map<Integer, List<RfaKeyObj>> keysByKav,
        LayoutModel layoutModel,
        Map<RfaKeyObj, MRasterField> out)
    {
        var doc = layoutModel.getDocument(dokKey);
        if (doc == null)
            return;

        // Documents whose variant has no selected RFAs are skipped.
        var keys = keysByKav.get(dokKey.getDokkavkeyi());
        if (keys == null || keys.isEmpty())
            return;

        for (var key : keys)
        {
            // Keys not present in this document are ignored; only fields actually found end up in
            // the result.
            var rasterField = doc.getRasterFieldAdjustment(key);
            if (rasterField == null)
                continue;

            // The removed field object is kept because its raster number and element key are used
            // later for target numbering and assignment.
            out.put(key, rasterField);
            doc.removeRasterFieldAdjustmentLogically(rasterField);
        }
    }

    /* =========================
       SOURCE SLOTS
       ========================= */

    private List<SourceSlot> buildSourceSlots(
        Map<RfaKeyObj, RfaData> affectedSource,
        Map<RfaKeyObj, MRasterField> removedSource)
    {
        // Without both loaded data and removed fields no slot can be formed, so no target RFAs
        // will be created.
        if (affectedSource == null || affectedSource.isEmpty() || removedSource == null || removedSource.isEmpty())
            return Collections.emptyList();

        // Only selected fields are turned into slots, one per selected field, not one per variant.
        return sourceRasterFields.stream()
            .map(rasterField -> createSourceSlot(rasterField, affectedSource, removedSource))
            .filter(Objects::nonNull)
            .sorted(Comparator
                .comparingDouble((SourceSlot slot) -> slot.geometry().displayY() + slot.geometry().height() / 2.0)
                .thenComparingDouble(
                    slot -> slot.geometry().displayX() + slot.geometry().width() / 2.0))
            .toList();
    }

    private SourceSlot createSourceSlot(
        PrelayoutRasterField rasterField,
        Map<RfaKeyObj, RfaData> affectedSource,
        Map<RfaKeyObj, MRasterField> removedSource)
    {
        var key = rasterField.getKey();
        var content = affectedSource.get(key);
        var removedField = removedSource.get(key);
        var bounds = rasterField.getBounds();

        // A selected field is dropped if its data was not loaded, it was not removed from a
        // document, or it has no bounds.
        if (content == null || removedField == null || bounds == null)
            return null;

        return new SourceSlot(
            key,
            removedField,
            content,
            new SourceSlotGeometry(bounds.x, bounds.y, bounds.width, bounds.height));
    }

    /* =========================
       TARGET CREATION
       ========================= */

    private Map<RfaKeyObj, RfaData> createTargetRasterFields(
        ExecContext ctx,
        List<SourceSlot> sourceSlots,
        Map<RfaKeyObj, RfaData> affectedSource,
        Map<RfaKeyObj, RfaData> targetPageRfas)
    {
        // No slots or no target variants means nothing is created and elements are left untouched
        // by the later steps.
        if (sourceSlots == null || sourceSlots.isEmpty() || ctx.target().tgtVariants() == null
            || ctx.target().tgtVariants().isEmpty())
            return Collections.emptyMap();

        // Sorting the variants by variant key gives the create list a stable order.
        var orderedVariants = ctx.target().tgtVariants().stream()
            .sorted(Comparator.comparingInt(DokKeyObj::getDokkavkeyi))
            .toList();

        // Raster numbers already used on the target page are collected, leaving out the moved RFAs
        // themselves when source and target page are the same.
        var occupiedRasterNumbers = collectOccupiedRasterNumbers(
            targetPageRfas,
            getRemovedKeysForTargetPage(ctx, affectedSource));

        // The x shift is target left minus source left minus the page-side offset delta, converted
        // to fixed point; e.g. 300 − 100 − 0 gives 200 before conversion.
        var buildContext = new TargetRfaBuildContext(
            ctx,
            affectedSource,
            buildTargetRasterNumbers(sourceSlots, occupiedRasterNumbers),
            Fixed.float2FixValue(targetBoundsLeft - sourceBoundsLeft - getPageSideOffsetDelta(ctx)),
            Fixed.float2FixValue(targetBoundsTop - sourceBoundsTop));

        var toCreate = buildRfaCreateListForTargetVariants(sourceSlots, orderedVariants, buildContext);
        if (toCreate.isEmpty())
            return Collections.emptyMap();

        // allocateNewKey is false, so the clones keep their source rfakeyi; the result is keyed by
        // each RFA's own key object.
        return toKeyedMap(createInDb(toCreate, targetModel, false));
    }

    private List<RfaData> buildRfaCreateListForTargetVariants(
        List<SourceSlot> sourceSlots,
        List<DokKeyObj> targetVariants,
        TargetRfaBuildContext buildContext)
    {
        // Every target variant gets one RFA per slot; e.g. 2 variants and 3 slots give 6 entries.
        var result = new ArrayList<RfaData>(sourceSlots.size() * targetVariants.size());

        for (var targetVariant : targetVariants)
        {
            for (int index = 0; index < sourceSlots.size(); index++)
            {
                // Slot index i uses raster number i in every variant, so all variants of a moved
                // field share the same raster number.
                short targetRasterNumber = buildContext.targetRasterNumbers().get(index);
                result.add(createTargetRfa(sourceSlots.get(index), targetVariant, buildContext, targetRasterNumber));
            }
        }

        return result;
    }

    private Set<RfaKeyObj> getRemovedKeysForTargetPage(
        ExecContext ctx,
        Map<RfaKeyObj, RfaData> affectedSource)
    {
        // Only when both pages are the same page are the moved keys exempt from counting as
        // occupied.
        if (!isSameDocumentPage(ctx.source().srcDpgKey(), ctx.target().tgtDpgKey()) || affectedSource == null)
            return Collections.emptySet();

        return affectedSource.keySet();
    }

    private boolean isSameDocumentPage(DpgKeyObj first, DpgKeyObj second)
    {
        // Two page keys match when document key and sequence number are equal; a null key never
        // matches.
        return first != null
            && second != null
            && first.getDpgdokkeyi() == second.getDpgdokkeyi()
            && first.getDpgsnrs() == second.getDpgsnrs();
    }

    private Set<Integer> collectOccupiedRasterNumbers(
        Map<RfaKeyObj, RfaData> pageRfas,
        Set<RfaKeyObj> removedKeys)
    {
        if (pageRfas == null || pageRfas.isEmpty())
            return Collections.emptySet();

        // A null exclusion set is treated as empty, so every page RFA counts as occupied.
        var keysToRemove = removedKeys == null ? Collections.<RfaKeyObj>emptySet() : removedKeys;

        return pageRfas.entrySet().stream()
            .filter(entry -> !keysToRemove.contains(entry.getKey()))
            .map(Map.Entry::getValue)
            .filter(Objects::nonNull)
            .map(RfaData::getRfarfns)
            .map(Integer::valueOf)
            .collect(Collectors.toSet());
    }

    private List<Short> buildTargetRasterNumbers(List<SourceSlot> sourceSlots, Set<Integer> occupiedRasterNumbers)
    {
        if (sourceSlots == null || sourceSlots.isEmpty())
            return Collections.emptyList();

        // The working set starts from the page's occupied numbers and grows with each number
        // handed out.
        Set<Integer> usedRasterNumbers = new HashSet<>();
        if (occupiedRasterNumbers != null)
            usedRasterNumbers.addAll(occupiedRasterNumbers);

        var targetRasterNumbers = new ArrayList<Short>(sourceSlots.size());
        for (SourceSlot sourceSlot : sourceSlots)
        {
            // Each slot first tries the raster number it had on the source page.
            short targetRasterNumber = getInsertSafeRasterNumber(getPreferredRasterNumber(sourceSlot),
                usedRasterNumbers);
            targetRasterNumbers.add(targetRasterNumber);
            // Recording the chosen number keeps later slots from reusing it.
            usedRasterNumbers.add((int) targetRasterNumber);
        }

        return targetRasterNumbers;
    }

    private short getPreferredRasterNumber(SourceSlot sourceSlot)
    {
        return sourceSlot.removedField().getRasterFieldNumber();
    }

    private short getInsertSafeRasterNumber(short preferredRasterNumber, Set<Integer> usedRasterNumbers)
    {
        // A preferred number below 1 is raised to 1 and kept if that number is free.
        int candidate = Math.max(1, preferredRasterNumber);
        if (!usedRasterNumbers.contains(candidate))
            return (short) candidate;

        // On a clash the lowest free number from 1 upwards is taken; e.g. with {1, 2, 4} used and
        // 2 preferred, the result is 3.
        candidate = 1;
        while (usedRasterNumbers.contains(candidate))
            candidate++;

        return (short) candidate;
    }

    private RfaData createTargetRfa(
        SourceSlot sourceSlot,
        DokKeyObj targetVariant,
        TargetRfaBuildContext buildContext,
        short targetRasterNumber)
    {
        // The source data is chosen per target variant, so each variant keeps its own content
        // where the source has a matching variant.
        var sourceContent = getSourceContentForTargetVariant(
            sourceSlot,
            targetVariant,
            buildContext.sourceRfasByVariant());

        // The loaded source data is cloned, so the data kept in the backup for undo is not
        // changed.
        var clone = sourceContent.clone();

        // The clone is re-keyed to the target variant, document, page sequence number and chosen
        // raster number.
        clone.setRfakavkeyi(targetVariant.getDokkavkeyi());
        clone.setRfadokkeyi(targetVariant.getDokkeyi());
        clone.setRfasnrs(buildContext.ctx().target().tgtDpgKey().getDpgsnrs());
        clone.setRfarfns(targetRasterNumber);

        // rfarfpkeyi is cleared on every clone.
        clone.setRfarfpkeyi(0);
        // The element key is kept only when the element has a variant in the target variant key;
        // otherwise the clone carries 0.
        clone.setRfaprokeyi(resolveTargetRasterFieldElementKey(
            buildContext.ctx().srcLayout(),
            sourceContent.getRfaprokeyi(),
            targetVariant.getDokkavkeyi()));

        // Positions are shifted in fixed-point units by the deltas computed once in
        // createTargetRasterFields.
        clone.setRfapoxi(sourceContent.getRfapoxi() + buildContext.fixedDeltaX());
        clone.setRfapoii(sourceContent.getRfapoii() + buildContext.fixedDeltaY());

        return clone;
    }

    private RfaData getSourceContentForTargetVariant(
        SourceSlot sourceSlot,
        DokKeyObj targetVariant,
        Map<RfaKeyObj, RfaData> sourceRfasByVariant)
    {
        // Without loaded source data the slot's own content is used for every variant.
        if (sourceRfasByVariant == null || sourceRfasByVariant.isEmpty())
            return sourceSlot.content();

        // Looks up the source RFA with the same base id under the target variant key; e.g. target
        // variant 7 uses the source data stored under variant 7 if it was loaded, otherwise the
        // slot's content.
        return sourceRfasByVariant.getOrDefault(
            new RfaKeyObj(sourceSlot.key().getRfakeyi(), targetVariant.getDokkavkeyi()),
            sourceSlot.content());
    }

    private double getPageSideOffsetDelta(ExecContext ctx)
    {
        // A missing context gives no offset.
        if (ctx == null)
            return 0.0;

        double sourceOffset = getPageSideOffset(
            ctx.source().srcDpgKey(),
            ctx.source().srcRef().getParent().getPageLayoutType(),
            ctx.source().sourcePageWidth());

        double targetOffset = getPageSideOffset(
            ctx.target().tgtDpgKey(),
            targetPage.getPageLayoutType(),
            ctx.target().targetPageWidth());

        // The delta is target offset minus source offset; e.g. source page 1 of width 210 and
        // target page 0 give −210, and subtracting it in createTargetRasterFields adds 210 to x.
        return targetOffset - sourceOffset;
    }

    private double getPageSideOffset(DpgKeyObj dpgKey, PageLayoutTypeEnum pageLayoutType, double pageWidth)
    {
        // Pages of layout type RASTPAGE_TYPE_BOTH have no side offset.
        if (dpgKey == null || PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.equals(pageLayoutType))
            return 0.0;

        // Otherwise the offset is the page sequence number times the page width, e.g. sequence
        // number 1 and width 210 give 210.
        return dpgKey.getDpgsnrs() * pageWidth;
    }

    private List<RfaData> createInDb(
        List<RfaData> toCreate,
        IWhiteboardPrelayoutInteractionModel model,
        boolean allocateNewKey)
    {
        // Every exception is wrapped as ComoRuntimeException without logging; the caller receives
        // the created data list from the provider.
        try
            {
                var layoutDataProvider = model.getLayoutDataProvider();

                return layoutDataProvider.createRasterFieldAdjustments(toCreate, allocateNewKey);
            } catch (Exception e)
            {
                throw new ComoRuntimeException(e);
            }
    }

    private int resolveTargetRasterFieldElementKey(LayoutModel layoutModel, int baseElementKey, int targetVariantKey)
    {
        // Missing layout or a non-positive base element key gives 0.
        if (layoutModel == null || baseElementKey <= 0)
            return 0;

        var variantKey = new ProKeyObj(baseElementKey, targetVariantKey);
        // Returns the base key, not a variant key, and only if the element has a variant in the
        // target variant key.
        return layoutModel.getElement(variantKey) != null ? baseElementKey : 0;
    }

    private Map<RfaKeyObj, RfaData> toKeyedMap(List<RfaData> rfaDataList)
    {
        // Collectors.toMap throws IllegalStateException if two returned RFAs produce the same key
        // object.
        return rfaDataList.stream()
            .collect(Collectors.toMap(RfaData::createKeyObj, Function.identity()));
    }

    /* =========================
       POPULATE / MODEL
       ========================= */

    private void populate(Map<RfaKeyObj, RfaData> created, IWhiteboardPrelayoutInteractionModel model)
    {
        // Nothing is populated when no RFAs were created.
        if (created == null || created.isEmpty())
            return;

        var populator = model.getModelPopulator();
        // The keys are copied into a new list before being handed to the populator.
        populator.populateEntities(new ArrayList<>(created.keySet()));
    }

    private void addToModel(
        Map<RfaKeyObj, RfaData> createdRfas,
        Set<DokKeyObj> physDokKeys,
        int absWorkingPage,
        LayoutModel layoutModel)
    {
        // Returns without change if any input is missing or empty.
        if (createdRfas == null || createdRfas.isEmpty() || physDokKeys == null || physDokKeys.isEmpty()
            || layoutModel == null)
            return;

        // Each physical document receives only the fields of its own variant, chosen in
        // buildFieldsForDocument.
        for (var dokKey : physDokKeys)
            addToOneDocument(createdRfas, dokKey, absWorkingPage, layoutModel);
    }

    private void addToOneDocument(
        Map<RfaKeyObj, RfaData> createdRfas,
        DokKeyObj dokKey,
        int absWorkingPage,
        LayoutModel layoutModel)
    {
        var doc = layoutModel.getDocument(dokKey);
        if (doc == null)
            return;

        // Page data is looked up by absolute working page; a document without it is logged and
        // skipped, so its variant gets no fields.
        var pageData = doc.getPageData(absWorkingPage);
        if (pageData == null)
        {
            Logger.APPLICATION.log("addToModel: No pageData for kav=" + dokKey.getDokkavkeyi()
                + " page=" + absWorkingPage);
            return;
        }

        // The page's layout key from the page data is passed to every field built for this
        // document.
        int pageLayoutKey = pageData.getDpgraskeyi();
        var fields = buildFieldsForDocument(createdRfas, dokKey.getDokkavkeyi(), pageLayoutKey);
        if (!fields.isEmpty())
            doc.attachPersistedRasterFieldAdjustments(fields);
    }

    private List<MRasterField> buildFieldsForDocument(
        Map<RfaKeyObj, RfaData> createdRfas,
        int dokKav,
        int pageLayoutKey)
    {
        var fields = new ArrayList<MRasterField>();

        for (var rfa : createdRfas.values())
        {
            // Null entries and RFAs of other variants are skipped.
            if (rfa == null || rfa.getRfakavkeyi() != dokKav)
                continue;

            // Each field is built from the created RFA data with the page layout key and a DepData
            // for the RFA's dependency key.
            fields.add(MRasterField.createFromAdjustment(
                rfa,
                pageLayoutKey,
                false,
                new DepData(rfa.getRfadepkeyi())));
        }

        return fields;
    }

    private void updateCreatedRasterFieldAssignments(
        LayoutModel layoutModel,
        Set<DokKeyObj> physDokKeys,
        Map<RfaKeyObj, RfaData> createdRfas)
    {
        // Runs after addToModel; fields not yet attached cannot be found and are skipped.
        if (layoutModel == null || physDokKeys == null || physDokKeys.isEmpty() || createdRfas == null
            || createdRfas.isEmpty())
            return;

        for (var dokKey : physDokKeys)
            updateCreatedRasterFieldAssignmentsForDocument(layoutModel, dokKey, createdRfas);
    }

    private void updateCreatedRasterFieldAssignmentsForDocument(
        LayoutModel layoutModel,
        DokKeyObj dokKey,
        Map<RfaKeyObj, RfaData> createdRfas)
    {
        var document = layoutModel.getDocument(dokKey);
        if (document == null)
            return;

        // Only RFAs of this document's variant are applied to it.
        createdRfas.values().stream()
            .filter(Objects::nonNull)
            .filter(rfa -> rfa.getRfakavkeyi() == dokKey.getDokkavkeyi())
            .forEach(rfa -> updateCreatedRasterFieldAssignment(document, rfa));
    }

    private void updateCreatedRasterFieldAssignment(LayoutDocument document, RfaData rfa)
    {
        // Fields are found by the RFA's own key object, matching how they were attached.
        var rasterField = document.getRasterFieldAdjustment(rfa.createKeyObj());
        if (rasterField == null)
            return;

        // The element key from the created data, possibly 0, is set on the field and the field is
        // written back to the document.
        rasterField.setElementKey(rfa.getRfaprokeyi());
        document.setOwnRasterFieldAdjustment(rasterField);
    }

    /* =========================
       ASSIGN / DEPLACE
       ========================= */

    private void assignOrDeplaceElements(
        ExecContext ctx,
        Map<ProKeyObj, ProData> elementSnapshots,
        Map<RfaKeyObj, RfaData> createdTarget,
        List<SourceSlot> sourceSlots)
    {
        // Without snapshots there are no elements to place, and without created RFAs there is no
        // target to place them into.
        if (elementSnapshots == null || elementSnapshots.isEmpty() || createdTarget == null || createdTarget.isEmpty())
            return;

        var index = buildMoveAssignmentIndex(ctx, elementSnapshots, createdTarget, sourceSlots);
        // If none of the created RFAs resolves to a field in the target document, every element
        // keeps its current placement.
        if (index.fallbackTargetFields().isEmpty())
            return;

        // The variant keys of all target physical documents decide which element variants get a
        // target position.
        var targetVariantKeys = ctx.target().tgtVariants().stream()
            .map(DokKeyObj::getDokkavkeyi)
            .collect(Collectors.toSet());
        var assignmentContext = new MoveAssignmentContext(ctx, createdTarget, index, targetVariantKeys);
        // Stored before the loop because resolveSourceSlot reads it through the field.
        movedSourceSlots = sourceSlots;

        // One pass per base element, not per variant; assignOrDeplaceElementVariants then handles
        // all variants.
        for (var entry : index.baseSnapshots().entrySet())
            assignMovedElement(entry.getKey(), entry.getValue(), assignmentContext);
    }

    private MoveAssignmentIndex buildMoveAssignmentIndex(
        ExecContext ctx,
        Map<ProKeyObj, ProData> elementSnapshots,
        Map<RfaKeyObj, RfaData> createdTarget,
        List<SourceSlot> sourceSlots)
    {
        // Target fields are looked up only in the target document itself, using the created keys
        // of its own variant.
        var targetFields = resolveTargetFieldsForDoc(ctx.target().tgtDoc(), createdTarget);

        return new MoveAssignmentIndex(
            toBaseSnapshots(elementSnapshots),
            groupSourceSlotsByElementKey(sourceSlots),
            groupTargetFieldsBySourceRfaKey(targetFields),
            groupFieldsByRfaElementKey(createdTarget, targetFields),
            targetFields);
    }

    private Map<Integer, ProData> toBaseSnapshots(Map<ProKeyObj, ProData> elementSnapshots)
    {
        // Collapses the variant snapshots to one per base element key; which variant's snapshot is
        // kept depends on map iteration order.
        return elementSnapshots.values().stream()
            .collect(Collectors.toMap(ProData::getProkeyi, Function.identity(), (a, b) -> a));
    }

    private void assignMovedElement(
        int baseProKey,
        ProData snapshot,
        MoveAssignmentContext assignmentContext)
    {
        // The slot comes from the element key carried by a slot's RFA, or else from geometry.
        var sourceSlot = resolveSourceSlot(baseProKey, snapshot, assignmentContext.index());
        if (sourceSlot == null)
        {
            // An element whose source slot cannot be found has all its variants unplaced.
            deplaceElementVariants(assignmentContext.exec().srcLayout(), baseProKey);
            return;
        }

        var targetField = resolveTargetField(baseProKey, snapshot, sourceSlot, assignmentContext.index());
        if (targetField == null)
        {
            // An element without a target field is unplaced rather than left pointing at a deleted
            // source field.
            deplaceElementVariants(assignmentContext.exec().srcLayout(), baseProKey);
            return;
        }
        var ctx = assignmentContext.exec();
        // The placement is computed from the target document and the absolute working page of the
        // target page.
        var placement = RasterElementPagePlacement.forTargetPage(ctx.target().tgtDoc(), ctx.target().tgtAbsWp());
        assignOrDeplaceElementVariants(
            ctx.srcLayout(),
            baseProKey,
            placement,
            new TargetRasterAssignment(
                targetField,
                getCreatedRfaDataForTargetField(assignmentContext.createdTarget(), targetField)),
            assignmentContext.targetVariantKeys());

        // Components are only moved when at least one variant of the element lies in a target
        // variant, since other variants were only unplaced.
        if (!hasAssignedTargetVariant(ctx.srcLayout(), baseProKey, assignmentContext.targetVariantKeys()))
            return;

        moveComponentsForSlot(
            baseProKey,
            sourceSlot,
            targetField,
            placement,
            assignmentContext);
    }

    private SourceSlot resolveSourceSlot(
        int baseProKey,
        ProData snapshot,
        MoveAssignmentIndex index)
    {
        // Direct hit: a slot whose RFA carries this base element key.
        var sourceSlot = index.sourceSlotsByBasePro().get(baseProKey);
        if (sourceSlot != null)
            return sourceSlot;

        // Fallback: pick among all removed source fields by the element's snapshot centre,
        // preferring fields already carrying this element key, then map the field back to its
        // slot.
        var fallbackSourceField = pickRasterField(
            baseProKey,
            snapshot,
            groupSourceFieldsByElementKey(movedSourceSlots),
            getRemovedFields(movedSourceSlots));
        return findSourceSlot(movedSourceSlots, fallbackSourceField);
    }

    private MRasterField resolveTargetField(
        int baseProKey,
        ProData snapshot,
        SourceSlot sourceSlot,
        MoveAssignmentIndex index)
    {
        if (sourceSlot != null)
        {
            // Preferred target: the field whose unique ID equals the source slot's base RFA id,
            // which the clones keep.
            var byRfaKey = index.targetFieldsBySourceRfaKey().get(sourceSlot.key().getRfakeyi());
            if (byRfaKey != null)
                return byRfaKey;
        }

        // Otherwise the fields whose created RFA data carries this element key, picked by
        // geometry.
        var explicitTargetFields = index.fallbackTargetFieldsByBasePro().get(baseProKey);
        if (explicitTargetFields != null && !explicitTargetFields.isEmpty())
            return pickRasterField(baseProKey, snapshot, index.fallbackTargetFieldsByBasePro(), explicitTargetFields);

        // No candidate at all leaves the element to be unplaced by the caller.
        return null;
    }

    private void moveComponentsForSlot(
        int baseProKey,
        SourceSlot sourceSlot,
        MRasterField targetField,
        RasterElementPagePlacement placement,
        MoveAssignmentContext assignmentContext)
    {
        var ctx = assignmentContext.exec();

        // The move uses the source content, the created target data, the target field, the target
        // document key and the placement's page offset.
        RasterComponentMover.moveByRasterDelta(
            ctx.srcLayout(),
            baseProKey,
            new RasterComponentMover.MoveData(
                sourceSlot.content(),
                getCreatedRfaDataForTargetField(assignmentContext.createdTarget(), targetField),
                targetField,
                ctx.documents().tgtDok(),
                placement.pageOffset()),
            null,
            assignmentContext.targetVariantKeys());
    }

    private RfaData getCreatedRfaDataForTargetField(
        Map<RfaKeyObj, RfaData> createdTarget,
        MRasterField targetField)
    {
        if (createdTarget == null || createdTarget.isEmpty() || targetField == null)
            return null;

        // Matches created data whose base id equals the field's unique ID; every target variant's
        // clone shares that id, so the first in map iteration order is used.
        return createdTarget.values().stream()
            .filter(Objects::nonNull)
            .filter(rfa -> rfa.getRfakeyi() == targetField.getUniqueID())
            .findFirst()
            .orElse(null);

    }

    private List<MRasterField> resolveTargetFieldsForDoc(
        LayoutDocument targetDoc,
        Map<RfaKeyObj, RfaData> createdRfasForTargetSide)
    {
        // Only the target document's own variant is considered; fields it does not hold are
        // dropped.
        int targetKav = targetDoc.getVariantKey().getKavkeyi();
        return createdRfasForTargetSide.keySet().stream()
            .filter(key -> key.getRfakavkeyi() == targetKav)
            .map(targetDoc::getRasterFieldAdjustment)
            .filter(Objects::nonNull)
            .toList();
    }

    private Map<Integer, List<MRasterField>> groupFieldsByRfaElementKey(
        Map<RfaKeyObj, RfaData> rfaDataByKey,
        List<MRasterField> targetFields)
    {
        // Returns empty when there is no created data or no target field.
        if (rfaDataByKey == null || rfaDataByKey.isEmpty() || targetFields == null || targetFields.isEmpty())
            return Collections.emptyMap();

        // Target fields are indexed by unique ID so each created RFA can be resolved to its field.
        var fieldsByUniqueId = groupTargetFieldsBySourceRfaKey(targetFields);
        var result = new HashMap<Integer, List<MRasterField>>();
        for (var rfa : rfaDataByKey.values())
            addFieldByRfaElementKey(result, fieldsByUniqueId, rfa);

        return result;
    }

    private void addFieldByRfaElementKey(
        Map<Integer, List<MRasterField>> result,
        Map<Integer, MRasterField> fieldsByUniqueId,
        RfaData rfa)
    {
        // RFAs without a positive element key are skipped, since unassigned fields cannot group
        // anything.
        if (rfa == null || rfa.getRfaprokeyi() <= 0)
            return;

        var targetField = fieldsByUniqueId.get(rfa.getRfakeyi());
        if (targetField == null)
            return;

        var fields = result.computeIfAbsent(rfa.getRfaprokeyi(), key -> new ArrayList<>());
        // The contains check is needed because the RFAs of several variants share a base id and
        // resolve to the same field.
        if (!fields.contains(targetField))
            fields.add(targetField);
    }

    private Map<Integer, List<MRasterField>> groupSourceFieldsByElementKey(List<SourceSlot> sourceSlots)
    {
        if (sourceSlots == null || sourceSlots.isEmpty())
            return Collections.emptyMap();

        // Only removed fields that carry a positive element key are grouped.
        return sourceSlots.stream()
            .map(SourceSlot::removedField)
            .filter(rasterField -> rasterField.getElementKey() > 0)
            .collect(Collectors.groupingBy(MRasterField::getElementKey));
    }

    private Map<Integer, SourceSlot> groupSourceSlotsByElementKey(List<SourceSlot> sourceSlots)
    {
        if (sourceSlots == null || sourceSlots.isEmpty())
            return Collections.emptyMap();

        // Slots without a positive element key are left out; when two slots carry the same
        // element, the first in sorted slot order wins.
        return sourceSlots.stream()
            .filter(slot -> getSourceSlotElementKey(slot) > 0)
            .collect(Collectors.toMap(
                slot -> getSourceSlotElementKey(slot),
                Function.identity(),
                (first, second) -> first));
    }

    private int getSourceSlotElementKey(SourceSlot sourceSlot)
    {
        if (sourceSlot == null)
            return 0;

        // The element key in the loaded RFA data takes precedence over the one on the removed
        // field.
        if (sourceSlot.content() != null && sourceSlot.content().getRfaprokeyi() > 0)
            return sourceSlot.content().getRfaprokeyi();

        return sourceSlot.removedField() == null ? 0 : sourceSlot.removedField().getElementKey();
    }

    private Map<Integer, MRasterField> groupTargetFieldsBySourceRfaKey(List<MRasterField> targetFields)
    {
        if (targetFields == null || targetFields.isEmpty())
            return Collections.emptyMap();

        // Keyed by unique ID; a duplicate ID keeps the first field.
        return targetFields.stream()
            .collect(Collectors.toMap(
                MRasterField::getUniqueID,
                Function.identity(),
                (first, second) -> first));
    }

    private List<MRasterField> getRemovedFields(List<SourceSlot> sourceSlots)
    {
        if (sourceSlots == null || sourceSlots.isEmpty())
            return Collections.emptyList();

        // The list keeps slot order, which decides ties in findContainingOrNearest.
        return sourceSlots.stream()
            .map(SourceSlot::removedField)
            .toList();
    }

    private SourceSlot findSourceSlot(List<SourceSlot> sourceSlots, MRasterField sourceField)
    {
        if (sourceSlots == null || sourceSlots.isEmpty() || sourceField == null)
            return null;

        // A slot matches by the identical field object or by equal unique ID.
        return sourceSlots.stream()
            .filter(slot -> slot.removedField() == sourceField
                || slot.removedField().getUniqueID() == sourceField.getUniqueID())
            .findFirst()
            .orElse(null);
    }

    private MRasterField pickRasterField(
        int baseProKey,
        ProData snapshot,
        Map<Integer, List<MRasterField>> groupedCandidates,
        List<MRasterField> allCandidates)
    {
        // No snapshot or no candidates gives no field.
        if (snapshot == null || allCandidates == null || allCandidates.isEmpty())
            return null;

        if (groupedCandidates != null)
        {
            // Candidates already associated with this element are preferred over the full list.
            var candidates = groupedCandidates.get(baseProKey);
            if (candidates != null && !candidates.isEmpty())
                return findContainingOrNearest(candidates, snapshot);
        }

        return findContainingOrNearest(allCandidates, snapshot);
    }

    private MRasterField findContainingOrNearest(List<MRasterField> candidates, ProData snapshot)
    {
        // The element centre is its fixed-point position plus half its fixed-point size, converted
        // to float; e.g. position 100 and width 40 give 120 before conversion.
        double centerX = Fixed.fixValue2Float(snapshot.getPropoxi() + snapshot.getProwidi() / 2);
        double centerY = Fixed.fixValue2Float(snapshot.getPropoyi() + snapshot.getProheii() / 2);

        // The first candidate whose bounds contain the centre, edges included, wins in list order.
        for (var candidate : candidates)
        {
            if (centerX >= candidate.getX()
                && centerX <= candidate.getX() + candidate.getWidth()
                && centerY >= candidate.getY()
                && centerY <= candidate.getY() + candidate.getHeight())
                return candidate;
        }

        // Otherwise the candidate with the smallest squared distance between centres wins; callers
        // never pass an empty list, so orElse is not reached.
        return candidates.stream()
            .min(Comparator.comparingDouble(candidate -> {
                double dx = centerX - (candidate.getX() + candidate.getWidth() / 2.0);
                double dy = centerY - (candidate.getY() + candidate.getHeight() / 2.0);
                return dx * dx + dy * dy;
            }))
            .orElse(candidates.get(0));
    }

    private void assignOrDeplaceElementVariants(
        LayoutModel layoutModel,
        int baseProKey,
        RasterElementPagePlacement placement,
        TargetRasterAssignment assignment,
        Set<Integer> targetVariantKeys)
    {
        // Every variant of the element is handled, including those outside the target variants.
        var elementVariantKeys = layoutModel.getElementVariants(baseProKey);

        for (var proKey : elementVariantKeys)
        {
            var layoutElement = layoutModel.getElement(proKey);
            if (layoutElement == null)
                continue;

            // Each variant is unplaced first, so variants outside the target end up unplaced.
            deplaceElement(layoutElement);

            // Variants in a target variant get the target position, working page range, page
            // offset and raster number.
            if (targetVariantKeys.contains(proKey.getProkavkeyi()))
            {
                layoutElement.setPropoxi(getTargetRasterX(assignment));
                layoutElement.setPropoyi(getTargetRasterY(assignment));
                layoutElement.setWorkingPageRange(placement.workingPageFrom(), placement.workingPageTo());
                layoutElement.setProsnrs(placement.pageOffset());
                layoutElement.setProrfns(assignment.rasterField().getRasterFieldNumber());
            }
        }

    }

    private int getTargetRasterX(TargetRasterAssignment assignment)
    {
        // The created data's fixed-point position is preferred; without it the field's float
        // position is converted to fixed point.
        return assignment.rfaData() == null
            ? Fixed.float2FixValue(assignment.rasterField().getX())
            : assignment.rfaData().getRfapoxi();
    }

    private int getTargetRasterY(TargetRasterAssignment assignment)
    {
        return assignment.rfaData() == null
            ? Fixed.float2FixValue(assignment.rasterField().getY())
            : assignment.rfaData().getRfapoii();
    }

    private void deplaceElementVariants(LayoutModel layoutModel, int baseProKey)
    {
        // All variants of the element are unplaced, whatever their document variant.
        var elementVariantKeys = layoutModel.getElementVariants(baseProKey);

        for (var proKey : elementVariantKeys)
        {
            var layoutElement = layoutModel.getElement(proKey);
            if (layoutElement == null)
                continue;

            deplaceElement(layoutElement);
        }

    }

    private void deplaceElement(LayoutElement layoutElement)
    {
        // An unplaced element has working page range 0 to 0, page offset 0 and raster number 0.
        layoutElement.setWorkingPageRange(0, 0);
        layoutElement.setProsnrs((short) 0);
        layoutElement.setProrfns((short) 0);
    }

    private boolean hasAssignedTargetVariant(
        LayoutModel layoutModel,
        int baseProKey,
        Set<Integer> targetVariantKeys)
    {
        // True when any variant of the element lies in a target variant; the element's placement
        // state is not checked.
        return layoutModel.getElementVariants(baseProKey).stream()
            .anyMatch(proKey -> targetVariantKeys.contains(proKey.getProkavkeyi()));
    }

    private List<String> getCreatedTargetSelectionIds(
        ExecContext ctx,
        Map<RfaKeyObj, RfaData> created)
    {
        // Without created RFAs no selection IDs are produced.
        if (ctx == null || created == null || created.isEmpty())
            return Collections.emptyList();

        // Only RFAs of the visible target variant become IDs, so the other variants' clones do not
        // add duplicates.
        int visibleTargetVariantKey = ctx.documents().tgtDok().getDokkavkeyi();
        int targetPageIndex = targetPage.getPageIndex();

        return created.values().stream()
            .filter(Objects::nonNull)
            .filter(rfa -> rfa.getRfakavkeyi() == visibleTargetVariantKey)
            .sorted(Comparator
                .comparingInt(RfaData::getRfapoii)
                .thenComparingInt(RfaData::getRfapoxi)
                .thenComparingInt(RfaData::getRfarfns))
            .map(rfa -> PrelayoutRasterField.createUniqueId(
                ctx.documents().tgtDok(),
                ctx.target().tgtDpgKey(),
                rfa.getRfasnrs(),
                targetPageIndex,
                rfa.getRfarfns()))
            .distinct()
            .toList();
    }

    /* =========================
       UNDO
       ========================= */

    @Override
    public void undo(PrelayoutModel prelayoutModel) throws ComoException
    {
        // The order matters: target RFAs are removed first, then the source RFAs are recreated,
        // then the element snapshots are applied.
        deleteCreatedTargetForUndo();
        restoreSourceBackup();
        restoreElementsFromSnapshots();
    }

    private void deleteCreatedTargetForUndo()
    {
        if (createdInTarget == null || createdInTarget.isEmpty())
            return;

        // Deletes the created RFAs in the database, then removes them from every current target
        // variant document.
        deleteRfasInDb(createdInTarget, targetModel);

        // Target variants are recomputed from the current model rather than taken from the execute
        // context.
        var targetVariants = collectPhysicalVariants(
            targetModel.getLayoutModel(),
            targetPage.getDocument().getKey().getDokkeyi());

        removeRfasFromDocuments(createdInTarget.keySet(), targetVariants, targetModel.getLayoutModel());
    }

    private void restoreSourceBackup()
    {
        if (sourceBackup == null || sourceBackup.rfaData() == null || sourceBackup.rfaData().isEmpty())
            return;

        // Clones of the backup data are created, and with allocateNewKey false they are recreated
        // under their original keys.
        var toCreate = sourceBackup.rfaData().values().stream()
            .map(RfaData::clone)
            .toList();
        createInDb(toCreate, sourceModel, false);

        // If the source document is no longer loaded, the database holds the restored RFAs but the
        // layout model is not updated.
        var sourceDocument = sourceModel.getLayoutModel()
            .getDocument(sourceRasterFields.get(0).getDocumentKey());
        if (sourceDocument == null)
            return;

        // The absolute source working page is rebuilt the same way as the target's, from the first
        // selected field's page.
        int sourceWorkingPage = sourceDocument.getWorkingPageFrom()
            + sourceRasterFields.get(0).getParent().getKey().getDpgsnrs();

        // As in execute, the keys are populated before fields are attached to each backed-up
        // source variant.
        populate(sourceBackup.rfaData(), sourceModel);
        addToModel(sourceBackup.rfaData(), sourceBackup.variants(), sourceWorkingPage, sourceModel.getLayoutModel());
    }

    private void restoreElementsFromSnapshots()
    {
        // Nothing is restored without snapshots from a completed execute.
        if (sourceBackup == null || sourceBackup.elementSnapshots() == null || sourceBackup.elementSnapshots().isEmpty())
            return;

        var layoutModel = sourceModel.getLayoutModel();

        for (var entry : sourceBackup.elementSnapshots().entrySet())
        {
            // Element variants no longer in the model are skipped.
            var layoutElement = layoutModel.getElement(entry.getKey());
            if (layoutElement == null)
                continue;

            var snapshot = entry.getValue();
            // Restores working page range, page, raster number and position for every snapshotted
            // variant.
            layoutElement.setWorkingPageRange(snapshot.getProsnei(), snapshot.getProsnli());
            layoutElement.setProsnrs(snapshot.getProsnrs());
            layoutElement.setProrfns(snapshot.getProrfns());
            layoutElement.setPropoxi(snapshot.getPropoxi());
            layoutElement.setPropoyi(snapshot.getPropoyi());
        }
    }

    @Override
    public CommandPermissionResult mayPerform(PrelayoutModel prelayoutModel)
    {
        // The command is always permitted.
        return CommandPermissionResult.granted();
    }

    /**
     * Model events do not affect this command.
     */
    @Override
    public void modelStateUpdated(LayoutModelEvent lme)
    {
    }

    public List<String> getResultingTargetSelectionIds()
    {
        // Empty until a run of execute completes; afterwards the IDs from that run.
        return resultingTargetSelectionIds;
    }

    /**
     * Setters validate each argument at once; build repeats the checks because a required setter
     * may never have been called.
     */
    public static class Builder
    {
        private IWhiteboardPrelayoutInteractionModel sourceModel;
        private IWhiteboardPrelayoutInteractionModel targetModel;
        private final List<PrelayoutRasterField> sourceRasterFields = new ArrayList<>();
        private PrelayoutPage targetPage;
        /**
         * The default is empty, so build fails unless affectedVariantKeys is called.
         */
        private Collection<KavKeyObj> affectedVariants = Collections.emptyList();

        /**
         * Bounds default to 0.0 when their setters are not called.
         */
        private double sourceBoundsLeft;
        private double sourceBoundsTop;
        private double targetBoundsLeft;
        private double targetBoundsTop;

        private Builder()
        {
        }

        public Builder sourceModel(IWhiteboardPrelayoutInteractionModel model)
        {
            SafeGuard.notNull(model);
            this.sourceModel = model;
            return this;
        }

        public Builder targetModel(IWhiteboardPrelayoutInteractionModel model)
        {
            SafeGuard.notNull(model);
            this.targetModel = model;
            return this;
        }

        public Builder sourceRasterFields(Collection<PrelayoutRasterField> fields)
        {
            SafeGuard.notEmptyCollection(fields);
            // Replaces any fields set earlier rather than adding to them.
            this.sourceRasterFields.clear();
            this.sourceRasterFields.addAll(fields);
            return this;
        }

        public Builder targetPage(PrelayoutPage page)
        {
            SafeGuard.notNull(page);
            this.targetPage = page;
            return this;
        }

        public Builder sourceBounds(double left, double top)
        {
            this.sourceBoundsLeft = left;
            this.sourceBoundsTop = top;
            return this;
        }

        public Builder targetBounds(double left, double top)
        {
            this.targetBoundsLeft = left;
            this.targetBoundsTop = top;
            return this;
        }

        public Builder affectedVariantKeys(Collection<KavKeyObj> keys)
        {
            SafeGuard.notEmptyCollection(keys);
            // The builder keeps the given collection itself rather than a copy.
            this.affectedVariants = keys;
            return this;
        }

        public MoveRasterLayoutAndContentToPageCommand build()
        {
            SafeGuard.notNull(sourceModel);
            SafeGuard.notNull(targetModel);
            SafeGuard.notEmptyCollection(sourceRasterFields);
            SafeGuard.notNull(targetPage);
            // Checks all required inputs, including the affected variants, which the constructor
            // does not check again.
            SafeGuard.notEmptyCollection(affectedVariants);
            return new MoveRasterLayoutAndContentToPageCommand(this);
        }
    }
}
