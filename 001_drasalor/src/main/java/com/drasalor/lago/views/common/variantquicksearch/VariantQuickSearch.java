package com.drasalor.lago.views.common.variantquicksearch;

/**
 * Constants for the Variant Quick Search
 */
public class VariantQuickSearch {

    /** Element Id */
    public static final String VARIANTS_CONTENT_BOX_ID = "VariantsContentBox";

    /** Element Id */
    public static final String QUICK_SEARCH_CONTENT_BOX_ID = "QuickSearchBox";

    /** Element Id */
    public static final String QUICK_SEARCH_TEXT_CONTENT_BOX_ID = "QuickSearchTextBox";

    /** Constant for the height of the quick search group */
    public static final int QUICK_SEARCH_GROUP_HEIGHT = 120;

}
