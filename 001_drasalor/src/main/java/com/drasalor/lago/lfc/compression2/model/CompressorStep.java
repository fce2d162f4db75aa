package com.drasalor.lago.lfc.compression2.model;

/**
 * Steps of the price compression algorithm.
 * 
 */
public enum CompressorStep {

    /** step 0 of compression algorithm */
    COMPRESSORSTEP_0,
    
    /** step 1 of compression algorithm */
    COMPRESSORSTEP_1;
}
