/*
 * Holds the ProKeyObj key of an element to delete and whether to delete it physically. The
 * one-argument constructor defaults that flag to true.
 */
package com.drasalor.lago.lfc.layout.save;

import com.drasalor.lago.model.datasets.ProKeyObj;

/**
 * Transaction object to give necessary data for deleting element
 */
public final class DeletedElement extends DeletedObject<ProKeyObj>
{
    private boolean deletePhysically;

    public DeletedElement(ProKeyObj key)
    {
        this(key, true);
    }

    public DeletedElement(ProKeyObj key, boolean deletePhysically)
    {
        super(key);
        this.deletePhysically = deletePhysically;
    }

    public boolean isDeletePhysically()
    {
        return this.deletePhysically;
    }
}
