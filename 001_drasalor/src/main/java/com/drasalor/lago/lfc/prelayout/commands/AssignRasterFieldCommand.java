/*
 * Moves an element, with a chosen set of its variants, into a target raster field of a prelayout
 * page, and can reverse the move. execute first records the first variant's working page range,
 * raster field number and source anchor point in fields and in the Backup. It then clears the
 * element from its previous raster fields and gives every chosen variant the new working page
 * range, page offset, position and raster field number. Placed components are shifted by the
 * distance between the source anchor and the target field's top-left corner, and the target raster
 * field is marked as holding the element. undo reads the state recorded by execute on the same
 * instance, and mayPerform checks rights before the move.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.document.shared.OffsetUtils;
import com.drasalor.lago.lfc.layout.ILayoutApplier;
import com.drasalor.lago.lfc.layout.cooperative.AffectedVariantsCollector;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.tools.RasterFieldModificator;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDataProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.CMPermission;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * One instance covers one execute and undo pair, because execute resets the backup state each time
 * it runs.
 */
public class AssignRasterFieldCommand extends AbstractLayoutCommand {

	/**
	 * Base element key; all variants of the element are looked up through it, and it also selects
	 * the components to move.
	 */
	private final int sourceElementKey;
	private final PrelayoutRasterField targetRasterField;
	/**
	 * When true, execute also gives each variant the target raster field's element layout key and
	 * applies that layout; undo restores the old keys only in this case.
	 */
	private final boolean applyElementLayout;
	
	/**
	 * Read from the first variant before the move; undo writes this and the working page range
	 * back to every key in elementVariantKeys.
	 */
	private short sourceRasterFieldNumber;
	private int sourceWorkingPageFrom;
	private int sourceWorkingPageTo;
	/**
	 * Page offset of each variant before the move. It stays null when execute found no element for
	 * the first variant, and undo then skips the per-variant restore.
	 */
	private Map<ProKeyObj, Short> sourcePageOffsets;
	/**
	 * Position of each variant before the move, in the same fixed-point units the element stores.
	 */
	private Map<ProKeyObj, Point> sourceElementPositions;
	/**
	 * Original element layout key of each variant. putIfAbsent keeps the first recorded value, and
	 * initializeExecutionBackup clears the map at the start of each execute.
	 */
	private final Map<ProKeyObj, Integer> sourceElementLayoutKeys = new HashMap<>();
	/**
	 * Built by updateDescription during execute and null until then.
	 */
	private String description;
	
	protected final List<KomData> componentBackup;
	/**
	 * Variant keys the command acts on, replaced on each execute; undo also hands them to
	 * RasterFieldModificator.
	 */
	protected List<ProKeyObj> elementVariantKeys;
	
	/**
	 * Replaced by a new instance at the start of each execute.
	 */
	protected Backup backup;

	/**
	 * The anchor point and the document key are what moveElementComponents reads on undo.
	 * documentKey stays at its default of 0 when the element has no components.
	 */
	protected class Backup {

		private int documentKey;
		private short pageOffset;
		private Point anglePoint;
		private ElementPlacementStatusEnum elementPlacementStatus;
		private short relDocumentPage;

		public void setDocumentKey(int dokKey) {
			this.documentKey = dokKey;
		}

		public int getDocumentKey() {
			return this.documentKey;
		}

		public void setPageOffset(short pageOffset) {
			this.pageOffset = pageOffset;
		}

		public short getPageOffset() {
			return this.pageOffset;
		}

		/**
		 * Expects a fixed-point point, as getSourceRasterFieldPoint produces.
		 */
		public void backupRasterFieldAnglePoint(Point anglePoint) {
			this.anglePoint = anglePoint;
		}

		public Point getAnglePoint() {
			return this.anglePoint;
		}

		public void setElementPlacementStatus(ElementPlacementStatusEnum value) {
			this.elementPlacementStatus = value;
		}

		public ElementPlacementStatusEnum getElementPlacementStatus() {
			return this.elementPlacementStatus;
		}

		public void setRelativeDocumentPage(short relDocPageNumber) {
			this.relDocumentPage = relDocPageNumber;
		}

		public short getRelativeDocumentPage() {
			return this.relDocumentPage;
		}

		@Override
		public String toString() {
			return "Backup [documentKey=" + this.documentKey + ", pageOffset=" + this.pageOffset + ", anglePoint=" + this.anglePoint
					+ ", elementPlacementStatus=" + this.elementPlacementStatus + ", relDocumentPage=" + this.relDocumentPage + "]";
		}

	}
	
