/*
 * Swaps RFAs, and the elements placed on them, between a selected group of source raster fields
 * and a selected group of target raster fields as an undoable prelayout command; the two sides may
 * be on different documents or models. execute runs a fixed pipeline. It reads RFA and element
 * snapshots and orders each selection geometrically into slots. It then builds replacement RFAs
 * for the opposite side, deletes the originals and creates the replacements in the database.
 * Finally it updates the layout documents, reassigns and moves elements, and evicts token caches.
 * undo relies on the backups and created-RFA maps that execute stores in its last steps.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.prelayout.model.token.ElementTokenKey;
import com.drasalor.lago.lfc.prelayout.model.token.PageTokenKey;
import com.drasalor.lago.lfc.prelayout.model.token.RasterfieldTokenKey;
import com.drasalor.lago.lfc.prelayout.model.token.TokenCache;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.GeometryUtils;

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
import java.util.stream.Stream;

/**
 * Holds the two interaction models and the two selections, fixed at construction, plus the mutable
 * results that execute leaves for undo and for getResultingTargetSelectionIds. Only the latest
 * execute's results are kept, so a second execute replaces what undo would restore.
 */
abstract class ChangeRasterLayoutAndContentBetweenPagesWorkflow extends AbstractLayoutCommand {

	/**
	 * Source and target models may be one object; isSharedPersistenceTarget compares them by
	 * reference to decide whether originals are deleted in one combined call.
	 */
	private final IWhiteboardPrelayoutInteractionModel sourceModel;
	private final IWhiteboardPrelayoutInteractionModel targetModel;
	
	/**
	 * Only the first entry of each list supplies page, document and variant data in
	 * buildExecContext and buildUndoContext; every entry contributes keys, slots and assigned
	 * elements.
	 */
	private final List<PrelayoutRasterField> sourceRasterFields;
	private final List<PrelayoutRasterField> targetRasterFields;	


	/**
	 * Set by storeUndoState at the end of execute. Each holds the cloned planned-removal RFAs,
	 * their model fields, the side's document variants and the element snapshots. They stay null
	 * until an execute completes, and undo's detach, restore and element steps return early for a
	 * null backup.
	 */
	private Backup sourceBackup;
	private Backup targetBackup;

	
	/**
	 * Raster field adjustments created on the source side.
	 */
	private Map<RfaKeyObj, RfaData> createdInSource = Collections.emptyMap();
	
	/**
	 * Raster field adjustments created on the target side.
	 */
	private Map<RfaKeyObj, RfaData> createdInTarget = Collections.emptyMap();
	/**
	 * persistFinalRfasInDb sets these to the same maps as createdInSource and createdInTarget.
	 * undo deletes these keys from the database, while the created maps drive the detach from the
	 * documents.
	 */
	private Map<RfaKeyObj, RfaData> newlyCreatedInSource = Collections.emptyMap();
	private Map<RfaKeyObj, RfaData> newlyCreatedInTarget = Collections.emptyMap();
	
	/**
	 * Reset at the start of execute, so a run that throws leaves no ids from an earlier run.
	 */
	private List<String> resultingTargetSelectionIds = Collections.emptyList();
	
	/**
	 * Rejects null models and empty selections through SafeGuard before anything is stored.
	 * List.copyOf keeps later builder edits out of this command and throws NullPointerException if
	 * either list contains a null field.
	 */
	protected ChangeRasterLayoutAndContentBetweenPagesWorkflow(ChangeRasterLayoutAndContentBetweenPagesCommand.Builder builder) {
		super(builder.affectedVariants);
		
		SafeGuard.notNull(builder.sourceModel);
		SafeGuard.notNull(builder.targetModel);
		
		SafeGuard.notEmptyCollection(builder.sourceRasterFields);
		SafeGuard.notEmptyCollection(builder.targetRasterFields);
			
		this.sourceModel = builder.sourceModel;
		this.targetModel = builder.targetModel;
		
		this.sourceRasterFields = List.copyOf(builder.sourceRasterFields);
		this.targetRasterFields = List.copyOf(builder.targetRasterFields);
		
	}
	
	/**
	 * Filled only as the last step of execute; it is empty before execute, after a failed run, and
	 * when no created target RFA matches the visible target variant.
	 */
	public List<String> getResultingTargetSelectionIds() {
		return resultingTargetSelectionIds;
	}
	
	/**
	 * Where moved elements land: the layout whose elements are edited, the absolute working page,
	 * and the receiving document with its key and variant keys.
	 */
	private record TargetPlacement(LayoutModel layoutModel, int targetWp, LayoutDocument targetDoc,
			DokKeyObj targetDokKey, Set<Integer> targetVariantKeys) {
	}
	
	/**
	 * Map.copyOf makes the map unmodifiable and rejects null keys or values, so every base element
	 * key must map to a snapshot.
	 */
	private record ElementSnapshots(Map<Integer, ProData> baseSnapshots) {
		ElementSnapshots {
			baseSnapshots = Map.copyOf(baseSnapshots);
		}
	}
	
	/**
	 * Lookup tables over one set of raster fields: grouped by base element key, as a flat list,
	 * and as RFA data and model field keyed by unique id. The compact constructor copies every
	 * level, including each grouped list, so the index is unmodifiable after construction.
	 */
	private record RasterFieldIndex(Map<Integer, List<MRasterField>> byBasePro, List<MRasterField> all,
			Map<Integer, RfaData> rfaDataByUniqueId, Map<Integer, MRasterField> fieldByUniqueId) {
		RasterFieldIndex {
			byBasePro = copyFieldMap(byBasePro);
			all = List.copyOf(all);
			rfaDataByUniqueId = Map.copyOf(rfaDataByUniqueId);
			fieldByUniqueId = Map.copyOf(fieldByUniqueId);
		}
		
		private static Map<Integer, List<MRasterField>> copyFieldMap(Map<Integer, List<MRasterField>> in) {
			Map<Integer, List<MRasterField>> out = new HashMap<>();
			for (Map.Entry<Integer, List<MRasterField>> e : in.entrySet()) {
				out.put(e.getKey(), List.copyOf(e.getValue()));
			}
			return Map.copyOf(out);
		}
	}
	
	/**
	 * targets indexes the newly created fields on the receiving side; removed indexes the fields
	 * the elements left on the giving side.
	 */
	private record AssignmentContext(TargetPlacement target, ElementSnapshots snapshots,
			RasterFieldIndex targets, RasterFieldIndex removed) {
	}
	
	/**
	 * Receiving side of one direction: document, page offset, the layout holding the moving
	 * elements, and the receiving variant keys.
	 */
	private record ElementAssignmentTarget(LayoutDocument targetDoc, short targetPageOffset,
			LayoutModel layoutModel, Set<Integer> targetVariantKeys) {
	}
	
	/**
	 * createdRfasForTargetSide are the new RFAs on the receiving side; removedFields and
	 * removedRfas describe the giving side's original fields.
	 */
	private record ElementAssignmentRasterData(Map<RfaKeyObj, RfaData> createdRfasForTargetSide,
			List<MRasterField> removedFields, Map<RfaKeyObj, RfaData> removedRfas) {
	}
	
	private record ElementAssignmentChangeRequest(ElementAssignmentTarget target,
			Map<ProKeyObj, ProData> elementSnapshots, ElementAssignmentRasterData rasterData) {
	}
	
	/**
	 * Uses the runtime class, so each concrete subclass reports its own simple name rather than
	 * this base class's name.
	 */
	@Override
	public String getDescription(PrelayoutModel prelayoutModel) {
		return this.getClass().getSimpleName();
	}
		
	/**
	 * Step order matters. Snapshots are read before anything is deleted, and replacement RFAs are
	 * fully built before persistFinalRfasInDb deletes the originals. The layout documents change
	 * only after persisting returns, so a database failure leaves the models as they were.
	 * Elements are reassigned only after the created fields are attached, and cache eviction runs
	 * after every model change.
	 */
	@Override
	public ExecutionResult execute(PrelayoutModel prelayoutModel) throws ComoException {
		resultingTargetSelectionIds = Collections.emptyList();
		ExecContext ctx = buildExecContext();
		DbSnapshots snaps = loadSnapshots(ctx);
		PlannedAffectedRfas plannedAffectedRfas = collectPlannedAffectedRfas(snaps);
		RemovalResult removal = collectRemovalAndBackup(ctx, snaps, plannedAffectedRfas);
		SlotLists slots = buildOrderedSlots();
		SwapContent swap = matchSwapContent(slots, removal);
		CreationResult replacementRfas = buildReplacementRfasForBothSides(ctx, snaps, swap, slots, removal);
		// Holds clone() results of each side's affected RFAs; the same maps are deleted from the
		// database, detached from documents and kept as undo backup.
		PlannedRemovalRfas selectedRemoval = collectPlannedRemovalRfas(removal);
		DisplacedElementKeys displacedElementKeys = collectDisplacedElementKeys(selectedRemoval, removal);
		CreationResult created = persistFinalRfasInDb(replacementRfas, selectedRemoval);
		// If persistFinalRfasInDb throws, its own rollback has already run and this detach is
		// never reached, so the documents keep their original fields.
		detachPlannedRfasFromDocuments(ctx, selectedRemoval);
		populateCreated(created);
		attachCreatedToModels(ctx, created);
		reassignElementsBothSides(ctx, removal, created);
		deplaceDisplacedElements(ctx, displacedElementKeys);
		// Runs after all placement changes, so the page raster fields and element page offsets it
		// reads are the new ones.
		evictAffectedCaches(ctx, removal, displacedElementKeys);
		storeUndoState(removal, selectedRemoval, created, ctx);
		// Computed last, from created target RFAs whose key ids came from the source side.
		resultingTargetSelectionIds = getCreatedTargetSelectionIds(ctx, created, removal.affectedSrc);
		return ExecutionResult.getNone();
	}
	
	
	/**
	 * Keeps created target RFAs whose getRfakeyi is among the moved source ids and whose variant
	 * equals the target reference document's variant. It orders them by getRfapoii, then
	 * getRfapoxi, then getRfarfns. For example, RFAs with getRfapoii 100 and 50 give the id of the
	 * 50 one first. Every id uses the page index of the first target field, and distinct drops
	 * repeats.
	 */
	private List<String> getCreatedTargetSelectionIds(ExecContext ctx, 
			CreationResult created, Map<RfaKeyObj, RfaData> movedSourceRfas) {
		if (ctx == null || created == null || created.createdInTarget == null || created.createdInTarget.isEmpty()) {
			return Collections.emptyList();
		}
		Set<Integer> movedSourceRfaIds = getRfaIds(movedSourceRfas);
		int visibleTargetVariantKey = ctx.tgtDok.getDokkavkeyi();
		int targetPageIndex = ctx.tgtRef.getParent().getPageIndex();
		return created.createdInTarget.values().stream()
				.filter(Objects::nonNull)
				.filter(rfa -> movedSourceRfaIds.contains(rfa.getRfakeyi()))
				.filter(rfa -> rfa.getRfakavkeyi() == visibleTargetVariantKey)
				.sorted(Comparator.comparingInt(RfaData::getRfapoii)
						.thenComparingInt(RfaData::getRfapoxi)
						.thenComparingInt(RfaData::getRfarfns))
				.map(rfa -> PrelayoutRasterField.createUniqueId(
						new DokKeyObj(rfa.getRfadokkeyi(), rfa.getRfakavkeyi()),
						new DpgKeyObj(rfa.getRfadokkeyi(), rfa.getRfakavkeyi(), rfa.getRfasnrs()),
						rfa.getRfasnrs(),
						targetPageIndex,
						rfa.getRfarfns()))
				.distinct()
				.toList();
	}
	
	/**
	 * Null or empty input gives an empty set, which makes the id filter above reject every created
	 * RFA.
	 */
	private Set<Integer> getRfaIds(Map<RfaKeyObj, RfaData> rfas) {
		if (rfas == null || rfas.isEmpty()) {
			return Collections.emptySet();
		}
		return rfas.values().stream()
				.filter(Objects::nonNull)
				.map(RfaData::getRfakeyi)
				.collect(java.util.stream.Collectors.toSet());
	}
	
	/**
	 * Cached references and snapshots shared by the individual execute workflow steps.
	 */
	private static final class ExecContext {
		LayoutModel srcLayout, tgtLayout;
		/**
		 * First selected field of each side; its parent page and document stand for the whole
		 * selection.
		 */
		PrelayoutRasterField srcRef, tgtRef;
		DpgKeyObj srcDpgKey, tgtDpgKey;
		DokKeyObj srcDok, tgtDok;
		LayoutDocument srcDoc, tgtDoc;
		/**
		 * All physical variants of each side's document, from getPhysicalDocumentVariants on the
		 * base document key; per-variant expansion, removal, creation and attach iterate these
		 * sets.
		 */
		Set<DokKeyObj> srcVariants, tgtVariants;
		/**
		 * Document getWorkingPageFrom plus the page's getDpgsnrs; for example, 5 plus 2 gives 7.
		 * Used to attach created RFAs and to evict page caches.
		 */
		int srcAbsWp, tgtAbsWp;
	}
	
	/**
	 * Builds the execution context and derives frequently used document/page metadata.
	 *
	 * @return prepared execution context, never null
	 */
	private ExecContext buildExecContext() {
		// Both reference documents are dereferenced in the working page sums below, so each must
		// be present in its layout.
		ExecContext ctx = new ExecContext();
		ctx.srcLayout = sourceModel.getLayoutModel();
		ctx.tgtLayout = targetModel.getLayoutModel();
		ctx.srcRef = sourceRasterFields.get(0);
		ctx.tgtRef = targetRasterFields.get(0);
		ctx.srcDpgKey = ctx.srcRef.getParent().getKey();
		ctx.tgtDpgKey = ctx.tgtRef.getParent().getKey();
		ctx.srcDok = ctx.srcRef.getDocumentKey();
		ctx.tgtDok = ctx.tgtRef.getDocumentKey();
		ctx.srcDoc = ctx.srcLayout.getDocument(ctx.srcDok);
		ctx.tgtDoc = ctx.tgtLayout.getDocument(ctx.tgtDok);
		// HashSets let later steps combine both sides' variants without touching the collections
		// returned by the layout model.
		ctx.srcVariants = new HashSet<>(ctx.srcLayout.getPhysicalDocumentVariants(ctx.srcDok.getDokkeyi()));
		ctx.tgtVariants = new HashSet<>(ctx.tgtLayout.getPhysicalDocumentVariants(ctx.tgtDok.getDokkeyi()));
		ctx.srcAbsWp = ctx.srcDoc.getWorkingPageFrom() + ctx.srcDpgKey.getDpgsnrs();
		ctx.tgtAbsWp = ctx.tgtDoc.getWorkingPageFrom() + ctx.tgtDpgKey.getDpgsnrs();
		return ctx;
	}
	
