/*
 * Describes a module view action by its id, icon id and tooltip.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.lago.resources.util.BlockTextId;

public interface IStandardModuleViewAction{
    
    BlockTextId getDefaultTooltip();

    String getId();

    String getIconId();
}
