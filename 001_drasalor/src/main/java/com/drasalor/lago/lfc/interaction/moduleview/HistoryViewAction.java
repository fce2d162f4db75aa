/*
 * Actions of a history view: open the history, go back and refresh. Each action carries an id, an
 * icon id and a default tooltip text.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Arrays;

public enum HistoryViewAction implements IStandardModuleViewAction{

    /**
     * The id and the icon id are the same string.
     */
    VIEW_HISTORY("CREATE_TRIGGER_ACTION_ID","CREATE_TRIGGER_ACTION_ID", DialogsResId.ShowHistory),

    BUTTON_BACK("backButton","backButton", DialogsResId.Common_Back_Label),
    BUTTON_REFRESH("refreshButton","refreshButton", DialogsResId.Common_Refresh_Label),
    ;

    public final String id;
    public final String iconId;
    public final BlockTextId defaultTooltip;

    HistoryViewAction(String id,String iconId, BlockTextId defaultTooltip){
        this.id = id;
        this.iconId = iconId;
        this.defaultTooltip = defaultTooltip;
    }

    @Override
    public BlockTextId getDefaultTooltip() {
        return defaultTooltip;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getIconId() {
        return iconId;
    }
    
    /**
     * Scans the values in declaration order and returns the first one whose id equals actionId, or
     * null when none matches, including for a null actionId.
     */
    public static HistoryViewAction getEnum(String actionId) {
        return Arrays.stream(HistoryViewAction.values()).filter(hva -> hva.getId().equals(actionId)).findFirst().orElse(null);
    }
}