	/**
	 * Delegates with applyElementLayout set to false, so only the placement changes.
	 */
	public AssignRasterFieldCommand(int elementKey, PrelayoutRasterField targetRasterField, List<KavKeyObj> affectedVariants) {
		this(elementKey, targetRasterField, false, affectedVariants);
	}
	
	/**
	 * Stores the given target raster field reference, and starts with empty lists that execute
	 * fills.
	 */
	public AssignRasterFieldCommand(int elementKey, PrelayoutRasterField targetRasterField, boolean applyElementLayout,
			List<KavKeyObj> affectedVariants) {
		super(affectedVariants);
		this.sourceElementKey = elementKey;
		this.targetRasterField = targetRasterField;
		this.applyElementLayout = applyElementLayout;
		this.componentBackup = new ArrayList<>();
		this.elementVariantKeys = new ArrayList<>();
	}

	@Override
	public String getDescription(PrelayoutModel plModel) {
		return description;
	}

	/**
	 * Returns ExecutionResult.getNone() in every case, and an element without variants leaves the
	 * model untouched. The order matters: the source anchor is backed up before the source fields
	 * are cleared, and components move afterwards because moveElementComponents reads that anchor
	 * from the backup.
	 */
	@Override
	public ExecutionResult execute(final PrelayoutModel prelayoutModel) throws ComoException {
		final LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		// Resets the Backup and the layout key map so that a repeated execute keeps nothing from
		// an earlier run.
		initializeExecutionBackup();

		final List<ProKeyObj> allElementVariantKeys = layoutModel.getElementVariants(sourceElementKey);
		if (allElementVariantKeys.isEmpty()) {
			return ExecutionResult.getNone();
		}

		// The result is never empty here, because getElementKeysToAssign falls back to the first
		// variant, so get(0) below has an entry.
		List<ProKeyObj> affectedElementKeys = getElementKeysToAssign(prelayoutModel, allElementVariantKeys);
		elementVariantKeys = new ArrayList<>(affectedElementKeys);
		
		//assign element to raster field
		ProKeyObj firstElementKey = elementVariantKeys.get(0);
		// Only the first variant supplies the description and the backed-up values, while the
		// helpers apply the changes to every chosen key.
		LayoutElement layoutElement = layoutModel.getElement(firstElementKey);
		if (layoutElement != null) {
			assignElementToRasterField(prelayoutModel, layoutModel, layoutElement);
		}
		
		// Move element components
		moveElementComponents(prelayoutModel, false);
		// Runs after the components have moved, so the layout is applied to the already
		// repositioned element.
		applyElementLayoutIfRequested(prelayoutModel, layoutModel);
		
		// Update raster fields
		updateRasterFields(prelayoutModel);
		
		return ExecutionResult.getNone();
	}

	/**
	 * Acts only when applyElementLayout is set and at least one variant received a target layout
	 * key. The layout applier then gets the target document key and just those variants.
	 */
	private void applyElementLayoutIfRequested(PrelayoutModel prelayoutModel, LayoutModel layoutModel)
			throws ComoException {
		if (!applyElementLayout) {
			return;
		}
		List<ProKeyObj> elementsWithTargetLayout = assignTargetElementLayouts(layoutModel);
		if (elementsWithTargetLayout.isEmpty()) {
			return;
		}
		IPrelayoutDataProvider dataProvider = prelayoutModel.getDataProvider();
		ILayoutApplier layoutApplier = dataProvider.getLayoutApplier();
		layoutApplier.applyElementLayout(layoutModel, targetRasterField.getDocumentKey(), elementsWithTargetLayout,
				dataProvider.getUser(), true, true);
	}

	/**
	 * For each variant whose element and target raster field both exist, records the old layout
	 * key and replaces it with the raster field's element layout key. Variants missing either one
	 * are skipped and left out of the returned list.
	 */
	private List<ProKeyObj> assignTargetElementLayouts(LayoutModel layoutModel) {
		List<ProKeyObj> elementsWithTargetLayout = new ArrayList<>();
		for (ProKeyObj elementKey : elementVariantKeys) {
			LayoutElement element = layoutModel.getElement(elementKey);
			LayoutDocument document = getTargetDocument(layoutModel, elementKey);
			MRasterField rasterField = getTargetRasterField(document, elementKey);
			if (element == null || rasterField == null) {
				continue;
			}
			sourceElementLayoutKeys.putIfAbsent(elementKey, element.getProrafkeyi());
			element.setProrafkeyi(rasterField.getEleLayoutKey());
			elementsWithTargetLayout.add(elementKey);
		}
		return elementsWithTargetLayout;
	}

