package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.IDataSetGetter;

import java.util.Locale;

/**
 * Processor methods during placeholder evaluation to handle errors and problems
 * 
 *
 */
public interface IErrorHandler {

	/**
	 * Handle placeholders with an unknown type
	 * 
	 * @param placeholder
	 * @param ds
	 */
	void unknownType(IPlaceholder placeholder, IDataSetGetter ds);

	/**
	 * Handle placeholders with an unknown field
	 * 
	 * @param placeholder
	 * @param ds
	 */
	void unknownField(IPlaceholder placeholder, IDataSetGetter ds);

	/**
	 * Handle Placeholders pointing to not configured fields
	 * 
	 * @param placeholder
	 * @param ds
	 */
	void unconfiguredField(IPlaceholder placeholder, IDataSetGetter ds);

	/**
	 * Handle an unknown terminal token in a placeholder definition
	 * 
	 * @param token
	 *            the unknown token
	 */
	void unknownToken(String token);

	/**
	 * Handle a placeholder evaluation without any replacement
	 * 
	 * @param placeholder
	 * @param ds
	 */
	void emptyEvaluation(IPlaceholder placeholder, IDataSetGetter ds);

	/**
	 * Handle missing data for a placeholder ( probably a mismatching placeholder type between the template and the
	 * processed object )
	 * 
	 * @param msg
	 *            description of missing data
	 * @param placeholder
	 *            the placeholder that causes the handler call
	 * @param ds
	 *            context of the placeholder (data sets available during evaluation)
	 */
	void missingData(String msg, IPlaceholder placeholder, IDataSetGetter ds);

	/**
	 * Tells if script evaluation may throw exceptions.
	 * 
	 * @return <code>true</code> if exceptions may be thrown, otherwise <code>false</code>
	 */
	boolean isThrowScriptEvaluationExceptions();

	/**
	 * Named replacer for decision of error replacement. This replacement can depend on the type of placeholder. In
	 * addition to that the previous replacement ( <b>default replacement</b> ) is passed as parameter.
	 * 
	 * @param placeholder
	 *            placeholder causing the replacer evaluation
	 * @param defaultReplacement
	 *            default replacement used by the evaluators
	 * @return replacement text indicating placeholder evaluation errors
	 */
	String getEvaluationFailedReplacement(IPlaceholder placeholder, String defaultReplacement);

	/**
	 * Replacement for failed script evaluation for given script using specific locale. The replacement here depends on
	 * a specified final locale and does not hand in replacements which depend on the placeholder being evaluated!
	 * 
	 * @param locale
	 *            locale of the environment causing the replacer evaluation
	 * @param defaultReplacement
	 *            default replacement used by the evaluators
	 * @return replacement text indicating script error
	 */
	String getScriptEvaluationFailedReplacement(ILagoField field, Locale locale, String defaultReplacement);

}
