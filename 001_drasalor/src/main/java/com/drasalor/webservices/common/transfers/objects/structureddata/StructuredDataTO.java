package com.drasalor.webservices.common.transfers.objects.structureddata;

import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.Arrays;

/**
 * One row of a tree-table. key and parentKey place the row in a hierarchy. Entry i of columnImages
 * belongs to entry i of columnData. All fields start non-null except attachment and
 * additionalDetails.
 */
public class StructuredDataTO implements ITransferObject {

	private String key = "";
	private String parentKey = "";
	private boolean mayHaveChildren = false;
	/**
	 * Starts true, unlike mayHaveChildren, so a new row counts as having children until told
	 * otherwise.
	 */
	private boolean hasChildren = true;
	private boolean deleted = false;
	private boolean valid = true;
	private boolean locked = false;
	
	private Object attachment;

	/** This is a representation of the columns in a table. If there is no
	 * corresponding column, entries are null
	 */
	private String[] columnImages = new String[0];
	/** This is a representation of the data in the column. Normally contains a string
	 * 	
	 */
	private String[] columnData = new String[0];

	/** This is the stuff used for sorting (in database representation). Might not be very much use ...*/
	private String sortColumn = "";
	
	
	/** Optional additional information (mouse hover) */
	private String additionalInformation = "";
	
	/** Only for special objects (e.g. additional details for Status) */
	private String additionalDetails[] = null;

	public String getKey() {
		return key;
	}

	@Override
	public String getRealKey() {
		return key;
	}
	/**
	* Set the item key ...
	*
	* @param key - primary datum ...
	*/
	public void setKey( String key ) {
		this.key = key;
	}
	
	/**
	 * Returns an array containing the name of the images for each table column
	 * 
	 * @return image names (not with path!), 1:1 to table columns
	 */
	public String [] getColumnImages() {
		// Returns the held array itself. Changing its entries changes this row's equals and
		// hashCode results. The setter also keeps the caller's array.
		return columnImages;
	}
	
	/**
	* Set the name of the image for each table column.
	* 
	* @param columnImages - image names (w/o path), one for each table column.
	*/
	public void setColumnImages( String [] columnImages ) {
		this.columnImages = columnImages;
	}
	
	/**
	* Returns an array of strings, containing the data to be displayed in the table
	* columns.
	* 
	* @return column data ...
	*/
	public String[] getColumnData() {
		return columnData;
	}
	
	public String getColumnDataByIndex(int index){
		// Gives null for a null or empty array or an index at or past the end. The index must not
		// be negative, because that case is not checked.
		if(this.columnData != null && this.columnData.length > 0 && index < this.columnData.length){
			return columnData[index];
		} else {
			return null;
		}
	}
	
	/**
	* Set the data displayed in the table columns.
	* @param columnData - array of data strings.
	*/
	public void setColumnData( String[] columnData ) {
		// May be set to null, but clone and StructuredDataTOComparator both read its length and
		// then need it non-null.
		this.columnData = columnData;
	}
	 
	
	/**
	* May be null (if the data item is not placed in a tree structure)
	*   
	* @return parent's key 
	*/
	@Override
	public String getParentKey() {
		// Defaults to "" rather than null, so a new row has an empty parent key until one is set.
		return this.parentKey;
	}
	
	/**
	* Sets the parent key - if -1, it implies that the parent must have no
	* parent in turn ... (top of tree).
	* 
	* @param parentKey - can be null or -1
	*/
	public void setParentKey( String parentKey ) {
		this.parentKey = parentKey;
	}
	
	
	/**
	* Determines if this data item is (essentially) endowed with the ability to "have children,"
	* e.g. be aggregative in a hierarchy. This is essentially a "virtual" permission since individual
	* collections will set it appropriately.
	* Example: porperty tables - no sub-properties, however first tables has "categories" as the 
	* uppermost hierarchy, hence...
	* 
	* @return YES iff this is actually only a hierarchy container
	*/
	public boolean mayHaveChildren() {
		return mayHaveChildren;
	}
	
	/**
	* Determines whether or not this item is also only a "hierarchy" object
	* 
	* @param mayHaveChildren - yes iff it's an aggregate/parent
	*/
	
	public void setMayHaveChildren( boolean mayHaveChildren ) {
		this.mayHaveChildren = mayHaveChildren;
	}
	
	
	/**
	* Use this to attach a data object to the current element. Normally, this will be of type ArrayList
	* containing any children which may be retrieved later on ...
	* 
	* @param attachment - the data item ...
	*/
	public void setAttachment( Object attachment ) {
		this.attachment = attachment;
	}
	
	/**
	* Returns an object attached to this one (only useful in derivative classes)
	* 
	* @return attached "thing" (maybe null)
	*/
	public Object getAttachment() {
		return this.attachment;
	}
	
	/**
	* Accessor for derived class value ...
	* 
	* @return sort criterion (maybe null)
	*/
	
	public String getSortColumn() {
		return this.sortColumn;
	}
	
