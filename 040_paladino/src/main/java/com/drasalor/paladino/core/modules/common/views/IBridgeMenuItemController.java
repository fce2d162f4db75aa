/*
 * Declares a callback that receives the full new list of menu options when it changes.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;

import java.util.List;

public interface IBridgeMenuItemController {

    public void onMenuItemsChange(List<IMenuOption> menuItems);

}
