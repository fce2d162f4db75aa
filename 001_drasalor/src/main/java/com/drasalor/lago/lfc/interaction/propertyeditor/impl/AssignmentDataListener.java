/*
 * Keeps the assigned-row keys of an assignment property consistent with a tree of rows. When the
 * property value changes, it toggles or adds the chosen rows. When the assigned rows are replaced,
 * it rebuilds all marks from scratch. Each pass builds a key-to-row map and a parent-to-children
 * map from the current row data. Selecting marks a row, all its descendants and every parent whose
 * children are then all marked, while deselecting unmarks a row, its descendants and its
 * ancestors. Rows with equal text in the content column count as one node, and all marks go
 * through an IMarkingAccessor bracketed by updateStarted and commit.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * For internal use only.
 *
 * @see IAssignmentPropertyData
 */
class AssignmentDataListener<T> implements IPropertyChangeListener, PropertyChangeListener {
	
	/**
	 * Supplies keys, parent keys, column texts and the may-have-children flag for every tree
	 * operation below.
	 */
	protected final IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor;
	
	protected final IAssignmentPropertyData<T> assignmentData;

	// Column whose text identifies equivalent rows; when null, rows are
	// matched by their row key only.
	private final String contentColumnId;

	/**
	 * Not final because the factory sets it after construction; both event handlers call it, so it
	 * must be set before any event arrives.
	 */
	protected IMarkingAccessor<T> markingAccessor;

	@SuppressWarnings("unchecked")
	private AssignmentDataListener(IAssignmentPropertyData<T> assignmentData, IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor, String contentColumnId) {
		this.contentColumnId = contentColumnId;
		// When the factory is passed null, a StructuredRowDataAccessor built from the data's
		// structure info is used.
		this.rowDataAccessor = rowDataAccessor != null ? rowDataAccessor : (IStructuredSelectPropertyData.IRowDataAccessor<T>) new StructuredRowDataAccessor(assignmentData.getStructuredDataInfo());
		this.assignmentData = assignmentData;
		// The listener registers itself here, before markingAccessor exists;
		// forAssignmentPropertyDataImpl assigns the accessor right after this returns.
		this.assignmentData.addFrameworkPropertyChangeListener(this);
	}

	/**
	 * The constructor is private, so instances come only from here: the new instance registers
	 * itself on assignmentData, then gets an AssignmentDataMarkingAccessor that reads and writes
	 * that data's assigned rows.
	 */
	public static <T> IPropertyChangeListener forAssignmentPropertyDataImpl(IAssignmentPropertyData<T> assignmentData, IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor, String contentColumnId) {
		AssignmentDataListener<T> retval = new AssignmentDataListener<T>(assignmentData, rowDataAccessor, contentColumnId);
		retval.markingAccessor = new AssignmentDataMarkingAccessor<T>(retval);
		return retval;
	}
	
	public void propertyChanged(PEPropertyChangeEvent event) {
		// Events from any other source raise IllegalArgumentException.
		if (event.getSource() != assignmentData) {
			throw new IllegalArgumentException("This listener can only be attached to " + assignmentData);
		}
		// Events that do not change the value leave the marks untouched.
		if (!event.isValueChanged()) {
			return;
		}
		// Marks are buffered between updateStarted and commit, so the assigned rows are written
		// back once per event.
		markingAccessor.updateStarted();
		processValueChange(assignmentData.getValue());
		markingAccessor.commit();
	}

