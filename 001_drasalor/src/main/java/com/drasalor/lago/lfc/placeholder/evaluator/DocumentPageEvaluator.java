/*
 * Resolves document-page placeholders from the page record in the context; a missing page is
 * reported and replaced by the handler's failure text. User fields map to page field indexes from
 * 21 upward and are either run as scripts or formatted, using the catalog type's page field
 * description when one is found. The left/right marker comes from the page sequence number, and
 * any other field yields the failure replacement.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * Evaluator for document page placeholders
 * 
 *
 */
class DocumentPageEvaluator extends AbstractEvaluator {

	@Override
	public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider dataprovider, Context context, IFormatter formatter) throws ComoException {
		String result;

		PlaceholderFieldEnum field = placeholder.getField();
		DpgData dpg = context.getDpg();
		if (null == dpg) {
			getErrorHandler().missingData("Document page wasn't found.", placeholder, context);
			result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
		} else {

			switch (field) {
			case USER_FIELD1:
			case USER_FIELD2:
			case USER_FIELD3:
			case USER_FIELD4:
			case USER_FIELD5: {
				CompiledScript compiledScript;
				// 21 is the index of the first user field of a document page
				final int fieldIdx = 21
						+ field.ordinal() - PlaceholderFieldEnum.USER_FIELD1.ordinal();
				// Worked example: if USER_FIELD3's ordinal is two above USER_FIELD1's, fieldIdx is
				// 21 + 2 = 23.
				ILagoField fieldDesc = getFieldDescription(context, dataprovider, placeholder, fieldIdx);
				if (fieldDesc != null) {
					if(isInterpretScripts()) {
						compiledScript = fieldDesc.getCompiledScript();
					} else {
						compiledScript = null;
					}
					// The script runs only when scripting is enabled, a real script is attached,
					// and the context is not already evaluating this same field; otherwise the
					// stored value is formatted.
					if (null != compiledScript && !compiledScript.isNoScript() && !fieldDesc.toString().equals(context.getScriptField())) {
						result = interpretScript(fieldDesc, dataprovider, context, formatter);
					} else {
						result = format(dataprovider, formatter, dpg, fieldIdx, fieldDesc);
					}
				} else {
					// Without a field description the value is still formatted straight from the
					// page record at the same index.
					result = FieldFormatter.format(formatter, dpg, fieldIdx);
				}
				break;
			}
			case DOC_LEFT_RIGHT_PAGE: {
				DokData document = context.getDok();
				if (document == null) {
					result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
				} else if (document.getDoksnei() == document.getDoksnli()) {
					result = "";
				} else {
					if ((dpg.getDpgsnrs() % 2) == 0) {
						result = "li";
					} else {
						result = "re";
					}
				}
				break;
			}
			default:
				result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
				break;
			}
		}

		return result;
	}

	/**
	 * Looks up the page field description of the catalog type in the context and checks whether it is configured.
	 * 
	 * @return the field description, or <code>null</code> if it can't be found
	 */
	private ILagoField getFieldDescription(Context context, IPlaceholderDataProvider dataprovider, IPlaceholder placeholder, int fieldIdx)
			throws ComoException {
		KtyData kty = context.getKty();
		CatalogType catalogType;
		if (null != kty) {
			catalogType = dataprovider.getCatalogType(new KtyKeyObj(kty.getKtykeyi()));
		} else {
			catalogType = null;
		}

		ILagoField desc;
		if (null != catalogType) {
			desc = catalogType.getPageFields().getField(fieldIdx);
		} else {
			// This branch is reached both when the context has no catalog type record and when the
			// provider finds no catalog type for its key; either way no description is returned.
			getErrorHandler().missingData("Catalog type wasn't found", placeholder, context);
			desc = null;
		}

		if (desc != null) {
			checkConfigurableField(desc, context, placeholder);
		}
		return desc;
	}

}
