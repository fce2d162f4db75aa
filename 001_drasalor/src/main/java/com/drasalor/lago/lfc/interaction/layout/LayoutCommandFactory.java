/*
 * Turns edits made in a prelayout view into LayoutCommand objects for raster field bound changes,
 * raster field splits and component moves. Each factory method reads keys and numbers from the
 * prelayout model objects, converts the view's GraphicsViewRect into a LayoutRect and hands
 * everything to the matching command constructor; nothing is executed here. Only the bounds change
 * touches coordinates itself, shifting x when spread coordinates meet a single-page layout, as
 * decided by isSinglePageLayout.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.types.GraphicsViewPair;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.lfc.layout.model.ComponentPlacementInfo;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutUtil;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.prelayout.commands.ChangeRasterFieldBoundsCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.PlaceComponentCommand;
import com.drasalor.lago.lfc.prelayout.commands.SplitRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.enumerations.PlaceComponentCommandStep;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Builds the layout commands for changes made in a prelayout view.
 */
public final class LayoutCommandFactory {

	/**
	 * How a raster field bounds change is applied: the page offset it ends up on, whether the
	 * bounds are given in spread coordinates (and so made relative to that page), and the element
	 * layout to assign (null keeps the current one).
	 */
	public static final class RasterFieldBoundsChangeOptions {

		/**
		 * Cast to short when handed to ChangeRasterFieldBoundsCommand, so a value outside the
		 * short range wraps.
		 */
		private final int pageOffset;
		private final boolean spreadCoordinates;
		/**
		 * The eight-argument overload always passes null here.
		 */
		private final Integer elementLayoutKey;

		public RasterFieldBoundsChangeOptions(int pageOffset, boolean spreadCoordinates, Integer elementLayoutKey) {
			this.pageOffset = pageOffset;
			this.spreadCoordinates = spreadCoordinates;
			this.elementLayoutKey = elementLayoutKey;
		}
	}

	/**
	 * Only static factory methods, so no instances are made.
	 */
	private LayoutCommandFactory() {
	}

	public static LayoutCommand getChangeRasterFieldBoundsCommand(PrelayoutRasterField rasterField, GraphicsViewRect newBounds,
			int pageOffset, List<KavKeyObj> targetVariants, List<KavKeyObj> editableVariants,
			IWhiteboardPrelayoutInteractionModel model, PushAwayMode mode, boolean spreadCoordinates) {
		// Packs the loose pageOffset and spreadCoordinates into options with no element layout
		// key, then delegates.
		return getChangeRasterFieldBoundsCommand(rasterField, newBounds, targetVariants, editableVariants, model, mode,
				new RasterFieldBoundsChangeOptions(pageOffset, spreadCoordinates, null));
	}

	public static LayoutCommand getChangeRasterFieldBoundsCommand(PrelayoutRasterField rasterField, GraphicsViewRect newBounds,
			List<KavKeyObj> targetVariants, List<KavKeyObj> editableVariants, IWhiteboardPrelayoutInteractionModel model,
			PushAwayMode mode, RasterFieldBoundsChangeOptions options) {
		final PrelayoutPage page = rasterField.getParent();
		float x = newBounds.x;
		// Example: spread coordinates on a single-page layout with a page width of 600 and
		// pageOffset 1 turn x = 650 into 50, relative to the second page. Without spread
		// coordinates, or for a both-pages layout, x stays unchanged.
		if (options.spreadCoordinates && isSinglePageLayout(page)) {
			x -= page.getParent().getPageSize().getWidth() * options.pageOffset;
		}
		// Only x may have been shifted; y, width and height pass through from newBounds as given.
		final LayoutRect target = new LayoutRect(x, newBounds.y, newBounds.width, newBounds.height);
		// The page offset is narrowed to short here, and the element layout key goes through as
		// given, null included.
		return new ChangeRasterFieldBoundsCommand(page.getKey(), rasterField.getKey(), rasterField.getRasterFieldNumber(),
				targetVariants, editableVariants, (short) options.pageOffset, target, mode, rasterField.getRasterFieldNumber(),
				options.elementLayoutKey);
	}

	public static LayoutCommand getRasterFieldSplitCommand(PrelayoutRasterField rasterField, List<KavKeyObj> targetVariants,
			IWhiteboardPrelayoutInteractionModel model, short newRasterFieldNumber, boolean isHorizontalSplit) {
		// Built from keys, variants, split direction and the new field number alone; no bounds are
		// computed here.
		return new SplitRasterFieldCommand(rasterField.getParent().getKey(), rasterField.getKey(), targetVariants,
				isHorizontalSplit, newRasterFieldNumber);
	}

	/**
	 * Places the component at the bounds (spread coordinates of the page's spread), as far as its
	 * element and document allow.
	 */
	public static LayoutCommand getMoveCompCommand(KomKeyObj componentKey, List<KavKeyObj> targetVariants,
			PrelayoutComponent component, PrelayoutPage page, GraphicsViewRect newBounds, GraphicsViewPair position,
			AtomicBoolean adapted) {
		// The component's parent supplies the element whose placement rules are applied to the
		// requested bounds.
		final LayoutElement element = component.getParent().getElement();
		// LayoutUtil receives the layout model, the document key, the element, the requested
		// bounds, the page index and the page width. The command below takes its status, position,
		// size, komsnrs and komdokkeyi from this result rather than from newBounds.
		final ComponentPlacementInfo placement = LayoutUtil.getComponentPlacementInfo(
				page.getParent().getParent().getLayoutModel(), page.getParent().getDocumentKey().getDokkeyi(), element,
				new LayoutRect(newBounds.x, newBounds.y, newBounds.width, newBounds.height), page.getPageIndex(),
				page.getBounds().width);
		// Requests the single step constant ALL and targets the page by its index.
		return new PlaceComponentCommand(componentKey, element.getKey(), targetVariants, placement.getStatus(),
				placement.getKomsnrs(), placement.getKomdokkeyi(),
				new LayoutRect(placement.getKompoxi(), placement.getKompoyi(), placement.getKomwidi(), placement.getKomheii()),
				EnumSet.of(PlaceComponentCommandStep.ALL), page.getPageIndex());
	}

	/** A page whose layout is not one layout for both pages of the spread. */
	private static boolean isSinglePageLayout(PrelayoutPage page) {
		// A null layout and MPage.NO_PAGE_LAYOUT both count as not single-page, which leaves
		// spread x unshifted in the bounds change.
		final MPageLayout pageLayout = page.getPageLayout();
		return pageLayout != null && pageLayout != MPage.NO_PAGE_LAYOUT
				&& PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH != pageLayout.getPageLayoutType();
	}
}
