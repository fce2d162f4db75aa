package com.drasalor.lago.lfc.indexing.utils;

import com.drasalor.common.tools.html.HtmlEntities;

import java.util.StringTokenizer;

public class IndexedSearchTokenizerFactory {

    /**
     * Creates a {@link StringTokenizer} for the fulltext index.</br>
     * As delimiters the line separator, space, non-breaking space, '-', tab, newline, carriage return and form feed are used.
     *
     * @param text the text, which will be tokenized
     * @return a tokenizer for the specified text.
     */
    public static StringTokenizer getTokenizer( String text ) {
        return getTokenizer( text, true );
    }

    /**
     * Creates a {@link StringTokenizer} for the fulltext index.</br>
     * As delimiters the line separator, space, non-breaking space, '-', tab, newline, carriage return and form feed are used.
     *
     * @param text the text, which will be tokenized
     * @param removeHtmlEntities If set to true all HTML entities, like &gt;, &lt;, &amp; will be replaced by their ASCII equivalents
     * @return a tokenizer for the specified text.
     */
    public static StringTokenizer getTokenizer( String text, boolean removeHtmlEntities ) {
        // Entities are decoded before splitting, so a delimiter produced by decoding also
        // separates tokens.
        String cleanText = text;
        if( removeHtmlEntities ) {
            cleanText = HtmlEntities.decode( text );
        }
        // Delimiters never appear in the tokens. Because '-' is one of them, "wall-mounted" yields
        // "wall" and "mounted".
        return new StringTokenizer( cleanText, "\u2028 \u00A0-\t\n\r\f" );
    }

}
