package com.drasalor.lago.webservices.base;

/**
 * Where a preloaded entry lies in the paged preload data: page number and offset within that page.
 * UNKNOWN (-1, -1) marks an entry that was not found.
 */
public class PreloadedDataLocationInfo {

    public static final PreloadedDataLocationInfo UNKNOWN = new PreloadedDataLocationInfo(-1, -1);

    private final int pageNumber;
    private final int offset;

    public PreloadedDataLocationInfo(int pageNumber, int offset) {
        this.pageNumber = pageNumber;
        this.offset = offset;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getOffset() {
        return offset;
    }
}
