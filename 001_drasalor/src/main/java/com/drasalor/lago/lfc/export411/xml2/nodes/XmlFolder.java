package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.cache.ArticleAssignments;
import com.drasalor.lago.lfc.export411.xml2.cache.DifferentialKeysBag;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.differential.DifferentialKeys;
import com.drasalor.lago.lfc.export411.xml2.util.NodeValidator;
import com.drasalor.lago.lfc.hierarchy.model.HirItem;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CozKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes a Folder element for the current root chosen by setCurrentNode, then recurses into its
 * child nodes. Items and children are written only when the node counts as modified or the export
 * is not differential.
 */
public class XmlFolder extends XmlNodeDirect {
	
	private final List<HirNode> roots;
	private final IntArray ids;
	private final Schema.Id nodeId;
	private final Schema.Id itemId;
	private final boolean addEnabledAttribute;
	private final boolean ignoreTimeOfLastExport;
	private final Date timeOfLastExport;
	private final NodeValidator validator;
	
	private int id;
	private int variantId;
	private HirNode variantNode;

	public XmlFolder(	XmlNodeDirect parent, List<HirNode> roots, Schema.Id nodeId, 
						Schema.Id itemId, boolean addEnabledAttribute, boolean ignoreTimeOfLastExport, NodeValidator validator) throws ComoException {
		super(parent, Schema.Element.Folder);
		this.roots = roots;
		this.ids = new IntArray();
		
		for (HirNode root : this.roots) {
			this.ids.addUni(root.getId());
		}
		this.nodeId = nodeId;
		this.itemId = itemId;
		this.addEnabledAttribute = addEnabledAttribute;
		// Read once, when the folder is built. A null value means there was no earlier export, and
		// every hasChanged overload then returns true.
		this.timeOfLastExport = getFilter().getTimeOfLastExport();
		this.ignoreTimeOfLastExport = ignoreTimeOfLastExport;
		this.validator = validator;
	}
	
	public int[] getIds() {
		return ids.toArray();
	}
	
	/**
	 * Returns true if one of the roots has changed since time of last export.
	 */
	public boolean hasChanged() {
		boolean bChanged = false;
		if (timeOfLastExport != null) {
			for (HirNode root : this.roots) {
				if (root.hasChanged(this.timeOfLastExport)) {
					bChanged = true;
					break;
				}
			}
		} else {
			bChanged = true;
		}
		return bChanged;
	}

	/**
	 * Returns true if one of the roots with the given id has changed since time of last export.
	 * 
	 * @param nId
	 */
	public boolean hasChanged(int nId) {
		boolean bChanged = false;
		if (timeOfLastExport != null) {
			for (HirNode root : this.roots) {
				if (root.getId() == nId && root.hasChanged(this.timeOfLastExport)) {
					bChanged = true;
					break;
				}
			}
		} else {
			bChanged = true;
		}
		return bChanged;
	}

	/**
	 * Returns true if one of the roots of the given variant has changed since time of last export.
	 * 
	 * @param variantKey
	 */
	public boolean hasChanged(KavKeyObj variantKey) {
		boolean bChanged = false;
		if (timeOfLastExport != null) {
			for (HirNode root : this.roots) {
				// Only the variant is compared here, so a change in any root of that variant
				// counts, whatever its id.
				if (root.getVariantId() == variantKey.getKavkeyi() && root.hasChanged(this.timeOfLastExport)) {
					bChanged = true;
					break;
				}
			}
		} else {
			bChanged = true;
		}
		return bChanged;
	}

	/**
	 * Picks the first root that matches both id and variant. It returns false when there is no
	 * such root or it is invalid, and callers write only after a true result.
	 */
	public boolean setCurrentNode(int id, int variantId) {
		this.id = id;
		this.variantId = variantId;
		this.variantNode = null;
		for (HirNode root : this.roots) {
			if (root.getId() == this.id && root.getVariantId() == this.variantId) {
				this.variantNode = root;
				break;
			}
		}
		return this.variantNode != null && isValid(this.variantNode);
	}
	
	protected boolean isValid(HirNode node) {
		boolean bValid = true;
		if(validator != null) {
			bValid = validator.isValid(node);
		}
		return bValid;
	}

	@Override
	protected void doWriteContents() throws IOException, ComoException {
		if (isValid(variantNode)) {
			writeNode(variantNode, false);
			writeAdditionalData(variantNode);
		}
	}
	
	/**
	 * An invalid child is skipped completely: neither its Folder element nor its subtree is
	 * written.
	 */
	private void writeFolder(HirNode node, boolean forceExport) throws IOException, ComoException {
		if (isValid(node)) {
			getWriter().openElement(Schema.Element.Folder);
			writeNode(node, forceExport);
			writeAdditionalData(node);
			getWriter().closeElement(Schema.Element.Folder);
		}
	}
	
	/**
	 * Hook for subclasses to add elements after the node data. By default it writes nothing.
	 */
	protected void writeAdditionalData(HirNode node) throws IOException, ComoException {
		return;
	}
	
