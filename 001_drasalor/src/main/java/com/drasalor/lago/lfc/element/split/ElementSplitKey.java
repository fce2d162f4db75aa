/*
 * Immutable value describing one element variant in a split: element and variant keys, optional
 * primary and secondary key values, and a split key. Empty key strings are stored as null, so
 * empty and null inputs compare equal. equals and hashCode both cover all five fields, which makes
 * instances usable as hash keys.
 */
package com.drasalor.lago.lfc.element.split;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class ElementSplitKey {
	
	private final int elementKey;
	
	private final int variantKey;
	
	private final String primaryKey;
	
	private final String secondaryKey;
	
	private final int splitKey;

	public ElementSplitKey( final int elementKey, final int variantKey, final String primaryKey, final String secondaryKey, final int splitKey ) {
		super();
		this.elementKey = elementKey;
		this.variantKey = variantKey;
		this.primaryKey = StringTools.isEmpty( primaryKey ) ? null : primaryKey;
		this.secondaryKey = StringTools.isEmpty( secondaryKey ) ? null : secondaryKey;
		this.splitKey = splitKey;
	}

	/**
	 * Used when only a split key is known; both key values become null.
	 */
	public ElementSplitKey( final int elementKey, final int variantKey, final int splitKey ) {
		this( elementKey, variantKey, null, null, splitKey );
	}

	/**
	 * Used for matching on key values; splitKey is 0.
	 */
	public ElementSplitKey( final int elementKey, final int variantKey, final String primaryKey, final String secondaryKey ) {
		this( elementKey, variantKey, primaryKey, secondaryKey, 0 );
	}

	/**
	 * Builds the element key from element and variant only; the split data is not carried over.
	 */
	public ProKeyObj createKeyObj() {
		return new ProKeyObj( elementKey, variantKey );
	}

	public int getElementKey() {
		return elementKey;
	}

	public int getVariantKey() {
		return variantKey;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public String getSecondaryKey() {
		return secondaryKey;
	}

	public int getSplitKey() {
		return splitKey;
	}

	/**
	 * Combines the same five fields that equals compares, with null strings contributing 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + elementKey;
		result = prime * result + splitKey;
		result = prime * result + ( ( primaryKey == null ) ? 0 : primaryKey.hashCode() );
		result = prime * result + ( ( secondaryKey == null ) ? 0 : secondaryKey.hashCode() );
		result = prime * result + variantKey;
		return result;
	}

	@Override
	public boolean equals( final Object obj ) {
		if ( this == obj ) {
			return true;
		}
		if ( obj == null ) {
			return false;
		}
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		// Ints are compared first, then the strings with null-aware checks. An empty string never
		// reaches here because the constructor turned it into null.
		ElementSplitKey other = (ElementSplitKey) obj;
		if ( elementKey != other.elementKey ) {
			return false;
		}
		if ( splitKey != other.splitKey ) {
			return false;
		}
		if ( primaryKey == null ) {
			if ( other.primaryKey != null ) {
				return false;
			}
		} else {
			if ( !primaryKey.equals( other.primaryKey ) ) {
				return false;
			}
		}
		if ( secondaryKey == null ) {
			if ( other.secondaryKey != null ) {
				return false;
			}
		} else {
			if ( !secondaryKey.equals( other.secondaryKey ) ) {
				return false;
			}
		}
		if ( variantKey != other.variantKey ) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return String.format( "ElementSplitKey [elementKey=%s, variantKey=%s, primaryKey=%s, secondaryKey=%s, splitKey=%s]",
				Integer.valueOf( elementKey ), Integer.valueOf( variantKey ), primaryKey, secondaryKey, Integer.valueOf( splitKey ) );
	}

}
