/*
 * Resolves catalog, catalog variant and catalog variant type placeholders. The placeholder type
 * selects which context record (getKat, getKav or getKvt) supplies the data. The placeholder field
 * then picks a fixed field index in that record or, for user fields, a field definition from the
 * catalog type of the context's Kty. User-field definitions come from the catalog, variant or
 * variant type field sets of that catalog type, and scripted fields are interpreted instead of
 * formatted when enabled. Errors go to the inherited error handler, and most failure paths end in
 * its evaluation-failed replacement.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.dataset.DataSet;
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
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyData;

/**
 * Evaluator for catalog placeholders.
 */
class CatalogEvaluator extends AbstractEvaluator {

    /** {@inheritDoc} */
    @Override
    public String evaluate(
            IPlaceholder placeholder,
            IPlaceholderDataProvider dataprovider,
            Context context, IFormatter formatter) throws ComoException {
        DataSet data = null;
        // Any other placeholder type leaves data null, so it is reported below as a missing
        // catalog.
        switch (placeholder.getType()) {
        case CATALOG_CONTEXT:
            data = context.getKat();
            break;

        case CATALOG_VARIANT_CONTEXT:
            data = context.getKav();
            break;

        case CATALOG_VARIANT_TYPE_CONTEXT:
            data = context.getKvt();
            break;

        default:
            break;
        }

        if (data == null) {
            getErrorHandler().missingData("Catalog not set in context.", placeholder, context);
            return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
        }
        switch (placeholder.getField()) {
        case CATALOG_NAME:
            return FieldFormatter.format(formatter, data, 8);

        case CATALOG_IMPORT_KEY:
            return FieldFormatter.format(formatter, data, 22);

        case CATALOG_VARIANT_NAME:
            // The variant name always comes from the context variant, whichever record the
            // placeholder type selected; without a variant the case breaks to the failed
            // replacement at the end.
            KavData kavData = context.getKav();
            if(null != kavData){
                return FieldFormatter.format(formatter, kavData, 6);
            }else{
                getErrorHandler().missingData(null ,placeholder, context);
            }
            break;

        case CATALOG_VARIANT_PRINTING_PLANT_NAME:
            DruData dru = context.getDru();
            // A missing printing plant yields an empty string and no error report, unlike the
            // other cases.
            if(dru != null) {
                return FieldFormatter.format(formatter, dru, 2);
            } else {
                return "";
            }

        case USER_FIELD1: //NOPMD
        case USER_FIELD2: //NOPMD
        case USER_FIELD3: //NOPMD
        case USER_FIELD4: //NOPMD
        case USER_FIELD5: //NOPMD
        case USER_FIELD6: //NOPMD
        case USER_FIELD7: //NOPMD
        case USER_FIELD8: //NOPMD
        case USER_FIELD9: //NOPMD
        case USER_FIELD10: //NOPMD
            KtyData kty = context.getKty();
            // User fields need the Kty because getFieldDefinition looks up the catalog type by its
            // key.
            if (kty != null) {
                // user fields are stored consecutively, starting at a context-specific field index
                switch (placeholder.getType()) {
                case CATALOG_CONTEXT:
                    // Catalog user fields use base 23: USER_FIELD1 gives 23, and a constant two
                    // ordinals after it gives 25.
                    int fieldId = 23 + placeholder.getField().ordinal() - PlaceholderFieldEnum.USER_FIELD1.ordinal();
                    ILagoField field = getFieldDefinition(fieldId, dataprovider, context, placeholder, false, false);
                    if (field != null) {
                        if (isInterpretScripts()) {
                            CompiledScript script = field.getCompiledScript();
                            if ((script != null) && !script.isNoScript()) {
                                // A field whose script the context is already running is formatted
                                // instead of interpreted again.
                                if (!field.toString().equals(context.getScriptField())) {
                                    return interpretScript(field, dataprovider, context, formatter);
                                }
                            }
                        }
                        // The value at fieldId is read from the catalog record selected above, not
                        // from the Kty.
                        return format(dataprovider, formatter, data, fieldId, field);
                    } else {
                        return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                    }

                case CATALOG_VARIANT_CONTEXT:
                    // Variant user fields use base 9 and the variant field set (variant true,
                    // typedata false).
                    fieldId = 9 + placeholder.getField().ordinal() - PlaceholderFieldEnum.USER_FIELD1.ordinal();
                    field = getFieldDefinition(fieldId, dataprovider, context, placeholder, true, false);
                    if (field != null) {
                        if (isInterpretScripts()) {
                            CompiledScript script = field.getCompiledScript();
                            if ((script != null) && !script.isNoScript()) {
                                if (!field.toString().equals(context.getScriptField())) {
                                    return interpretScript(field, dataprovider, context, formatter);
                                }
                            }
                        }
                        return format(dataprovider, formatter, data, fieldId, field);
                    } else {
                        return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                    }

                case CATALOG_VARIANT_TYPE_CONTEXT:
                    // Variant type user fields use base 13 and the variant type field set (both
                    // flags true).
                    fieldId = 13 + placeholder.getField().ordinal() - PlaceholderFieldEnum.USER_FIELD1.ordinal();
                    field = getFieldDefinition(fieldId, dataprovider, context, placeholder, true, true);
                    if (field != null) {
                        if (isInterpretScripts()) {
                            CompiledScript script = field.getCompiledScript();
                            if ((script != null) && !script.isNoScript()) {
                                if (!field.toString().equals(context.getScriptField())) {
                                    return interpretScript(field, dataprovider, context, formatter);
                                }
                            }
                        }
                        return format(dataprovider, formatter, data, fieldId, field);
                    } else {
                        return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                    }

                default:
                    //do not support other placeholder types
                    return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                }
            } else {
                // Without a Kty the case breaks to the failed replacement at the end of the
                // method.
                getErrorHandler().missingData("Catalog type missing.", placeholder, context);
            }
            break;

        case VALID_FROM:
            // VALID_FROM and VALID_TO read indexes 33 and 35 from whichever record the placeholder
            // type selected.
            return FieldFormatter.format(formatter, data, 33);

        case VALID_TO:
            return FieldFormatter.format(formatter, data, 35);

        default:
            getErrorHandler().unknownField(placeholder, context);
            break;
        }

        // Reached by every case that breaks instead of returning: a missing variant, a missing
        // Kty, and unknown fields.
        return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
    }

