package com.drasalor.common.tools.servlet;

/**
 * Where a servlet application takes its configuration from: LOCAL = the LagoApplications.properties
 * on its own class path.
 */
public enum CMConfigurationType {
	LOCAL
}
