/*
 * Error texts for reading and building search or threading folder definitions, each able to
 * produce a ComoException of the search thread folder type.
 */
package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

enum ErrorMessages {

	DefinitionRead("Error in search/threading (folder) definition"),
	VersionUnknown("Unknown version in search/threading (folder) definition"),
	NotExpressable("Error cannot express this criteria in this version"),
	NotExpressableGroupWithRange("Error cannot create search criterias to load a groups content when a range is given");

	final protected String message;

	ErrorMessages(final String message) {
		this.message = message;
	}

	/**
	 * Returns the exception instead of throwing it, so callers write "throw X.createException()".
	 */
	final ComoException createException() throws ComoException {
		return new ComoException(message, ErrorType.SEARCH_THREAD_FOLDER_EXCEPTION);
	}

	/**
	 * Keeps the given cause, for example a NumberFormatException from parsing a version or length.
	 */
	final ComoException createException(final Exception e) throws ComoException {
		return new ComoException(message, ErrorType.SEARCH_THREAD_FOLDER_EXCEPTION, e);
	}

};
