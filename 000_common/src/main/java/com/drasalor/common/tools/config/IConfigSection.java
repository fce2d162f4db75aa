package com.drasalor.common.tools.config;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * A named configuration section with tag values and sub sections.
 */
public interface IConfigSection {

	String getName();

	IConfigSection addSection(String name) throws ComoException;

	/** The sub section, or null. */
	IConfigSection getSection(String name);

	IConfigSection[] getSections();

	String[] getTagNames();

	/** The value of the tag, or null. */
	String getValue(String tagName);

	void setValue(String tagName, String value);

	/** The value of the tag as boolean (see ConfigTool.readBool), null if it is not set. */
	Boolean getBoolean(String tagName);
}
