/*
 * Builds the XML Folder elements of a hierarchy export from a list of root HirNodes.
 * createVariantNode picks the root that matches both an id and a variant id, then createFolder
 * fills a Folder element and recurses through addDefaultContent into the node's items and child
 * nodes. An element is returned only if it passes isValid and, when checkExportRelevance is set,
 * the delta-export qualification check. In a differential export, isWriteDetails decides whether
 * the nested items and folders are written at all. Subclasses can filter nodes through isValid and
 * append content through addAdditionalContent.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportWorker;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.lfc.hierarchy.model.HirItem;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;
import com.drasalor.lago.model.enums.ShopFlagsEnum;

import java.util.Arrays;
import java.util.List;

public class XmlFolder extends XmlExportWorker {

	private final List<HirNode> roots;
	/**
	 * Filled once in the constructor from the roots' ids through addUni and handed out as a plain
	 * array by getIds.
	 */
	private final IntArray ids;
	private final Schema.Id nodeId;
	private final Schema.Id itemId;
	private final boolean addEnabledAttribute;
	private final boolean addStatusAttribute;
	/**
	 * When false, isExportRelevant accepts every element; when true, an element is kept only if it
	 * reports itself qualified for delta export.
	 */
	private final boolean checkExportRelevance;

	public XmlFolder(
		XmlExportCommon common,
		List<HirNode> roots,
		Schema.Id nodeId,
		Schema.Id itemId,
		boolean addEnabledAttribute,
		boolean addStatusAttribute,
		boolean checkExportRelevance) {
		super(common);
		this.roots = roots;
		ids = new IntArray();
		for (HirNode root : this.roots) {
			ids.addUni(root.getId());
		}
		this.nodeId = nodeId;
		this.itemId = itemId;
		this.addEnabledAttribute = addEnabledAttribute;
		this.addStatusAttribute = addStatusAttribute;
		this.checkExportRelevance = checkExportRelevance;
	}

	public int[] getIds() {
		return ids.toArray();
	}

	/**
	 * Searches only the roots, not their descendants. Returns null when no root matches both ids,
	 * or when the matching root is rejected by isValid or the relevance check.
	 */
	public XmlNodeMemory createVariantNode(int id, int variantId) throws ComoException {
		XmlNodeMemory xFolder = null;
		for (HirNode root : roots) {
			if (root.getId() == id && root.getVariantId() == variantId) {
				xFolder = createFolder(root);
				break;
			}
		}
		return xFolder;
	}

	/**
	 * Children are built through this same method from addDefaultContent, so a rejected child is
	 * left out of its parent's Folders element. The relevance check runs last because it inspects
	 * the filled element.
	 */
	private XmlNodeMemory createFolder(HirNode node) throws ComoException {
		XmlNodeMemory xFolder = null;
		if (isValid(node)) {
			XmlNodeMemory temp = newXmlNodeMemory(Schema.Element.Folder);
			addDefaultContent(temp, node);
			addAdditionalContent(temp, node);
			if (isExportRelevant(temp)) {
				xFolder = temp;
			}
		}
		return xFolder;
	}

	/**
	 * Extension point: this default accepts every node, including children reached by recursion.
	 */
	protected boolean isValid(HirNode node) {
		return true;
	}

	protected boolean isModified(HirNode node) throws ComoException {
		return isModified(node.getLastChange());
	}

	protected boolean isModified(HirItem item) throws ComoException {
		return isModified(item.getLastChange());
	}

	/**
	 * Extension point that adds nothing by default; it runs after all default attributes and
	 * nested elements have been added.
	 */
	protected void addAdditionalContent(XmlNodeMemory xFolder, HirNode node) throws ComoException {}

	private void addDefaultContent(XmlNodeMemory xFolder, HirNode node) throws ComoException {
		xFolder.addId(Schema.Attribute.Id, nodeId, node.getId(), node.getVariantId());
		xFolder.addString(Schema.Attribute.Name, node.getLabel());
		xFolder.addLong(Schema.Attribute.Number, node.getOrdinal());
		xFolder.addDateTime(Schema.Attribute.ValidFrom, node.getValidFrom());
		xFolder.addDateTime(Schema.Attribute.ValidTo, node.getValidTo());
		if (addEnabledAttribute) {
			xFolder.addBool(Schema.Attribute.Enabled, node.isEnabled());
		}
		if (addStatusAttribute) {
			MaintenanceStatusEnum status = node.getMaintenanceStatus();
			if (status != null) {
				Schema.Entity xStatus = Schema.Entity.getMaintenanceStatus(status);
				xFolder.addEntity(Schema.Attribute.Status, xStatus);
			}
		}
		addModifiedInfo(xFolder, isModified(node));
		if (node.getData() instanceof ShoData) {
			ShoData sho = (ShoData) node.getData();
			handleShopTypeExport(xFolder, sho);
		}
		// The deleted flag is needed by isWriteDetails, where together with the deleted-objects
		// setting it can force details to be written.
		boolean deleted = addDeletedInfo(xFolder, (DataSet)node.getData());

		if (isWriteDetails(node, deleted)) {
			if (node.getItems().size() > 0) {
				XmlNodeMemory xFolderItems = newXmlNodeMemory(Schema.Element.FolderItems);
				for (HirItem item : node.getItems()) {
					addItem(xFolderItems, item);
				}
				// The wrapper is attached only when at least one item survived the relevance
				// check, so an empty FolderItems element is never written; Folders below follows
				// the same rule.
				if (xFolderItems.numChildren() > 0) {
					xFolder.addChild(xFolderItems);
				}
			}
			if (node.getChildCount() > 0) {
				XmlNodeMemory xFolders = newXmlNodeMemory(Schema.Element.Folders);
				for (HirNode child : node.getChildren()) {
					XmlNodeMemory xChild = createFolder(child);
					if (xChild != null) {
						xFolders.addChild(xChild);
					}
				}
				if (xFolders.numChildren() > 0) {
					xFolder.addChild(xFolders);
				}
			}
		}
	}

	// Resolves the shop type name from the configured shop types menu; the type value indexes its items.
	private void handleShopTypeExport(XmlNodeMemory xFolder, ShoData sho) throws ComoException {
		// If no menu name is configured, neither the shop type name nor the uniform flag is
		// written.
		String typeMenuName = getCommon().getCentralConfig().getValue("LAGO", "Shops", "ShopTypesMenuName");
		if (!StringTools.isEmpty(typeMenuName)) {
			IMenuAccessor menus = getCommon().getFilter().getMenuAccessor();
			Arrays.stream(menus.getMenus(getCommon().getConfig().getCatalogType()))
			.filter(mnuData -> mnuData.getMnubezc().equalsIgnoreCase(typeMenuName))
			.findFirst()
			.ifPresent(menu -> {
				try {
					MniData[] items = menus.getMenuItems(menu.createKeyObj(), new KvtKeyObj(0));
					// Worked example: a type value of 2 with five menu items writes the label of
					// items[2]. A negative value, or one of 5 or more, writes an empty name.
					int type = ShopFlagsEnum.getShopTypeValue(sho.getShoflgi());
					if (type >= 0 && type < items.length) {
						MniData item = items[type];
						xFolder.addString(Schema.Attribute.SHOP_TYPE_NAME, item.getMnibezc());
					}
					else {
						xFolder.addString(Schema.Attribute.SHOP_TYPE_NAME, "");
					}
					// Written whenever the menu was found, whether or not the type index was in
					// range.
					xFolder.addBool(Schema.Attribute.UNIFORM_IN_HIERARCHY, ShopFlagsEnum.getSameTypesForShoValue(sho.getShoflgi()));
				} catch (ComoException e) {
					// The lambda passed to ifPresent cannot throw the checked exception, so it is
					// wrapped in the runtime variant.
					throw new ComoRuntimeException(e);
				}
			});
		}
	}

	// In a differential export, details are written only if something in the subtree changed.
	private boolean isWriteDetails(HirNode node, boolean deleted) throws ComoException {
		// A full export always writes details, so the checks below apply only to differential
		// exports.
		if (!getCommon().getConfig().isDifferentialExport()) {
			return true;
		}
		if (isModified(node)) {
			return true;
		}
		if (deleted && getCommon().getConfig().isDeletedObjects()) {
			return true;
		}
		for (HirItem item : node.getItems()) {
			if (isModified(item)) {
				return true;
			}
		}
		for (HirNode child : node.getChildren()) {
			// A throwaway Folder element is created only to obtain the child's deleted flag and is
			// never attached. The recursion can walk the whole subtree, and createFolder repeats
			// the walk for every child it builds.
			boolean childDeleted = addDeletedInfo(newXmlNodeMemory(Schema.Element.Folder), (DataSet)child.getData());
			if (isWriteDetails(child, childDeleted)) {
				return true;
			}
		}
		return false;
	}

	private void addItem(XmlNodeMemory xFolderItems, HirItem item) throws ComoException {
		XmlNodeMemory xFolderItem = newXmlNodeMemory(Schema.Element.FolderItem);
		// Catchword assignments of the article type get the ART prefix; all other items use the
		// configured item prefix.
		Schema.Id prefix = itemId;
		if (item.getData() instanceof CozData) {
			CozData cozData = (CozData) item.getData();
			if (cozData.getCoztyps() == CatchwordAssignmentTypeEnum.ARTICLE.value) {
				prefix = Schema.Id.ART;
			}
		}
		xFolderItem.addId(Schema.Attribute.Id, prefix, item.getObjectId());
		xFolderItem.addLong(Schema.Attribute.Number, item.getOrdinal());
		addModifiedInfo(xFolderItem, isModified(item));
		// The deleted flag is not used here: a deleted item is still written if it passes the
		// relevance check.
		addDeletedInfo(xFolderItem, (DataSet)item.getData());
		if (isExportRelevant(xFolderItem)) {
			xFolderItems.addChild(xFolderItem);
		}
	}

	private boolean isExportRelevant(XmlNodeMemory node) {
		return !checkExportRelevance || node.isQualifiedForDeltaExport();
	}

}
