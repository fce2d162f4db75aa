package com.drasalor.lago.lfc.interaction.impl.util;

/**
 * Small functional interface for extracting the value of an internal field.
 * 
 *
 * @param <T> the type of the input object
 */
@FunctionalInterface
public interface IFieldValueProvider<T> {

    /**
     * 
     * @param in the input object
     * @return the value of the field
     */
    Object getValue(T in);
}
