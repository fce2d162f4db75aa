/*
 * Enumerates twenty-five texts of resource 38, numbered 1 through 25 in declaration order, and
 * maps each to a single int via getId. The static initializer passes the enum class to the init
 * method of the CMResourceMgr instance. getId then reflects on the calling constant to fetch its
 * CMText number and joins it with the prefix.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The resource id 38 is 0x26, matching the 0x260000 prefix used in getId; the two are kept in step
 * by hand.
 */
@CMResource(id = 38, path = "/com/drasalor/lago/resources/xml/CentralConfigRes.xml")
public enum CentralConfigResId implements BlockTextId {

    @CMText(id = 1)
    Title,
    @CMText(id = 2)
    StandardMessage,
    @CMText(id = 3)
    ChangeDialog_shell,
    @CMText(id = 4)
    ChangeDialog_tag,
    @CMText(id = 5)
    ChangeDialog_value,
    @CMText(id = 6)
    ChangeDialog_section,
    @CMText(id = 7)
    ChangeDialog_configuration,
    @CMText(id = 8)
    ChangeDialog_new,
    @CMText(id = 9)
    ChangeDialog_change,
    @CMText(id = 10)
    ChangeDialog_delete,
    @CMText(id = 11)
    ChangeDialog_export,
    @CMText(id = 12)
    ChangeDialog_import,
    @CMText(id = 13)
    ChangeDialog_standardMessage,
    @CMText(id = 14)
    ChangeDialog_title,
    @CMText(id = 15)
    NeuDialog_standardMessage,
    @CMText(id = 16)
    NeuDialog_title,
    @CMText(id = 17)
    NeuDialog_shell,
    @CMText(id = 18)
    NoSections,
    @CMText(id = 19)
    Configurations,
    @CMText(id = 20)
    Message_titel,
    @CMText(id = 21)
    Message1,
    @CMText(id = 22)
    Message2,
    @CMText(id = 23)
    Sections,
    @CMText(id = 24)
    ClusterSpecificSettings,
    /**
     * TrimmingAppliedWarning, the last constant, has text id 25, so its getId result is 0x260000 |
     * 0x19 = 0x260019.
     */
    @CMText(id = 25)
    TrimmingAppliedWarning;

    static {
        CMResourceMgr.getInstance().init(CentralConfigResId.class);
    }

    @Override
    public int getId() {
        // Starts at 0 so that a failed lookup still returns a value: just the prefix with an empty
        // low half.
        int textId = 0;
        try {
            final Field field = getClass().getField(name());
            final CMText annotation = field.getAnnotation(CMText.class);
            textId = annotation.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource id in the upper bits, text id in the lower 16 bits
        return 0x260000 | (textId & 0xffff);
    }
}
