/*
 * Declares the steps that split construction of the whiteboard prelayout views across builder
 * classes: initialising views, settings and defaults, building skeletons for the planning,
 * planning mode and variant views, filling them with rows, keeping raster field table descriptors,
 * and cleaning the model up. The two row-building methods return VariantChooserRowTO lists rather
 * than drawing the rows themselves, and buildVariantViewSkeleton may fail with ComoException.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.interfaces;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutModelTreeDataBuilder;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewModel;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Internal ViewBuilder interface to split the view code into several classes
 *
 */
public interface IWhiteboardPrelayoutViewBuilder {
	public void buildPrelayoutView(WhiteboardPrelayoutViewModel viewModel);
	/**
	 * The set of document keys passed in is named for the highest marketing page indices; the rows
	 * built for it are returned to the caller.
	 */
	public List<VariantChooserRowTO> buildPlanningModeViewContent(Set<DokKeyObj> highestMarketingPageIndices);
	public void buildPlanningModeViewSkeleton();
	public void buildPlanningViewSkeleton();
	public List<VariantChooserRowTO> buildVariantViewSkeleton() throws ComoException;
	public void cleanupModel();
    /**
     * restoreAdditionalViewsSettings takes no argument, so the map produced here is not handed
     * back to it through this interface.
     */
    public Map<String, String> createAdditionalViewsSettings();
	public RasterFieldTableDescriptor createRasterFieldTableDescriptor(String componentId, RasterFieldTableDescriptor.RasterFieldTableType type);
	public LayoutInteractionModelBuilder getModelBuilder();
    public List<KavKeyObj> getAllHeadVariants();
	public Map<String, RasterFieldTableDescriptor> getRasterFieldTableMatrixDescriptors();
	public LayoutModelTreeDataBuilder getTreeDataBuilder();
	public void initDefaultSettings();
	public void initPrelayoutView();
	public void initViews();
	public void initViewsSettings();
	public boolean isPlanningViewAvailable();
	/**
	 * The triggering action is passed in so that the implementation can refresh the raster field
	 * table matrices for it.
	 */
	public void refreshRasterFieldTableMatrixes(IPropertiesGroupAction action);
	public void rebuildOpenInPIMButton(boolean visible, boolean success, boolean refresh);
	public void refreshPopulationStates(Collection<Integer> affectedPages);    
	public void resetRasterFieldTableMeta();
	public void restoreAdditionalViewsSettings();
	public boolean viewsCreated();
}
