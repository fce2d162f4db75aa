package com.drasalor.netix.component.table.core.data;

import com.drasalor.netix.component.table.core.configuration.NxTableColumn;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.transport.data.NxTableRowDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A table row: its id, the business object it shows and the cell values keyed by column id.
 *
 * @param <T> type of the business object
 */
public class NxTableRow<T> {

	private final String id;
	private final Map<String, String> values = new HashMap<>();
	private T data;

	public NxTableRow(final String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	/**
	 * Sets the cell value of the column with the description's id; a second call for the same
	 * column replaces the value.
	 */
	public void addValue(final NxTableColumnDesc column, final String value) {
		values.put(column.getId(), value);
	}

	/**
	 * One value per given column, in the order of the columns; a column without a value gets null.
	 */
	public NxTableRowDTO getDTO(final List<NxTableColumn> columns) {
		NxTableRowDTO retDTO = new NxTableRowDTO();
		retDTO.setId(id);
		retDTO.setValues(columns.stream().map(column -> values.get(column.getId())).toList());
		return retDTO;
	}
}
