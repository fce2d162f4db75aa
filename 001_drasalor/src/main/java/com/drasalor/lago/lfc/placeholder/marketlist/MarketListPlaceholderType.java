/*
 * Lists the market-list placeholder styles, each tied to the text used for it in the central
 * configuration.
 */
package com.drasalor.lago.lfc.placeholder.marketlist;

public enum MarketListPlaceholderType {
	VARIANT_GROUPS("VariantGroups"), MARKET_LIST("MarketList"), PAGE_NAME("PageName");
	
	private final String value;
	
	private MarketListPlaceholderType(String value) {
		this.value = value;
	}

	/**
	 * Matches ignoring case; null or unknown text falls back to VARIANT_GROUPS.
	 */
	public static MarketListPlaceholderType getEnum(String value) {
		// default if no configuration specified
		MarketListPlaceholderType result = MarketListPlaceholderType.VARIANT_GROUPS;
        
        for(MarketListPlaceholderType type :  MarketListPlaceholderType.values()) {
        	if (type.value.equalsIgnoreCase(value)) {
        		return type;
        	}
        }
		
		return result;
	}
}
