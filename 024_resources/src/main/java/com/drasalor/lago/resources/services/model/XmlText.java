/*
 * Holds one text entry's messages keyed by language and belongs to a single XmlBlock, whose id is
 * combined with the text's own id to form a global id.
 */
package com.drasalor.lago.resources.services.model;

import java.util.HashMap;
import java.util.Map;

public class XmlText extends XmlEntry {
    private final Map<String, String> lang;

    private final XmlBlock block;

    private boolean dirty = true;

    public XmlText(final XmlBlock block) {
        this.lang = new HashMap<>();

        this.block = block;
    }

    public String getMessage(final String language) {
    	final String message = lang.get(language);
    	
        // A missing language reads as an empty string, never null.
        return message != null ? message : "";
    }

    public String setMessage(final String language, final String text) {
        final String oldText = lang.put(language, text);

        if (!dirty) {
            // Only a real change of value sets the flag, so writing the same text again leaves a
            // clean entry clean.
            dirty = !text.equals(oldText);
        }

        return oldText;
    }
 
    public String removeMessage(final String language) {
    	final String text = lang.remove(language);
    	
    	if (!dirty) {
    		dirty = text != null;
    	}
    	
    	return text;
    }
    
    public XmlBlock getBlock() {
        return block;
    }

    public Integer getUniqueId() {
        // Puts the low 15 bits of the block id above the low 16 bits of the text id, so block 3
        // and text 5 give (3 << 16) | 5 = 196613. The result is never negative.
        int hi = (block.getId() & 0x7fff) << 16;

        return hi | (getId() & 0xffff);
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
    
    @Override
    public String toString() {
        return getName() + " (TextID=" + getId() + ", GlobalID=" + getUniqueId() + ")";
    }
}
