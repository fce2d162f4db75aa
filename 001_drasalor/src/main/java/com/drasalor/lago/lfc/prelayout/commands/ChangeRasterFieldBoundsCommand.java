/*
 * Moves and resizes one or more raster fields of a page in the editable variants as one undoable
 * prelayout command, optionally pushing neighbouring fields aside. execute first shifts the placed
 * components of elements assigned to each changed field by the offset between its old and new
 * origin. It then keeps only the variants whose stored field adjustment differs from a requested
 * target, and writes changed fields plus any push-away adjustments for them. The first group
 * change supplies the key, page offset and old bounds that undo and mayPerform rely on; undo runs
 * the base undo, then re-places assigned elements at the recorded origin.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.lfc.layout.model.ElementPlacementInfo;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldPushAway;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.layout.placement.RasterFieldBoundsValidator;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ChangeRasterFieldBoundsCommand extends RasterFieldCommand
{
	/**
	 * One requested target for one raster field; a command holds at least one, and the first
	 * drives the description offset, undo and the rights check.
	 */
	public static final class GroupChange
	{
		public final RfaKeyObj rfaKey;
		public final int rfaNumber;
		public final LayoutRect targetSize;
		/**
		 * Only the first change's offset is read, by the group constructor, to set the command's
		 * own offset.
		 */
		public final short pageLayoutOffset;
		/*
		 * Layout editor assigned PageElementRasterField unique identifier
		 */
		public final int pageElementRasterFieldNumber;
		/**
		 * Null keeps the field's current element layout key; a value replaces it and also makes a
		 * variant count as touched when it differs.
		 */
		public final Integer elementLayoutKey;

		/**
		 * Leaves elementLayoutKey null, so the field's element layout is not changed.
		 */
		public GroupChange(final RfaKeyObj rfaKey, final int rfaNumber, final LayoutRect targetSize,
				final short pageLayoutOffset, final int pageElementRasterFieldNumber)
		{
			this(rfaKey, rfaNumber, targetSize, pageLayoutOffset, pageElementRasterFieldNumber, null);
		}

		public GroupChange(final RfaKeyObj rfaKey, final int rfaNumber, final LayoutRect targetSize,
				final short pageLayoutOffset, final int pageElementRasterFieldNumber, final Integer elementLayoutKey)
		{
			this.rfaKey = rfaKey;
			this.rfaNumber = rfaNumber;
			this.targetSize = targetSize;
			this.pageLayoutOffset = pageLayoutOffset;
			this.pageElementRasterFieldNumber = pageElementRasterFieldNumber;
			this.elementLayoutKey = elementLayoutKey;
		}
	}

	private final RfaKeyObj rasterFieldKey;
	private final short pageLayoutOffset;
	private final PushAwayMode mode;
	/**
	 * Bounds of the first group change's field as found at the start of execute; undo moves placed
	 * elements back to its origin.
	 */
	private LayoutRect sourceSize;
	private List<KavKeyObj> editableVariantKeys;
	/**
	 * Never empty after construction, and order matters because index 0 is the primary change.
	 */
	private final List<GroupChange> groupChanges = new ArrayList<>();


	public ChangeRasterFieldBoundsCommand(final DpgKeyObj pageKey, final RfaKeyObj rasterFieldKey,
			final int rasterFieldNumber, final List<KavKeyObj> affectedVariants,
			final List<KavKeyObj> editableVariantKeys, final short rasterFieldPageOffsetNew,
			final LayoutRect targetSize, final PushAwayMode mode, final int pageElementRasterFieldNumber)
	{
		this(pageKey, rasterFieldKey, rasterFieldNumber, affectedVariants, editableVariantKeys,
				rasterFieldPageOffsetNew, targetSize, mode, pageElementRasterFieldNumber, null);
	}

	public ChangeRasterFieldBoundsCommand(final DpgKeyObj pageKey, final RfaKeyObj rasterFieldKey,
			final int rasterFieldNumber, final List<KavKeyObj> affectedVariants,
			final List<KavKeyObj> editableVariantKeys, final short rasterFieldPageOffsetNew,
			final LayoutRect targetSize, final PushAwayMode mode, final int pageElementRasterFieldNumber,
			final Integer elementLayoutKey)
	{
		super(pageKey, affectedVariants);

		this.rasterFieldKey = rasterFieldKey;
		this.pageLayoutOffset = rasterFieldPageOffsetNew;
		this.mode = mode;

		// A null list is rejected up front because getEditableVariants hands this list straight to
		// variant detection and the overlap check.
		SafeGuard.notNull(editableVariantKeys);
		this.editableVariantKeys = editableVariantKeys;

		// The single-field form becomes a one-element group, so execute and undo treat both forms
		// alike.
		groupChanges
				.add(new GroupChange(rasterFieldKey, rasterFieldNumber, targetSize, rasterFieldPageOffsetNew, pageElementRasterFieldNumber, elementLayoutKey));
	}

	public ChangeRasterFieldBoundsCommand(final DpgKeyObj pageKey, final List<KavKeyObj> affectedVariants,
			final List<KavKeyObj> editableVariantKeys, final PushAwayMode mode, final List<GroupChange> groupChanges)
	{
		super(pageKey, affectedVariants);
		this.mode = mode;

		SafeGuard.notNull(editableVariantKeys);
		this.editableVariantKeys = editableVariantKeys;

		SafeGuard.notNull(groupChanges);
		// An empty group would leave nothing to read the primary key and offset from below.
		SafeGuard.notEmptyCollection(groupChanges);
		this.groupChanges.addAll(groupChanges);

		rasterFieldKey = groupChanges.get(0).rfaKey;
		pageLayoutOffset = groupChanges.get(0).pageLayoutOffset;
	}


	@Override
	public ExecutionResult execute(final PrelayoutModel prelayoutModel) throws ComoException
	{
		// Components are shifted before the touched-variant check, so this step runs even when no
		// variant's stored bounds end up changing.
		doShiftAssignedElements(prelayoutModel);

		final Set<KavKeyObj> touchedVariants = getDetectedTouchedVariants(prelayoutModel);
		// Nothing differs from the targets in any editable variant, so no backup, adjustment or
		// sync follows.
		if (touchedVariants.isEmpty())
		{
			return ExecutionResult.getNone();
		}

		// Called with exactly the variants that are written below, before any of them is written.
		backupRasterFields(prelayoutModel, touchedVariants);

		applyGroupChanges(prelayoutModel, touchedVariants);

		final AbstractPrelayoutSettings settings = prelayoutModel.getSettings();

		// Runs only when the settings ask raster field numbers to follow size, and only over the
		// touched variants.
		if (settings.isSyncRasterFieldNumberBySize())
		{
			syncAdjustments(prelayoutModel, touchedVariants);
		}

		return ExecutionResult.getNone();
	}

	/**
	 * For each group change whose prelayout field is found, adds the offset between that field's
	 * current origin and the target origin to every placed component of its assigned elements;
	 * fields not found are skipped.
	 */
	private void doShiftAssignedElements(final PrelayoutModel prelayoutModel)
	{
		// check for changed raster fields
		for (final GroupChange gc : groupChanges)
		{
			final PrelayoutRasterField prf = (PrelayoutRasterField) prelayoutModel.find(gc.rfaKey);
			if (prf == null)
			{
				continue;
			}

			final GraphicsViewRect bounds2 = prf.getBounds();
			// fieldSource holds the field's bounds before the change. sourceSize keeps the first
			// field's bounds, and undo places elements back at its origin.
			final LayoutRect fieldSource = new LayoutRect(bounds2.x, bounds2.y, bounds2.width, bounds2.height);
			// Identity check against the list's first entry; if that field is not found,
			// sourceSize is not set here.
			if (gc == groupChanges.get(0))
			{
				sourceSize = fieldSource;
			}
			final DokKeyObj dokKey = prf.getDocumentKey();

			// move the components of the assigned elements
			final Set<Integer> baseProKeys = prf.getAssignedElements().stream().map(ProKeyObj::getProkeyi)
					.collect(Collectors.toSet());
			for (final Integer baseProKey : baseProKeys)
			{
				updateComponentPosition(baseProKey, prelayoutModel, dokKey, fieldSource, gc.targetSize);
			}
		}
	}

	/**
	 * A variant counts as touched when at least one change's field has an adjustment in its
	 * document and either its bounds differ from the target or a requested element layout key
	 * differs. Variants without a document are skipped. Example: with two changes, if the first
	 * field already matches but the second is wider than its target, the variant is touched.
	 */
	private Set<KavKeyObj> getDetectedTouchedVariants(final PrelayoutModel prelayoutModel)
	{
		final Set<KavKeyObj> touched = new HashSet<>();
		final LayoutModel layoutModel = prelayoutModel.getLayoutModel();

		for (final KavKeyObj variant : getEditableVariants())
		{
			// The page's document key combined with the variant key addresses that variant's copy
			// of the document.
			final DokKeyObj dokKey = new DokKeyObj(pageKey.getDpgdokkeyi(), variant.getKavkeyi());
			final LayoutDocument doc = layoutModel.getDocument(dokKey);
			if (doc == null)
			{
				continue;
			}

			boolean variantTouched = false;
			for (final GroupChange gc : groupChanges)
			{
				final RfaKeyObj rfaKey = new RfaKeyObj(gc.rfaKey.getRfakeyi(), variant.getKavkeyi());
				final MRasterField mRasterField = doc.getRasterFieldAdjustment(rfaKey);
				if (mRasterField == null)
				{
					continue;
				}

				final LayoutRect current = new LayoutRect(mRasterField.getX(), mRasterField.getY(),
						mRasterField.getWidth(), mRasterField.getHeight());
				if (current.differsFrom(gc.targetSize) || hasDifferentElementLayout(mRasterField, gc))
				{
					variantTouched = true;
					// One differing field is enough, so the remaining changes are not checked for
					// this variant.
					break;
				}
			}

			if (variantTouched)
			{
				touched.add(variant);
			}
		}

		return touched;
	}

	/**
	 * For each touched variant and group change, builds the changed field, lets
	 * RasterFieldPushAway work out moves of neighbouring fields, stores those and then the changed
	 * field, and evicts the caches of each field written.
	 */
	private void applyGroupChanges(final PrelayoutModel prelayoutModel,
			final Set<KavKeyObj> touchedVariants) throws ComoException
	{
		final ResourceMgr resourceMgr = prelayoutModel.getResourceMgr();
		final LayoutModel layoutModel = prelayoutModel.getLayoutModel();

		// iterate over variants
		for (final KavKeyObj kavKey : touchedVariants)
		{
			/*
			 * Move and resize raster fields on the page
			 */

			{
				final int baseDokKey = pageKey.getDpgdokkeyi();
				final LayoutDocument layoutDocument = layoutModel.getDocument(new DokKeyObj(baseDokKey, kavKey
						.getKavkeyi()));
				if (layoutDocument == null)
				{
					continue;
				}

				for (final GroupChange gc : groupChanges)
				{
					//
					// Set new raster field size or position, custom flag
					//

					MRasterField mRasterField = layoutDocument.getRasterFieldAdjustment(new RfaKeyObj(gc.rfaKey.getRfakeyi(), kavKey
							.getKavkeyi()));
					if (mRasterField == null)
					{
						continue;
					}

					// Description
					createDesription(resourceMgr, layoutDocument, pageLayoutOffset, mRasterField);

					// Adjusting
					mRasterField = createChangedRasterField(mRasterField, gc);

					// A new push-away instance per change, bound to that change's page element
					// number and the command's mode.
					final RasterFieldPushAway rasterFieldPushAway =
							new RasterFieldPushAway(layoutModel, mode, gc.pageElementRasterFieldNumber);

					rasterFieldPushAway.setPageLayout(layoutDocument, pageKey.getDpgsnrs());

					// Neighbour adjustments are stored only when setSize reports true; the changed
					// field itself is stored below in either case.
					if (rasterFieldPushAway.setSize(mRasterField))
					{
						for (final MRasterField rfa : rasterFieldPushAway.getAdjustments())
						{
							layoutDocument.setRasterFieldAdjustment(rfa);
							evictTokenAndScriptCacheForRasterfield(prelayoutModel,
									new RfaKeyObj(rfa.getUniqueID(), kavKey.getKavkeyi()));
						}
					}

					// Set adjusted object
					layoutDocument.setRasterFieldAdjustment(mRasterField);

					// Copies the element layout key into the prelayout field so the prelayout view
					// matches the stored adjustment.
					synchronizeElementLayoutKey(prelayoutModel, kavKey, gc, mRasterField);

					evictTokenAndScriptCacheForRasterfield(prelayoutModel,
							new RfaKeyObj(mRasterField.getUniqueID(), kavKey.getKavkeyi()));
				}
			}
		}
	}

	/**
	 * Starts from MRasterField.createCopy of the source, overrides x, y, width and height with the
	 * target, sets the custom flag, and replaces the element layout key only when the change gives
	 * one.
	 */
	static MRasterField createChangedRasterField(final MRasterField source, final GroupChange change)
	{
		final MRasterField changed = MRasterField.createCopy(source);
		changed.setX(change.targetSize.getX());
		changed.setY(change.targetSize.getY());
		changed.setWidth(change.targetSize.getWidth());
		changed.setHeight(change.targetSize.getHeight());
		changed.setCustom(true);

		if (change.elementLayoutKey != null)
		{
			changed.setEleLayoutKey(change.elementLayoutKey);
		}

		return changed;
	}

	private static boolean hasDifferentElementLayout(final MRasterField rasterField, final GroupChange change)
	{
		// False whenever no key is requested, so a null elementLayoutKey never marks a variant
		// touched.
		return change.elementLayoutKey != null
				&& change.elementLayoutKey != rasterField.getEleLayoutKey();
	}

	/**
	 * Does nothing when the prelayout model holds no field for this variant.
	 */
	private static void synchronizeElementLayoutKey(final PrelayoutModel prelayoutModel, final KavKeyObj variantKey,
			final GroupChange change, final MRasterField rasterField)
	{
		final RfaKeyObj key = new RfaKeyObj(change.rfaKey.getRfakeyi(), variantKey.getKavkeyi());
		final PrelayoutRasterField prelayoutRasterField = (PrelayoutRasterField) prelayoutModel.find(key);

		if (prelayoutRasterField != null)
		{
			prelayoutRasterField.getRasterField().setEleLayoutKey(rasterField.getEleLayoutKey());
		}
	}

	private void createDesription(final ResourceMgr resourceMgr, final LayoutDocument layoutDocument, final int pageOffset,
			final MRasterField anyFieldForNumber)
	{
		if (description != null)
		{
			return;
		}

		final String text = resourceMgr.getText(PreLayoutViewResId.CommandResizeRasterFieldDescription);
		final int rfaNum = anyFieldForNumber.getRasterFieldNumber();
		// Example: a working page from 4 and an offset of 2 give page 6 in the text.
		final int workingPage = layoutDocument.getWorkingPageFrom() + pageOffset;

		description = CMResourceFormat.bind(text, rfaNum,	workingPage);
	}

	@Override
	public void undo(final PrelayoutModel prelayoutModel) throws ComoException
	{
		// The base undo runs first; the layout keys below are then read from whatever adjustments
		// the documents hold after it.
		super.undo(prelayoutModel);

		synchronizeRestoredElementLayoutKeys(prelayoutModel);

		final List<KavKeyObj> affectedVariants = getAffectedVariants();
		final int baseRfaKey = rasterFieldKey.getRfakeyi();
		final LayoutModel layoutModel = prelayoutModel.getLayoutModel();

		// Only elements assigned to the primary field are re-placed, in every affected variant
		// rather than only the touched ones.
		for (final KavKeyObj kavKey : affectedVariants)
		{
			final RfaKeyObj rfaKey = new RfaKeyObj(baseRfaKey, kavKey.getKavkeyi());
			final PrelayoutRasterField prelayoutRasterField = (PrelayoutRasterField) prelayoutModel.find(rfaKey);

			if (prelayoutRasterField == null)
			{
				continue;
			}

			final List<ProKeyObj> assignedElementKeys = prelayoutRasterField.getAssignedElements();
			// Base keys are deduplicated and rebuilt with this variant's key so each element is
			// looked up once in this variant.
			final List<Integer> baseProKeys = assignedElementKeys.stream().map(ProKeyObj::getProkeyi).distinct()
					.toList();
			final List<ProKeyObj> affectedElementKeys = baseProKeys.stream()
					.map(baseElementKey -> new ProKeyObj(baseElementKey, kavKey.getKavkeyi())).distinct().toList();

			for (final ProKeyObj elementKey : affectedElementKeys)
			{
				final LayoutElement layoutElement = layoutModel.getElement(elementKey);
				if (layoutElement == null)
				{
					continue;
				}

				final ElementPlacementInfo elementPlacement = layoutElement.getPlacement();
				final ElementPlacementStatusEnum placementStatus = elementPlacement.getStatus();

				// Unplaced elements stay unplaced; placed ones keep their status and go back to
				// the primary field's old origin with page offset 0.
				if (layoutElement.isPlaced())
				{
					layoutElement.place(placementStatus, (short) 0, sourceSize.getX(), sourceSize.getY());
				}
			}
		}
	}

	private void synchronizeRestoredElementLayoutKeys(final PrelayoutModel prelayoutModel)
	{
		final LayoutModel layoutModel = prelayoutModel.getLayoutModel();

		for (final KavKeyObj variantKey : getAffectedVariants())
		{
			final LayoutDocument document = layoutModel.getDocument(new DokKeyObj(pageKey.getDpgdokkeyi(),
					variantKey.getKavkeyi()));
			if (document == null)
			{
				continue;
			}

			for (final GroupChange change : groupChanges)
			{
				final RfaKeyObj key = new RfaKeyObj(change.rfaKey.getRfakeyi(), variantKey.getKavkeyi());
				final MRasterField restored = document.getRasterFieldAdjustment(key);

				if (restored != null)
				{
					synchronizeElementLayoutKey(prelayoutModel, variantKey, change, restored);
				}
			}
		}
	}

	/**
	 * Shifts each placed component of the element by the difference between target and source
	 * origin, worked out in fixed-point units and converted back. Example: a component at x 30 in
	 * a field moved from x 10 to x 12.5 ends at x 32.5; width and height changes do not move
	 * components. A null or empty component list does nothing.
	 */
	protected void updateComponentPosition(final int baseElementKey, final PrelayoutModel prelayoutModel,
			final DokKeyObj dokKey, final LayoutRect sourceBounds, final LayoutRect targetBounds)
	{
		final LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		final List<KomKeyObj> komKeys = layoutModel.getComponents(baseElementKey);
		if (komKeys != null && !komKeys.isEmpty())
		{
			for (final KomKeyObj komKey : komKeys)
			{
				final LayoutComponent layoutComponent = layoutModel.getComponent(komKey);
				if (layoutComponent != null && layoutComponent.isPlaced())
				{
					final int sourceX = Fixed.float2FixValue(sourceBounds.getX());
					final int sourceY = Fixed.float2FixValue(sourceBounds.getY());
					final int targetX = Fixed.float2FixValue(targetBounds.getX());
					final int targetY = Fixed.float2FixValue(targetBounds.getY());
					final int xPos = layoutComponent.getKompoxi() + (targetX - sourceX);
					final int yPos = layoutComponent.getKompoyi() + (targetY - sourceY);
					final double floatXPos = Fixed.fixValue2Float(xPos);
					final double floatYPos = Fixed.fixValue2Float(yPos);

					layoutComponent.setPosition(floatXPos, floatYPos);
				}
			}
		}
	}

	@Override
	public CommandPermissionResult mayPerform(final PrelayoutModel plModel)
	{
		// With any push-away mode overlap is not checked. Only raster field rights are checked.
		if (!PushAwayMode.NONE.equals(mode))
		{
			return mayChangeRasterField(plModel, rasterFieldKey);
		}

		// With NONE, every group target is checked against the editable variants, and an overlap
		// denies without a message.
		if (isOverlappingOccurred(plModel))
		{
			return CommandPermissionResult.denied(); // deny if the raster fields would overlap
		}

		return mayChangeRasterField(plModel, rasterFieldKey);
	}

	private boolean isOverlappingOccurred(final PrelayoutModel plModel)
	{
		// All group targets are checked together against this page's document.
		return RasterFieldBoundsValidator.hasOverlap(plModel.getLayoutModel(),
			pageKey.getDpgdokkeyi(),
			getEditableVariants(),
			groupChanges.stream()
				.map(change -> new RasterFieldBoundsValidator.Target(change.rfaKey, change.targetSize))
				.toList());
	}

	@Override
	protected List<KavKeyObj> getEditableVariants()
	{
		return editableVariantKeys;
	}
}
