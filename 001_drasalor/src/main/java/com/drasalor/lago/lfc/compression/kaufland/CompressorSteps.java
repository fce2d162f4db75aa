package com.drasalor.lago.lfc.compression.kaufland;

/**
 * Values of the step argument passed to Document.GetEquList. Step 0 is the list that gets seeded
 * and reordered first.
 */
public class CompressorSteps
{
    /// first compression step
    public static final int COMPRESSORSTEP_0 = 0;

    /// second compression step
    public static final int COMPRESSORSTEP_1 = 1;
}
