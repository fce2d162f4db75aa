package com.drasalor.webservices.common.transfers.objects.rest;

/**
 * A module of the Lago web client: name, id, client type and the localized description.
 */
public class LagoWebModuleModel {

	private String localizedDescription = "";
	private String id = "";
	private String name = "";
	private String type = "";

	public String getLocalizedDescription() {
		return localizedDescription;
	}

	public void setLocalizedDescription(String localizedDescription) {
		this.localizedDescription = localizedDescription;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public LagoWebModuleModel() {
	}

	public LagoWebModuleModel(String name, String id, String type) {
		this.name = name;
		this.id = id;
		this.type = type;
	}
}
