/*
 * Resolves article property placeholders against the property record (AflData) held in the
 * context. evaluate checks that the record exists and hands off to evaluateImpl. evaluateImpl
 * branches on the placeholder field: the property value at field index 3, the property type's
 * translated name, or one of five user fields at indexes 7 to 11. Field definitions come from a
 * property type that the data provider looks up from the context's Kty and the record's fty key,
 * so each branch that needs them checks getKty first. When script interpretation is enabled,
 * fields carrying a compiled script are interpreted instead of formatted. Failures go to the
 * inherited error handler and yield its evaluation-failed replacement.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.resources.fields.PropertyFieldTranslator;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.enums.LagoFieldFlags;

/**
 * Evaluator for article property placeholders.
 */
class ArticlePropertyEvaluator extends AbstractEvaluator {

    /** {@inheritDoc} */
    @Override
    public String evaluate(
            IPlaceholder placeholder,
            IPlaceholderDataProvider dataprovider, Context context,
            IFormatter formatter) throws ComoException {
        String value;
        AflData aflData = context.getAfl();
        // Without a property record no branch can read field values, so the error is reported and
        // the failed replacement returned instead of calling evaluateImpl.
        if (aflData != null) {
            value = evaluateImpl(placeholder, dataprovider, context, formatter, aflData);
        } else {
            getErrorHandler().missingData("No property found in context.", placeholder, context);
            value = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
        }
        return value;
    }

    /**
     * Implementation of evaluation.
     *
     * @param placeholder Placeholder to be evaluated.
     * @param dataprovider Provider for data relevant for evaluation.
     * @param context Context object providing relevant data used in evaluation.
     * @param formatter Formatter that must be used for string formatting.
     * @param aflData Pre-loaded {@link com.drasalor.lago.model.datasets.AflData}.
     * @return Evaluated value of the placeholder.
     * @throws ComoException if the evaluation fails.
     */
    private String evaluateImpl(IPlaceholder placeholder,
            IPlaceholderDataProvider dataprovider,
            Context context,
            IFormatter formatter,
            AflData aflData) throws ComoException {
        String value;

        switch (placeholder.getField()) {
        case ART_PROPERTY:
            // getFieldDefinition and getPropertyType dereference context.getKty() without
            // checking, so a missing Kty must be caught here first.
            if (context.getKty() == null) {
                getErrorHandler().missingData(null, placeholder, context);
                value = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                break;
            }
            // Null when the property type is missing or has no field at index 3; that case goes to
            // the plain string formatting in the else branch.
            ILagoField field = getFieldDefinition(3, dataprovider, context, placeholder);
            if (field != null) {
                if (isInterpretScripts()) {
                    CompiledScript script = field.getCompiledScript();
                    // A script runs only when interpretation is on, the field has a real script,
                    // and the context is not already running this same field's script. The last
                    // test means a field referenced from its own script is formatted rather than
                    // interpreted again.
                    if ((script != null) && !script.isNoScript()) {
                        if (!field.toString().equals(context.getScriptField())) {
                            return interpretScript(field, dataprovider, context, formatter);
                        }
                    }
                }
                int flags = field.getFlags();
                // A nonzero menu key lets the article type add assignment flags for this property
                // type, which are ORed into the field's own flags before formatting; for example,
                // field flags 0x1 with menu flags 0x4 give 0x5.
                if (field.getMenuKey() != 0) {
                    ArticleType articleType = context.getArticleType();
                    if (articleType != null) {
                        FtyKeyObj ftyKey = new FtyKeyObj(aflData.getAflftykeyi());
                        int menuFlags = articleType.getPropertyTypeAssignmentFlags(ftyKey);

                        if (menuFlags != 0) {
                            flags |= menuFlags;
                        }
                    }
                }
                value = format(dataprovider, formatter, aflData, 3, flags);
                // The auto-formatted value is formatted again by a DefaultFormatter for the
                // context's locale, according to the field's type. Any exception from mapping the
                // type or from formatting is logged, and the auto-formatted value is kept.
                try {
                    FieldType fieldType = FieldType.valueOf(field.getType());
                    DefaultFormatter defaultFormatter = new DefaultFormatter(context.getLocale());
                    value = defaultFormatter.formatString(value, fieldType);
                } catch (Exception e) {
                   // it is ok to use auto-formatted value instead.
                    Logger.APPLICATION.info("Unable to internationalize placeholder value, internal value " + " instead. Error message: " + e.getMessage());
                }
            } else {
                // With no field definition, the raw value at index 3 is formatted as a plain
                // string; getFieldDefinition has already reported a missing property type.
                value = FieldFormatter.format(formatter, aflData, 3, FieldType.STRING);
            }
            break;
        case ART_PROPERTY_NAME:
            if (context.getKty() == null) {
                getErrorHandler().missingData(null, placeholder, context);
                value = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                break;
            }
            value = getPropertyTypeName(dataprovider, context, formatter, aflData, placeholder);
            break;
        case USER_FIELD1:
            // User fields 1 to 5 map to property type field indexes 7 to 11 in order.
            value = getUserFieldValue(context, placeholder, 7, dataprovider, formatter, aflData);
            break;
        case USER_FIELD2:
            value = getUserFieldValue(context, placeholder, 8, dataprovider, formatter, aflData);
            break;
        case USER_FIELD3:
            value = getUserFieldValue(context, placeholder, 9, dataprovider, formatter, aflData);
            break;
        case USER_FIELD4:
            value = getUserFieldValue(context, placeholder, 10, dataprovider, formatter, aflData);
            break;
        case USER_FIELD5:
            value = getUserFieldValue(context, placeholder, 11, dataprovider, formatter, aflData);
            break;
        default:
            getErrorHandler().unknownField(placeholder, context);
            value = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
            break;
        }
        return value;
    }

