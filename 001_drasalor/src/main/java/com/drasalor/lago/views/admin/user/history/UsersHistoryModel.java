/*
 * Empty public class with no fields, constructors or methods, so it holds no state.
 */
package com.drasalor.lago.views.admin.user.history;

public class UsersHistoryModel
{}
