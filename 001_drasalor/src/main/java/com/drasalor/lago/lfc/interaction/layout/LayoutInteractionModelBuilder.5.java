package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.PageGrid;
import com.drasalor.lago.lfc.layout.model.PageGridLines;
import com.drasalor.lago.lfc.layout.tools.ColorUtils;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDriver;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutColorsEnum;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutImage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutImageType;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutPageTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutSpreadTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Builds the layout transfer objects for spreads and their pages and registers them with the
 * whiteboard interaction model.
 */
public class LayoutInteractionModelBuilder implements IPrelayoutDriver {

	private final IPropertyDataFactory propDataFactory;
	private final IWhiteboardPrelayoutInteractionModel interactionModel;
	public final AbstractPrelayoutSettings settings;

	/**
	 * Group of the spread most recently built; each buildSpread call overwrites it.
	 */
	private String contentGroupId;

	// builds the page transfer object (grid, snap lines, sticker) and attaches it to its spread
	void buildPage(final PrelayoutPage page) {
		final ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		final LayoutMode layoutMode = interactionModel.getLayoutMode();

		final LayoutPageTO pageTo = new LayoutPageTO();
		pageTo.setDraggable(
				LayoutMode.RASTER.equals(layoutMode) || LayoutMode.ASSIGNMENT.equals(layoutMode));
		String pageId;
		// Single pages count as left pages, so a document has at most a left and a right page id.
		if (page.isSinglePage() || page.isLeftSidePage()) {
			pageId = "LeftPage-" + page.getParent().getDocumentKey();
		} else {
			pageId = "RightPage-" + page.getParent().getDocumentKey();
		}
		pageTo.setId(pageId);
		page.setUniqueId(pageId);
		interactionModel.addPrelayoutPage(pageId, page);

		// A color value of 0 counts as unset, so the spread falls back to the document default.
		int spreadBackgroundColor = ColorUtils.colorToInt(page.getParent().getBackground());
		if (0 == spreadBackgroundColor) {
			spreadBackgroundColor = PrelayoutColorsEnum.DOCUMENT_DEFAULT.getColorValue();
		}
		// set spread default background
		pageTo.setBackgroundColor(spreadBackgroundColor);

		int pageBackgroundColor = ColorUtils.colorToInt(page.getBackground());
		// A nonzero page background overrides the spread background; 0 keeps the spread's.
		if (0 != pageBackgroundColor) { // set page specific background
			pageTo.setBackgroundColor(pageBackgroundColor);
		}

		pageTo.setHasPagelayout(page.hasPageLayout());
		final PrelayoutSpread spread = page.getParent();

		final int grey = ColorUtils.rgbValuesToInt(192, 192, 192);
		pageTo.setGridColor(grey);

		final LayoutDocument layoutDocument = page.getDocument();
		final PageGrid grid = layoutDocument.getPageGrid(page.getPageNumber());
		final List<Float> horSnapLines = new ArrayList<>();
		final List<Float> verSnapLines = new ArrayList<>();

		final int spreadPageIndex = page.getSpreadPageIndex();
		final int spreadPageCount = spread.getSpread().size();
		if (grid != null) {
			// The outer margin faces the spread edge. In a two-page spread, index 0 gets outer on
			// the left and inner on the right, and index 1 the reverse. A single page (count 1)
			// gets outer on both sides.
			if (spreadPageIndex == 0)
				pageTo.setLeftGridOffset(grid.getOuter());
			else
				pageTo.setLeftGridOffset(grid.getInner());

			if (spreadPageIndex == spreadPageCount - 1)
				pageTo.setRightGridOffset(grid.getOuter());
			else
				pageTo.setRightGridOffset(grid.getInner());

			pageTo.setTopGridOffset(grid.getTop());
			pageTo.setBottomGridOffset(grid.getBottom());

			MpgData mpgData = null;
			try {
				final DpgData pageData = layoutDocument.getPageData(page.getPageNumber());
				if (pageData != null) {
					mpgData = dataProvider.getMasterPage(new MpgKeyObj(pageData.getDpgmpgkeyi()));
				}
			} catch (final ComoException ce) {
				Logger.APPLICATION.error(ce);
			}

			float pageWidth, pageHeight;
			if (mpgData != null) {
				pageWidth = getMasterPageWidth(mpgData);
				pageHeight = (float) Fixed.fixValue2Float(mpgData.getMpgheii());
			} else {
				pageWidth = (float) spread.getPageSize().getWidth();
				pageHeight = (float) spread.getPageSize().getHeight();
			}

			final PageGridLines lines = grid.getGridLines(spreadPageIndex, spreadPageCount, pageWidth, pageHeight);
			IntStream.range(0, lines.getHorGrid().length)
					.forEach(i -> horSnapLines.add(Float.valueOf(lines.getHorGrid()[i])));
			IntStream.range(0, lines.getVertGrid().length)
					.forEach(i -> verSnapLines.add(Float.valueOf(lines.getVertGrid()[i])));
		}

		// User-defined snap lines are added even when the page has no grid.
		final float[] horizontalSnapLines = spread.getUserDefinedHorSnapLines(spreadPageIndex);
		final float[] verticalSnapLines = spread.getUserDefinedVertSnapLines(spreadPageIndex);

		IntStream.range(0, horizontalSnapLines.length)
				.forEach(i -> horSnapLines.add(Float.valueOf(horizontalSnapLines[i])));
		IntStream.range(0, verticalSnapLines.length)
				.forEach(i -> verSnapLines.add(Float.valueOf(verticalSnapLines[i])));

		final float[] horGrid = new float[horSnapLines.size()];
		final float[] vertGrid = new float[verSnapLines.size()];

		// Grid and user lines are merged, then sorted ascending; duplicates are kept.
		Collections.sort(horSnapLines);
		Collections.sort(verSnapLines);

		IntStream.range(0, horSnapLines.size()).forEach(i -> horGrid[i] = horSnapLines.get(i).floatValue());
		IntStream.range(0, verSnapLines.size()).forEach(i -> vertGrid[i] = verSnapLines.get(i).floatValue());

		pageTo.setHorGridLines(horGrid);
		pageTo.setVertGridLines(vertGrid);

		final DpgData pageData = layoutDocument.getPageData(page.getPageNumber());

		// A nonzero grid key means a grid is assigned.
		pageTo.setHasAssignedGrid(pageData != null && pageData.getDpggrdkeyi() != 0);

		interactionModel.addObjectMapping(pageId, page);

		final String spreadId = getSpreadIdentifier(page.getParent());
		final IPropertyData<?> propertyData = interactionModel
				.getPropertyData(DefaultPropertyId.valueOf(spreadId));
		// The page is attached only if buildSpread has already stored the spread transfer object
		// under the same spread id. Otherwise nothing is added to the spread.
		if (null != propertyData && null != propertyData.getValue()) {
			final LayoutSpreadTO spreadTo = (LayoutSpreadTO) ((ITypedPropertyData<?>) propertyData).getValue();

			final String message = page.getMessage();
			if (null != message && !message.isEmpty()) {
				String newSpreadInfo = message;
				// Page messages are appended to the existing spread info, separated by " - ".
				if (!spreadTo.getSpreadInfo().isEmpty()) {
					newSpreadInfo = spreadTo.getSpreadInfo() + " - " + newSpreadInfo;
				}
				spreadTo.setSpreadInfo(newSpreadInfo);
			}
			// Compares against the page's own background, which is 0 when the page sets none.
			if (PrelayoutColorsEnum.PAGE_WARNING.getColorValue() == pageBackgroundColor) {
				spreadTo.setInfoFrameColor(PrelayoutColorsEnum.DOCUMENT_FRAME_WARNING.getColorValue());
				spreadTo.setInfoFrameTextColor(PrelayoutColorsEnum.DOCUMENT_FRAME_TEXT_WARNING.getColorValue());
			}
			final LayoutStickerTO stickerTO = new LayoutStickerTO();
			stickerTO.setType(LayoutObjectType.STICKER_PAGE_INFO);
			stickerTO.setTextColor(settings.getPageInfoTextColor());
			stickerTO.setBackgroundColor(settings.getPageInfoBackgroundColor());
			stickerTO.setTextSize(settings.getPageInfoTextSize());
			stickerTO.setText(page.getPageInfoString());
			stickerTO.setFullWidth(true);
			pageTo.setStickerTO(stickerTO);

			if (page.isSinglePage() || page.isLeftSidePage()) {
				spreadTo.setLeftPageTO(pageTo);
			} else {
				spreadTo.setRightPageTO(pageTo);
			}

			// A blank layout name is shown as "-".
			final String pageLayoutName = page.getPageLayout().getPageLayoutName().trim().isEmpty() ? "-"
					: page.getPageLayout().getPageLayoutName();

			// Brackets span both pages: a single page adds " [A]", a left page opens " [A", and a
			// right page closes " / B]". Together they give "... [A / B]" only if the left page is
			// built before the right.
			if (page.isSinglePage()) {
				spreadTo.setSpreadInfo(spreadTo.getSpreadInfo() + " [" + pageLayoutName + "]");
			} else if (page.isLeftSidePage()) {
				spreadTo.setSpreadInfo(spreadTo.getSpreadInfo() + " [" + pageLayoutName);
			} else {
				spreadTo.setSpreadInfo(spreadTo.getSpreadInfo() + " / " + pageLayoutName + "]");
			}
		}
	}

