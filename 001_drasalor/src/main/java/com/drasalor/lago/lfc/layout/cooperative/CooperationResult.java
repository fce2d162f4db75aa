/*
 * Carries the outcome of a cooperation check: a permission value and the set of variant keys found
 * not locked by the user. A new result starts as PERMISSION_GRANTED with an empty HashSet, so a
 * checker only downgrades the permission and adds missing variants as it finds them.
 */
package com.drasalor.lago.lfc.layout.cooperative;

import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.HashSet;
import java.util.Set;

/**
 * Result of a check if the cooperation of different layout documents
 * is allowed/enabled.
 */
public class CooperationResult
{
    // ------------------------------------------------------------------
    //                                                           Variables
    // ------------------------------------------------------------------
    
    private CooperationPermission cooperationPermission;
    /**
     * Can be replaced through setMissingVariants, after which addMissingVariant writes into the
     * set passed in, so that set must accept additions.
     */
    private Set<KavKeyObj> missingVariants;
    
    // ------------------------------------------------------------------
    //                                                        Construction
    // ------------------------------------------------------------------

    public CooperationResult()
    {
        super();
        
        this.cooperationPermission = CooperationPermission.PERMISSION_GRANTED;
        this.missingVariants = new HashSet<KavKeyObj>();
    }

    public CooperationPermission getCooperationPermission()
    {
        return cooperationPermission;
    }

    public void setCooperationPermission(CooperationPermission cooperationPermission)
    {
        this.cooperationPermission = cooperationPermission;
    }

    public Set<KavKeyObj> getMissingVariants()
    {
        // Returns the live set, so additions made after this call are visible to the holder.
        return missingVariants;
    }

    public void setMissingVariants(Set<KavKeyObj> missingVariants)
    {
        this.missingVariants = missingVariants;
    }

    /**
     * Add a variant to the list of missing (not locked) variants.
     * @param missingVariant 
     */
    public void addMissingVariant(KavKeyObj missingVariant)
    {
        // With the default HashSet, adding a variant that is already present changes nothing.
        this.missingVariants.add(missingVariant);
    }

}
