package com.drasalor.lago.link.v3.model.woo.external;

/**
 * Category reference of a WooCommerce product (REST API v3, "categories" entry): only the id of an
 * existing category. Public fields are serialized as they are named.
 */
public class WooCategory {

    public int id;
}
