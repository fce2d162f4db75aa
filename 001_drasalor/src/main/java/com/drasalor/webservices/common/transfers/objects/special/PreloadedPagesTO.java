package com.drasalor.webservices.common.transfers.objects.special;

/**
 * Parameters for loading a list in pages.
 */
public class PreloadedPagesTO {
	/**
	 * All fields are plain values without checks. The setters accept negative counts and a null
	 * sortColumnId, which then replaces the "" default.
	 */
	private int totalItems = 0;
	private int itemsProPage = 0;
	private int requestUID = 0;

	/**
	 * columnId
	 */
	private String sortColumnId = "";
	private boolean descending = false;

	private boolean treeStructure = false;

	

	/**
	 * @return treeStructure
	 */
	public boolean isTreeStructure() {
		return this.treeStructure;
	}

	/**
	 * @param treeStructure
	 */
	public void setTreeStructure(boolean treeStructure) {
		this.treeStructure = treeStructure;
	}

	/**
	 * @return value
	 */
	public final int getTotalItems() {
		// The int accessors are final, so subclasses cannot change how they are read or written,
		// unlike the sort and tree accessors.
		return this.totalItems;
	} 

	/**
	 * @param totalItems
	 */
	public final void setTotalItems(final int totalItems) {
		this.totalItems = totalItems;
	}

	/**
	 * @return number of items within a page
	 */
	public final int getItemsProPage() {
		return this.itemsProPage;
	}

	/**
	 * @param itemsProPage
	 */
	public final void setItemsProPage(final int itemsProPage) {
		this.itemsProPage = itemsProPage;
	}

	/**
	 * @return requestID
	 */
	public final int getRequestUID() { // NOSONAR
		return this.requestUID;
	}

	/**
	 * @param requestUID
	 */
	public final void setRequestUID(final int requestUID) {
		this.requestUID = requestUID;
	}

	/**
	 * @return column ID
	 */
	public String getSortColumnId() {
		return this.sortColumnId;
	}

	/**
	 * @param sortColumnId
	 */
	public void setSortColumnId(final String sortColumnId) {
		this.sortColumnId = sortColumnId;
	}

	/**
	 * @return descending
	 */
	public boolean isDescending() {
		return this.descending;
	}

	/**
	 * @param descending
	 */
	public void setDescending(final boolean descending) {
		this.descending = descending;
	}
	
	@Override
	public String toString() {
		String retval = this.getClass().getSimpleName() + "[requestUID=" + requestUID + ", totalItems=," + totalItems +
				", sortColumnId=" + sortColumnId + ", descending=" + descending +
				", treeStructure=" + treeStructure +
				", itemsProPage=" + itemsProPage + "]";

		return retval;
	}

}
