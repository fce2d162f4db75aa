/*
 * Shows the placement rules of one context (project type, folder and rule type) as an admin master
 * table, and opens edit models for new or selected rules. The constructor builds the view's data
 * loader from the context. fillTable then wraps that loader in a master loader that feeds the
 * table. Rows are keyed by the rule's integer key written as a decimal string, and every method
 * that turns rows into rule keys parses that string back. After the base class reports added,
 * updated or removed rows, the registered entity editor listeners receive the matching rule key.
 */
package com.drasalor.lago.views.admin.placementrules;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.resources.enums.PlacementRulesViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class PlacementRulesView extends AdminModuleView<StructuredDataTO>
		implements LinkedWithNavigationTree<PruKeyObj>, IEntityEditor<PruKeyObj> {

	/**
	 * Master table data built by fillTable and registered with setMasterData.
	 */
	private IDataLoaderPropertyData<StructuredDataTO> tableData;

	private final static IConfigurableUiItem CURRENT_UI_CONFIG = PlacementRulesViewConfigItem.VIEW_PLACEMENT_RULES;
	/**
	 * Listeners that fireMasterDataChangeEvent notifies about added, updated and deleted rules.
	 */
	private final ListenerSupport<IEntityEditorListener<PruKeyObj>> listenerSupport;
	private final PlacementRulesViewContext context;
	private final AbstractSimpleDialog simpleDialog;

	public PlacementRulesView(Locale locale, PlacementRulesViewContext context, AdminDataProvider dataProvider,
			ModelConfigurationAccessor configurationAccessor, AbstractSimpleDialog simpleDialog) {
		// The data loader passed to the base class is built from this context's project type key,
		// folder key and type; copy is switched off in the settings.
		super(dataProvider.getPlacementRulesViewDataProvider().createDataLoader(context), locale,
				CURRENT_UI_CONFIG.getId(), configurationAccessor, new DefaultSaveResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);
		this.context = context;
		this.listenerSupport = new ListenerSupport<>();
		this.simpleDialog = simpleDialog;
		// Runs last, after the fields are set, because it reads the data provider and the data
		// loader already held by the base class.
		this.fillTable();
	}

	@Override
	protected void fillTable() {
		IPropertyId masterDataPropertyId = generateMasterDataPropertyId();

		// The master loader wraps this view's own data loader, so the table shows what that loader
		// returns.
		this.tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(masterDataPropertyId, "",
				this.getAdminDataProvider().getPlacementRulesViewDataProvider()
						.createMasterDataLoader(this.getDataLoader()));
		this.setMasterData(this.tableData);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(@SuppressWarnings("unused") String additionalActionId,
			@SuppressWarnings("unused") List<String> masterSelection) {
		// A new rule starts from the empty data built for this context and is tied to the
		// context's folder key.
		return new PlacementRulesEditModel(
				this.getAdminDataProvider().getPlacementRulesViewDataProvider().createEmptyPlacementRulesData(context),
				context.folderKey,
				this.getAdminDataProvider().getPlacementRulesViewDataProvider().createEditPlacementRulesDataProvider(),
				this.getAdminDataProvider().getRightsChecker(), this.locale, simpleDialog);
	}

	@Override
	protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type, List<String> changedRows) {
		super.fireMasterDataChangeEvent(type, changedRows);
		// The key is taken from the first changed row before the type is checked, so every event
		// must carry at least one numeric row key; other change types reach only the base class.
		PruKeyObj ruleKey = this.getPalcementRuleKeyFromRowKeys(changedRows);
		if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED) {
			this.listenerSupport.forEach(l -> l.entityAdded(ruleKey));
		} else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED) {
			this.listenerSupport.forEach(l -> l.entityUpdated(ruleKey));
		} else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED) {
			this.listenerSupport.forEach(l -> l.entityDeleted(ruleKey));
		}
	}

	private PruKeyObj getPalcementRuleKeyFromRowKeys(List<String> rowKeys) {
		// Only the first row counts: for ["42", "7"] the result is PruKeyObj(42); an empty list
		// throws IndexOutOfBoundsException and a non-numeric key throws NumberFormatException.
		String rowKey = rowKeys.get(0);
		return new PruKeyObj(Integer.parseInt(rowKey));
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(@SuppressWarnings("unused") List<String> masterSelection){
		// Copy is switched off in the constructor's settings, and no copy model is built here.
		return null;
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		// All selected keys are parsed first, so a non-numeric key throws NumberFormatException
		// before any dialog is shown.
		List<Integer> rulesIds = masterSelection.stream().map(Integer::valueOf).collect(Collectors.toList());
		if (!rulesIds.isEmpty()) {
			runWithConfirmMsg(PlacementRulesViewResId.DeleteRuleQuestion, () -> {
				// Only the first selected rule is deleted and refreshed, so ["5", "9"] removes
				// rule 5.
				PruKeyObj key = new PruKeyObj(rulesIds.get(0));
				try {
					// A new edit data provider is made for each delete, and the rights checker is
					// passed along with the key.
					this.getAdminDataProvider().getPlacementRulesViewDataProvider().createEditPlacementRulesDataProvider()
							.deleteRule(key, this.getAdminDataProvider().getRightsChecker());
					this.refreshAfterDelete(rulesIds.get(0));
				} catch (ComoException e) {
					// the confirm callback cannot throw checked exceptions
					throw new RuntimeException(e);
				}
			});
		}
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		List<Integer> rulesIds = editedMasterObjects.stream().map(Integer::valueOf).collect(Collectors.toList());
		if (!rulesIds.isEmpty()) {
			// Loads rule data for every selected id but opens only the first; null is returned
			// when nothing was selected, nothing was found, or the first entry is null.
			List<PruData> rules = ((PlacementRulesDataLoader) this.getDataLoader()).getRulesDatas(rulesIds);
			if (!rules.isEmpty() && rules.get(0) != null) {
				return new PlacementRulesEditModel(rules.get(0),
						this.getAdminDataProvider().getPlacementRulesViewDataProvider()
								.createEditPlacementRulesDataProvider(),
						this.getAdminDataProvider().getRightsChecker(), this.locale, simpleDialog);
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
		return PlacementRulesViewConfigItem.SUBGROUP_PLACEMENT_RULES_TOOLBAR;
	}

	@Override
	public void clearSelection() {
		// An empty list clears the table selection.
		masterData.setValue(Collections.emptyList());
	}

	@Override
	public void setSelected(PruKeyObj ruleKey) {
		// Writes the rule key as a decimal string, the same row key form that
		// getPalcementRuleKeyFromRowKeys and delete parse back.
		masterData.setValue(Arrays.asList(String.valueOf(ruleKey.getPrukeyi())));
	}

	@Override
	public void addEntityEditorListener(IEntityEditorListener<PruKeyObj> listener) {
		listenerSupport.addListener(listener);
	}

	@Override
	public void removeEntityEditorListener(IEntityEditorListener<PruKeyObj> listener) {
		listenerSupport.removeListener(listener);
	}

}