	/**
	 * Database snapshots loaded once and reused by planning, removal, backup and creation.
	 */
	private static final class DbSnapshots {
		/**
		 * Affected RFAs are the selected fields' keys expanded to every variant, kept only where
		 * the database returned them. Page RFAs are every loaded RFA on the reference page and are
		 * used to find raster numbers still taken.
		 */
		Map<RfaKeyObj, RfaData> srcAffectedRfas, tgtAffectedRfas;
		Map<RfaKeyObj, RfaData>	srcPageRfas, tgtPageRfas;
		/**
		 * Element snapshots keyed by variant key. They are taken before any reassignment, so undo
		 * can put elements back.
		 */
		Map<ProKeyObj, ProData> srcElementSnaps, tgtElementSnaps;
	}
	
	private record PlannedAffectedRfas(Map<RfaKeyObj, RfaData> source,
			Map<RfaKeyObj, RfaData> target) {
	}
	
	/**
	 * clone() copies of each side's affected RFAs: deleted from the database, detached from the
	 * documents and kept as undo backup.
	 */
	private record PlannedRemovalRfas(Map<RfaKeyObj, RfaData> source,
			Map<RfaKeyObj, RfaData> target) {
	}
	
	/**
	 * Base element keys to deplace per side, chosen by collectDisplacedElementKeys.
	 */
	private record DisplacedElementKeys(Set<Integer> source,
			Set<Integer> target) {
	}
	
	/**
	 * Loads all database snapshots required to plan, back up and restore the workflow.
	 *
	 * @param ctx prepared execution context
	 * @return snapshots for RFA and element state, never null
	 */
	private DbSnapshots loadSnapshots(ExecContext ctx) {
		// A null context gives an object whose maps are all left null.
		DbSnapshots s = new DbSnapshots();
		if (ctx == null) {
			return s;
		}
		// An equal document key on both sides lets a single load serve both; otherwise each side's
		// model loads its own RFAs.
		if (isSameDocument(ctx)) {
			fillSameDocumentRfaSnapshots(s, ctx);
		} else {
			fillDifferentDocumentRfaSnapshots(s, ctx);
		}
		// Element snapshots read element keys out of the affected RFAs, so they are taken after
		// the RFA maps are filled.
		s.srcElementSnaps = getElementSnapshots(sourceRasterFields, s.srcAffectedRfas, sourceModel);
		s.tgtElementSnaps = getElementSnapshots(targetRasterFields, s.tgtAffectedRfas, targetModel);
		return s;
	}
	
	/**
	 * Fills RFA snapshots when source and target references use the same document.
	 *
	 * @param snapshots snapshot object that receives the loaded data
	 * @param ctx prepared execution context
	 */
	private void fillSameDocumentRfaSnapshots(DbSnapshots snapshots, ExecContext ctx) {
		if (ctx == null) {
			return;
		}
		Set<DokKeyObj> affectedVariants = collectAffectedVariants(ctx);
		// Loaded through sourceModel only. Each side then keeps its own selected keys and its own
		// page out of the shared result.
		Map<RfaKeyObj, RfaData> documentRfas = RasterFieldAdjustmentPersistence.getRasterFieldAdjustments(affectedVariants, sourceModel);		
		snapshots.srcAffectedRfas = filterLoadedRfas(Set.copyOf(getExpandedRfaKeys(sourceRasterFields, affectedVariants)), documentRfas);
		snapshots.tgtAffectedRfas = filterLoadedRfas(Set.copyOf(getExpandedRfaKeys(targetRasterFields, affectedVariants)), documentRfas);
		snapshots.srcPageRfas = filterPageRfas(ctx.srcDpgKey, documentRfas);
		snapshots.tgtPageRfas = filterPageRfas(ctx.tgtDpgKey, documentRfas);
	}
	
	/**
	 * Fills RFA snapshots when source and target references come from different documents.
	 *
	 * @param snapshots snapshot object that receives the loaded data
	 * @param ctx prepared execution context
	 */
	private void fillDifferentDocumentRfaSnapshots(DbSnapshots snapshots, ExecContext ctx) {
		if (ctx == null) {
			return;
		}
		Set<DokKeyObj> affectedVariants = collectAffectedVariants(ctx);
		// Both loads use the union of both sides' variants; filterLoadedRfas then keeps only the
		// keys present in each side's own result.
		Map<RfaKeyObj, RfaData> sourceDocumentRfas = RasterFieldAdjustmentPersistence.getRasterFieldAdjustments(
				affectedVariants, sourceModel);
		Map<RfaKeyObj, RfaData> targetDocumentRfas = RasterFieldAdjustmentPersistence.getRasterFieldAdjustments(
				affectedVariants, targetModel);
		snapshots.srcAffectedRfas = filterLoadedRfas(
				Set.copyOf(getExpandedRfaKeys(sourceRasterFields, affectedVariants)),
				sourceDocumentRfas);
		snapshots.tgtAffectedRfas = filterLoadedRfas(
				Set.copyOf(getExpandedRfaKeys(targetRasterFields, affectedVariants)),
				targetDocumentRfas);
		snapshots.srcPageRfas = filterPageRfas(ctx.srcDpgKey, sourceDocumentRfas);
		snapshots.tgtPageRfas = filterPageRfas(ctx.tgtDpgKey, targetDocumentRfas);
	}
	
	/**
	 * Collects all source and target document variants participating in the workflow.
	 *
	 * @param ctx prepared execution context
	 * @return affected document variants, never null
	 */
	private Set<DokKeyObj> collectAffectedVariants(ExecContext ctx) {
		if (ctx == null) {
			return Collections.emptySet();
		}
		// A null variant set on one side is skipped, so the other side's variants are still
		// returned.
		Set<DokKeyObj> affectedVariants = new HashSet<>();
		if (ctx.srcVariants != null) {
			affectedVariants.addAll(ctx.srcVariants);
		}
		if (ctx.tgtVariants != null) {
			affectedVariants.addAll(ctx.tgtVariants);
		}
		return affectedVariants;
	}
	
	/**
	 * Collects the RFAs of the selected fields that will be moved during the workflow.
	 *
	 * @param snaps database snapshots
	 * @return planned affected RFAs for both sides, never null
	 */
	private PlannedAffectedRfas collectPlannedAffectedRfas(DbSnapshots snaps) {
		// Passes the snapshot maps through unchanged; the record fixes which map belongs to which
		// side for later steps.
		return new PlannedAffectedRfas(
				snaps.srcAffectedRfas,
				snaps.tgtAffectedRfas);
	}
	
	/**
	 * Filters all loaded RFAs that belong to the exact same document page.
	 *
	 * @param pageKey document page key
	 * @param loadedRfas all RFAs loaded for the affected variants
	 * @return RFAs on that page, empty for invalid input
	 */
	private Map<RfaKeyObj, RfaData> filterPageRfas(DpgKeyObj pageKey, Map<RfaKeyObj, RfaData> loadedRfas) {
		if (pageKey == null || loadedRfas == null || loadedRfas.isEmpty()) {
			return Collections.emptyMap();
		}
		// Matches on document key and page getRfasnrs, not on variant, so RFAs of every loaded
		// variant on that page are kept.
		return loadedRfas.entrySet().stream()
				.filter(entry -> isRfaOnPage(entry.getValue(), pageKey))
				.collect(Collectors.toMap(
						Map.Entry::getKey, Map.Entry::getValue));
	}
	
	/**
	 * Checks by document and page snapshot number if an RFA belongs to the referenced page.
	 *
	 * @param rfa RFA candidate
	 * @param pageKey document page key
	 * @return true if the RFA belongs to the page
	 */
	private boolean isRfaOnPage(RfaData rfa, DpgKeyObj pageKey) {
		return rfa != null
				&& pageKey != null
				&& rfa.getRfadokkeyi() == pageKey.getDpgdokkeyi()
				&& rfa.getRfasnrs() == pageKey.getDpgsnrs();
	}
	
	/**
	 * Loads element snapshots for elements assigned to the affected raster fields and RFAs.
	 *
	 * @param prelayoutRasterFields affected prelayout raster fields
	 * @param affectedRfas loaded affected RFAs
	 * @param model interaction model of the side whose elements are snapshotted
	 * @return element snapshots keyed by element variant key
	 */
	private Map<ProKeyObj, ProData> getElementSnapshots(List<PrelayoutRasterField> prelayoutRasterFields,
			Map<RfaKeyObj, RfaData> affectedRfas, IWhiteboardPrelayoutInteractionModel model) {
		if (model == null) {
			return Collections.emptyMap();
		}
		// Keys come from both the live prelayout fields and the loaded RFAs, so an element
		// recorded only in RFA data still gets a snapshot.
		Set<Integer> baseProKeys = collectElementBaseKeys(prelayoutRasterFields, affectedRfas);
		if (baseProKeys.isEmpty()) {
			return Collections.emptyMap();
		}
		Map<ProKeyObj, ProData> result = new HashMap<>();
		// Every variant of each base element is snapshotted, not only those of the selected
		// document.
		snapshotElementVariants(model.getLayoutModel(), baseProKeys.stream().toList(), result);
		return result;
	}
	
	/**
	 * Merges base element keys assigned to selected raster fields with RFA snapshot element keys.
	 *
	 * @param prelayoutRasterFields model raster fields to inspect
	 * @param affectedRfas loaded RFAs to inspect
	 * @return distinct base element keys
	 */
	private Set<Integer> collectElementBaseKeys(List<PrelayoutRasterField> prelayoutRasterFields,
			Map<RfaKeyObj, RfaData> affectedRfas) {
		Set<Integer> baseProKeys = new HashSet<>(collectPrelayoutElementBaseKeys(prelayoutRasterFields));
		baseProKeys.addAll(collectRfaElementBaseKeys(affectedRfas));
		return baseProKeys;
	}
	
	/**
	 * Collects base element keys directly assigned to the selected prelayout raster fields.
	 *
	 * @param prelayoutRasterFields model raster fields to inspect
	 * @return element keys from the prelayout model
	 */
	private Set<Integer> collectPrelayoutElementBaseKeys(List<PrelayoutRasterField> prelayoutRasterFields) {
		if (prelayoutRasterFields == null || prelayoutRasterFields.isEmpty()) {
			return Collections.emptySet();
		}
		Set<Integer> baseProKeys = new HashSet<>();
		for (PrelayoutRasterField prf : prelayoutRasterFields) {
			List<ProKeyObj> assigned = prf.getAssignedElements();
			if (assigned == null || assigned.isEmpty()) {
				continue;
			}
			assigned.stream()
					.map(ProKeyObj::getProkeyi)
					.forEach(baseProKeys::add);
		}
		return baseProKeys;
	}
	
	/**
	 * Collects base element keys assigned to loaded RFA snapshots.
	 *
	 * @param affectedRfas loaded RFAs to inspect
	 * @return positive element keys from RFA snapshots
	 */
	private Set<Integer> collectRfaElementBaseKeys(Map<RfaKeyObj, RfaData> affectedRfas) {
		if (affectedRfas == null || affectedRfas.isEmpty()) {
			return Collections.emptySet();
		}
		// A getRfaprokeyi of 0 or below carries no element; only positive keys are collected.
		return affectedRfas.values().stream()
				.filter(Objects::nonNull)
				.map(RfaData::getRfaprokeyi)
				.filter(elementKey -> elementKey > 0)
				.collect(Collectors.toSet());
	}
	
	/**
	 * Snapshots all model variants of the provided base element keys.
	 *
	 * @param layoutModel layout model containing the elements
	 * @param baseProKeys base element keys to snapshot
	 * @param out output map receiving one snapshot per variant key
	 */
	private void snapshotElementVariants(LayoutModel layoutModel, List<Integer> baseProKeys,
			Map<ProKeyObj, ProData> out) {
		for (int baseKey : baseProKeys) {
			// Variant keys without a live element are skipped, so the map can hold fewer entries
			// than getElementVariants returns.
			for (ProKeyObj varKey : layoutModel.getElementVariants(baseKey)) {
				LayoutElement le = layoutModel.getElement(varKey);
				if (le == null) {
					continue;
				}
				// createEditedProData supplies the position and placement values that undo later
				// writes back.
				out.put(varKey, le.createEditedProData());
			}
		}
	}

	/**
	 * Affected source/target RFAs, removed model fields and element snapshots from both sides.
	 */
	private static final class RemovalResult {
		Map<RfaKeyObj, RfaData> affectedSrc, affectedTgt;
		/**
		 * Filled by collectRemovalAndBackup with remove set to false, so these fields are still in
		 * their documents until detachPlannedRfasFromDocuments runs.
		 */
		Map<RfaKeyObj, MRasterField> removedSrcFields, removedTgtFields;
		Map<ProKeyObj, ProData> srcElementSnaps, tgtElementSnaps;
	}
	
	/**
	 * Collects the raster field adjustments of the selected prelayout fields within the document model.
	 *
	 * @param ctx prepared execution context, must not be null
	 * @param snaps database snapshots
	 * @param affected planned affected RFAs
	 * @return removal result with collected model data and backups
	 */
	private RemovalResult collectRemovalAndBackup(ExecContext ctx, DbSnapshots snaps, PlannedAffectedRfas affected) {
		RemovalResult removalResult = new RemovalResult();
		removalResult.affectedSrc = affected.source();
		removalResult.affectedTgt = affected.target();
		// Collection only: the documents keep these fields while replacement RFAs and element
		// mappings are planned from them.
		removalResult.removedSrcFields = collectRfasFromDocuments(removalResult.affectedSrc.keySet(), 
				ctx.srcVariants, sourceModel.getLayoutModel(), false);
		removalResult.removedTgtFields = collectRfasFromDocuments(removalResult.affectedTgt.keySet(), 
				ctx.tgtVariants, targetModel.getLayoutModel(), false);
		removalResult.srcElementSnaps = snaps.srcElementSnaps;
		removalResult.tgtElementSnaps = snaps.tgtElementSnaps;
		return removalResult;
	}
	
	/**
	 * Logically removes the original RFAs from every document variant of each side. execute calls
	 * it only after the database delete and create have succeeded.
	 */
	private void detachPlannedRfasFromDocuments(ExecContext ctx, PlannedRemovalRfas plannedRemoval) {
		detachPlannedRfasFromDocumentsOneSide(plannedRemoval.source(), ctx.srcVariants, sourceModel);
		detachPlannedRfasFromDocumentsOneSide(plannedRemoval.target(), ctx.tgtVariants, targetModel);
	}
	
