package com.drasalor.lago.lfc.webshops;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.webshops.client.WebShopClient;
import com.drasalor.lago.lfc.webshops.magento.MagentoClient;
import com.drasalor.lago.lfc.webshops.model.WebShopAsset;
import com.drasalor.lago.lfc.webshops.model.WebShopCategory;
import com.drasalor.lago.lfc.webshops.model.WebShopObject;
import com.drasalor.lago.lfc.webshops.model.WebShopProduct;
import com.drasalor.lago.lfc.webshops.model.WebShopProductKey;
import com.drasalor.lago.resources.enums.WebShopResId;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

/**
 * This class publishes a list of categories and products to a standard web shop.
 */
public class WebShopPublisher {

	private final ICMProgressMonitor progressMonitor;
	private final ResourceMgr resourceMgr;

	private WebShopClient client;

	/**
	 * Progress state for the current phase only: beginTask sets it and endTask resets it.
	 */
	private String taskNameBase;
	private int itemCountTotal;
	private int itemCountWorked;

	/**
	 * Create a new <code>WebShopPublisher</code> instance.
	 * @param progressMonitor A progress monitor to monitor/cancel a running job.
	 * @param locale The locale to use for the progress texts.
	 */
	public WebShopPublisher(ICMProgressMonitor progressMonitor, Locale locale) {
		this.progressMonitor = progressMonitor;
		this.resourceMgr = ResourceMgr.getInstance(locale);
	}

	/**
	 * Publish the specified source (categories and products) to the web shop.
	 * @param source A WebShop source, providing categories and products.
	 * @throws ComoException If anything goes wrong.
	 */
	public void publish(WebShopSource source) throws ComoException {
		source.startExport();
		try {
			connect(source);
		} catch (ComoException | RuntimeException e) {
			source.endExport();
			throw e;
		}
		// Cleanup runs in finally, so the connection is closed and endExport is called even when
		// synchronization throws or is canceled.
		try {
			List<WebShopCategory> categories = synchronizeCategories(source);
			synchronizeProducts(source, categories);
		} finally {
			disconnect();
			source.endExport();
		}
	}

	private void connect(WebShopSource source) throws ComoException {
		String url = source.getWebShopUrl();
		String username = source.getWebShopUser();
		String password = source.getWebShopPassword();
		try {
			// The client is always a MagentoClient, whatever the URL.
			this.client = new MagentoClient(new URL(url));
			client.connect(username, password);
		} catch (MalformedURLException e) {
			// Only a malformed URL is turned into a configuration error. Failures from connect
			// propagate as thrown.
			throw new ComoException("Invalid WebShop URL: " + url, ErrorType.CONFIGURATION_ERROR);
		}
	}

	/**
	 * Keys are base names. When two objects share a base name, the later one replaces the earlier
	 * one.
	 */
	private <T extends WebShopObject> Map<String, T> getBaseNameLookUp(List<T> objects) {
		Map<String, T> lookUp = new HashMap<>();
		for (T object : objects) {
			lookUp.put(object.getBaseName(), object);
		}
		return lookUp;
	}

