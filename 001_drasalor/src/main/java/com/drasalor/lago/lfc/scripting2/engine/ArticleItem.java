/*
 * Presents an article and its properties as one ScriptAPI.Item. A name is routed to the matching
 * property's DataSetItem, and any other name goes to the article's DataSetItem.
 */
package com.drasalor.lago.lfc.scripting2.engine;

import com.drasalor.lago.lfc.layout.model.LinkedDataSet;
import com.drasalor.lago.lfc.property.ArticleProperty;
import com.drasalor.lago.lfc.scripting2.ScriptAPI;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.FtyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ArticleItem implements ScriptAPI.Item {

    final DataSetItem article;
    private final Map<String, DataSetItem> lookUp;

    ArticleItem(ArtData artData, Map<String, String> techLookUp, List<LinkedDataSet> modifiedObjects, List<ArticleProperty> properties) {

        // article
        this.article = new DataSetItem(artData, techLookUp, modifiedObjects);

        lookUp = new HashMap<>();
        for (ArticleProperty property : properties) {

            FtyData ftyData = property.getType().getPropertyTypeData();

            // The caller's map is replaced only after the article item has been built with it.
            // Each property gets its own map with two aliases for the same column, e.g. key 12
            // also answers to "fty.12".
            techLookUp = new HashMap<>();
            techLookUp.put(ftyData.getFtybezc(), "aflfldc");
            techLookUp.put("fty." + ftyData.getFtykeyi(), "aflfldc");

            DataSetItem item = new DataSetItem(property.getValue(), techLookUp, modifiedObjects);
            for (String key : techLookUp.keySet()) {
                // Both aliases share one item. If two properties share a name, the later one wins.
                lookUp.put(key, item);
            }
        }
    }

    /**
     * Unknown names fall back to the article rather than failing.
     */
    private DataSetItem itemByName(String name) {
        DataSetItem item = lookUp.get(name);
        if (item == null) {
            item = article;
        }
        return item;
    }

    @Override
    public String get(String name) {
        return itemByName(name).get(name);
    }

    @Override
    public void set(String name, String value) {
        itemByName(name).set(name, value);
    }
}
