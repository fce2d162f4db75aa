/*
 * Top-level placeholder evaluation: each call asks an EvaluatorChooser for the specific evaluator
 * and optional scope for a placeholder, enters that scope on the context, runs the evaluator and
 * strips tags from its output. When enabled, it also swaps an empty result for the replacement
 * text. The static factories and constructors fix the data provider, context, formatter, error
 * handler, replacement text and the two flags for the object's lifetime. The one-argument evaluate
 * uses the stored provider, context and formatter, so it serves only evaluators built with a data
 * provider.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.PlaceholderHandler;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.util.TagCleaner;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.IFormatter;

import java.util.Calendar;
import java.util.Locale;

/**
 * Default implementation of {@link IPlaceholderEvaluator}.
 * 
 * @see #newEvaluator(IPlaceholderDataProvider, Locale)
 */
public final class PlaceholderEvaluator extends PlaceholderHandler implements IPlaceholderEvaluator {

    /**
     * Replacement used when the caller supplies none, including when null is passed to the
     * constructor.
     */
    public static final String DEFAULT_REPLACEMENT = "-";

    /**
     * May be null; only the one-argument evaluate needs it.
     */
    private final IPlaceholderDataProvider opt_dataProvider;
    private final String replacement;
    private final TagCleaner tagCleaner;
    private final boolean checksumKey;
    private boolean mayReplaceEmpty;

    /**
     * Creates a new evaluator and fills it with a given data set.
     * 
     * @param dataProvider The data provider.
     * @param locale Locale for evaluation.
     */
    public static IPlaceholderEvaluator newEvaluator(IPlaceholderDataProvider dataProvider, Locale locale) {
        // The context is stamped with the current time when the evaluator is created, formatting
        // follows the given locale, and both checksum keys and empty replacement are enabled.
        return new PlaceholderEvaluator(dataProvider, new Context(
                dataProvider, Calendar.getInstance().getTime(), locale), new DefaultFormatter(locale),
                new DefaultErrorHandler(), DEFAULT_REPLACEMENT, true, true);
    }

    /**
     * Creates a new evaluator reading its data through the given database access.
     * 
     * @param sqlAcc The database access.
     * @param locale Locale for evaluation.
     */
    public static IPlaceholderEvaluator newEvaluator(SQLAccess sqlAcc, Locale locale) {
        // Same as the provider-based factory, except that the provider is a cursor factory reading
        // through the given database access.
        IPlaceholderDataProvider dataProvider = new PlaceholderDataProviderCursorFactory(sqlAcc);
        return new PlaceholderEvaluator(dataProvider, new Context(
                dataProvider, Calendar.getInstance().getTime(), locale), new DefaultFormatter(locale),
                new DefaultErrorHandler(), DEFAULT_REPLACEMENT, true, true);
    }

    /**
     * Creates a new evaluator, but doesn't fill it with any data set.
     * 
     * @param errorHandler The error handler.
     */
    public static IPlaceholderEvaluator newEvaluator(IErrorHandler errorHandler, String replacement,
            boolean checksumKey) {
        // No provider, context or formatter is stored, so callers must use the four-argument
        // evaluate and pass them in.
        return new PlaceholderEvaluator(null, null, null, errorHandler, replacement, checksumKey, true);
    }

    /**
     * Creates a new evaluator using the given data provider.
     * 
     * @param errorHandler The error handler.
     */
    public static IPlaceholderEvaluator newEvaluator(IPlaceholderDataProvider dataProvider,
            IErrorHandler errorHandler, String replacement, boolean checksumKey) {
        return new PlaceholderEvaluator(dataProvider, null, null, errorHandler, replacement, checksumKey,
                true);

    }

    /**
     * Creates a new evaluator, but doesn't fill it with any data set.
     * 
     * @param errorHandler The error handler.
     */
    public static IPlaceholderEvaluator newEvaluator(IErrorHandler errorHandler, String replacement,
            boolean checksumKey, boolean mayReplaceEmpty) {
        return new PlaceholderEvaluator(null, null, null, errorHandler, replacement, checksumKey,
                mayReplaceEmpty);

    }

    /**
     * All dependencies are null; the constructor then installs a DefaultErrorHandler.
     */
    public PlaceholderEvaluator() {
        this(null, null, null, null, DEFAULT_REPLACEMENT, true, true);
    }

    public PlaceholderEvaluator(IPlaceholderDataProvider dataProvider, Context context, IFormatter formatter,
            IErrorHandler errorHandler, String replacement, boolean mayCreateChecksumKeys, boolean mayReplaceEmpty) {
        super(context, errorHandler, formatter);
        // The superclass receives the null handler first and it is replaced here, so code running
        // after construction finds a DefaultErrorHandler instead of null.
        if (null == errorHandler) {
            setErrorHandler(new DefaultErrorHandler());
        }
        if (null == replacement) {
            replacement = DEFAULT_REPLACEMENT;
        }
        this.opt_dataProvider = dataProvider;
        this.replacement = replacement;
        this.mayReplaceEmpty = mayReplaceEmpty;
        this.tagCleaner = new TagCleaner();
        this.checksumKey = mayCreateChecksumKeys;
    }

    @Override
    public String getEmptyReplacement() {
        return replacement;
    }

    @Override
    public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider dataProvider, Context context,
            IFormatter formatter) throws ComoException {

        // A fresh chooser per call carries this evaluator's error handler, replacement and both
        // flags into the evaluator it picks.
        EvaluatorChooser chooser = new EvaluatorChooser(getErrorHandler(), replacement, checksumKey, mayReplaceEmpty);
        EvaluatorChooser.EvaluatorChoice ec = chooser.choose(context, dataProvider, placeholder);
        Scope scope = ec.getScope();
        IEvaluator evaluator = ec.getEvaluator();

        if (null != scope) {
            context.enterScope(scope);
        }

        String value = null;

        try {
            // If the chooser found no evaluator, value stays null: with mayReplaceEmpty it becomes
            // the replacement, otherwise null is returned.
            if (null != evaluator) {
                value = evaluator.evaluate(placeholder, dataProvider, context, formatter);
                value = tagCleaner.clean(value);
            }

            // The empty result is reported to the error handler before it is replaced; with the
            // default replacement an empty string becomes "-".
            if (this.mayReplaceEmpty) {
                if (null == value || value.isEmpty()) {
                    getErrorHandler().emptyEvaluation(placeholder, context);
                    value = replacement;
                }
            }
        } finally {
            // Leaving the scope in finally keeps the context from staying inside the chosen scope
            // when an evaluator throws.
            if (null != scope) {
                context.leaveScope(scope);
            }
        }

        return value;
    }

    @Override
    public String evaluate(IPlaceholder placeholder) throws ComoException {
        // Checked with SafeGuard because the provider-less factories and the no-argument
        // constructor leave it null.
        SafeGuard.notNull(opt_dataProvider, "No data provider");
        return evaluate(placeholder, opt_dataProvider, getContext(), getFormatter());
    }
}