	private void initializeExecutionBackup() {
		backup = new Backup();
		sourceElementLayoutKeys.clear();
	}

	/**
	 * Example: if no affected keys are reported for an element with variants A and B, only A's key
	 * is passed on to the expansion.
	 */
	private List<ProKeyObj> getElementKeysToAssign(PrelayoutModel prelayoutModel,
			List<ProKeyObj> allElementVariantKeys) {
		List<ProKeyObj> affectedElementKeys = getAffectedElementKeys(sourceElementKey, prelayoutModel);
		if (affectedElementKeys.isEmpty()) {
			affectedElementKeys = List.of(allElementVariantKeys.get(0));
		}
		return expandElementKeysToEquivalentDocumentVariants(prelayoutModel.getLayoutModel(), affectedElementKeys,
				allElementVariantKeys);
	}
	
	/**
	 * Widens the selection to the variants whose target document is equivalent to that of an
	 * affected key. Each affected key adds the equivalent variant keys of the target document in
	 * its own variant, or just its own variant when there is no such document. Example: an
	 * affected key in variant 2 whose document lists variants 2 and 3, with element variants 1, 2
	 * and 3, yields the keys for variants 2 and 3. If the filter matches nothing, the unexpanded
	 * list is returned.
	 */
	private List<ProKeyObj> expandElementKeysToEquivalentDocumentVariants(LayoutModel layoutModel,
			List<ProKeyObj> affectedElementKeys, List<ProKeyObj> allElementVariantKeys) {
		List<KavKeyObj> equivalentVariantKeys = new ArrayList<>();
		for (ProKeyObj affectedElementKey : affectedElementKeys) {
			DokKeyObj documentKey = new DokKeyObj(targetRasterField.getDocumentKey().getDokkeyi(),
					affectedElementKey.getProkavkeyi());
			LayoutDocument document = layoutModel.getDocument(documentKey);
			if (document != null) {
				equivalentVariantKeys.addAll(document.getEquivalentVariantKeys());
			} else {
				equivalentVariantKeys.add(new KavKeyObj(affectedElementKey.getProkavkeyi()));
			}
		}

		// Filtering allElementVariantKeys keeps its order, so its first match becomes the variant
		// execute reads from.
		List<ProKeyObj> expandedElementKeys = allElementVariantKeys.stream()
				.filter(elementKey -> equivalentVariantKeys.contains(new KavKeyObj(elementKey.getProkavkeyi())))
				.toList();
		return expandedElementKeys.isEmpty() ? affectedElementKeys : expandedElementKeys;
	}
	
	/**
	 * The description and backup read the element before it changes. Clearing runs before the
	 * target is assigned; the clear step also skips the target field by its id.
	 */
	private void assignElementToRasterField(PrelayoutModel prelayoutModel, LayoutModel layoutModel, LayoutElement layoutElement) {
		updateDescription(prelayoutModel, layoutElement);
		backupElementState(prelayoutModel, layoutModel, layoutElement);
		clearSourceRasterFieldAssignments(prelayoutModel, elementVariantKeys);

		LayoutDocument document = layoutModel.getDocument(targetRasterField.getDocumentKey());
		PageRange range = getTargetPageRange(layoutModel, document);
		
		updateElementWorkingPageRange(layoutModel, document, range);
		updateElementPositionsAndPageOffsets(prelayoutModel, layoutModel, range);
		setElementRasterFieldNumber(layoutModel, targetRasterField.getRasterFieldNumber());
		updateTargetRasterFieldAssignment(prelayoutModel);
	}

	/**
	 * Binds the element's name and the target raster field number into the resource text.
	 */
	private void updateDescription(PrelayoutModel prelayoutModel, LayoutElement layoutElement) {
		ResourceMgr resourceMgr = prelayoutModel.getResourceMgr();
		String text = resourceMgr.getText(PreLayoutViewResId.CommandAssignRasterFieldDescription);
		String sRfaNumber = Integer.toString(targetRasterField.getRasterFieldNumber());
		this.description = CMResourceFormat.bind(text, new Object[] {layoutElement.getName(), sRfaNumber});
	}

