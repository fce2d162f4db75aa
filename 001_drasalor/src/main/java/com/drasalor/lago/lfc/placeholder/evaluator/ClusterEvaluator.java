/*
 * Resolves cluster placeholders; only CLUSTER_NAME is supported, read from field 4 of the
 * context's cluster record, and anything else is reported and replaced by the error handler's
 * evaluation-failed replacement.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.IFormatter;

/**
 * Evaluator for cluster placeholders.
 */
class ClusterEvaluator extends AbstractEvaluator {

    /** {@inheritDoc} */
    @Override
    public String evaluate(IPlaceholder placeholder,
            IPlaceholderDataProvider dataprovider, Context context, IFormatter formatter) throws ComoException {
        DataSet data = context.getClt();
        // The cluster check runs before the field switch, so a missing cluster is reported as
        // missing data even for unsupported fields.
        if (data == null) {
            getErrorHandler().missingData("Cluster not set in context.", placeholder, context);
            return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
        }
        switch (placeholder.getField()) {
        case CLUSTER_NAME:
             return FieldFormatter.format(formatter, data, 4);
        default:
            getErrorHandler().unknownField(placeholder, context);
            return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
        }
    }

}
