/*
 * Holds a fixed list of placeholder items. The constructor stores the list reference as given, and
 * getPlaceholderItems returns that same reference on each call, so changes made through it are
 * visible to every caller.
 */
package com.drasalor.lago.lfc.interaction.admin.userfield;

import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptContentDataHelper;

import java.util.List;

public class ScriptContentDataProvider implements IScriptContentDataProvider {

    private final List<ScriptContentDataHelper.PlaceholderTreeItem> placeholderItems;

    /**
     * A null list is accepted and is then what getPlaceholderItems returns.
     */
    public ScriptContentDataProvider(final List<ScriptContentDataHelper.PlaceholderTreeItem> placeholderItems) {
        this.placeholderItems = placeholderItems;
    }

    @Override
    public List<ScriptContentDataHelper.PlaceholderTreeItem> getPlaceholderItems() {
        return placeholderItems;
    }
}
