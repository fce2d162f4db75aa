/*
 * Module view that lists the variant-to-variant-type assignments of one variant and lets the user
 * edit their user fields or delete them. The constructor builds a single-selection master list
 * from a data loader scoped to the variant, can preselect one assignment, and removes the new,
 * reset and refresh actions from the toolbar. Selected entries are ids of the form variant key,
 * underscore, variant type key. createEditingModel and delete split them back into keys: the first
 * builds an editing model through EditKkzPropertiesModelFactory, and the second deletes after a
 * rights check and a confirmation. New and copy modes return no model.
 */
package com.drasalor.lago.lfc.interaction.varianttovarianttypeassignment;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.ToolBarFactory;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.pim.PIMNavigationNamespaces;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.lfc.varianttovarianttypeassignment.KkzPropertiesDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EditKkzPropertiesViewModel extends StandardModuleView {

	private static final String SEPARATOR = "_";
	private IEditKkzPropertiesDataProvider dataProvider;
	

	private final IPropertyDataFactory propDataFactory = IF.getPropertyDataFactory();
	private final StandardModuleViewAction[] actionToRemoveFromToolbar = {StandardModuleViewAction.NEW, StandardModuleViewAction.RESET, StandardModuleViewAction.REFRESH};

	/**
	 * Initializes a new instance of the EditKkzPropertiesViewModel class.
	 */
	public EditKkzPropertiesViewModel(Locale locale, String viewId, ModelConfigurationAccessor configurationAccessor,
			IEditKkzPropertiesDataProvider dataprovider, AbstractNavigationHelper navigationHelper, KavKeyObj variant,
			KkzKeyObj preselection) {
		super(locale, viewId,
				configurationAccessor,
				new DefaultSaveResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), true);
		this.dataProvider = dataprovider;
		// A navigation helper is required because delete refreshes and reloads the variant tree
		// through it; null is rejected here at construction.
		if (navigationHelper != null) {
			this.setNavigationHelper(navigationHelper);
		} else {
			logAndThrowRTException(
					"The navigation helper for instance:" + getSimpleName(this) + " is 'null'!",
					new IllegalArgumentException());
		}

		// The loader receives the variant's key, so the list offers only that variant's
		// assignments; variant must therefore not be null.
		KkzPropertiesDataLoader kkzpdl = new KkzPropertiesDataLoader(this.dataProvider.getCursorFactory(), this.locale, variant.getKavkeyi());
		IBasicDataLoader<StructuredDataTO> dl = new StructuredDataLoaderFactory(null, false).createDataLoaderLoaderForPaladino(kkzpdl, this.dataProvider.getCursorFactory(), this.locale);
		IDataLoaderPropertyData<StructuredDataTO> masterData = FACTORY.createStructuredSelectForDataLoader(generateMasterDataPropertyId(), "", dl);
		// Only one assignment can be selected at a time.
		masterData.setMultiselectionSupported(false);
		setMasterData(masterData);
		
		if (preselection != null) {
			// The preselected value is built in the same form as the list ids, e.g. "12_7", so it
			// matches an entry of the master list.
			masterData.setValue(List.of(preselection.getKkzkavkeyi() + SEPARATOR + preselection.getKkzkvtkeyi()));
		}

		/*
		 * initialize toolbar
		 */
		ToolBarFactory toolBarFactory = new ToolBarFactory(locale);
		PropertiesGroupActionSet opencatalogSelectionActionSet = toolBarFactory.createOpencatalogSelectionActionSet();
		
		this.addToToolbar(opencatalogSelectionActionSet);
		// remove toolbar items
		List<PropertiesGroupActionSet> actionGroupSets = this.getToolBarActionSets();

		PropertiesGroupActionSet removeActionSet = null;

		// find the action set containing the standard actions
		for (PropertiesGroupActionSet actionGroupSet : actionGroupSets) {
			List<IPropertiesGroupAction> allGroupActions = actionGroupSet.getActions();
			for (IPropertiesGroupAction groupAction : allGroupActions) {
				if (groupAction.getObjectId().equals(StandardModuleViewAction.NEW.id)) {
					removeActionSet = actionGroupSet;
					break;
				}
			}
		}

		if (removeActionSet != null) {
			BlockTextId blockid = null;
			// For each action to remove, an equivalent action with the same id, icon and localized
			// label is created and passed to removeAction; the switch only chooses the label.
			for (StandardModuleViewAction action : actionToRemoveFromToolbar) {
				switch (action) {
				case NEW:
					blockid = DialogsResId.NewActionLabel;
					break;
				case RESET:
					blockid = DialogsResId.ResetChangesActionLabel;
					break;
				case REFRESH:
					blockid = DialogsResId.RefreshActionLabel;
					break;
				default:
					break;
				}
				removeActionSet.removeAction(this.propDataFactory.createAction(action.id, action.iconId,
						this.resourceMgr.getText(blockid)));
			}
		}
		
		
	}


	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		// An empty selection gives no editing model.
		if (editedMasterObjects.isEmpty()) {
			return null;
		}
		KkzKeyObj[] kkzkeys = new KkzKeyObj[editedMasterObjects.size()];
		for (int i = 0; i < editedMasterObjects.size(); i++) {
			// For "12_7", split gives ["12","7"]: the first part is the variant key and the last
			// part the variant type key. A non-numeric part makes parseInt throw
			// NumberFormatException.
			String[] splits = editedMasterObjects.get(i).split(SEPARATOR);
			kkzkeys[i] = new KkzKeyObj(Integer.parseInt(splits[0]), Integer.parseInt(splits[splits.length - 1]));
		}
		return EditKkzPropertiesModelFactory.createForEditMode(locale, dataProvider, kkzkeys);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		// new mode is not supported
		return null;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		// copy mode is not supported
		return null;
	}

	
	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		if (masterSelection.isEmpty()) {
			return;
		}
		KkzKeyObj[] kkzkeys = new KkzKeyObj[masterSelection.size()];
		for (int i = 0; i < masterSelection.size(); i++) {
			String[] splits = masterSelection.get(i).split(SEPARATOR);
			kkzkeys[i] = new KkzKeyObj(Integer.parseInt(splits[0]), Integer.parseInt(splits[splits.length - 1]));
		}
		// Only the variant of the first selected assignment is checked, and a missing right throws
		// before any dialog is shown.
		if (!dataProvider.getRightsChecker().mayDeleteCatalogVariant(new KavKeyObj(kkzkeys[0].getKkzkavkeyi()))) {
			throw new ComoException(ErrorType.NO_PERMISSION);
		}
		
		final KkzKeyObj[] kkzToDelete = kkzkeys;
		
		// Deletion happens only when the user confirms with OK. Afterwards the selection is
		// cleared, the master list is reloaded, and the all-variants tree node is refreshed and
		// reloaded so the removed assignments disappear there too.
		AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
			if (pressedButton == IPEDialog.ButtonId.OK) {
				dataProvider.deleteKkz(kkzToDelete);
				this.getMasterData().setValue(Collections.emptyList());
				this.refreshMasterData();
				this.navigationHelper.refreshTreeNode(PIMNavigationNamespaces.NODE_ALL_VARIANTS.getValue());
				this.navigationHelper.reloadTree(PIMNavigationNamespaces.NODE_ALL_VARIANTS.getValue(), true);
			}
		};
		AbstractSimpleDialog.getInstance().showConfirmDialog("", resourceMgr.getText(ActionsResId.DeleteKkzQuestion),
				buttonClickListener);
		
		

	}
}