	/**
	* Use this as an indicator for the current sort column (or whatever you dream up ...)
	* 
	* @param sortColumn  - sort column (in db representation)
	*/
	
	public void setSortColumn( String sortColumn ) {
		this.sortColumn = sortColumn;
	}

	/**
	* Whether this element has children or not. Use this for info only, if you need to know that,
	* just get the list of children attached and you'll find out ...
	* 
	* @return YES if it indeed has children ...
	*/
	public boolean isHasChildren() {
		return this.hasChildren;
	}
	
	/**
	* Set the hierarchial property of this item.
	* 
	* @param hasChildren - yes iff this element of the hierarchy tree has children
	*/
	public void setHasChildren( boolean hasChildren ) {
		this.hasChildren = hasChildren;
	}

	@Override
	public int hashCode() {
		// Must cover the same fields equals compares; locked and additionalDetails take part in
		// neither. Booleans add 1231 or 1237, as Boolean.hashCode does.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result
				+ ((additionalInformation == null) ? 0 : additionalInformation.hashCode());
		result = PRIME * result + ((attachment == null) ? 0 : attachment.hashCode());
		result = PRIME * result + Arrays.hashCode(columnData);
		result = PRIME * result + Arrays.hashCode(columnImages);
		result = PRIME * result + (deleted ? 1231 : 1237);
		result = PRIME * result + (hasChildren ? 1231 : 1237);
		result = PRIME * result + ((key == null) ? 0 : key.hashCode());
		result = PRIME * result + (mayHaveChildren ? 1231 : 1237);
		result = PRIME * result + ((parentKey == null) ? 0 : parentKey.hashCode());
		result = PRIME * result + ((sortColumn == null) ? 0 : sortColumn.hashCode());
		result = PRIME * result + (valid ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final StructuredDataTO other = (StructuredDataTO) obj;
		if (additionalInformation == null) {
			if (other.additionalInformation != null)
				return false;
		} else if (!additionalInformation.equals(other.additionalInformation))
			return false;
		if (attachment == null) {
			if (other.attachment != null)
				return false;
		} else if (!attachment.equals(other.attachment))
			return false;
		// Compares element by element, and two null arrays count as equal.
		if (!Arrays.equals(columnData, other.columnData))
			return false;
		if (!Arrays.equals(columnImages, other.columnImages))
			return false;
		if (deleted != other.deleted)
			return false;
		if (hasChildren != other.hasChildren)
			return false;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		if (mayHaveChildren != other.mayHaveChildren)
			return false;
		if (parentKey == null) {
			if (other.parentKey != null)
				return false;
		} else if (!parentKey.equals(other.parentKey))
			return false;
		if (sortColumn == null) {
			if (other.sortColumn != null)
				return false;
		} else if (!sortColumn.equals(other.sortColumn))
			return false;
		if (valid != other.valid)
			return false;
		return true;
	}

	public String getAdditionalInformation() {
		return additionalInformation;
	}

	public void setAdditionalInformation(String additionalInformation) {
		this.additionalInformation = additionalInformation;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
	
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String[] getAdditionalDetails() {
		return additionalDetails;
	}

	public void setAdditionalDetails(String[] additionalDetails) {
		this.additionalDetails = additionalDetails;
	}

	@Override
	public StructuredDataTO clone() throws CloneNotSupportedException {
		// Builds a new instance instead of calling super.clone, so it never throws. Arrays are
		// copied, while attachment and the strings are shared.
		final StructuredDataTO clone = new StructuredDataTO();
		clone.attachment = this.attachment;
		// Needs columnData and columnImages to be non-null.
		clone.columnData = Arrays.copyOf(this.columnData, this.columnData.length);
		clone.columnImages = Arrays.copyOf(this.columnImages, this.columnImages.length);
		clone.key = this.key;
		clone.parentKey = this.parentKey;
		clone.mayHaveChildren = this.mayHaveChildren;
		clone.hasChildren = this.hasChildren;
		clone.sortColumn = this.sortColumn;
		clone.additionalInformation = this.additionalInformation;
		clone.deleted = this.deleted;
		clone.valid = this.valid;
		clone.locked = this.locked;
		// A null additionalDetails stays null in the copy.
		if(this.additionalDetails != null){
			clone.additionalDetails = Arrays.copyOf(this.additionalDetails, this.additionalDetails.length);
		}
		
		
		return clone;
	}

	/**
	 * Gives the same result as isHasChildren.
	 */
	public boolean hasChildren() {
		return this.hasChildren;
	}

	@Override
	public String toString() {
		return "StructuredDataTO [key=" + key + ", parentKey=" + parentKey
				+ ", mayHaveChildren=" + mayHaveChildren + ", hasChildren="
				+ hasChildren + ", deleted=" + deleted + ", valid=" + valid
				+ ", attachment=" + attachment + ", columnImages="
				+ Arrays.toString(columnImages) + ", columnData="
				+ Arrays.toString(columnData) + ", sortColumn=" + sortColumn
				+ ", additionalInformation=" + additionalInformation + "]";
	}
	
	
}