	private void detachPlannedRfasFromDocumentsOneSide(Map<RfaKeyObj, RfaData> rfas,
			Set<DokKeyObj> variants, IWhiteboardPrelayoutInteractionModel model) {
		// A side with nothing planned leaves its documents untouched.
		if (rfas == null || rfas.isEmpty()) {
			return;
		}
		removeRfasFromDocuments(rfas.keySet(), variants, model.getLayoutModel());
	}
	
	/**
	 * Expands selected prelayout field keys across all document variants of the affected document.
	 *
	 * @param selectedFields prelayout fields selected by the user
	 * @param variants document variants that should be affected
	 * @return RFA keys for all affected variants, never null
	 */
	private List<RfaKeyObj> getExpandedRfaKeys(List<PrelayoutRasterField> selectedFields,
			Set<DokKeyObj> variants) {
		if (selectedFields == null || selectedFields.isEmpty() || variants == null || variants.isEmpty()) {
			return Collections.emptyList();
		}
		// Duplicate field keys are dropped before expansion. With 2 distinct fields over 3
		// variants this gives 6 candidate keys, and filterLoadedRfas keeps only those the database
		// returned.
		return selectedFields.stream()
				.map(PrelayoutRasterField::getKey)
				.filter(Objects::nonNull)
				.distinct()
				.flatMap(baseKey -> expandKeyToVariants(baseKey, variants))
				.toList();
	}
	
	private Stream<RfaKeyObj> expandKeyToVariants(RfaKeyObj baseKey, Set<DokKeyObj> variants) {
		// Each key is built through RfaData.Builder and createKeyObj from the base key's
		// getRfakeyi and the variant's getDokkavkeyi; all other RFA values stay unset.
		return variants.stream()
				.map(dokKey -> new RfaData.Builder()
						.setRfakeyi(baseKey.getRfakeyi())
						.setRfakavkeyi(dokKey.getDokkavkeyi())
						.build()
						.createKeyObj());
	}
	
	private Map<RfaKeyObj, RfaData> filterLoadedRfas(Set<RfaKeyObj> requestedKeys,
			Map<RfaKeyObj, RfaData> loadedRfas) {
		if (requestedKeys == null || requestedKeys.isEmpty() || loadedRfas == null || loadedRfas.isEmpty()) {
			return Collections.emptyMap();
		}
		// Requested keys absent from the loaded map are dropped; each remaining key maps to its
		// loaded RfaData.
		return requestedKeys.stream()
				.filter(loadedRfas::containsKey)
				.collect(Collectors.toMap(Function.identity(), loadedRfas::get));
	}
	
	/**
	 * Removes RFAs from all specified document variants and returns their old model objects.
	 *
	 * @param rfaKeys RFA keys to remove
	 * @param dokVarKeys document variants that contain the RFAs
	 * @param layoutModel layout model containing the documents
	 * @return removed model fields keyed by their RFA key
	 */
	private Map<RfaKeyObj, MRasterField> removeRfasFromDocuments(Set<RfaKeyObj> rfaKeys,
			Set<DokKeyObj> dokVarKeys, LayoutModel layoutModel) {
		if (rfaKeys == null || rfaKeys.isEmpty() || dokVarKeys == null || dokVarKeys.isEmpty()) {
			return Collections.emptyMap();
		}
		// Same lookup as collection but with remove set, so the returned map lists exactly the
		// fields that were found and logically removed.
		return collectRfasFromDocuments(rfaKeys, dokVarKeys, layoutModel, true);
	}
	
	/**
	 * Collects model objects for all RFA keys in the provided document variants, optionally removing them.
	 *
	 * @param rfaKeys RFA keys to collect
	 * @param dokVarKeys document variants containing the RFAs
	 * @param layoutModel layout model containing the documents
	 * @param remove true to remove fields from their document model
	 * @return RFA model fields keyed by RFA key
	 */
	private Map<RfaKeyObj, MRasterField> collectRfasFromDocuments(Set<RfaKeyObj> rfaKeys,
			Set<DokKeyObj> dokVarKeys, LayoutModel layoutModel, boolean remove) {
		if (rfaKeys == null || rfaKeys.isEmpty() || dokVarKeys == null || dokVarKeys.isEmpty()) {
			return Collections.emptyMap();
		}
		Map<RfaKeyObj, MRasterField> collected = new HashMap<>();
		// Grouping by variant key lets each document variant look up only its own keys. For keys
		// (17,1), (17,2) and (18,1), the variant-1 document is asked for 17 and 18 and the
		// variant-2 document for 17.
		Map<Integer, List<RfaKeyObj>> byKav = rfaKeys.stream()
				.collect(Collectors.groupingBy(RfaKeyObj::getRfakavkeyi));
		for (DokKeyObj dokKey : dokVarKeys) {
			collectRfasFromOneDocument(dokKey, byKav, layoutModel, collected, remove);
		}
		return collected;
	}
	
	private void collectRfasFromOneDocument(DokKeyObj dokKey, Map<Integer, List<RfaKeyObj>> keysByKav,
			LayoutModel layoutModel, Map<RfaKeyObj, MRasterField> out, boolean remove) {
		LayoutDocument doc = layoutModel.getDocument(dokKey);
		// A variant document missing from the layout is skipped without error.
		if (doc == null) {
			return;
		}
		List<RfaKeyObj> keys = keysByKav.get(dokKey.getDokkavkeyi());
		if (keys == null || keys.isEmpty()) {
			return;
		}
		for (RfaKeyObj key : keys) {
			// Keys with no field in the document are skipped, so the output only holds fields that
			// exist.
			MRasterField rf = doc.getRasterFieldAdjustment(key);
			if (rf == null) {
				continue;
			}
			out.put(key, rf);
			if (remove) {
				doc.removeRasterFieldAdjustmentLogically(rf);
			}
		}
	}

	/**
	 * Source and target raster-field slot lists in reading order.
	 */
	private static final class SlotLists {
		/**
		 * Each entry pairs a field's RFA key with its model field. The position in this list pairs
		 * content, raster numbers and geometry across the two sides.
		 */
		List<Map.Entry<RfaKeyObj, MRasterField>> srcSlots, tgtSlots;
	}
	
	/**
	 * Creates geometry-ordered source and target slot lists for matching removed content.
	 *
	 * @return ordered source and target slots
	 */
	private SlotLists buildOrderedSlots() {
		SlotLists s = new SlotLists();
		s.srcSlots = getOrderedSlots(sourceRasterFields);
		s.tgtSlots = getOrderedSlots(targetRasterFields);
		return s;
	}
	
	/**
	 * Sorts selected raster fields by geometric reading order and maps them to RFA slots.
	 *
	 * @param selectedFields selected raster fields
	 * @return ordered RFA slots
	 */
	private List<Map.Entry<RfaKeyObj, MRasterField>> getOrderedSlots(List<PrelayoutRasterField> selectedFields) {
		if (selectedFields == null || selectedFields.isEmpty()) {
			return Collections.emptyList();
		}
		// Sorted by field center Y, then center X: the top row comes first, left to right. Centers
		// (50,10), (5,40) and (20,10) come out as (20,10), (50,10), (5,40).
		return selectedFields.stream()
				.filter(Objects::nonNull)
				.map(field -> Map.<RfaKeyObj, MRasterField>entry(
						field.getKey(),
						field.getRasterField()))
				.sorted(Comparator
						.comparingDouble((Map.Entry<RfaKeyObj, MRasterField> e) ->
								GeometryUtils.getCenterY(e.getValue()))
						.thenComparingDouble(e ->
								GeometryUtils.getCenterX(e.getValue())))
				.toList();
	}

	/**
	 * Raster-field adjustment contents assigned to the opposite source or target side by slot position.
	 */
	private static final class SwapContent {
		/**
		 * srcContentForTarget holds the source side's RFA data in source slot order, to be rebuilt
		 * on the target side; tgtContentForSource is the reverse.
		 */
		List<RfaData> srcContentForTarget, tgtContentForSource;
	}
	
	/**
	 * Offset between the top-left corners of the two selections, in the units of MRasterField getX
	 * and getY.
	 */
	private record SlotShift(double deltaX, double deltaY) {
	}
	
	private record RfaCreationContext(Set<DokKeyObj> variants, RfaCreationTarget target,
			Map<RfaKeyObj, RfaData> movingContentByKey) {
	}
	
	/**
	 * elementLayoutModel is the layout of the side the content comes from; it is used to check
	 * that a moving element exists in each receiving variant. occupiedRasterNumbers are the raster
	 * numbers still used on the receiving page.
	 */
	private record RfaCreationTarget(short pageOffset, LayoutModel elementLayoutModel,
		Map<Integer, Integer> movingElementKeysByRfaKey,
		Set<Integer> occupiedRasterNumbers) {
	}
	
	private record RfaSlotBuildContext(short pageOffset, SlotShift slotShift, LayoutModel elementLayoutModel,
		Map<Integer, Integer> movingElementKeysByRfaKey) {
	}
	
	private record VariantRfaBuildContext(List<RfaData> fallbackContent, List<Map.Entry<RfaKeyObj, MRasterField>> movingSlots,
			List<Short> targetRasterNumbers, RfaSlotBuildContext slotContext,
			Map<RfaKeyObj, RfaData> movingContentByKey) {
	}
	
	private record RfaSlotPreparationContext(DokKeyObj targetVariant, RfaSlotBuildContext slotContext) {
	}
	
	/**
	 * Distributes prepared source/target RFA content to the opposite side by geometric slot order.
	 *
	 * @param slots ordered source and target slots
	 * @param removal affected RFAs and removed fields
	 * @return contents that will be created on opposite target slots
	 */
	private SwapContent matchSwapContent(SlotLists slots, RemovalResult removal) {
		SwapContent s = new SwapContent();
		// Each side's content is taken in its own slot order; buildRasterFieldsIntoSlots pairs it
		// with the opposite side's slots by index.
		s.srcContentForTarget = getContentForSlots(slots.srcSlots, removal.affectedSrc);
		s.tgtContentForSource = getContentForSlots(slots.tgtSlots, removal.affectedTgt);
		return s;
	}
	
	/**
	 * Produces a list that matches the given layout slots by index using the supplied source data.
	 *
	 * @param slots source slots
	 * @param dataBySlot source data objects keyed by slot key
	 * @return data objects in slot order
	 */
	private List<RfaData> getContentForSlots(List<Map.Entry<RfaKeyObj, MRasterField>> slots,
			Map<RfaKeyObj, RfaData> dataBySlot) {
		if (slots == null || slots.isEmpty() || dataBySlot == null || dataBySlot.isEmpty()) {
			return Collections.emptyList();
		}
		List<RfaData> result = new ArrayList<>(slots.size());
		for (Map.Entry<RfaKeyObj, MRasterField> slot : slots) {
			// Slots without loaded data are skipped, so the list can be shorter than the slots;
			// later steps create only min(list size, slot count) RFAs.
			RfaData data = dataBySlot.get(slot.getKey());
			if (data != null) {
				result.add(data);
			}
		}
		return result;
	}

	/**
	 * Defaults to empty maps, so steps that skip a side still leave readable, empty results.
	 */
	private static final class CreationResult {
		Map<RfaKeyObj, RfaData> createdInTarget = Collections.emptyMap();
		Map<RfaKeyObj, RfaData> createdInSource = Collections.emptyMap();
		Map<RfaKeyObj, RfaData> newlyCreatedInTarget = Collections.emptyMap();
		Map<RfaKeyObj, RfaData> newlyCreatedInSource = Collections.emptyMap();
	}
	
	/**
	 * Builds replacement RFAs for both sides, but does not create them in the database.
	 *
	 * @param ctx prepared execution context
	 * @param snaps database snapshots
	 * @param swap content matched by slot order
	 * @param slots ordered source/target slots
	 * @param removal affected removal data and backups
	 * @return created RFAs for both sides
	 */
	private CreationResult buildReplacementRfasForBothSides(ExecContext ctx, DbSnapshots snaps,
			SwapContent swap, SlotLists slots, RemovalResult removal) {
		CreationResult c = new CreationResult();
		// RFAs built for the target side get targetPageOffset; those built for the source side get
		// sourcePageOffset.
		short targetPageOffset = ctx.tgtDpgKey.getDpgsnrs();
		short sourcePageOffset = ctx.srcDpgKey.getDpgsnrs();
		// Raster numbers still used on each receiving page, leaving out the RFAs about to be
		// deleted. When both sides are on one page, both sides' keys are left out, because that
		// page loses both.
		Set<Integer> targetOccupiedRasterNumbers = collectOccupiedRasterNumbers(
				snaps.tgtPageRfas, getRemovedKeysForTargetPage(ctx, removal));
		Set<Integer> sourceOccupiedRasterNumbers = collectOccupiedRasterNumbers(
				snaps.srcPageRfas, getRemovedKeysForSourcePage(ctx, removal));
		// Maps each moving RFA id to the element it carried on its own side; this decides the
		// getRfaprokeyi of the replacement.
		Map<Integer, Integer> sourceElementKeysByRfaKey = buildElementKeysByMovingRfaKey(
				sourceRasterFields, removal.removedSrcFields, removal.srcElementSnaps, 
				removal.affectedSrc);
		Map<Integer, Integer> targetElementKeysByRfaKey = buildElementKeysByMovingRfaKey(
				targetRasterFields, removal.removedTgtFields, removal.tgtElementSnaps, 
				removal.affectedTgt);
		// Source content into target slots: target variants and page offset, the source layout for
		// element checks, and the target page's raster numbers in use.
		Map<RfaKeyObj, RfaData> movedToTarget =
				buildRasterFieldsIntoSlots(
						swap.srcContentForTarget, 
						slots.srcSlots, 
						slots.tgtSlots,
						new RfaCreationContext(
							ctx.tgtVariants,
							new RfaCreationTarget(
								targetPageOffset,
								ctx.srcLayout,
								sourceElementKeysByRfaKey,
								targetOccupiedRasterNumbers),
							removal.affectedSrc));
		// Mirror of the call above: target content into source slots, checked against the target
		// layout.
		Map<RfaKeyObj, RfaData> movedToSource =
				buildRasterFieldsIntoSlots(
						swap.tgtContentForSource, 
						slots.tgtSlots, 
						slots.srcSlots,
						new RfaCreationContext(
								ctx.srcVariants,
								new RfaCreationTarget(
										sourcePageOffset,
										ctx.tgtLayout,
										targetElementKeysByRfaKey,
										sourceOccupiedRasterNumbers),
								removal.affectedTgt));
		// Nothing is written to the database here; persistFinalRfasInDb creates these maps.
		c.createdInTarget = movedToTarget;
		c.createdInSource = movedToSource;
		return c;
	}
	
