/*
 * Holds an ImageOrder array as a bean property; it stays null until the setter is called.
 */
package com.drasalor.webservices.common.model.imageorder;

public class ImageOrders {

    private ImageOrder[] imageOrders = null;

    public ImageOrder[] getImageOrders() {
        return imageOrders;
    }

    public void setImageOrders(final ImageOrder[] imageOrders) {
        this.imageOrders = imageOrders;
    }
}
