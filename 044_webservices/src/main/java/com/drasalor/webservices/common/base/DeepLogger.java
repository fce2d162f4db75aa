package com.drasalor.webservices.common.base;

import com.drasalor.common.tools.logging.Logger;

class DeepLogger {


	// The deep log is written when trace logging is used
	// If the protocol log is turned on for the same ip address the deep logging will be done
	public static void log(final String protocolIPAddress,final String currentIPAddress) {
		if ((currentIPAddress != null) && (protocolIPAddress != null)&&(currentIPAddress.equals(protocolIPAddress))) {
			logImpl(currentIPAddress);
		}
	}

	///// !!!! must not be inlined 
	private static void logImpl(final String currentIPAddress) {
		// make a trace to look up the actual method
		Throwable t = new Throwable();
		StackTraceElement[] st = t.getStackTrace();
		if ((st != null) && (st.length > 5)) {
			String className = st[4].getClassName();
			String methodName = st[4].getMethodName();
			if (className == null) {
				className = "No method detected";
			}
			Logger.APPLICATION.trace(currentIPAddress + ": " + className + "." + methodName);
		}
	}
}
