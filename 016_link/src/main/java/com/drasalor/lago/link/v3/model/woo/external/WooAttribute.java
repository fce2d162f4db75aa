package com.drasalor.lago.link.v3.model.woo.external;

import java.util.List;

/**
 * Custom (non-global) attribute of a WooCommerce product (REST API v3, "attributes" entry).
 */
public class WooAttribute {

    public String name;

    /** Shown on the product page. */
    public boolean visible;

    /** Used for variations (never for the simple products LAGO LINK exports). */
    public boolean variation;

    public List<String> options;
}