	/**
	 * Maps each moving RFA key to the element key of the field assigned to the same slot.
	 *
	 * @param selectedFields selected fields before slot ordering
	 * @param removedFields removed model fields keyed by RFA key
	 * @param elementSnapshots element snapshots with field geometry
	 * @param affectedRfas loaded RFAs with element assignments
	 * @return element keys for the moving RFA keys
	 */
	private Map<Integer, Integer> buildElementKeysByMovingRfaKey(List<PrelayoutRasterField> selectedFields,
			Map<RfaKeyObj, MRasterField> removedFields, Map<ProKeyObj, ProData> elementSnapshots,
			Map<RfaKeyObj, RfaData> affectedRfas) {
		// Four sources, in priority order: the first element assigned on the live prelayout field;
		// the element whose snapshot lies in or nearest to a removed field; the removed field's
		// getElementKey; and the loaded RFA's getRfaprokeyi. Only the first source uses put and
		// the rest use putIfAbsent, so earlier sources win. A field assigned element 7 whose RFA
		// says 9 maps to 7.
		Map<Integer, Integer> result = new HashMap<>();
		addPrelayoutElementKeysByMovingRfaKey(result, selectedFields);
		addSnapshotElementKeysByMovingRfaKey(result, removedFields, elementSnapshots);
		addRemovedFieldElementKeysByMovingRfaKey(result, removedFields);
		addRfaElementKeysByMovingRfaKey(result, affectedRfas);
		return result;
	}
	
	private void addPrelayoutElementKeysByMovingRfaKey(Map<Integer, Integer> target,
			List<PrelayoutRasterField> selectedFields) {
		if (selectedFields == null || selectedFields.isEmpty()) {
			return;
		}
		for (PrelayoutRasterField field : selectedFields) {
			addPrelayoutElementKeyByMovingRfaKey(target, field);
		}
	}
	
	private void addPrelayoutElementKeyByMovingRfaKey(Map<Integer, Integer> target,
			PrelayoutRasterField field) {
		if (target == null || field == null || field.getKey() == null) {
			return;
		}
		// Only the first non-null assigned element counts; further elements on the same field are
		// not mapped.
		Integer elementKey = getFirstAssignedBaseElementKey(field);
		if (elementKey != null) {
			target.put(field.getKey().getRfakeyi(), elementKey);
		}
	}
	
	private Integer getFirstAssignedBaseElementKey(PrelayoutRasterField field) {
		List<ProKeyObj> assignedElements = field.getAssignedElements();
		if (assignedElements == null || assignedElements.isEmpty()) {
			return null;
		}
		return assignedElements.stream()
				.filter(Objects::nonNull)
				.map(ProKeyObj::getProkeyi)
				.findFirst()
				.orElse(null);
	}
	
	private void addSnapshotElementKeysByMovingRfaKey(Map<Integer, Integer> target,
			Map<RfaKeyObj, MRasterField> removedFields, Map<ProKeyObj, ProData> elementSnapshots) {
		if (target == null || removedFields == null || removedFields.isEmpty()
				|| elementSnapshots == null || elementSnapshots.isEmpty()) {
			return;
		}
		// One snapshot per base element; toBaseSnapshots keeps the first variant snapshot met for
		// each base key.
		for (Map.Entry<Integer, ProData> entry : toBaseSnapshots(elementSnapshots).entrySet()) {
			addSnapshotElementKeyByMovingRfaKey(target, removedFields, entry.getKey(), entry.getValue());
		}
	}
	
	private void addSnapshotElementKeyByMovingRfaKey(Map<Integer, Integer> target,
			Map<RfaKeyObj, MRasterField> removedFields, int baseElementKey, ProData snapshot) {
		MRasterField matchedField = findSnapshotRasterField(snapshot, removedFields);
		if (matchedField != null) {
			target.putIfAbsent(matchedField.getUniqueID(), baseElementKey);
		}
	}
	
	private MRasterField findSnapshotRasterField(ProData snapshot,
			Map<RfaKeyObj, MRasterField> removedFields) {
		List<MRasterField> candidates = getSnapshotRasterFieldCandidates(snapshot, removedFields);
		if (candidates.isEmpty()) {
			return null;
		}
		// Matches on the snapshot's top-left point, getPropoxi and getPropoyi converted by
		// Fixed.fixValue2Float. pickRasterField instead uses the element's center.
		return GeometryUtils.findContainingOrNearest(
				candidates,
				Fixed.fixValue2Float(snapshot.getPropoxi()),
				Fixed.fixValue2Float(snapshot.getPropoyi()));
	}
	
	private List<MRasterField> getSnapshotRasterFieldCandidates(ProData snapshot,
			Map<RfaKeyObj, MRasterField> removedFields) {
		if (snapshot == null || removedFields == null || removedFields.isEmpty()) {
			return Collections.emptyList();
		}
		// Prefers removed fields whose raster number equals the snapshot's getProrfns; if none
		// match, every removed field becomes a candidate.
		List<MRasterField> candidates = removedFields.values().stream()
				.filter(Objects::nonNull)
				.filter(field -> field.getRasterFieldNumber() == snapshot.getProrfns())
				.toList();
		if (!candidates.isEmpty()) {
			return candidates;
		}
		return removedFields.values().stream()
				.filter(Objects::nonNull)
				.toList();
	}
	
	private void addRemovedFieldElementKeysByMovingRfaKey(Map<Integer, Integer> target,
			Map<RfaKeyObj, MRasterField> removedFields) {
		if (target == null || removedFields == null || removedFields.isEmpty()) {
			return;
		}
		for (Map.Entry<RfaKeyObj, MRasterField> entry : removedFields.entrySet()) {
			addRemovedFieldElementKeyByMovingRfaKey(target, entry);
		}
	}
	
	private void addRemovedFieldElementKeyByMovingRfaKey(Map<Integer, Integer> target,
			Map.Entry<RfaKeyObj, MRasterField> entry) {
		if (entry == null || entry.getKey() == null || entry.getValue() == null) {
			return;
		}
		// A getElementKey of 0 or below means the field has no element, and nothing is added.
		int elementKey = entry.getValue().getElementKey();
		if (elementKey > 0) {
			target.putIfAbsent(entry.getKey().getRfakeyi(), elementKey);
		}
	}
	
	private void addRfaElementKeysByMovingRfaKey(Map<Integer, Integer> target,
			Map<RfaKeyObj, RfaData> affectedRfas) {
		if (target == null || affectedRfas == null || affectedRfas.isEmpty()) {
			return;
		}
		for (RfaData rfa : affectedRfas.values()) {
			addRfaElementKeyByMovingRfaKey(target, rfa);
		}
	}
	
	private void addRfaElementKeyByMovingRfaKey(Map<Integer, Integer> target, RfaData rfa) {
		if (rfa != null && rfa.getRfaprokeyi() > 0) {
			target.putIfAbsent(rfa.getRfakeyi(), rfa.getRfaprokeyi());
		}
	}
	
	/**
	 * Returns the RFA keys removed from the target page by the selected target fields.
	 * Same-page swaps also remove fields from the source side, so those keys are included as well.
	 *
	 * @param ctx prepared execution context
	 * @param removal removal result with affected RFAs
	 * @return RFA keys removed from the target page
	 */
	private Set<RfaKeyObj> getRemovedKeysForTargetPage(ExecContext ctx, RemovalResult removal) {
		Set<RfaKeyObj> removedKeys = new HashSet<>(removal.affectedTgt.keySet());
		if (isSameDocumentPage(ctx.srcDpgKey, ctx.tgtDpgKey)) {
			removedKeys.addAll(removal.affectedSrc.keySet());
		}
		return removedKeys;
	}
	
	/**
	 * Mirror of getRemovedKeysForTargetPage for the source page: on a shared page both sides' keys
	 * count as removed.
	 */
	private Set<RfaKeyObj> getRemovedKeysForSourcePage(ExecContext ctx, RemovalResult removal) {
		Set<RfaKeyObj> removedKeys = new HashSet<>(removal.affectedSrc.keySet());
		if (isSameDocumentPage(ctx.srcDpgKey, ctx.tgtDpgKey)) {
			removedKeys.addAll(removal.affectedTgt.keySet());
		}
		return removedKeys;
	}
	
	private boolean isSameDocumentPage(DpgKeyObj first, DpgKeyObj second) {
		// Compares document key and getDpgsnrs only; the variant part of the page key is not
		// compared.
		return first != null
				&& second != null
				&& first.getDpgdokkeyi() == second.getDpgdokkeyi()
				&& first.getDpgsnrs() == second.getDpgsnrs();
	}
	
	private Set<Integer> collectOccupiedRasterNumbers(Map<RfaKeyObj, RfaData> pageRfas,
			Set<RfaKeyObj> removedKeys) {
		if (pageRfas == null || pageRfas.isEmpty()) {
			return Collections.emptySet();
		}
		Set<RfaKeyObj> keysToRemove = removedKeys == null ? Collections.emptySet() : removedKeys;
		// Page RFAs with raster numbers 1, 2 and 3, where the one with 2 is being removed, give
		// {1, 3}, leaving 2 free for new RFAs.
		return pageRfas.entrySet().stream()
				.filter(entry -> !keysToRemove.contains(entry.getKey()))
				.map(Map.Entry::getValue)
				.filter(Objects::nonNull)
				.map(RfaData::getRfarfns)
				.map(Integer::valueOf)
				.collect(Collectors.toSet());
	}
	
	/**
	 * Takes getRfasnrs of the first non-null RFA; prepareRfaForSlot gives every RFA built for one
	 * side the same page offset. Empty input falls back to the reference page's offset.
	 */
	private short resolveRfaPageOffset(Map<RfaKeyObj, RfaData> rfas, short fallbackPageOffset) {
		if (rfas == null || rfas.isEmpty()) {
			return fallbackPageOffset;
		}
		return (short) rfas.values().stream()
				.filter(Objects::nonNull)
				.mapToInt(RfaData::getRfasnrs)
				.findFirst()
				.orElse(fallbackPageOffset);
	}
	
	/**
	 * Builds geometry and target-page data for prepared RFAs across all destination variants.
	 *
	 * @param rfaDataList prepared RFA contents in slot order
	 * @param movingSlots slots defining removed source positions
	 * @param destinationSlots destination slots defining target geometry
	 * @param creationContext destination variants, page, element data and moving contents
	 * @return created destination RFAs keyed by RFA key
	 */
	private Map<RfaKeyObj, RfaData> buildRasterFieldsIntoSlots(List<RfaData> rfaDataList,
			List<Map.Entry<RfaKeyObj, MRasterField>> movingSlots,
			List<Map.Entry<RfaKeyObj, MRasterField>> destinationSlots,
			RfaCreationContext creationContext) {
		Set<DokKeyObj> variants = creationContext.variants();
		RfaCreationTarget target = creationContext.target();
		if (rfaDataList == null || rfaDataList.isEmpty() || movingSlots == null || movingSlots.isEmpty()
				|| destinationSlots == null || destinationSlots.isEmpty() || variants == null || variants.isEmpty() || target == null) {
			return Collections.emptyMap();
		}
		// Variants are sorted by getDokkavkeyi, so equal input always yields the same output
		// order.
		List<DokKeyObj> orderedVariants = variants.stream().sorted(Comparator.comparingInt(DokKeyObj::getDokkavkeyi)).toList();
		// The count is the smaller of content and moving slots; 3 slots with only 2 loaded
		// contents create 2 RFAs per variant.
		List<Short> targetRasterNumbers = buildTargetRasterNumbers(
				Math.min(rfaDataList.size(), movingSlots.size()), 
				movingSlots, destinationSlots, target.occupiedRasterNumbers());
		// One shift for the whole selection keeps the moving fields' arrangement relative to each
		// other.
		SlotShift slotShift = getSlotShift(movingSlots, destinationSlots);
		// toKeyedMap needs distinct keys; a repeated RfaKeyObj in the built list makes
		// Collectors.toMap throw IllegalStateException.
		return toKeyedMap(buildRfaCreateListForVariants(new VariantRfaBuildContext(rfaDataList, 
				movingSlots,	targetRasterNumbers, 
				new RfaSlotBuildContext(target.pageOffset(),slotShift,target.elementLayoutModel(),target.movingElementKeysByRfaKey()),
				creationContext.movingContentByKey()),
				orderedVariants));
	}
	
	/**
	 * Each moved RFA keeps a validated raster number and a unique number on its target page.
	 */
	private List<Short> buildTargetRasterNumbers(int rfaNumsToCreate, List<Map.Entry<RfaKeyObj, MRasterField>> movingSlots,
			List<Map.Entry<RfaKeyObj, MRasterField>> destinationSlots, Set<Integer> occupiedRasterNumbers) {
		if (rfaNumsToCreate <= 0) {
			return Collections.emptyList();
		}
		// Starts from the page's occupied numbers and adds each chosen number, so numbers picked
		// in this loop never repeat; the one list serves every variant.
		Set<Integer> usedRasterNumbers = new HashSet<>();
		if (occupiedRasterNumbers != null) {
			usedRasterNumbers.addAll(occupiedRasterNumbers);
		}
		List<Short> targetRasterNumbers = new ArrayList<>(rfaNumsToCreate);
		for (int i = 0; i < rfaNumsToCreate; i++) {
			short preferredRasterNumber = getPreferredTargetRasterNumber(i, movingSlots, destinationSlots);
			short insertSafeRasterNumber =
					getInsertSafeRasterNumber(preferredRasterNumber, usedRasterNumbers);
			targetRasterNumbers.add(insertSafeRasterNumber);
			usedRasterNumbers.add((int) insertSafeRasterNumber);
		}
		return targetRasterNumbers;
	}
	
	private short getPreferredTargetRasterNumber(int index, List<Map.Entry<RfaKeyObj, MRasterField>> movingSlots,
			List<Map.Entry<RfaKeyObj, MRasterField>> destinationSlots) {
		// Prefers the raster number of the destination slot at the same index. When there are more
		// moving slots than destination slots, for example index 2 with 2 destination slots, the
		// moving slot keeps its own number.
		if (destinationSlots != null && index < destinationSlots.size()) {
			return destinationSlots.get(index).getValue().getRasterFieldNumber();
		}
		return movingSlots.get(index).getValue().getRasterFieldNumber();
	}
	
