/*
 * Declares an empty public class with no fields or methods.
 */
package com.drasalor.lago.lfc.linkcategory;

public class LinkTypeLoader
    {
    }