	/**
	 * Compare all available categories from the source with the ones of the web shop and create missing ones.
	 * @param source A WebShop source, providing categories.
	 * @return All source categories, updated with their external IDs from the web shop.
	 * @throws ComoException If anything goes wrong.
	 */
	private List<WebShopCategory> synchronizeCategories(WebShopSource source) throws ComoException {
		checkProgressMonitorCanceled();
		beginTask(WebShopResId.Publisher_LoadingCategories, 0);
		Map<String, WebShopCategory> dbLookUp = getBaseNameLookUp(source.getCategories());
		Map<String, WebShopCategory> wsLookUp = getBaseNameLookUp(client.getCategoryList());
		List<WebShopCategory> missing = new ArrayList<>();
		// walk through source categories
		for (Entry<String, WebShopCategory> dbEntry : dbLookUp.entrySet()) {
			WebShopCategory wsCategory = wsLookUp.get(dbEntry.getKey());
			WebShopCategory dbCategory = dbEntry.getValue();
			if (wsCategory != null) {
				// update existing category with external ID
				dbCategory.setExternalId(wsCategory.getExternalId());
			} else {
				// add new category to the list of missing categories
				missing.add(dbCategory);
			}
		}
		// create all missing categories respecting their hierarchy level
		beginTask(WebShopResId.Publisher_CreatingCategories, missing.size());
		// Categories are created in passes because a category can only be created once its parent
		// exists in the web shop. With source order C, B, A (C under B, B under A), the first pass
		// creates A, the second B and the third C. A pass that creates nothing means the remaining
		// parents can never be satisfied, so the loop throws instead of spinning forever.
		while (missing.size() > 0) {
			int size = missing.size();
			for (Iterator<WebShopCategory> iter = missing.iterator(); iter.hasNext();) {
				checkProgressMonitorCanceled();
				WebShopCategory category = iter.next();
				WebShopCategory parent = category.getParent();
				// category can only be created once its parent exists in the web shop
				if ((parent == null) || wsLookUp.containsKey(parent.getBaseName())) {
					// create category
					client.createCategory(category);
					// register category as existing in the web shop
					wsLookUp.put(category.getBaseName(), category);
					// remove category from missing categories
					iter.remove();
					// advance progress by one item
					worked(1);
				}
			}
			if (size == missing.size()) {
				// single iteration did not create any more missing categories -> stop creation process
				throw new ComoException("Creating missing categories failed.", ErrorType.WEBSHOP_VENDOR_FAULT);
			}
		}
		endTask();
		// The result comes from the lookup map, so it is in hash order and holds one category per
		// base name.
		return new ArrayList<>(dbLookUp.values());
	}

	/**
	 * When two products share a key, the later one replaces the earlier one.
	 */
	private Map<WebShopProductKey, WebShopProduct> getProductLookUp(List<WebShopProduct> products) {
		Map<WebShopProductKey, WebShopProduct> lookUp = new HashMap<>();
		for (WebShopProduct product : products) {
			lookUp.put(product.getKey(), product);
		}
		return lookUp;
	}

	/**
	 * Compare all available products from the source with the ones of the web shop and update, delete or create them accordingly.
	 * @param source A WebShop source, providing products.
	 * @param categories All available categories with their external IDs from the web shop.
	 * @throws ComoException If anything goes wrong.
	 */
	private void synchronizeProducts(WebShopSource source, List<WebShopCategory> categories) throws ComoException {
		checkProgressMonitorCanceled();
		beginTask(WebShopResId.Publisher_LoadingProducts, 0);
		Map<WebShopProductKey, WebShopProduct> dbLookUp = getProductLookUp(source.getProducts());
		Map<WebShopProductKey, WebShopProduct> wsLookUp = getProductLookUp(client.getProductList(categories));
		List<WebShopProduct> deleted = new ArrayList<>();
		List<WebShopProduct> updated = new ArrayList<>();
		List<WebShopProduct> missing = new ArrayList<>();
		// walk through source products
		for (Entry<WebShopProductKey, WebShopProduct> dbEntry : dbLookUp.entrySet()) {
			WebShopProduct wsProduct = wsLookUp.get(dbEntry.getKey());
			WebShopProduct dbProduct = dbEntry.getValue();
			if (wsProduct != null) {
				// update existing product with external ID
				dbProduct.setExternalId(wsProduct.getExternalId());
				// check if update is required
				if (dbProduct.isUpdated()) {
					updated.add(dbProduct);
				}
			} else {
				// add new product to the list of missing products
				missing.add(dbProduct);
			}
		}
		// walk through web shop products and find products which do not exist in the source
		for (Entry<WebShopProductKey, WebShopProduct> wsEntry : wsLookUp.entrySet()) {
			// Every listed web shop product without a matching source key is deleted. An empty
			// source product list therefore deletes every product that getProductList returns.
			if (!dbLookUp.containsKey(wsEntry.getKey())) {
				deleted.add(wsEntry.getValue());
			}
		}
		// delete all deleted products
		beginTask(WebShopResId.Publisher_DeletingProductsXofY, deleted.size());
		for (WebShopProduct product : deleted) {
			checkProgressMonitorCanceled();
			client.deleteProduct(product);
			worked(1);
		}
		endTask();
		// update all updated products and synchronize their assets
		beginTask(WebShopResId.Publisher_UpdatingProductsXofY, updated.size());
		for (WebShopProduct product : updated) {
			checkProgressMonitorCanceled();
			client.updateProduct(product);
			synchronizeAssets(product, wsLookUp.get(product.getKey()));
			worked(1);
		}
		endTask();
		// create all missing products and synchronize their assets
		beginTask(WebShopResId.Publisher_CreatingProductsXofY, missing.size());
		for (WebShopProduct product : missing) {
			checkProgressMonitorCanceled();
			client.createProduct(product);
			// A missing product never has a web shop entry, so this always passes null and every
			// source asset is added as new.
			synchronizeAssets(product, wsLookUp.get(product.getKey()));
			worked(1);
		}
		endTask();
	}

