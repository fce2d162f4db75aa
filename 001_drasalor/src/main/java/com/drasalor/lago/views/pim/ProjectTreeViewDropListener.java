/*
 * Handles drops onto a project tree: it looks up the target and source drag items by UUID, then
 * dispatches on the first dropped object. Dropped tree nodes are shops, which are either
 * rearranged above or below the target or moved or linked onto it through a dialog. Dropped
 * StructuredDataTO rows become element assignments to a shop, or document assignments to a pav
 * node. Each database step opens its own cursor from the injected factory in try-with-resources.
 * Rights checks gate rearranging, moving and linking, and move/link work runs inside a progress
 * dialog followed by a navigation refresh.
 */
package com.drasalor.lago.views.pim;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.document.folio.FolioWriter;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog.ButtonId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.shops.ArrangeShopsTask;
import com.drasalor.lago.lfc.shops.ShopLFC;
import com.drasalor.lago.lfc.shops.ShopsUtil;
import com.drasalor.lago.lfc.shops.assignment.PszCreator;
import com.drasalor.lago.lfc.shops.assignment.PszRemover;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.ShopResId;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.DropLocation;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.resources.ErrorsResources;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.document.DocumentsDataLoader2;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.transfers.objects.ElementTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All fields are assigned once in the constructor; per-drop state lives only in local lists,
 * dialog property data and the lambdas built from them.
 */
public class ProjectTreeViewDropListener implements IIFDropListener {

	/**
	 * One shared factory builds the property data for every dialog this listener shows.
	 */
	protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	/**
	 * Serves both as the name of the move/link dialog group and as the property id of the question
	 * text in the assignment-move dialog.
	 */
	public static final String MOVE_LINK_SHOP_DIALOG_GROUP = "MoveLinkShopDialogGroup";
	/**
	 * Names the nested group that holds the two sync options shown under the move and link
	 * checkboxes.
	 */
	public static final String LINK_SHOP_OP_GROUP = "LinkShopOPGroup";

	private final IMasterAccessor masterAccessor;
	private final CMCursorFactory cursorFactory;
	private final ModelConfigurationAccessor configurationAccessor;
	private final AbstractNavigationHelper navigationHelper;
	private final RightsChecker rightsChecker;
	private final KatKeyObj catalogKey;
	private final ResourceMgr resMgr;
	private final AbstractSimpleDialog simpleDialog;

	public ProjectTreeViewDropListener(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory,
			ModelConfigurationAccessor configurationAccessor, AbstractNavigationHelper navigationHelper,
			KatKeyObj catalogKey, AbstractSimpleDialog simpleDialog) {
		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
		this.configurationAccessor = configurationAccessor;
		this.navigationHelper = navigationHelper;
		this.catalogKey = catalogKey;
		// Localized texts come from the resource manager for the accessor's locale at construction
		// time, and the rights checker is also taken once here.
		this.resMgr = ResourceMgr.getInstance(this.masterAccessor.getLocale());
		this.simpleDialog = simpleDialog;
		this.rightsChecker = this.masterAccessor.getRightsChecker();
	}

	@Override
	public void handleDrop(UUID target, UUID source) {
		// If either UUID has no registered drag item, the null check below makes the whole drop a
		// no-op.
		DragNDropItem targetData = DragNDropManager.getInstance().getDragNDropData(target);
		DragNDropItem sourceData = DragNDropManager.getInstance().getDragNDropData(source);
		// Accepts only a target that is an OBJECT wrapping a TreeNode, and a source that is either
		// a LIST wrapping a List or a single OBJECT.
		if (targetData != null && sourceData != null && targetData.getValueType() == PropertyValueTypeEnum.OBJECT
				&& targetData.getValue() instanceof final TreeNode targetTreeNode && ((sourceData.getValueType() == PropertyValueTypeEnum.LIST
						&& sourceData.getValue() instanceof List<?>)
						|| sourceData.getValueType() == PropertyValueTypeEnum.OBJECT)) {
			List<Object> dropDatas = null;
			if (sourceData.getValueType() == PropertyValueTypeEnum.LIST) {
				// Unchecked cast; the list is only read from here on.
				dropDatas = (List<Object>) sourceData.getValue();
			} else {
				// A single dropped object is wrapped in a one-element list so both source kinds
				// share the dispatch below.
				dropDatas = new ArrayList<>();
				dropDatas.add(sourceData.getValue());
			}
			if (!dropDatas.isEmpty()) {
				// Only the first element picks the handler; each handler then filters the list by
				// type, so entries of another type are skipped.
				if (dropDatas.get(0) instanceof TreeNode) {
					handleShopDrop(targetTreeNode, dropDatas, targetData.getDropLocation());
				} else if (dropDatas.get(0) instanceof StructuredDataTO) {
					handleListItemDrop(targetTreeNode, dropDatas);
				}
			}
		}
	}

