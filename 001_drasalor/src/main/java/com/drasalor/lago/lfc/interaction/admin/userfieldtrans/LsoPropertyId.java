/*
 * Identifies one translation field in the property editor by language, object type, object key,
 * field name and translation variant. getPropertyId, equals and hashCode all derive from the
 * toString text. So two ids with the same five values are equal and can serve as the same map key.
 * hasLanguage tests whether a property's id is an LsoPropertyId for a given language.
 */
package com.drasalor.lago.lfc.interaction.admin.userfieldtrans;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public class LsoPropertyId implements IPropertyId {
	public static enum TranslationType { STD, ALT, XML }

	final int language;
	final int objectType;
	final int objectKey;
	final String fieldName;
	final TranslationType translationType;

	public LsoPropertyId(int language, int objectType, int objectKey, String fieldName, TranslationType tranlationType) {
		super();
		this.language = language;
		this.objectType = objectType;
		this.objectKey = objectKey;
		this.fieldName = fieldName;
		this.translationType = tranlationType;
	}

	public int getLanguage() {
		return language;
	}

	public int getObjectType() {
		return objectType;
	}

	public int getObjectKey() {
		return objectKey;
	}

	public String getFieldName() {
		return fieldName;
	}

	@Override
	public String getPropertyId() {
		return toString();
	}

	public TranslationType getTranslationType() {
		return translationType;
	}

	/**
	 * Calls translationType.name(), so a null translation type makes toString, getPropertyId,
	 * equals and hashCode throw NullPointerException.
	 */
	@Override
	public String toString() {
		return String.format("LsoPropertyId [language=%d, objectType=%d, objectKey=%d, fieldName=%s, tranlationType=%s]", language, objectType,
				objectKey, fieldName, translationType.name());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LsoPropertyId other = (LsoPropertyId) obj;
		return other.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * Returns false for a null field or for any id that is not an LsoPropertyId. Otherwise it
	 * compares only the language key.
	 */
	public static boolean hasLanguage(IPropertyData<?> field, int languageKey) {
		boolean hasId = false;
		if (field != null) {
			IPropertyId id = field.getId();
			if (id instanceof LsoPropertyId) {
				LsoPropertyId lId = (LsoPropertyId) id;
				hasId = lId.getLanguage() == languageKey;
			}
		}
		return hasId;
	}

}
