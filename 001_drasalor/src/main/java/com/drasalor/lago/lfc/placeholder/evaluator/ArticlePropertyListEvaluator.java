/*
 * Evaluator for article property list placeholders that resolves nothing itself.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.tools.format.IFormatter;

/**
 * Evaluator for article property list placeholders.
 * Currently it always triggers <code>evaluation failed</code> replacement.
 */
class ArticlePropertyListEvaluator extends AbstractEvaluator {

    /** {@inheritDoc} */
    @Override
    public String evaluate(IPlaceholder placeholder,
            IPlaceholderDataProvider dataprovider,
            Context context, IFormatter formatter) throws ComoException {
        // Placeholder, data provider, context and formatter are all ignored, and no missingData or
        // unknownField report is raised; the result comes only from the error handler and the
        // inherited getReplacement().
        return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
    }

}
