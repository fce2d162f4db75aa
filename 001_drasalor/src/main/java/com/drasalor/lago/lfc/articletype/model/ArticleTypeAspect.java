/*
 * Enumerates the aspects of an article type, each bound to a fixed TypesResId block text id. As a
 * transfer object, an aspect is keyed by that text id's number.
 */
package com.drasalor.lago.lfc.articletype.model;

import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Enum of all article type aspects.
 */
public enum ArticleTypeAspect implements ITransferObject {

	BASICS(TypesResId.ArticleBasics),
	ARTICLE_FIELDS(TypesResId.ArticleFields),
	PRICE_FIELDS(TypesResId.PriceFields),
	PRICE_PROPS(TypesResId.PriceProperties),
	ARTICLE_PROPS(TypesResId.ArticleProperties),
	ARTICLE_PROPERTY_FIELDS(TypesResId.ArticlePropertyFields);
	
	/**
	 * Set once per constant and never changed, so each aspect maps to exactly one text id.
	 */
	private final BlockTextId blockTextId;

	private ArticleTypeAspect(BlockTextId blockTextId) {
		this.blockTextId = blockTextId;
	}

	public BlockTextId getBlockTextId() {
		return blockTextId;
	}

	@Override
	public String getRealKey() {
		// The key is the decimal string of the block text id, so an id of 12 gives "12".
		return Integer.toString(blockTextId.getId());
	}
}
