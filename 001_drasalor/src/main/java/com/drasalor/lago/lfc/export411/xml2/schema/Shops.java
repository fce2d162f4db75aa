package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper holding the Shop elements in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "shop" })
@XmlRootElement(name = "Shops")
public class Shops {

	@XmlElement(name = "Shop")
	protected List<Shop> shop;

	/**
	 * Returns the live list, never null; changes to it change this object.
	 */
	public List<Shop> getShop() {
		if (shop == null) {
			shop = new ArrayList<Shop>();
		}
		return this.shop;
	}
}
