/*
 * Turns the active flag of a set of shops on or off, widening the set through confirmation dialogs
 * before writing. When activating, the user is offered the inactive ancestors and then all
 * descendants; when deactivating, all descendants are added once the user confirms. Each later
 * step runs inside the callback of the earlier dialog, so doActivate writes only after the last
 * answer. Ancestors are read through the data provider, descendants through ShopLoader queries,
 * and the update goes through ShopUpdater.
 */
package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.ShopFlagsEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.ShopResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.views.pim.shop.IShopsViewModelDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class ActivateShopTask {
	/**
	 * Shops chosen by the caller; the ancestor and descendant walks start from these keys, never
	 * from the widened set.
	 */
	private List<ShoKeyObj> shoKeys;
	private IShopsViewModelDataProvider dataProvider;
	private AbstractSimpleDialog simpleDialog;
	private ResourceMgr resMgr;
	private CMCursorFactory cursorFactory;
	/**
	 * True sets the active flag and false clears it; it is fixed for the task's lifetime.
	 */
	private final boolean isActivate;
	/**
	 * Runs after a successful update and is skipped when no shop data was loaded.
	 */
	private Optional<Runnable> finishFunction;

	public ActivateShopTask(final CMCursorFactory cursorFactory, final List<ShoKeyObj> shoKeys,
			final IShopsViewModelDataProvider dataProvider, final AbstractSimpleDialog simpleDialog,
			final ResourceMgr resourceMgr, final boolean isActivate, final Optional<Runnable> finishFunction) {
		this.cursorFactory = cursorFactory;
		this.shoKeys = shoKeys;
		this.dataProvider = dataProvider;
		this.simpleDialog = simpleDialog;
		this.resMgr = resourceMgr;
		this.isActivate = isActivate;
		this.finishFunction = finishFunction;
	}

	/**
	 * Activates or deactivates the selected shops, asking the user whether
	 * ancestors and descendants shall be included.
	 * 
	 * @throws ComoException
	 */
	public void activate() throws ComoException {

		// Working set that the dialogs widen; as a set, it holds a shop once even when that shop
		// is both selected and an ancestor or child.
		final Set<ShoKeyObj> shopsToActivate = new HashSet<>(shoKeys);
		if (isActivate) {
			final Set<ShoKeyObj> allAncestors = getParentsToActivate();
			if (!allAncestors.isEmpty()) {
				// If the user declines, nothing is activated, not even the selected shops.
				simpleDialog.showConfirmDialog(resMgr.getText(CommonResourcesResId.ApplicationName),
						resMgr.getText(TasksResId.ActivateShopTask_ConfirmParentActivation), e -> {
							if (e.id == IPEDialog.ButtonId.OK.id) {
								shopsToActivate.addAll(allAncestors);
								doActivateAskChildren(shopsToActivate);
							}
						});
			} else {
				doActivateAskChildren(shopsToActivate);
			}
		} else {
			handleDeactivate(shopsToActivate);
		}

	}

	private void handleDeactivate(final Set<ShoKeyObj> shopsToDeactivate) {
		// Checks the original selection, from which shopsToDeactivate was built.
		if (!shoKeys.isEmpty()) {
			simpleDialog.showConfirmDialog(resMgr.getText(CommonResourcesResId.ApplicationName),
					resMgr.getText(TasksResId.DeactivateShopTask_Confirm), e -> {
						if (e.id == IPEDialog.ButtonId.OK.id) {
							// Descendants are added without a separate question, so they are
							// deactivated along with their parent.
							shopsToDeactivate.addAll(getChildren());
							doActivate(shopsToDeactivate);
						}
					});

		} else {
			simpleDialog.showMessage(resMgr.getText(CommonResourcesResId.ApplicationName),
					resMgr.getText(ShopResId.NoShopToDeactivate));
		}
	}

	private Set<ShoKeyObj> getParentsToActivate() throws ComoException {
		final Set<ShoKeyObj> parentsToActivate = new HashSet<>();
		for (final ShoKeyObj shoKey : shoKeys) {
			for (final ShoData shoData : getAncestorDatas(shoKey)) {

				// This method is only called when activating, so the test keeps the ancestors
				// whose flag is not yet set.
				if (isActivate ^ ShopFlagsEnum.isActive(shoData.getShoflgi())) {
					parentsToActivate.add(shoData.createKeyObj());
				}

			}
		}
		return parentsToActivate;
	}

	/**
	 * Get all data of the ancestors.
	 * 
	 * @param shoKey
	 * @throws ComoException
	 */
	public ShoData[] getAncestorDatas(ShoKeyObj shoKey) throws ComoException {

		List<ShoData> ancestors = new ArrayList<>();

		ShoKeyObj key = shoKey;
		// A key number of zero or below ends the walk, so a root shop yields an empty array. For
		// example, S has parent P and P's parent key is 0: S is loaded and skipped, P is added,
		// then the walk stops and returns [P].
		while (0 < key.getShokeyi()) {
			ShoData shop = (ShoData) dataProvider.load(key);
			// A missing link in the chain aborts the activation with DB_ENTRY_NOT_FOUND.
			if (null == shop) {
				throw new ComoException(ErrorType.DB_ENTRY_NOT_FOUND);
			}
			// The starting shop is loaded only to find its parent and is left out of the result.
			if (!shop.createKeyObj().equals(shoKey)) {
				ancestors.add(shop);
			}
			key = new ShoKeyObj(shop.getShoshokeyi(), shop.getShovarkeyi());
		}
		return ancestors.toArray(new ShoData[ancestors.size()]);
	}

	private void doActivateAskChildren(final Set<ShoKeyObj> shops) {
		final Set<ShoKeyObj> childrenKeys = getChildren();
		if (!childrenKeys.isEmpty()) {
			// Declining still activates the shops gathered so far, only without their descendants.
			simpleDialog.showConfirmDialog(resMgr.getText(CommonResourcesResId.ApplicationName),
					resMgr.getText(TasksResId.ActivateShopTask_ConfirmChildrenActivation), e -> {
						if (e.id == IPEDialog.ButtonId.OK.id) {
							shops.addAll(childrenKeys);
						}
						doActivate(shops);
					});
		} else {
			doActivate(shops);
		}
	}

	/**
	 * Get all descendants of the selected shops.
	 */
	private Set<ShoKeyObj> getChildren() {
		final Set<ShoKeyObj> childrenKeys = new HashSet<>();
		List<ShoKeyObj> parentKeys = shoKeys;
		// Walks one tree level per query until a level has no children. For example, A has child B
		// and B has child C: the levels are {B}, then {C}, then empty, giving {B, C}.
		while (!parentKeys.isEmpty()) {
			final ShoKeyObj[] childrenKeysArr = getChildrenForParents(parentKeys);
			childrenKeys.addAll(Arrays.asList(childrenKeysArr));
			parentKeys = Arrays.asList(childrenKeysArr);
		}
		return childrenKeys;
	}

	public ShoKeyObj[] getChildrenForParents(final List<ShoKeyObj> parentKeys) {
		// Each call opens its own cursor, which try-with-resources closes; checked failures are
		// rethrown as ComoRuntimeException.
		try (final SQLAccess sqlAcc = cursorFactory.getCursor();) {
			ShopLoader loader = new ShopLoader(sqlAcc);
			return loader.getChildrenKeysForParents(parentKeys.toArray(new ShoKeyObj[0]));
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	private void doActivate(final Set<ShoKeyObj> shopsToActivate) {
		final List<ShoData> shoDataList = new ArrayList<>();
		for (ShoData shoData : dataProvider.loadAll(shopsToActivate.toArray(new ShoKeyObj[0]), ShoData.class)) {

			// Flags change only when they differ from the target, but every loaded shop is still
			// sent to the update.
			int flags = shoData.getShoflgi();
			if (isActivate && !ShopFlagsEnum.isActive(flags)) {
				flags = ShopFlagsEnum.setActive(flags, true);
			} else if (!isActivate && ShopFlagsEnum.isActive(flags)) {
				flags = ShopFlagsEnum.setActive(flags, false);
			}

			// The flags are set on a new ShoData built from the loaded one, not on the loaded
			// object.
			shoData = new ShoData(shoData);
			shoData.setShoflgi(flags);
			shoDataList.add(shoData);
		}

		if (!shoDataList.isEmpty()) {
			final ShoData[] shoDataArr = shoDataList.toArray(new ShoData[shoDataList.size()]);
			try (final SQLAccess sqlAcc = cursorFactory.getCursor();) {
				ShopUpdater shopUpdater = new ShopUpdater(sqlAcc);
				shopUpdater.updateShops(shoDataArr, false);
			} catch (ComoException e) {
				throw new ComoRuntimeException(e);
			}
			// Skipped when the update throws, because the exception leaves the method first.
			finishFunction.ifPresent(f -> f.run());
		}
	}
}
