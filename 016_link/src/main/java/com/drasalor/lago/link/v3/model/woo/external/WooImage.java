package com.drasalor.lago.link.v3.model.woo.external;

/**
 * Image reference of a WooCommerce product (REST API v3, "images" entry): the id of a media item
 * already uploaded to WordPress.
 */
public class WooImage {

    public Integer id;
}
