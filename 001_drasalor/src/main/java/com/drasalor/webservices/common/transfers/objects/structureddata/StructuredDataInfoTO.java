/*
 * Describes a block of structured data returned to a client: its id, the column ids with default
 * names, widths and types, columns that are invisible, resolve variable names or hold thumbnails,
 * tree and header flags, and action ids, icons and tooltips. Every array starts zero-length and
 * the thumbnail list starts as an empty ArrayList, so a fresh object yields no nulls. Setters
 * store whatever reference they are given, including null. getThumbnailColumnIds and
 * isThumbnailColumn are the only members that guard against a null list.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StructuredDataInfoTO {
	private String dataId = ""; // identifier of the returned data
	private String[] columnIds = new String[0]; // default column identifiers
	private String[] defaultColumnNames = new String[0]; // default column names
	private String[] variableColumnNamesResolutionColumnIds = new String[0]; 
	private String[] invisibleDataColumnIds = new String[0]; 
	/**
	 * A mutable ArrayList until replaced; setThumbnailColumnIds may store null, which the two
	 * thumbnail methods below tolerate.
	 */
	private List<String> thumbnailColumnIds = new ArrayList<>();
	private int[] columnWidths = new int[0];
	private int[] columnTypes = new int[0];
	private boolean treeStructure = false;
	private int requestUID = 0;
	/**
	 * Defaults to true, unlike treeStructure, so headers are shown unless a caller turns them off.
	 */
	private boolean showHeaders = true;
	private String[] actionIds = new String[0];
	private String[] actionIcons = new String[0];
	private String[] actionTooltips = new String[0];
	/**
	 * No initializer, so the counter starts at 0.
	 */
	private int additionalMediaDetailsCounter;

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String[] getDefaultColumnNames() {
		return defaultColumnNames;
	}

	public void setDefaultColumnNames(String[] defaultColumnNames) {
		this.defaultColumnNames = defaultColumnNames;
	}

	public int getRequestUID() {
		return requestUID;
	}

	public void setRequestUID(int requestUID) {
		this.requestUID = requestUID;
	}

	public boolean isTreeStructure() {
		return treeStructure;
	}

	public void setTreeStructure(boolean treeStructure) {
		this.treeStructure = treeStructure;
	}

	public String[] getColumnIds() {
		return columnIds;
	}

	public void setColumnIds(String[] columnIds) {
		this.columnIds = columnIds;
	}

	public List<String> getThumbnailColumnIds() {
	// Returns the live list when one is set, so changes through it affect this object. When the
	// field is null it returns Collections.emptyList(), which is immutable, and adding to that
	// result throws UnsupportedOperationException.
	return this.thumbnailColumnIds != null ? this.thumbnailColumnIds : Collections.emptyList();
	}

	public void setThumbnailColumnIds(List<String> thumbnailColumnIds) {
		this.thumbnailColumnIds = thumbnailColumnIds;
	}

	public String[] getVariableColumnNamesResolutionColumnIds() {
		return variableColumnNamesResolutionColumnIds;
	}

	public void setVariableColumnNamesResolutionColumnIds(String[] variableColumnNamesResolutionColumnIds) {
		this.variableColumnNamesResolutionColumnIds = variableColumnNamesResolutionColumnIds;
	}

	public String[] getInvisibleDataColumnIds() {
		return invisibleDataColumnIds;
	}

	public void setInvisibleDataColumnIds(String[] invisibleDataColumnIds) {
		this.invisibleDataColumnIds = invisibleDataColumnIds;
	}

	public boolean isShowHeaders() {
		return showHeaders;
	}

	public void setShowHeaders(boolean showHeaders) {
		this.showHeaders = showHeaders;
	}

	public int[] getColumnWidths() {
		return columnWidths;
	}

	public void setColumnWidths(int[] columnWidths) {
		this.columnWidths = columnWidths;
	}

	public String[] getActionIds() {
		return actionIds;
	}

	public void setActionIds(String[] actionIds) {
		this.actionIds = actionIds;
	}

	public String[] getActionIcons() {
		return actionIcons;
	}

	public void setActionIcons(String[] actionIcons) {
		this.actionIcons = actionIcons;
	}

	public String[] getActionTooltips() {
		return actionTooltips;
	}

	public void setActionTooltips(String[] actionTooltips) {
		this.actionTooltips = actionTooltips;
	}

	public int[] getColumnTypes() {
		return columnTypes;
	}

	public void setColumnTypes(int[] columnTypes) {
		this.columnTypes = columnTypes;
	}

	/**
	 * Scans the list linearly with a case-sensitive equals. For a list ["img", "thumb"],
	 * isThumbnailColumn("thumb") returns true at index 1, while "Thumb" returns false. A null
	 * columnId or a null list fails the loop condition before the first pass and gives false. A
	 * null element in the list makes equals throw NullPointerException.
	 */
	public boolean isThumbnailColumn(String columnId) {
		for(int i = 0; columnId != null && thumbnailColumnIds != null && i < thumbnailColumnIds.size(); i++) {
			if(thumbnailColumnIds.get(i).equals(columnId)) {
				return true;
			}
		}
		return false;
	}

	public int getAdditionalMediaDetailsCounter() {
		return additionalMediaDetailsCounter;
	}

	public void setAdditionalMediaDetailsCounter(int additionalMediaDetailsCounter) {
		this.additionalMediaDetailsCounter = additionalMediaDetailsCounter;
	}
}
