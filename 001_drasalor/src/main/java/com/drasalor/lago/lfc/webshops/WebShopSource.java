package com.drasalor.lago.lfc.webshops;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.webshops.model.WebShopCategory;
import com.drasalor.lago.lfc.webshops.model.WebShopProduct;

import java.util.List;

/**
 * A source to provide categories and products for web shops. 
 */
public interface WebShopSource {

	/**
	 * This method is called at the beginning of the data export to setup temporary resources (e.g. files, databases, etc.)
	 * @throws ComoException If anything goes wrong.
	 */
	void startExport() throws ComoException;

	/**
	 * This method is called at the end to release all temporary resources again.
	 * @throws ComoException If anything goes wrong.
	 */
	void endExport() throws ComoException;

	/**
	 * @return The correct URL to connect to the web shop.
	 * @throws ComoException If anything goes wrong.
	 */
	String getWebShopUrl() throws ComoException;

	/**
	 * @return The correct username to authenticate at the web shop.
	 * @throws ComoException If anything goes wrong.
	 */
	String getWebShopUser() throws ComoException;

	/**
	 * @return The correct password to authenticate at the web shop.
	 * @throws ComoException If anything goes wrong.
	 */
	String getWebShopPassword() throws ComoException;

	/**
	 * @return A list of categories to be published on the web shop.
	 * @throws ComoException If anything goes wrong.
	 */
	List<WebShopCategory> getCategories() throws ComoException;

	/**
	 * @return A list of products to be published on the web shop.
	 * @throws ComoException If anything goes wrong.
	 */
	List<WebShopProduct> getProducts() throws ComoException;	
}
