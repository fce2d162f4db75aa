/*
 * Resolves certificate placeholders from the context's SdsData. The certificate version is read
 * from field 5 of that record. The document status is read from field 3 of a status record that
 * the data provider loads by the certificate's getSdsstakeys key. A missing certificate or status
 * record is reported as missing data and yields the error handler's evaluation-failed replacement.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;

/**
 * Evaluator for certificate placeholders.
 */
class CertificateEvaluator extends AbstractEvaluator {

    /** {@inheritDoc} */
    @Override
    public String evaluate(IPlaceholder placeholder,
            IPlaceholderDataProvider dataProvider, Context context,
            IFormatter formatter) throws ComoException {
        PlaceholderFieldEnum field = placeholder.getField();
        String result;
        SdsData sds = context.getSds();

        if (null == sds) {
            getErrorHandler().missingData("Certificate wasn't found.", placeholder, context);
            result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
        } else {
            switch (field) {
            case CERTIFICATE_VERSION:
                result = FieldFormatter.format(formatter, sds, 5);
                break;

            case CERTIFICATE_DOC_STATUS:
                // context.getSds() returns the same record already checked as non-null above, so
                // building the key cannot hit a null certificate.
                StaData status = (StaData)dataProvider.load(new StaKeyObj(context.getSds().getSdsstakeys()));
                if (status != null) {
                    result = FieldFormatter.format(formatter, status, 3);
                } else {
                    getErrorHandler().missingData("Document status wasn't found.", placeholder, context);
                    result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                }
                break;

            default:
                // Unknown fields get the failed replacement without an unknownField report.
                result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                break;
            }
        }

        return result;
    }

}
