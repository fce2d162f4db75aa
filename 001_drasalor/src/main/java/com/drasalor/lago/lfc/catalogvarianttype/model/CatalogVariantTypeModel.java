/*
 * Bean for a catalog variant type holding id, name, project type id and import name. The name
 * accessors fulfil INamedModel, and getKey gives the id as a string, so id 7 becomes "7" and an
 * unset id becomes "0".
 */
package com.drasalor.lago.lfc.catalogvarianttype.model;

import com.drasalor.lago.lfc.interaction.impl.INamedModel;

/**
 * Editable catalog variant type (table kvt). The key is the variant type key.
 */
public class CatalogVariantTypeModel implements INamedModel {

	private int id;
	private String name;
	private int projectTypeId;
	private String importName;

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

	public int getProjectTypeId() {
		return this.projectTypeId;
	}

	public void setProjectTypeId(int projectTypeId) {
		this.projectTypeId = projectTypeId;
	}

	public String getImportName() {
		return this.importName;
	}

	public void setImportName(String importName) {
		this.importName = importName;
	}

	@Override
	public String getKey() {
		return String.valueOf(this.id);
	}
}
