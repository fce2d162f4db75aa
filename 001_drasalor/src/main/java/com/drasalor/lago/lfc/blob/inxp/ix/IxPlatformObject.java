/*
 * Reads a platform name from a StructuredBinary stream and tells whether it equals "INDESIGN";
 * writeContents writes nothing, so the object is only ever filled by reading.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

public class IxPlatformObject extends StructuredBinary {

    public static final String PLATFORM_INDESIGN_TAG = "INDESIGN";

    private static final short PLATFORM_TAG_MARK = 0x0FFE;

    private String platform;

    public IxPlatformObject() {
        this.platform = null;
        this.platform = "";
    }

    public IxPlatformObject(IxPlatformObject object) {
        this.platform = object.platform;
    }

    @Override
    public boolean isEmpty() {
        return this.platform.isEmpty();
    }

    public void clear() {
        this.platform = "";
    }

    public void readContents() throws ComoException {
        Tag tag = new Tag();
        clear();
        while (!this.eof) {
            readTag(tag);
            if (this.eof) {
                continue;
            }
            // Tags before the platform mark are skipped; once a name has been read, the first
            // other tag ends reading without consuming its value, leaving the rest of the stream
            // unread.
            if (tag.tag == PLATFORM_TAG_MARK) {
                this.platform = readStringValue();
            } else if (!this.platform.isEmpty()) {
                break;
            } else {
                skipValue();
            }
        }
    }

    public void writeContents() throws ComoException {
        // readonly
    }

    /**
     * The comparison is exact and case-sensitive.
     */
    public boolean isInDesign() {
        return PLATFORM_INDESIGN_TAG.equals(this.platform);
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
