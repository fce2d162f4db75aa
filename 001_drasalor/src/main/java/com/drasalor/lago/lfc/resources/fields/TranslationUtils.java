package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.fields.TranslatedLagoField;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Utilities that translate fields, with fields being translated by the 
 * passed in translator.
 */
public final class TranslationUtils {

	/**
	 * Translates the fields via the passed in translator
	 * @param nativeFields
	 * @param translator
	 * @return the translated fields
	 */
	public static Collection<TranslatedLagoField> translateFields(final ILagoField[] nativeFields,
																	final IFieldTranslator translator) {

		// One entry per input field, in input order. An empty array gives an empty collection.
		Collection<TranslatedLagoField> translatedFields = new ArrayList<TranslatedLagoField>();
		
		for (ILagoField field : nativeFields) {
			
			// The translator is asked by database field name.
			translatedFields.add(new TranslatedLagoField(field, 
									translator.getFieldName(field.getDBFieldName())));
		}
		
		return translatedFields;
	}
	
	private TranslationUtils() {
		// prevent instantiation
	}
}
