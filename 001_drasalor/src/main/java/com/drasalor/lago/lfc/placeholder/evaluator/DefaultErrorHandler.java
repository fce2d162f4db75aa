/*
 * Supplies an error handler whose problem notifications all do nothing, so evaluation carries on
 * silently. Script evaluation is told not to throw, a failed placeholder keeps the replacement the
 * evaluator passes in, and a failed script is replaced by a localized common text looked up for
 * the given locale.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.IDataSetGetter;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CommonStringsResId;

import java.util.Locale;

/**
 * Default error handler which ignores all reported problems
 */
public class DefaultErrorHandler implements IErrorHandler {

	@Override
	public void unknownType(IPlaceholder placeholder, IDataSetGetter ds) {
	}

	@Override
	public void unknownField(IPlaceholder placeholder, IDataSetGetter ds) {
	}

	@Override
	public void unconfiguredField(IPlaceholder placeholder, IDataSetGetter ds) {
	}

	@Override
	public void unknownToken(String token) {
	}

	@Override
	public void missingData(String msg, IPlaceholder placeholder, IDataSetGetter ds) {
	}

	@Override
	public void emptyEvaluation(IPlaceholder placeholder, IDataSetGetter ds) {
	}

	@Override
	public boolean isThrowScriptEvaluationExceptions() {
		return false;
	}

	@Override
	public String getEvaluationFailedReplacement(IPlaceholder placeholder, String defaultReplacement) {
		return defaultReplacement;
	}

	@Override
	public String getScriptEvaluationFailedReplacement(ILagoField field, Locale locale, String defaultReplacement) {
		// The field and defaultReplacement arguments are not used; the text comes only from the
		// resource manager for this locale.
		ResourceMgr resmgr = ResourceMgr.getInstance(locale);
		return resmgr.getText(CommonStringsResId.CommonStrings_scriptEvaluationFailedReplacement);
	}
}
