package com.drasalor.lago.lfc.interaction.layout.print.printstrategy;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.layout.print.ILayoutPrinter;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintConfiguration;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

abstract class AbstractPrintStrategy implements IPrintStrategy {

	protected final ILayoutPrinter printer;

	protected final LayoutPrintConfiguration printConfiguration;

	protected final IWhiteboardPrelayoutInteractionModel interactionModel;

	/**
	 * Stays 0 until setYOffsetOnSpread is called; translateY adds it to every spread-relative y.
	 */
	protected float yOffset;

	/**
	 * Instantiates a new abstract print strategy.
	 *
	 * @param printer
	 *                       the printer
	 * @param printConfiguration
	 *                       the print configuration
	 * @param interactionModel
	 *                       the interaction model
	 */
	AbstractPrintStrategy(ILayoutPrinter printer, LayoutPrintConfiguration printConfiguration,
			IWhiteboardPrelayoutInteractionModel interactionModel) {
		// Each dependency is null-checked before assignment, so a strategy is never built with a
		// missing printer, configuration or model.
		SafeGuard.notNull(printer);
		this.printer = printer;

		SafeGuard.notNull(printConfiguration);
		this.printConfiguration = printConfiguration;

		SafeGuard.notNull(interactionModel);
		this.interactionModel = interactionModel;
	}

	/** {@inheritDoc} */
	@Override
	public String getAdditionalHeader() {
		return "";
	}

	/** {@inheritDoc} */
	@Override
	public boolean hasSpreadFooter() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public void printSpreadFooter(Locale locale, IPlaceholderDataProvider plchDataProvider, DokKeyObj docKey,
			float spreadWidth, float spreadHeight) {
		// nothing to do here
	}

	/**
	 * Creates the images.
	 *
	 * @param layoutObject
	 *                         the layout object
	 * @param availableHeight
	 *                         the available height
	 */
	protected void createImages(LayoutObjectTO layoutObject, float availableHeight) {
		int assetNumber = 0;
		float assetCellX = 0;
		float assetCellY = 0;
		float assetCellWidth = 0;
		float assetCellHeight = 0;

		if (!layoutObject.getBackgroundImages().isEmpty()) {
			// the first asset takes the left half of the layout object
			assetCellX = layoutObject.getX() + 2;
			assetCellY = translateY(layoutObject.getY() + 2);
			// The first cell is half the object's width minus a 2 left inset and a 3 gap, e.g.
			// width 100 gives 45.
			assetCellWidth = layoutObject.getWidth() / 2 - 2 - 3;
			// The first cell's height is the available height minus a 2 top inset and a 6 bottom
			// inset.
			assetCellHeight = availableHeight - 2 - 6;
			placeAsset(layoutObject.getBackgroundImages().get(0).getUrl(),
					layoutObject.getBackgroundImages().get(0).getName(), assetCellX, assetCellY, assetCellWidth,
					assetCellHeight);
			assetNumber++;

			int numAssets = layoutObject.getBackgroundImages().size() - assetNumber;
			numAssets = (Math.floor(numAssets / 2) == Math.ceil(numAssets / 2)) ? numAssets : numAssets + 1;

			if (numAssets > 0) {
				// Calculates the space for remaining assets by dividing layout object's free
				// area according to the number of assets to draw
				float panelX = assetCellX + assetCellWidth + 6;
				// The grid gets what is left after the first cell, both 2 insets and the 6 gap,
				// e.g. width 100 leaves 100 - 45 - 10 = 45.
				float panelWidth = layoutObject.getWidth() - assetCellWidth - 2 - 6 - 2;
				float panelHeight = assetCellHeight;
				int numColumns = 0;
				int numRows = 0;

				// This is the side of a square cell if the panel area were split evenly. For
				// example, a 200x100 panel with 3 assets gives about 81.6, so 2 rows and 2
				// columns.
				float quadratSide = (float) Math.sqrt((panelWidth * panelHeight) / numAssets);
				if (panelWidth <= panelHeight) {
					numColumns = (int) Math.ceil(((double) panelWidth) / quadratSide);
					numRows = (int) Math.ceil(((double) numAssets) / numColumns);
				} else {
					numRows = (int) Math.ceil(((double) panelHeight) / quadratSide);
					numColumns = (int) Math.ceil(((double) numAssets) / numRows);
				}

				// The 2-point gaps are subtracted only when there is more than one column.
				assetCellWidth = (panelWidth - (numColumns > 1 ? numColumns * 2 : 0)) / numColumns;
				// Rows are sized from availableHeight, less 2 per row and a 6 bottom inset.
				assetCellHeight = (availableHeight - numRows * 2 - 6) / numRows;

				// Finishes flag
				boolean ready = false;

				// The grid starts at the same top as the first asset, beside it.
				assetCellY = translateY(layoutObject.getY() + 2);
				for (int row = 0; row < numRows; row++) {

					assetCellX = panelX;
					for (int col = 0; col < numColumns; col++) {
						// This is checked before placing a cell, so the last row may stay partly
						// empty once every asset is placed.
						ready = (assetNumber == layoutObject.getBackgroundImages().size());
						if (ready) // if assetNumber == background.size, terminates loop
							break;

						assetCellX += 2;
						placeAsset(layoutObject.getBackgroundImages().get(assetNumber).getUrl(),
								layoutObject.getBackgroundImages().get(assetNumber).getName(), assetCellX, assetCellY,
								assetCellWidth, assetCellHeight);
						assetCellX += assetCellWidth;
						assetNumber++;
					}

					assetCellY += assetCellHeight + 2;

					// This ends the outer loop too, so no empty rows are walked after the last
					// asset.
					if (ready) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Places an asset.
	 *
	 * @param url
	 *                           the asset URL
	 * @param caption
	 *                           the asset caption
	 * @param assetCellX
	 *                           the asset x position
	 * @param assetCellY
	 *                           the asset y position
	 * @param assetCellWidth
	 *                           the asset width
	 * @param assetCellHeight
	 *                           the asset height
	 */
	protected void placeAsset(String url, String caption, float assetCellX, float assetCellY, float assetCellWidth,
			float assetCellHeight) {
		// may be overridden by descendants
	}

	/** {@inheritDoc} */
	@Override
	public void setYOffsetOnSpread(float yOffset) {
		this.yOffset = yOffset;
	}

	/** {@inheritDoc} */
	@Override
	public float translateY(float y) {
		return y + yOffset;
	}

	/**
	 * Prints the specified asset URL.
	 *
	 * @param angleXCoord
	 *                             the asset x position
	 * @param angleYCoord
	 *                             the asset y position
	 * @param assetWidth
	 *                             the asset width
	 * @param assetHeight
	 *                             the asset height
	 * @param imgUrl
	 *                             the asset URL
	 * @param layoutObjectId
	 *                             the layout object id
	 */
	protected void printAsset(float angleXCoord, float angleYCoord, float assetWidth, float assetHeight, URL imgUrl,
			String layoutObjectId) {
		// The stream is closed by try-with-resources. A load failure is only logged, so the image
		// is skipped and printing goes on.
		SafeGuard.notNull(imgUrl);
		try (BufferedInputStream imageInputStream = new BufferedInputStream(imgUrl.openStream())) {
			this.printer.drawImage(angleXCoord, angleYCoord, assetWidth, assetHeight, imageInputStream);
		} catch (IOException ioe) {
			Logger.APPLICATION
					.error("Couldn't load background image for layout object id " + (layoutObjectId != null ? layoutObjectId : ""), ioe);
		}
	}

}
