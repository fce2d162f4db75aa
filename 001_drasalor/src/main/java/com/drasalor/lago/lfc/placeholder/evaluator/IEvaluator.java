package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.tools.format.IFormatter;

/**
 * General interface for evaluators
 * 
 *
 */
public interface IEvaluator {

	/**
	 * Replacement to be set for empty evaluation results.
	 * 
	 * @return the replacement for empty evaluation results
	 */
	public String getEmptyReplacement();

	/**
	 * Evaluates given placeholder enriched by the data provider using given context to get the dataset containing the
	 * data for placeholder evaluation. The evaluation uses the given formatter to format foreign objects.
	 * 
	 * @param placeholder
	 *            Placeholder to be evaluated
	 * @param dataProvider
	 *            Data provider to get additional data necessary for placeholder evaluation
	 * @param context
	 *            Context containing the current object to gather data from
	 * @param formatter
	 *            Formatter to be used for foreign objects
	 * @return the evaluated replacement text
	 * @throws ComoException
	 */
	String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider dataProvider, Context context, IFormatter formatter)
			throws ComoException;
}
