/*
 * Admin view that lists the export formats of one catalog type and drives their creation, editing
 * and deletion. The constructor passes the superclass the loader from the catalog type's data
 * provider. fillTable then wraps that loader into a master data loader and installs the resulting
 * table as master data. Selected rows arrive as string keys, which getExportFormatKeyFromRowKeys
 * turns back into IifKeyObj values for the editing models and for delete. Copying is switched off
 * in the settings and produces no editing model.
 */
package com.drasalor.lago.views.admin.exportformat;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.exportformat.EditExportFormatModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.IifKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveDataSetKeyResultAdapter;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ExportFormatsView extends AdminModuleView<StructuredDataTO> {

	private static final IConfigurableUiItem UI_CONFIG = ExportFormatsViewConfigItem.VIEW_EXPORTFORMATS;
	private IDataLoaderPropertyData<StructuredDataTO> tableData;
	private final IExportFormatsViewDataProvider viewDataProvider;
	private final KtyKeyObj catalogType;

	/**
	 * Creates a new instance of {@link ExportFormatsView}.
	 *
	 * @param catalogType
	 *            the catalog type not null
	 * @param locale
	 *            the current locale
	 * @param dataProvider
	 *            the dataprovider - not NULL
	 * @param configurationAccessor
	 *            the configuration accessor
	 * @throws NullPointerException
	 *             in case that the dataProvider is NULL
	 */
	public ExportFormatsView(KtyKeyObj catalogType, Locale locale, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor) {
		// Java requires the super call to come first, so the data provider is asked for a loader
		// before catalogType is checked below.
		super(dataProvider.getExportFormatsViewDataProvider(catalogType).createDataLoader(), locale, UI_CONFIG.getId(), configurationAccessor,
				new DefaultSaveDataSetKeyResultAdapter(), StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);

		SafeGuard.notNull(catalogType, "catalogType may not be NULL");
		this.catalogType = catalogType;
		viewDataProvider = dataProvider.getExportFormatsViewDataProvider(this.catalogType);

		// Must come after viewDataProvider is assigned, because fillTable calls it.
		fillTable();
	}

	@Override
	public void init() {
		// intentionally left blank
	}

	/**
	 * Only the first selected key is used: ["17", "23"] gives IifKeyObj(17), and an empty list
	 * throws IndexOutOfBoundsException.
	 */
	private IifKeyObj getExportFormatKeyFromRowKeys(List<String> rowKeys) {
		String rowKey = rowKeys.get(0);
		return new IifKeyObj(Integer.parseInt(rowKey));
	}

	@Override
	protected IConfigurableUiItem getUiConfig() {
		return UI_CONFIG;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		// The selection and the action id are not used; a new format needs only the catalog type
		// it belongs to.
		return EditExportFormatModel.getForCreation(locale,
				viewDataProvider.getEditExportFormatDataProvider(), catalogType);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		// Matches setSupportsCopyAction(false) passed in the constructor.
		return null;
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		IifKeyObj exportFormat = getExportFormatKeyFromRowKeys(masterSelection);

		// A format that is still in use is kept: the user sees the localized in-use message and
		// nothing is deleted.
		if (!viewDataProvider.mayDeleteExportFormat(exportFormat)) {
			String message = ResourceMgr.getInstance(locale).getText(CommonResourcesResId.ExportFormatInUse);
			AbstractSimpleDialog.getInstance().showMsg(message);
			return;
		}

		// Clears the selection before the row disappears, then deletes the format and refreshes
		// the table around the deleted key.
		getMasterData().setValue(Collections.emptyList());
		viewDataProvider.deleteExportFormat(exportFormat);
		refreshAfterDelete(exportFormat.getIifkeyi());
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		IifKeyObj exportFormatKey = getExportFormatKeyFromRowKeys(editedMasterObjects);
		return EditExportFormatModel.getForEditing(locale,
				viewDataProvider.getEditExportFormatDataProvider(), exportFormatKey);
	}

	@Override
	protected void fillTable() {
		// Stores the wrapped table under the view's generated master property id and then
		// publishes it as master data.
		this.tableData = IF
				.getPropertyDataFactory()
				.createStructuredSelectForDataLoader(generateMasterDataPropertyId(), "",
						viewDataProvider.createMasterDataLoader(getDataLoader()));

		setMasterData(tableData);
	}

	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		return ExportFormatsViewConfigItem.SUBGROUP_EXPORTFORMATS_TOOLBAR;
	}
}
