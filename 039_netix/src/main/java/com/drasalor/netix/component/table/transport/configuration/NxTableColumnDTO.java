/*
 * Column settings as sent to the client. NxTableColumn.getDTO sets every field: the width in
 * pixels is 100 unless it was set on the description, hidden is false unless it was changed on the
 * column, and type is the string value of NxTableColumnTypeEnum.
 */
package com.drasalor.netix.component.table.transport.configuration;

/**
 * A table column as configured for the client.
 */
public class NxTableColumnDTO {

	private String id;
	private String label;
	private int width;
	private boolean hidden;
	private boolean frozen;
	private boolean fixedSize;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	public boolean isFixedSize() {
		return fixedSize;
	}

	public void setFixedSize(boolean fixedSize) {
		this.fixedSize = fixedSize;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
