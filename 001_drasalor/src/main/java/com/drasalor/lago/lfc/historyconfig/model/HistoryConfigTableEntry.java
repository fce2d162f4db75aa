package com.drasalor.lago.lfc.historyconfig.model;

import com.drasalor.lago.lfc.interaction.impl.IKeyModel;

/**
 * One row of the history configuration table: a loggable table of a project type. The key is the id as text.
 */
public class HistoryConfigTableEntry implements IKeyModel {

	private int id;
	private int projectTypeId;
	private String tableName;
	private String localizedTableName;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProjectTypeId() {
		return this.projectTypeId;
	}

	public void setProjectTypeId(int projectTypeId) {
		this.projectTypeId = projectTypeId;
	}

	public String getTableName() {
		return this.tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getLocalizedTableName() {
		return this.localizedTableName;
	}

	public void setLocalizedTableName(String localizedTableName) {
		this.localizedTableName = localizedTableName;
	}

	@Override
	public String getKey() {
		return String.valueOf(this.id);
	}
}