	/**
	 * A value of zero or one key acts as a toggle: keys already assigned are deselected with their
	 * equivalents, descendants and ancestors, and only the rest are selected. For example, value
	 * [A] with A assigned unmarks A and selects nothing, while with A unassigned A is selected.
	 * Two or more keys are only added. A null value deselects every assigned row.
	 */
	private void processValueChange(List<String> value) {
		List<T> rowData = assignmentData.getRowData();
		// If two rows share a key, the later row wins.
		Map<String, T> allRowsMap = new HashMap<String, T>();
		for (T rowTO : rowData) {
			allRowsMap.put(rowDataAccessor.getRowKey(rowTO), rowTO);
		}
		ListMap<String, T> parent2Children = new ListMap<String, T>();
		for (T rowTO : rowData) {
			String parentRowKey = rowDataAccessor.getParentRowKey(rowTO);
			String rowKey = rowDataAccessor.getRowKey(rowTO);
			// Rows whose parent key is null, empty or their own key are treated as roots and get
			// no entry, so a root is never listed as its own child.
			if (parentRowKey != null && parentRowKey.length() > 0 && !parentRowKey.equals(rowKey)) {
				parent2Children.add(parentRowKey, rowTO);
			}
		}

		Set<String> currentlyAssignedKeys = new HashSet<String>(assignmentData.getAssignedRows());
		// A null value becomes a one-element list holding null, which sends it through the
		// single-key branch below.
		List<String> valueCopy = value != null ? new ArrayList<String>(value) : new ArrayList<String>();
		if (value == null) {
			valueCopy.add(null);
		}
		if (valueCopy.size() <= 1) {
			// This is the same set as the copied assigned keys, so retainAll narrows it in place;
			// with a null value it stays the full assigned set.
			Set<String> intersection = currentlyAssignedKeys;
			if (value != null) {
				intersection.retainAll(value);
			}
			deselectNodes(intersection, rowData, allRowsMap, parent2Children);
			// Keys just deselected are dropped so they are not selected again; Selection.build
			// skips any remaining key that maps to no row.
			valueCopy.removeAll(intersection);
		}
		if (!valueCopy.isEmpty()) {
			autoSelectNodes(rowData, allRowsMap, parent2Children, Selection.build(valueCopy, allRowsMap, rowDataAccessor));
		}
	}
	
	/**
	 * Unmarks every marked row, leaving no marks.
	 */
	private void deselectAll(List<T> rowData) {
		for (T rowTO : rowData) {
			if (isRowMarked(rowTO)) {
				markRow(rowTO, false);
			}
		}
	}

	private void deselectNodes(Set<String> toBeDeselected,  List<T> rowData, Map<String, T> allRowsMap, ListMap<String, T> parent2Children) {
		for (String rowKey : toBeDeselected) {
			deselectHierarchicaly(rowKey, allRowsMap, parent2Children, true);
		}
	}

	/**
	 * Rebuilds the same two maps as processValueChange, clears every mark and then selects the
	 * given keys again. The result includes descendants, complete parents and rows with equal
	 * content text.
	 */
	private void processAssignedKeys(List<String> value) {
		List<T> rowData = assignmentData.getRowData();
		Map<String, T> allRowsMap = new HashMap<String, T>();
		for (T rowTO : rowData) {
			allRowsMap.put(rowDataAccessor.getRowKey(rowTO), rowTO);
		}
		ListMap<String, T> parent2Children = new ListMap<String, T>();
		for (T rowTO : rowData) {
			String parentRowKey = rowDataAccessor.getParentRowKey(rowTO);
			String rowKey = rowDataAccessor.getRowKey(rowTO);
			if (parentRowKey != null && parentRowKey.length() > 0 && !parentRowKey.equals(rowKey)) {
				parent2Children.add(parentRowKey, rowTO);
			}
		}

		// Clearing first means rows missing from the new keys lose their marks.
		deselectAll(rowData);

		Selection<T> newSelection = Selection.build(value, allRowsMap, rowDataAccessor);
		autoSelectNodes(rowData, allRowsMap, parent2Children, newSelection);
	}

	/**
	 * Expands the selection before marking: parent nodes add all their descendant keys, then every
	 * row sharing content text with any key is added, and each resulting row is selected up and
	 * down the tree. For example, selecting parent P with children A and B, where row C has A's
	 * text, marks P, A, B and C.
	 */
	private void autoSelectNodes(List<T> rowData, Map<String, T> allRowsMap, ListMap<String, T> parent2Children, Selection<T> newSelection) {
		Set<String> allSelectedNodes = new HashSet<String>();
		allSelectedNodes.addAll(newSelection.selectedChildNodes);
		allSelectedNodes.addAll(newSelection.selectedParentNodes);
		for (String newSelectedParentNode : newSelection.selectedParentNodes) {
			collectChildren(newSelectedParentNode, allRowsMap, parent2Children, rowData, allSelectedNodes);
		}
		// The result may contain rows that are already marked; marking them again has no further
		// effect on the set of keys.
		List<T> rowsToMmark = getEquivalentNodes(allSelectedNodes, allRowsMap);
		for (T rowTO : rowsToMmark) {
			selectHierarchicaly(rowDataAccessor.getRowKey(rowTO), allRowsMap, parent2Children);
		}
	}
		
