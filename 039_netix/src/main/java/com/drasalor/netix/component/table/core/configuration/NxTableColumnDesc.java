package com.drasalor.netix.component.table.core.configuration;

/**
 * Describes a column: the id links the column to the row values, the rest is the column's initial
 * look. Built through {@link NxTableColumnDescBuilder}; a table creates its own
 * {@link NxTableColumn} from it, so one description can serve several tables.
 */
public class NxTableColumnDesc {

	/**
	 * Width in pixels of a column whose width was not set.
	 */
	private static final int DEFAULT_WIDTH = 100;

	protected final String id;
	protected String label;
	protected int width = DEFAULT_WIDTH;
	protected boolean fixedSize;
	protected boolean frozen;
	protected NxTableColumnTypeEnum type = NxTableColumnTypeEnum.TEXT;

	NxTableColumnDesc(final String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setFixedSize(boolean fixedSize) {
		this.fixedSize = fixedSize;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	public void setType(NxTableColumnTypeEnum type) {
		this.type = type;
	}

	/**
	 * Creates a new column carrying a copy of this description; later changes to either do not
	 * reach the other.
	 */
	public NxTableColumn createColumn() {
		return new NxTableColumn(this);
	}
}
