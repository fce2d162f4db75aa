package com.drasalor.common.rules;

import java.io.Reader;
import java.io.Writer;

/**
 * Where rules are read from and written to, and in which format (e.g. "xml").
 */
public interface RuleSource {

	String getFormat();

	Reader getInputSource();

	Writer getOutputSource();
}
