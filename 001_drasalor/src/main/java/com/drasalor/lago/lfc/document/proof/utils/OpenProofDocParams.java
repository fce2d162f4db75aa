/*
 * Carries the decision on how a proof document may be opened, as final fields: whether opening is
 * allowed, whether a dialog must be shown, whether a layout variant may be chosen, the selected
 * variant's key and a map from variant keys to text. The constructor is package-private, so only
 * code in this package creates instances, and every getter returns a stored field.
 */
package com.drasalor.lago.lfc.document.proof.utils;

import com.drasalor.lago.model.datasets.DvaKeyObj;

import java.util.Collections;
import java.util.Map;

public final class OpenProofDocParams
{
    private final boolean mayOpenProofDoc;
    
    private final boolean mustShowDialog;
    
    private final boolean maySelectLayoutVariant;
    
    private final DvaKeyObj selectedLayoutVariant;
    
    private final Map<DvaKeyObj, String> layoutVariants;

    OpenProofDocParams( boolean mayOpenProofDoc, boolean mustShowDialog, boolean maySelectLayoutVariant, DvaKeyObj selectedLayoutVariant, Map<DvaKeyObj, String> layoutVariants) {
        this.mayOpenProofDoc = mayOpenProofDoc;
        this.mustShowDialog = mustShowDialog;
        this.maySelectLayoutVariant = maySelectLayoutVariant;
        this.selectedLayoutVariant = selectedLayoutVariant;
        // The map is wrapped, not copied: callers get a read-only view, later changes to the
        // passed map still show through, and a null map throws NullPointerException here.
        this.layoutVariants = Collections.unmodifiableMap( layoutVariants);
    }

    public boolean mayOpenProofDoc() {
        return mayOpenProofDoc;
    }

    public boolean mustShowDialog() {
        return this.mustShowDialog;
    }
    
    public boolean maySelectLayoutVariant() {
        return this.maySelectLayoutVariant;
    }

    public DvaKeyObj getSelectedLayoutVariant() {
        return selectedLayoutVariant;
    }

    public Map<DvaKeyObj, String> getLayoutVariants() {
        return layoutVariants;
    }

    @Override
    public String toString() {
        return "OpenProofDocParams[ mayOpenProof=" + mayOpenProofDoc + 
               "mayOpenProofDoc=" + mayOpenProofDoc + 
               "mustShowDialog=" + mustShowDialog + 
               "maySelectLayoutVariant=" + maySelectLayoutVariant + 
               "selectedLayoutVariant=" + selectedLayoutVariant.toString() +
               "layoutVariants=" + layoutVariants.toString() + "]";
    }
}