	/**
	 * Reads only the given element, so values from the other variants are not backed up. The
	 * document key comes from the first component of the base element.
	 */
	private void backupElementState(PrelayoutModel prelayoutModel, LayoutModel layoutModel,
			LayoutElement layoutElement) {
		sourceWorkingPageFrom = layoutElement.getWorkingPageFrom();
		sourceWorkingPageTo = layoutElement.getWorkingPageTo();
		sourceRasterFieldNumber = layoutElement.getProrfns();
		
		backup.backupRasterFieldAnglePoint(getSourceRasterFieldPoint(prelayoutModel, layoutElement.getKey(), layoutElement));
		
		List<KomKeyObj> componentKeys = layoutModel.getComponents(sourceElementKey);
		LayoutComponent refLayoutComponent = componentKeys.stream().map(layoutModel::getComponent).findFirst().orElse(null);
		if (refLayoutComponent != null) {
			backup.setDocumentKey(refLayoutComponent.getKomdokkeyi());
		}
	}
	
	/**
	 * Prefers the bounds of the first raster field found to hold the element and otherwise uses
	 * the element's own coordinates. Both are converted to fixed-point.
	 */
	private Point getSourceRasterFieldPoint(PrelayoutModel prelayoutModel, ProKeyObj elementKey,
			LayoutElement layoutElement) {
		List<PrelayoutRasterField> sourceRasterFields = getSourceRasterFieldsToClear(prelayoutModel, elementKey);
		if (!sourceRasterFields.isEmpty()) {
			GraphicsViewRect bounds = sourceRasterFields.get(0).getBounds();
			return new Point(Fixed.float2FixValue(bounds.x), Fixed.float2FixValue(bounds.y));
		}
		return new Point(Fixed.float2FixValue(layoutElement.getX()), Fixed.float2FixValue(layoutElement.getY()));
	}

	/**
	 * Turns the target page's key into a page offset and asks the page layout of the target
	 * document for its preferred page range at that offset.
	 */
	private PageRange getTargetPageRange(LayoutModel layoutModel, LayoutDocument document) {
		MDocument mDocument = layoutModel.getPageLayoutModel(document);
		PrelayoutPage prelayoutPage = targetRasterField.getParent();
		DpgKeyObj dpgKey = prelayoutPage.getKey();
		short pageOffset = OffsetUtils.getPageOffset(dpgKey);
		
		PageRange range = mDocument.getPreferedPageRange(pageOffset);
		return range;
	}

	/**
	 * Range pages are relative to the document's first working page. Example: with working pages
	 * 10 to 30 and range 2 to 5, from is 12 and to is min(15, 30) = 15, which is odd and kept.
	 * Range 2 to 6 gives 16, which becomes 15. When to is not above from, as for a single page, no
	 * adjustment is made.
	 */
	private void updateElementWorkingPageRange(LayoutModel layoutModel, LayoutDocument document, PageRange range) {
		int workingPageFrom = document.getWorkingPageFrom() + range.getFirstPage();
		int workingPageTo = Math.min(document.getWorkingPageFrom() + range.getLastPage(), document.getWorkingPageTo());
		if (workingPageTo > workingPageFrom) {
			if (workingPageTo % 2 == 0) {
				//let the range end on an odd page
				workingPageTo--;
			}
		}
		
		setElementWorkingPageRange(layoutModel, workingPageFrom, workingPageTo);
	}

	/**
	 * Records each variant's old page offset and position, then sets the page offset within the
	 * target range and the target field's x and y in fixed-point. The maps are rebuilt here, so
	 * undo restores only values from the latest execute.
	 */
	private void updateElementPositionsAndPageOffsets(PrelayoutModel prelayoutModel, LayoutModel layoutModel, PageRange targetPageRange) {
		this.sourcePageOffsets = new HashMap<>();
		this.sourceElementPositions = new HashMap<>();
		// Computed once, because every variant gets the same offset.
		short targetElementPageOffset = getTargetElementPageOffset(targetPageRange);
		int newElemXPos = Fixed.float2FixValue(targetRasterField.getRasterField().getX());
		int newElemYPos = Fixed.float2FixValue(targetRasterField.getRasterField().getY());
		for (ProKeyObj elementKey : elementVariantKeys) {
			LayoutElement element = layoutModel.getElement(elementKey);
			short layoutElementPageOffset = element.getProsnrs();
			sourcePageOffsets.put(elementKey, layoutElementPageOffset);
			sourceElementPositions.put(elementKey, new Point(element.getPropoxi(), element.getPropoyi()));
			element.setProsnrs(targetElementPageOffset);
			element.setPropoxi(newElemXPos);
			element.setPropoyi(newElemYPos);
			// Before each eviction the key's variant is set to the current variant, so the cache
			// entry of that variant is evicted.
			RfaKeyObj rfaKey = targetRasterField.getKey();
			rfaKey.setRfakavkeyi(elementKey.getProkavkeyi());
			evictTokenAndScriptCacheForRasterfield(prelayoutModel, rfaKey);
		}
	}
	
