package com.drasalor.lago.lfc.placeholder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;

/**
 * <p>
 * Definition of a placeholder evaluator.
 * See {@link IPlaceholderHandler} and {@link IPlaceholderMarkUpdater} for
 * more information about what safeguards and environment are expected to evaluate placeholders.
 *
 */
public interface IPlaceholderEvaluator extends IPlaceholderHandler, IEvaluator {
	/**
	 * <p>
	 * Evaluate a placeholder.
	 * <br>
	 * <strong>Attention</strong>: Usually placeholders are replaced in a blob,
	 * so that there must be a two-step-handling:
	 * <ol>
	 * <li>evaluate the placeholder</li>
	 * <li>replace the placeholder by the evaluated value</li>
	 * </ol>
	 * To replace the placeholder, you need an {@link IPlaceholderMarkUpdater}.
	 * {@link IPlaceholderMarkUpdater#updatePlaceholders(com.drasalor.lago.lfc.placeholder.context.Context, com.drasalor.lago.lfc.blob.IxStory)} does that for you automatically.
	 *
	 * @param placeholder the placeholder to evaluate.
	 * @return the evaluated value.
	 * @throws ComoException common error.
	 */
	String evaluate(IPlaceholder placeholder) throws ComoException;
}
