package com.drasalor.lago.lfc.layout.save;

import com.drasalor.common.tools.dataset.DataSetKey;

/**
 * Base transaction object holding the key of a data set to delete
 */
public abstract class DeletedObject<T extends DataSetKey>
{
    /**
     * Set once at construction and never changed. It may be null, since nothing checks it.
     */
    private final T key;

    public DeletedObject(T key)
    {
        this.key = key;
    }

    public T getKey()
    {
        return key;
    }

}
