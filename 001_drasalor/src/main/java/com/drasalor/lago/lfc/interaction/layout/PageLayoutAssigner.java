/*
 * Implements the command's page-layout assigner by delegating to the data provider, supplying two
 * flags fixed at construction. Because the same flags go to both assign and undo, an undo always
 * runs with the options used for the assignment it reverses.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.layout.exceptions.IncompatibleDataException;
import com.drasalor.lago.lfc.prelayout.commands.AssignPageLayoutCommand;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaData;

import java.util.List;

public class PageLayoutAssigner implements AssignPageLayoutCommand.IPageLayoutAssigner {

	private final ILayoutInteractionModelDataProvider dataProvider;

	private final boolean deletePageElementComponents;
	private final boolean unplaceNonFittingElements;

	public PageLayoutAssigner(ILayoutInteractionModelDataProvider dataProvider,
			boolean deletePageElementComponents, boolean unplaceNonFittingElements) {
		this.dataProvider = dataProvider;
		this.deletePageElementComponents = deletePageElementComponents;
		this.unplaceNonFittingElements = unplaceNonFittingElements;
	}

	@Override
	public PageLayoutAssignLog assignPageLayout(List<DpgKeyObj> pageKeys, RasKeyObj pageLayoutKey) throws IncompatibleDataException, ComoException {
		// The returned log is what the caller later hands back to undoAssignedPageLayout.
		return this.dataProvider.assignPageLayout(pageKeys, pageLayoutKey,
				this.deletePageElementComponents, this.unplaceNonFittingElements);
	}

	@Override
	public void undoAssignedPageLayout(PageLayoutAssignLog previousPageLayoutChangeResult, List<DpgData> previousDocumentPages, List<RfaData> previousRasterFieldAdjustments) throws IncompatibleDataException, ComoException {
		// Besides the log, undo needs the page records and raster field adjustments from before
		// the assignment, supplied by the caller.
		this.dataProvider.undoPageLayoutAssignment(previousPageLayoutChangeResult,
				this.deletePageElementComponents, this.unplaceNonFittingElements, previousDocumentPages, previousRasterFieldAdjustments);
	}
}
