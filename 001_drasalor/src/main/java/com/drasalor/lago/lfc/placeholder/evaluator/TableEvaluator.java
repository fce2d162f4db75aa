package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.tools.format.IFormatter;

/**
 * This class evaluates table placeholder fields.
 */
class TableEvaluator extends AbstractEvaluator {

	/**
	 * Neither placeholder data nor context is read. The result depends only on the error handler
	 * and the replacement.
	 */
	@Override
	public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider dataprovider, Context context, IFormatter formatter) throws ComoException {
		// table placeholders are not supported, so the evaluation always fails
		return super.getErrorHandler().getEvaluationFailedReplacement(placeholder, super.getReplacement());
	}
	
}
