/*
 * Records that a property data object changed, with a flag telling whether its value itself
 * changed.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import java.util.Objects;

public class PEPropertyChangeEvent {

	private final IPropertyData source;
	private final boolean valueChanged;

	public PEPropertyChangeEvent(IPropertyData source, boolean valueChanged) {
		super();
		if (source == null) {
			throw new IllegalArgumentException("The parameter source may not be NULL!");
		}
		this.valueChanged = valueChanged;
		this.source = source;
	}
	
	/**
	 * Reads the id from the source on each call, so it reflects the source's current id.
	 */
	public IPropertyId getSourceId() {
		return source.getId();
	}

	public boolean isValueChanged() {
		return valueChanged;
	}
	
	@Override
   public String toString() {
      return "PEPropertyChangeEvent [source=" + source + ", valueChanged=" + valueChanged + "]";
   }

   public IPropertyData getSource() {
		return source;
	}

	
    @Override
    public int hashCode() {
        return Objects.hash(source, valueChanged);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PEPropertyChangeEvent other = (PEPropertyChangeEvent) obj;
        // Equality compares the source by identity rather than by equals, while hashCode uses the
        // source's own hashCode; two events are equal only for the same source instance and the
        // same flag.
        return source == other.source && valueChanged == other.valueChanged;
    }
}