	private void writeNode(HirNode node, boolean forceExport) throws IOException, ComoException {
		//write basic data
		getWriter().addId(Schema.Attribute.Id, this.nodeId, node.getId(), node.getVariantId());
		getWriter().addString(Schema.Attribute.Name, node.getLabel());
		getWriter().addDateTime(Schema.Attribute.ValidFrom, node.getValidFrom());
        getWriter().addDateTime(Schema.Attribute.ValidTo, node.getValidTo());
        if (addEnabledAttribute) {
            MaintenanceStatusEnum mstatus = node.getMaintenanceStatus();
            if(mstatus != null) {
                getWriter().addEntity(Schema.Attribute.Status, Schema.Entity.getMaintenanceStatus(node.getMaintenanceStatus()));
            } else {
                getWriter().addBool(Schema.Attribute.Enabled, node.isEnabled());
            }
        }
		//set modification flag to true if we want to export the whole tree
		boolean bWriteModified = forceExport;
		if (!bWriteModified) {
			//set modification flag to true if any child of this node is invalid (due to filtering results)
			for (HirNode child : node.getChildren()) {
				if(!isValid(child)) {
					bWriteModified = true;
					break;
				}
			}
		}
		//set modification flag to true if there is any newly assigned element/article tied to this folder.
		for (HirItem item : node.getItems()) {
			if (item.getData() instanceof CozData) {
				CozData cozData = (CozData) item.getData();
				if (existAezCoz(cozData)) {
					bWriteModified = true;
					break;
				}
			}
		}
		// Starts as true so that a forced export, an invalid child or a new assignment marks the
		// node as modified without checking timestamps.
		boolean bModified = true;
		boolean bModifiedOverride = forceExport;
		if (!bWriteModified) {
			//write to disk if node has changed
			bModified = node.hasChanged(timeOfLastExport);
			if (!bModified && this.validator != null && getConfig().isDifferentialExport()) {
				//in case we use a special validator there might be additional attributes that differ from base hit
				bModified = validator.isTurnedValid(node);
				// A node that the validator turns valid passes the override down, so its children
				// are written in full as well.
				bModifiedOverride = bModified;
			}
		}
		// Written before the ignoreTimeOfLastExport override, so the attribute keeps the real
		// change state while the contents are still written in full.
		getWriter().addBool(Schema.Attribute.Modified, bModified);
		if (ignoreTimeOfLastExport) {
			bModified = true;
		}
		boolean bFullExport = false;
		// A non-differential export always writes items and children, whatever the change state.
		if (bModified || !getConfig().isDifferentialExport()) {
			bFullExport = true;
		}
		//write items, if there are any
		if (bFullExport && node.getItems().size() > 0) {
			getWriter().openElement(Schema.Element.FolderItems);
			Set<String> added = new HashSet<String>();
			for (HirItem item : node.getItems()) {
				// The key is the schema id name plus the object id, so an item listed twice under
				// one node is written once.
				String id = this.itemId.name() + item.getObjectId();
				if(added.contains(id)) {
					//skip duplicate items
					continue;
				}
				added.add(id);
				getWriter().openElement(Schema.Element.FolderItem);
				getWriter().addId(Schema.Attribute.Id, this.itemId, item.getObjectId());
				getWriter().closeElement(Schema.Element.FolderItem);
			}
			getWriter().closeElement(Schema.Element.FolderItems);
		}
		//write child nodes, if there are any
		if (bFullExport && node.getChildCount() > 0) {
			getWriter().openElement(Schema.Element.Folders);
			for (HirNode child : node.getChildren()) {
				// Children get bModifiedOverride, not bWriteModified, so an invalid child or a new
				// assignment does not force the whole subtree. Each child decides from its own
				// state.
				writeFolder(child, bModifiedOverride);
			}
			getWriter().closeElement(Schema.Element.Folders);
		}
	}
	
	/**
	 * True only for an ELEMENT catchword whose element, in the same variant, has an article
	 * assignment listed as changed, where that article also has an ARTICLE catchword.
	 */
	private boolean existAezCoz(CozData cozData) throws ComoException {
		//only look for ELEMENT assignments
		if (cozData.getCoztyps() == CatchwordAssignmentTypeEnum.ELEMENT.value) {
			List<AezKeyObj> aezKeys = ArticleAssignments.get(this).getAssignedArticles(cozData.getCozobjkeyi());
			for (AezKeyObj aez : aezKeys) {
				/* check if current catchword (which is just catching the highest (LFC hierarchy
				 * item that exists in this branch) also applies to one of the assigned articles
				 */
				if (aez.getAezprokeyi() == cozData.getCozobjkeyi() 
					&& aez.getAezkavkeyi() == cozData.getCozkavkeyi()) 
				{
					//now look into DifferentialKeys object. if corresponding aezData exists, it must have changed
					AezData changedAez = getChangedAez(aez);
					if (changedAez != null) {
						//if an AEZ has changed, then at least we have to check if there is a corresponding article COZ
						CozKeyObj cozKey = cozData.createKeyObj();
						cozKey.setCozobjkeyi(aez.getAezartkeyi());
						cozKey.setCoztyps(CatchwordAssignmentTypeEnum.ARTICLE.value);
						// Article catchwords are looked up with variant key 0.
						cozKey.setCozkavkeyi(0);
						CozData artCozData = (CozData) getLoader().load(cozKey);
						if (artCozData != null) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private AezData getChangedAez(AezKeyObj aez) throws ComoException {
		//check if there is an AEZ in the DifferentialKeys instance which corresponds to the one we have got here
		DifferentialKeys diffKeys = DifferentialKeysBag.getKeys(this);
		// Without differential keys, no assignment counts as changed.
		if (diffKeys != null) {
			List<AezKeyObj> changedAezKeys = diffKeys.getArticleAssignments();
			if (changedAezKeys != null && changedAezKeys.contains(aez)) {
				AezData aezData = (AezData) getLoader().load(aez);
				//only count assignments changed since time of last export
				if (aezData != null && aezData.getAezdlad().after(this.timeOfLastExport)) {
					return aezData;
				}
			}
		}
		return null;
	}

}
