/*
 * Holds the result of saving a user: an int id and a duplicate-error flag, both fixed at
 * construction.
 */
package com.drasalor.lago.views.admin.user;

public class UserSaveResult {
    private final int id;
    private final boolean duplicateError;

    public UserSaveResult(int id, boolean duplicateError) {
        this.id = id;
        this.duplicateError = duplicateError;
    }

    public boolean isDuplicateError() {
        return duplicateError;
    }

    public int getId() {
        return id;
    }
}