	private short getInsertSafeRasterNumber(short preferredRasterNumber, Set<Integer> usedRasterNumbers) {
		// Numbers below 1 become 1. If the candidate is taken, the smallest free number from 1
		// upward is used: preferred 2 with used {1, 2, 4} yields 3.
		int candidate = Math.max(1, preferredRasterNumber);
		if (!usedRasterNumbers.contains(candidate)) {
			return (short) candidate;
		}
		candidate = 1;
		while (usedRasterNumbers.contains(candidate)) {
			candidate++;
		}
		return (short) candidate;
	}
	
	
	/**
	 * The removal plan is each side's affected RFAs, cloned entry by entry; entries with a null
	 * key or value are left out.
	 */
	private PlannedRemovalRfas collectPlannedRemovalRfas(RemovalResult removal) {
		return new PlannedRemovalRfas(
				collectPlannedRemovalRfasOneSide(removal.affectedSrc),
				collectPlannedRemovalRfasOneSide(removal.affectedTgt));
	}
	
	/**
	 * Compares the two reference document keys with equals; a null on either side counts as
	 * different documents.
	 */
	private boolean isSameDocument(ExecContext ctx) {
		return ctx != null && ctx.srcDok != null && ctx.tgtDok != null && ctx.srcDok.equals(ctx.tgtDok);
	}
	
	private Map<RfaKeyObj, RfaData> collectPlannedRemovalRfasOneSide(Map<RfaKeyObj, RfaData> outgoingRfas) {
		Map<RfaKeyObj, RfaData> planned = new HashMap<>();
		addRfasToRemovalPlan(planned, outgoingRfas);
		return planned;
	}
	
	private void addRfasToRemovalPlan(Map<RfaKeyObj, RfaData> target, Map<RfaKeyObj, RfaData> source) {
		if (target == null || source == null || source.isEmpty()) {
			return;
		}
		// A later entry with an equal key overwrites an earlier one, which decides the result when
		// mergeRfas combines both sides.
		source.entrySet().stream()
				.filter(entry -> entry.getKey() != null && entry.getValue() != null)
				.forEach(entry -> target.put(entry.getKey(), entry.getValue().clone()));
	}
	
	private DisplacedElementKeys collectDisplacedElementKeys(
			PlannedRemovalRfas plannedRemoval, RemovalResult removal) {
		// Elements snapshotted on either side are excluded from displacement, because reassignment
		// handles them.
		Set<Integer> reassignedElementKeys = getReassignedElementKeys(removal);
		Set<Integer> sourceDisplaced = new HashSet<>(
				collectDisplacedElementKeys(plannedRemoval.source(), removal.affectedSrc, reassignedElementKeys));
		Set<Integer> targetDisplaced = new HashSet<>(
				collectDisplacedElementKeys(plannedRemoval.target(), removal.affectedTgt, reassignedElementKeys));
		return new DisplacedElementKeys(sourceDisplaced, targetDisplaced);
	}
	
	private Set<Integer> getReassignedElementKeys(RemovalResult removal) {
		Set<Integer> reassigned = new HashSet<>();
		addElementSnapshotKeys(reassigned, removal.srcElementSnaps);
		addElementSnapshotKeys(reassigned, removal.tgtElementSnaps);
		return reassigned;
	}
	
	private void addElementSnapshotKeys(Set<Integer> target, Map<ProKeyObj, ProData> elementSnapshots) {
		if (target == null || elementSnapshots == null || elementSnapshots.isEmpty()) {
			return;
		}
		elementSnapshots.values().stream()
				.filter(Objects::nonNull)
				.map(ProData::getProkeyi)
				.forEach(target::add);
	}
	
	private Set<Integer> collectDisplacedElementKeys(
			Map<RfaKeyObj, RfaData> plannedRemovalRfas,
			Map<RfaKeyObj, RfaData> selectedRfas,
			Set<Integer> reassignedElementKeys) {
		if (plannedRemovalRfas == null || plannedRemovalRfas.isEmpty()) {
			return Collections.emptySet();
		}
		Set<RfaKeyObj> selectedKeys = selectedRfas == null ? Collections.emptySet() : selectedRfas.keySet();
		// Keeps planned-removal entries whose key is not in the selected set, then their positive
		// element keys that are not among the reassigned ones.
		return plannedRemovalRfas.entrySet().stream()
				.filter(entry -> isDisplacedByPlannedRemoval(entry.getKey(), selectedKeys))
				.map(Map.Entry::getValue)
				.filter(Objects::nonNull)
				.map(RfaData::getRfaprokeyi)
				.filter(elementKey -> shouldDeplaceDisplacedElement(elementKey, reassignedElementKeys))
				.collect(Collectors.toSet());
	}
	
	private boolean isDisplacedByPlannedRemoval(RfaKeyObj key, Set<RfaKeyObj> selectedKeys) {
		return key != null && !selectedKeys.contains(key);
	}
	
	private boolean shouldDeplaceDisplacedElement(int elementKey, Set<Integer> reassignedElementKeys) {
		// A null reassigned set excludes nothing, so every positive key passes.
		return elementKey > 0
				&& (reassignedElementKeys == null || !reassignedElementKeys.contains(elementKey));
	}
	
	private CreationResult persistFinalRfasInDb(CreationResult finalRfas, PlannedRemovalRfas plannedRemoval) {
		CreationResult created = new CreationResult();
		// Record which deletes completed, so the rollback recreates only what was actually
		// deleted.
		boolean sourceDeleted = false;
		boolean targetDeleted = false;
		try {
			// With one model serving both sides, both sides' originals are deleted in one call on
			// the merged map, and both flags turn true together.
			if (isSharedPersistenceTarget()) {
				deleteOriginalRfasFromDb(mergeRfas(plannedRemoval.source(), plannedRemoval.target()), sourceModel);
				sourceDeleted = true;
				targetDeleted = true;
			} else {
				deleteOriginalRfasFromDb(plannedRemoval.source(), sourceModel);
				sourceDeleted = true;

				deleteOriginalRfasFromDb(plannedRemoval.target(), targetModel);
				targetDeleted = true;
			}

			// Creation runs only after all deletes. Each created map is assigned only after its
			// create returns, so if the target create fails, createdInSource is still set and
			// rollback deletes it.
			created.createdInSource = createFinalRfasInDb(finalRfas.createdInSource, sourceModel);
			created.createdInTarget = createFinalRfasInDb(finalRfas.createdInTarget, targetModel);
			// The newly created maps are the same objects as the created maps.
			created.newlyCreatedInSource = created.createdInSource;
			created.newlyCreatedInTarget = created.createdInTarget;
			return created;
		} catch (RuntimeException re) {
			rollbackPersistedRfaChange(created, plannedRemoval, sourceDeleted, targetDeleted);
			throw re;
		}
	}
	
	private boolean isSharedPersistenceTarget() {
		return sourceModel == targetModel;
	}
	
	private Map<RfaKeyObj, RfaData> mergeRfas(Map<RfaKeyObj, RfaData> first, Map<RfaKeyObj, RfaData> second) {
		Map<RfaKeyObj, RfaData> merged = new HashMap<>();
		addRfasToRemovalPlan(merged, first);
		addRfasToRemovalPlan(merged, second);
		return merged;
	}
	
	private void rollbackPersistedRfaChange(CreationResult created, PlannedRemovalRfas plannedRemoval,
			boolean sourceDeleted, boolean targetDeleted) {
		// Created RFAs are deleted first, then the deleted originals are recreated from their
		// planned-removal clones. A failure during rollback is logged and swallowed, so the
		// original exception still reaches the caller.
		try {
			deleteCreatedRfasFromDb(created.createdInSource, sourceModel);
			deleteCreatedRfasFromDb(created.createdInTarget, targetModel);

			restoreDeletedRfasInDb(plannedRemoval.source(), sourceModel, sourceDeleted);
			restoreDeletedRfasInDb(plannedRemoval.target(), targetModel, targetDeleted);
		} catch (RuntimeException rollbackFailure) {
			Logger.APPLICATION.error(rollbackFailure);
		}
	}
	
	private void deleteCreatedRfasFromDb(Map<RfaKeyObj, RfaData> createdRfasByKey,
			IWhiteboardPrelayoutInteractionModel model) {
		// Same delete path as the originals; null or empty maps are ignored there.
		deleteOriginalRfasFromDb(createdRfasByKey, model);
	}
	
	private void restoreDeletedRfasInDb(Map<RfaKeyObj, RfaData> deletedRfasByKey,
			IWhiteboardPrelayoutInteractionModel model, boolean deletionCommitted) {
		// Skips a side whose delete never completed, so originals still in the database are not
		// created a second time.
		if (!deletionCommitted) {
			return;
		}
		createFinalRfasInDb(deletedRfasByKey, model);
	}
	
	private void deleteOriginalRfasFromDb(Map<RfaKeyObj, RfaData> originalRfasByKey,
			IWhiteboardPrelayoutInteractionModel model) {
		if (originalRfasByKey == null || originalRfasByKey.isEmpty()) {
			return;
		}
		RasterFieldAdjustmentPersistence.deleteRasterFieldAdjustments(originalRfasByKey.keySet(), model);
	}
	
	private Map<RfaKeyObj, RfaData> createFinalRfasInDb(Map<RfaKeyObj, RfaData> finalRfas,
			IWhiteboardPrelayoutInteractionModel model) {
		if (finalRfas == null || finalRfas.isEmpty()) {
			return Collections.emptyMap();
		}
		// Passes clone() results of the given values and re-keys the returned objects with
		// createKeyObj, so the map keys follow what the create call returned.
		List<RfaData> created = RasterFieldAdjustmentPersistence.createRasterFieldAdjustments(
				finalRfas.values().stream().map(RfaData::clone).toList(),
				model,
				false);
		return toKeyedMap(created);
	}
	
	private List<RfaData> buildRfaCreateListForVariants(VariantRfaBuildContext buildContext,
			List<DokKeyObj> targetVariants) {
		int rfaNumsToCreate = buildContext.targetRasterNumbers().size();
		// Holds one block per variant, each in slot order; its size is the raster-number count
		// times the variant count.
		List<RfaData> resultList = new ArrayList<>(rfaNumsToCreate * targetVariants.size());
		for (DokKeyObj targetVariant : targetVariants) {
			addRfasForVariant(resultList, targetVariant, buildContext);
		}
		return resultList;
	}

	private void addRfasForVariant(List<RfaData> resultList, DokKeyObj targetVariant,
			VariantRfaBuildContext buildContext) {
		RfaSlotPreparationContext variantContext = new RfaSlotPreparationContext(
				targetVariant,
				buildContext.slotContext());
		for (int i = 0; i < buildContext.targetRasterNumbers().size(); i++) {
			// Content for slot i is looked up under the moving slot's key id and the receiving
			// variant key, falling back to slot-ordered content. fallbackContent().get(i) stays in
			// range because targetRasterNumbers has at most as many entries as the content list.
			RfaData src = getRfaContentForTargetVariant(buildContext.movingContentByKey(),
					buildContext.fallbackContent().get(i),
					buildContext.movingSlots().get(i).getKey().getRfakeyi(),
					targetVariant.getDokkavkeyi());
			MRasterField movingSlot = buildContext.movingSlots().get(i).getValue();
			short targetRasterNumber = buildContext.targetRasterNumbers().get(i);
			// Each variant works on its own clone() result, which prepareRfaForSlot then mutates.
			RfaData clone = src.clone();
			prepareRfaForSlot(clone, movingSlot, targetRasterNumber, variantContext);
			resultList.add(clone);
		}
	}
	
	private RfaData getRfaContentForTargetVariant(Map<RfaKeyObj, RfaData> movingContentByKey,
			RfaData fallbackContent, int rasterFieldAdjustmentKey, int targetVariantKey) {
		if (movingContentByKey == null || movingContentByKey.isEmpty()) {
			return fallbackContent;
		}
		// If the pair of moving key id and receiving variant key was not loaded, the content
		// matched by slot order is used.
		return movingContentByKey.getOrDefault(
				new RfaKeyObj(rasterFieldAdjustmentKey, targetVariantKey),
				fallbackContent);
	}
	
	private SlotShift getSlotShift(List<Map.Entry<RfaKeyObj, MRasterField>> movingSlots,
			List<Map.Entry<RfaKeyObj, MRasterField>> destinationSlots) {
		// Moving fields with minimum x 10 and y 40 and destination fields with minimum x 50 and y
		// 20 give a shift of (40, -20).
		return new SlotShift(
				getMinSlotX(destinationSlots) - getMinSlotX(movingSlots),
				getMinSlotY(destinationSlots) - getMinSlotY(movingSlots));
	}
	
	private double getMinSlotX(List<Map.Entry<RfaKeyObj, MRasterField>> slots) {
		// An empty slot list gives 0.0.
		return slots.stream().map(Map.Entry::getValue).mapToDouble(MRasterField::getX).min().orElse(0.0);
	}
	
	private double getMinSlotY(List<Map.Entry<RfaKeyObj, MRasterField>> slots) {
		return slots.stream().map(Map.Entry::getValue).mapToDouble(MRasterField::getY).min().orElse(0.0);
	}
	
	/**
	 * Applies document, variant, page, raster number and geometry to copied RFA data.
	 *
	 * @param rfa copied RFA data to mutate
	 * @param movingSlot removed source slot
	 * @param targetRasterNumber validated target raster-field number on the target page
	 * @param preparationContext target document variant and slot build data
	 */
	private void prepareRfaForSlot(RfaData rfa, MRasterField movingSlot, short targetRasterNumber,
			RfaSlotPreparationContext preparationContext) {
		DokKeyObj targetVariant = preparationContext.targetVariant();
		rfa.setRfakavkeyi(targetVariant.getDokkavkeyi());
		rfa.setRfadokkeyi(targetVariant.getDokkeyi());
		rfa.setRfasnrs(preparationContext.slotContext().pageOffset());
		rfa.setRfarfns(targetRasterNumber);
		// Every rebuilt RFA gets getRfarfpkeyi 0, whatever the source held.
		rfa.setRfarfpkeyi(0);
		// The element key is kept only if that element exists for the receiving variant in the
		// giving side's layout; otherwise it becomes 0.
		rfa.setRfaprokeyi(resolveTargetRasterFieldElementKey(
				preparationContext.slotContext().elementLayoutModel(),
				getMovingSlotElementKey(rfa, movingSlot, preparationContext.slotContext()),
				targetVariant.getDokkavkeyi()));
		setGeometryFromMovingSlot(rfa, movingSlot, preparationContext.slotContext().slotShift());
	}
	
	private int getMovingSlotElementKey(RfaData rfa, MRasterField movingSlot,
			RfaSlotBuildContext slotContext) {
		// The per-slot element map wins over the element key already in the copied RFA.
		Integer selectedElementKey = getSelectedElementKey(movingSlot, slotContext);
		if (selectedElementKey != null) {
			return selectedElementKey;
		}
		return rfa == null ? 0 : rfa.getRfaprokeyi();
	}
	
