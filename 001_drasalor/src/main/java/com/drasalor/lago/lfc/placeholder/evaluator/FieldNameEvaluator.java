/*
 * Returns the translated name of a user field or property placeholder, or the plain replacement
 * when no translator is set. User fields 1 to 20 are shifted onto the translator's index range
 * starting at firstUserFieldIndex, and indexes past lastUserFieldIndex raise an exception.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.tools.format.IFormatter;

/**
 * Retrieves a field name in the selected language
 * 
 *
 */
class FieldNameEvaluator extends AbstractEvaluator {

	private final IFieldTranslator translator;

	private final int firstUserFieldIndex;

	private final int lastUserFieldIndex;

	public FieldNameEvaluator(final IFieldTranslator translator, int firstUserFieldIndex, int lastUserFieldIndex) {
		this.translator = translator;
		this.firstUserFieldIndex = firstUserFieldIndex;
		this.lastUserFieldIndex = lastUserFieldIndex;
	}

	@Override
	public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider dataprovider, Context context, IFormatter formatter)
			throws ComoException {

		String value = getReplacement();
		if (translator != null) {
			value = translate(placeholder, context);
		}
		return value;
	}

	private String translate(IPlaceholder placeholder, Context context) throws ComoException {
		// Starts from the replacement so that fields reaching the default branch return it after
		// the error handler is told.
		String value = getReplacement();
		PlaceholderFieldEnum field = placeholder.getField();
		switch (field) {
		case USER_FIELD1:
		case USER_FIELD2:
		case USER_FIELD3:
		case USER_FIELD4:
		case USER_FIELD5:

		case USER_FIELD6:
		case USER_FIELD7:
		case USER_FIELD8:
		case USER_FIELD9:
		case USER_FIELD10:

		case USER_FIELD11:
		case USER_FIELD12:
		case USER_FIELD13:
		case USER_FIELD14:
		case USER_FIELD15:

		case USER_FIELD16:
		case USER_FIELD17:
		case USER_FIELD18:
		case USER_FIELD19:
		case USER_FIELD20:

			int fieldIndex = firstUserFieldIndex;
			fieldIndex += field.ordinal();
			fieldIndex -= PlaceholderFieldEnum.USER_FIELD1.ordinal();
			// Example: with firstUserFieldIndex 10, lastUserFieldIndex 24 and consecutive
			// ordinals, USER_FIELD20 gives 10 + 19 = 29 and throws, while USER_FIELD15 gives 24
			// and is accepted.
			if (fieldIndex > lastUserFieldIndex) {
				throw new ComoException(String.format("User field index out of range: %d", fieldIndex), ErrorType.PLCH_MARK_UNSUPPORTED_FIELD);
			}
			value = translator.getFieldName(fieldIndex);

			break;
		case ART_PROPERTY:
		case GENERIC_PROPERTY:
			value = translator.getFieldName("");
			break;
		// Any other placeholder field is reported as unknown but does not throw.
		default:
			getErrorHandler().unknownField(placeholder, context);
			break;
		}
		return value;
	}

}
