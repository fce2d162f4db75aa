package com.drasalor.lago.lfc.performance;

import java.security.SecureRandom;

/**
 * Utility class for creating in-memory dummy documents of a requested size (in bytes).
 * <p>
 * Maximum generated size is capped at 10 MB (10 * 1024 * 1024).
 */
public final class DummyDataGenerator {

    private DummyDataGenerator() {
        // utility class
    }

    private static final long MAX_SIZE_BYTES = 10L * 1024L * 1024L; // 10 MB

    /**
     * Size 0 yields an empty array. Negative sizes throw.
     */
    public static byte[] generate(long sizeBytes) {
        if (sizeBytes < 0) {
            throw new IllegalArgumentException("Size must be >= 0");
        }
        // Larger requests silently get exactly 10,485,760 bytes.
        if (sizeBytes > MAX_SIZE_BYTES) {
            // we do not throw but cap at MAX to be tolerant
            sizeBytes = MAX_SIZE_BYTES;
        }
        // The cap keeps the size within int range for the array.
        byte[] data = new byte[(int) sizeBytes];
        SecureRandom rnd = new SecureRandom();
        // fill with ASCII printable characters
        for (int i = 0; i < data.length; i++) {
            // printable range 'A'..'Z'
            data[i] = (byte) (65 + rnd.nextInt(26));
        }
        return data;
    }
}
