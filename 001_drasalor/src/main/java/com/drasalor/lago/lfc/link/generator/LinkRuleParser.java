package com.drasalor.lago.lfc.link.generator;

import com.drasalor.common.tools.misc.StringTools;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser for {@link LinkRule} texts. All link rule texts should be parsed with this class to ensure
 * consistent parsing of the rules.
 */
public class LinkRuleParser {
    /**
     * Greedy groups: extra commas end up in the first group, so "ART,1,2,a,b" yields level "ART,1"
     * and is rejected. Groups are not trimmed, and "." does not match line breaks.
     */
    private static final Pattern PATTERN = Pattern.compile("(.+),(.+),(.+),(.+)");
    private static final String HINT = "See CentralConfiguration, LAGO/LinkGeneration.";

    /**
     * parses a {@link LinkRule}
     *
     * @param linkCategoryName link category name which is managed by the rule
     * @param ruleText the text which defines the rule
     * @return parsed link rule
     */
    public LinkRule parse(String linkCategoryName, String ruleText) throws ParseException {
        // Checked before matching. ruleText itself must not be null, or the matcher throws
        // NullPointerException.
        if (StringTools.isEmpty(linkCategoryName)) {
            throw new ParseException(
                    String.format(
                            "Could not parse '%s' to a LinkRule with an emtpy link category name. %s",
                            ruleText, HINT),
                    0);
        }

        Matcher matcher = PATTERN.matcher(ruleText);
        if (!matcher.matches()) {
            throw new ParseException(
                    String.format("Could not parse '%s' to a LinkRule. %s", ruleText, HINT), 0);
        }

        LinkRuleFieldLevel fieldLevel;
        String fieldLevelString = matcher.group(1);
        try {
            // valueOf is exact and case-sensitive, so "art" or " ART" fail.
            fieldLevel = LinkRuleFieldLevel.valueOf(fieldLevelString);
        } catch (IllegalArgumentException iae) {
            throw new ParseException(
                    String.format(
                            "Could not parse '%s' to a LinkRule because '%s' is not a LinkRuleFieldLevel. %s",
                            ruleText, fieldLevelString, HINT),
                    0);
        }

        String fieldName = matcher.group(2);
        String masterFieldName = matcher.group(3);
        String masterFieldContent = matcher.group(4);

        LinkRule linkRule =
                new LinkRule(linkCategoryName, fieldLevel, fieldName, masterFieldName, masterFieldContent);

        return linkRule;
    }
}
