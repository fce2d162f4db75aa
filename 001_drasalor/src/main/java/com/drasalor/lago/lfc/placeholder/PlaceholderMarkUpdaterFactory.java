package com.drasalor.lago.lfc.placeholder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;
import com.drasalor.lago.lfc.tools.format.IFormatter;

/**
 * <p>
 * Factory for creating {@link IPlaceholderMarkUpdater}.
 *
 */
public final class PlaceholderMarkUpdaterFactory {
	/**
	 * There are no instances; creation goes only through the static methods.
	 */
	private PlaceholderMarkUpdaterFactory() {}

	/**
	 * <p>
	 * Creates a new instance of a {@link IPlaceholderMarkUpdater}.
	 *
	 * @param dataProvider the {@link IPlaceholderDataProvider} to use.
	 * @param formatter the {@link IFormatter} to use for formatting
	 * replacements of placeholders.
	 * @param errorHandler the {@link IErrorHandler} to use for handling
	 * errors during evaluation.
	 * @param evaluator the {@link IEvaluator} to use for evaluating placeholders.
	 * @return the created {@link IPlaceholderMarkUpdater}.
	 * @throws ComoException common error.
	 */
	public static IPlaceholderMarkUpdater createMarkUpdater(
		IPlaceholderDataProvider dataProvider,
		IFormatter formatter,
		IErrorHandler errorHandler,
		IEvaluator evaluator
	) throws ComoException
	{
		// This updater reads the non-XML wrong-context key. Because it uses the evaluator's own
		// empty replacement, empty evaluations are never substituted.
		return new PlaceholderMarkUpdater(dataProvider, formatter, errorHandler, evaluator, false);
	}

	/**
	 * <p>
	 * Creates a new {@link IPlaceholderMarkUpdater} for the XML export,
	 * using the given replacement for empty evaluations.
	 */
	public static IPlaceholderMarkUpdater createMarkUpdaterForXmlExport(
		IPlaceholderDataProvider dataProvider,
		IFormatter formatter,
		IErrorHandler errorHandler,
		IEvaluator evaluator,
		String replacement
	) throws ComoException
	{
		// This updater reads the XML wrong-context key. Its replacement text replaces empty
		// evaluations and is passed to the error handler for placeholders whose article is out of
		// context.
		return new PlaceholderMarkUpdater(dataProvider, formatter, errorHandler, evaluator, replacement, true);
	}
}
