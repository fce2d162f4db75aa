/*
 * Resolves a generic-property placeholder from the property record in the context, always reading
 * field index 5. The field definition comes from the generic property type, found by the catalog
 * type key and the record's property type key. With a definition the value is run as a script or
 * formatted; without one it is formatted as a plain string. A missing record or type is reported
 * through the error handler.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

/**
 * Evaluator for generic properties
 * 
 *
 */
public class GenericPropertyEvaluator extends AbstractEvaluator {


	@Override
	public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider dataprovider, Context context, IFormatter formatter)
			throws ComoException {
		String result = null;
		PflData pfl = context.getPfl();
		if (pfl == null) {
			getErrorHandler().missingData("No property found in context.", placeholder, context);
			result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
		} else {
			final int fieldIndex = 5;
			ILagoField field = getFieldDefinition(fieldIndex, dataprovider, context, placeholder);
			
			if (field != null) {
				CompiledScript compiledScript = null;
				if(isInterpretScripts()) {
					compiledScript = field.getCompiledScript();
				}
				// The script is skipped when scripting is off, no real script exists, or the
				// context is already evaluating this field, in which case the stored value is
				// formatted.
				if (null != compiledScript && !compiledScript.isNoScript() && !field.toString().equals(context.getScriptField())) {
					result = interpretScript(field, dataprovider, context, formatter);
				} else {
					result = format(dataprovider, formatter, pfl, fieldIndex, field);
				}
			} else {
				result = FieldFormatter.format(formatter, pfl, fieldIndex, FieldType.STRING);
			}
	    }
		return result;
	}
	
	private ILagoField getFieldDefinition(final int index, IPlaceholderDataProvider dataProvider, Context context, IPlaceholder placeholder) throws ComoException {
		// Expects the context to hold both a catalog type record and a property record; evaluate
		// calls this only after checking the property record.
		GenericPropertyType propertytype = dataProvider.getGenericPropertyType(context.getKty().createKeyObj(),
				new PtyKeyObj(context.getPfl().getPflptykeyi()));
		
		ILagoField lagoField = null;
		if(propertytype != null)
		{
			lagoField = propertytype.getField(index);
			checkConfigurableField(lagoField, context, placeholder);
		}
		else
		{
			// Null is returned here, which makes evaluate fall back to string formatting.
			getErrorHandler().missingData(String.format("Generic property type missing '%s'.", context.getPfl().getPflfldc()), placeholder, context);
		}
		return lagoField;
	}
	
}
