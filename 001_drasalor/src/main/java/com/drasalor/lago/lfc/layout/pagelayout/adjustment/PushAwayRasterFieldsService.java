package com.drasalor.lago.lfc.layout.pagelayout.adjustment;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.lfc.interaction.layout.LayoutCommandFactory;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service to calculate the commands that push away adjacent {@link PrelayoutRasterField}'s if the currently edited {@link PrelayoutRasterField} overlaps these other
 * {@link PrelayoutRasterField}'s.
 */
public class PushAwayRasterFieldsService {

	/**
	 * The field whose bounds are being changed; its key, not its identity, is what excludes it in
	 * isOverlapping.
	 */
	private final PrelayoutRasterField touchedRasterField;
	private final GraphicsViewRect newBounds;
	private final List<KavKeyObj> targetVariantKeys;
	private final List<KavKeyObj> editableVariantKeys;
	private final IWhiteboardPrelayoutInteractionModel lim;
	private final PushAwayMode mode;
	private final Integer elementLayoutKey;
	private final float distanceWidth;
	private final float distanceHeight;

	private static final int MIN_DISTANCE = 5;
	private static final int MAX_DISTANCE = 10;

	public PushAwayRasterFieldsService(PrelayoutRasterField touchedRasterField, GraphicsViewRect newBounds, List<KavKeyObj> targetVariantKeys,
			List<KavKeyObj> editableVariantKeys, IWhiteboardPrelayoutInteractionModel lim, PushAwayMode mode) {
		this(touchedRasterField, newBounds, targetVariantKeys, editableVariantKeys, lim, mode, null);
	}

	public PushAwayRasterFieldsService(PrelayoutRasterField touchedRasterField, GraphicsViewRect newBounds, List<KavKeyObj> targetVariantKeys,
			List<KavKeyObj> editableVariantKeys, IWhiteboardPrelayoutInteractionModel lim, PushAwayMode mode, Integer elementLayoutKey) {
		SafeGuard.notNull(touchedRasterField);
		this.touchedRasterField = touchedRasterField;
		SafeGuard.notNull(newBounds);
		this.newBounds = newBounds;
		SafeGuard.notNull(targetVariantKeys);
		this.targetVariantKeys = targetVariantKeys;
		SafeGuard.notNull(editableVariantKeys);
		this.editableVariantKeys = editableVariantKeys;
		SafeGuard.notNull(lim);
		this.lim = lim;
		SafeGuard.notNull(mode);
		this.mode = mode;
		this.elementLayoutKey = elementLayoutKey;
		// Size change per axis, always non-negative: growing a width from 100 to 130 gives 30, and
		// so does shrinking it from 130 to 100.
		float currWidth = this.touchedRasterField.getBounds().width;
		float currHeight = this.touchedRasterField.getBounds().height;
		float newWidth = this.newBounds.width;
		float newHeight = this.newBounds.height;
		distanceWidth = Math.abs(currWidth - newWidth);
		distanceHeight = Math.abs(currHeight - newHeight);
	}

