/*
 * Resolves component placeholders from the context's KomData: its name, category, work page number
 * and folio. The category is loaded through the data provider by the component's getKomrakkeyi
 * key. Work page and folio add the component's getKomsnrs to values from the context document or
 * folio version. A case that cannot produce a value breaks to the failed replacement, and every
 * such case except an unknown field first reports missing data.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;

/**
 * Evaluator for component placeholders.
 */
class ComponentEvaluator extends AbstractEvaluator {

    /** {@inheritDoc} */
    @SuppressWarnings("PMD.SwitchDensity")
    @Override
    public String evaluate(
            IPlaceholder placeholder,
            IPlaceholderDataProvider dataprovider,
            Context context, IFormatter formatter) throws ComoException {

        KomData kom = context.getKom();
        if(kom != null) {
            switch (placeholder.getField()) {
            case COMPONENT_NAME:
                return FieldFormatter.format(formatter, kom, 9);

            case COMPONENT_CATEGORY:
                // A zero category key means no category, so no load is tried; both that and a
                // failed load are reported as missing data below.
                if (kom.getKomrakkeyi() != 0) {
                    RakData rak = (RakData)dataprovider.load(new RakKeyObj(kom.getKomrakkeyi()));
                    if (rak != null) {
                        return FieldFormatter.format(formatter, rak, 2);
                    }
                }

                getErrorHandler().missingData("Component has no category.", placeholder, context);
                break;

            case COMPONENT_WORK_PAGE:
                DokData dok = context.getDok();
                if (dok != null) {
                    // The work page is the document's getDoksnei plus the component's getKomsnrs,
                    // for example 10 + 3 formats to 13.
                    return formatter.formatInteger(dok.getDoksnei() + kom.getKomsnrs(), FieldType.STRING);
                }

                getErrorHandler().missingData("Document not found in context.", placeholder, context);
                break;

            case COMPONENT_FOLIO:
                PagData pag = context.getPag();
                if (pag != null) {
                    // The folio is the prefix getPagprec, then getPagpags plus getKomsnrs, then
                    // the suffix getPagposc: prefix "A", 5 + 2 and suffix "r" give "A7r".
                    return formatter.formatString(
                            new StringBuilder(pag.getPagprec()).append(pag.getPagpags() + kom.getKomsnrs()).append(pag.getPagposc()).toString(),
                            FieldType.STRING
                            );
                }

                getErrorHandler().missingData("Folio version not found in context.", placeholder, context);
                break;
            default:
                // Unknown fields break to the failed replacement without any report.
                break;
            }
        } else {
            getErrorHandler().missingData("Component missing.", placeholder, context);
        }

        return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());

    }
}
