/*
 * Shows the entries under one HirKeyObj in a single-select master table, and builds
 * property-editor models for creating or editing entries and hierarchy nodes. The constructor sets
 * up the superclass with a save-result adapter and then calls initModel, which adds two NEW
 * submenu options and installs the master-table loader. handleGroupAction sets mayCreateHir from
 * the chosen submenu option. The createEditingModel methods store createPEModel or editPEModel,
 * and saveChanges later reads these, so a model must have been built before saving. Deleting
 * removes either the selected rows or, with no selection, the current node with all its
 * descendants and their AdcData, each time after a confirm dialog.
 */
package com.drasalor.lago.lfc.interaction.advertisingcircle;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdvertisingCircleResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.tree.ENodes;
import com.drasalor.webservices.common.lfc.advertisingcircle.AdvertisingCircleDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AdvertisingCircleViewModel extends StandardModuleView {

	/**
	 * Submenu ids attached to the NEW toolbar action; handleGroupAction compares the incoming
	 * additionalActionId against them.
	 */
	private final static String ACTION_NEW_HIRNODE = "ACTION_NEW_HIRNODE";
	private final static String ACTION_NEW_ADC = "ACTION_NEW_ADC";

	/**
	 * Set by handleGroupAction (true for the node option, false for the entry option) and read
	 * when building the new-mode model, in saveChanges and in the SAVE branch to decide what gets
	 * saved.
	 */
	private boolean mayCreateHir = false;
	private IAdvertisingCircleDataProvider dataProvider;
	private KtyKeyObj catalogType;
	private CltKeyObj cluster;
	private HirKeyObj hirkey;
	/**
	 * Last models built for new and edit mode; saveChanges saves whichever one its condition
	 * selects.
	 */
	private IRemotelyAccessedPEModel createPEModel = null;
	private IRemotelyAccessedPEModel editPEModel = null;
	private AbstractNavigationHelper navigationHelper;

	/**
	 * Turns the raw save result into a one-element list holding its toString, or an empty list
	 * when the result is null; no extra transfer objects are reported.
	 */
	private static class AdvertisingCircleSaveResultAdapter implements
			ISaveResultAdapter<String> {

		IAdvertisingCircleDataProvider implDataProvider;

		public AdvertisingCircleSaveResultAdapter(
				IAdvertisingCircleDataProvider dataProvider) {
			this.implDataProvider = dataProvider;
		}

		@Override
		public List<String> adaptResult(Object saveResult) {
			return (saveResult != null) ? Arrays
					.asList(saveResult.toString()) : new ArrayList<String>();
		}

		@Override
		public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
			return Collections.emptyList();
		}
	}

	public AdvertisingCircleViewModel(Locale locale,
			String navigationNodeObjectId,
			ModelConfigurationAccessor configurationAccessor,
			IAdvertisingCircleDataProvider dataProvider, KtyKeyObj catalogType,
			CltKeyObj cluster, HirKeyObj hirkey,
			AbstractNavigationHelper navigationHelper) {
		// Settings keep the master table from auto-selecting its first row, so the detail area
		// starts with the empty edit model built by init.
		super(locale, navigationNodeObjectId, configurationAccessor,
				new AdvertisingCircleSaveResultAdapter(dataProvider),
				StandardModuleViewSettings.newSettings()
						.setSelectFirstEntryInMasterTable(false), true);

		this.dataProvider = dataProvider;
		this.catalogType = catalogType;
		this.cluster = cluster;
		this.hirkey = hirkey;
		this.navigationHelper = navigationHelper;

		// Must run after the fields are set, because initModel reads hirkey and dataProvider.
		initModel();
	}

	/**
	 * Uses the first toolbar action set: NEW gets the submenu options and DELETE is enabled. Then
	 * chains an AdvertisingCircleDataLoader for hirkey's id through the structured loader factory
	 * into the master property.
	 */
	private void initModel() {
		PropertiesGroupActionSet actionGroupSet = getToolBarActionSets()
				.get(0);
		final List<IPropertiesGroupAction> allGroupActions = actionGroupSet
				.getActions();

		for (IPropertiesGroupAction groupAction : allGroupActions) {
			// Null entries in the action list are skipped.
			if (groupAction == null) {
				continue;
			}

			if (groupAction.getObjectId().equals(
					StandardModuleViewAction.NEW.id)) {
				List<IMenuOption> options = new ArrayList<IMenuOption>();
				options.add(MenuOption.createMenuOption(
						resourceMgr
								.getText(AdvertisingCircleResId.AdCircle_Create_Node),
						ACTION_NEW_HIRNODE));

				// The entry option is offered only under a real node, e.g. an id of 0 leaves just
				// the node option.
				if (hirkey != null && hirkey.getHirkeyi() > 0) {
					options.add(MenuOption.createMenuOption(
							resourceMgr
									.getText(AdvertisingCircleResId.AdCircle_Create_Adc),
							ACTION_NEW_ADC));
				}

				groupAction.setAdditionalOptions(options);
			} else if (groupAction.getObjectId().equals(
					StandardModuleViewAction.DELETE.id)) {
				groupAction.setEnabled(true);
			}
		}

		// Dereferences hirkey unconditionally, so the constructor requires a non-null hirkey.
		final AdvertisingCircleDataLoader acdl = new AdvertisingCircleDataLoader(
				dataProvider.getCursorFactory(),
				dataProvider.getMasterAccessor(), hirkey.getHirkeyi());

		StructuredDataLoaderFactory factory = new StructuredDataLoaderFactory(
				null, false);
		IBasicDataLoader<StructuredDataTO> dl = factory
				.createDataLoaderLoaderForPaladino(acdl,
						dataProvider.getCursorFactory(), locale);
		IDataLoaderPropertyData<StructuredDataTO> masterData = FACTORY
				.createStructuredSelectForDataLoader(generateMasterDataPropertyId(),
						resourceMgr.getText(ViewsResId.ViewEmpty), dl);
		masterData.setMultiselectionSupported(false);
		setMasterData(masterData);
	}

	@Override
	public void init() {
		// Starts with an edit model that has no entry keys selected.
		resetEditingModel(createEditingModel(null));
	}

	@Override
	public void masterSelectionChanged(List<String> masterSelection) {
		if ((masterSelection != null) && !masterSelection.isEmpty()) {
			super.masterSelectionChanged(masterSelection);
		} else {
			// A null or empty selection falls back to the keyless edit model instead of the
			// superclass handling.
			resetEditingModel(createEditingModel(null));
		}
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(
			String additionalActionState, List<String> masterSelection) {
		// Without the right for catalogType a message is shown and the previously stored
		// createPEModel, possibly null, is returned.
		if (!dataProvider.getRightsChecker().mayCreateCampaign(catalogType)) {
			showErrorMsg();
		} else {
			createPEModel = AdvertisingCircleModelFactory.createForNewMode(
					locale, dataProvider, catalogType, cluster, hirkey,
					mayCreateHir);
		}
		return createPEModel;
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(
			List<String> editedMasterObjects) {
		// Row keys are either underscore-separated with the numeric id second or a bare number:
		// "a_42" gives AdcKeyObj(42), "17" gives a one-element array holding AdcKeyObj(17).
		if ((editedMasterObjects != null) && !editedMasterObjects.isEmpty()) {
			if (!editedMasterObjects.isEmpty()) {
				AdcKeyObj[] adcKeys = new AdcKeyObj[editedMasterObjects.size()];
				for (int i = 0; i < editedMasterObjects.size(); i++) {
					String[] strs=editedMasterObjects.get(0).split("_");
					if(strs.length>1)
						adcKeys[i] = new AdcKeyObj(Integer.parseInt(strs[1]));
					else
						adcKeys=new AdcKeyObj[]{new AdcKeyObj(Integer.parseInt(editedMasterObjects.get(0)))};
				}
				editPEModel = AdvertisingCircleModelFactory.createForEditMode(
						locale, dataProvider, hirkey, adcKeys);
			}
		} else {
			editPEModel = AdvertisingCircleModelFactory.createForEditMode(
					locale, dataProvider, hirkey, null);
		}
		return editPEModel;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(
			List<String> masterSelection) {
		// Copy mode is not supported here.
		return null;
	}

	@Override
	public void delete(final List<String> masterSelection) throws ComoException {
		final List<String> selKeys=masterSelection;
		// With selected rows only those entries are deleted; with none, the node in hirkey and its
		// whole subtree are deleted.
		if ((masterSelection != null) && !masterSelection.isEmpty()) {
			
			/* show confirm dialog to delete and launch action accordingly */
			AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
				if (pressedButton == IPEDialog.ButtonId.OK) {
					
					// delAdcs receives the numeric part of each key, e.g. "a_42" yields "42", and
					// is reported in the ROWS_REMOVED event.
					String[] delAdcs=new String[selKeys.size()];
					AdcKeyObj[] adcKeys=new AdcKeyObj[selKeys.size()];
					for(int i=0;i<selKeys.size();i++){
						String[] strs=selKeys.get(i).split("_");
						if(strs.length>1){
							adcKeys[i] = new AdcKeyObj(Integer.parseInt(strs[1]));
							delAdcs[i]=strs[1];
						}
						else
						{
							adcKeys[i] = new AdcKeyObj(Integer.parseInt(selKeys.get(i)));
							delAdcs[i]=selKeys.get(i);
						}
					}
					dataProvider.deleteAdvertisingCircle(adcKeys);
					refreshMasterData();
					fireMasterDataChangeEvent(
							ModuleViewModel.MasterDataChangeType.ROWS_REMOVED,
							Arrays.asList(delAdcs));
					// Clears the selection after the rows are gone.
					getMasterData().setValue(Collections.emptyList());
					
				}
		};
		// Nothing is deleted until OK is pressed; the listener does all the work.
		AbstractSimpleDialog.getInstance().showConfirmDialog("",
				resourceMgr.getText(ActionsResId.DeleteAdvertisingCircleQuestion),
				buttonClickListener);
			
		} else {
			
			/* delete hirdata */
			final HirKeyObj hirKey = this.hirkey;
			HirData hirdata = dataProvider.load(hirKey);
			String typeOfChange = "DELETE";
			// Built before the dialog from the current node. If the node cannot be loaded the
			// object stays empty but is still fired on OK.
			final StructuredDataTO hirdataTO = new StructuredDataTO();
			if (hirdata != null) {
				hirdataTO.setKey(String.valueOf(hirKey.getHirkeyi()));
				hirdataTO.setParentKey(String.valueOf(hirdata.getHirhirkeyi()));
				hirdataTO.setColumnData(new String[] { hirdata.getHirbezc(),
						typeOfChange });

			}
			
			
			/* show confirm dialog to delete and launch action accordingly */
			AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
				if (pressedButton == IPEDialog.ButtonId.OK) {
					fireRemoteEvent(hirdataTO);
					List<HirData> hirToDelete = new ArrayList<HirData>();
					// Collects the node itself and then every descendant depth-first, removes
					// their AdcData first, and then deletes the nodes in that order, parents
					// before children.
					hirToDelete.add(dataProvider.load(hirKey));
					hirToDelete.addAll(getAllHirChildren(hirKey));
					deleteAdc(hirToDelete);
					for (HirData data : hirToDelete) {
						dataProvider.deleteHir(data.createKeyObj());
					}
					// Both calls target the same tree root: a full reload, then a refresh of that
					// node.
					this.navigationHelper
							.reloadTree(ENodes.ROOT_PROJECT_VARIANT_GROUPS
									.name(), true);
					this.navigationHelper
							.refreshTreeNode(ENodes.ROOT_PROJECT_VARIANT_GROUPS
									.name());
				}
			};
			AbstractSimpleDialog.getInstance().showConfirmDialog("",
					resourceMgr.getText(ActionsResId.DeleteAdvertisingCircleQuestion),
					buttonClickListener);
		}
	}

	@Override
	public List<String> saveChanges(ICMProgressMonitor progressMonitor,
			IPEModel.AnswerOption answer) throws ComoException {

		// Nothing is ever added, so callers always get an empty list.
		List<String> result = new ArrayList<String>();

		String resultDetailModel = null;
		String typeOfChange = "NEW";
		// A pending node creation saves the new-mode model as NEW; otherwise the edit model is
		// saved as UPDATE.
		if (mayCreateHir && (createPEModel != null)) {
			resultDetailModel = (String) createPEModel.saveChanges(null, null);
		} else if (editPEModel != null) {
			resultDetailModel = (String) editPEModel.saveChanges(null, null);
			typeOfChange = "UPDATE";
		}
		
		/* Advertising circle has an underscore in key
		 * So we have to handle this only when it is not an adc*/
		boolean isADC=(resultDetailModel!=null && resultDetailModel.split("_").length>1);
		
		if (!isADC) {
			// The node id is parsed from the save result, with 0 as the second key part.
			HirKeyObj hirKey = new HirKeyObj(
					Integer.parseInt(resultDetailModel), 0);

			HirData hirdata = dataProvider.load(hirKey);
			final StructuredDataTO hirdataTO = new StructuredDataTO();
			if (hirdata != null) {
				hirdataTO.setKey(resultDetailModel);
				hirdataTO
						.setParentKey(String.valueOf(hirdata.getHirhirkeyi()));
				hirdataTO.setColumnData(new String[] { hirdata.getHirbezc(),
						typeOfChange });

			}
			
			fireRemoteEvent(hirdataTO);
			// Resets the detail area to the keyless edit model.
			masterSelectionChanged(null);

			this.navigationHelper
				.refreshTreeNode(ENodes.ROOT_PROJECT_VARIANT_GROUPS
						.name());
			this.navigationHelper.reloadTree(
					ENodes.ROOT_PROJECT_VARIANT_GROUPS.name(), true);
		}

		return result;
	}

	/**
	 * Only DELETE gets special handling: with an empty selection it is enabled exactly when
	 * nothing is dirty, which allows deleting a node. Every other case defers to the superclass.
	 */
	@Override
	protected void checkActionState() {
		if (!mayCheckActionState()) {
			return;
		}
		final boolean dirty = isDirty();

		// A null selection is treated as empty.
		List<String> masterSelection = masterData.getValue();
		if (masterSelection == null) {
			masterSelection = Collections.emptyList();
		}

		PropertiesGroupActionSet actionGroupSet = getToolBarActionSets()
				.get(0);
		final List<IPropertiesGroupAction> allGroupActions = actionGroupSet
				.getActions();

		for (IPropertiesGroupAction groupAction : allGroupActions) {
			StandardModuleViewAction action = StandardModuleViewAction
					.getEnum(groupAction.getObjectId());
			if (action == null) {
				// this is a action we cannot handle in here
				continue;
			}

			if (action == StandardModuleViewAction.DELETE) {
				if (!masterSelection.isEmpty()) {
					super.checkActionState();
				} else {
					groupAction.setEnabled(masterSelection.isEmpty()
							&& !dirty);
				}
			} else {
				super.checkActionState();
			}
		}
	}

	@Override
	public void handleGroupAction(String groupId, String actionId,
			String additionalActionId) throws ComoException {
		// The submenu options record which kind of object is being created and then run as the
		// plain NEW action. A plain NEW with no option does nothing.
		if (ACTION_NEW_HIRNODE.equals(additionalActionId)) {
			mayCreateHir = true;
			super.handleGroupAction(groupId, StandardModuleViewAction.NEW.id,
					additionalActionId);
		} else if (ACTION_NEW_ADC.equals(additionalActionId)) {
			mayCreateHir = false;
			super.handleGroupAction(groupId, StandardModuleViewAction.NEW.id,
					additionalActionId);
		} else if (actionId.equals(StandardModuleViewAction.NEW.id)) {

		} else if (actionId.equals(StandardModuleViewAction.SAVE.id)) {

			// Uses the superclass save when rows are selected or an entry creation is pending.
			// Otherwise, for a node or the empty model, the details are validated and this class's
			// saveChanges runs.
			if (((masterData.getValue() != null) && !masterData.getValue()
					.isEmpty())
					|| (!mayCreateHir && (createPEModel != null))) {
				super.saveChanges(null, null);
			} else {
				if (isDetailsModelValid()) {
					saveChanges(null, null);
				}
			}

		} else if (actionId.equals(StandardModuleViewAction.DELETE.id)) {
			// A null selection routes to node deletion through delete(null).
			if (masterData.getValue() == null) {
				delete(null);
			} else {
				super.handleGroupAction(groupId, actionId, additionalActionId);
			}
		} else {
			super.handleGroupAction(groupId, actionId, additionalActionId);
		}

	}

	/**
	 * Recursive depth-first walk: each child is followed by all of its descendants, e.g. A with
	 * children B(C) and D gives B, C, D.
	 */
	private List<HirData> getAllHirChildren(HirKeyObj hirkeyTodelete) {
		List<HirData> list = new ArrayList<HirData>();

		HirData[] children = dataProvider.getChildrenOfParent(hirkeyTodelete);
		for (HirData hirdata : children) {
			list.add(hirdata);
			list.addAll(getAllHirChildren(hirdata.createKeyObj()));
		}
		return list;
	}

	/**
	 * Gathers the AdcData of every given node, using null catalog type and clusters, and deletes
	 * them in a single call.
	 */
	private void deleteAdc(List<HirData> hirdatas) {
		List<AdcData> adcTodelete = new ArrayList<AdcData>();
		for (HirData hirdata : hirdatas) {
			adcTodelete.addAll(Arrays.asList(dataProvider.getAllAdcDatas(null,
					null, hirdata.createKeyObj())));
		}
		List<AdcKeyObj> adckeysTodelete = new ArrayList<AdcKeyObj>();
		for (AdcData data : adcTodelete) {
			adckeysTodelete.add(data.createKeyObj());
		}
		dataProvider.deleteAdvertisingCircle(adckeysTodelete
				.toArray(new AdcKeyObj[adckeysTodelete.size()]));

	}

	/**
	 * Shown when the creation right check fails.
	 */
	private void showErrorMsg() {
		AbstractSimpleDialog.getInstance().showMessage("",
				resourceMgr.getText(ErrorTypeResId.NO_PERMISSION));
	}
}
