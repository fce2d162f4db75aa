package com.drasalor.lago.lfc.indexing.text;

import com.drasalor.common.tools.html.HtmlEntities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Normalizer
{
    /** Wildcard symbol used to handle patterns */
    public static final char WILDCARD = '%';
    
    private Normalizer()
    {
    }
    
    /**
     * Prepare and clean the given text for full text indexing.
     * 
     * @param text
     *            the input text
     * @return the cleaned text
     */
    public static String prepareText( String text )
    {
        return HtmlEntities.decode( text );
    }
    
    /**
     * 
     * Normalize the given word for full text indexing.
     * 
     * @param word
     *            the raw word
     * @return the normalized word
     */
    public static String normalizeWord( String word )
    {
        return normalizeWord( word, false );
    }
    
    /**
     * 
     * Normalize the given word for full text indexing. Allows to define, whether the given word
     * contains wildcards or not. These wildcards will be respected!
     * 
     * @param word
     *            the raw word
     * @param allowWildcards
     *            indicates, whether wildcards are allowed as input
     * @return the normalized word
     */
    public static String normalizeWord( String word, boolean allowWildcards )
    {
        // A null word gives "". Lower-casing comes before the umlaut replacement, so upper-case
        // umlauts are caught as well: "Straße" becomes "strasse" and "MÜLLER" becomes "mueller".
        String normalizedWord =
            null == word
                ? ""
                : word.trim().toLowerCase().replace( "\u00e4", "ae" ).replace( "\u00f6", "oe" ).replace( "\u00fc", "ue" ).replace(
                    "\u00df", "ss" );
        // Trailing punctuation is stripped before wildcards are handled, so with wildcards allowed
        // "%." becomes "%" and then "".
        normalizedWord = processSpecialChars( normalizedWord );
        normalizedWord = processWildcards( allowWildcards, normalizedWord );
        return normalizedWord;
    }
    
    private static List<Character> removeableEndSymbols =
        new ArrayList<Character>( Arrays.asList(
            new Character[] { ',', '.', '-', '_', '!', '?', ':', ';' } ) );
    
    /**
     * Repeatedly strips symbols from the list off the end only; leading ones stay. "end.!" becomes
     * "end", and "..." becomes "".
     */
    private static String processSpecialChars( String normalizedWord )
    {
        if( 0 < normalizedWord.length() )
        {
            Character lastSymbol = normalizedWord.charAt( normalizedWord.length() - 1 );
            while( 0 < normalizedWord.length() && removeableEndSymbols.contains( lastSymbol ) )
            {
                normalizedWord = normalizedWord.substring( 0, normalizedWord.length() - 1 );
                if( 0 < normalizedWord.length() )
                {
                    lastSymbol = normalizedWord.charAt( normalizedWord.length() - 1 );
                }
            }
        }
        
        return normalizedWord;
    }
    
    /**
     * Without wildcards every '%' is removed. With wildcards they are kept, unless the word
     * consists only of '%': "%%" becomes "", while "ab%" is kept unchanged.
     */
    private static String processWildcards( boolean allowWildcards, String normalizedWord )
    {
        if( !allowWildcards )
        {
            normalizedWord = normalizedWord.replace( String.valueOf( WILDCARD ), "" );
        }
        // If wildcards are allowed, there are some more things to consider:
        else
        {
            if( normalizedWord.contains( String.valueOf( WILDCARD ) ) )
            {
                boolean onlyWildcards = true;
                for( int i = 0; i < normalizedWord.length(); i++ )
                {
                    if( WILDCARD != normalizedWord.charAt( i ) )
                    {
                        onlyWildcards = false;
                        break;
                    }
                }
                if( onlyWildcards )
                {
                    normalizedWord = "";
                }
            }
        }
        return normalizedWord;
    }
}
