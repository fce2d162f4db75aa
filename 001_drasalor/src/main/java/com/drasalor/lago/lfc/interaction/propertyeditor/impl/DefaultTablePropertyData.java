/*
 * Table and tree property model for structured rows. The full row list, pending row updates,
 * visible keys, rows to remove, and the locked and auto-expand flags are held as named list and
 * boolean properties on this element. setRowData rebuilds a key index: root keys, a key-to-row map
 * and a parent-to-children map. getFlatIndexes walks these with the expanded rows to give the
 * visible order. Sorting goes through a sorter built from the metadata and a wrapper around the
 * row accessor, so replacing either one must also update the sorter.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.impl.util.RowAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredDataRowAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.ListProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringListProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;
import com.drasalor.webservices.common.lfc.structureddata.ListDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DefaultTablePropertyData<T> extends AbstractStructuredSelectData implements ITablePropertyData<T> {

	// original attributes
	private StructuredDataInfoTO metaInfo;
	private final BooleanProperty locked;
	private final BooleanProperty autoExpandSelected;

	// properties for tree support
	private final List<String> rootItems = new ArrayList<>();
	/**
	 * Row key to row, filled in input order; a later row with the same key overwrites the earlier
	 * one.
	 */
	private final Map<String, T> itemsMap = new LinkedHashMap<>();
	/**
	 * Parent key to its child keys in input order, only filled when the metadata marks a tree.
	 */
	private final ListMap<String, String> childrenMap = new ListMap<>();

	// properties with default implementation
	private final ListProperty<T> rowData = new ListProperty<>(ITablePropertyData.Properties.rowData.name(), this);
	private final ListProperty<T> rowDataToUpdate;
	private final StringListProperty rowsVisible;
	private final StringListProperty rowsToRemove;
	/**
	 * Supplies row key, parent key and child flags for each row; the sorter holds its own wrapper
	 * around it.
	 */
	private IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor;
	private final ListDataLoader.ListDataLoaderSorter<T> sorter;

	private boolean isScrollToEnabled;
	/**
	 * Never negative, because the setter clamps values below 1 to 0.
	 */
	private int scrollPosition;
	private boolean hideAssetStatus;
	private boolean showHeaderBar;
	private IFHBox headerBarActionContent;
	private boolean selectAllSupport;

	/**
	 * lightTable selects LIGHT_TABLE, otherwise UNDEFINED. Each list property starts as an empty
	 * list and each flag as false, so getters never return an unset value.
	 */
	public DefaultTablePropertyData(IPropertyId id, IRowDataAccessor<T> rowDataAccessor, StructuredDataInfoTO metaInfo, String textForEmptyDisplay, boolean lightTable) {
		super(id, lightTable ? ControlType.LIGHT_TABLE : ControlType.UNDEFINED);
		rowData.setValue(new ArrayList<>());
		this.metaInfo = metaInfo;

		rowDataToUpdate = new ListProperty<>(ITablePropertyData.Properties.rowDataToUpdate.name(), this);
		rowDataToUpdate.setValue(new ArrayList<>());

		rowsVisible = new StringListProperty(ITablePropertyData.Properties.rowsVisible.name(), this);
		rowsVisible.setValue(new ArrayList<>());

		rowsToRemove = new StringListProperty(ITablePropertyData.Properties.rowsToRemove.name(), this);
		rowsToRemove.setValue(new ArrayList<>());

		locked = new BooleanProperty(ITablePropertyData.Properties.locked.name(), this);
		locked.setValue(false);

		autoExpandSelected = new BooleanProperty(ITablePropertyData.Properties.autoExpandSelected.name(), this);
		autoExpandSelected.setValue(false);

		this.textForEmptyDisplay.setValue(textForEmptyDisplay);
		this.rowDataAccessor = rowDataAccessor;

		// Must come after rowDataAccessor is assigned, because the wrapper is built from the
		// field.
		sorter = new ListDataLoader.ListDataLoaderSorter<>(StructuredDataInfo.fromTO(metaInfo), new RowAccessor<>(this.rowDataAccessor));

		// adapt the model for the case that no height is set anyway
		setAutoSizeHeight(true);

	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfo() {
		return metaInfo;
	}

	@Override
	public List<T> getRowData() {
		return rowData.getValue();
	}

	/**
	 * Replaces all rows and rebuilds the tree index. It also resets pending updates and removals,
	 * since they referred to the old data.
	 */
	@Override
	public void setRowData(List<T> rowData) {
		// prepare tree structure
		rootItems.clear();
		childrenMap.clear();
		itemsMap.clear();

		// first traversal - populate items and group children depending on parent
		boolean isTree = metaInfo != null && metaInfo.isTreeStructure();
		for (var row : rowData) {
			var rowKey = rowDataAccessor.getRowKey(row);
			var parentRowKey = rowDataAccessor.getParentRowKey(row);

			itemsMap.put(rowKey, row);

			// A row with a blank parent key is a root; any other row is filed under its parent
			// even if that parent never appears in the list.
			if (isTree && StringUtils.isNoneBlank(parentRowKey)) {
				childrenMap.add(parentRowKey, rowKey);
			} else {
				rootItems.add(rowKey);
			}
		}

		// second traversal - update 'hasChildren' flag if required
		for (var row : rowData) {
			if (rowDataAccessor.mayHaveChildren(row)) {
				var rowKey = rowDataAccessor.getRowKey(row);
				var hasChildren = !childrenMap.get(rowKey).isEmpty();
				rowDataAccessor.setHasChildren(row, hasChildren);
			}
		}

		// update external data
		this.rowData.setValue(rowData);
		rowDataToUpdate.setValue(new ArrayList<>());
		rowsToRemove.setValue(new ArrayList<>());
	}

	/**
	 * Inserts each expanded row's children right after that row. Example: roots [A, B], A→[A1,
	 * A2], A1→[X], expanded [A, A1] gives [A, A1, A2, B] and then [A, A1, X, A2, B]. An expanded
	 * key not yet in the list is skipped, so with expanded order [A1, A] X never shows; parents
	 * must come before their descendants.
	 */
	@Override
	public List<String> getFlatIndexes() {
		var flatIndexes = new ArrayList<String>(rootItems);
		var expandedKeys = getExpandedRows();
		for (var expandedKey : expandedKeys) {
			var index = flatIndexes.indexOf(expandedKey);
			var childrenKeys = childrenMap.get(expandedKey);
			if (index >= 0 && childrenKeys != null && !childrenKeys.isEmpty()) {
				flatIndexes.addAll(index + 1, childrenKeys);
			}
		}
		return flatIndexes;
	}

	@Override
	public List<T> getFlatItems() {
		// Resolves each visible key through the key map into an unmodifiable list.
		return getFlatIndexes().stream().map(itemsMap::get).toList();
	}

	@Override
	public void setRowDataToUpdate(List<T> rowData) {
		rowDataToUpdate.setValue(rowData);
	}

	@Override
	public List<T> getRowDataToUpdate() {
		return rowDataToUpdate.getValue();
	}

	@Override
	public void setRowsVisible(List<String> rowKeys) {
		rowsVisible.setValue(rowKeys);
	}

	@Override
	public List<String> getRowsVisible() {
		return rowsVisible.getValue();
	}

	@Override
	public void addAction(IStructuredDataRowAction action) {
		addChild(action);
	}

	@Override
	public List<IStructuredDataRowAction> getActions() {
		return getChildrenOfType(IStructuredDataRowAction.class);
	}

	@Override
	public void setRowsToRemove(List<String> rowKeys) {
		rowsToRemove.setValue(rowKeys);
	}

	@Override
	public List<String> getRowsToRemove() {
		return rowsToRemove.getValue();
	}

	/**
	 * The sorted list goes through setRowData, so the tree is rebuilt and pending updates and
	 * removals are cleared.
	 */
	@Override
	public void sort(String columnId, boolean descending) {
		List<T> sorted = sorter.sort(getRowData(), columnId, descending);
		setRowData(sorted);
	}

	@Override
	public void setComparator(String columnId, Comparator<T> comparator) {
		sorter.setComparator(columnId, comparator);
	}

	@Override
	public Comparator<T> getComparator(String columnId) {
		return sorter.getComparator(columnId);
	}

	@Override
	public void setLocale(Locale locale) {
		sorter.setLocale(locale);
	}

	/**
	 * The sorter gets a fresh wrapper so later sorts use the new accessor.
	 */
	@Override
	public void setRowDataAccessor(IRowDataAccessor<T> rowDataAccessor) {
		if (rowDataAccessor == null) {
			throw new IllegalArgumentException("The parameter rowDataAccessor may not be NULL");
		}
		this.rowDataAccessor = rowDataAccessor;
		sorter.setRowAccessor(new RowAccessor<>(rowDataAccessor));
	}

	@Override
	public IRowDataAccessor<T> getRowDataAccessor() {
		return this.rowDataAccessor;
	}

	/**
	 * The sorter and a structured accessor take the new metadata; the tree index is left alone
	 * until the next setRowData reads isTree again.
	 */
	@Override
	public void setStructuredDataInfo(StructuredDataInfoTO info) {
		this.metaInfo = info;
		sorter.setMetaInfo(StructuredDataInfo.fromTO(info));
		if (rowDataAccessor instanceof StructuredRowDataAccessor structuredRowDataAccessor) {
			structuredRowDataAccessor.setMetaInfo(info);
		}
	}

	/**
	 * An explicit height switches off auto sizing, which the constructor turned on.
	 */
	@Override
	public void setHeight(int height) {
		super.setHeight(height);
		setAutoSizeHeight(false);
	}

	@Override
	public void setPercentHeight(int percentHeight) {
		super.setPercentHeight(percentHeight);
		setAutoSizeHeight(false);
	}

	/**
	 * Going back to an undefined height restores the auto sizing the table starts with.
	 */
	@Override
	public void setHeightUndefined() {
		super.setHeightUndefined();
		setAutoSizeHeight(true);
	}

	@Override
	public boolean isLocked() {
		return locked.getValue();
	}

	@Override
	public void setLocked(boolean value) {
		locked.setValue(value);
	}

	@Override
	public boolean isAutoExpandSelected() {
		return autoExpandSelected.getValue();
	}

	@Override
	public void setAutoExpandSelected(boolean autoExpandSelected) {
		this.autoExpandSelected.setValue(autoExpandSelected);
	}

	/**
	 * Unlike locked and autoExpandSelected, this flag and the ones below are plain fields, not
	 * named properties of the element.
	 */
	@Override
	public void setEnableScrollTo(boolean enableScrollTo) {
		this.isScrollToEnabled = enableScrollTo;
	}

	@Override
	public boolean isScrollToEnabled() {
		return isScrollToEnabled;
	}

	@Override
	public void setScrollToPosition(int scrollPosition) {
		// Example: -5 or 0 both store 0, while 12 is kept.
		if (scrollPosition > 0) {
			this.scrollPosition = scrollPosition;
		} else {
			this.scrollPosition = 0;
		}

	}

	@Override
	public int getScrollToPosition() {
		return this.scrollPosition;
	}

	@Override
	public void setHideAssetStatus(boolean hideAssetStatus) {
		this.hideAssetStatus = hideAssetStatus;
	}

	@Override
	public boolean isHideAssetStatus() {
		return hideAssetStatus;

	}

	@Override
	public boolean isShowHeaderBar() {
		return showHeaderBar;
	}

	/**
	 * The parameter, despite its name, sets the header bar flag.
	 */
	@Override
	public void setShowHeaderBar(boolean showStatusBar) {
		this.showHeaderBar = showStatusBar;
	}

	@Override
	public IFHBox getHeaderBarActionContent() {
		return headerBarActionContent;
	}

	@Override
	public void setHeaderBarActionContent(IFHBox content) {
		headerBarActionContent = content;
	}

	@Override
	public boolean isSelectAllSupport() {
		return selectAllSupport;
	}

	/**
	 * Plain flag with no effect on the stored rows or selection here.
	 */
	@Override
	public void setSelectAllSupport(boolean selectAllSupport) {
		this.selectAllSupport = selectAllSupport;
	}
}
