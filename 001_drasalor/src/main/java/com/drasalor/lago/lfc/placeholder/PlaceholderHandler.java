package com.drasalor.lago.lfc.placeholder;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.tools.format.IFormatter;

/**
 * <p>
 * Basic implementation of placeholder handling environment.
 *
 */
public abstract class PlaceholderHandler implements IPlaceholderHandler {
	/**
	 * All three stay null unless passed to the constructor. The getters check them on every read,
	 * so a missing piece fails at first use rather than at construction.
	 */
	private Context context;
	private IErrorHandler errorHandler;
	private IFormatter formatter;
	
	/**
	 * <p>
	 * Leave error handler, context and formatter unset (<code>null</code>).
	 * <br>
	 * Have a look at subclasses to see what they expect and
	 * what implementations are available.
	 */
	protected PlaceholderHandler() {
		// Every object starts unset, and each must be given through its setter before its getter
		// succeeds.
		this(null, null, null);
	}
	
	/**
	 * <p>
	 * Set error handler, context and formatter. The
	 * <code>null</code> values must be set through
	 * {@link #setContext(Context) setContext(Context)},
	 * {@link #setErrorHandler(IErrorHandler) setErrorHandler(IErrorHandler)}
	 * and {@link #setFormatter(IFormatter) setFormatter(IFormatter)}
	 * respectively.
	 * <br>
	 * Have a look at subclasses to see what they expect and
	 * what implementations are available.
	 *
	 * @param icontext the context to use. Can
	 * be <code>null</code>, but until
	 * {@link #setContext(Context) setContext(not null)} is called
	 * you can't evaluate any fields.
	 * @param ierrorHandler the error handler to use. Can
	 * be <code>null</code>, but until
	 * {@link #setErrorHandler(IErrorHandler) setErrorHandler(not null)} is called
	 * you can't evaluate any fields.
	 * @param iformatter the formatter or formatter factory to use, depending
	 * on the target class from this package. Can
	 * be <code>null</code>, but until
	 * {@link #setFormatter(IFormatter) setFormatter(not null)} is called
	 * you can't evaluate any fields.
	 */
	protected PlaceholderHandler(Context icontext, IErrorHandler ierrorHandler, IFormatter iformatter) {
		// Unlike the setters, the constructor does not check for null, so a partly configured
		// handler can be built and completed later.
		context = icontext;
		errorHandler = ierrorHandler;
		formatter = iformatter;
	}

	/**
	 * <p>
	 * Get the context to use.
	 *
	 * @return the context to use.
	 * @throws RuntimeException if no context is set.
	 */
	public Context getContext() {
		SafeGuard.notNull(context, "No context");
		return context;
	}
	
	/**
	 * <p>
	 * Set the context to use.
	 *
	 * @param icontext the context to use.
	 * @throws RuntimeException if icontext is <code>null</code>.
	 */
	public void setContext(Context icontext) {
		// A setter never accepts null, so once a value is set it can be replaced but not cleared.
		SafeGuard.notNull(icontext, "No context");
		this.context = icontext;
	}
		
	/**
	 * <p>
	 * Get the error handler to use.
	 *
	 * @return the error handler to use.
	 * @throws RuntimeException if no error handler is set.
	 */
	public IErrorHandler getErrorHandler() {
		SafeGuard.notNull(errorHandler, "No error handler");
		return errorHandler;
	}
	
	/**
	 * <p>
	 * Set the error handler to use.
	 *
	 * @param ierrorHandler the error handler to use.
	 * @throws RuntimeException if ierrorHandler is <code>null</code>.
	 */
	public void setErrorHandler(IErrorHandler ierrorHandler) {
		SafeGuard.notNull(ierrorHandler, "No error handler");
		this.errorHandler = ierrorHandler;
	}
	
	/**
	 * <p>
	 * Get the formatter or formatter factory to use, depending
	 * on the target class from this package.
	 *
	 * @return the formatter or formatter factory to use, depending
	 * on the target class from this package.
	 * @throws RuntimeException if no formatter is set.
	 */
	public IFormatter getFormatter() {
		SafeGuard.notNull(formatter, "No formatter");
		return formatter;
	}
	
	/**
	 * <p>
	 * Set the formatter or formatter factory to use, depending
	 * on the target class from this package.
	 *
	 * @param iformatterFactory the formatter or formatter factory to use,
	 * depending on the target class from this package.
	 * @throws RuntimeException if iformatterFactory is <code>null</code>.
	 */
	public void setFormatter(IFormatter iformatterFactory) {
		// The same field holds a formatter or a formatter factory, depending on the implementing
		// class.
		SafeGuard.notNull(iformatterFactory, "No formatter");
		this.formatter = iformatterFactory;
	}
}