	/**
	 * Example: a raster field at page offset 7 with a range that starts at 4 gives an element page
	 * offset of 3.
	 */
	private short getTargetElementPageOffset(PageRange targetPageRange) {
		return (short) (targetRasterField.getPageOffset() - targetPageRange.getFirstPage());
	}
	
	/**
	 * Repeats the target assignment at the end of execute, after the components and the optional
	 * layout have been handled.
	 */
	private void updateRasterFields(PrelayoutModel prelayoutModel) {
		updateTargetRasterFieldAssignment(prelayoutModel);
	}
	
	/**
	 * For each variant, finds the target raster field in that variant's target document and stores
	 * the element's base key in it. Variants without such a field are skipped.
	 */
	private void updateTargetRasterFieldAssignment(PrelayoutModel prelayoutModel) {
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		for (ProKeyObj elementKey : elementVariantKeys) {
			LayoutDocument document = getTargetDocument(layoutModel, elementKey);
			MRasterField rasterField = getTargetRasterField(document, elementKey);
			if (rasterField != null) {
				updateRasterFieldAssignment(prelayoutModel, document, rasterField, elementKey.getProkeyi());
			}
		}
	}
	
	/**
	 * Every variant gets the same page range.
	 */
	private void setElementWorkingPageRange(LayoutModel layoutModel, int workingPageFrom, int workingPageTo) {
		for (ProKeyObj elementKey : elementVariantKeys) {
			layoutModel.setElementWorkingPageRange(elementKey, workingPageFrom, workingPageTo);
		}
	}
	
	/**
	 * Variants without an element in the model are skipped.
	 */
	private void setElementRasterFieldNumber(LayoutModel layoutModel, short rasterFieldNumber) {
		for (ProKeyObj elementKey : elementVariantKeys) {
			LayoutElement element = layoutModel.getElement(elementKey);
			if (element != null) {
				element.setProrfns(rasterFieldNumber);
			}
		}
	}
	
	/**
	 * For each variant, clears the field found from the element's own page offset and raster field
	 * number, then each prelayout raster field that lists the element. The shared list of cleared
	 * keys lets each field be cleared at most once across all variants.
	 */
	private void clearSourceRasterFieldAssignments(PrelayoutModel prelayoutModel, List<ProKeyObj> elementKeys) {
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		List<RfaKeyObj> clearedRasterFieldKeys = new ArrayList<>();
		for (ProKeyObj elementKey : elementKeys) {
			LayoutElement element = layoutModel.getElement(elementKey);
			clearSourceRasterFieldAssignment(prelayoutModel, layoutModel, element, clearedRasterFieldKeys);
			for (PrelayoutRasterField sourceRasterField : getSourceRasterFieldsToClear(prelayoutModel, elementKey)) {
				clearSourceRasterFieldAssignment(prelayoutModel, layoutModel, sourceRasterField, elementKey.getProkeyi(),
						clearedRasterFieldKeys);
			}
		}
	}
	
	/**
	 * A missing element or document ends this step without any change.
	 */
	private void clearSourceRasterFieldAssignment(PrelayoutModel prelayoutModel, LayoutModel layoutModel,
			LayoutElement element, List<RfaKeyObj> clearedRasterFieldKeys) {
		if (element == null) {
			return;
		}

		LayoutDocument document = getElementDocument(layoutModel, element);
		if (document == null) {
			return;
		}

		// Finds the field through the element's current page offset and raster field number, which
		// still hold the values from before the move.
		MRasterField rasterField = document.getRasterFieldAdjustment(element.getProsnrs(), element.getProrfns());
		clearSourceRasterFieldAssignment(prelayoutModel, document, rasterField, element.getKey().getProkeyi(),
				clearedRasterFieldKeys);
	}
	
	/**
	 * Resolves the document that holds the prelayout raster field. That document's adjustment is
	 * preferred over the field's own raster field model.
	 */
	private void clearSourceRasterFieldAssignment(PrelayoutModel prelayoutModel, LayoutModel layoutModel,
			PrelayoutRasterField sourceRasterField, int sourceElementKey, List<RfaKeyObj> clearedRasterFieldKeys) {
		DokKeyObj documentKey = layoutModel.getDocument(sourceRasterField.getKey());
		if (documentKey == null) {
			return;
		}

		LayoutDocument document = layoutModel.getDocument(documentKey);
		if (document == null) {
			return;
		}

		MRasterField rasterField = document.getRasterFieldAdjustment(sourceRasterField.getKey());
		if (rasterField == null) {
			rasterField = sourceRasterField.getRasterField();
		}
		clearSourceRasterFieldAssignment(prelayoutModel, document, rasterField, sourceElementKey, clearedRasterFieldKeys);
	}
	