	/**
	 * The target id decides the kind of assignment: if it resolves to a shop key the rows are
	 * assigned to that shop, otherwise it is parsed as a pav key. A ComoException is shown as the
	 * localized UNDEFINED error text followed by the exception's localized message.
	 */
	private void handleListItemDrop(TreeNode targetNode, List<?> dropDatas) {
		SafeGuard.notNull(targetNode);
		try {
			ShoKeyObj targetShoKey = PIMNavigationNamespaces.getShopKeyFromElementsId(targetNode.getId());
			if (targetShoKey != null) {
				handleDropToShop(dropDatas, targetShoKey);
			} else {
				PavKeyObj targetPavKey = PIMNavigationNamespaces.getPavKey(targetNode.getId());
				handlePavDrop(dropDatas, targetPavKey);
			}
		} catch (ComoException ce) {
			this.simpleDialog.showMessage(this.resMgr.getText(PluginResId.Lago),
					Utils.getResourceString(ErrorsResources.class, this.resMgr.getLocale(),
							ErrorsResources.valueOf(ErrorId.UNDEFINED).resourceId) + ": " + ce.getLocalizedMessage(),
					null);
		}
	}

	/**
	 * Builds one PagData per row whose key resolves to a document key. If the target pav key is
	 * null, no entry is built, yet assignDocuments is still called, with an empty array.
	 */
	private void handlePavDrop(List<?> dropDatas, PavKeyObj targetPavKey) throws ComoException {
		List<PagData> pagDatas = new ArrayList<>();
		for (Object drop : dropDatas) {
			if (drop instanceof StructuredDataTO sdto) {
				DokKeyObj documentKey = DocumentsDataLoader2.getKeyObjectFromRowKey(sdto.getKey());
				if (documentKey != null && targetPavKey != null) {
					PagData pagData = new PagData();
					pagData.setPagdokkeyi(documentKey.getDokkeyi());
					pagData.setPagpavkeyi(targetPavKey.getPavkeyi());
					pagDatas.add(pagData);
				}
			}
		}
		// One cursor serves the whole batch and is closed when the assignment returns or throws.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			(new FolioWriter(sqlAcc)).assignDocuments(pagDatas.toArray(PagData[]::new));
		}

	}

	/**
	 * Each row key is parsed as an element key made of a pro key and a kav key, and one PszData to
	 * the target shop is built for it. When the row's ElementTO carries a shop context above zero
	 * that differs from the target, the old assignment is queued for optional removal. Example: a
	 * row from shop 7 dropped on shop 12 creates (12, pro, kav) and queues (7, pro, kav); dropped
	 * on shop 7 nothing is queued.
	 */
	private void handleDropToShop(List<?> dropDatas, ShoKeyObj targetShoKey) throws ComoException {

		ProKeyObj elementKey = null;
		List<PszData> pszDatas = new ArrayList<>();
		List<PszKeyObj> deletePsz = new ArrayList<>();

		// Entries that are not StructuredDataTO are dropped here.
		List<StructuredDataTO> droppedTOs = (List<StructuredDataTO>) dropDatas.stream()
				.filter(StructuredDataTO.class::isInstance).toList();

		for (StructuredDataTO structTO : droppedTOs) {
			elementKey = DataSetEntryKey.fromString(structTO.getKey(), ProKeyObj.class);
			if (elementKey != null && targetShoKey != null) {
				PszKeyObj pszKey = null;
				if (structTO.getAttachment() instanceof ElementTO eleTO && eleTO.getShopContext() > 0) {
					pszKey = new PszKeyObj(eleTO.getShopContext(), elementKey.getProkeyi(),
							elementKey.getProkavkeyi());
				}
				// With the same shop the old key equals the assignment about to be created, so it
				// is not queued for removal.
				if (pszKey != null && pszKey.getPszshokeyi() != targetShoKey.getShokeyi()) {
					deletePsz.add(pszKey);
				}
				PszData pszData = new PszData();
				pszData.setPszshokeyi(targetShoKey.getShokeyi());
				pszData.setPszprokeyi(elementKey.getProkeyi());
				pszData.setPszkavkeyi(elementKey.getProkavkeyi());
				pszDatas.add(pszData);
			}
		}

		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// New assignments are written before any removal is offered; if this throws, the
			// removal dialog below is never reached.
			new PszCreator(sqlAcc).addPszs(pszDatas.toArray(PszData[]::new), true);
		}

		// Asks about removing the old assignments only after the new ones were stored.
		handleShopAssignmentMove(deletePsz);
	}

	/**
	 * Shows a yes/no question only when something was queued. On YES each old assignment is
	 * removed with its own cursor and the selection is reloaded after each removal; a
	 * ComoException is rethrown unchecked, which stops the remaining removals.
	 */
	private void handleShopAssignmentMove(List<PszKeyObj> deletePsz) {
		if (!deletePsz.isEmpty()) {
			PropertiesGroup group = new PropertiesGroup(MOVE_LINK_SHOP_DIALOG_GROUP);
			group.setWidth(920);
			group.setLayoutGroup(true);
			group.setHorizontalVertical(true);
			group.setUseSpacingBetweenItems(true);

			IPropertyData<String> text = FACTORY.createTextData(DefaultPropertyId.valueOf(MOVE_LINK_SHOP_DIALOG_GROUP));
			text.setValue(this.resMgr.getText(ShopResId.ShopAssignmentedMovedQuestion));
			group.addPropertyData(text);

			this.simpleDialog.showCustomDialog(this.resMgr.getText(PluginResId.Lago), group,
					List.of(ButtonId.YES, ButtonId.NO), type -> {
						if (ButtonId.YES.equals(type)) {
							deletePsz.forEach(psz -> {
								try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
									(new PszRemover(sqlAcc)).delete(psz, false);
									this.navigationHelper.reloadSelection();
								} catch (ComoException e) {
									throw new ComoRuntimeException(e);
								}
							});

						}
					}, this.configurationAccessor);
		}
	}

	/**
	 * Keys are extracted only when the target resolves to a key, so a non-null key list implies a
	 * non-null target key. ABOVE and BELOW rearrange the shops; ON_TOP opens the move/link dialog
	 * when the first dropped shop differs from the target and has a key above zero. Any other
	 * location does nothing. A ComoException is logged and rethrown unchecked.
	 */
	private void handleShopDrop(TreeNode targetNode, List<?> dropDatas, DropLocation dropLocation) {
		try {
			ShoKeyObj targetKey = getShopTargetKey(targetNode);
			List<String> oldParentIds = new ArrayList<>();
			List<ShoKeyObj> toMoveKeys = targetKey != null ? extractShopKeys(dropDatas, oldParentIds) : null;
			// The ON_TOP branch can dereference targetKey because toMoveKeys is only non-null when
			// targetKey was non-null.
			if ((DropLocation.ABOVE.equals(dropLocation) || DropLocation.BELOW.equals(dropLocation)) && toMoveKeys != null
					&& !toMoveKeys.isEmpty()) {
				reArrangeShops(targetKey, dropLocation, toMoveKeys);
			} else if (DropLocation.ON_TOP.equals(dropLocation) && toMoveKeys != null && !toMoveKeys.isEmpty()
					&& targetKey.getShokeyi() != toMoveKeys.get(0).getShokeyi()
					&& toMoveKeys.get(0).getShokeyi() > 0) {
				showMoveLinkShopDialog(targetNode, dropLocation, targetKey, toMoveKeys, oldParentIds);
			}
		} catch (ComoException ce) {
			Logger.APPLICATION.log(ce);
			throw new ComoRuntimeException("Cannot process shop dnd!", ce);
		}

	}

	/**
	 * The shop root maps to a freshly constructed ShoKeyObj, and an elements node maps to the key
	 * of its shop. Any other id goes through the generic shop-key parse, which may yield null.
	 */
	private ShoKeyObj getShopTargetKey(TreeNode targetNode) {
		if (PIMNavigationNamespaces.isShopRootId(targetNode.getId())) {
			return new ShoKeyObj();
		} else if (PIMNavigationNamespaces.isShopElementsId(targetNode.getId())) {
			return PIMNavigationNamespaces.getShopKeyFromElementsId(targetNode.getId());
		}
		return PIMNavigationNamespaces.getShopKey(targetNode.getId());
	}

	/**
	 * Gathers the shop keys of the dropped tree nodes and, as a side output, their distinct parent
	 * ids in order of first appearance. A parent id is recorded even when the node's own id does
	 * not parse to a shop key.
	 */
	private List<ShoKeyObj> extractShopKeys(List<?> dropDatas, List<String> oldParentIds) {
		List<ShoKeyObj> toMoveKeys = new ArrayList<>();
		dropDatas.forEach(data -> {
			if (data instanceof TreeNode treeNode) {
				ShoKeyObj toMoveKey = PIMNavigationNamespaces.getShopKey(treeNode.getId());
				if (!oldParentIds.contains(treeNode.getParentId())) {
					oldParentIds.add(treeNode.getParentId());
				}
				if (toMoveKey != null) {
					toMoveKeys.add(toMoveKey);
				}
			}
		});
		return toMoveKeys;
	}

	private void reArrangeShops(ShoKeyObj targetKey, DropLocation dropLocation, List<ShoKeyObj> toMoveKeys)
			throws ComoException {
		// Without the edit-structure right only the permission message is shown and nothing
		// changes.
		if (!this.rightsChecker.mayEditShopStructure(this.catalogKey)) {
			showNoPermDlg();
		} else {

			// The BELOW flag is true for a drop below the target and false for ABOVE. The data
			// provider carries the current user name.
			ArrangeShopsTask shopsTask = new ArrangeShopsTask(toMoveKeys.toArray(ShoKeyObj[]::new), targetKey,
					DropLocation.BELOW.equals(dropLocation), false,
					new ArrangeShopsTask.LFCShopArrangementDataProvider(this.cursorFactory,
							new BnuKeyObj(this.masterAccessor.getUserName())),
					this.masterAccessor.getLocale());
			ShoKeyObj[] updatedShopKeys = shopsTask.run();

			// The selection is captured before refreshing each returned shop node, then the shops
			// root is reloaded with that selection.
			if (updatedShopKeys != null && updatedShopKeys.length > 0) {
				String currentSel = this.navigationHelper.getCurrentSelection();
				for (ShoKeyObj shoKey : updatedShopKeys) {
					String nodeId = PIMNavigationNamespaces.getShopNodeId(shoKey);
					this.navigationHelper.refreshTreeNode(nodeId);
				}
				this.navigationHelper.reloadTree(PIMNavigationNamespaces.NODE_SHOPS.name(), currentSel, false);
			}
		}
	}

	/**
	 * Builds a dialog with mutually exclusive move and link checkboxes (move preset to true) and
	 * two sync options preset to true in a nested group. On OK the move flag is read immediately,
	 * while the sync checkboxes are passed as objects, so their values are read only when the task
	 * runs.
	 */
	private void showMoveLinkShopDialog(TreeNode targetNode, DropLocation dropLocation, ShoKeyObj targetKey,
			List<ShoKeyObj> toMoveKeys, List<String> oldParentIds) {

		// Rechecks the ON_TOP conditions from handleShopDrop and additionally requires a non-null
		// target key.
		if (isDropForLinkMoveShopValid(dropLocation, targetKey, toMoveKeys)) {
			PropertiesGroup group = PropertiesGroup.createLayoutGroup(MOVE_LINK_SHOP_DIALOG_GROUP, true);
			group.setUseSpacingBetweenItems(true);

			ILabelPropertyData dialogHint = FACTORY.createLabelData(
					DefaultPropertyId.valueOf(ShopResId.MoveLinkShopsDialogHint.name()),
					this.resMgr.getText(ShopResId.MoveLinkShopsDialogHint));
			group.addPropertyData(dialogHint);

			ITypedPropertyData<Boolean> movewShopCB = FACTORY
					.createBooleanData(DefaultPropertyId.valueOf(ShopResId.MoveShopText.name()));
			movewShopCB.setDefaultName(this.resMgr.getText(ShopResId.MoveShopText));

			movewShopCB.setValue(true);
			group.addPropertyData(movewShopCB);

			ITypedPropertyData<Boolean> linkShopCB = FACTORY
					.createBooleanData(DefaultPropertyId.valueOf(ShopResId.LinkShopText.name()));
			linkShopCB.setDefaultName(this.resMgr.getText(ShopResId.LinkShopText));
			linkShopCB.setValue(false);
			group.addPropertyData(linkShopCB);

			PropertiesGroup groupLinkShopOP = PropertiesGroup.createLayoutGroup(LINK_SHOP_OP_GROUP, true);
			groupLinkShopOP.setUseSpacingBetweenItems(true);
			group.addGroup(groupLinkShopOP);

			ITypedPropertyData<Boolean> syncShopDataCB = FACTORY
					.createBooleanData(DefaultPropertyId.valueOf(ShopResId.SyncShopDataText.name()));
			syncShopDataCB.setDefaultName(this.resMgr.getText(ShopResId.SyncShopDataText));
			syncShopDataCB.setValue(true);
			groupLinkShopOP.addPropertyData(syncShopDataCB);

			ITypedPropertyData<Boolean> syncElementAssignmentsCB = FACTORY
					.createBooleanData(DefaultPropertyId.valueOf(ShopResId.SyncElementAssignmentsText.name()));
			syncElementAssignmentsCB.setDefaultName(this.resMgr.getText(ShopResId.SyncElementAssignmentsText));
			syncElementAssignmentsCB.setValue(true);
			groupLinkShopOP.addPropertyData(syncElementAssignmentsCB);

			// Wires the checkboxes together before the dialog is shown, so the user's first toggle
			// already keeps them in sync.
			addLinkMoveShopListeners(movewShopCB, linkShopCB, syncShopDataCB, syncElementAssignmentsCB);

			this.simpleDialog.showCustomDialog(this.resMgr.getText(ShopResId.MoveShopText) + "/"
					+ this.resMgr.getText(ShopResId.LinkShopText), group, AbstractSimpleDialog.OK_CANCEL, type -> {
						if (ButtonId.OK.equals(type)) {
							// The move flag is fixed here; changing the checkbox later has no
							// effect on this task.
							Runnable task = getLinkMoveShopTast(targetNode, targetKey, toMoveKeys, oldParentIds,
									Boolean.TRUE.equals(movewShopCB.getValue()), syncShopDataCB,
									syncElementAssignmentsCB);

							doWithProgressShowMoveLinkShop(movewShopCB, task);
						}
					}, this.configurationAccessor);

		}

	}

	/**
	 * Only the first dropped key is compared, and only it is moved or linked later. Example: with
	 * target 5, a first dropped key of 5 or of 0 yields false, while 9 yields true.
	 */
	private boolean isDropForLinkMoveShopValid(DropLocation dropLocation, ShoKeyObj targetKey,
			List<ShoKeyObj> toMoveKeys) {
		return DropLocation.ON_TOP.equals(dropLocation) && toMoveKeys != null && !toMoveKeys.isEmpty()
				&& targetKey != null && targetKey.getShokeyi() != toMoveKeys.get(0).getShokeyi()
				&& toMoveKeys.get(0).getShokeyi() > 0;
	}

	/**
	 * The selection is captured when the task is built, before any move or link. The returned
	 * runnable refreshes the moved shop's node, then reloads the tree at that selection if it was
	 * the target, the target's parent, the moved shop or the first old parent.
	 */
	private Runnable getRefreshNavigationTask(TreeNode targetNode, List<ShoKeyObj> toMoveKeys,
			List<String> oldParentIds) {
		String currentSelection = this.navigationHelper.getCurrentSelection();
		return () -> {
			this.navigationHelper.refreshTreeNode(PIMNavigationNamespaces.getShopNodeId(toMoveKeys.get(0)));
			if (currentSelection != null && (currentSelection.equals(targetNode.getId())
					|| currentSelection.equals(targetNode.getParentId())
					|| currentSelection.equals(PIMNavigationNamespaces.getShopNodeId(toMoveKeys.get(0)))
					|| ((!oldParentIds.isEmpty() && currentSelection.equals(oldParentIds.get(0)))))) {
				this.navigationHelper.reloadTree(currentSelection, false);
			}
		};
	}

	/**
	 * Runs move or link, then the navigation refresh. A variants-mismatch error gets its own
	 * localized message, and any other ComoException is logged and shown. In the move path the
	 * refresh also goes to moveShop, so after a confirmed cleanup it runs a second time, once the
	 * deferred move finishes.
	 */
	private Runnable getLinkMoveShopTast(TreeNode targetNode, ShoKeyObj targetKey, List<ShoKeyObj> toMoveKeys,
			List<String> oldParentIds, boolean isMoveShop, ITypedPropertyData<Boolean> syncShopDataCB,
			ITypedPropertyData<Boolean> syncElementAssignmentsCB) {
		return () -> {
			try {
				Runnable refreshNavigationTask = getRefreshNavigationTask(targetNode, toMoveKeys, oldParentIds);

				if (isMoveShop) {
					// move shop
					moveShop(targetNode, targetKey, toMoveKeys, refreshNavigationTask);
				} else {
					// link shop
					linkShop(targetNode, targetKey, toMoveKeys, syncShopDataCB, syncElementAssignmentsCB);
				}
				refreshNavigationTask.run();
			} catch (ComoException e) {
				if (ErrorType.VARIANTS_MISMATCH.equals(e.getErrorType())) {
					this.simpleDialog.showMessage(this.resMgr.getText(PluginResId.Lago),
							this.resMgr.getText(ShopResId.LinkShopVariantsError), null);
				} else {
					logAndShowMessage("Cannot move/link shop!", e);
				}
			}
		};
	}

	/**
	 * The title and the message are both the move text or both the link text, chosen from the
	 * checkbox value when this is called.
	 */
	private void doWithProgressShowMoveLinkShop(ITypedPropertyData<Boolean> movewShopCB, Runnable task) {
		this.simpleDialog.showProgressDialog(
				Boolean.TRUE.equals(movewShopCB.getValue()) ? this.resMgr.getText(ShopResId.MoveShopText)
						: this.resMgr.getText(ShopResId.LinkShopText),
				Boolean.TRUE.equals(movewShopCB.getValue()) ? this.resMgr.getText(ShopResId.MoveShopText)
						: this.resMgr.getText(ShopResId.LinkShopText),
				null, task);
	}

	/**
	 * Keeps the move and link checkboxes opposite to each other and makes the sync options
	 * read-only whenever link is unchecked. The inChange flag stops the setValue in one listener
	 * from re-entering the other. Example: ticking link sets move to false and makes both sync
	 * options editable.
	 */
	private void addLinkMoveShopListeners(ITypedPropertyData<Boolean> movewShopCB,
			ITypedPropertyData<Boolean> linkShopCB, ITypedPropertyData<Boolean> syncShopDataCB,
			ITypedPropertyData<Boolean> syncElementAssignmentsCB) {
		// AtomicBoolean is used only as a mutable flag that both lambdas can capture.
		AtomicBoolean inChange = new AtomicBoolean(false);

		movewShopCB.addFrameworkPropertyChangeListener(event -> {
			if (!inChange.get()) {
				inChange.set(true);
				linkShopCB.setValue(!movewShopCB.getValue());
				syncShopDataCB.setReadOnly(!linkShopCB.getValue());
				syncElementAssignmentsCB.setReadOnly(!linkShopCB.getValue());
				inChange.set(false);
			}
		});

		linkShopCB.addFrameworkPropertyChangeListener(event -> {
			if (!inChange.get()) {
				inChange.set(true);
				movewShopCB.setValue(!linkShopCB.getValue());
				syncShopDataCB.setReadOnly(!linkShopCB.getValue());
				syncElementAssignmentsCB.setReadOnly(!linkShopCB.getValue());
				inChange.set(false);
			}
		});
	}

	/**
	 * Requires the move right. It first rejects a name clash, then validates variants: NOT_MATCH
	 * shows an error, TOO_MUCH with a target key above zero asks to clean up before moving, and
	 * MATCH or TOO_MUCH onto key 0 moves at once. The move task moves the first dropped shop under
	 * the target in the master catalog and refreshes the target's parent node, logging and showing
	 * any failure instead of throwing.
	 */
	private void moveShop(TreeNode targetNode, ShoKeyObj targetKey, List<ShoKeyObj> toMoveKeys,
			Runnable refreshNavigationTask) throws ComoException {
		if (!this.rightsChecker.mayMoveShopStructure(this.catalogKey)) {
			showNoPermDlg();

		} else {
			Runnable moveShopsTask = () -> {
				try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
					ShopsUtil.moveShopNode(sqlAcc, ShomtysEnum.MASTER_CATALOG, this.catalogKey.getKatkeyi(),
							toMoveKeys.get(0).getShokeyi(), targetKey.getShokeyi(), true);
					this.navigationHelper.refreshTreeNode(targetNode.getParentId());
				} catch (ComoException e) {
					logAndShowMessage("Cannot move shop!", e);
				}
			};

			// Each check opens and closes its own cursor, so the name check finishes before
			// variant validation starts.
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				if (ShopsUtil.hasSameName(targetKey, toMoveKeys.get(0), sqlAcc)) {
					this.simpleDialog.showMessage(this.resMgr.getText(PluginResId.Lago),
							this.resMgr.getText(ShopResId.MoveShopNameAlreadyExistsMessage), null);
					return;
				}
			}
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {

				ShopLFC shoLFC = new ShopLFC(sqlAcc);
				ShopsUtil.MoveValidation variantMatch = ShopsUtil.validateForMove(shoLFC, targetKey,
						toMoveKeys.get(0));
				if (ShopsUtil.MoveValidation.NOT_MATCH.equals(variantMatch)) {
					this.simpleDialog.showMessage(this.resMgr.getText(PluginResId.Lago),
							this.resMgr.getText(ShopResId.MoveShopVariantsError), null);
				} else if (ShopsUtil.MoveValidation.TOO_MUCH.equals(variantMatch) && targetKey.getShokeyi() > 0) {
					this.simpleDialog.showConfirmDialog(this.resMgr.getText(PluginResId.Lago),
							this.resMgr.getText(ShopResId.MoveCleanupQuestion),
							type -> cleanupAndMoveShop(type, targetKey, toMoveKeys, moveShopsTask, refreshNavigationTask));
				} else if (ShopsUtil.MoveValidation.MATCH.equals(variantMatch)
						|| ShopsUtil.MoveValidation.TOO_MUCH.equals(variantMatch) && targetKey.getShokeyi() == 0) {
					// no need to clean up go directly
					moveShopsTask.run();
				}
			}
		}
	}

	/**
	 * Only OK proceeds. Inside a progress dialog it runs cleanup, then the move, then the refresh;
	 * a ComoException from cleanup skips both the move and the refresh.
	 */
	private void cleanupAndMoveShop(ButtonId type, ShoKeyObj targetKey, List<ShoKeyObj> toMoveKeys,
			Runnable moveShopsTask, Runnable refreshNavigationTask) {
		if (ButtonId.OK.equals(type)) {
			this.simpleDialog.showProgressDialog(this.resMgr.getText(ShopResId.MoveShopText),
					this.resMgr.getText(ShopResId.MoveShopText), null, () -> {
						try {
							ShopsUtil.cleanupForMove(this.cursorFactory, targetKey, toMoveKeys.get(0));
							moveShopsTask.run();
							refreshNavigationTask.run();
						} catch (ComoException e) {
							logAndShowMessage("Cannot move shop!", e);
						}

					});
		}
	}

	/**
	 * Needs both the edit-structure and the create-assignment rights. It assigns the first dropped
	 * shop to the target with the sync checkbox values as they are when the task runs, then
	 * refreshes the target node.
	 */
	private void linkShop(TreeNode targetNode, ShoKeyObj targetKey, List<ShoKeyObj> toMoveKeys,
			ITypedPropertyData<Boolean> syncShopDataCB, ITypedPropertyData<Boolean> syncElementAssignmentsCB)
			throws ComoException {
		if (!this.rightsChecker.mayEditShopStructure(this.catalogKey)
				|| !this.rightsChecker.mayCreateShopAssignments(this.catalogKey)) {
			showNoPermDlg();
		} else {
			ShopsUtil.assignShopToShop(this.cursorFactory, toMoveKeys.get(0).getShokeyi(), targetKey.getShokeyi(),
					syncElementAssignmentsCB.getValue(), syncShopDataCB.getValue());
			this.navigationHelper.refreshTreeNode(targetNode.getId());
		}
	}

	/**
	 * The dialog shows the fixed message passed in, while the exception itself goes only to the
	 * application log.
	 */
	private void logAndShowMessage(String message, Throwable error) {
		Logger.APPLICATION.error(message, error);
		this.simpleDialog.showMessage(this.resMgr.getText(PluginResId.Lago), message, null);
	}

	/**
	 * Shows the localized permission-denied error text under the application title.
	 */
	private void showNoPermDlg() {
		this.simpleDialog.showMessage(this.resMgr.getText(PluginResId.Lago),
				Utils.getResourceString(ErrorsResources.class, this.resMgr.getLocale(),
						ErrorsResources.valueOf(ErrorId.PERMISSION_DENIED).resourceId),
				null);
	}

}
