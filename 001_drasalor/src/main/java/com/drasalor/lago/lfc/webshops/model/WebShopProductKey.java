/*
 * An immutable composite key of element key, article key and price number that serves as a
 * WebShopProduct's identity. equals and hashCode both use all three fields, so two keys with the
 * same values are interchangeable in hash maps and sets.
 */
package com.drasalor.lago.lfc.webshops.model;

public class WebShopProductKey {

	private final int elementKey;
	private final int articleKey;
	private final short priceNumber;
	
	public WebShopProductKey(int elementKey, int articleKey, short priceNumber) {
		this.elementKey = elementKey;
		this.articleKey = articleKey;
		this.priceNumber = priceNumber;
	}
	
	public int getElementKey() {
		return elementKey;
	}

	public int getArticleKey() {
		return articleKey;
	}

	public short getPriceNumber() {
		return priceNumber;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields are folded in with multiplier 31; for example, article 1, element 2 and price 3
		// give 31*1+1=32, 31*32+2=994 and 31*994+3=30817.
		result = prime * result + articleKey;
		result = prime * result + elementKey;
		result = prime * result + (int) priceNumber;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WebShopProductKey other = (WebShopProductKey) obj;
		if (articleKey != other.articleKey)
			return false;
		if (elementKey != other.elementKey)
			return false;
		if (priceNumber != other.priceNumber)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "prokeyi=" + elementKey + ", artkeyi=" + articleKey + ", prsnums=" + priceNumber;
	}
	
}
