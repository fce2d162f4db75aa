/*
 * Pairs a property type definition with one of its assignments. Equality and hash code look only
 * at the definition, so two infos for the same definition but with different assignments are
 * equal. A null definition equals only another null definition and hashes to 0.
 */
package com.drasalor.lago.lfc.propertytype.generic;

import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyData;

public class GenericPropertyInfo {

	private final PtyData definition;
	private final PozData assignment;

	public GenericPropertyInfo(PtyData definition, PozData assignment) {
		this.definition = definition;
		this.assignment = assignment;
	}

	public PtyData getDefinition() {
		return definition;
	}

	public PozData getAssignment() {
		return assignment;
	}

	@Override
	public int hashCode() {
		return null == definition ? 0 : definition.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || getClass() != obj.getClass()) {
			return false;
		} else {
			GenericPropertyInfo other = (GenericPropertyInfo) obj;
			if (null == definition) {
				return null == other.definition;
			} else {
				return definition.equals(other.definition);
			}
		}
	}

	@Override
	public String toString() {
		// String.valueOf prints a null definition or assignment as null instead of throwing.
		return String.format("[%s, %s]", String.valueOf(definition), String.valueOf(assignment));
	}
}
