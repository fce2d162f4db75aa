/*
 * Wraps one layout page transfer object for the whiteboard prelayout canvas, together with the
 * view mode and the current layout mode. It passes id, colour, grid offsets and grid lines through
 * from that object, and falls back to defaults when the object is null. From the two modes and the
 * page's page-layout flag, it builds the drag types that may be dropped on the page. Changing the
 * layout mode through the setter affects only later calls to the accepted-types method.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.document;

import com.drasalor.common.dnd.DragObjectType;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.whiteboard.common.ContentObjectType;
import com.drasalor.lago.views.whiteboard.common.IDndSupportingContent;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutPageTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

public class Page implements IDndSupportingContent {

	/**
	 * Immutable grid margins; the private constructor means only Page creates them, either from
	 * the transfer object or as all zeros.
	 */
	public static final class GridOffset {
		public final float left;
		public final float top;
		public final float right;
		public final float bottom;

		private GridOffset(float left, float top, float right, float bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

	}

	private final LayoutPageTO to;

	/**
	 * Not final, so the accepted drop types can change after construction; it must be non-null
	 * before getAcceptedDragSourceTypes runs, because that method calls equals on it.
	 */
	private LayoutMode layoutMode;

	private final WhiteboardPrelayoutViewModeEnum mode;

	public Page(final LayoutPageTO to, WhiteboardPrelayoutViewModeEnum mode,LayoutMode layoutMode) {
		this.to = to;
		this.mode = mode;
		this.layoutMode = layoutMode;
	}

	public IGraphicComponentId getId() {
		// A null transfer object yields a null id rather than an exception; getBackgroundColor and
		// isDraggable, by contrast, need a non-null transfer object.
		return to != null ? new LayoutObjectId(to.getId(), ContentObjectType.PAGE) : null;
	}

	public int getBackgroundColor() {
		return to.getBackgroundColor();
	}

	@Override
	public DragObjectType getDragSourceType() {
		return DragObjectType.PAGE;
	}

	@Override
	public List<DragObjectType> getAcceptedDragSourceTypes() {
		// Builds a fresh mutable list on each call. For DEFAULT mode, RASTER layout and a page
		// without a page layout, the result is PAGE, PAGE_LAYOUT, COMPONENT, MASTER_PAGE, GRID,
		// RASTER_FIELD_FROM_PICKUP, ELEMENT_LAYOUT, ELEMENT, ARTICLE.
		List<DragObjectType> types = new ArrayList<>(Arrays.asList(DragObjectType.PAGE_LAYOUT, DragObjectType.COMPONENT,
				DragObjectType.MASTER_PAGE,DragObjectType.GRID));
		if ( WhiteboardPrelayoutViewModeEnum.DEFAULT.equals(mode)  && layoutMode == LayoutMode.RASTER) {
			types.add(DragObjectType.RASTER_FIELD_FROM_PICKUP);
		}

		if( (layoutMode.equals(LayoutMode.RASTER) || layoutMode.equals(LayoutMode.ASSIGNMENT) ) && WhiteboardPrelayoutViewModeEnum.DEFAULT.equals(mode)) {
			if (!types.contains(DragObjectType.PAGE)) {
				// PAGE goes in at index 0 so that it leads the list in RASTER and ASSIGNMENT
				// layouts.
				types.add(0,DragObjectType.PAGE);
			}
		}

		// ASSIGNMENT is the only layout mode that refuses element layouts.
		if (layoutMode != LayoutMode.ASSIGNMENT) {
			types.add(DragObjectType.ELEMENT_LAYOUT);
		}

		// Single elements and articles are accepted only when the page has no page layout.
		if (to != null && !to.isHasPagelayout()) {
			types.addAll(Arrays.asList(DragObjectType.ELEMENT, DragObjectType.ARTICLE));
		}
		return types;
	}

	public void setLayoutMode(final LayoutMode mode) {
		this.layoutMode = mode;
	}

	public int getGridColor() {
		if (to != null) {
			return to.getGridColor();
		}
		// With no transfer object the grid colour is 0.
		return 0x00000000;
	}

	public GridOffset getGridOffset() {
		if (to != null) {
			return new GridOffset(to.getLeftGridOffset(), to.getTopGridOffset(), to.getRightGridOffset(),
					to.getBottomGridOffset());
		}
		return new GridOffset(0f, 0f, 0f, 0f);
	}

	public List<Float> getHorizontalGridLines() {
		if (to != null) {
			// Boxes each float of the array into an unmodifiable list; an empty array gives an
			// empty list.
			return IntStream.range(0, to.getHorGridLines().length).mapToObj(i -> to.getHorGridLines()[i]).toList();
		}
		return Collections.emptyList();
	}

	public List<Float> getVerticalGridLines() {
		if (to != null) {
			return IntStream.range(0, to.getVertGridLines().length).mapToObj(i -> to.getVertGridLines()[i]).toList();
		}
		return Collections.emptyList();
	}

	public ITransferObject getTransferObject() {
		return to;
	}

	public boolean isDraggable() {
		return to.isDraggable();
	}

}