	private Integer getSelectedElementKey(MRasterField movingSlot, RfaSlotBuildContext slotContext) {
		if (movingSlot == null || slotContext == null
				|| slotContext.movingElementKeysByRfaKey() == null) {
			return null;
		}
		return slotContext.movingElementKeysByRfaKey().get(movingSlot.getUniqueID());
	}
	
	private void setGeometryFromMovingSlot(RfaData rfa, MRasterField movingSlot, SlotShift slotShift) {
		// Position is the moving slot's position plus the selection shift, and size is the moving
		// slot's own. For example, x 30 with deltaX 40 is written as 70 after
		// Fixed.float2FixValue.
		rfa.setRfapoxi(Fixed.float2FixValue(movingSlot.getX() + slotShift.deltaX()));
		rfa.setRfapoii(Fixed.float2FixValue(movingSlot.getY() + slotShift.deltaY()));
		rfa.setRfawidi(Fixed.float2FixValue(movingSlot.getWidth()));
		rfa.setRfaheii(Fixed.float2FixValue(movingSlot.getHeight()));
	}
	
	private int resolveTargetRasterFieldElementKey(LayoutModel layoutModel, int baseElementKey,
			int targetVariantKey) {
		// A non-positive key or missing layout gives 0, meaning the new RFA carries no element.
		if (layoutModel == null || baseElementKey <= 0) {
			return 0;
		}
		return layoutModel.getElement(new ProKeyObj(baseElementKey, targetVariantKey)) != null
				? baseElementKey
				: 0;
	}
	
	private Map<RfaKeyObj, RfaData> toKeyedMap(List<RfaData> rfaDataList) {
		// Keys come from each value's createKeyObj; Collectors.toMap without a merge function
		// throws IllegalStateException on duplicate keys.
		return rfaDataList.stream().collect(Collectors.toMap(RfaData::createKeyObj, Function.identity()));
	}
	
	private void populateCreated(CreationResult created) {
		// Runs before attachCreatedToModels in execute; each side's created RFAs go to the
		// populate call together with that side's model.
		RasterFieldAdjustmentPersistence.populateRasterFieldAdjustments(created.createdInSource, sourceModel);
		RasterFieldAdjustmentPersistence.populateRasterFieldAdjustments(created.createdInTarget, targetModel);
	}
	
	/**
	 * Stores newly created RFAs in their destination model and refreshes RFA assignments.
	 *
	 * @param ctx prepared execution context
	 * @param created created RFAs and updated storage keys
	 */
	private void attachCreatedToModels(ExecContext ctx, CreationResult created) {
		// Both sides are attached at their absolute working pages before either side's raster
		// field assignments are updated.
		RasterFieldDocumentAttachment.attachCreatedRfas(created.createdInSource, ctx.srcVariants, ctx.srcAbsWp, ctx.srcLayout);
		RasterFieldDocumentAttachment.attachCreatedRfas(created.createdInTarget, ctx.tgtVariants, ctx.tgtAbsWp, ctx.tgtLayout);
		RasterFieldDocumentAttachment.updateRasterFieldAssignments(ctx.srcLayout, ctx.srcVariants, created.createdInSource);
		RasterFieldDocumentAttachment.updateRasterFieldAssignments(ctx.tgtLayout, ctx.tgtVariants, created.createdInTarget);		
	}
	
	/**
	 * Reassigns moved elements to the created RFAs of the opposite side across all document variants.
	 *
	 * @param ctx prepared execution context
	 * @param removal removal result with element snapshots
	 * @param created created RFAs including updated keys
	 */
	private void reassignElementsBothSides(ExecContext ctx, RemovalResult removal, CreationResult created) {
		// Page offsets come from the created RFAs, falling back to each reference page when a side
		// created nothing.
		short targetPageOffset = resolveRfaPageOffset(created.createdInTarget, ctx.tgtDpgKey.getDpgsnrs());
		short sourcePageOffset = resolveRfaPageOffset(created.createdInSource, ctx.srcDpgKey.getDpgsnrs());
		// Source elements go into the target document using createdInTarget. The source layout is
		// passed because those elements are looked up and edited there.
		changeElementVariantAssignments(new ElementAssignmentChangeRequest(
				new ElementAssignmentTarget(
						ctx.tgtDoc,
						targetPageOffset,
						ctx.srcLayout,
						ctx.tgtVariants.stream().map(DokKeyObj::getDokkavkeyi).collect(Collectors.toSet())),
				removal.srcElementSnaps,
				new ElementAssignmentRasterData(
						created.createdInTarget,
						removal.removedSrcFields.values().stream().toList(),
						removal.affectedSrc)));
		// Mirror: target elements into the source document via createdInSource, edited in the
		// target layout.
		changeElementVariantAssignments(new ElementAssignmentChangeRequest(
				new ElementAssignmentTarget(
						ctx.srcDoc,
						sourcePageOffset,
						ctx.tgtLayout,
						ctx.srcVariants.stream().map(DokKeyObj::getDokkavkeyi).collect(Collectors.toSet())),
				removal.tgtElementSnaps,
				new ElementAssignmentRasterData(
						created.createdInSource,
						removal.removedTgtFields.values().stream().toList(),
						removal.affectedTgt)));
	}
	
	/**
	 * Runs after reassignment, so these keys are deplaced after the moved elements have been
	 * placed.
	 */
	private void deplaceDisplacedElements(ExecContext ctx, DisplacedElementKeys displacedElementKeys) {
		if (displacedElementKeys == null) {
			return;
		}
		deplaceElementKeys(ctx.srcLayout, displacedElementKeys.source());
		deplaceElementKeys(ctx.tgtLayout, displacedElementKeys.target());
	}
	
	private void deplaceElementKeys(LayoutModel layoutModel, Set<Integer> elementKeys) {
		if (layoutModel == null || elementKeys == null || elementKeys.isEmpty()) {
			return;
		}
		elementKeys.forEach(elementKey -> deplaceElementVariants(layoutModel, elementKey));
	}
	
	private void deplaceElementVariants(LayoutModel layoutModel, int baseElementKey) {
		// Every variant of the base element is reset, whichever document it belongs to.
		for (ProKeyObj proKey : layoutModel.getElementVariants(baseElementKey)) {
			LayoutElement layoutElement = layoutModel.getElement(proKey);
			if (layoutElement != null) {
				deplaceElement(layoutElement);
			}
		}
	}
	
	private void evictAffectedCaches(ExecContext ctx, RemovalResult removal,
			DisplacedElementKeys displacedElementKeys) {
		if (ctx == null) {
			return;
		}
		// Element keys from both sides are evicted in both models, because elements moved across
		// sides.
		Set<Integer> affectedElementKeys = collectAffectedElementKeys(removal, displacedElementKeys);
		evictAffectedPageCaches(sourceModel.getPrelayoutModel(), ctx.srcLayout, ctx.srcVariants, ctx.srcAbsWp);
		evictAffectedPageCaches(targetModel.getPrelayoutModel(), ctx.tgtLayout, ctx.tgtVariants, ctx.tgtAbsWp);
		evictElementCaches(sourceModel.getPrelayoutModel(), sourceModel.getLayoutModel(), affectedElementKeys);
		evictElementCaches(targetModel.getPrelayoutModel(), targetModel.getLayoutModel(), affectedElementKeys);
	}
	
	private Set<Integer> collectAffectedElementKeys(RemovalResult removal,
			DisplacedElementKeys displacedElementKeys) {
		Set<Integer> affectedElementKeys = new HashSet<>();
		if (removal != null) {
			addElementSnapshotKeys(affectedElementKeys, removal.srcElementSnaps);
			addElementSnapshotKeys(affectedElementKeys, removal.tgtElementSnaps);
		}
		if (displacedElementKeys != null) {
			affectedElementKeys.addAll(displacedElementKeys.source());
			affectedElementKeys.addAll(displacedElementKeys.target());
		}
		return affectedElementKeys;
	}
	
	private void evictAffectedPageCaches(PrelayoutModel prelayoutModel, LayoutModel layoutModel, Set<DokKeyObj> documentKeys, int pageNumber) {
		evictPageCaches(prelayoutModel, layoutModel, documentKeys, pageNumber);
		evictPageRasterFieldCaches(prelayoutModel, layoutModel, documentKeys, pageNumber);
	}
	
	private void evictPageCaches(PrelayoutModel prelayoutModel, LayoutModel layoutModel,
			Set<DokKeyObj> documentKeys, int pageNumber) {
		if (prelayoutModel == null || layoutModel == null || documentKeys == null || documentKeys.isEmpty()) {
			return;
		}
		TokenCache tokenResultCache = prelayoutModel.getTokenResultCache();
		TokenCache tokenScriptCache = prelayoutModel.getScriptResultCache();
		// Every prelayout spread whose document key is one of the side's variants is evicted.
		for (PrelayoutSpread prelayoutSpread : getAffectedPrelayoutSpreads(prelayoutModel, documentKeys)) {
			LayoutDocument layoutDocument = layoutModel.getDocument(prelayoutSpread.getDocumentKey());
			if (layoutDocument == null) {
				continue;
			}
			// The absolute working page goes through absToRelPage of the spread's document to form
			// the page token key.
			PageTokenKey pageTokenKey = new PageTokenKey(
					prelayoutSpread.getKey(),
					(short) layoutDocument.absToRelPage(pageNumber));
			tokenResultCache.evict(pageTokenKey);
			tokenScriptCache.evict(pageTokenKey);
		}
	}
	
	private List<PrelayoutSpread> getAffectedPrelayoutSpreads(PrelayoutModel prelayoutModel,
			Set<DokKeyObj> documentKeys) {
		if (prelayoutModel == null || documentKeys == null || documentKeys.isEmpty()) {
			return Collections.emptyList();
		}
		return prelayoutModel.getPLObjects(PrelayoutSpread.class).stream()
				.filter(prelayoutSpread -> documentKeys.contains(prelayoutSpread.getDocumentKey()))
				.toList();
	}
	
	private void evictPageRasterFieldCaches(PrelayoutModel prelayoutModel, LayoutModel layoutModel,
			Set<DokKeyObj> documentKeys, int pageNumber) {
		if (prelayoutModel == null || layoutModel == null || documentKeys == null || documentKeys.isEmpty()) {
			return;
		}
		for (DokKeyObj dokKey : documentKeys) {
			evictRasterFieldsForDocumentPage(prelayoutModel, layoutModel.getDocument(dokKey), pageNumber);
		}
	}
	
	private void evictRasterFieldsForDocumentPage(PrelayoutModel prelayoutModel,
			LayoutDocument layoutDocument, int pageNumber) {
		if (layoutDocument == null) {
			return;
		}
		// Page data is looked up with the absolute working page; a missing page ends eviction for
		// that variant.
		DpgData pageData = layoutDocument.getPageData(pageNumber);
		if (pageData == null) {
			return;
		}
		// Reads the page's RFAs after attach, so tokens of the created fields are evicted too.
		evictRasterFieldCaches(prelayoutModel, pageData.createKeyObj(),
				layoutDocument.getPageRasterFieldAdjustments(pageData.getDpgsnrs()));
	}
	
	private void evictRasterFieldCaches(PrelayoutModel prelayoutModel, DpgKeyObj pageKey, Collection<MRasterField> rasterFields) {
		if (prelayoutModel == null || pageKey == null || rasterFields == null || rasterFields.isEmpty()) {
			return;
		}
		TokenCache tokenResultCache = prelayoutModel.getTokenResultCache();
		TokenCache tokenScriptCache = prelayoutModel.getScriptResultCache();
		for (MRasterField rasterField : rasterFields) {
			// Each token key pairs the page key with an RFA key built from the field's unique id
			// and the page's variant.
			RasterfieldTokenKey tokenKey = new RasterfieldTokenKey(
					pageKey,
					new RfaKeyObj(rasterField.getUniqueID(), pageKey.getDpgkavkeyi()));
			tokenResultCache.evict(tokenKey);
			tokenScriptCache.evict(tokenKey);
		}
	}
	
	private void evictElementCaches(PrelayoutModel prelayoutModel, LayoutModel layoutModel,
			Collection<Integer> baseElementKeys) {
		if (prelayoutModel == null || layoutModel == null || baseElementKeys == null || baseElementKeys.isEmpty()) {
			return;
		}
		for (Integer baseElementKey : baseElementKeys) {
			evictElementVariants(prelayoutModel, layoutModel, baseElementKey);
		}
	}
	
	private void evictElementVariants(PrelayoutModel prelayoutModel, LayoutModel layoutModel, Integer baseElementKey) {
		// Null or non-positive keys carry no element and are skipped.
		if (baseElementKey == null || baseElementKey <= 0) {
			return;
		}
		TokenCache tokenResultCache = prelayoutModel.getTokenResultCache();
		TokenCache tokenScriptCache = prelayoutModel.getScriptResultCache();
		for (ProKeyObj proKey : layoutModel.getElementVariants(baseElementKey)) {
			evictElementVariant(tokenResultCache, tokenScriptCache, layoutModel, proKey);			
		}
	}
	
	private void evictElementVariant(TokenCache tokenResultCache, TokenCache tokenScriptCache,
			LayoutModel layoutModel, ProKeyObj proKey) {
		if (proKey == null) {
			return;
		}
		// Evicts the token under page offset 0 and, when the element exists, under its current
		// getProsnrs, which after reassignment is the new offset.
		evictElementToken(tokenResultCache, tokenScriptCache, proKey, (short) 0);
		LayoutElement element = layoutModel.getElement(proKey);
		if (element != null) {
			evictElementToken(tokenResultCache, tokenScriptCache, proKey, element.getProsnrs());
		}
	}
	
	private void evictElementToken(TokenCache tokenResultCache, TokenCache tokenScriptCache,
			ProKeyObj proKey, short pageOffset) {
		ElementTokenKey tokenKey = new ElementTokenKey(proKey, pageOffset);
		tokenResultCache.evict(tokenKey);
		tokenScriptCache.evict(tokenKey);
	}
		
