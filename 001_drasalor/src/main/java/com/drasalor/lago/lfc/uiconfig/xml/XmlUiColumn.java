package com.drasalor.lago.lfc.uiconfig.xml;

import com.drasalor.lago.lfc.uiconfig.UiColumn;
import com.drasalor.lago.lfc.uiconfig.UiColumnAlignment;

import java.util.Objects;

/**
 * XML based implementation of a {@link UiColumn}.
 */
public class XmlUiColumn extends XmlUiControl implements UiColumn {
	
	/** Width of the table column. */
	private int width;
	/** Alignment of the text in the column.  */
	private UiColumnAlignment alignment;
	
	/** 
	 * Create column with the given id.	
	 * @param uiControlId identifier of the column. 
	 */
	public XmlUiColumn(String uiControlId) {
		// Until set, the width is 0 and the alignment is null. The writer stores a null alignment
		// as LEFT.
		super(uiControlId);
	}
	
	/**
	 * Create a copy of the given {@link UiColumn}.
	 * @param uiColumn {@link UiColumn} to copy.
	 */
	public XmlUiColumn(UiColumn uiColumn) {
		// The id and visibility are copied by the super constructor. The width and alignment are
		// copied here.
		super(uiColumn);
		setColumnWidth(uiColumn.getColumnWidth());
		setColumnAlignment(uiColumn.getColumnAlignment());
	}
	
	@Override
	public UiColumnAlignment getColumnAlignment() {
		return alignment;
	}

	@Override
	public int getColumnWidth() {
		return width;
	}

	@Override
	public void setColumnAlignment(UiColumnAlignment alignment) {
		this.alignment = alignment;
	}

	@Override
	public void setColumnWidth(int width) {
		this.width = width;
	}
	
	@Override
	public String toString() {
		return "[ColumnID=" + getControlId() + ", width=" + width + ", alignment=" + alignment + "]";
	}
	
	@Override
	public int hashCode() {
		// The hash uses only alignment and width, matching equals. The id and visibility from
		// XmlUiControl are not included.
		return Objects.hash(alignment, width);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		XmlUiColumn other = (XmlUiColumn)obj;
		// Two columns with different ids are equal when their alignment and width match.
		return alignment == other.alignment && width == other.width;
	}
	
}
