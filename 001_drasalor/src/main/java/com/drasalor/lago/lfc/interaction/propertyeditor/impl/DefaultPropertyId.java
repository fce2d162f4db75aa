/*
 * Wraps a single String as a property identifier. The constructor is private, so instances come
 * only from the static valueOf methods. Equality accepts any IPropertyId with the same string.
 * Helpers rewrap a collection of ids as DefaultPropertyId instances or extract their strings into
 * an array.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DefaultPropertyId implements IPropertyId {

	private final String id;

	private DefaultPropertyId(final String id) {
		this.id = id;
	}

	public static IPropertyId valueOf(final String id) {
		return new DefaultPropertyId(id);
	}

	public static IPropertyId valueOf(final IPropertyId id) {
		// Copies the id string into a new instance, so the result is a DefaultPropertyId even when
		// the input is another implementation.
		return new DefaultPropertyId(id.getPropertyId());
	}

	public static List<IPropertyId> asDefaultPropertyIds(final Collection<IPropertyId> properties) {
		final List<IPropertyId> retval = new ArrayList<>();
		for (final IPropertyId propertyId : properties) {
			retval.add(valueOf(propertyId));
		}
		return retval;
	}

	public static String[] asIdArray(final Collection<IPropertyId> propertyIds) {
		// The array is sized from size() up front and filled in iteration order.
		final String[] retval = new String[propertyIds.size()];
		int i=0;
		for (final Iterator<IPropertyId> iterator = propertyIds.iterator(); iterator.hasNext();) {
			final IPropertyId propertyId = iterator.next();
			retval[i] = propertyId.getPropertyId();
			i++;
		}
		return retval;
	}

	@Override
	public String getPropertyId() {
		return id;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null id hashes to 31, since 31 * 1 + 0 = 31. Any other id hashes to 31 plus the
		// string's hash.
		result = prime * result + (id == null ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Any IPropertyId counts, not only this class, so ids from other implementations with the
		// same string compare equal.
		if (!(obj instanceof IPropertyId)) {
			return false;
		}
		final IPropertyId other = (IPropertyId) obj;
		if (id == null) {
			if (other.getPropertyId() != null) {
				return false;
			}
		} else if (!id.equals(other.getPropertyId())) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "DefaultPropertyId [id=" + id + "]";
	}

}
