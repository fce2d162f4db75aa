/*
 * Declares the three rights queries on a generic property value, plus a shared checker that
 * answers no to all of them.
 */
package com.drasalor.lago.lfc.interaction.genericpropvalue.rights;

import com.drasalor.lago.model.datasets.PflKeyObj;

/**
 * Checks rights on generic property values.
 */
public interface GenericPropertyRightsChecker
{

    public boolean mayChangeValueFor( PflKeyObj pflKeyObj );

    public boolean mayCreateValueFor( PflKeyObj pozKeyObj );

    public boolean maySeeValueFor( PflKeyObj pozKeyObj );

    /**
     * Every method returns false for any key, so with this checker nothing can be seen, changed or
     * created.
     */
    public static final class DenyingRightsChecker implements GenericPropertyRightsChecker
    {

        /**
         * The constructor is private, so this field holds the only instance.
         */
        public static GenericPropertyRightsChecker instance = new DenyingRightsChecker();

        private DenyingRightsChecker()
        {

        }

        @Override
        public boolean mayChangeValueFor( PflKeyObj pflKeyObj )
        {
            return false;
        }

        @Override
        public boolean mayCreateValueFor( PflKeyObj pozKeyObj )
        {
            return false;
        }

        @Override
        public boolean maySeeValueFor( PflKeyObj pozKeyObj )
        {
            return false;
        }

    }
}