	/**
	 * Reassigns moved elements to the newly created raster fields of the target side across all target variants.
	 *
	 * @param request target document and page, element snapshots and raster field data
	 */
	private void changeElementVariantAssignments(ElementAssignmentChangeRequest request) {
		ElementAssignmentTarget target = request.target();
		ElementAssignmentRasterData rasterData = request.rasterData();
		LayoutDocument targetDoc = target.targetDoc();
		LayoutModel layoutModel = target.layoutModel();
		Map<ProKeyObj, ProData> elementSnapshots = request.elementSnapshots();
		Map<RfaKeyObj, RfaData> createdRfasForTargetSide = rasterData.createdRfasForTargetSide();
		// Without element snapshots or created RFAs on the receiving side there is nothing to
		// assign.
		if (targetDoc == null || layoutModel == null || elementSnapshots == null || elementSnapshots.isEmpty()
				|| createdRfasForTargetSide == null || createdRfasForTargetSide.isEmpty()) {
			return;
		}
		// Absolute working page of the receiving page; getWorkingPageFrom 12 with offset 3 gives
		// 15.
		int targetWp = targetDoc.getWorkingPageFrom() + target.targetPageOffset();
		// Only created RFAs of the receiving document's own variant are resolved to model fields.
		// Other variants are reached through the variant keys inside assignElementVariants.
		List<MRasterField> allTargetFields = resolveTargetFieldsForDoc(targetDoc, createdRfasForTargetSide);
		if (allTargetFields.isEmpty()) {
			// Logged, not thrown: this side's elements keep their current placement.
			Logger.APPLICATION.log("No target raster fields found for docVar="
					+ targetDoc.getVariantKey().getKavkeyi());
			return;
		}
		Map<Integer, ProData> baseSnapshots = toBaseSnapshots(elementSnapshots);
		// Receiving fields are grouped by the element key on their created RFA, whereas removed
		// fields are grouped by the model field's getElementKey.
		Map<Integer, List<MRasterField>> targetFieldsByBasePro =
				groupFieldsByRfaElementKey(createdRfasForTargetSide, allTargetFields);
		List<MRasterField> removedFields = rasterData.removedFields();
		List<MRasterField> allRemovedFields = removedFields == null ? Collections.emptyList() : removedFields;
		Map<Integer, List<MRasterField>> removedFieldsByBasePro =
				groupFieldsByElementKey(allRemovedFields);
		AssignmentContext assignmentContext = new AssignmentContext(
				new TargetPlacement(
						layoutModel,
						targetWp,
						targetDoc,
						targetDoc.getKey(),
						target.targetVariantKeys()),
				new ElementSnapshots(baseSnapshots),
				new RasterFieldIndex(
						targetFieldsByBasePro,
						allTargetFields,
						toRfaDataByUniqueId(createdRfasForTargetSide),
						toRasterFieldsByUniqueId(allTargetFields)),
				new RasterFieldIndex(
						removedFieldsByBasePro,
						allRemovedFields,
						toRfaDataByUniqueId(rasterData.removedRfas()),
						toRasterFieldsByUniqueId(allRemovedFields)));
		applyAssignments(assignmentContext);
	}
	
	private Map<Integer, MRasterField> toRasterFieldsByUniqueId(List<MRasterField> rasterFields) {
		if (rasterFields == null || rasterFields.isEmpty()) {
			return Collections.emptyMap();
		}
		// On duplicate unique ids the first field is kept.
		return rasterFields.stream()
				.filter(Objects::nonNull)
				.collect(Collectors.toMap(
						MRasterField::getUniqueID,
						Function.identity(),
						(first, second) -> first));
	}
	
	private Map<Integer, RfaData> toRfaDataByUniqueId(Map<RfaKeyObj, RfaData> rfaDataByKey) {
		if (rfaDataByKey == null || rfaDataByKey.isEmpty()) {
			return Collections.emptyMap();
		}
		return rfaDataByKey.values().stream()
				.filter(Objects::nonNull)
				.collect(Collectors.toMap(
						RfaData::getRfakeyi,
						Function.identity(),
						(first, second) -> first));
	}
	
	/**
	 * Collects created RFA model fields whose key belongs to the target document variant.
	 *
	 * @param targetDoc target document variant
	 * @param createdRfasForTargetSide created RFAs belonging to the target side
	 * @return model fields for the target variant
	 */
	private List<MRasterField> resolveTargetFieldsForDoc(LayoutDocument targetDoc,
			Map<RfaKeyObj, RfaData> createdRfasForTargetSide) {
		int targetKav = targetDoc.getVariantKey().getKavkeyi();
		// Keys of other variants, and keys whose field is absent from the document, are dropped.
		return createdRfasForTargetSide.keySet().stream()
				.filter(k -> k.getRfakavkeyi() == targetKav)
				.map(targetDoc::getRasterFieldAdjustment)
				.filter(Objects::nonNull)
				.toList();
	}
	
	/**
	 * Converts element variant snapshots to one base-element snapshot per element key.
	 *
	 * @param elementSnapshots snapshots keyed by full variant key
	 * @return snapshots keyed by base element key
	 */
	private Map<Integer, ProData> toBaseSnapshots(Map<ProKeyObj, ProData> elementSnapshots) {
		// Variant snapshots collapse to one per getProkeyi, keeping the first met in iteration
		// order.
		return elementSnapshots.values().stream()
				.collect(Collectors.toMap(ProData::getProkeyi, Function.identity(), (a, b) -> a));
	}
	
	/**
	 * Groups target model raster fields by their assigned element key.
	 *
	 * @param targetFields fields to group
	 * @return grouped fields for elements that use them as parent fields
	 */
	private Map<Integer, List<MRasterField>> groupFieldsByElementKey(List<MRasterField> targetFields) {
		// Fields with getElementKey 0 or below are left out.
		return targetFields.stream()
				.filter(rf -> rf.getElementKey() > 0)
				.collect(java.util.stream.Collectors.groupingBy(MRasterField::getElementKey));
	}
	
	private Map<Integer, List<MRasterField>> groupFieldsByRfaElementKey(
			Map<RfaKeyObj, RfaData> rfaDataByKey, List<MRasterField> targetFields) {
		if (rfaDataByKey == null || rfaDataByKey.isEmpty() || targetFields == null || targetFields.isEmpty()) {
			return Collections.emptyMap();
		}
		Map<Integer, MRasterField> fieldsByUniqueId = toRasterFieldsByUniqueId(targetFields);
		Map<Integer, List<MRasterField>> result = new HashMap<>();
		for (RfaData rfa : rfaDataByKey.values()) {
			addFieldByRfaElementKey(result, fieldsByUniqueId, rfa);
		}
		return result;
	}
	
	private void addFieldByRfaElementKey(Map<Integer, List<MRasterField>> result,
			Map<Integer, MRasterField> fieldsByUniqueId, RfaData rfa) {
		if (rfa == null || rfa.getRfaprokeyi() <= 0) {
			return;
		}
		// RFAs are joined to fields by getRfakeyi against the field's unique id; an RFA without a
		// matching field adds nothing.
		MRasterField targetField = fieldsByUniqueId.get(rfa.getRfakeyi());
		if (targetField == null) {
			return;
		}
		List<MRasterField> fields = result.computeIfAbsent(rfa.getRfaprokeyi(), key -> new ArrayList<>());
		// A field already listed for that element is not added a second time.
		if (!fields.contains(targetField)) {
			fields.add(targetField);
		}
	}
	
	/**
	 * Applies element-to-field assignments for every base element that has a matching target field.
	 *
	 * @param assignmentContext target placement, element snapshots and target/removed raster field indexes
	 */
	private void applyAssignments(AssignmentContext assignmentContext) {
		NormalizedContext ctx = normalize(assignmentContext);
		if (ctx == null) {
			return;
		}
		// Every snapshotted base element is handled, including those deplaced because no receiving
		// field carries them.
		for (Map.Entry<Integer, ProData> entry : ctx.snapshots().baseSnapshots().entrySet()) {
			applyAssignmentForBasePro(entry.getKey(), entry.getValue(), ctx);
		}		
	}
	
	/**
	 * Normalizes nullable assignment inputs before element assignments are applied.
	 *
	 * @return normalized context or null if required input is missing
	 */
	private NormalizedContext normalize(AssignmentContext assignmentContext) {
		if (assignmentContext == null) {
			return null;
		}
		TargetPlacement target = assignmentContext.target();
		ElementSnapshots snapshots = assignmentContext.snapshots();
		RasterFieldIndex targets = assignmentContext.targets();
		if (target == null || snapshots == null || targets == null) {
			return null;
		}
		LayoutModel layoutModel = target.layoutModel();
		DokKeyObj targetDokKey = target.targetDokKey();
		Set<Integer> targetVariantKeys = target.targetVariantKeys();
		Map<Integer, ProData> baseSnapshots = snapshots.baseSnapshots();
		Map<Integer, List<MRasterField>> targetFieldsByBasePro = targets.byBasePro();
		List<MRasterField> allTargetFields = targets.all();
		// Any missing receiving data aborts the whole assignment; only the removed index may be
		// absent, and it is replaced by an empty one.
		if (layoutModel == null || targetDokKey == null || targetVariantKeys == null || targetVariantKeys.isEmpty() ||
				baseSnapshots == null || baseSnapshots.isEmpty() || targetFieldsByBasePro == null
				|| allTargetFields == null || allTargetFields.isEmpty()) {
			return null;
		}
		RasterFieldIndex removed = assignmentContext.removed();
		return new NormalizedContext(
				target,
				snapshots,
				targets,
				normalizeRemovedIndex(removed));
	}
	
	private RasterFieldIndex normalizeRemovedIndex(RasterFieldIndex removed) {
		if (removed == null) {
			return new RasterFieldIndex(
					Collections.emptyMap(),
					Collections.emptyList(),
					Collections.emptyMap(),
					Collections.emptyMap());
		}
		return removed;
	}
	
	/**
	 * Applies an assignment for one base element snapshot when a matching target field exists.
	 *
	 * @param baseProKey base element key
	 * @param snapshot element position used for fallback raster-field lookup
	 * @param ctx normalized assignment context
	 */
	private void applyAssignmentForBasePro(int baseProKey, ProData snapshot, NormalizedContext ctx) {
		if (snapshot == null) {
			return;
		}
		// Only fields whose created RFA carries this element are candidates; an element with none
		// is deplaced in every variant.
		List<MRasterField> targetCandidates = ctx.targets().byBasePro().get(baseProKey);
		if (targetCandidates == null || targetCandidates.isEmpty()) {
			deplaceElementVariants(ctx.target().layoutModel(), baseProKey);
			return;
		}
		MRasterField targetRf = pickRasterField(baseProKey, snapshot, ctx.targets().byBasePro(), targetCandidates);
		if (targetRf == null) {
			deplaceElementVariants(ctx.target().layoutModel(), baseProKey);
			return;
		}
		// Placement is derived from the receiving document and its absolute working page.
		RasterElementPagePlacement placement = RasterElementPagePlacement.forTargetPage(
				ctx.target().targetDoc(), 
				ctx.target().targetWp());
		assignElementVariants(
				ctx.target().layoutModel(), 
				baseProKey, 
				placement, 
				new TargetRasterAssignment(
						targetRf,
						getRfaDataForRasterField(
								ctx.targets().rfaDataByUniqueId(),
								targetRf)),
				ctx.target().targetVariantKeys());
		// Components are moved after the element variants have been placed.
		moveComponentsForBasePro(new ComponentMoveContext(baseProKey, snapshot, targetRf, placement, ctx));
	}
	
	
	private void moveComponentsForBasePro(ComponentMoveContext moveContext) {
		// One set is shared across all target fields of this element and passed to every move
		// call.
		Set<KomKeyObj> movedComponentKeys = new HashSet<>();
		for (MRasterField targetRf : getTargetRasterFieldsForElement(moveContext)) {
			moveComponentsForTargetRasterField(targetRf, moveContext, movedComponentKeys);
		}
	}
	
	private void moveComponentsForTargetRasterField(MRasterField targetRf,
			ComponentMoveContext moveContext,
			Set<KomKeyObj> movedComponentKeys) {
		if (targetRf == null) {
			return;
		}
		// For extra fields without a source match this is null, and MoveData then gets null source
		// RFA data.
		MRasterField sourceRf = resolveSourceRasterFieldForTarget(targetRf, moveContext);
		RasterComponentMover.moveByRasterDelta(
				moveContext.ctx().target().layoutModel(), 
				moveContext.baseProKey(),
				new RasterComponentMover.MoveData(
						getRfaDataForRasterField(
								moveContext.ctx().removed().rfaDataByUniqueId(),
								sourceRf),
						getRfaDataForRasterField(
								moveContext.ctx().targets().rfaDataByUniqueId(),
								targetRf),
						targetRf,
						moveContext.ctx().target().targetDokKey(),
						moveContext.placement().pageOffset()),
				movedComponentKeys, 
				moveContext.ctx().target().targetVariantKeys());
	}
	
	private List<MRasterField> getTargetRasterFieldsForElement(ComponentMoveContext moveContext) {
		List<MRasterField> targetFields =
				moveContext.ctx().targets().byBasePro().get(moveContext.baseProKey());
		// The picked field is always included, appended at the end when the grouping did not list
		// it.
		if (targetFields == null || targetFields.isEmpty()) {
			return List.of(moveContext.targetRf());
		}
		if (targetFields.contains(moveContext.targetRf())) {
			return targetFields;
		}
		List<MRasterField> result = new ArrayList<>(targetFields);
		result.add(moveContext.targetRf());
		return result;
	}
	
	private MRasterField resolveSourceRasterFieldForTarget(MRasterField targetRf,
			ComponentMoveContext moveContext) {
		// A removed field with the same unique id is the direct source.
		MRasterField sourceByKey = getSourceRasterFieldByTargetKey(targetRf, moveContext.ctx().removed());
		if (sourceByKey != null) {
			return sourceByKey;
		}
		// Only the picked field falls back to geometric matching; other fields without an id match
		// get no source.
		if (targetRf != moveContext.targetRf()) {
			return null;
		}
		return pickSourceRasterField(
				moveContext.baseProKey(), 
				moveContext.snapshot(), 
				targetRf, 
				moveContext.ctx());		
	}

	private record ComponentMoveContext(int baseProKey,
			ProData snapshot,
			MRasterField targetRf,
			RasterElementPagePlacement placement,
			NormalizedContext ctx) {

	}
	
	private record TargetRasterAssignment(
	        MRasterField rasterField,
	        RfaData rfaData) {
	}
	
	private RfaData getRfaDataForRasterField(Map<Integer, RfaData> rfaDataByUniqueId,
			MRasterField rasterField) {
		// Null maps, empty maps or a null field give null RFA data.
		if (rfaDataByUniqueId == null || rfaDataByUniqueId.isEmpty() || rasterField == null) {
			return null;
		}
		return rfaDataByUniqueId.get(rasterField.getUniqueID());
	}
	
	private MRasterField pickSourceRasterField(int baseProKey, ProData snapshot,
			MRasterField targetRf, NormalizedContext ctx) {
		// With no removed fields there is no source to match.
		if (ctx.removed().all().isEmpty()) {
			return null;
		}
		MRasterField sourceByKey = getSourceRasterFieldByTargetKey(targetRf, ctx.removed());
		if (sourceByKey != null) {
			return sourceByKey;
		}
		return pickRasterField(
				baseProKey,
				snapshot,
				ctx.removed().byBasePro(),
				ctx.removed().all());
	}
	
