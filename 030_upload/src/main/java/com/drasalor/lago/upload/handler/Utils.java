/*
 * Shared helpers for the upload handlers: building a multipart parser, splitting parsed items into
 * form fields and files, making a temporary directory, and reading typed values from the form
 * field map. The typed getters share one rule: an absent key returns the default, or throws
 * IllegalArgumentException when required. A value that is present but cannot be parsed also throws
 * IllegalArgumentException.
 */
package com.drasalor.lago.upload.handler;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.random.CMRandom;
import com.drasalor.lago.messagebus.core.LMBContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload2.core.DiskFileItemFactory;
import org.apache.commons.fileupload2.core.FileItem;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletFileUpload;

public class Utils {

	/**
	 * A new factory and parser are built on each call, with the temp directory taken from the
	 * application parameter TempFilesDir.
	 */
	public static JakartaServletFileUpload getServletFileUpload(final LMBContext context) {
		String tempFolder = context.getConfiguration().getApplicationContext().getParam("TempFilesDir");
		Path publicTempDirectoryPath = new File(tempFolder).toPath();
		final DiskFileItemFactory factory = new DiskFileItemFactory.Builder()
																	.setBufferSize(100 * 1024)	// Buffer size = 100 kb
																	.setPath(publicTempDirectoryPath)	// Directory for overflow (saved files)
																	.get();
		final JakartaServletFileUpload upload = new JakartaServletFileUpload(factory);
		return upload;
	}

	/**
	 * Only form fields are collected. If two fields share a name, the later one in the list
	 * overwrites the earlier one.
	 */
	public static Map<String, String> buildFormParametersMap(final List<FileItem> parsedParameters) throws IOException {
		Map<String, String> retval = new HashMap<String, String>();
		for (FileItem fileItem : parsedParameters) {
			if(fileItem.isFormField()) {
				String name = fileItem.getFieldName();
				String value = fileItem.getString();
				retval.put(name, value);
			}
		}
		return retval;
	}

	/**
	 * File parts are kept in request order, so index 0 is the first file in the form.
	 */
	public static List<FileItem> getAllUploadedFiles(final List<FileItem> parsedParameters) {
		List<FileItem> retval = new ArrayList<>();
		for (FileItem fileItem : parsedParameters) {
			if(!fileItem.isFormField()) {
				retval.add(fileItem);
			}
		}
		return retval;
	}

	/**
	 * The directory name ends in a random int, which may be negative, e.g. tempDir-42. An existing
	 * directory with that name is reused rather than replaced.
	 */
	public static File createTempDir() {
	    String baseTempPath = System.getProperty("java.io.tmpdir");
	     
	    int randomInt = CMRandom.get().nextInt();
	     
	    File tempDir = new File(baseTempPath + File.separator + "tempDir" + randomInt);
	    if (!tempDir.exists()) {
	        tempDir.mkdir();
	    }
	     
	    // deleteOnExit removes a directory at JVM exit only if it is empty by then.
	    tempDir.deleteOnExit();
	     
	    return tempDir;
	}

	/**
	 * A present but empty value counts as given, so "" throws rather than falling back to the
	 * default; "12" gives 12 and "abc" throws.
	 */
	public static int getIntParameter(final Map<String, String> requestParametersMap, final String parameterName, int defaultValue, boolean required) {
		String value = requestParametersMap.get(parameterName);
		if(value == null) {
			if(required) {
				throw new IllegalArgumentException("Missing required parameter: " + parameterName);
			} else {
				return defaultValue;
			}
		}
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			throw new IllegalArgumentException("Int parameter not parsable: " + parameterName + "=" + value);
		}
	}

	public static String getStringParameter(final Map<String, String> requestParametersMap, final String parameterName, String defaultValue, boolean required) {
		String value = requestParametersMap.get(parameterName);
		if(value == null) {
			if(required) {
				throw new IllegalArgumentException("Missing required parameter: " + parameterName);
			} else {
				return defaultValue;
			}
		}
		return value;
	}

	/**
	 * Boolean.parseBoolean does not throw: only "true" in any letter case gives true, so "yes" or
	 * "1" gives false rather than an error.
	 */
	public static boolean getBooleanParameter(final Map<String, String> requestParametersMap, final String parameterName, boolean defaultValue, boolean required) {
		String value = requestParametersMap.get(parameterName);
		if(value == null) {
			if(required) {
				throw new IllegalArgumentException("Missing required parameter: " + parameterName);
			} else {
				return defaultValue;
			}
		}
		try {
			return Boolean.parseBoolean(value);
		} catch (Exception e) {
			throw new IllegalArgumentException("Boolean parameter not parsable: " + parameterName + "=" + value);
		}
	}
	
	/**
	 * An absent optional value gives an empty array rather than null.
	 */
	public static int[] getIntArrayParameter(final Map<String, String> requestParametersMap, final String parameterName, boolean required) {
		String value = requestParametersMap.get(parameterName);
		if(value == null) {
			if(required) {
				throw new IllegalArgumentException("Missing required parameter: " + parameterName);
			} else {
				return new int[0];
			}
		}
		int[] retval = StringTools.stringToIntArray(value);
		// Non-empty text that yields no numbers is treated as unparsable, while an empty string
		// returns whatever stringToIntArray gives for it.
		if(value.length() > 0 && retval.length == 0) {
			throw new IllegalArgumentException("Int[] parameter not parsable: " + parameterName + "=" + value);
		}
		return retval;
	}

	/**
	 * Follows the same absent, default and parse rules as getIntParameter, but parses with
	 * Long.parseLong.
	 */
	public static long getLongParameter(final Map<String, String> requestParametersMap, final String parameterName, long defaultValue, boolean required) {
		String value = requestParametersMap.get(parameterName);
		if(value == null) {
			if(required) {
				throw new IllegalArgumentException("Missing required parameter: " + parameterName);
			} else {
				return defaultValue;
			}
		}
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			throw new IllegalArgumentException("Long parameter not parsable: " + parameterName + "=" + value);
		}
	}

}
