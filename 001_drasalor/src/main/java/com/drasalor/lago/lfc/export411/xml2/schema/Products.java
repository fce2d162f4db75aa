package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper holding the Product elements in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "product" })
@XmlRootElement(name = "Products")
public class Products {

	@XmlElement(name = "Product")
	protected List<Product> product;

	/**
	 * Returns the live list, never null; changes to it change this object.
	 */
	public List<Product> getProduct() {
		if (product == null) {
			product = new ArrayList<Product>();
		}
		return this.product;
	}
}