	private Map<String, WebShopAsset> getAssetLookUp(WebShopProduct product) {
		// The empty map is immutable. It is only read here.
		Map<String, WebShopAsset> lookUp = Collections.emptyMap();
		if (product.hasAssets()) {
			lookUp = getBaseNameLookUp(product.getAssets());
		}
		return lookUp;
	}

	/**
	 * Compare all available assets from the source with the ones of the web shop and update, delete or create them accordingly.
	 * @param dbProduct The product with new/updated assets.
	 * @param wsProduct The product as exists in the web shop.
	 * @throws ComoException If anything goes wrong.
	 */
	private void synchronizeAssets(WebShopProduct dbProduct, WebShopProduct wsProduct) throws ComoException {
		if (wsProduct == null) {
			// do not use product from web shop - all assets are newly created
			if (dbProduct.hasAssets()) {
				for (WebShopAsset asset : dbProduct.getAssets()) {
					client.addProductAsset(asset);
				}
			}
		} else {
			// load product assets from web shop only if the product has none yet
			if (!wsProduct.hasAssets()) {
				client.getProductAssets(wsProduct);
			}
			Map<String, WebShopAsset> dbLookUp = getAssetLookUp(dbProduct);
			Map<String, WebShopAsset> wsLookUp = getAssetLookUp(wsProduct);
			List<WebShopAsset> deleted = new ArrayList<>();
			List<WebShopAsset> updated = new ArrayList<>();
			List<WebShopAsset> missing = new ArrayList<>();
			// walk through product assets
			for (Entry<String, WebShopAsset> dbEntry : dbLookUp.entrySet()) {
				WebShopAsset wsAsset = wsLookUp.get(dbEntry.getKey());
				WebShopAsset dbAsset = dbEntry.getValue();
				if (wsAsset != null) {
					// update existing asset with external ID
					dbAsset.setExternalId(wsAsset.getExternalId());
					// check if update is required
					if (dbAsset.isUpdated()) {
						updated.add(dbAsset);
					}
				} else {
					// add new asset to the list of missing assets
					missing.add(dbAsset);
				}
			}
			// walk through available assets and find assets which do not exist in the source
			for (Entry<String, WebShopAsset> wsEntry : wsLookUp.entrySet()) {
				if (!dbLookUp.containsKey(wsEntry.getKey())) {
					deleted.add(wsEntry.getValue());
				}
			}
			// delete all deleted assets
			for (WebShopAsset asset : deleted) {
				client.removeProductAsset(asset);
			}
			// update all updated assets
			for (WebShopAsset asset : updated) {
				client.updateProductAsset(asset);
			}
			// create all missing assets
			for (WebShopAsset asset : missing) {
				client.addProductAsset(asset);
			}
		}
	}

	private void disconnect() throws ComoException {
		client.disconnect();
		// The client is dropped so each publish call connects anew.
		client = null;
	}

	private void checkProgressMonitorCanceled() throws ComoException {
		// Cancellation is polled before each item. The resulting exception still passes through
		// publish's finally block.
		if (progressMonitor.isCanceled()) {
			throw new ComoException(ErrorType.INTERRUPTED_EXCEPTION);
		}
	}

	private void beginTask(WebShopResId textId, int itemCount) {
		taskNameBase = resourceMgr.getText(textId);
		itemCountTotal = itemCount;
		itemCountWorked = 0;

		progressMonitor.setItemCount(itemCount);
		updateTaskName();
	}

	private void worked(int amount) {
		progressMonitor.worked(amount);
		itemCountWorked += amount;
		updateTaskName();
	}

	private void endTask() {
		progressMonitor.endTask();
		taskNameBase = null;
		itemCountTotal = 0;
		itemCountWorked = 0;
	}

	private void updateTaskName() {
		// The text resource receives the worked count as argument 0 and the total as argument 1.
		// After 3 of 10 deletions it is bound with {3, 10}.
		String taskName = CMResourceFormat.bind(taskNameBase, new Object[] { itemCountWorked, itemCountTotal });
		progressMonitor.beginTask(taskName);
	}
}