	/**
	 * Creates a list of commands, that push out all affected adjacent {@link PrelayoutRasterField}'s from {@link #touchedRasterField}.
	 * <p>
	 * First a resize configuration is created. If the raster field is reduced in size or does not overlap any other raster field, only the touched raster field itself
	 * is changed. Otherwise the adjacent raster fields in resize direction are collected level by level, and each level is moved and shrunk by its share of the size
	 * change. The push away is not performed, if one of the resulting bounds has a width or height of zero or less.
	 *
	 * @return the final set of commands to perform in order to push out all affected rasterFields from touchedRasterField
	 */
	public List<LayoutCommand> buildPushAwayRasterFieldCommands() {
		PrelayoutPage prelayoutPage = this.touchedRasterField.getParent();
		GraphicsViewRect pageBounds = prelayoutPage.getBounds();
		DpgKeyObj pageKey = prelayoutPage.getKey();

		// we create an exact copy here, so nothing changes here...
		GraphicsViewRect rasterFieldBounds = new GraphicsViewRect(this.touchedRasterField.getBounds());
		GraphicsViewRect changedBounds = new GraphicsViewRect(this.newBounds);
		short pageLayoutOffset = getPageLayoutOffset();
		// For page offset 0, an x past the page width is moved back by one page width before the
		// current and new bounds are compared.
		if (pageLayoutOffset == 0 && changedBounds.x > pageBounds.width) {
			changedBounds.x -= pageBounds.width;
		}
		// ResizeConfigurationBuilder creates configuration of how this rectangle
		// reacts to resizing actions
		RectangleResizeConfig config = ResizeConfigurationBuilder.buildResizeConfiguration(rasterFieldBounds, changedBounds);
		// No configuration means no commands at all, not even for the touched field.
		if (config == null) {
			return Collections.emptyList();
		}
		RectangleResizeKind resizeKind = config.getResizeKind();

		// in case of size reduction or no overlap no pushAway is needed...
		if (RectangleResizeKind.REDUCE_SIZE.equals(resizeKind) || !isOverlapping()) {
			return getChangeRasterFieldBoundsCommands(Collections.emptyMap());
		}

		// now we at least have to check adjacent rasterfields in order to get them
		// pushed away, if they are overlapping.
		Map<Integer, List<PrelayoutRasterField>> adjacentRasterFields = getAdjacentRasterFields(config.getResizeDirection());

		// Each level gets an equal share of the size change: with distanceHeight 30 and three
		// levels, every level shrinks by 10.
		float pushAwayWidth = 0;
		float pushAwayHeight = 0;
		if (!adjacentRasterFields.isEmpty()) {
			pushAwayWidth = this.distanceWidth / adjacentRasterFields.size();
			pushAwayHeight = this.distanceHeight / adjacentRasterFields.size();
		}

		// we now create the map of disjunct rects as long as a valid position for
		// pusAwaying is available.
		if (adjacentRasterFields.isEmpty() || resizeKind == null) {
			return Collections.emptyList();
		}
		Map<PrelayoutRasterField, GraphicsViewRect> newBoundsForAdjacentRasterFields;

		switch (resizeKind) {
			case ENLARGE_SIZE:
				Map<PrelayoutRasterField, GraphicsViewRect> resultMap = new HashMap<>();
				for (Integer i : adjacentRasterFields.keySet()) {
					List<PrelayoutRasterField> neighbours = adjacentRasterFields.get(i);
					for (PrelayoutRasterField prelayoutRasterField : neighbours) {
						GraphicsViewRect newBounds = null;
						switch (config.getResizeDirection()) {
							case TOP:
								// TODO make sure this consideration in multiLevelPageMode is correct
								newBounds = new GraphicsViewRect(prelayoutRasterField.getBounds());
								// The x shift by page index times page width places the bounds in
								// the same multi-page frame that isResizingPossible uses.
								newBounds.x += pageKey.getDpgsnrs() * pageBounds.width;
								// With distance 30 and share 10, level 0 moves up 20 and level 2
								// does not move, so each level's bottom edge rises by 30, 20 and
								// 10 in turn; the outermost level keeps its top edge and only
								// shrinks.
								newBounds.y -= this.distanceHeight - pushAwayHeight * (i + 1);
								newBounds.height -= pushAwayHeight;
								break;
							case RIGHT:
								newBounds = new GraphicsViewRect(prelayoutRasterField.getBounds());
								// Mirror of LEFT: level 0 moves right by the whole distance, and
								// each further level moves one share less.
								newBounds.x = newBounds.x + (distanceWidth - (pushAwayWidth * i)) + pageKey.getDpgsnrs() * pageBounds.width;
								newBounds.width -= pushAwayWidth;
								break;
							case BOTTOM:
								newBounds = new GraphicsViewRect(prelayoutRasterField.getBounds());
								newBounds.x += pageKey.getDpgsnrs() * pageBounds.width;
								// With distance 30 and share 10, level 0 moves down 30 and its
								// bottom edge 20, while level 2 keeps its bottom edge.
								newBounds.y += this.distanceHeight - (pushAwayHeight * i);
								newBounds.height -= pushAwayHeight;
								break;
							case LEFT:
								newBounds = new GraphicsViewRect(prelayoutRasterField.getBounds());
								newBounds.x = newBounds.x - (distanceWidth - (pushAwayWidth * (i + 1))) + pageKey.getDpgsnrs() * pageBounds.width;
								newBounds.width -= pushAwayWidth;
								break;
							default:
								break;
						}
						// A direction without a case leaves the field out of the map, so it gets
						// no command.
						if (newBounds != null) {
							resultMap.put(prelayoutRasterField, newBounds);
						}
					}
				}
				newBoundsForAdjacentRasterFields = resultMap;
				break;
			case REDUCE_SIZE:
				newBoundsForAdjacentRasterFields = Collections.emptyMap();
				break;
			default:
				throw new IllegalStateException("No implementation for RectangleResizeKind: " + resizeKind.toString());
		}
		return getChangeRasterFieldBoundsCommands(newBoundsForAdjacentRasterFields);
	}

