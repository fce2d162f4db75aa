package com.drasalor.lago.lfc.layout.elementlayout;

import java.util.Map;

/**
 * Value type compared and hashed only by its field-value map; two null maps count as equal.
 */
public class RasterComponentDistinct {

	private final Map<String, String> fieldName2Value;

	/**
	 * Creates a new instance.
	 * @param fieldValues the values to honour for the distinct check
	 */
	public RasterComponentDistinct(final Map<String, String> fieldValues) {
		// The map is stored as given, so changing it later changes the hash code and breaks
		// lookups in hashed collections.
		this.fieldName2Value = fieldValues;
	}

	/**
	 * @return the values to honour for the distinct check
	 */
	public Map<String, String> getFieldValues() {
		return fieldName2Value;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (fieldName2Value == null ? 0 : fieldName2Value.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		RasterComponentDistinct other = (RasterComponentDistinct) obj;
		if (fieldName2Value == null) {
			if (other.fieldName2Value != null) return false;
		} else if (!fieldName2Value.equals(other.fieldName2Value)) return false;
		return true;
	}

	@Override
	public String toString() {
		return "RasterComponentDistinct [fieldValues=" + fieldName2Value + "]";
	}

}
