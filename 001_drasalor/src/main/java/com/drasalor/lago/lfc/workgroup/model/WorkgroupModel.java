/*
 * Bean for editing a workgroup, keyed by the decimal text of its id. The main-group state has no
 * field of its own; it is one bit of the flag, read by isMainWorkgroup and written by
 * setMainWorkgroup.
 */
package com.drasalor.lago.lfc.workgroup.model;

import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.model.enums.WorkgroupFlagsEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * Editable workgroup (table agr) with its user names and UI sets. The key is the workgroup key.
 */
public class WorkgroupModel implements INamedModel {

	/**
	 * Orders by getName in natural String order; a null name throws NullPointerException when
	 * compared.
	 */
	public static final Comparator<WorkgroupModel> COMPARE_BY_NAME = Comparator.comparing(WorkgroupModel::getName);

	private int id;
	private String name;
	private int clusterKey;
	private int flag;
	private Collection<String> users = new ArrayList<>();
	private Collection<Integer> uiSets = new ArrayList<>();

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public int getClusterKey() {
		return this.clusterKey;
	}

	public void setClusterKey(int clusterKey) {
		this.clusterKey = clusterKey;
	}

	public int getFlag() {
		return this.flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/** Whether the MAIN_GROUP bit of the flag is set. */
	public boolean isMainWorkgroup() {
		return (this.flag & WorkgroupFlagsEnum.MAIN_GROUP.value) != 0;
	}

	/**
	 * Only TRUE sets the bit; FALSE and null both clear it, and every other bit of the flag stays
	 * as it is.
	 */
	public void setMainWorkgroup(Boolean mainWorkgroup) {
		if (Boolean.TRUE.equals(mainWorkgroup)) {
			this.flag |= WorkgroupFlagsEnum.MAIN_GROUP.value;
		} else {
			this.flag &= ~WorkgroupFlagsEnum.MAIN_GROUP.value;
		}
	}

	public Collection<String> getUsers() {
		return this.users;
	}

	/**
	 * Stores the given collection itself, so the caller's later changes show here; getUsers
	 * likewise returns the live collection.
	 */
	public void setUsers(Collection<String> users) {
		this.users = users;
	}

	public Collection<Integer> getUiSets() {
		return this.uiSets;
	}

	public void setUiSets(Collection<Integer> uiSets) {
		this.uiSets = uiSets;
	}

	@Override
	public String getKey() {
		return String.valueOf(this.id);
	}
}
