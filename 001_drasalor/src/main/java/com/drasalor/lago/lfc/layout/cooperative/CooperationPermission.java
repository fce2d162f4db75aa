package com.drasalor.lago.lfc.layout.cooperative;

/**
 * When changing the layout model, meaning that model data is changed,
 * some variants of the model might be locked by changes in others
 * which will result in implicit changes in the locked ones.
 * The user trying to make a change without having the permission to
 * implicitly change those variants will be denied to apply the changes. 
 */
public enum CooperationPermission
{
    /**
     * Changes were permitted.
     */
    PERMISSION_GRANTED,

    /**
     * Changes were denied because the current user lacked the permission
     * for the affected variants or a variant document was not found.
     */
    PERMISSION_DENIED,

    /**
     * Changes were denied because requested variants have not been locked 
     * by the user.
     */
    NOT_LOCKED_BY_USER,

}
