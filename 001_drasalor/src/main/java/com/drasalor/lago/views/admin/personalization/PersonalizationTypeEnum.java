/*
 * Lists the kinds of personalization shown as rows in the admin table. Each kind has a numeric id
 * used as the row key, a label text id, and the logo occurrence whose image it customizes. getEnum
 * maps a row key back to its constant.
 */
package com.drasalor.lago.views.admin.personalization;

import com.drasalor.lago.resources.enums.PersonalizationViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.utils.LogoOccurencesEnum;

enum PersonalizationTypeEnum {

    /**
     * The only constant without a logo type. Icon calls that need a logo reject it, and it gets an
     * empty icon cell.
     */
    APPLICATION_NAME(0, PersonalizationViewResId.ApplicationName, null),
    LOGO_BIG(1, PersonalizationViewResId.LogoBig, LogoOccurencesEnum.LauncherLogin),
    LOGO_SMALL(2, PersonalizationViewResId.LogoSmall, LogoOccurencesEnum.ModuleDescriptor),
    DEFAULT_AVATAR(3, PersonalizationViewResId.DefaultAvatar, LogoOccurencesEnum.DefaultAvatar),
    DEFAULT_WORKING_GROUP(4, PersonalizationViewResId.DefaultWorkingGroup, LogoOccurencesEnum.DefaultWorkgroup),
    FAVICON(5, PersonalizationViewResId.Favicon, LogoOccurencesEnum.launcherFavicon);

    private final int id;
    private final BlockTextId textId;
    private final LogoOccurencesEnum logoType;
    /**
     * Filled from values() on the first getEnum call and reused afterwards.
     */
    private static PersonalizationTypeEnum[] enums = null;

    PersonalizationTypeEnum(final int id, final BlockTextId textId, final LogoOccurencesEnum logoType){
        this.id = id;
        this.textId = textId;
        this.logoType = logoType;
    }

    /**
     * Scans the constants for a matching id, so 3 returns DEFAULT_AVATAR; any id outside 0 to 5
     * returns null.
     */
    public static PersonalizationTypeEnum getEnum(final int id) {
        if(enums == null){
            enums = values();
        }
        for (int i=0;i<enums.length;i++) {
            if (enums[i].id == id)
                return enums[i];
        }
        return null;
    }

    public BlockTextId getDefaultText() {
        return textId;
    }

    public int getId() {
        return id;
    }

    /**
     * Null only for APPLICATION_NAME; for the other types it names the logo resource that is read,
     * replaced or restored.
     */
    public LogoOccurencesEnum getLogoType() {
        return logoType;
    }
}
