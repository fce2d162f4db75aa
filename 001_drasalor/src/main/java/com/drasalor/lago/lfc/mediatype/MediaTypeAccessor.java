/*
 * Indexes a collection of media types once, in the constructor, by bty key and by lower-cased
 * btybezc. A later entry with the same key or name replaces an earlier one.
 */
package com.drasalor.lago.lfc.mediatype;

import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MediaTypeAccessor {

    private final Map<BtyKeyObj, MediaType> keyLookUp = new HashMap<BtyKeyObj, MediaType>();
    private final Map<String, MediaType> nameLookUp = new HashMap<String, MediaType>();
    
    public MediaTypeAccessor(Collection<MediaType> mediaTypes) {
        for (MediaType mediaType : mediaTypes) {
            BtyData btyData = mediaType.getMediaTypeData();

            keyLookUp.put(btyData.createKeyObj(), mediaType);
            // Stored lower-cased so byName can match without regard to case; a null btybezc throws
            // here.
            nameLookUp.put(btyData.getBtybezc().toLowerCase(), mediaType);
        }
    }
    
    public MediaType[] getAll() {
        // The order is that of the HashMap, not of the collection passed in.
        return keyLookUp.values().toArray(new MediaType[keyLookUp.size()]);
    }
    
    public MediaType get(BtyKeyObj key) {
        return keyLookUp.get(key);
    }
    
    /**
     * Returns mediatype by specified name. Name
     * is case-insensitive.
     * @param name
     * @return <code>null</code>, if mediatype is not found
     */
    public MediaType byName(String name) {
        if (name != null) {
            // No null name is ever stored, so a null argument returns null.
            name = name.toLowerCase();
        }
        return nameLookUp.get(name);
    }
    
}
