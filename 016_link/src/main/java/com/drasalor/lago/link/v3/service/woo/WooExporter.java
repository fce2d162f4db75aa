/*
 * Mirrors a project's articles into a WooCommerce shop and removes them again, with every database
 * read and shop call going through the DataProvider. Both public methods first load the articles
 * assigned to a project key and their prices. They pair each article with every price whose
 * article key matches, so articles without a price are left out. Adding uploads each pair's
 * assets, looks up existing products by SKU, then updates or creates a product per pair. Deleting
 * finds media and products the same way and removes them. Any exception inside either public
 * method is logged and swallowed, so a caller looping over many project keys goes on with the
 * next.
 */
package com.drasalor.lago.link.v3.service.woo;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.link.v3.model.woo.external.WooAttribute;
import com.drasalor.lago.link.v3.model.woo.external.WooCategory;
import com.drasalor.lago.link.v3.model.woo.external.WooImage;
import com.drasalor.lago.link.v3.model.woo.external.WooProductCreateRequest;
import com.drasalor.lago.link.v3.model.woo.external.WooProductUpdateRequest;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WooExporter {

    /**
     * Couples one article with one of its prices; an article with several prices appears in
     * several pairs, and every later step works per pair rather than per article.
     */
    private record ArtPrsPair(ArtData art, PrsData prs) {/* nop */}

    public WooExporter(final DataProvider dataProvider, final IWooLogger logger) {
        this.dataProvider = dataProvider;
        // A null logger is replaced by a no-op, so logger is never null and the log calls below
        // need no checks.
        this.logger = logger != null ? logger : msg -> {/* nop */};
    }

    /**
     * Media are removed before products, and both are reached only through the article keys in the
     * pairs. So media of an article without a price stay in the shop, as do products whose SKU
     * lookup returns 0 or less.
     */
    public void deleteWooProductWithAllDetails(final ProKeyObj proKey) throws ComoException {
        try {
            logger.log("Deleting WooCommerce product with all details for ProKey: " + proKey);

            // Retrieve assigned articles for the project key
            final List<ArtData> assignedArticles = this.dataProvider.getAssignedArticles(proKey);

            // Retrieve prices for the assigned articles
            final List<PrsData> assignedPrices = this.dataProvider.getPrices(assignedArticles);

            // Create pairs of articles and their corresponding prices
            final List<ArtPrsPair> pairs = assignedArticles.stream()
                    .flatMap(art -> assignedPrices.stream()
                            .filter(prs -> art.getArtkeyi() == prs.getPrsartkeyi())
                            .map(prs -> new ArtPrsPair(art, prs)))
                    .toList();

            // Taken before anything is deleted and keyed by article, so an article with two prices
            // still yields one product id to delete.
            final Map<ArtKeyObj, Integer> existingProducts = findExistingProducts(pairs);

            // delete media assets for each product
            for (final ArtPrsPair pair : pairs) {
                final ArtKeyObj artKey = pair.art.createKeyObj();

                final List<DataProvider.AssetContainer> assetContainers = this.dataProvider.getArticleAssetAssignments(artKey);

                for (final DataProvider.AssetContainer assetContainer : assetContainers) {
                    // A media id of 0 or less means no shop media is known for this asset, and the
                    // asset is skipped.
                    final int wooMediaId = this.dataProvider.findMedia(assetContainer.bldKey());

                    if (wooMediaId > 0) {
                        this.logger.log("Deleting media with ID: " + wooMediaId + " for article: " + artKey);
                        this.dataProvider.deleteMedia(wooMediaId);
                    }
                }
            }

            // delete product

            for (final Map.Entry<ArtKeyObj, Integer> entry : existingProducts.entrySet()) {
                final Integer wooProductId = entry.getValue();
                if (wooProductId != null) {
                    this.logger.log("Deleting WooCommerce product with ID: " + wooProductId + " for article: " + entry.getKey());
                    this.dataProvider.deleteProduct(wooProductId);
                }
            }
        }
        catch (final Exception e) {
            // Catching Exception here ends the remaining deletions for this project key: media or
            // products not reached yet stay in the shop, and nothing is rethrown.
            this.logger.log(String.format("Error while deleting WooCommerce product with all details for ProKey: %s. Error: %s. "
                    + "The current product will be skipped.", proKey, e.getMessage()));
        }
    }

    /**
     * Media are uploaded before the requests are built because the requests carry the returned
     * media ids. Example: article A with prices P1 and P2 and no product in the shop gives pairs
     * (A,P1) and (A,P2); the first is created with P1's price, and the second then updates it, so
     * the product ends with P2's price.
     */
    public void addWooProduct(final ProKeyObj proKey) throws ComoException {
        try {
            this.logger.log("Adding or updating WooCommerce product for ProKey: " + proKey);

            // First step: find all assigned articles and prices
            final List<ArtData> assignedArticles = this.dataProvider.getAssignedArticles(proKey);
            final List<PrsData> assignedPrices = this.dataProvider.getPrices(assignedArticles);
            final List<ArtPrsPair> pairs = assignedArticles.stream()
                    .flatMap(art -> assignedPrices.stream()
                            .filter(prs -> art.getArtkeyi() == prs.getPrsartkeyi())
                            .map(prs -> new ArtPrsPair(art, prs)))
                    .toList();

            // Second step: read all attributes of the assigned articles
            final Map<ArtKeyObj, List<DataProvider.ProductAttribute>> allArticleAttributes = this.dataProvider
                    .getArticleAttributes(pairs.stream().map(pair -> pair.art.createKeyObj()).toList());

            // Third step: upload media to WP
            final Map<ArtKeyObj, List<Integer>> wooMedias = handleAssets(pairs); // List of wooMedias per article

            // Fourth step: find existing product: if present - update, otherwise create
            final Map<ArtKeyObj, Integer> existingProducts = findExistingProducts(pairs);

            // existingProducts is filled before this loop and extended after each create, so a
            // later pair of the same article updates the product created for an earlier pair.
            for (final ArtPrsPair pair : pairs) {
                final ArtKeyObj artKey = pair.art.createKeyObj();
                final Integer wooProductId = existingProducts.get(artKey);
                // Both lookups return null for an article with no uploaded media or no attributes;
                // the converters turn null into empty lists.
                final List<Integer> wooMediasForArt = wooMedias.get(artKey);
                final List<DataProvider.ProductAttribute> articleAttributes = allArticleAttributes.get(artKey);

                if (wooProductId != null) {
                    // Update product
                    final WooProductUpdateRequest wooProduct = convertUpdate(pair.art, pair.prs, articleAttributes, wooMediasForArt);
                    this.logger.log("Updating WooCommerce product with ID: " + wooProductId + " for article: " + artKey);
                    this.dataProvider.updateProduct(wooProductId, wooProduct);
                }
                else {
                    // Create product
                    final WooProductCreateRequest wooProduct = convertCreate(pair.art, pair.prs, articleAttributes, wooMediasForArt);
                    this.logger.log("Creating WooCommerce product for article: " + artKey);
                    this.dataProvider.createProduct(wooProduct);
                    // The id is fetched back by SKU after creation. It is recorded only when the
                    // lookup finds it; otherwise a later pair of the same article creates the
                    // product again.
                    final int createdProductId = this.dataProvider.findProduct(pair.art.getArtanrc()); // find product by sku
                    if (createdProductId > 0) {
                        existingProducts.put(artKey, createdProductId);
                    }
                }
            }
        }
        catch (final Exception e) {
            // An error stops the remaining pairs of this project key, and media already uploaded
            // stay in the shop.
            this.logger.log(String.format("Error while adding or updating WooCommerce product for ProKey: %s. Error: %s. "
                    + "The current product will be skipped.", proKey, e.getMessage()));
        }
    }

    /**
     * Queries the shop once per pair by the article's SKU (artanrc), and only ids above zero count
     * as found. Pairs of the same article share one key, so a later lookup overwrites an earlier
     * one.
     */
    private Map<ArtKeyObj, Integer> findExistingProducts(final List<ArtPrsPair> pairs) {
        final Map<ArtKeyObj, Integer> retMap = new HashMap<>();
        for (final ArtPrsPair pair : pairs) {
            final int wooProductId = this.dataProvider.findProduct(pair.art.getArtanrc()); // find product by sku
            if (wooProductId > 0) {
                retMap.put(pair.art.createKeyObj(), wooProductId);
            }
        }

        return retMap;
    }

    /**
     * Handles the assets for the provided pairs of articles and prices.
     *
     * @param pairs list of ArtPrsPair to be checked
     * @return map of uploaded WooCommerce media ids per article
     * @throws ComoException if an error occurs
     */
    private Map<ArtKeyObj, List<Integer>> handleAssets(final List<ArtPrsPair> pairs) throws ComoException {
        // Uploads every asset container of every pair and keeps the positive media ids per
        // article; uploads returning 0 or less are left out. An article appearing in two pairs has
        // its assets uploaded once per pair, and all resulting ids land in the same list.
        final Map<ArtKeyObj, List<Integer>> retMap = new HashMap<>();

        for (final ArtPrsPair pair : pairs) {
            // (1) get assigned media files as containers
            final ArtKeyObj artKey = pair.art.createKeyObj();
            final List<DataProvider.AssetContainer> assetContainers = this.dataProvider.getArticleAssetAssignments(artKey);

            for (final DataProvider.AssetContainer assetContainer : assetContainers) {

                // (2) upload to WP
                final int wooMediaId = this.dataProvider.uploadMedia(assetContainer);

                // (3) add to list of wooMedias so that it can be assigned
                if (wooMediaId > 0) {
                    // The list is created on the first positive id, so an article without one has
                    // no entry and the later get returns null.
                    retMap.computeIfAbsent(artKey, k -> new ArrayList<>()).add(wooMediaId);
                }
            }
        }

        return retMap;
    }

    private WooProductCreateRequest convertCreate(
            final ArtData artData, final PrsData prsData, final List<DataProvider.ProductAttribute> attributes, final List<Integer> wooMediaIds) {
        final WooCategory wooCategory = new WooCategory();
        // Every created product goes into this one fixed category; update requests carry no
        // category, so it is set only on creation.
        wooCategory.id = 594;

        final WooProductCreateRequest wooProduct = new WooProductCreateRequest();
        wooProduct.name = artData.getArtbezc();
        wooProduct.type = "simple";
        wooProduct.regular_price = CMPrice.convertToRealPrice(prsData.getPrsprsc());
        wooProduct.description = artData.getArtinfc();
        // The SKU is the article's artanrc, the same value findProduct searches by, which is what
        // lets a created product be found again.
        wooProduct.sku = artData.getArtanrc();
        wooProduct.categories = List.of(wooCategory);
        wooProduct.catalog_visibility = "visible";
        wooProduct.status = "publish";

        // ADD IMAGES
        wooProduct.images = new ArrayList<>();
        if (wooMediaIds != null) {
            for (final Integer wooMediaId : wooMediaIds) {
                final WooImage wooImage = new WooImage();
                wooImage.id = wooMediaId;
                wooProduct.images.add(wooImage);
            }
        }

        // ADD ATTRIBUTES
        wooProduct.attributes = new ArrayList<>();
        if (attributes != null) {
            for (final DataProvider.ProductAttribute attribute : attributes) {
                final WooAttribute wooAttribute = new WooAttribute();
                wooAttribute.name = attribute.name();
                wooAttribute.visible = true;
                wooAttribute.variation = false;
                // Each article attribute becomes its own shop attribute with a single option,
                // marked visible and not used for variations.
                wooAttribute.options = List.of(attribute.value());
                wooProduct.attributes.add(wooAttribute);
            }
        }

        return wooProduct;
    }

    private WooProductUpdateRequest convertUpdate(
            final ArtData artData,
            final PrsData prsData,
            final List<DataProvider.ProductAttribute> attributes,
            final List<Integer> wooMediaIds) {
        // Only name, price, description, images and attributes are set; SKU, type, category,
        // visibility and status are not part of an update request here.
        final WooProductUpdateRequest wooProduct = new WooProductUpdateRequest();
        wooProduct.name = artData.getArtbezc();
        wooProduct.regular_price = CMPrice.convertToRealPrice(prsData.getPrsprsc());
        wooProduct.description = artData.getArtinfc();

        // ADD IMAGES
        // CURRENTLY RE-ADDS ALL IMAGES !!
        wooProduct.images = new ArrayList<>();
        if (wooMediaIds != null) {
            for (final Integer wooMediaId : wooMediaIds) {
                final WooImage wooImage = new WooImage();
                wooImage.id = wooMediaId;
                wooProduct.images.add(wooImage);
            }
        }

        // ADD ATTRIBUTES
        // CURRENTLY ADDS ATTRIBUTES AGAIN
        wooProduct.attributes = new ArrayList<>();
        if (attributes != null) {
            for (final DataProvider.ProductAttribute attribute : attributes) {
                final WooAttribute wooAttribute = new WooAttribute();
                wooAttribute.name = attribute.name();
                wooAttribute.visible = true;
                wooAttribute.variation = false;
                wooAttribute.options = List.of(attribute.value());
                wooProduct.attributes.add(wooAttribute);
            }
        }

        return wooProduct;
    }

    /**
     * Every database read and shop call of this class goes through this provider; apart from the
     * logger, the class holds no other state.
     */
    private final DataProvider dataProvider;
    private final IWooLogger logger;
}
