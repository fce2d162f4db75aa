package com.drasalor.lago.lfc.webshops.client;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.webshops.model.WebShopAsset;
import com.drasalor.lago.lfc.webshops.model.WebShopCategory;
import com.drasalor.lago.lfc.webshops.model.WebShopProduct;

import java.util.List;

/**
 * A client interface to connect with a web shop.
 * Therefor, it allows to perform all required operations on the set of categories and products.
 */
public interface WebShopClient {

	/**
	 * Connect to the web shop.
	 * @param user The correct username to authenticate at the web shop.
	 * @param password The correct password to authenticate at the web shop.
	 * @throws ComoException If anything goes wrong (e.g. connecting to the web shop failed, authentication failed, etc.)
	 */
	void connect(String user, String password) throws ComoException;

	/**
	 * @return Returns <code>true</code> if a connection exists and is in a valid state, <code>false</code> otherwise.
	 */
	boolean isConnected();

	/**
	 * Disconnect from the web shop.
	 * @throws ComoException If anything goes wrong (e.g. there was an active connection, but then lost during runtime).
	 */
	void disconnect() throws ComoException;

	/**
	 * @return Return all existing products in the web shop.
	 * @param categories A list of categories to retrieve category IDs from.
	 * @throws ComoException If anything goes wrong (e.g. there is no valid connection, etc.)
	 */
	List<WebShopProduct> getProductList(List<WebShopCategory> categories) throws ComoException;

	/**
	 * Create a new product on the web shop.
	 * @param product The product to create.
	 * @throws ComoException If anything goes wrong (e.g. there is no valid connection, etc.)
	 */
	void createProduct(WebShopProduct product) throws ComoException;

	/**
	 * Update an existing product on the web shop.
	 * @param product The product to update.
	 * @throws ComoException If anything goes wrong (e.g. there is no valid connection, etc.)
	 */
	void updateProduct(WebShopProduct product) throws ComoException;

	/**
	 * Delete an existing product on the web shop.
	 * @param product The product to delete.
	 * @throws ComoException If anything goes wrong (e.g. there is no valid connection, etc.)
	 */
	void deleteProduct(WebShopProduct product) throws ComoException;

	/**
	 * Load all available assets for the requested product.
	 * @param product The product to retrieve the assets for. The assets will be added to this product.
	 * @throws ComoException If anything goes wrong (e.g. there is no valid connection, etc.)
	 */
	void getProductAssets(WebShopProduct product) throws ComoException;

	/**
	 * Add a new asset for a product to the web shop.
	 * @param asset The asset to add.
	 * @throws ComoException If anything goes wrong (e.g. there is no valid connection, etc.)
	 */
	void addProductAsset(WebShopAsset asset) throws ComoException;

	/**
	 * Update an existing asset for a product on the web shop.
	 * @param asset The asset to update.
	 * @throws ComoException If anything goes wrong (e.g. there is no valid connection, etc.)
	 */
	void updateProductAsset(WebShopAsset asset) throws ComoException;

	/**
	 * Remove an existing asset for a product from the web shop.
	 * @param asset The asset to remove.
	 * @throws ComoException If anything goes wrong (e.g. there is no valid connection, etc.)
	 */
	void removeProductAsset(WebShopAsset asset) throws ComoException;

	/**
	 * @return Return a list of all existing categories on the web shop.
	 * @throws ComoException If anything goes wrong (e.g. there is no valid connection, etc.)
	 */
	List<WebShopCategory> getCategoryList() throws ComoException;

	/**
	 * Create a new category on the web shop.
	 * @param category The category to create.
	 * @throws ComoException If anything goes wrong (e.g. there is no valid connection, etc.)
	 */
	void createCategory(WebShopCategory category) throws ComoException;

	/**
	 * Update an existing category on the web shop.
	 * @param category The category to update.
	 * @throws ComoException If anything goes wrong (e.g. there is no valid connection, etc.)
	 */
	void updateCategory(WebShopCategory category) throws ComoException;

	/**
	 * Delete an existing category on the web shop.
	 * @param category The category to delete.
	 * @throws ComoException If anything goes wrong (e.g. there is no valid connection, etc.)
	 */
	void deleteCategory(WebShopCategory category) throws ComoException;

}
