package com.drasalor.lago.model.enums;

import com.drasalor.common.tools.lfs3.FileTypes;

/**
 * Media file formats, named after {@link FileTypes}.
 *
 */
public enum MediaFormatsEnum {

    TYPE_HIRES(FileTypes.TYPE_HIRES.name),
    TYPE_PREV(FileTypes.TYPE_PREV.name),
    TYPE_FPO(FileTypes.TYPE_FPO.name),
    TYPE_UPREV(FileTypes.TYPE_UPREV.name),
    TYPE_MEDJOB(FileTypes.TYPE_MEDJOB.name);

    /**
     * Copied from FileTypes, so renaming a FileTypes entry changes the key that getEnum matches.
     */
    public final String name;

    MediaFormatsEnum(String name) {
        this.name = name;
    }
    static MediaFormatsEnum[] enums = null;

    /**
     * The match uses equals and is case-sensitive, unlike MediaFormatEnum. Returns null when no
     * name matches.
     */
    public static MediaFormatsEnum getEnum(String name) {
        MediaFormatsEnum retval = null;
        // need not be somehow synchronized since we don't change the enums
        if (enums == null) {
            enums = values();
        }
        for (int i = 0; i < enums.length; ++i) {
            if (enums[i].name.equals(name)) {
                retval = enums[i];
                break;
            }
        }
        return retval;
    }
}
