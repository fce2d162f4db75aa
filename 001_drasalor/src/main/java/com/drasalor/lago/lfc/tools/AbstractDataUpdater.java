/*
 * Updates data in a fixed order: it checks uniqueness, stores, and then applies scope. A version
 * conflict on the first store triggers a merge and a second store. Any other failure stops the
 * sequence before the scope is applied.
 */
package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

public abstract class AbstractDataUpdater
{
    /**
     * Only a VERSION_CONFLICT error from the first store is absorbed. The second store is passed
     * false, and any error it raises, even a conflict, reaches the caller.
     */
    public void update() throws ComoException
    {
        checkUniqueness();

        boolean versionConflict = false;
        try
        {
            store(true);
        }
        catch (ComoException error)
        {
            if (error.getErrorType() == ErrorType.VERSION_CONFLICT)
            {
                versionConflict = true;
            }
            else
            {
                throw error;
            }
        }

        if (versionConflict)
        {
            // The merge must run before the retry so the second store writes the merged state
            // rather than repeating the conflicting one.
            merge();
            store(false);
        }

        applyScope();
    }

    protected abstract void checkUniqueness() throws ComoException;

    protected abstract void applyScope() throws ComoException;

    protected abstract void store(boolean initialAttempt) throws ComoException;

    protected abstract void merge() throws ComoException;
}