	/**
	 * @param prelayoutRasterFields
	 *          the set with remaining {@link PrelayoutRasterField}'s where pushAway was possible.
	 * @return a {@link List} with all commands necessary to perform the push away of the raster fields.
	 */
	private List<LayoutCommand> getChangeRasterFieldBoundsCommands(Map<PrelayoutRasterField, GraphicsViewRect> prelayoutRasterFields) {
		if (prelayoutRasterFields != null) {
			ArrayList<LayoutCommand> changeBoundsCommands = new ArrayList<>();

			// All or nothing: if one new rectangle is degenerate, no command is returned, not even
			// for the touched field.
			if (isPushAwayPossible(prelayoutRasterFields)) {
				// Neighbour commands come first; the touched field's own command is always
				// appended last.
				for (PrelayoutRasterField prelayoutRasterField : prelayoutRasterFields.keySet()) {
					LayoutCommand layoutCommand = LayoutCommandFactory.getChangeRasterFieldBoundsCommand(
							prelayoutRasterField,
							prelayoutRasterFields.get(prelayoutRasterField),
							prelayoutRasterField.getRasterFieldPageOffset(),
							this.targetVariantKeys,
							this.editableVariantKeys,
							this.lim, this.mode, true);
					changeBoundsCommands.add(layoutCommand);
				}
				changeBoundsCommands.add(LayoutCommandFactory.getChangeRasterFieldBoundsCommand(
						this.touchedRasterField,
						this.newBounds,
						this.targetVariantKeys,
						this.editableVariantKeys,
						this.lim, this.mode,
						new LayoutCommandFactory.RasterFieldBoundsChangeOptions(
								this.touchedRasterField.getRasterFieldPageOffset(), true, this.elementLayoutKey)));
				return changeBoundsCommands;
			}
		}
		return Collections.emptyList();
	}

