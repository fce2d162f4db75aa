/*
 * HirNode builds a tree over three kinds of hierarchy records (HirData, CwoData, ShoData), each
 * mapped in its own constructor onto one set of id, parent id, variant, dates, flags and label. A
 * caller links nodes into a tree with add, which also sets the child's back-link to its parent,
 * and remove undoes that link. The tree can then be walked breadth-first (unwrap,
 * getLeastValidFrom), searched for changes after a date (hasChanged), or sorted level by level
 * (sort). The hash code is fixed when the node is built and comes from the wrapped record, not
 * from the tree.
 */
package com.drasalor.lago.lfc.hierarchy.model;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;
import com.drasalor.lago.model.enums.ShopFlagsEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class HirNode {

	/**
	 * Finds by reflection a public constructor whose single parameter type is exactly data's
	 * runtime class, so a subclass of a supported record has no match. Any reflection or
	 * constructor failure is reported as an IllegalArgumentException.
	 */
	public static HirNode create(Object data) {
		SafeGuard.notNull(data);
		try {
			return HirNode.class.getConstructor(data.getClass()).newInstance(data);
		} catch (Exception e) {
			throw new IllegalArgumentException("Data type not supported: " + data.getClass());
		}
	}

	private HirNode parent;

	private final List<HirNode> children = new ArrayList<HirNode>();

	int variantId;
	private final List<HirItem> items = new ArrayList<HirItem>();

	private final int id;
	private final int parentId;
	private final int ordinal;

	/**
	 * Set once from the wrapped record's hash plus 27, so it does not change as children or items
	 * change.
	 */
	private final transient int hashCode;

	private final Date lastChange;
	private final Date validFrom;
	private final Date validTo;

	private final boolean enabled;
	private final String label;

	private final MaintenanceStatusEnum maintenanceStatus;

	private final Object data;

	/**
	 * Cached result of getLeastValidFrom; it stays null until the first call.
	 */
	private transient Date leastValidFrom;

	public HirNode(HirData hirData) {
		this.id = hirData.getHirkeyi();
		this.parentId = hirData.getHirhirkeyi();
		this.variantId = hirData.getHirvarkeyi();
		this.hashCode = hirData.hashCode() + 27;
		this.lastChange = hirData.getHirdlad();
		this.validFrom = hirData.getHirvfrd();
		this.validTo = hirData.getHirvtod();
		// The same getHirrfgs value feeds both enabled (non-zero means enabled) and
		// maintenanceStatus below.
		this.enabled = hirData.getHirrfgs() != 0;
		this.label = hirData.getHirbezc();
		this.ordinal = hirData.getHirnumi();
		this.maintenanceStatus = MaintenanceStatusEnum.getEnum(hirData.getHirrfgs());

		this.data = hirData;
	}

	public HirNode(CwoData cwoData) {
		this.id = cwoData.getCwokeyi();
		this.parentId = cwoData.getCwocwokeyi();
		this.variantId = cwoData.getCwokvtkeyi();
		this.hashCode = cwoData.hashCode() + 27;
		this.lastChange = cwoData.getCwodlad();
		// CwoData has no validity dates, so both ends get CMDate's default date.
		this.validFrom = CMDate.getDefaultDate();
		this.validTo = CMDate.getDefaultDate();
		// For CwoData the flag works the other way round: a flag of 0 means enabled.
		this.enabled = cwoData.getCwoflgi() == 0;
		this.label = cwoData.getCwobezc();
		this.ordinal = 0;
		this.maintenanceStatus = null;

		this.data = cwoData;
	}

	public HirNode(ShoData shoData) {
		this.id = shoData.getShokeyi();
		this.parentId = shoData.getShoshokeyi();
		this.variantId = shoData.getShovarkeyi();
		this.hashCode = shoData.hashCode() + 27;
		this.lastChange = shoData.getShodlad();
		this.validFrom = shoData.getShovfrd();
		this.validTo = shoData.getShovtod();
		this.enabled = ShopFlagsEnum.isActive(shoData.getShoflgi());
		this.label = shoData.getShobezc();
		this.ordinal = shoData.getShonumi();
		this.maintenanceStatus = MaintenanceStatusEnum.getEnum(shoData.getShorfgs());

		this.data = shoData;
	}

	public Object getData() {
		return data;
	}

	/**
	 * Returns true when this node's lastChange is equal to or after ref, or when any descendant's
	 * is, checked depth-first. It stops at the first match.
	 */
	public boolean hasChanged(Date ref) {
		if (!lastChange.before(ref)) {
			return true;
		}

		for (HirNode child : children) {
			if (child.hasChanged(ref)) {
				return true;
			}
		}

		return false;
	}

	public void add(HirNode node) {
		children.add(node);
		node.parent = this;
	}

	public boolean isRoot() {
		return parent == null;
	}

	/**
	 * Does nothing on a root node; otherwise unlinks the node in both directions, and the node
	 * keeps its own subtree.
	 */
	public void remove() {
		if (parent != null) {
			parent.children.remove(this);
			parent = null;
		}
	}

	public int getChildCount() {
		return children.size();
	}

	public List<HirNode> getChildren() {
		return Collections.unmodifiableList(children);
	}

	/**
	 * Returns this node and all descendants in breadth-first order: for root A with children B, C,
	 * where B has child D, the result is [A, B, C, D].
	 */
	public List<HirNode> unwrap() {
		Queue<HirNode> queue = new LinkedList<HirNode>();
		queue.add(this);

		List<HirNode> list = new ArrayList<HirNode>();
		addRecursive(list, queue);
		return list;
	}

	/**
	 * Each call takes one node from the queue and recurses, so stack depth grows with the total
	 * number of nodes visited.
	 */
	private void addRecursive(List<HirNode> list, Queue<HirNode> queue) {
		if (!queue.isEmpty()) {
			HirNode node = queue.poll();
			list.add(node);
			queue.addAll(node.getChildren());
			addRecursive(list, queue);
		}
	}

	public List<HirItem> getItems() {
		return items;
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public int getVariantId() {
		return variantId;
	}

	public Date getLastChange() {
		return lastChange;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	/**
	 * Finds the earliest validFrom over this node and its whole subtree, searched breadth-first.
	 * For example, root 2020 with a child 2018 gives 2018. The result is computed once and cached,
	 * so children added later are not included.
	 */
	public Date getLeastValidFrom() {
		if (leastValidFrom == null) {
			leastValidFrom = validFrom;

			Deque<HirNode> q = new LinkedList<HirNode>();
			q.add(this);

			while (!q.isEmpty()) {
				HirNode next = q.remove();
				q.addAll(next.children);

				if (next.validFrom.before(leastValidFrom)) {
					leastValidFrom = next.validFrom;
				}
			}
		}

		return leastValidFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public MaintenanceStatusEnum getMaintenanceStatus() {
		return maintenanceStatus;
	}

	public String getLabel() {
		return label;
	}

	public int getOrdinal() {
		return ordinal;
	}

	/**
	 * Sorts the children of every node in the subtree with the same comparator, one level at a
	 * time, top-down.
	 */
	public void sort(Comparator<HirNode> comparator) {
		Collections.sort(children, comparator);

		for (HirNode child : children) {
			child.sort(comparator);
		}
	}

	@Override
	public int hashCode() {
		return hashCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		HirNode other = (HirNode) obj;
		// Compares the children lists element by element, so equality checks the whole subtree
		// recursively; parent and data are not compared.
		if (children == null) {
			if (other.children != null) {
				return false;
			}
		} else if (!children.equals(other.children)) {
			return false;
		}

		if (enabled != other.enabled) {
			return false;
		}

		if (id != other.id) {
			return false;
		}

		if (items == null) {
			if (other.items != null) {
				return false;
			}
		} else if (!items.equals(other.items)) {
			return false;
		}

		if (label == null) {
			if (other.label != null) {
				return false;
			}
		} else if (!label.equals(other.label)) {
			return false;
		}

		if (lastChange != other.lastChange) {
			return false;
		}

		if (maintenanceStatus != other.maintenanceStatus) {
			return false;
		}

		if (ordinal != other.ordinal) {
			return false;
		}

		if (parentId != other.parentId) {
			return false;
		}

		if (validFrom == null) {
			if (other.validFrom != null) {
				return false;
			}
		} else if (!validFrom.equals(other.validFrom)) {
			return false;
		}

		if (validTo == null) {
			if (other.validTo != null) {
				return false;
			}
		} else if (!validTo.equals(other.validTo)) {
			return false;
		}

		if (variantId != other.variantId) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		return toString("");
	}

	private String toString(String indent) {
		return "[Node." + id + "." + variantId + "]";
	}
}
