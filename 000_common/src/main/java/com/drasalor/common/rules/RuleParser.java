package com.drasalor.common.rules;

/**
 * Converts between rules and another representation.
 */
public interface RuleParser<R, T> {

	T convertRule(R rule) throws RuleParserException;

	R parseObject(T representation) throws RuleParserException;
}
