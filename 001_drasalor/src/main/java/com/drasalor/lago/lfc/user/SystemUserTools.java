package com.drasalor.lago.lfc.user;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.enums.BnuSysEnum;

/**
 * Operations and tooling infrastructure for system users
 * 
 * @see BnuSysEnum
 * @see BnuData.Builder#setBnusyss(BnuSysEnum)
 */
public class SystemUserTools {

    /** Ensures that a new instance cannot be constructed. */
    private SystemUserTools() {}

    /**
     * Checks if a user is a system user.
     *
     * A user is system user if it is marked as "system user" in the database.
     *
     * @param sqlAcc access to the Lago database
     * @param userName the name of the user
     *
     * @return true, if the given user is a system user
     *
     * @throws ComoException if the database read fails.
     */
    public static boolean isSystemUser(
            final SQLAccess sqlAcc, final String userName) throws ComoException {
        boolean isAdmin = false;

        // Names are stored upper case, so the given name is upper-cased before the lookup. A null
        // userName throws NullPointerException. Only a count of exactly 1 counts as a system user;
        // no match gives false.
        final int nCount = DataSetUtils.count(BnuData.class)
                .bind(new BnuData.Builder()
                        .setBnunamc(userName.toUpperCase())
                        .setBnusyss(BnuSysEnum.SYSTEM)
                        .build())
                .execute(sqlAcc);
        if (nCount == 1) {
            isAdmin = true;
        }
        return isAdmin;
    }

    /**
     * On failure the message is followed by the name in brackets, for example "Lago FS generic
     * user should be a system user.[FSUSER]", and the error type is LAGO_SYSTEM_USER_REQUIRED.
     */
    public static void checkSystemUsersSetup(final SQLAccess sqlAcc, String userName,
            final String message)  throws ComoException {
        if (!isSystemUser(sqlAcc, userName)) {
            userName = message + "[" + userName + "]";

            throw new ComoException(userName,
                    ErrorType.LAGO_SYSTEM_USER_REQUIRED);
        }
    }

    /**
     * Validates the setup of the Lago equipped with Lago FS and Lago config server interface.
     * The Lago generic user, the FS user and the Lago config server user all need to be
     * system users.
     *
     * @param sqlAcc database access
     * @param lagoGenericUser the name of the Lago generic user
     * @param lcsUser the name of the user configured for the Lago config server
     * @param lfsUser the name of the user configured for Lago FS
     *
     * @throws ComoException in case of any error
     */
    public static void checkSystemUsersSetup(final SQLAccess sqlAcc, final String lagoGenericUser,
            final String lcsUser, final String lfsUser) throws ComoException {

        // The checks run in this order and stop at the first user that is not a system user, so
        // later users are not checked.
        checkSystemUsersSetup(sqlAcc, lagoGenericUser,
                "Lago generic user should be a system user.");

        checkSystemUsersSetup(sqlAcc, lcsUser,
                "Lago config server generic user should be a system user.");

        checkSystemUsersSetup(sqlAcc, lfsUser,
            "Lago FS generic user should be a system user.");
    }

}
