package com.drasalor.lago.messagebus.launcher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Runs the LagoMessageBus web application (the exploded WAR: web.xml, the bus and the plug-in jars in
 * WEB-INF/lib) in an embedded Tomcat 11 at context path /LagoMessageBus:
 * {@code LagoMessageBusLauncher <port> <web application dir> <config dir>}, the config dir holding
 * LagoApplications.properties (seen by the web application as WEB-INF/classes).
 */
public class LagoMessageBusLauncher {

	public static Tomcat start(int port, Path webapp, Path configDir) throws LifecycleException, IOException {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(Files.createDirectories(Path.of("target", "tomcat-" + port)).toAbsolutePath().toString());
		tomcat.setPort(port);
		tomcat.getConnector();
		tomcat.setAddDefaultWebXmlToWebapp(false);
		Context context = tomcat.addWebapp("/LagoMessageBus", webapp.toAbsolutePath().toString());
		((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		context.setContainerSciFilter(".*");
		// the bus URL is http://host:port/LagoMessageBus, without a trailing slash (uploads are POSTed to it)
		context.setMapperContextRootRedirectEnabled(false);
		WebResourceRoot resources = new StandardRoot(context);
		resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", configDir.toAbsolutePath().toString(), "/"));
		context.setResources(resources);
		tomcat.start();
		return tomcat;
	}

	public static void main(String[] args) throws Exception {
		Tomcat tomcat = start(Integer.parseInt(args[0]), Path.of(args[1]), Path.of(args[2]));
		// Ctrl-C stops the web application, so that LMBCoreServlet.destroy stops the bus and its plug-ins
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				tomcat.stop();
				tomcat.destroy();
			} catch (LifecycleException e) {
				e.printStackTrace();
			}
		}));
		tomcat.getServer().await();
	}
}
