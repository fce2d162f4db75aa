package com.drasalor.lago.lfc.interaction.assembly;

/**
 * Each constant sets which key is linked to the product and which to the product variant.
 */
public enum ArticleLinksMatchModeEnum {
    /**
     * article is used in product. variant is used in product variant
     */
    ARTICLE_VARIANT,
    /**
     * base is used in product. variant is used in product variant
     */
    BASE_VARIANT
}
