/*
 * Supplies one shared dummy item for every request: every field reads "0", writes are dropped,
 * lists and children hold just that item, and there is never a result. The interpreter's inspect
 * uses it so scripts can run without data.
 */
package com.drasalor.lago.lfc.scripting2.engine;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.scripting2.ScriptAPI;

import java.util.Arrays;
import java.util.List;

public class ZeroItemProvider implements ItemProvider {
    private static final ScriptAPI.Item ZERO_ITEM = new ScriptAPI.Item() {
        @Override
        public String get(String name) {
            return "0";
        }
        
        @Override
        public void set(String name, String value) {
        }
    };

    @Override
    public ScriptAPI.Item getItem(String type) throws ComoException {
        return ZERO_ITEM;
    }

    @Override
    public List<ScriptAPI.Item> getItemList(String type) throws ComoException {
        return Arrays.asList(ZERO_ITEM);
    }

    @Override
    public String getResult() {
        return null;
    }
    
    @Override
    public void setResult(String result) {
    }
    
    /**
     * The parent is the dummy item too, so navigation never yields null.
     */
    @Override
    public ScriptAPI.Item getParent(ScriptAPI.Item item) {
        return ZERO_ITEM;
    }
    
    @Override
    public List<ScriptAPI.Item> getChildren(ScriptAPI.Item item) {
        return Arrays.asList(ZERO_ITEM);
    }
    
}
