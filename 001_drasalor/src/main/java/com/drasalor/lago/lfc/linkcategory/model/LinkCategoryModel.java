/*
 * Holds one link category as a plain mutable bean that can be transferred and looked up by key.
 * The id doubles as its string key and the name as its display text. List fields are stored
 * exactly as passed, with no copying, so callers that pass a list share it with the model.
 */
package com.drasalor.lago.lfc.linkcategory.model;

import com.drasalor.lago.lfc.interaction.impl.IKeyModel;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.enums.LcaImportMode;
import com.drasalor.lago.model.enums.LcaLinkRange;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.List;

public class LinkCategoryModel implements ITransferObject, IKeyModel {
	private int id;
	private int projectTypeId;
	private String name;
	private LinkTypeEnum linkType;
	private LcaImportMode importMode;
	private LcaLinkRange linkRange;
	private FtyKeyObj controlFty;
	private String controlValue;
	/**
	 * Key objects of the properties on the source side of the link; null until set, since the
	 * model is created without them.
	 */
	private List<FtyKeyObj> sourceProperties;
	private List<FtyKeyObj> targetProperties;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProjectTypeId() {
		return projectTypeId;
	}

	public void setProjectTypeId(int projectTypeId) {
		this.projectTypeId = projectTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LinkTypeEnum getLinkType() {
		return linkType;
	}

	public void setLinkType(LinkTypeEnum linkType) {
		this.linkType = linkType;
	}

	public LcaImportMode getImportMode() {
		return importMode;
	}

	public void setImportMode(LcaImportMode importMode) {
		this.importMode = importMode;
	}

	public LcaLinkRange getLinkRange() {
		return linkRange;
	}

	public void setLinkRange(LcaLinkRange linkRange) {
		this.linkRange = linkRange;
	}

	/**
	 * Decimal form of the id: id 42 gives "42", and id 0 gives "0".
	 */
	@Override
	public String getKey() {
		return Integer.toString(id);
	}

	/**
	 * Returns the name as is, so it can be null, or empty as after createDuplicate.
	 */
	@Override
	public String toString() {
		return name;
	}

	public void setControlFty(FtyKeyObj ftyKey) {
		this.controlFty = ftyKey;
		
	}
	
	public FtyKeyObj getControlFty(){
		return controlFty;
	}

	public void setControlValue(String value) {
		this.controlValue = value;
	}
	
	public String getControlValue(){
		return controlValue;
	}

	public List<FtyKeyObj> getSourceProperties() {
		return sourceProperties;
	}

	public void setSourceProperties(List<FtyKeyObj> sourceProperties) {
		this.sourceProperties = sourceProperties;
	}

	public List<FtyKeyObj> getTargetProperties() {
		return targetProperties;
	}

	public void setTargetProperties(List<FtyKeyObj> targetProperties) {
		this.targetProperties = targetProperties;
	}

}