	private void buildSpread(final String groupId,
			final PrelayoutSpread spread) {
		final String spreadId = getSpreadIdentifier(spread);
		spread.setUnitqueId(spreadId);

		contentGroupId = CMMessageFormat.format("SpreadContentGroup-{0}",
				new Object[] { getSpreadIdentifier(spread, false) });
		interactionModel.addPropertiesGroup(new PropertiesGroup(contentGroupId), groupId, null);

		// spread
		interactionModel.addObjectMapping(spreadId, spread);

		final LayoutSpreadTO spreadTO = new LayoutSpreadTO();
		spreadTO.setId(spreadId);
		spreadTO.setInfoFrameColor(PrelayoutColorsEnum.DOCUMENT_FRAME_DEFAULT.getColorValue());
		spreadTO.setInfoFrameTextColor(PrelayoutColorsEnum.DOCUMENT_FRAME_TEXT_DEFAULT.getColorValue());
		final LayoutStickerTO stickerTO = new LayoutStickerTO();
		stickerTO.setType(LayoutObjectType.STICKER_DOCUMENT_INFO);
		stickerTO.setTextColor(settings.getDocumentInfoTextColor());
		stickerTO.setBackgroundColor(settings.getDocumentInfoBackgroundColor());
		stickerTO.setTextSize(settings.getDocumentInfoTextSize());
		stickerTO.setText(spread.getMessage());
		stickerTO.setFullWidth(true);
		spreadTO.setStickerTO(stickerTO);
		// Width covers every page in the spread, e.g. pages 4 to 5 at 210 wide give 420.
		if (spread.getPageSize() != null) {
			spreadTO.setWidth((float) spread.getPageSize().getWidth()
					* (spread.getSpread().getLastPage() - spread.getSpread().getFirstPage() + 1));
			spreadTO.setHeight((float) spread.getPageSize().getHeight());
		}
		spreadTO.setPageFrom(spread.getSpread().getFirstPage());
		spreadTO.setPageTo(spread.getSpread().getLastPage());
		spreadTO.setStatusColor(ColorUtils.colorToInt(spread.getStatusColor()));
		spreadTO.setStatusName(spread.getStatus());

		spreadTO.setDokkeyi(spread.getDocumentKey().getDokkeyi());
		spreadTO.setDokkavkeyi(spread.getDocumentKey().getDokkavkeyi());
		try {
			final PrelayoutImage pagePreview = spread.getPagePreview();
			if (pagePreview != null) {
				spreadTO.setBackgroundUrl(extractImageURL(pagePreview));
				if (PrelayoutImageType.LFS_IMAGE.equals(pagePreview.getImageType())) {
					spreadTO.setBackgroundLfsKey(pagePreview.getFileKey());
				}
			}
		} catch (final ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}

		final LayoutDocument layoutDocument = spread.getDocument();

		final String currentUser = layoutDocument.getCurrentUser();
		final String whiteboardUser = interactionModel.getLayoutDataProvider().getUser();
		// A lock state is set only when the document has a non-empty current user. A lock held by
		// someone else also switches the frame text color.
		if (currentUser != null && !currentUser.isEmpty())

		{
			if (currentUser.equals(whiteboardUser)) {
				spreadTO.setLockState(LayoutDocumentLockState.LOCKED_BY_CURRENT_USER.value);
			} else {
				spreadTO.setLockState(LayoutDocumentLockState.LOCKED_BY_ANOTHER_USER.value);
				spreadTO.setInfoFrameTextColor(PrelayoutColorsEnum.DOCUMENT_FRAME_TEXT_LOCKED.getColorValue());
			}
		}
		// Read-only sets the frame color regardless of the lock state.
		if (spread.isReadOnly()) {
			spreadTO.setInfoFrameColor(PrelayoutColorsEnum.DOCUMENT_LOCKED.getColorValue());
		}
		spreadTO.setCurrentUser(layoutDocument.getCurrentUser());
		spreadTO.setVirtual(layoutDocument.isVirtual());

		// Stored under the spread id in the content group; buildPage looks it up there by the same
		// id.
		final ITypedPropertyData<Object> objPropData = propDataFactory
				.createObjectData(DefaultPropertyId.valueOf(spreadId));
		objPropData.setValue(spreadTO);
		interactionModel.addToGroup(contentGroupId, objPropData);

		// set document population
		interactionModel.addDocumentPopulation(spread.getDocumentKey().getDokkeyi(), spread.getPopulation());
		// Traversal runs after the spread transfer object is registered, so pages built from it
		// can find their spread.
		traversePrelayoutObject(spread);
	}
}
