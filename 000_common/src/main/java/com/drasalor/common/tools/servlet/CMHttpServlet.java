package com.drasalor.common.tools.servlet;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.passwordpolicy.PasswordPolicy;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;

import java.util.List;

/**
 * Base of the Lago servlets: reads the configuration (LagoApplications.properties, keys under
 * {@link #getServletPrefix()}) at init and then calls {@link #initApplication()}.
 */
public abstract class CMHttpServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** Rules a database password must meet (those of the Lago password policy defaults). */
	private static final int DB_PASSWORD_MIN_LENGTH = 10;
	private static final int DB_PASSWORD_MAX_LENGTH = 19;

	protected transient CMApplicationContext applicationContext;

	@Override
	public void init() throws ServletException {
		applicationContext = new CMApplicationContext(getServletPrefix(), getServletContext().getRealPath(""));
		if (isDefaultLogging()) {
			applicationContext.startDefaultLogging();
		}
		try {
			initApplication();
		} catch (ServletException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	public abstract void initApplication() throws Exception;

	public abstract List<String> getServletPrefix();

	public abstract ApplicationId getApplicationId();

	public CMConfigurationType getConfigurationType() {
		return CMConfigurationType.LOCAL;
	}

	/** False when the servlet writes its own log files. */
	public boolean isDefaultLogging() {
		return true;
	}

	public CMApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public PwCrypt getPwCrypt() {
		return applicationContext.getPwCrypt();
	}

	/**
	 * Refuses database credentials whose password breaks the password rules: 10 to 19 characters
	 * with an upper case letter, a digit and a special character, not the user name, and no
	 * character twice in a row.
	 */
	public static void checkDatabasePasswordPolicy(String userName, String password) throws ComoException {
		if (password == null || PasswordPolicy.hasSameCharacterNextToEachOther(password)
				|| !PasswordPolicy.checkPassword(userName, password, DB_PASSWORD_MIN_LENGTH, DB_PASSWORD_MAX_LENGTH, 1, 1, 1, false)) {
			throw new ComoException("The password of database user '" + userName + "' does not meet the password policy.",
					ErrorType.PASSWORD_NOT_ALLOWED);
		}
	}
}
