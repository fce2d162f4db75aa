/*
 * Lists asset orders in a multi-select master table and wires toolbar actions for showing assets,
 * sending collective orders and the standard new/copy/delete actions. The constructor builds a
 * data provider backed by an LFS client, a filtered master data loader and the toolbar action
 * sets. Each master selection change stores the selection, which the action handlers read later,
 * and recomputes which actions are enabled. A null navigation helper puts the model in Flex mode,
 * where asset lists go out as remote events and errors are rethrown instead of being shown as
 * dialogs. Deleting checks ownership, asks for confirmation, then removes the orders and may flag
 * their images as deleted.
 */
package com.drasalor.lago.lfc.interaction.assetorder;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.DialogFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.IorKeyObj;
import com.drasalor.lago.resources.enums.ImageOrderResId;
import com.drasalor.lago.resources.enums.ImageOrderViewResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.admin.DefaultSaveDataSetKeyResultAdapter;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.mam.MAMViewNamespaces;
import com.drasalor.webservices.common.lfc.assetorder.AssetOrderDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.AssetOrderTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AssetOrderViewModel extends StandardModuleView {

	/**
	 * Returned by getToolbarConfigurationId; the field is public and not final, so other code can
	 * reassign it.
	 */
	public static ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_DAM_ASSET_ORDERS_TOOLBAR;

	private static final String COLLECTIVE_ORDERS_ACTION_SET = "COLLECTIVE_ORDERS_ACTION_SET";
	public static final String COLLECTIVE_STUDIO_ORDERS_ACTION = "COLLECTIVE_STUDIO_ORDERS_ACTION";
	public static final String COLLECTIVE_SUPPLIER_ORDERS_ACTION = "COLLECTIVE_SUPPLIER_ORDERS_ACTION";
	private static final String ASSET_ACTION_SET = "ASSET_ACTION_SET";
	/**
	 * Besides being the action id, this string is also used as the icon name outside Flex mode.
	 */
	public static final String SHOW_ASSET_ACTION = "attachmentAssetButton";

	/**
	 * Shared factory that creates every property field and toolbar action in this class.
	 */
	private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	/* Members */
	private final IPropertiesGroupAction studioCollectiveOrderAction;
	private final IPropertiesGroupAction supplierCollectiveOrderAction;
	private final IPropertiesGroupAction showAssetAction;
	/**
	 * Does all order, image and mail work; it is built once in the constructor and passed to every
	 * editing model.
	 */
	private final EditAssetOrderDataProvider dataProvider;
	private final String user;
	private final String password;
	private final String lfsUrl;
	private final RightsChecker rightsChecker;
	private final boolean mayOrderAssets;
	/**
	 * Latest selection passed to masterSelectionChanged; it is null until the first call, and
	 * checkActionState treats null like an empty selection.
	 */
	private List<String> masterSelection;
	/**
	 * True when no navigation helper was given; it decides icon names, error handling and how
	 * asset lists and refreshes are delivered.
	 */
	private final boolean isModelForFlex;

	public AssetOrderViewModel(boolean onlyOpen, boolean onlyUser, int[] assetKeys, String user, String password,
			String lfsUrl, IMasterAccessor masterAccessor, Locale locale, String viewId,
			ModelConfigurationAccessor configurationAccessor, CMCursorFactory cursorFactory,
			AbstractNavigationHelper navigationHelper) {
		// The settings enable the copy action, which checkActionState later enables or disables.
		super(locale, viewId, configurationAccessor, new DefaultSaveDataSetKeyResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(true), false);

		this.user = user;
		this.password = password;
		this.lfsUrl = lfsUrl;
		this.rightsChecker = masterAccessor.getRightsChecker();
		LFSClient lfsClient = new LFSClient();
		// The LFS client uses the same URL and credentials that are later handed to the editing
		// models and used for mails.
		lfsClient.setServlet(lfsUrl, user, password);
		dataProvider = new EditAssetOrderDataProvider(masterAccessor.getRightsChecker(), cursorFactory, lfsClient);
		mayOrderAssets = rightsChecker.createImageRightsChecker().mayOrderImages();
		this.navigationHelper = navigationHelper;
		// The navigation helper must be set before this test, because Flex mode is derived from
		// it.
		isModelForFlex = this.navigationHelper == null;

		AssetOrderTableInitializationTO initializationTO = new AssetOrderTableInitializationTO();
		initializationTO.setOnlyOpen(onlyOpen);
		// With onlyUser the loader gets the current user name; otherwise an empty user string is
		// set.
		initializationTO.setUser(onlyUser ? user : "");
		initializationTO.setAssetKeys(assetKeys);

		AssetOrderDataLoader aodl = new AssetOrderDataLoader(cursorFactory, masterAccessor, this.locale,
				initializationTO);
		IBasicDataLoader<StructuredDataTO> dl = new StructuredDataLoaderFactory(null, false)
				.createStandardDataLoaderLoaderForPaladino(aodl, cursorFactory, this.locale);

		IDataLoaderPropertyData<StructuredDataTO> masterData = FACTORY
				.createStructuredSelectForDataLoader(generateMasterDataPropertyId(),
						resourceMgr.getText(ViewsResId.ViewEmpty), dl);
		// Multi-selection is needed because the collective order actions require at least two
		// selected orders.
		masterData.setMultiselectionSupported(true);

		setMasterData(masterData);

		ResourceMgr resMgr = ResourceMgr.getInstance(this.locale);

		// In Flex mode a PNG icon name is passed; otherwise the action id itself serves as the
		// icon key.
		showAssetAction = FACTORY.createAction(SHOW_ASSET_ACTION,
				isModelForFlex ? "preview_active.png" : SHOW_ASSET_ACTION,
				resMgr.getText(ImageOrderViewResId.ActionShow_tooltip));
		// Stays disabled until masterSelectionChanged sees a non-empty selection.
		showAssetAction.setEnabled(false);
		PropertiesGroupActionSet assetActionSet = new PropertiesGroupActionSet(ASSET_ACTION_SET,
				resMgr.getText(ImageOrderViewResId.ActionShow_tooltip));
		assetActionSet.addAction(showAssetAction);
		addToToolbar(assetActionSet);

		// The file actions are created between the asset set and the collective set, so they
		// appear in that order on the toolbar.
		createFileActionSet();
		studioCollectiveOrderAction = FACTORY
				.createAction(COLLECTIVE_STUDIO_ORDERS_ACTION,
						isModelForFlex ? "mediacollectiveorder_active.png" : COLLECTIVE_STUDIO_ORDERS_ACTION,
						resMgr.getText(ImageOrderViewResId.ActionCollImgOrder_tooltip));
		studioCollectiveOrderAction.setEnabled(false);
		supplierCollectiveOrderAction = FACTORY.createAction(COLLECTIVE_SUPPLIER_ORDERS_ACTION,
				isModelForFlex ? "supplierorder_active.png" : COLLECTIVE_SUPPLIER_ORDERS_ACTION,
				resMgr.getText(ImageOrderViewResId.ActionCollSupOrder_tooltip));
		supplierCollectiveOrderAction.setEnabled(false);
		PropertiesGroupActionSet collectiveOrdersActionSet = new PropertiesGroupActionSet(COLLECTIVE_ORDERS_ACTION_SET,
				resMgr.getText(ImageOrderViewResId.ImgOrderViewCollectiveOrders));
		collectiveOrdersActionSet.addAction(studioCollectiveOrderAction);
		collectiveOrdersActionSet.addAction(supplierCollectiveOrderAction);
		addToToolbar(collectiveOrdersActionSet);

		// The same guard is used on every call, because checkActionState reads actions that may
		// not be available yet.
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	@Override
	public void init() {
		// A placeholder model is shown until an order is selected.
		showDummyAssetOrderView();
	}

	@Override
	protected void checkActionState() {
		if (!mayCheckActionState()) {
			return;
		}

		super.checkActionState();

		boolean hasSeletion = masterSelection != null && !masterSelection.isEmpty();

		// Each standard action is looked up by id and skipped when it is absent from the toolbar.
		IPropertiesGroupAction action = getActionById(StandardModuleViewAction.NEW.id);
		if (action != null) {
			// NEW needs only the order right, COPY needs the right plus a selection, and DELETE
			// needs only a selection. COPY is enabled for any number of selected rows, but
			// createEditingModelForCopyMode returns null unless exactly one row is selected.
			action.setEnabled(mayOrderAssets);
		}
		action = getActionById(StandardModuleViewAction.COPY.id);
		if (action != null) {
			action.setEnabled(mayOrderAssets && hasSeletion);
		}
		action = getActionById(StandardModuleViewAction.DELETE.id);
		if (action != null) {
			action.setEnabled(hasSeletion);
		}
	}

	@Override
	public void masterSelectionChanged(List<String> masterSelection) {
		super.masterSelectionChanged(masterSelection);
		this.masterSelection = masterSelection;
		// The selection must not be null here, because isEmpty is called on it directly.
		showAssetAction.setEnabled(!this.masterSelection.isEmpty());

		boolean enableStudioCollectiveOrder = false;
		boolean enableSupplierCollectiveOrder = false;

		// Collective actions are computed only for two or more orders; a single selected order
		// leaves both flags false.
		if (this.masterSelection.size() > 1) {
			IorKeyObj[] keyArr = new IorKeyObj[masterSelection.size()];
			for (int i = 0; i < keyArr.length; i++) {
				// Master ids must be decimal integers, otherwise parseInt throws
				// NumberFormatException.
				keyArr[i] = new IorKeyObj(Integer.parseInt(masterSelection.get(i)));
			}
			try {
				IorData[] dataArr = dataProvider.getIorDatas(keyArr);
				enableStudioCollectiveOrder = true;
				enableSupplierCollectiveOrder = true;
				// Each adjacent pair must share the same non-zero key, so the whole selection must
				// share one key. Keys 5,5,5 keep the flag true; 5,5,0 or 0,0 clear it.
				for (int i = 1; i < dataArr.length; i++) {
					enableStudioCollectiveOrder &= dataArr[i - 1].getIorpadkeyi() != 0
							&& dataArr[i - 1].getIorpadkeyi() == dataArr[i].getIorpadkeyi();
					enableSupplierCollectiveOrder &= dataArr[i - 1].getIoradrkeyi() != 0
							&& dataArr[i - 1].getIoradrkeyi() == dataArr[i].getIoradrkeyi();
				}
			} catch (ComoException ce) {
				// The checked exception is wrapped because this override declares no checked
				// exceptions.
				throw new ComoRuntimeException(ce);
			}
		} else if (this.masterSelection.isEmpty()) {
			// An empty selection restores the placeholder editing model.
			showDummyAssetOrderView();
		}

		// Even when all keys match, an action stays disabled for users without the order right.
		studioCollectiveOrderAction.setEnabled(mayOrderAssets && enableStudioCollectiveOrder);
		supplierCollectiveOrderAction.setEnabled(mayOrderAssets && enableSupplierCollectiveOrder);
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	@Override
	public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
		super.handleGroupAction(groupId, actionId, additionalActionId);

		if (COLLECTIVE_STUDIO_ORDERS_ACTION.equals(actionId) || COLLECTIVE_SUPPLIER_ORDERS_ACTION.equals(actionId)) {
			ResourceMgr resMgr = ResourceMgr.getInstance(locale);
			// Briefing text field and CC checkbox for the dialog, identified by fixed property
			// ids.
			ITypedPropertyData<String> textData = FACTORY
					.createMultilineTextData(DefaultPropertyId.valueOf("42"));
			textData.setDefaultName("");
			textData.setValue("");
			ITypedPropertyData<Boolean> ccData = FACTORY
					.createBooleanData(DefaultPropertyId.valueOf("4711"));
			ccData.setDefaultName(resMgr.getText(ImageOrderViewResId.BriefingDlgCollectiveCC));
			ccData.setValue(Boolean.valueOf(false));

			// Holds the two fields; its empty init keeps the base model from loading anything.
			SimpleDialogModel dialogModel = new SimpleDialogModel();
			dialogModel.addToGroup(null, textData);
			dialogModel.addToGroup(null, ccData);

			PropertiesGroup group = new PropertiesGroup(DialogFactory.DialogIds.SIMPLE_PROPERTY_DIALOG.name());
			group.setLayoutGroup(true);
			group.setHorizontalVertical(true);
			group.addChild(textData);
			group.addChild(ccData);

			// Runs after the dialog closes and reads masterSelection at that moment, not when the
			// action fired.
			AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
				if (pressedButton == IPEDialog.ButtonId.OK) {
					// OK Button
					String briefingText = textData.getValue();
					boolean cc = (ccData.getValue()).booleanValue();

					try {

						IorKeyObj[] keyArr = new IorKeyObj[masterSelection.size()];
						for (int i = 0; i < keyArr.length; i++) {
							keyArr[i] = new IorKeyObj(Integer.parseInt(masterSelection.get(i)));
						}
						IorData[] dataArr = dataProvider.getIorDatas(keyArr);

						// Both actions send the same subject and briefing text; the CC choice goes
						// into a different flag position for studio and for supplier mails.
						if (COLLECTIVE_STUDIO_ORDERS_ACTION.equals(actionId)) {
							dataProvider.sendMails(dataArr, false, false, true, cc, lfsUrl, user,
									resourceMgr.getText(ImageOrderResId.DefaultMailSubject), 0, briefingText);
						} else if (COLLECTIVE_SUPPLIER_ORDERS_ACTION.equals(actionId)) {
							dataProvider.sendMails(dataArr, true, cc, false, false, lfsUrl, user,
									resourceMgr.getText(ImageOrderResId.DefaultMailSubject), 0, briefingText);
						}
					} catch (ComoException ce) {
						// Flex callers receive the failure as a runtime exception; the desktop UI
						// shows an error dialog instead.
						if (isModelForFlex) {
							throw new ComoRuntimeException(ce);
						} else {
							AbstractSimpleDialog.getInstance().showErrorDialog(null, ce);
						}
					}

				}
			};
			// The dialog title depends on which collective action started it.
			AbstractSimpleDialog.getInstance()
					.showCustomDialog(resMgr.getText(COLLECTIVE_STUDIO_ORDERS_ACTION.equals(actionId)
							? ImageOrderViewResId.BriefingDlgCollectiveTitle
							: ImageOrderViewResId.BriefingDlgCollectiveSupplierTitle), group,
							List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL), buttonClickListener);

		} else if (SHOW_ASSET_ACTION.equals(actionId)) {

			IorKeyObj[] keyArr = new IorKeyObj[masterSelection.size()];
			for (int i = 0; i < keyArr.length; i++) {
				keyArr[i] = new IorKeyObj(Integer.parseInt(masterSelection.get(i)));
			}

			IorData[] dataArr = dataProvider.getIorDatas(keyArr);
			BldKeyObj[] keyObjArr = new BldKeyObj[dataArr.length];
			for (int i = 0; i < dataArr.length; i++) {
				// Each selected order contributes the key of its image.
				keyObjArr[i] = new BldKeyObj(dataArr[i].getIorbldkeyi());
			}
			ImageRightsChecker imgRightsChecker = rightsChecker.createImageRightsChecker();
			// Images the user may not see are removed, so the result can be shorter than the
			// selection.
			keyObjArr = imgRightsChecker.maySeeImages(keyObjArr);

			// Outside Flex the view switches to an asset list; in Flex the plain image keys are
			// sent as a remote event.
			if (!isModelForFlex) {
				navigationHelper.switchContentView(MAMViewNamespaces.VIEW_ID_ASSETS_BY_KEYS.getValue(),
						Arrays.asList(keyObjArr));
			} else {
				int[] intArr = new int[keyObjArr.length];
				for (int i = 0; i < keyObjArr.length; i++) {
					intArr[i] = keyObjArr[i].getBldkeyi();
				}
				IntArrayTO intArrayTO = new IntArrayTO();
				intArrayTO.setValues(intArr);

				fireRemoteEvent(intArrayTO);
			}
		}
	}

	private void showDummyAssetOrderView() {
		// Replaces the current editing model with an empty placeholder for the locale.
		resetEditingModel(new DummyAssetOrderModel(locale));
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		// Only a single selected order gets an editing model; any other count yields null.
		if (editedMasterObjects.size() == 1) {
			int iorkeyi = Integer.parseInt(editedMasterObjects.get(0));
			IorKeyObj iorKey = new IorKeyObj(iorkeyi);
			try {
				// A null result from load means the order does not exist.
				if (dataProvider.load(iorKey) == null) {
					// Nonexisting orders cannot be edited
					return null;
				}

				ArrayList<IorKeyObj> list = new ArrayList<>();
				list.add(iorKey);
				return new EditAssetOrderModel(locale, dataProvider, user, password, lfsUrl, list);
			} catch (ComoException e) {
				// Load failures are logged and the method falls through to return null.
				Logger.APPLICATION.error("An error occurred during initialization of asset order model", e);
			}
		}
		return null;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
			List<String> masterSelection) {
		// New mode always starts from an empty key list, whatever the selection or additional
		// action id.
		ArrayList<IorKeyObj> list = new ArrayList<>();
		return new EditAssetOrderModel(locale, dataProvider, user, password, lfsUrl, list);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		// Copying works only from exactly one selected order; otherwise null is returned.
		if (masterSelection.size() == 1) {
			IorKeyObj key = new IorKeyObj(Integer.parseInt(masterSelection.get(0)));
			return new EditAssetOrderModel(locale, dataProvider, user, password, lfsUrl, key);
		}

		return null;
	}

	@Override
	protected void refreshMasterData() {
		// Outside Flex the navigation helper reloads the selection, otherwise the base master data
		// refresh runs.
		if (!isModelForFlex) {
			navigationHelper.reloadSelection();
		} else {
			super.refreshMasterData();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void delete(List<String> masterSelection) throws ComoException {

		// All orders are loaded before the dialog opens, so the confirm listener works on this
		// fixed array.
		final IorData[] dataArr = new IorData[masterSelection.size()];
		for (int i = 0; i < dataArr.length; i++) {
			dataArr[i] = dataProvider.getIorData(new IorKeyObj(Integer.parseInt(masterSelection.get(i))));
		}

		ImageRightsChecker imgRightsChecker = rightsChecker.createImageRightsChecker();
		boolean mayDelAllOrders = imgRightsChecker.mayDeleteAllImageOrders();
		boolean allOwnedByUser = true;
		// The loop stops at the first order not owned by the user. Owners [me, me, other] leave
		// allOwnedByUser false after the third entry.
		for (int i = 0; i < dataArr.length; i++) {
			if (!user.equals(dataArr[i].getIorbnunamc())) {
				allOwnedByUser = false;
			} else {
				continue;
			}
			break;
		}

		// Deletion is allowed when the user may delete all orders or owns every selected one.
		if (!mayDelAllOrders && !allOwnedByUser) {
			throw new ComoException(resourceMgr.getText(ImageOrderViewResId.ErrNotOwner), ErrorType.NO_PERMISSION);
		}

		AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
			if (pressedButton == IPEDialog.ButtonId.OK) {
				// Nothing is deleted unless the confirm dialog returns OK.
				deleteImpl(dataArr);
			}
		};
		AbstractSimpleDialog.getInstance().showConfirmDialog("",
				resourceMgr.getText(ImageOrderViewResId.ImgOrderViewAskDel), buttonClickListener);
	}

	private void deleteImpl(final IorData[] arr) {
		try {
			// A missing value or "Y" (in any case) allows changes in protected documents; any
			// other value forbids them.
			String ccValue = dataProvider.getCentralConfigTagValue("LAGO", "Assets", "MayChangeInProtectedDocs");
			boolean mayChangeInProtectedContext = ccValue == null || "Y".equalsIgnoreCase(ccValue);

			for (IorData iorData : arr) {
				// The order is deleted first, so it is removed even when its image is kept by the
				// checks below.
				dataProvider.deleteOrder(iorData.createKeyObj());

				BldKeyObj bldKeyObj = new BldKeyObj(iorData.getIorbldkeyi());
				boolean usedInProtectedContext = dataProvider.isUsedInProtectedContext(bldKeyObj);

				// The image is skipped if it or its linked record no longer loads.
				BldData bldData = (BldData) dataProvider.load(new BldKeyObj(iorData.getIorbldkeyi()));
				if (bldData == null) {
					continue;
				}

				BidData bidData = (BidData) dataProvider.load(new BidKeyObj(bldData.getBldbidkeyi()));
				if (bidData == null) {
					continue;
				}

				// The image is kept when getBidvnrs() is non-zero, or when it is used in a
				// protected context that may not be changed.
				if (bidData.getBidvnrs() != 0 || !mayChangeInProtectedContext && usedInProtectedContext) {
					continue;
				}

				// The image is flagged as deleted and stamped with the user and the current date
				// rather than removed.
				bldData.setBlddels((short) 1);
				bldData.setBldnlbc(user);
				bldData.setBlddlad(dataProvider.getCurrentDate());
				dataProvider.updateDataSet(bldData);
			}
		} catch (ComoException ce) {
			// The first failure ends the loop with a log entry; orders handled earlier stay
			// deleted and the refresh still runs.
			Logger.APPLICATION.error(ce);
		}
		// Reloads the master list so the deleted orders disappear.
		refreshMasterData();
	}

  @Override
  public ConfigurableUiItem getToolbarConfigurationId() {
    return TOOLBAR_CONFIG_ID;
  }

	private static class SimpleDialogModel extends DefaultPEModel {

		public SimpleDialogModel() {}

		@Override
		public void init() {}

	}

}