    /**
     * Obtain property name from the property type.
     */
    private String getPropertyTypeName(
            IPlaceholderDataProvider dataprovider, Context context,
            IFormatter formatter, AflData aflData, IPlaceholder placeholder) throws ComoException {
        PropertyFieldTranslator translator =
            new PropertyFieldTranslator(getPropertyType(dataprovider,
                    context), context.getLocale(), dataprovider.getFieldsResourcesAccessor());
        // The translator is asked for the empty key; a missing-value result triggers the fallback
        // below.
        String value = translator.getFieldName("");
        // If there is no translation, the name is read from field 6 of the property type record
        // loaded by its key. If that record is also missing, the error is reported and the
        // translator's result is returned as it came.
        if (CMResourceFormat.isMissingValue(value)) {
            FtyKeyObj ftyKey = new FtyKeyObj(aflData.getAflftykeyi());
            FtyData ftyData = (FtyData) dataprovider.load(ftyKey);
            if (ftyData != null) {
                value = FieldFormatter.format(formatter, ftyData, 6);
            } else {
                getErrorHandler().missingData("Property type missing.", placeholder, context);
            }
        }
        return value;
    }

    /**
     * Get value of the property type field identified by
     * <code>nIdx</code> inside the context.
     */
    private String getUserFieldValue(Context context, IPlaceholder placeholder,
            int nIdx, IPlaceholderDataProvider dataprovider,
            IFormatter formatter, AflData aflData) throws ComoException {
        KtyData kty = context.getKty();
        // Here a missing Kty yields null rather than the failed replacement, so the calling switch
        // returns null for the placeholder.
        if (kty == null) {
            getErrorHandler().missingData(null, placeholder, context);
            return null;
        }
        ILagoField field = getFieldDefinition(nIdx, dataprovider, context, placeholder);
        if (field != null) {
            if (isInterpretScripts()) {
                CompiledScript script = field.getCompiledScript();
                if ((script != null) && !script.isNoScript()) {
                    if (!field.toString().equals(context.getScriptField())) {
                        return interpretScript(field, dataprovider, context, formatter);
                    }
                }
            }
            // Uses the inherited overload that takes the field definition instead of merged flags;
            // unlike the ART_PROPERTY branch, there is no menu-flag merge and no locale
            // re-formatting.
            return format(dataprovider, formatter, aflData, nIdx, field);
        }
        // No definition found: the raw value at nIdx is returned as a plain string.
        return FieldFormatter.format(formatter, aflData, nIdx, FieldType.STRING);
    }

    /**
     * Get property type field in index <code>index</code> for the article,
     * that is currently set in the context.
     */
    private ILagoField getFieldDefinition(int index, IPlaceholderDataProvider dataProvider, Context context, IPlaceholder placeholder) throws ComoException
    {
        ILagoField lagoField = null;

        // Returns the field at index from the property type, or null when the type is missing,
        // which is reported with the record's getAflfldc value in the message.
        PropertyType propertytype = getPropertyType(dataProvider, context);
        if(propertytype != null) {
            lagoField = propertytype.getField(index);

            // Configurable placeholders need both the requested field and field 3 to be
            // placeholder-enabled. Otherwise unconfiguredField is reported, but the field is still
            // returned and evaluation continues.
            if (placeholder.isConfigurableField()) {
                ILagoField mainLagoField = propertytype.getField(3);

                if (!(isPlaceholder(lagoField) && isPlaceholder(mainLagoField))) {
                    getErrorHandler().unconfiguredField(placeholder, context);
                }
            }
        } else {
            String message = String.format("Property type missing '%s'.", context.getAfl().getAflfldc());
            getErrorHandler().missingData(message, placeholder, context);
        }

        return lagoField;
    }

    /**
     * Check if field has placeholder flag set.
     */
    private boolean isPlaceholder(ILagoField field) {
        // A null field counts as not a placeholder, so a missing definition at either index
        // triggers the unconfigured report.
        if(field == null) {
            return false;
        }

        // A field is a placeholder unless its flags contain NOTPLACEHOLDER.
        return !LagoFieldFlags.NOTPLACEHOLDER.isSet(field.getFlags());
    }

    /**
     * Get property type for the article, that is currently set in the
     * context.
     */
    private PropertyType getPropertyType(IPlaceholderDataProvider dataProvider, Context context) throws ComoException {
        // Looks up by the context Kty's key plus an FtyKeyObj built from the record's
        // getAflftykeyi, so both getKty() and getAfl() must be non-null here.
        return dataProvider.getPropertyType(context.getKty().createKeyObj(), new FtyKeyObj(context.getAfl().getAflftykeyi()));
    }
}
