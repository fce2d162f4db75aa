package com.drasalor.lago.link.v3.model.woo.external;

import java.util.List;

/**
 * Body of PUT wc/v3/products/{id}. Only the fields an update changes; SKU, type, category,
 * visibility and status stay as set at creation.
 */
public class WooProductUpdateRequest {

    public String name;
    public String regular_price;
    public String description;
    public List<WooImage> images;
    public List<WooAttribute> attributes;
}
