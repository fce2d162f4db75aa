package com.drasalor.lowes.webservices.queue.impl;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lowes.webservices.LowesExportTypes;

/**
 * Queue entry to authenticate an export.
 */
public class AuthenticateExportQueueEntry extends AbstractQueueEntry<Boolean> {

    /**
     * The default priority.
     */
    public static final int PRIORITY = 4000;

    /**
     * The export type way.
     */
    private final LowesExportTypes exportType;

    /**
     * The name of the file which will be exported.
     */
    private final String fileName;

    /**
     * The user name used for the login.
     */
    private final String userName;

    /**
     * The password of the user used for the login.
     */
    private final String userPassword;

    /**
     * Create instance.
     * @param exportType the export type way.
     * @param fileName the name of the export file name without any path information.
     * @param userName the user name used for the login.
     * @param userPassword the password of the user used for the login.
     */
    public AuthenticateExportQueueEntry(final LowesExportTypes exportType,
                                        final String fileName,
                                        final String userName,
                                        final String userPassword) {
        // 4000 sorts these entries ahead of final pricing entries, which use 1000.
        super(PRIORITY);

        // The super call must come first, so these checks run after the base constructor. Empty
        // strings pass, only null is rejected.
        SafeGuard.notNull(exportType, "The export type must not be null!");
        SafeGuard.notNull(fileName, "The file name must not be null!");
        SafeGuard.notNull(userName, "The user name must not be null!");
        SafeGuard.notNull(userPassword, "The user password must not be null!");

        // The credentials are kept as given and handed out by the getters.
        this.exportType = exportType;
        this.fileName = fileName;
        this.userName = userName;
        this.userPassword = userPassword;
    }

    /**
     * Returns the export way.
     * @return the export way.
     */
    public LowesExportTypes getExportType() {
        return this.exportType;
    }

    /**
     * Returns the name of the exported file.
     * @return the name of the exported file.
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Returns the user name used for the login.
     * @return the user name used for the login.
     */
    public String getUserName() {
        return this.userName;
    }

    /**
     * Returns the password of the user used for the login.
     * @return the password of the user used for the login.
     */
    public String getUserPassword() {
        return this.userPassword;
    }
}