	/**
	 * If at least one {@link PrelayoutRasterField} has illegal bound (width or height is 0 or less) the pushAway is not possible.
	 */
	private boolean isPushAwayPossible(Map<PrelayoutRasterField, GraphicsViewRect> prelayoutRasterFields) {
		if (prelayoutRasterFields != null) {
			for (PrelayoutRasterField prelayoutRasterField : prelayoutRasterFields.keySet()) {
				GraphicsViewRect newBounds = prelayoutRasterFields.get(prelayoutRasterField);
				// Any single zero or negative width or height vetoes the whole push.
				if (newBounds.width <= 0 || newBounds.height <= 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Retrieves a Map with integer as index and List of {@link PrelayoutRasterField} at this index as value. The integer index describes the level of distance from
	 * {@link #touchedRasterField} to the rasterfield. As access key in the resulting map therefore can be used, in order to find the outer circle of nearest neighbours to
	 * the {@link #touchedRasterField}
	 *
	 * @param resizeDirection
	 *          the direction (top, right, bottom or left)
	 * @return A {@link Map} with integer (describing the nesting level of the neighbours) as key and a List of {@link PrelayoutRasterField} as value.
	 */
	private Map<Integer, List<PrelayoutRasterField>> getAdjacentRasterFields(RectangleResizeDirection resizeDirection) {
		if (resizeDirection == null) {
			return Collections.emptyMap();
		}
		// NEAREST_NEIGHBOUR always yields one level 0, so that level absorbs the whole size
		// change; ALL can yield several levels.
		switch (this.mode) {
			case NEAREST_NEIGHBOUR:
				switch (resizeDirection) {
					case TOP:
					case RIGHT:
					case BOTTOM:
					case LEFT:
						Map<Integer, List<PrelayoutRasterField>> adjacentRasterFields = new LinkedHashMap<>();
						List<PrelayoutRasterField> nearestNeighbors = getNearestNeighbors(this.touchedRasterField, Collections.emptyList(), resizeDirection);
						adjacentRasterFields.put(0, nearestNeighbors);
						return adjacentRasterFields;
					default:
						return Collections.emptyMap();
				}
			case ALL:
				switch (resizeDirection) {
					case TOP:
					case RIGHT:
					case BOTTOM:
					case LEFT:
						return getAllNeighbors(resizeDirection);
					default:
						return Collections.emptyMap();
				}
			default:
				return Collections.emptyMap();
		}
	}

	/**
	 * get all nearest neighbours for given prelayoutRasterField that overlap the newBounds rect. However the neighbour search returns a List with only the neighbours at
	 * the same distance from the given rasterfield - if we would take the nearest neighbour only, an underlying rasterField could be missed.
	 *
	 * @param prelayoutRasterField
	 *          the rasterfield we want to find the nearest neighbours for
	 * @param rasterFieldsToExclude
	 *          The rasterfields which are already visited and not to be included anymore, when search for adjacent {@link PrelayoutRasterField}'s
	 * @param newBounds
	 *          the newBounds rectangle to check the intersection on (collision check).
	 * @return a {@link List} with {@link PrelayoutRasterField}'s that collide with the given newBounds.
	 */
	private List<PrelayoutRasterField> getNearestNeighbors(PrelayoutRasterField prelayoutRasterField, Collection<PrelayoutRasterField> rasterFieldsToExclude,
			GraphicsViewRect newBounds) {
		// Returns every candidate that overlaps the probe rectangle, so fields at the same
		// distance are all caught at once.
		SafeGuard.notNull(prelayoutRasterField);
		SafeGuard.notNull(rasterFieldsToExclude);
		SafeGuard.notNull(newBounds);

		PrelayoutModel prelayoutModel = this.lim.getPrelayoutModel();
		// we retrieve all page rasterfields and exclude all that should not be
		// considered
		List<PrelayoutRasterField> remainingPagePrelayoutRasterFields = prelayoutModel.getRemainingPageRasterFields(prelayoutRasterField)
				.stream()
				.filter(prf -> !rasterFieldsToExclude.contains(prf))
				.toList();

		// now we filter the ones which are not overlapping
		List<PrelayoutRasterField> overlappedRasterFields = new ArrayList<>();
		// Candidates come from getRemainingPageRasterFields of the given field, minus the excluded
		// ones.
		for (PrelayoutRasterField pRF : remainingPagePrelayoutRasterFields) {
			if (newBounds.isOverlapping(pRF.getBounds())) {
				overlappedRasterFields.add(pRF);
			}
		}
		return overlappedRasterFields;
	}

	/**
	 * Get all collisionRect's which overlap at least one {@link PrelayoutRasterField}
	 *
	 * @param resizeDirection
	 *          the direction of the resize (top, right, bottom, left).
	 * @return a {@link Map} with indices and {@link PrelayoutRasterField}'s.
	 */
	private Map<Integer, List<PrelayoutRasterField>> getAllNeighbors(RectangleResizeDirection resizeDirection) {
		Map<Integer, List<PrelayoutRasterField>> adjacentRasterFields = new LinkedHashMap<>();
		Set<PrelayoutRasterField> touchedRasterFields = new HashSet<>();

		// Level 0 is stored even when empty, so in ALL mode the map is never empty; an empty level
		// 0 then produces a command for the touched field only.
		int counter = 0;
		List<PrelayoutRasterField> adjacents = getNearestNeighbors(this.touchedRasterField, Collections.emptyList(), resizeDirection);
		// The touched field and every found field go into this set before the next search, so no
		// field shows up in two levels and the loop ends once a round finds nothing new.
		touchedRasterFields.add(this.touchedRasterField);
		touchedRasterFields.addAll(adjacents);
		adjacentRasterFields.put(counter++, adjacents);
		// we repeat this loop until we have no more neighbours.
		while (!adjacents.isEmpty()) {
			Set<PrelayoutRasterField> nextNeighbors = new HashSet<>();
			for (PrelayoutRasterField prelayoutRasterField : adjacents) {
				// Each field of the current level probes outward from itself, excluding everything
				// already seen.
				List<PrelayoutRasterField> neighbors = getNearestNeighbors(prelayoutRasterField, touchedRasterFields, resizeDirection);
				if (!neighbors.isEmpty()) {
					nextNeighbors.addAll(neighbors);
					touchedRasterFields.addAll(neighbors);
				}
			}
			if (!nextNeighbors.isEmpty()) {
				// we continue if we have found a nearer neighbour that gets touched with the changed rectangle
				adjacents = new ArrayList<>(nextNeighbors);
				adjacentRasterFields.put(counter++, adjacents);
			} else {
				// we end with the loop, if the last search in neighbour did not return any
				// rasterfield.
				adjacents = Collections.emptyList();
			}
		}
		return adjacentRasterFields;
	}

	/**
	 * Creates an expanded {@link GraphicsViewRect} based on the resizeDiection and the rasterField for which the newBounds Rect does not collide. If expanding results in
	 * neighbours, the neighbours list is returned. If we cannot expand anymore at given resizeDirection, we return an empty List (when no more collisions are happening with
	 * prelayoutRasterFields).
	 */
	private List<PrelayoutRasterField> getNearestNeighbors(PrelayoutRasterField prelayoutRasterField, Collection<PrelayoutRasterField> rasterFieldsToExclude,
			RectangleResizeDirection resizeDirection) {
		// TODO add maxCols and 1/2 of maxCols diffeence from current position... e.g.
		// if rect is rasterField at 16,16 get until 8,8 and 24,24

		int distance = 1;
		// The probe steps outward one unit at a time (1, 2, 3, ...) until it hits something or the
		// page edge check fails.
		while (isResizingPossible(prelayoutRasterField, resizeDirection, distance)) {
			GraphicsViewRect overlappingRectangle;
			switch (resizeDirection) {
				case TOP:
				case BOTTOM:
					overlappingRectangle = createVerticalOverlappingRectangle(prelayoutRasterField, resizeDirection, distance++);
					break;
				case RIGHT:
				case LEFT:
					overlappingRectangle = createHorizontalOverlappingRectangle(prelayoutRasterField, resizeDirection, distance++);
					break;
				default:
					overlappingRectangle = this.touchedRasterField.getBounds();
					break;
			}
			// The probe is shifted from the given field, but candidates are always drawn for the
			// touched field.
			List<PrelayoutRasterField> neighbors = getNearestNeighbors(this.touchedRasterField, rasterFieldsToExclude, overlappingRectangle);
			if (!neighbors.isEmpty()) {
				return neighbors;
			}
		}
		return Collections.emptyList();
	}

	/**
	 * The allowed distance is limited by how far newBounds, not the given field, lies from the
	 * page edge in the resize direction. For TOP, with newBounds.y at 20 and the page top at 0,
	 * distances 1 to 20 pass.
	 */
	private boolean isResizingPossible(PrelayoutRasterField prelayoutRasterField, RectangleResizeDirection resizeDirection, int distance) {
		SafeGuard.notNull(prelayoutRasterField);
		SafeGuard.notNull(resizeDirection);
		PrelayoutPage prelayoutPage = prelayoutRasterField.getParent();

		DpgKeyObj pageKey = prelayoutPage.getKey();
		GraphicsViewRect pageBounds = prelayoutPage.getBounds();
		// TODO make sure this consideration in multiLevelPageMode is correct
		float xCoord = pageBounds.width * pageKey.getDpgsnrs();
		GraphicsViewRect rasterBounds = new GraphicsViewRect(xCoord, 0, xCoord + pageBounds.width, pageBounds.height);
		GraphicsViewRect rasterFieldBounds = new GraphicsViewRect(this.newBounds);
		boolean resizingPossible = false;
		switch (resizeDirection) {
			case TOP:
				resizingPossible = rasterFieldBounds.y - distance >= rasterBounds.y;
				break;
			case RIGHT:
				resizingPossible = rasterFieldBounds.x + rasterFieldBounds.width + distance <= rasterBounds.x + rasterBounds.width;
				break;
			case BOTTOM:
				resizingPossible = rasterFieldBounds.y + rasterFieldBounds.height + distance <= rasterBounds.y + rasterBounds.height;
				break;
			case LEFT:
				resizingPossible = rasterFieldBounds.x - distance >= rasterBounds.x;
			default:
				break;
		}
		return resizingPossible;
	}

	/**
	 * The probe is trimmed by MIN_DISTANCE at top and bottom (MAX_DISTANCE in total). A field at y
	 * 100 with height 50 gives a probe at y 105 with height 40, so fields that only touch a corner
	 * strip are not hit.
	 */
	private GraphicsViewRect createHorizontalOverlappingRectangle(PrelayoutRasterField prelayoutRasterField, RectangleResizeDirection resizeDirection, int offset) {
		SafeGuard.notNull(prelayoutRasterField);
		SafeGuard.notNull(resizeDirection);
		// offset must be at least 1; a zero shift would just find the field's own overlaps.
		SafeGuard.greaterThan(offset, 0L);

		GraphicsViewRect rasterFieldBounds = new GraphicsViewRect(prelayoutRasterField.getBounds());
		GraphicsViewRect overlappingRectangle;
		GraphicsViewRect gvr = new GraphicsViewRect();
		gvr.height = rasterFieldBounds.height - MAX_DISTANCE;
		gvr.y = rasterFieldBounds.y + MIN_DISTANCE;
		gvr.width = rasterFieldBounds.width;
		gvr.x = rasterFieldBounds.x;
		switch (resizeDirection) {
			case RIGHT:
				gvr.x += offset;
				overlappingRectangle = gvr;
				break;
			case LEFT:
				gvr.x -= offset;
				overlappingRectangle = gvr;
				break;
			default:
				overlappingRectangle = rasterFieldBounds;
		}
		return overlappingRectangle;
	}

	/**
	 * Vertical counterpart: the probe is trimmed by 5 at left and right, for example x 100 and
	 * width 50 become x 105 and width 40.
	 */
	private GraphicsViewRect createVerticalOverlappingRectangle(PrelayoutRasterField prelayoutRasterField, RectangleResizeDirection resizeDirection, int offset) {
		SafeGuard.notNull(prelayoutRasterField);
		SafeGuard.notNull(resizeDirection);
		SafeGuard.greaterThan(offset, 0L);

		GraphicsViewRect rasterFieldBounds = new GraphicsViewRect(prelayoutRasterField.getBounds());
		GraphicsViewRect overlappingRectangle;
		GraphicsViewRect gvr = new GraphicsViewRect();
		gvr.width = rasterFieldBounds.width - MAX_DISTANCE;
		gvr.x = rasterFieldBounds.x + MIN_DISTANCE;
		gvr.height = rasterFieldBounds.height;
		gvr.y = rasterFieldBounds.y;
		switch (resizeDirection) {
			case TOP:
				gvr.y -= offset;
				overlappingRectangle = gvr;
				break;
			case BOTTOM:
				gvr.y += offset;
				overlappingRectangle = gvr;
				break;
			default:
				overlappingRectangle = rasterFieldBounds;
		}
		return overlappingRectangle;
	}

	/**
	 * Returns the page's own index unless the page has a raster page layout of type LEFT, RIGHT or
	 * ANY; in that case it returns the RASTPAGE_TYPE_LEFT value.
	 */
	private short getPageLayoutOffset() {
		PrelayoutPage prelayoutPage = this.touchedRasterField.getParent();
		MPageLayout mPageLayout = prelayoutPage.getPageLayout();
		PageLayoutTypeEnum pageLayoutType = mPageLayout.getPageLayoutType();
		MDocument pageLayoutModel = prelayoutPage.getPageLayoutModel();
		short pageOffset = prelayoutPage.getKey().getDpgsnrs();
		MPage page = pageLayoutModel.getPage(pageOffset);
		if (!page.hasPageLayout()) {
			return pageOffset;
		}
		switch (pageLayoutType) {
			case RASTPAGE_TYPE_LEFT:
			case RASTPAGE_TYPE_RIGHT:
			case RASTPAGE_TYPE_ANY:
				return PageLayoutTypeEnum.RASTPAGE_TYPE_LEFT.value;
			default:
				return pageOffset;
		}
	}

	/**
	 * Only raster field children count, and removed fields are dropped.
	 */
	private List<PrelayoutRasterField> getPagePrelayoutRasterFields() {
		PrelayoutPage prelayoutPage = this.touchedRasterField.getParent();
		// TODO we should not need to filter removedFields here
		return prelayoutPage.getAllChildren()
				.stream()
				.filter(PrelayoutRasterField.class::isInstance)
				.map(PrelayoutRasterField.class::cast)
				.filter(prf -> !prf.getRasterField().isRemovedField())
				.toList();
	}

	private boolean isOverlapping() {
		List<PrelayoutRasterField> prelayoutRasterFields = getPagePrelayoutRasterFields();
		List<PrelayoutRasterField> affectedRasterFields = prelayoutRasterFields.stream()
				.filter(pRF -> !pRF.getKey().equals(this.touchedRasterField.getKey()))
				.toList();
		boolean overlapOccured = false;
		// Every field is checked without stopping early; a single overlap with newBounds is
		// enough.
		for (PrelayoutRasterField prelayoutRasterField : affectedRasterFields) {
			GraphicsViewRect bounds = prelayoutRasterField.getBounds();
			boolean isOverlapping = bounds.isOverlapping(this.newBounds);
			overlapOccured = overlapOccured || isOverlapping;
		}
		return overlapOccured;
	}
}