	private MRasterField getSourceRasterFieldByTargetKey(MRasterField targetRf,
			RasterFieldIndex removed) {
		if (targetRf == null || removed == null || removed.fieldByUniqueId().isEmpty()) {
			return null;
		}
		return removed.fieldByUniqueId().get(targetRf.getUniqueID());
	}
	
	/**
	 * Immutable normalized data created before assignments are applied.
	 *
	 * @param target target placement
	 * @param snapshots element snapshots by base element key
	 * @param targets index of the target raster fields
	 * @param removed index of the removed raster fields, never null
	 */
	private record NormalizedContext(TargetPlacement target, ElementSnapshots snapshots, 
			RasterFieldIndex targets, RasterFieldIndex removed) {
	}
	
	/**
	 * Picks the raster field grouped by element key or, as fallback, the nearest raster field.
	 *
	 * @param baseProKey base element key
	 * @param snap element position used for containment and distance matching
	 * @param groupedCandidates raster fields grouped by base element key
	 * @param allCandidates all candidate raster fields
	 * @return matching raster field or null
	 */
	private MRasterField pickRasterField(int baseProKey, ProData snap,
			Map<Integer, List<MRasterField>> groupedCandidates, List<MRasterField> allCandidates) {
		if (snap == null || allCandidates == null || allCandidates.isEmpty()) {
			return null;
		}
		// Uses the element center: x 20 with width 10 gives px 25.
		double px = Fixed.fixValue2Float(snap.getPropoxi()) + Fixed.fixValue2Float(snap.getProwidi()) / 2.0;
		double py = Fixed.fixValue2Float(snap.getPropoyi()) + Fixed.fixValue2Float(snap.getProheii()) / 2.0;
		if (groupedCandidates != null) {
			List<MRasterField> candidates = groupedCandidates.get(baseProKey);
			if (candidates != null && !candidates.isEmpty()) {
				MRasterField best = GeometryUtils.findContainingOrNearest(candidates, px, py);
				// If geometry finds nothing, the element still gets its first grouped field.
				return best != null ? best : candidates.get(0);
			}
		}
		// Without a group for this element, any candidate containing or nearest to the center is
		// taken.
		return GeometryUtils.findContainingOrNearest(allCandidates, px, py);
	}
	
	
	/**
	 * Assigns element variant(s) to a raster field.
	 *
	 * @param layoutModel layout model containing the element
	 * @param baseProKey base element key
	 * @param placement target page placement
	 * @param assignment raster field that receives the element and its RFA data
	 * @param targetVariantKeys document variants to affect
	 */
	private void assignElementVariants(LayoutModel layoutModel, int baseProKey,
			RasterElementPagePlacement placement,
			TargetRasterAssignment assignment,
			Set<Integer> targetVariantKeys) {
		List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(baseProKey); 
		for(ProKeyObj proKey : elementVariantKeys) {
			LayoutElement layoutElement = layoutModel.getElement(proKey);
			if (layoutElement == null) {
				continue;
			}
			// Every variant is deplaced first, and only receiving-document variants are then
			// placed, so the other variants end up unassigned.
			deplaceElement(layoutElement);
			if(targetVariantKeys.contains(proKey.getProkavkeyi())) {
				// Position comes from the created RFA data when present, otherwise from the model
				// field geometry via Fixed.float2FixValue.
				layoutElement.setPropoxi(getTargetRasterX(assignment));
				layoutElement.setPropoyi(getTargetRasterY(assignment));				
				layoutElement.setWorkingPageRange(placement.workingPageFrom(), placement.workingPageTo());
				layoutElement.setProrfns(assignment.rasterField().getRasterFieldNumber());
				layoutElement.setProsnrs(placement.pageOffset());
			}
		}
	}
	
	private int getTargetRasterX(TargetRasterAssignment assignment) {
		return assignment.rfaData() == null
				? Fixed.float2FixValue(assignment.rasterField().getX())
				: assignment.rfaData().getRfapoxi();
	}
	
	private int getTargetRasterY(TargetRasterAssignment assignment) {
		return assignment.rfaData() == null
				? Fixed.float2FixValue(assignment.rasterField().getY())
				: assignment.rfaData().getRfapoii();
	}
	
	/**
	 * Deplaces the element, i.e. moves it to the unassigned area (out of the prelayout).
	 *
	 * @param layoutElement element to reset
	 */
	private void deplaceElement(LayoutElement layoutElement) {
		// Working page range 0 to 0, page offset 0 and raster number 0 together mark the element
		// as unplaced; restoreElementsOnPage uses the same reset.
		layoutElement.setWorkingPageRange(0, 0);
		layoutElement.setProsnrs((short) 0);
		layoutElement.setProrfns((short) 0);
	}

	/**
	 * Stores backups, involved variants and created RFAs required by undo.
	 *
	 * @param removal removal result and element snapshots
	 * @param plannedRemoval RFAs removed on both sides
	 * @param created created RFAs for both sides
	 * @param ctx prepared execution context
	 */
	private void storeUndoState(RemovalResult removal, PlannedRemovalRfas plannedRemoval,
			CreationResult created, ExecContext ctx) {
		// Backups keep only the model fields of planned-removal keys, together with the side's
		// variants and element snapshots that undo restores.
		sourceBackup = new Backup(
				plannedRemoval.source(), 
				filterFieldsByKeys(removal.removedSrcFields, plannedRemoval.source().keySet()), 
				ctx.srcVariants, 
				removal.srcElementSnaps);
		targetBackup = new Backup(
				plannedRemoval.target(), 
				filterFieldsByKeys(removal.removedTgtFields, plannedRemoval.target().keySet()), 
				ctx.tgtVariants, 
				removal.tgtElementSnaps);
		// Overwrites the previous run's maps, so undo reverts only the latest execute.
		this.createdInSource = created.createdInSource;
		this.createdInTarget = created.createdInTarget;
		this.newlyCreatedInSource = created.newlyCreatedInSource;
		this.newlyCreatedInTarget = created.newlyCreatedInTarget;
	}
	
	private Map<RfaKeyObj, MRasterField> filterFieldsByKeys(
			Map<RfaKeyObj, MRasterField> fields, Set<RfaKeyObj> keys) {
		if (fields == null || fields.isEmpty() || keys == null || keys.isEmpty()) {
			return Collections.emptyMap();
		}
		// Entries with a null key or a key outside the planned set are dropped.
		return fields.entrySet().stream()
				.filter(entry -> entry.getKey() != null && keys.contains(entry.getKey()))
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
	}

	
	/**
	 * Reverts the change: detaches and deletes the created RFAs, recreates the backed-up RFAs
	 * on both sides and restores the saved element placements.
	 */
	@Override
	public void undo(PrelayoutModel prelayoutModel) throws ComoException {
		// Page and document data are re-read from the first selected fields now, not taken from
		// execute.
		UndoContext ctx = buildUndoContext();
		// Created RFAs leave the documents and the database before the backed-up RFAs are
		// recreated, populated and attached; element positions are restored last, once their
		// fields are back.
		detachFinalRfasForUndo();
		deleteNewlyCreatedForUndo();
		restoreBackupSide(sourceBackup, sourceModel);
		restoreBackupSide(targetBackup, targetModel);
		repopulateAndAttachBackups(ctx);
		restoreElementsFromSnapshots(ctx);
	}
	
	/**
	 * Execution-context cache for quick reverting operations:
	 * includes layout models, document/page mappings, LayoutDocument objects,
	 * and cached absolute working pages.
	 */
	private static final class UndoContext {
		LayoutModel srcLayoutModel, tgtLayoutModel;
		
		PrelayoutRasterField srcPrelayoutRasterFieldRef, tgtPrelayoutRasterFieldRef;
		DpgKeyObj srcDpgKey, tgtDpgKey;
		DokKeyObj srcDokKey, tgtDokKey;
		LayoutDocument srcLayoutDocument, tgtLayoutDocument;
		
		/**
		 * Absolute working pages of the reference pages, used when attaching the recreated RFAs.
		 */
		int srcWorkingPage, targetWorkingPage;
	}
	
	private UndoContext buildUndoContext() {
		UndoContext ctx = new UndoContext();
		ctx.srcLayoutModel = sourceModel.getLayoutModel();
		ctx.tgtLayoutModel = targetModel.getLayoutModel();
		ctx.srcPrelayoutRasterFieldRef = sourceRasterFields.get(0);
		ctx.tgtPrelayoutRasterFieldRef = targetRasterFields.get(0);
		ctx.srcDpgKey = ctx.srcPrelayoutRasterFieldRef.getParent().getKey();
		ctx.tgtDpgKey = ctx.tgtPrelayoutRasterFieldRef.getParent().getKey();
		ctx.srcDokKey = ctx.srcPrelayoutRasterFieldRef.getDocumentKey();
		ctx.tgtDokKey = ctx.tgtPrelayoutRasterFieldRef.getDocumentKey();
		ctx.srcLayoutDocument = ctx.srcLayoutModel.getDocument(ctx.srcDokKey);
		ctx.tgtLayoutDocument = ctx.tgtLayoutModel.getDocument(ctx.tgtDokKey);
		// Same sum as in execute: getWorkingPageFrom plus getDpgsnrs.
		ctx.srcWorkingPage = ctx.srcLayoutDocument.getWorkingPageFrom() + ctx.srcDpgKey.getDpgsnrs();
		ctx.targetWorkingPage = ctx.tgtLayoutDocument.getWorkingPageFrom() + ctx.tgtDpgKey.getDpgsnrs();
		return ctx;
	}
	
	private void detachFinalRfasForUndo() {
		detachFinalRfasSide(createdInSource, sourceModel, sourceBackup);
		detachFinalRfasSide(createdInTarget, targetModel, targetBackup);
	}
	
	private void detachFinalRfasSide(Map<RfaKeyObj, RfaData> created,
			IWhiteboardPrelayoutInteractionModel model, Backup backup) {
		if (created == null || created.isEmpty() || backup == null) {
			return;
		}
		LayoutModel layoutModel = model.getLayoutModel();
		// Logically removes the created RFAs from each document variant stored in the backup.
		removeRfasFromDocuments(created.keySet(), backup.variants(), layoutModel);
	}
	
	private void deleteNewlyCreatedForUndo() {
		deleteNewlyCreatedSide(newlyCreatedInSource, sourceModel);
		deleteNewlyCreatedSide(newlyCreatedInTarget, targetModel);		
	}
	
	private void deleteNewlyCreatedSide(Map<RfaKeyObj, RfaData> created,
			IWhiteboardPrelayoutInteractionModel model) {
		if (created == null || created.isEmpty()) {
			return;
		}
		// Deletes by the keys returned from the create call in execute.
		RasterFieldAdjustmentPersistence.deleteRasterFieldAdjustments(
				created.keySet(), model);	
	}
	
	private void restoreBackupSide(Backup backup,
			IWhiteboardPrelayoutInteractionModel model) {
		if (backup == null || backup.rfaData() == null || backup.rfaData().isEmpty()) {
			return;
		}
		// The returned map is not used; populate and attach below work from the backup's own map.
		createFinalRfasInDb(backup.rfaData(), model);
	}
	
	private void repopulateAndAttachBackups(UndoContext ctx) {
		repopulateAndAttachOneSide(sourceBackup, sourceModel, ctx.srcWorkingPage);
		repopulateAndAttachOneSide(targetBackup, targetModel, ctx.targetWorkingPage);
	}
	
	private void repopulateAndAttachOneSide(Backup backup, 
			IWhiteboardPrelayoutInteractionModel model,	int absWp) {
		if (backup == null || backup.rfaData() == null || backup.rfaData().isEmpty()) {
			return;
		}
		LayoutModel layout = model.getLayoutModel();
		// Populates the backup RFAs with the side's model, then attaches them to every backed-up
		// variant at the absolute working page.
		RasterFieldAdjustmentPersistence.populateRasterFieldAdjustments(backup.rfaData(), model);
		RasterFieldDocumentAttachment.attachCreatedRfas(backup.rfaData(), backup.variants(), absWp, layout);
	}

	
	/**
	 * Restores all saved element snapshots on both original source and target pages.
	 */
	private void restoreElementsFromSnapshots(UndoContext ctx) {
		// Elements return to their original page. Position, page offset and raster number come
		// from the snapshot; variants that were unassigned stay unassigned.
		restoreElementsOnPage(ctx.srcLayoutDocument, ctx.srcDpgKey.getDpgsnrs(), sourceBackup, sourceModel.getLayoutModel());
		// Target snapshots return to the target reference page, edited in the target layout.
		restoreElementsOnPage(ctx.tgtLayoutDocument, ctx.tgtDpgKey.getDpgsnrs(), targetBackup, targetModel.getLayoutModel());
	}
	
	/**
	 * Restores all saved element snapshots for the specified page.
	 * Each backed-up element variant is looked up by its key and placed back on the page, or
	 * deplaced again when its snapshot was unassigned.
	 */
	private void restoreElementsOnPage(LayoutDocument layoutDocument, short pageOffset, Backup backup, LayoutModel layoutModel) {
		if (layoutDocument == null || backup == null || backup.elementSnapshots() == null || backup.elementSnapshots().isEmpty()) {
			return;
		}
		// Every element placed back uses this page's working page, not a page stored in the
		// snapshot.
		int wp = layoutDocument.getWorkingPageFrom() + pageOffset;
		for (Map.Entry<ProKeyObj, ProData> e : backup.elementSnapshots().entrySet()) {
			LayoutElement layoutElement = layoutModel.getElement(e.getKey());
			if (layoutElement == null) {
				continue;
			}
			ProData snap = e.getValue();
			// Coordinates are restored before the placement check, so deplaced variants still get
			// their saved position.
			layoutElement.setPropoxi(snap.getPropoxi());
			layoutElement.setPropoyi(snap.getPropoyi());
			// A snapshot getProsnei of 0 leads to deplacing instead of placing.
			if (snap.getProsnei() == 0) {
				deplaceElement(layoutElement);
				continue;
			}
			layoutElement.setWorkingPageRange(wp, wp);
			layoutElement.setProsnrs(snap.getProsnrs());
			layoutElement.setProrfns(snap.getProrfns());
		}
	}
	
	
	/**
	 * Grants every call without checking model state.
	 */
	@Override
	public CommandPermissionResult mayPerform(PrelayoutModel prelayoutModel) {
		return CommandPermissionResult.granted();
	}
	
	/**
	 * Layout model events leave this command's stored state unchanged.
	 */
	@Override
	public void modelStateUpdated(LayoutModelEvent lme) {
	}

	
}
