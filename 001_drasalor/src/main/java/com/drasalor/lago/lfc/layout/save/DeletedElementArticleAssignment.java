package com.drasalor.lago.lfc.layout.save;

import com.drasalor.lago.model.datasets.AezKeyObj;

/**
 * Transaction object to give necessary data for deleting an element article assignment
 */
public final class DeletedElementArticleAssignment extends DeletedObject<AezKeyObj>
{
    /**
     * The key goes unchanged to DeletedObject, which does not check it for null.
     */
    public DeletedElementArticleAssignment(AezKeyObj key)
    {
        super(key);
    }
}