	/**
	 * Unmarks the row, or every row sharing its content text when withEquivalences is set,
	 * together with its marked descendants and its chain of ancestors. A parent is unmarked as
	 * soon as any child is.
	 */
	private void deselectHierarchicaly(String rowKey, Map<String, T> allRowsMap, ListMap<String, T> parent2Children, boolean withEquivalences) {
		List<T> toBeDeselected = new ArrayList<T>();
		if (withEquivalences) {
			toBeDeselected = getEquivalentNodes(Arrays.asList(new String[] {rowKey}), allRowsMap);
		}
		else {
			toBeDeselected = new ArrayList<T>();
			toBeDeselected.add(allRowsMap.get(rowKey));
		}
		for (T row : toBeDeselected) {
			markRow(row, false);
			deselectChildrenHierarchicaly(rowDataAccessor.getRowKey(row), allRowsMap, parent2Children);
			String parentKey = rowDataAccessor.getParentRowKey(row);
			while(parentKey != null && parentKey.length() > 0) {
				T parentRow = allRowsMap.get(parentKey);
				markRow(parentRow, false);
				// A row that names itself as parent ends the upward walk.
				if (parentKey != null && parentKey.equals(rowDataAccessor.getParentRowKey(parentRow))) {
					break;
				}
				parentKey = rowDataAccessor.getParentRowKey(parentRow);
				// Also ends the walk when the chain leads back to the key passed in.
				if (rowKey.equals(parentKey)) {
					break;
				}
			}
		}
	}
	
	/**
	 * Visits each child and its equivalents. Because deselectHierarchicaly unmarks a row before
	 * recursing, the isRowMarked check skips rows already cleared instead of processing them
	 * twice.
	 */
	private void deselectChildrenHierarchicaly(String rowKey, Map<String, T> allRowsMap, ListMap<String, T> parent2Children) {
		List<T> children = parent2Children.get(rowKey);
		List<T> childrenAndEquivalences = getEquivalentNodes(getRowKeys(children), allRowsMap);
		for (T child : childrenAndEquivalences) {		
			if (isRowMarked(child)) {
				deselectHierarchicaly(rowDataAccessor.getRowKey(child), allRowsMap, parent2Children, false);
			}
		}
	}

	private List<String> getRowKeys(List<T> rowDatas) {
		List<String> retval = new ArrayList<String>();
		for (T row : rowDatas) {
			retval.add(rowDataAccessor.getRowKey(row));
		}
		return retval;
	}

	/**
	 * Marks the row and all its descendants, then climbs the tree. Each parent is marked only when
	 * all its children are marked, and the climb stops at the first parent that is not. For
	 * example, with parent P and children A and B, selecting A leaves P unmarked, and selecting B
	 * afterwards marks P.
	 */
	private void selectHierarchicaly(String rowKey, Map<String, T> allRowsMap, ListMap<String, T> parent2Children) {
		T rowTO = allRowsMap.get(rowKey);
		markRow(rowTO, true);
		selectChildrenHierarchicaly(rowKey, parent2Children);
		String parentKey = rowDataAccessor.getParentRowKey(rowTO);
		while(parentKey != null && parentKey.length() > 0) {
			T parentRow = allRowsMap.get(parentKey);
			List<T> children = parent2Children.get(parentKey);
			// Children are checked after the current row is marked, so a parent's last unmarked
			// child completes it.
			boolean allChildrenMarked = true;
			for (T childRow : children) {
				if (!isRowMarked(childRow)) {
					allChildrenMarked = false;
					break;
				}
			}
			if (!allChildrenMarked) {
				break;
			}
			markRow(parentRow, true);
			if (parentKey != null && parentKey.equals(rowDataAccessor.getParentRowKey(parentRow))) {
				break;
			}
			parentKey = rowDataAccessor.getParentRowKey(parentRow);
			if (rowKey.equals(parentKey)) {
				break;
			}
		}
	}

	/**
	 * Marks every descendant depth-first without checking existing marks. It depends on the parent
	 * map leaving out self-parent rows.
	 */
	private void selectChildrenHierarchicaly(String rowKey, ListMap<String, T> parent2Children) {
		List<T> children = parent2Children.get(rowKey);
		for (T child : children) {
			markRow(child, true);
			selectChildrenHierarchicaly(rowDataAccessor.getRowKey(child), parent2Children);
		}
	}

