package com.drasalor.lago.views.pim.article.assetsgeneration;

import java.util.HashSet;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PromptHelper
{
    /**
     * Only "first" through "fifth" are recognized, in any case and with any whitespace before
     * "image".
     */
    private static final Pattern IMAGE_PLACEHOLDER_PATTERN = Pattern.compile(
            "\\[(first|second|third|fourth|fifth)\\s+image\\]",
            Pattern.CASE_INSENSITIVE);

    /**
     * Captures the text between brackets; nesting is not handled. For example, "[a [b]" yields "a
     * [b".
     */
    private static final Pattern GENERIC_PLACEHOLDER_PATTERN = Pattern.compile("\\[([^\\]]+)\\]");

    private PromptHelper()
    {
        // Utility class - no instantiation
    }

    /**
     * Counts the number of unique image placeholders in the prompt.
     *
     * A prompt may contain multiple references to the same image (e.g., "[first
     * image]").
     * Only unique image placeholders are counted.
     *
     * @param prompt The prompt text to analyze.
     * @return The count of unique image placeholders [first image], [second image],
     *         etc.
     */
    public static int countImagePlaceholders(String prompt)
    {
        if( prompt == null || prompt.isBlank() )
        {
            return 0;
        }
        final Matcher matcher = IMAGE_PLACEHOLDER_PATTERN.matcher(prompt);
        // Repeats and case variants count once: "[First image] [first image] [second image]" gives
        // 2.
        final Set<String> unique = new HashSet<>();
        while( matcher.find() )
        {
            unique.add(matcher.group(1).toLowerCase());
        }
        return unique.size();
    }

    /**
     * Replaces all bracketed placeholders with their values, except image
     * placeholders, which are written in lower case without brackets.
     *
     * @param prompt The prompt with [placeholders].
     * @param resolver Function that resolves a placeholder string content to a value.
     * @return The processed prompt.
     */
    public static String getCleanPrompt(String prompt, UnaryOperator<String> resolver)
    {
        if( prompt == null || prompt.isBlank() )
        {
            // Null and blank prompts are returned unchanged.
            return prompt;
        }

        final Matcher matcher = GENERIC_PLACEHOLDER_PATTERN.matcher(prompt);
        final StringBuffer result = new StringBuffer();

        while( matcher.find() )
        {
            final String inside = matcher.group(1);
            final String lower = inside.toLowerCase();

            // Image placeholders are not resolved; only their lower-case text is kept
            if( lower.matches("(first|second|third|fourth|fifth)\\s+image") )
            {
                // quoteReplacement keeps any $ or \ in the text literal instead of treating them
                // as group references.
                matcher.appendReplacement(result, Matcher.quoteReplacement(lower));
                continue;
            }

            // With no resolver, every non-image placeholder stays as written.
            final String replacement = resolver != null ? resolver.apply(inside) : null;
            if( replacement != null && !replacement.isBlank() )
            {
                matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
            }
            else
            {
                // Keep original placeholder if resolution failed or returned empty.
                matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group()));
            }
        }
        // Adds the text after the last placeholder.
        matcher.appendTail(result);
        return result.toString();
    }
}
