package com.drasalor.common.tools.activedirectory;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * A connection to an LDAP directory (Active Directory) through JNDI.
 */
public class JNDIDirectoryAccess {

	private DirContext dirContext;

	/** Connects with the JNDI environment (provider URL, security principal and credentials, ...). */
	public void connect(Properties environment) throws ComoException {
		try {
			dirContext = new InitialDirContext(environment);
		} catch (AuthenticationException e) {
			throw new ComoException("The directory refused the credentials", ErrorType.ACTIVEDIR_AUTHENTICATION_FAILED, e);
		} catch (NamingException e) {
			throw new ComoException("Cannot connect to the directory", ErrorType.ACTIVEDIR_NAMING_EXCEPTION, e);
		}
	}

	public DirContext getDirContext() {
		return dirContext;
	}

	public void disconnect() {
		if (dirContext != null) {
			try {
				dirContext.close();
			} catch (NamingException e) {
				// the connection is given up either way
			}
			dirContext = null;
		}
	}
}
