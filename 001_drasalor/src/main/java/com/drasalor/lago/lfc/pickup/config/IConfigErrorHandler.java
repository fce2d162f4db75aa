package com.drasalor.lago.lfc.pickup.config;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Lets the loaders and writers adapt their error handling to the place where the configuration is accessed.
 */
public interface IConfigErrorHandler {

	/**
	 * Notifies the handler to handle a previous error.
	 * Implementing classes may decide to simply log it (ignore) or throw it.
	 * 
	 * @param cfg
	 *            the configuration to which the error applies
	 * @param section
	 *            the section to which the error applies
	 * @param forTag
	 *            the tag name to which the error applies
	 * @param error
	 *            the error
	 * @throws ComoException
	 *             if the handler decides to throw the error
	 */
	public void handleError(String cfg, String section, String forTag, ComoException error)
			throws ComoException;
}
