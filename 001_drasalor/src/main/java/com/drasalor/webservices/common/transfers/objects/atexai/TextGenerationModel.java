/*
 * A JAXB-annotated mutable bean whose five properties are set and read independently through plain
 * accessors.
 */
package com.drasalor.webservices.common.transfers.objects.atexai;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * Request body of the AI text service: the product's id, name, type, brand and tags.
 */
@XmlRootElement
public class TextGenerationModel {

	private String p_brand = "";
	private String p_id = "";
	private String p_name = "";
	/**
	 * Unlike the string fields, p_tags has no default and stays null until setP_tags is called.
	 */
	private List<String> p_tags;
	private String p_type = "";

	public String getP_brand() {
		return p_brand;
	}

	public void setP_brand(String p_brand) {
		this.p_brand = p_brand;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public List<String> getP_tags() {
		return p_tags;
	}

	public void setP_tags(List<String> p_tags) {
		// Stores the caller's list itself, not a copy, so later changes to that list show through
		// getP_tags.
		this.p_tags = p_tags;
	}

	public String getP_type() {
		return p_type;
	}

	public void setP_type(String p_type) {
		this.p_type = p_type;
	}
}
