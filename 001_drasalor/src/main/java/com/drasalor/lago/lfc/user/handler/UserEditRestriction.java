/*
 * The three results IUserHandler.mayEditPrivileged can return for a user.
 */
package com.drasalor.lago.lfc.user.handler;

public enum UserEditRestriction {

    NONE, CLUSTER, PROJECT_TYPE;

}
