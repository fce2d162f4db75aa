package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.IPlaceholderMarkUpdater;
import com.drasalor.lago.lfc.placeholder.PlaceholderMarkUpdaterFactory;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.token.ITokenParser;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.IFormatter;

import java.util.Locale;

/**
 * The mgr placeholders
 *
 */
public class MgrPlaceholders {

	/**
	 * Gets the default replacement for placeholder translation if no corresponding replacement has been found if no object has
	 * been found (PAV, KAV, KAT etc....)
	 * 
	 * @return The default replacement
	 */
	public static String getDefaultReplacement() {
		// Every call returns the same value, used when no object is found for a placeholder.
		return "-"; //$NON-NLS-1$
	}

	/**
	 * Creates a new default formatter.
	 * 
	 * @return The default formatter
	 */
	public static IFormatter newDefaultFormatter() {
		return new DefaultFormatter();
	}

	/**
	 * Creates a new default error handler.
	 * 
	 * @return The default error handler
	 */
	public static IErrorHandler newDefaultErrorHandler() {
		return new DefaultErrorHandler();
	}

	/**
	 * Creates a new context. <br>
	 * This Method uses the current user selected locale. <br>
	 * (The interface language of window session)
	 * 
	 * @param sid
	 *            Schema Id
	 * @return The placeholder evaluator context
	 * @throws ComoException
	 */
	public static Context newContext(final String sid) throws ComoException {

		// Takes the locale from LagoSession.getCurrent(), so this overload depends on a current
		// session.
		return newContext(sid, LagoSession.getCurrent().getLocale());
	}

	/**
	 * Creates a new context.
	 * 
	 * @param sid
	 *            The sid
	 * @param locale
	 *            The locale
	 * @return The placeholder evaluator context
	 * @throws ComoException
	 */
	public static Context newContext(final String sid, final Locale locale) throws ComoException {

		// The context date is the current database date of the given schema, not the local clock.
		return new Context(new PlaceholderDataProvider(sid), DateMgr.getCurrentDbDate(sid), locale);
	}

	/**
	 * Creates a new evaluator. <br>
	 * This Method uses the current user selected locale. <br>
	 * (The interface language of window session)
	 * 
	 * @param sid
	 *            Schema Id
	 * @return The placeholder evaluator
	 * @throws ComoException 
	 */
	public static IPlaceholderEvaluator newEvaluator(final String sid) throws ComoException {

		// Takes the locale from LagoSession.getCurrent(), like the one-argument newContext.
		return newEvaluator(sid, LagoSession.getCurrent().getLocale());
	}

	/**
	 * Creates a new evaluator for the given locale.
	 * 
	 * @param sid
	 *            Schema Id
	 * @param locale
	 *            The locale
	 * @return The placeholder evaluator
	 */
	public static IPlaceholderEvaluator newEvaluator(final String sid, final Locale locale) {

		// Unlike newContext this reads no database date, so it declares no checked exception.
		return PlaceholderEvaluator.newEvaluator(new PlaceholderDataProvider(sid), locale);
	}

	/**
	 * Creates the mark updater.
	 * 
	 * @param syskey
	 *            The syskey
	 * @return The mark updater
	 * @throws ComoException
	 *             Is thrown if an error occurs while creating the mark updater
	 */
	public static IPlaceholderMarkUpdater newMarkUpdater(final String syskey) throws ComoException {

		// Each collaborator gets its own PlaceholderDataProvider for the same syskey, and the
		// evaluator uses the session locale.
		final IPlaceholderMarkUpdater updater = PlaceholderMarkUpdaterFactory.createMarkUpdater(//
				new PlaceholderDataProvider(syskey), newDefaultFormatter(), newDefaultErrorHandler(), newEvaluator(syskey));
		// The context is set after the updater exists. It also needs a current session and reads
		// the database date, so it can throw here.
		updater.setContext(newContext(syskey));
		return updater;

	}

	/**
	 * Creates a new token parser
	 * 
	 * @param sid
	 *            The sid
	 * @return The token parser
	 */
	public static ITokenParser newTokenParser(final int sid) {
		return null;
	}

	/**
	 * CTOR
	 */
	private MgrPlaceholders() {
		super();
	}
}
