package com.drasalor.lago.link.v3.model.woo.external;

import java.util.List;

/**
 * Body of POST wc/v3/products. Field names follow the WooCommerce REST API (snake case), so the
 * object serializes to the expected JSON without mapping. Prices are strings, as the API wants.
 */
public class WooProductCreateRequest {

    public String name;
    /** "simple", "grouped", "external" or "variable". */
    public String type;
    public String regular_price;
    public String description;
    public String sku;
    public List<WooCategory> categories;
    /** "visible", "catalog", "search" or "hidden". */
    public String catalog_visibility;
    /** "draft", "pending", "private" or "publish". */
    public String status;
    public List<WooImage> images;
    public List<WooAttribute> attributes;
}
