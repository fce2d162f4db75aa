package com.drasalor.lago.model.enums;

/**
 * LAGO enum to identify a higher location category.
 * <p>
 *
 */
public enum ItemCategory {
   /**
    * No numeric code is attached, so only the name identifies the constant.
    */
   CATALOGS;
}
