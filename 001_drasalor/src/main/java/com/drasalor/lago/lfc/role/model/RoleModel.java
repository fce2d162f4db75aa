package com.drasalor.lago.lfc.role.model;

import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Editable role (table rol) with the rights it grants. The key is the role key.
 */
public class RoleModel implements INamedModel {

	private int id;
	private String name;
	private Set<RightsFlagEnum> rights = new HashSet<>();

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

	public Set<RightsFlagEnum> getRights() {
		return this.rights;
	}

	/** Keeps a copy of the given rights. */
	public void setRights(Collection<RightsFlagEnum> rights) {
		this.rights = new HashSet<>(rights);
	}

	@Override
	public String getKey() {
		return String.valueOf(this.id);
	}
}
