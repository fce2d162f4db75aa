/*
 * Handles a drop onto a node of the asset navigation tree, either by moving media folders under
 * another folder or by assigning dropped assets to a folder or the shopping cart. handleDrop looks
 * up both drag payloads by UUID through DragNDropManager and accepts only drops made on top of a
 * tree node. It turns the source into a list, checks the right to edit media hierarchy assignments
 * for folder targets, and then picks a handler from the type of the first dropped element. Each
 * handler does its writes on a single cursor, logs any ComoException and rethrows it as a
 * RuntimeException with a localized message.
 */
package com.drasalor.lago.views.mam;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.hierarchy.media.MediaHierarchyAssets;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.resources.enums.MediaHierarchyResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.DropLocation;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.mam.shoppingcart.ShoppingCartViewModel;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.resources.ErrorsResources;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class MediaHierarchyTreeViewDropListener implements IIFDropListener{
	private final IMasterAccessor masterAccessor;
	private final CMDataSourceAwareCursorFactory cursorFactory;
	private final AbstractNavigationHelper navigationHelper;
	private final RightsChecker rightsChecker;
	private final ResourceMgr resMgr;
	private final AbstractSimpleDialog simpleDialog;

	public MediaHierarchyTreeViewDropListener(IMasterAccessor masterAccessor, CMDataSourceAwareCursorFactory cursorFactory, AbstractNavigationHelper navigationHelper, AbstractSimpleDialog simpleDialog) {
		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
		this.navigationHelper = navigationHelper;
		this.resMgr = ResourceMgr.getInstance(masterAccessor.getLocale());
		this.simpleDialog = simpleDialog;
		this.rightsChecker = this.masterAccessor.getRightsChecker();
	}

	@Override
	public void handleDrop(UUID target, UUID source) {
		DragNDropItem targetData = DragNDropManager.getInstance().getDragNDropData(target);
		DragNDropItem sourceData = DragNDropManager.getInstance().getDragNDropData(source);
		// A drop between nodes, meaning any location other than ON_TOP, is ignored. A null target
		// passes this test but fails the next condition.
		if(targetData != null && !DropLocation.ON_TOP.equals(targetData.getDropLocation())) {
			return;
		}
		if(targetData != null && sourceData != null && targetData.getValueType() == PropertyValueTypeEnum.OBJECT && targetData.getValue() instanceof TreeNode) {
			TreeNode targetNode = (TreeNode) targetData.getValue();
			// The source is accepted either as a LIST whose value really is a List or as any
			// single OBJECT.
			if((sourceData.getValueType() == PropertyValueTypeEnum.LIST && sourceData.getValue() instanceof List) || sourceData.getValueType() == PropertyValueTypeEnum.OBJECT) {
				List dropDatas = null;
				if(sourceData.getValueType() == PropertyValueTypeEnum.LIST) {
					dropDatas = (List) sourceData.getValue();
				}else {
					// A single object is wrapped in a one-element list, so both source shapes go
					// through the same handlers.
					dropDatas = new ArrayList();
					dropDatas.add(sourceData.getValue());
				}
				
				// The hierarchy root node counts as a folder target too, so folders can be moved
				// to the top level.
				boolean isTargetMediaFolder = MAMNavigationNamespaces.isMediaFolderKey(targetNode.getId()) || MAMNavigationNamespaces.NODE_HIERARCHY.getValue().equals(targetNode.getId());
				boolean isTargetShoppingCart = MAMNavigationNamespaces.isShoppingCartNodeId(targetNode.getId());

				// Only folder targets need the edit right; a drop onto the shopping cart skips
				// this check.
				if(isTargetMediaFolder && !this.rightsChecker.createImageRightsChecker().mayEditMediaHierarchyAssignments()) {
					showNoPermDlg();
					return;
				}
				
				// Only the first element decides the path. For example, [folder node, asset]
				// dropped on a folder goes to the folder move, and the asset is skipped there by
				// the per-element type test.
				if(!dropDatas.isEmpty() && dropDatas.get(0) instanceof TreeNode && isTargetMediaFolder) {
					handleMediaFolderDrop(targetNode, dropDatas);
				}else if(!dropDatas.isEmpty() && dropDatas.get(0) instanceof MediaTO &&
						(isTargetMediaFolder || isTargetShoppingCart)) {
					handleAssetsDrop(targetNode, dropDatas);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void handleAssetsDrop(TreeNode node, @SuppressWarnings("rawtypes") List dropDatas) {
		try(SQLAccess sqlAcc=cursorFactory.getCursor()){
			// The loop condition checks hirKey > 0, so if the target id does not convert to a
			// positive key, nothing is written.
			int hirKey = AssetNavigationTreeDataLoader.convertToMediaFolderKey(node.getId());
			
			for(int i=0; hirKey > 0 && i<dropDatas.size(); i++) {
				if(dropDatas.get(i) instanceof MediaTO) {
					OhzData ohz = new OhzData();
					ohz.setOhzhirkeyi(hirKey);
					ohz.setOhzvarkeyi(0);
					ohz.setOhzobjkeyi(((MediaTO) dropDatas.get(i)).getKey());
					ohz.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value);
								
					// Each asset gets its own assignment call under hirKey, and all calls share
					// the one cursor opened above.
					MediaHierarchyAssets.addHierarchyAssignment(sqlAcc, hirKey, 0, ((MediaTO) dropDatas.get(i)).getKey(), HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value, 0, 0, true);
				}
			}
			
		}catch(ComoException ce) {
			Logger.APPLICATION.log(ce);
			throw new RuntimeException(resMgr.getText(MediaHierarchyResId.MediaHierarchy_assignmentError), ce);
		}
		
		// This runs after the cursor is closed, and only when the target id equals the shopping
		// cart node id exactly, which is narrower than the check that chose this handler.
		if(dropDatas != null && dropDatas instanceof List && node.getId().equals(MAMNavigationNamespaces.NODE_SHOPPING_CART.getValue())) {
			// Elements that are not MediaTO are filtered out before the cart is updated.
			ArrayList<MediaTO> assets = new ArrayList<>(((List<?>) dropDatas).stream().filter(asset -> asset instanceof MediaTO).map(asset -> (MediaTO)asset).collect(Collectors.toList()));
			if(!assets.isEmpty()) {
				ShoppingCartViewModel.addToShoppingCart(this.navigationHelper, assets);
			}
		}
	}

	private void handleMediaFolderDrop(TreeNode target, @SuppressWarnings("rawtypes") List dropDatas) {
		
		try{
			try(SQLAccess sqlAcc=cursorFactory.getCursor()){
				// The target key is converted once and reused for every dragged folder.
				int hirTargetKey = AssetNavigationTreeDataLoader.convertToMediaFolderKey(target.getId());
				TreeNode source;
				for(int i=0; i<dropDatas.size(); i++) {
					if(dropDatas.get(i) instanceof TreeNode && MAMNavigationNamespaces.isMediaFolderKey(((TreeNode) dropDatas.get(i)).getId())) {
						source = (TreeNode) dropDatas.get(i);
						
						int hirSourceKey = AssetNavigationTreeDataLoader.convertToMediaFolderKey(source.getId());
						
						
						// A move needs a positive target key or the root node, a positive source
						// key, and two different folders. Dropping folder 7 onto folder 7 gives
						// equal keys, so nothing happens.
						if((hirTargetKey > 0 || AssetNavigationTreeDataLoader.isMediaHierarchyRootNode(target.getId())) && hirSourceKey > 0 && hirTargetKey != hirSourceKey) {
							MediaHierarchyAssets.moveHierarchyNode(sqlAcc, hirSourceKey, hirTargetKey);
							// Updates the in-memory node's parent so it matches the stored move
							// before the tree reloads.
							source.setParentId(target.getId());
							
							// The tree is reloaded at the target folder's node once for each moved
							// folder.
							navigationHelper.reloadTree(MAMNavigationNamespaces.getMediaHierarchyNodeId(hirTargetKey), true);
						}
					}
				}
			}
		}catch(ComoException ce) {
			Logger.APPLICATION.log(ce);
			throw new RuntimeException(resMgr.getText(MediaHierarchyResId.MediaHierarchy_assignmentError), ce);
		}
	}
	
	/**
	 * Tells the user the drop was refused, using the localized plugin title and the
	 * permission-denied error text.
	 */
	private void showNoPermDlg(){
		simpleDialog.showMessage(resMgr.getText(PluginResId.Lago),Utils.getResourceString( ErrorsResources.class,resMgr.getLocale(), ErrorsResources.valueOf(ErrorId.PERMISSION_DENIED).resourceId), null);
	}
}
