/*
 * Stores one statistics row as a map from column enum to value, with an int id as its key. getKey
 * and getRealKey both return that id as a decimal string.
 */
package com.drasalor.webservices.common.transfers.objects.monitor;

import com.drasalor.lago.views.monitor.database.enums.SqlStatisticsColumnEnum;
import com.drasalor.lago.lfc.interaction.impl.IKeyModel;

import java.util.EnumMap;
import java.util.Map;

/**
 * One row of the SQL statistics monitor: a value per column.
 */
public class SqlStatisticsTO implements IKeyModel {

	private int id = 0;

	public void setId(int id) {
		this.id = id;
	}

	private final Map<SqlStatisticsColumnEnum, Object> columnValues = new EnumMap<>(SqlStatisticsColumnEnum.class);

	@Override
	public String getRealKey() {
		return String.valueOf(id);
	}

	public void addColumnValue(SqlStatisticsColumnEnum column, Object value) {
		// Adding the same column twice replaces the earlier value. getColumnValue returns null for
		// a column that was never added.
		columnValues.put(column, value);
	}

	public Object getColumnValue(SqlStatisticsColumnEnum column) {
		return columnValues.get(column);
	}

	@Override
	public String getKey() {
		return getRealKey();
	}
}
