package com.drasalor.lago.lfc.placeholder;

import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.tools.format.IFormatter;

/**
 * <p>
 * Defines the objects required to evaluate placeholders.
 * <strong>This is for internal use only.</strong>
 * <br>
 * <table summary="Necessary 'environment' for certain classes in this package"
 * border="1">
 * <tr>
 * <th>Class</th>
 * <th>Context</th>
 * <th>Error-Handler</th>
 * <th>DataProvider</th>
 * <th>Formatter / Factory</th>
 * </tr>
 * <tr>
 * <td>{@link com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator}</td>
 * <td align="center">required</td>
 * <td align="center">required</td>
 * <td align="center">required</td>
 * <td align="center">optional</td>
 * </tr>
 * <tr>
 * <td>{@link com.drasalor.lago.lfc.placeholder.PlaceholderMarkUpdater}</td>
 * <td align="center">required</td>
 * <td align="center">required</td>
 * <td align="center">required</td>
 * <td align="center">required</td>
 * </tr>
 * </table>
 */
public interface IPlaceholderHandler {
	/**
	 * The table above lists which of these objects each implementing class needs before it can
	 * evaluate placeholders.
	 */
	Context getContext();
	void setContext(Context context);

	IErrorHandler getErrorHandler();
	void setErrorHandler(IErrorHandler errorHandler);

	/**
	 * Depending on the implementing class, this holds either a formatter or a formatter factory.
	 */
	IFormatter getFormatter();
	void setFormatter(IFormatter formatter);
}