	/**
	 * Clears only a field that still holds this element, is not the target and has not been
	 * cleared yet. Clearing writes element key 0.
	 */
	private void clearSourceRasterFieldAssignment(PrelayoutModel prelayoutModel, LayoutDocument document,
			MRasterField rasterField, int sourceElementKey, List<RfaKeyObj> clearedRasterFieldKeys) {
		if (rasterField == null || rasterField.getElementKey() != sourceElementKey) {
			return;
		}

		RfaKeyObj rasterFieldKey = createRasterFieldKey(document, rasterField);
		if (isTargetRasterField(rasterFieldKey) || clearedRasterFieldKeys.contains(rasterFieldKey)) {
			return;
		}

		updateRasterFieldAssignment(prelayoutModel, document, rasterField, 0);
		clearedRasterFieldKeys.add(rasterFieldKey);
	}
	
	/**
	 * Evicts the cached token and script data for the field's key before its element key changes.
	 */
	private void updateRasterFieldAssignment(PrelayoutModel prelayoutModel, LayoutDocument document,
			MRasterField rasterField, int elementKey) {
		RfaKeyObj rasterFieldKey = createRasterFieldKey(document, rasterField);
		evictTokenAndScriptCacheForRasterfield(prelayoutModel, rasterFieldKey);
		rasterField.setElementKey(elementKey);
		
		// Only non-virtual documents store the raster field as their own adjustment.
		if (!document.isVirtual()) {
			document.setOwnRasterFieldAdjustment(rasterField);
		}
	}

	/**
	 * The document key is built from the element's master key and its variant.
	 */
	private LayoutDocument getElementDocument(LayoutModel layoutModel, LayoutElement element) {
		return layoutModel
				.getDocument(new DokKeyObj(element.getMasterKey(), element.getVariantKey().getKavkeyi()));
	}

	private LayoutDocument getTargetDocument(LayoutModel layoutModel, ProKeyObj elementKey) {
		return layoutModel.getDocument(new DokKeyObj(
				targetRasterField.getDocumentKey().getDokkeyi(), elementKey.getProkavkeyi()));
	}

	/**
	 * Looks up the adjustment under the target field's id in the element's variant. Only when that
	 * is missing and the document is exactly the target document does it fall back to the
	 * prelayout field's own model. A null document gives null.
	 */
	private MRasterField getTargetRasterField(LayoutDocument document, ProKeyObj elementKey) {
		if (document == null) {
			return null;
		}

		MRasterField rasterField = document.getRasterFieldAdjustment(
				new RfaKeyObj(targetRasterField.getKey().getRfakeyi(), elementKey.getProkavkeyi()));

		if (rasterField == null && document.getKey().equals(targetRasterField.getDocumentKey())) {
			rasterField = targetRasterField.getRasterField();
		}
		return rasterField;
	}

	/**
	 * Compares only the raster field id, so the target field counts as the target in every
	 * variant.
	 */
	private boolean isTargetRasterField(RfaKeyObj rasterFieldKey) {
		return rasterFieldKey.getRfakeyi() == targetRasterField.getKey().getRfakeyi();
	}

	/**
	 * Combines the raster field id with the document's variant, which is the form stored in
	 * clearedRasterFieldKeys.
	 */
	private RfaKeyObj createRasterFieldKey(LayoutDocument document, MRasterField rasterField) {
		return new RfaKeyObj(rasterField.getUniqueID(), document.getVariantKey().getKavkeyi());
	}

	/**
	 * Collects the prelayout raster fields in the element's variant whose model holds the
	 * element's base key. The field the prelayout model shows the element in is added when its key
	 * is not already present.
	 */
	private List<PrelayoutRasterField> getSourceRasterFieldsToClear(PrelayoutModel prelayoutModel,
			ProKeyObj elementKey) {
		List<PrelayoutRasterField> rasterFields = new ArrayList<>();
		for (PrelayoutRasterField rasterField : prelayoutModel.getPLObjects(PrelayoutRasterField.class)) {
			if (rasterField.getDocumentKey().getDokkavkeyi() != elementKey.getProkavkeyi()
					|| rasterField.getRasterField().getElementKey() != elementKey.getProkeyi()) {
				continue;
			}
			rasterFields.add(rasterField);
		}

		PrelayoutRasterField visualSourceRasterField = prelayoutModel.getElementRasterField(elementKey);
		if (visualSourceRasterField != null && !containsRasterField(rasterFields, visualSourceRasterField.getKey())) {
			// Also include the raster field the element is shown in, if not collected above.
			rasterFields.add(visualSourceRasterField);
		}
		return rasterFields;
	}

