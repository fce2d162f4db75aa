/*
 * Groups the texts of one block element together with the block's type and language set, and keeps
 * the DOM element it was read from. Change tracking combines the block's own dirty flag with the
 * flags of its texts, so an edit to any text makes the block report dirty.
 */
package com.drasalor.lago.resources.services.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

public class XmlBlock extends XmlEntry {
    private final XmlResource resource;
    private final Element element;

    /**
     * The list is changed only through the add and remove methods; getTexts returns the read-only
     * view, which reflects later changes.
     */
    private final List<XmlText> texts;
    private final List<XmlText> textsView;
    
    private final Set<String> languages;
    private final Set<String> languagesView;
    
    private String type;

    /**
     * Starts dirty; XmlResource.read clears the flag once loading is finished.
     */
    private boolean dirty = true;

    public XmlBlock(final XmlResource resource, final Element element) {
        this.resource = resource;
        this.element = element;

        this.texts = new ArrayList<>();
        this.textsView = Collections.unmodifiableList(texts);
        
        this.languages = new HashSet<>();
        this.languagesView = Collections.unmodifiableSet(languages);
    }

    public XmlResource getResource() {
        return resource;
    }

    public Element getElement() {
        return element;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        if (!type.equals(this.type)) {
        	setDirty(true);
        }

        this.type = type;
    }

    public int size() {
        return texts.size();
    }

    public List<XmlText> getTexts() {
        return textsView;
    }

    public void addText(XmlText text) {
        texts.add(text);
        dirty = true;
    }

    public void removeText(XmlText text) {
        if (texts.remove(text)) {
            dirty = true;
        }
    }

    public void removeText(int index) {
    	if (texts.remove(index) != null) {
            dirty = true;
    	}
    }

    @Override
    public boolean isDirty() {
        // A dirty text sets the block's own flag, and the flag stays set. setDirty(false) alone is
        // undone by the next check if a text is still dirty, so a full reset needs
        // setDirtyAll(false).
        if (!dirty) {
            for (final XmlText text : texts) {
                if (text.isDirty()) {
                    dirty = true;
                    break;
                }
            }
        }

        return dirty;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setDirtyAll(final boolean dirty) {
    	setDirty(dirty);
    	
        for (final XmlText text : texts) {
            text.setDirty(dirty);
        }
    }

    /**
     * Returns the highest text id plus one: ids 1, 4 and 2 give 5, and an empty block gives 1.
     * Gaps are never reused.
     */
    public Integer getNextTextId() {
        int nextId = 0;

        for (final XmlText text : texts) {
            if (text.getId() > nextId) {
                nextId = text.getId();
            }
        }

        return nextId + 1;
    }

    public Set<String> getLanguages() {
		return languagesView;
	}
    
    public void setLanguages(final Collection<String> languages) {
    	// Compares the two collections as sets in both directions, so a different order or
    	// duplicate entries in the argument do not mark the block dirty.
    	if (!getLanguages().containsAll(languages) || !languages.containsAll(getLanguages())) {
        	this.languages.clear();
    		this.languages.addAll(languages);
    		
    		dirty = true;
    	}
	}
    
    @Override
    public String toString() {
        return getName() + " (BlockID=" + getId() + ", " + type + ")";
    }
    
    @Override
    public boolean equals(Object obj) {
    	return super.equals(obj);
    }
}
