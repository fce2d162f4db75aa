/*
 * Splits a key array into consecutive sublists of at most 250 keys each. The sublists are views on
 * Arrays.asList over the given array, so they share its elements.
 */
package com.drasalor.lago.lfc.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArraySplitter {
        
    /**
     * Splits the keys into consecutive lists of at most MAXINCLAUSELENGTH keys.
     * 
     * @param <Key> type of the keys
     * @param keys keys to split
     */
    public static <Key> List<List<Key>> splitKeyArray(Key[] keys) {
        
        List<Key> listAll = Arrays.asList(keys);
        List<List<Key>> listlist = new ArrayList<>();
        
        int fromIndex = 0;
        int toIndex;
        do{
            // Trace for 600 keys: slices 0-250, 250-500 and 500-600. For 500 keys, toIndex reaches
            // 500 after the second slice and the loop stops.
            toIndex = fromIndex + MAXINCLAUSELENGTH;
            
            if(keys.length < toIndex){
                toIndex = keys.length;
            }
            
            // Only an empty array reaches this break, which makes it return an empty outer list.
            if(fromIndex == toIndex){
                break;
            }
            
            List<Key> listTmp = listAll.subList(fromIndex, toIndex);
            listlist.add(listTmp);
            
            fromIndex += MAXINCLAUSELENGTH;
            
        }while(toIndex < keys.length);
        
        return listlist;
    }
    
    /**
     * Splits 25 keys, which fit into one list, and discards the result.
     */
    public static void main(String[] args) {
        Integer[] keys = new Integer[25];
        for(int i=0; i<keys.length;i++){
            keys[i] = i;
        }
        
        ArraySplitter.splitKeyArray(keys); 
        return;
    } // main

    
    private static final int MAXINCLAUSELENGTH = 250;
}
