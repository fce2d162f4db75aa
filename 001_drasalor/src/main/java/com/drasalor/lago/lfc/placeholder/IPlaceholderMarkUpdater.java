package com.drasalor.lago.lfc.placeholder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.placeholder.context.Context;

/**
 * <p>Definition of updater for placeholder evaluations.</p>
 *
 * @see IPlaceholderHandler for information about what safeguards and modules
 * are expected by different classes for placeholder evaluation.
 */
public interface IPlaceholderMarkUpdater extends IPlaceholderHandler {
	/**
	 * <p>
	 * Update placeholders in <code>iblob</code>, using the given context.
	 * <br>
	 * <strong>Attention</strong>:
	 * The given {@link IxStory story} is modified (so it must
	 * not be {@link IxStory#isFinalized() finalized}), so that after the
	 * call the given {@link IxStory iblob} reflects the state of the data
	 * at the current point in time.
	 *
	 * @param icontext the {@link Context context} to use.
	 * @param iblob the {@link IxStory blob} in which the placeholders are to
	 * be updated.
	 * @throws ComoException common error
	 */
	void updatePlaceholders(Context icontext, IxStory iblob) throws ComoException;
	
	/**
	 * <p>
	 * Update placeholders in <code>iblob</code>, using the object's internal
	 * {@link Context}.
	 * <br>
	 * <strong>Attention</strong>:
	 * The given {@link IxStory story} is modified (so it must
	 * not be {@link IxStory#isFinalized() finalized}), so that after the
	 * call the given {@link IxStory iblob} reflects the state of the data
	 * at the current point in time.
	 * <br>
	 * Calls {@link #updatePlaceholders(Context, IxStory)
	 * updatePlaceholders(getContext(), iblob)}.
	 *
	 * @param iblob the {@link IxStory blob} in which the placeholders are to
	 * be updated.
	 * @throws ComoException common error
	 */
	void updatePlaceholders(IxStory iblob) throws ComoException;
	
	/**
	 * <p>
	 * Evaluate the placeholder, using the given context.
	 *
	 * @param icontext the {@link Context context} to use.
	 * @param iplchMark the placeholder mark to evaluate
	 * @throws ComoException common error
	 * @return the {@link IxStory blob} representing the evaluated
	 * placeholder.
	 * @see #isValidPlaceholder(com.drasalor.lago.lfc.placeholder.context.Context, IPlaceholderMark)
	 */
	IxStory evaluatePlaceholder(Context icontext, IPlaceholderMark iplchMark) throws ComoException;
	
	/**
	 * <p>
	 * Evaluate the placeholder, using the object's internal
	 * {@link Context}.
	 * <br>
	 * Calls {@link #evaluatePlaceholder(Context, IPlaceholderMark)
	 * evaluatePlaceholder(getContext(), iplchMark)}.
	 *
	 * @param iplchMark the placeholder mark to evaluate
	 * @throws ComoException common error
	 * @return the {@link IxStory blob} representing the evaluated
	 * placeholder.
	 * @see #isValidPlaceholder(com.drasalor.lago.lfc.placeholder.context.Context, IPlaceholderMark)
	 */
	IxStory evaluatePlaceholder(IPlaceholderMark iplchMark) throws ComoException;
	
	/**
	 * <p>
	 * Check if the given placeholder is valid. What this means depends on
	 * the field-type, however, it is always independent of any input data.
	 * <br>
	 * <strong>Return values:</strong>
	 * <br>
	 * Always <em>true</em> is returned if the field is not configurable, since
	 * it cannot be invalid in that case.
	 * For all configurable field types, checking the placeholder always
	 * returns TRUE if it is cofigured properly
	 * (<em>i.e.</em> if no error occurs while evaluating the placeholder and
	 * if the evaluators {@link com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler
	 * error-handler} was <em>not</em> invoked).
	 * <br>
	 * If an error occurs during the evaluation, or the error-handler was
	 * invoked, FALSE is returned.
	 * <br>
	 * Note, that the error handler of the internal evaluator is <em>not</em>
	 * the given <i>error-handler</i>. This is necessary, since an appropriate
	 * evaluator may differ from the instances evaluator instance.
	 *
	 * @param icontext the {@link Context context} to use.
	 * @param iplchMark the placeholder to check.
	 * @return the result of the test, as specified in the method
	 * description.
	 * @throws ComoException common error
	 */
	boolean isValidPlaceholder(Context icontext, IPlaceholderMark iplchMark) throws ComoException;
	
	/**
	 * <p>
	 * Check if the given placeholder is valid. This is equivalent to calling
	 * {@link #isValidPlaceholder(Context, IPlaceholderMark)
	 * isValidPlaceholder(getContext(), iplchMark)}.
	 *
	 * @param iplchMark the placeholder to check.
	 * @return the result of the test, as specified in the method
	 * description.
	 */
	boolean isValidPlaceholder(IPlaceholderMark iplchMark) throws ComoException;
}
