/*
 * Admin module view that lists asset processor servlets and opens editors for them. The
 * constructor passes the data loader from the view data provider to the superclass, fills the
 * master table through a master loader that wraps that loader, and shows the bridge navigation.
 * Editing models are built from records read by that loader, with the master accessor's user name
 * and password passed on for the reload call made after each save. Selection entries are the
 * decimal record keys produced by the loader, and for edit and delete only the first entry is
 * used.
 */
package com.drasalor.lago.views.admin.assetprocessorservlet;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AsrData;
import com.drasalor.lago.model.datasets.AsrKeyObj;
import com.drasalor.lago.resources.enums.AssetServerServletViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class AssetProcessorServletView extends AdminModuleView<StructuredDataTO> {

	private IDataLoaderPropertyData<StructuredDataTO> tableData;
	
	// configuration for this module, linking moduleView elements to configurable resource elements
	private static final IConfigurableUiItem CURRENT_UI_CONFIG = AssetProcessorServletViewConfigItem.VIEW_ASSET_PROCESSOR_SERVLET;

	public AssetProcessorServletView(Locale locale, AdminDataProvider adminDataProvider, ModelConfigurationAccessor configurationAccessor, StandardModuleViewSettings stdViewSettings, AbstractNavigationHelper navigationHelper) {
		// fillTable runs only after super has stored the data loader, because it reads it back
		// through getDataLoader.
		super(adminDataProvider.getAssetProcessorServletViewDataProvider().createDataLoader(), locale, CURRENT_UI_CONFIG.getId(), configurationAccessor, new DefaultSaveResultAdapter(), stdViewSettings, adminDataProvider);
		fillTable();
		navigationHelper.showBridge();
	}
	
	@Override
	protected void fillTable() {
		IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
		// The master data loader is created around this view's own data loader, so the table shows
		// the rows that loader produces.
		tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader (masterDataPropertyId, "", getAdminDataProvider().getAssetProcessorServletViewDataProvider().createMasterDataLoader(getDataLoader()));
		setMasterData(tableData);
	}
	
	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		// The empty record reaches saveChanges, which creates a new record whenever the key is not
		// positive.
		return new AssetProcessorServletEditModel(getAdminDataProvider().getAssetProcessorServletViewDataProvider().createEmptyAssetProcessorServletData(), getAdminDataProvider().getAssetProcessorServletViewDataProvider().createEditAssetProcessorServletDataProvider(), getAdminDataProvider().getMasterAccessor().getUserName(), getAdminDataProvider().getMasterAccessor().getUserPassword(), this.locale);
	}
	
	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		// Returns null in copy mode.
		return null;
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		// Each selection entry is parsed as an integer key; an entry that is not numeric throws
		// NumberFormatException before any confirmation is shown.
		List<Integer> servletIds = masterSelection.stream().map(Integer::valueOf).collect(Collectors.toList());
		if (!servletIds.isEmpty()){
			runWithConfirmMsg(AssetServerServletViewResId.DeleteAssetServerServletQuestion, () -> {
				// Only the first selected servlet is deleted, and only after the user confirms the
				// question.
				AsrKeyObj key = new AsrKeyObj(servletIds.get(0).intValue());
				try {
					getAdminDataProvider().getAssetProcessorServletViewDataProvider().createEditAssetProcessorServletDataProvider().deleteAssetProcessorServlet(key);
					
					refreshAfterDelete(servletIds.get(0).intValue());
				} catch (ComoException e) {
					// The lambda cannot throw the checked ComoException, so it is wrapped in a
					// RuntimeException.
					throw new RuntimeException(e);
				}

			});
		}		
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		List<Integer> servletIds = editedMasterObjects.stream().map(Integer::valueOf).collect(Collectors.toList());
		if (!servletIds.isEmpty()){
			// The cast requires that the data loader from the view data provider is an
			// AssetProcessorServletDataLoader, or it throws ClassCastException.
			List<AsrData> servlets = ((AssetProcessorServletDataLoader) getDataLoader()).getAssetProcessorServletDatas(servletIds);
			// Opens only the first record; returns null when the selection is empty or no record
			// was found for it.
			if (!servlets.isEmpty() && servlets.get(0) != null){
				return new AssetProcessorServletEditModel(servlets.get(0), getAdminDataProvider().getAssetProcessorServletViewDataProvider().createEditAssetProcessorServletDataProvider(), getAdminDataProvider().getMasterAccessor().getUserName(), getAdminDataProvider().getMasterAccessor().getUserPassword(), this.locale); 
			}			
		}
		return null;
	}
	
	@Override
	protected IConfigurableUiItem getUiConfig() {
		return CURRENT_UI_CONFIG;
	}

	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		// The toolbar uses its own configuration item, separate from the view configuration.
		return AssetProcessorServletViewConfigItem.SUBGROUP_ASSET_PROCESSOR_SERVLET_TOOLBAR;
	}

}