	private boolean containsRasterField(List<PrelayoutRasterField> rasterFields, RfaKeyObj rasterFieldKey) {
		return rasterFields.stream().map(PrelayoutRasterField::getKey).anyMatch(rasterFieldKey::equals);
	}

	/**
	 * Shifts each placed component of the base element by the difference between two anchors, in
	 * fixed-point units, and sets its document key. Example: with source anchor (100, 200) and
	 * target corner (300, 250), a component at (120, 210) moves to (320, 260). Undo swaps the two
	 * anchors. Components that are missing or not placed stay where they are.
	 */
	protected void moveElementComponents(PrelayoutModel prelayoutModel, boolean isUndo) throws ComoException {
		SafeGuard.notNull(prelayoutModel);

		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		List<KomKeyObj> komKeys = layoutModel.getComponents(sourceElementKey);

		if (komKeys != null && !komKeys.isEmpty()) {
			int targetX = 0;
			int targetY = 0;
			int sourceX = 0;
			int sourceY = 0;
			GraphicsViewRect tgtRasterFieldBounds = this.targetRasterField.getBounds();
			// Execute uses the target document and undo uses the document recorded from the first
			// component.
			int documentKey = !isUndo ? targetRasterField.getDocumentKey().getDokkeyi() : backup.getDocumentKey();
			
			for (KomKeyObj komKey : komKeys) {
				LayoutComponent lc = layoutModel.getComponent(komKey);
				if ((lc != null) && (lc.isPlaced())) {
					lc.setKomdokkeyi(documentKey);
					if (!isUndo) {
						sourceX = backup.getAnglePoint().x;
						sourceY = backup.getAnglePoint().y;
						targetX = Fixed.float2FixValue(tgtRasterFieldBounds.left());
						targetY = Fixed.float2FixValue(tgtRasterFieldBounds.top());
					} else {
						sourceX = Fixed.float2FixValue(tgtRasterFieldBounds.left());
						sourceY = Fixed.float2FixValue(tgtRasterFieldBounds.top());
						targetX = backup.getAnglePoint().x;
						targetY = backup.getAnglePoint().y;
					}
					int xPos = lc.getKompoxi() + (targetX - sourceX);
					int yPos = lc.getKompoyi() + (targetY - sourceY);
					lc.setPosition(Fixed.fixValue2Float(xPos), Fixed.fixValue2Float(yPos));
				}
			}
		}
	}
	
	/**
	 * Restores the working page range and raster field number on every key in elementVariantKeys,
	 * then each variant's offset and position, and its layout key when a layout was applied. The
	 * components are moved back afterwards, and a RasterFieldModificator built from the same keys
	 * then visits the layout model.
	 */
	@Override
	public void undo(PrelayoutModel prelayoutModel) throws ComoException {
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		setElementWorkingPageRange(layoutModel, sourceWorkingPageFrom, sourceWorkingPageTo);
		setElementRasterFieldNumber(layoutModel, sourceRasterFieldNumber);
		if (sourcePageOffsets != null) {
			for(Map.Entry<ProKeyObj, Short> entry : sourcePageOffsets.entrySet()) {
				LayoutElement element = layoutModel.getElement(entry.getKey());
				if (element != null) {
					element.setProsnrs(entry.getValue().shortValue());
					Point sourceElementPosition = sourceElementPositions.get(entry.getKey());
					if (sourceElementPosition != null) {
						element.setPropoxi(sourceElementPosition.x);
						element.setPropoyi(sourceElementPosition.y);
					}
					if (applyElementLayout && sourceElementLayoutKeys.containsKey(entry.getKey())) {
						element.setProrafkeyi(sourceElementLayoutKeys.get(entry.getKey()));
					}
				}
			}
			
		}
		moveElementComponents(prelayoutModel, true);
		RasterFieldModificator rfModificator = new RasterFieldModificator(elementVariantKeys);
		layoutModel.accept(rfModificator);
	}

	/**
	 * Model events are ignored.
	 */
	@Override
	public void modelStateUpdated(LayoutModelEvent lme) {
	}

