/*
 * Supplies the placeholder tree items used by script content editing.
 */
package com.drasalor.lago.lfc.interaction.admin.userfield;

import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptContentDataHelper;

import java.util.List;

public interface IScriptContentDataProvider {
    List<ScriptContentDataHelper.PlaceholderTreeItem> getPlaceholderItems();
}
