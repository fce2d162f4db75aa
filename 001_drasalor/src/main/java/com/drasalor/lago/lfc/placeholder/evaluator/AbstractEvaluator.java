/*
 * Base for placeholder evaluators that holds their shared settings: an error handler, the
 * replacement text for empty results, and flags for checksum keys, script interpretation and
 * replacing empty values. Its setters are package-private, so evaluators are configured from
 * within their package. interpretScript runs a field's compiled script through a ScriptInterpreter
 * with a fresh evaluator built from the same handler, replacement and checksum setting with false
 * as its last argument. It throws IllegalStateException when called on an evaluator whose script
 * flag is off. The format helpers format one column of a data set and turn multi-item menu values
 * into display text using separators from the central configuration.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.menu.MenuTools;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.scripting.ScriptInterpreter;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.enums.LagoFieldFlags;

abstract class AbstractEvaluator implements IEvaluator {

    /**
     * Starts as a DefaultErrorHandler; subclasses read it through getErrorHandler to report
     * missing data and to obtain failure replacements.
     */
    private IErrorHandler errorHandler;
    /**
     * Starts empty and is returned by both getEmptyReplacement and getReplacement; interpretScript
     * substitutes it for an empty script result.
     */
    private String replacement;
    private boolean checksumKey;
    private boolean interpretScripts;
    /**
     * Defaults to true, unlike the other flags, which default to false; it is only stored and
     * returned here.
     */
    private boolean mayReplaceEmpty = true;

    public AbstractEvaluator() {
        this.errorHandler = new DefaultErrorHandler();
        this.replacement = "";
    }

    @Override
    public String getEmptyReplacement() {
        return replacement;
    }

    public IErrorHandler getErrorHandler() {
        return errorHandler;
    }

    void setErrorHandler(IErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public boolean isMayReplaceEmpty() {
        return mayReplaceEmpty;
    }

    public void setMayReplaceEmpty(boolean mayReplaceEmpty) {
        this.mayReplaceEmpty = mayReplaceEmpty;
    }

    public String getReplacement() {
        return replacement;
    }

    void setReplacement(String replacement) {
        this.replacement = replacement;
    }

    public boolean isChecksumKey() {
        return checksumKey;
    }

    void setChecksumKey(boolean checksumKey) {
        this.checksumKey = checksumKey;
    }

    public boolean isInterpretScripts() {
        return interpretScripts;
    }

    void setInterpretScripts(boolean interpretScripts) {
        this.interpretScripts = interpretScripts;
    }

    /**
     * Callers check the flag and the field's script first; reaching this with the flag off throws.
     */
    String interpretScript(ILagoField field, IPlaceholderDataProvider dataprovider, Context context, IFormatter formatter) throws ComoException {
        if (isInterpretScripts()) {            
            IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator(errorHandler, replacement, checksumKey, false);
            try {
                ScriptInterpreter interpreter = new ScriptInterpreter(dataprovider, evaluator);
                // The field name is recorded in the context before running, so evaluators can
                // compare it with the field they are resolving and skip re-running that same
                // field's script.
                context.setScriptField(field.getCompiledScript().fieldName);
                interpreter.setScript(field.getCompiledScript());
                String scriptValue = interpreter.getResult(context);
                // An empty script result becomes the configured replacement before it is formatted
                // to the field's declared type.
                if (scriptValue.isEmpty()) {
                    scriptValue = replacement;
                }
                FieldType desttype = FieldType.valueOf(field.getType());
                return formatter.formatString(scriptValue, desttype);
            } catch (ComoException e) {
                // Depending on the handler, a script failure either propagates or yields the
                // handler's replacement text for that field and locale.
                if (errorHandler.isThrowScriptEvaluationExceptions()) {
                    throw e;
                }
                return errorHandler.getScriptEvaluationFailedReplacement(field, context.getLocale(), evaluator.getEmptyReplacement());
            }
        } else {            
            throw new IllegalStateException("Script recursion depth exceeded.");
        }        
    }

    /**
     * Reports a configurable placeholder whose field definition is missing or flagged
     * NOTPLACEHOLDER; it only notifies the error handler, and the caller goes on with the field as
     * given.
     */
    protected void checkConfigurableField(final ILagoField lagoField, final Context context, final IPlaceholder placeholder){
        if(placeholder.isConfigurableField() 
                && (lagoField == null 
                    || LagoFieldFlags.NOTPLACEHOLDER.isSet(lagoField.getFlags()))){
            getErrorHandler().unconfiguredField(placeholder, context);
        }
    }    
    
    /**
     * Formats column nIdx of the data set; when the field definition marks a multi-item menu, the
     * stored value is converted to display form using the display separator and the database
     * separator from the central configuration.
     */
    protected String format(final IPlaceholderDataProvider dataProvider, final IFormatter formatter, final AbstractDataSet data, int nIdx, ILagoField field) throws ComoException {
        String value = FieldFormatter.format(formatter, data, nIdx, field);
        if (MenuTools.isMultiItemMenu(field)) {
            value = MenuTools.getMultiMenuItemDisplayValue(value, MenuTools.getItemSeparator(dataProvider.getCentralConfig()), MenuTools.getDbItemSeparator(dataProvider.getCentralConfig()));
        }
        return value;
    }
    
    /**
     * Same as the variant above, but the multi-item menu check is made on raw flags instead of a
     * field definition.
     */
    protected String format(final IPlaceholderDataProvider dataProvider, final IFormatter formatter, final AbstractDataSet data, int nIdx, int flags) throws ComoException {
        String value = FieldFormatter.format(formatter, data, nIdx);
        if (MenuTools.isMultiItemMenu(flags)) {
            value = MenuTools.getMultiMenuItemDisplayValue(value, MenuTools.getItemSeparator(dataProvider.getCentralConfig()), MenuTools.getDbItemSeparator(dataProvider.getCentralConfig()));
        }
        return value;
    }    
    
}