	/**
	 * Intersects the element's variants with the physical variants of the target's base document,
	 * and grants without checks when none remain. Otherwise it checks field edit rights on those
	 * element variants. Move rights are checked only when the element's working pages lie wholly
	 * outside the target document's. DENIED and LOCKED give different denial texts, and a
	 * ComoException is logged and turned into a denial. All other cases go to
	 * checkAffectedVariants.
	 */
	@Override
	public CommandPermissionResult mayPerform(PrelayoutModel prelayoutModel) {
		ResourceMgr resourceMgr = prelayoutModel.getResourceMgr();
		IPrelayoutDataProvider prelayoutDataProvider = prelayoutModel.getDataProvider();
		RightsChecker rightsChecker = prelayoutDataProvider.getRightsChecker();
		ElementRightsChecker elementRightsChecker = rightsChecker.createElementRightsChecker();

		
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		AffectedVariantsCollector avc = new AffectedVariantsCollector(layoutModel);
		Set<KavKeyObj> elementVariants = avc.getElementVariants(sourceElementKey);
			
		DokKeyObj dokKey = targetRasterField.getDocumentKey();
		int baseDokKey = dokKey.getDokkeyi();
		//intersection with all variants of document
		final List<KavKeyObj> variantsWithDocument = layoutModel.getPhysicalVariantsOfDocument(baseDokKey);
		// retainAll changes the set returned by the collector, which is then used for the checks
		// below.
		elementVariants.retainAll(variantsWithDocument);
		
		//source and/or target document not contained in one of the affected variants
		if (elementVariants.isEmpty()) {
			return CommandPermissionResult.granted();
		}

		List<ProKeyObj> elemVars = layoutModel.getElementVariants(sourceElementKey).stream()
				.filter(key -> elementVariants.contains(new KavKeyObj(key.getProkavkeyi())))
				.toList();
		
		ProKeyObj[] checkVariants = elemVars.toArray(new ProKeyObj[0]);
		
		if (!elementRightsChecker.mayEditField(checkVariants, 37)) {
			return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
		}

		LayoutDocument document = layoutModel.getDocument(dokKey);
		LayoutElement sourceElement = elemVars.stream()
				.map(layoutModel::getElement)
				.filter(Objects::nonNull)
				.findFirst()
				.orElse(null);
		
		// Takes the working pages from the first variant of elemVars that has an element in the
		// model.
		if ((sourceElement != null)
				&& mayProcceed(document, sourceElement.getWorkingPageFrom(), sourceElement.getWorkingPageTo())) {
			try {
				int wpFrom = document.getWorkingPageFrom();
				int wpTo = document.getWorkingPageTo();
				KatKeyObj katKey = new KatKeyObj(document.getDokkatkeyi());

				KavKeyObj[] kavKeys = elementVariants.toArray(new KavKeyObj[0]);
				CMPermission perm = elementRightsChecker.mayMoveElements(checkVariants, katKey,
						wpFrom, wpTo, kavKeys);
				switch (perm) {
				case DENIED:
					return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
				case LOCKED:
					CommandPermissionResult result = CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_DocsLockedMsg));
					return result;
				default:
					break;
				}
				
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				return CommandPermissionResult.denied(e.getLocalizedMessage());
			}
		}
		
		return checkAffectedVariants(elementVariants, prelayoutModel, resourceMgr);
	}

	
	/**
	 * Uses the range backed up by the last execute, which is 0 to 0 before any execute.
	 */
	protected boolean mayProcceed(LayoutDocument document) {
		return mayProcceed(document, sourceWorkingPageFrom, sourceWorkingPageTo);
	}

	/**
	 * True only when the range ends before or starts after the document's working pages. Example:
	 * with a document covering 10 to 20, the range 21 to 25 gives true and 15 to 25 gives false. A
	 * null document gives false.
	 */
	protected boolean mayProcceed(LayoutDocument document, int sourceWorkingPageFrom, int sourceWorkingPageTo) {
		return document != null && (sourceWorkingPageTo < document.getWorkingPageFrom()
				|| sourceWorkingPageFrom > document.getWorkingPageTo());
	}
	
	/**
	 * Saves automatically when the base class asks for it or when the setting to save raster
	 * fields is on.
	 */
	@Override
	public boolean isSaveAutomatically(PrelayoutModel prelayoutModel) {
		return super.isSaveAutomatically(prelayoutModel)
				|| prelayoutModel.getSettings().isSaveRasterField();
	}
	
	/**
	 * Only the target's base document key, in a fixed-size list.
	 */
	@Override
	public Collection<Integer> getDocumentContexts() {
		DokKeyObj dokKey = targetRasterField.getDocumentKey();
		int baseDokKey = dokKey.getDokkeyi();
		return Arrays.asList(baseDokKey);
	}

}
