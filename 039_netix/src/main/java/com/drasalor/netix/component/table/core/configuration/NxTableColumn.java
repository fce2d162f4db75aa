/*
 * Column belonging to one table. At creation it copies every field of an NxTableColumnDesc and
 * adds a hidden flag, which starts false. getDTO turns the column into an NxTableColumnDTO for the
 * client.
 */
package com.drasalor.netix.component.table.core.configuration;

import com.drasalor.netix.component.table.transport.configuration.NxTableColumnDTO;

/**
 * A column of one table: its description plus the hidden flag the user can change.
 */
public class NxTableColumn extends NxTableColumnDesc {

	private boolean hidden;

	/**
	 * Package-private, so columns are created from a description, as
	 * NxTableColumnDesc.createColumn does.
	 */
	NxTableColumn(final NxTableColumnDesc desc) {
		super(desc.id);
		this.label = desc.label;
		this.width = desc.width;
		this.fixedSize = desc.fixedSize;
		this.frozen = desc.frozen;
		this.type = desc.type;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public NxTableColumnDTO getDTO() {
		NxTableColumnDTO retDTO = new NxTableColumnDTO();
		retDTO.setId(id);
		retDTO.setLabel(label);
		retDTO.setWidth(width);
		retDTO.setHidden(hidden);
		retDTO.setFrozen(frozen);
		retDTO.setFixedSize(fixedSize);
		// The type is sent as the enum's string value, so it must not be null at this point.
		retDTO.setType(type.value);
		return retDTO;
	}
}