	/**
	 * With a content column, returns every row whose text in that column matches the text of any
	 * given key, including the given rows, in the map's iteration order. For example, if rows r1
	 * and r2 have text X and r3 has Y, keys [r1] give r1 and r2. Without a column, it returns the
	 * rows of the given keys in their order and skips keys that have no row.
	 */
	private List<T> getEquivalentNodes(Collection<String> rowKeys, Map<String, T> allRowsMap) {
		List<T> retval = new ArrayList<T>();
		if (contentColumnId != null) {
			Set<String> selectedContents = new HashSet<String>();
			for (String rowKey : rowKeys) {
				String content = rowDataAccessor.getText(contentColumnId, allRowsMap.get(rowKey));
				selectedContents.add(content);
			}
			for (T rowTO : allRowsMap.values()) {
				String content = rowDataAccessor.getText(contentColumnId, rowTO);
				if (selectedContents.contains(content)) {
					retval.add(rowTO);
				}
			}
		}
		else {
			for (String rowKey : rowKeys) {
				T data = allRowsMap.get(rowKey);
				if (data != null) {
					retval.add(data);
				}
			}
		}
		return retval;
	}
	
	private void markRow(T rowTO, boolean mark) {
		markingAccessor.markRow(rowTO, mark);
	}
	
	private boolean isRowMarked(T rowTO) {
		return markingAccessor.isRowMarked(rowTO);
	}
	
	/**
	 * Adds descendant keys to retval depth-first, descending only into rows the accessor says may
	 * have children.
	 */
	private void collectChildren(String parent, Map<String, T> allRowsMap, ListMap<String, T> parent2Children, List<T> rowData, Collection<String> retval) {
		List<T> children = parent2Children.get(parent);
		for (T row : children) {
			retval.add(rowDataAccessor.getRowKey(row));
			if (rowDataAccessor.mayHaveChildren(row)) {
				collectChildren(rowDataAccessor.getRowKey(row), allRowsMap, parent2Children, rowData, retval);
			}
		}
	}

	/**
	 * Reacts only to changes of the assignedRows property and rebuilds the marks from the newly
	 * assigned keys. The keys are copied into a list first, because processing clears marks before
	 * it selects these keys again.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (IAssignmentPropertyData.Property.assignedRows.name().equals(evt.getPropertyName())) {
			markingAccessor.updateStarted();
			processAssignedKeys(new ArrayList<String>(assignmentData.getAssignedRows()));
			markingAccessor.commit();
		}
	}

	/**
	 * Splits requested keys into rows that may have children and rows that may not; a null
	 * collection, or keys with no row, add nothing.
	 */
	private static class Selection<T> {
		private final Set<String> selectedChildNodes = new HashSet<String>();
		private final Set<String> selectedParentNodes = new HashSet<String>();
		
		public static <T> Selection<T> build(Collection<String> selectedRowKeys, Map<String, T> rowsMap, IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor) {
			Selection<T> retval = new Selection<T>();
			if (selectedRowKeys != null) {
				for (String key : selectedRowKeys) {
					if (rowsMap.get(key) != null) {
						if (rowDataAccessor.mayHaveChildren(rowsMap.get(key))) {
							retval.selectedParentNodes.add(key);
						} 
						else {
							retval.selectedChildNodes.add(key);
						}
					}
				}
			}
			return retval;
		}

		/**
		 * Equality and hash are defined by value over both key sets.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime
					* result
					+ ((selectedChildNodes == null) ? 0 : selectedChildNodes.hashCode());
			result = prime
					* result
					+ ((selectedParentNodes == null) ? 0 : selectedParentNodes.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof Selection)) {
				return false;
			}
			@SuppressWarnings("unchecked")
				Selection<T> other = (Selection<T>) obj;
				if (selectedChildNodes == null) {
					if (other.selectedChildNodes != null)
						return false;
				} 
				else if (!selectedChildNodes.equals(other.selectedChildNodes))
					return false;
				if (selectedParentNodes == null) {
					if (other.selectedParentNodes != null)
						return false;
				} 
				else if (!selectedParentNodes.equals(other.selectedParentNodes))
					return false;
				return true;
		}
	}
}
