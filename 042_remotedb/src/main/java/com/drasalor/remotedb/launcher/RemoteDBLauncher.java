package com.drasalor.remotedb.launcher;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the web application in an embedded Tomcat (the start command of the README; not part of
 * the WAR). Arguments: port, context path, web application folder. The classes and
 * LagoApplications.properties come from the class path of the launcher.
 */
public class RemoteDBLauncher {

	public static void main(String[] args) throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setPort(Integer.parseInt(args[0]));
		tomcat.setBaseDir(Files.createTempDirectory("remotedb-tomcat").toString());
		tomcat.getConnector();
		tomcat.setAddDefaultWebXmlToWebapp(false);
		Context context = tomcat.addWebapp(args[1], new File(args[2]).getAbsolutePath());
		((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		context.setContainerSciFilter(".*");
		context.setMapperContextRootRedirectEnabled(false);
		tomcat.start();
		tomcat.getServer().await();
	}
}
