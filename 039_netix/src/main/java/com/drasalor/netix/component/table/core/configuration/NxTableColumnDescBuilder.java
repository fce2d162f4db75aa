package com.drasalor.netix.component.table.core.configuration;

public class NxTableColumnDescBuilder {
	
	private NxTableColumnDesc desc;
	
	/**
	 * Private so instances come only through create.
	 */
	private NxTableColumnDescBuilder(final String id) {
		this.desc=new NxTableColumnDesc(id);
	}
	
	/**
	 * Creates builder with the specified column_id. This column id represents identifier to be used by the table row
	 * to retrieve correct cell data
	 * 
	 * @param id
	 * @return
	 */
	public static NxTableColumnDescBuilder create(final String id) {
		return new NxTableColumnDescBuilder(id);
	}
	
    /**
     * Sets width of the column in pixels
     * 
     * @param width
     * @return
     */
	public NxTableColumnDescBuilder width(final int width) {
		this.desc.setWidth(width);
		return this;
	}
	
    /**
     * Sets label to be displayed in column header
     * 
     * @param title
     * @return
     */
	public NxTableColumnDescBuilder title(final String title) {
		this.desc.setLabel(title);
		return this;
	}
	
    /**
     * Marks column as one with non-flexible size
     * 
     * @return
     */
    public NxTableColumnDescBuilder fixedSize() {
      this.desc.setFixedSize(true);
      return this;
    }
    
    /**
     * Marks column as frozen, i.e. column has a fixed position and will not change even if user changes order of
     * columns
     * 
     * @return
     */
    public NxTableColumnDescBuilder frozen() {
      this.desc.setFrozen(true);
      return this;
    }
	
    /**
     * Type of column to define how cell values should be rendered
     * 
     * @param type
     * @return
     */
	public NxTableColumnDescBuilder type(final NxTableColumnTypeEnum type) {
		this.desc.setType(type);
		return this;
	}
	
	/**
	 * Returns the same descriptor instance on every call, so builder calls made after build still
	 * change it.
	 */
	public NxTableColumnDesc build() {
		return this.desc;
	}
}
