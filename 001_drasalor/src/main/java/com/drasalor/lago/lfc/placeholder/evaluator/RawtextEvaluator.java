/*
 * Handles raw text placeholder fields by never resolving a value.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.tools.format.IFormatter;

/**
 * This class evaluates raw text placeholder fields.
 */
class RawtextEvaluator extends AbstractEvaluator {

	@Override
	public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider dataprovider, Context context, IFormatter formatter) throws ComoException {
		// Nothing is reported to the error handler; the result is simply the failure replacement
		// derived from the configured replacement.
		return super.getErrorHandler().getEvaluationFailedReplacement(placeholder, super.getReplacement());
	}
	
}
