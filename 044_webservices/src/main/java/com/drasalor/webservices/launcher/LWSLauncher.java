package com.drasalor.webservices.launcher;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts LagoWebServices in an embedded Tomcat (the start command of the README; not part of the WAR).
 * Arguments: port, context path, web application folder, classes folder (served as WEB-INF/classes).
 * LagoApplications.properties and LagoWebServices.properties come from the class path of the launcher.
 */
public class LWSLauncher {

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1], new File(args[2]), new File(args[3])).getServer().await();
	}

	public static Tomcat start(int port, String contextPath, File webapp, File classes) throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setPort(port);
		tomcat.setBaseDir(Files.createTempDirectory("lws-tomcat").toString());
		tomcat.getConnector();
		// no JSP engine and no static files: only the web.xml of the application
		tomcat.setAddDefaultWebXmlToWebapp(false);
		Context context = tomcat.addWebapp(contextPath, webapp.getAbsolutePath());
		// the libraries come from the launcher's class path (also under mvn exec:java)
		context.setParentClassLoader(LWSLauncher.class.getClassLoader());
		WebResourceRoot resources = new StandardRoot(context);
		resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", classes.getAbsolutePath(), "/"));
		context.setResources(resources);
		((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		tomcat.start();
		return tomcat;
	}
}