    /**
     * Get catalog field identified by <code>index, variant</code> and <code>typedata</code>
     * in context catalog type.
     */
    private ILagoField getFieldDefinition(int index, IPlaceholderDataProvider dataProvider, Context context, IPlaceholder placeholder, boolean variant, boolean typedata)
            throws ComoException {
        ILagoField lagoField = null;
        // The flag pair selects the field set: false/false gives catalog fields, true/false
        // variant fields, true/true variant type fields; false/true selects none and returns null.
        CatalogType catalogtype = dataProvider.getCatalogType(context.getKty().createKeyObj());
        if(catalogtype != null) {
            if (variant) {
                if (!typedata) {
                    lagoField = catalogtype.getCatalogVariantFields().getField(index);
                } else {
                    lagoField = catalogtype.getCatalogVariantTypeFields().getField(index);
                }
            } else {
                if (!typedata) {
                    lagoField = catalogtype.getCatalogFields().getField(index);
                }
            }
        } else {
            // A missing catalog type is reported and gives null, which callers turn into the
            // failed replacement.
            getErrorHandler().missingData("Catalog type missing.", placeholder, context);

            return null;
        }

        // Only a field that was found goes through the inherited checkConfigurableField; a null
        // result is returned without that check and without a report.
        if(lagoField != null) {
            checkConfigurableField(lagoField, context, placeholder);
        }

        return lagoField;
    }
}
