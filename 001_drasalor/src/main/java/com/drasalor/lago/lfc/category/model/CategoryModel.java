/*
 * Bean for a raster category holding its parent, project type, name, component type, size,
 * version, an image-component flag and lists of export format ids and asset type ids. Through
 * INamedModel it gives the id as its key and the parent id as its parent key, and turns both a
 * null and a 0 parent into the empty string.
 */
package com.drasalor.lago.lfc.category.model;

import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Editable raster category (table rak) with its export formats and asset types. The key is the category key.
 */
public class CategoryModel implements INamedModel {

	private int id;
	/**
	 * The parent id is an Integer, so it can be null as well as 0; getParentKey treats both as no
	 * parent.
	 */
	private Integer parentId;
	private int projectTypeId;
	private String name;
	private ComponentTypeEnum componentType;
	private double width;
	private double height;
	private int version;
	private boolean usedByImageComponents;
	/**
	 * Both lists start empty and mutable, and the getters hand out the list itself, so adding to
	 * the result changes the model.
	 */
	private List<Integer> exportFormats = new ArrayList<>();
	private List<Integer> assetTypes = new ArrayList<>();

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getParentId() {
		return this.parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public int getProjectTypeId() {
		return this.projectTypeId;
	}

	public void setProjectTypeId(int projectTypeId) {
		this.projectTypeId = projectTypeId;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public ComponentTypeEnum getComponentType() {
		return this.componentType;
	}

	public void setComponentType(ComponentTypeEnum componentType) {
		this.componentType = componentType;
	}

	public double getWidth() {
		return this.width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return this.height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public int getVersion() {
		return this.version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean isUsedByImageComponents() {
		return this.usedByImageComponents;
	}

	public void setUsedByImageComponents(boolean usedByImageComponents) {
		this.usedByImageComponents = usedByImageComponents;
	}

	public List<Integer> getExportFormats() {
		return this.exportFormats;
	}

	public void setExportFormats(List<Integer> exportFormats) {
		this.exportFormats = exportFormats;
	}

	public List<Integer> getAssetTypes() {
		return this.assetTypes;
	}

	public void setAssetTypes(List<Integer> assetTypes) {
		this.assetTypes = assetTypes;
	}

	@Override
	public String getKey() {
		return String.valueOf(this.id);
	}

	/** The key of the parent category; empty for a top category (parent 0). */
	@Override
	public String getParentKey() {
		// Example: parentId 5 gives "5", and null or 0 give "". The null check comes first because
		// comparing a null Integer with 0 would unbox it and throw.
		return this.parentId != null && this.parentId != 0 ? String.valueOf(this.parentId) : "";
	}
}
