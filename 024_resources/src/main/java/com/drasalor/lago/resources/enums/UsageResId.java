/*
 * Maps usage-table texts to int keys for resource block 264. getId reads each constant's CMText
 * number by reflection and puts it under the block number, and the static initializer registers
 * the enum class with CMResourceMgr.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 264, path = "/com/drasalor/lago/resources/xml/UsageRes.xml")
public enum UsageResId implements BlockTextId {
    @CMText(id = 1) LTComponentsTableConfigurator_0,
    @CMText(id = 2) LTComponentsTableConfigurator_1,
    @CMText(id = 3) LTComponentsTableConfigurator_2,
    @CMText(id = 4) LTComponentsTableConfigurator_3,
    @CMText(id = 5) LTComponentsTableConfigurator_4,
    @CMText(id = 6) LTComponentsTableConfigurator_5,
    @CMText(id = 7) LTComponentsTableConfigurator_6,
    @CMText(id = 8) LTComponentsTableConfigurator_7,
    @CMText(id = 9) LTComponentsTableConfigurator_8,
    @CMText(id = 10) LTComponentsTableConfigurator_9,
    @CMText(id = 11) LTComponentsTableConfigurator_10,
    @CMText(id = 12) LTComponentsTableConfigurator_11,
    @CMText(id = 13) LTLogosTableConfigurator_0,
    @CMText(id = 14) LTLogosTableConfigurator_1,
    @CMText(id = 15) LTLogosTableConfigurator_2,
    @CMText(id = 16) LTCompontTemplatesTableConfigurator_0,
    @CMText(id = 17) LTCompontTemplatesTableConfigurator_1,
    @CMText(id = 18) LTCompontTemplatesTableConfigurator_2,
    ;

    static {
        CMResourceMgr.getInstance().init(UsageResId.class);
    }

    @Override
    public int getId() {
        // Stays 0 if the reflection lookup fails, so the result is then just the block part,
        // 0x01080000.
        int lo = 0;
        try {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (final NoSuchFieldException | SecurityException e) {
            // The exception is only logged, and the method still returns a key.
            Logger.APPLICATION.log(e);
        }
        // 0x0108 equals the annotated block id 264, so LTCompontTemplatesTableConfigurator_2 (18 =
        // 0x12) keys as 0x01080012.
        return 0x0108 << 16 | lo & 0xffff;
    }
}
