/*
 * Property copy settings: both constructors, whether given a copy mode or parent settings, OR 0x40
 * into the inherited copy flags, so that bit is always set alongside any flags already present.
 */
package com.drasalor.lago.lfc.property.copy;

import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.CopySettingsWithCopyMode;

public final class PropertyCopySettings extends CopySettingsWithCopyMode
{

    private static final long serialVersionUID = -5503511101703204789L;

    public PropertyCopySettings(CopyMode copyMode)
    {
        super(copyMode);
        setCopyFlags(getCopyFlags() | 0x40);
    }

    public PropertyCopySettings(CopySettingsWithCopyMode parent)
    {
        super(parent);
        setCopyFlags(getCopyFlags() | 0x40);
    }
}
