/*
 * Result of ElementSplitSuggestor: maps each element key to the variant keys suggested for
 * splitting. lookUp is package-private and filled directly by the suggestor. getElementKeys
 * returns a new list copied from its keys, and toString lists each element with its variants.
 */
package com.drasalor.lago.lfc.element.split;

import com.drasalor.common.tools.types.ListMap;

import java.util.ArrayList;
import java.util.List;

public class ElementSplitSuggestion {

    final ListMap<Integer, Integer> lookUp = new ListMap<Integer, Integer>();

    public List<Integer> getElementKeys() {
        return new ArrayList<Integer>( lookUp.keySet() );
    }

    public List<Integer> getSuggestedSplitVariants( final int elementKey ) {
        return lookUp.get( Integer.valueOf( elementKey ) );
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        for ( Integer elementKey : lookUp.keySet() ) {
            if ( buf.length() > 0 ) {
                buf.append( "; " );
            }
            buf.append( "pro=" ).append( elementKey );
            buf.append( ", kav=" ).append( lookUp.get( elementKey ) );
        }
        return buf.toString();
    }

}
