/*
 * Collects the keys of changed elements, components, documents and pages, each kind in its own
 * HashSet, so an equal key is held once per set. add merges another instance into this one, clear
 * empties all four sets, and isChanges is true while any set holds a key. The getters return the
 * live sets, so a caller that adds to them changes this instance.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashSet;
import java.util.Set;

/**
 * Simple class to hold the sets of changed elements, components, documents and pages in the layout model.
 */
public final class LayoutChanges {
    
    final Set<ProKeyObj> changedElements;
    final Set<KomKeyObj> changedComponents = new HashSet<KomKeyObj>();
    final Set<DokKeyObj> changedDocuments;
    final Set<DpgKeyObj> changedPages;
    
    public LayoutChanges() {
        changedElements = new HashSet<ProKeyObj>();
        changedDocuments = new HashSet<DokKeyObj>();
        changedPages = new HashSet<DpgKeyObj>();
    }
    
    public Set<ProKeyObj> getChangedElements() {
        return changedElements;
    }
    
    public Set<KomKeyObj> getChangedComponents() {
        return changedComponents;
    }
    
    public Set<DokKeyObj> getChangedDocuments() {
        return changedDocuments;
    }
    
    public Set<DpgKeyObj> getChangedPages() {
        return changedPages;
    }
    
    /**
     * The merge is a set union: keys already present stay single, and the passed instance is not
     * altered.
     */
    public void add(LayoutChanges changes) {
        changedComponents.addAll(changes.changedComponents);
        changedElements.addAll(changes.changedElements);
        changedDocuments.addAll(changes.changedDocuments);
        changedPages.addAll(changes.changedPages);
    }
    
    public void clear() {
        changedElements.clear();
        changedComponents.clear();
        changedDocuments.clear();
        changedPages.clear();
    }

	public boolean isChanges() {
		return changedComponents.size() > 0 || changedElements.size() > 0 || changedDocuments.size() > 0 || changedPages.size() > 0;
	}
}
