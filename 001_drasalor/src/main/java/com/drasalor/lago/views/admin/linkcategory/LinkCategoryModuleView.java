/*
 * Administers link categories for one project type: a table of categories, edit models for new,
 * copied and existing entries, and deletion after a confirmation and a check by the handler. The
 * table's loader and the handler both come from the AdminDataProvider; the loader feeds the table
 * and resolves selections, while the handler creates, checks and deletes. Each edit model gets a
 * KtyKeyObj built from the current project type id.
 */
package com.drasalor.lago.views.admin.linkcategory;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.linkcategory.handler.ILinkCategoryHandler;
import com.drasalor.lago.lfc.linkcategory.model.LinkCategoryConverter;
import com.drasalor.lago.lfc.linkcategory.model.LinkCategoryModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("serial")
public class LinkCategoryModuleView extends AdminModuleView<LinkCategoryModel> implements ProjectTypeContextAware {

	private static final IConfigurableUiItem CURRENT_UI_CONFIG = LinkCategoryModuleViewConfigItem.VIEW_LINKCATEGORIES;
	/**
	 * Set from the constructor's ktyKeyi and read whenever an edit model is built, so a later
	 * change affects only models created afterwards.
	 */
	private int contextProjectTypeId;
	private ILinkCategoryHandler linkCategoryHandler;

	public LinkCategoryModuleView(Locale locale, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor, int ktyKeyi) {
		super(dataProvider.getLinkCategoryDataLoader(), locale, CURRENT_UI_CONFIG.getId(), configurationAccessor,
				new DefaultSaveResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(true),
				dataProvider);
		this.contextProjectTypeId = ktyKeyi;
		this.linkCategoryHandler = dataProvider.getLinkCategoryHandler();
		// Builds the table once the superclass constructor has installed the data loader that
		// fillTable reads.
		fillTable();
	}

	@Override
	protected void fillTable() {
		// Column layout comes from the loader's structured data info, and rows are read through a
		// TableRowAccessor over the same loader.
		StructuredDataInfoTO structuredDataInfoTO = getDataLoader().getStructuredDataInfo().asTO();
		ITablePropertyData<LinkCategoryModel> tablePropertyData = FACTORY.createTablePropertyData(
				generateMasterDataPropertyId(),
				new StandardModuleView.TableRowAccessor(getDataLoader()), structuredDataInfoTO, "");
		tablePropertyData.setPercentWidth(100);
		tablePropertyData.setPercentHeight(100);

		setMasterData(tablePropertyData, getDataLoader());
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		// A fresh category from the handler; false is passed here as in copy mode, while editing
		// an existing category passes true.
		return new LinkCategoryEditModel(linkCategoryHandler.create(), linkCategoryHandler, getAdminDataProvider(), locale,
				false, new KtyKeyObj(this.contextProjectTypeId));
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		LinkCategoryModel category = getSelectedModel(masterSelection);
		// A selection that resolves to no category does nothing.
		if (category == null) {
			return;
		}
		runWithConfirmMsg(AdminViewResId.LinkCategory_ConfirmDeleteMsg, () -> deleteModel(category));
	}

	private void deleteModel(LinkCategoryModel category) {
		int categoryId = category.getId();
		try {
			// A non-empty message from the handler is shown and stops the method before the delete
			// and the refresh.
			String delMsg = linkCategoryHandler.mayDeleteLinkCategory(categoryId);
			if (!StringTools.isEmpty(delMsg)) {
				AbstractSimpleDialog.getInstance().showMessage("", delMsg);
				return;
			}
			linkCategoryHandler.delete(categoryId);
		} catch (ComoException e) {
			// deleteModel declares no checked exceptions, so a failed check or delete surfaces as
			// a RuntimeException and the table is not refreshed.
			throw new RuntimeException(e);
		}
		getMasterData().setValue(Collections.emptyList());
		refreshMasterData();
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		LinkCategoryModel category = getSelectedModel(editedMasterObjects);
		if (category != null) {
			return new LinkCategoryEditModel(category, linkCategoryHandler, getAdminDataProvider(),
					locale, true,
					new KtyKeyObj(this.contextProjectTypeId));
		}

		return null;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		LinkCategoryModel category = getSelectedModel(masterSelection);
		if (category != null) {
			// The copy model edits the duplicate made by LinkCategoryConverter, passing false as
			// new mode does.
			LinkCategoryModel duplicate = LinkCategoryConverter.createDuplicate(category);
			return new LinkCategoryEditModel(duplicate,
					linkCategoryHandler,
					getAdminDataProvider(),
					locale, false, new KtyKeyObj(this.contextProjectTypeId));
		}
		return null;
	}

	@Override
	public int getContextProjectTypeId() {
		return contextProjectTypeId;
	}

	@Override
	public void setContextProjectTypeId(int projectTypeId) {
		this.contextProjectTypeId = projectTypeId;
		// Reloads the table after the change; edit models already built keep the KtyKeyObj they
		// were given.
		refreshMasterData();
	}

	@Override
	protected IConfigurableUiItem getUiConfig() {
		return CURRENT_UI_CONFIG;
	}

	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		return LinkCategoryModuleViewConfigItem.SUBGROUP_LINKCATEGORIES_TOOLBAR;
	}


}
