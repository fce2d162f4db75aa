package com.drasalor.lago.lfc.layout.save;

import com.drasalor.lago.model.datasets.KomKeyObj;

/**
 * Transaction object to give necessary data for deleting component
 */
public final class DeletedComponent extends DeletedObject<KomKeyObj>
{
    /**
     * The key goes unchanged to DeletedObject, which does not check it for null.
     */
    public DeletedComponent(KomKeyObj key)
    {
        super(key);
    }
}
