package com.drasalor.remotedb.server;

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
 * Runs LagoRemoteDB (src/main/webapp with its web.xml) in an embedded Tomcat 11 at context path
 * /LagoRemoteDB: {@code LagoRemoteDBLauncher <port> <config dir>}, the config dir holding
 * LagoApplications.properties (seen by the web application as WEB-INF/classes).
 */
public class LagoRemoteDBLauncher {

	public static Tomcat start(int port, Path configDir) throws LifecycleException, java.io.IOException {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(Files.createDirectories(Path.of("target", "tomcat-" + port)).toAbsolutePath().toString());
		tomcat.setPort(port);
		tomcat.getConnector();
		tomcat.setAddDefaultWebXmlToWebapp(false);
		Context context = tomcat.addWebapp("/LagoRemoteDB", Path.of("src", "main", "webapp").toAbsolutePath().toString());
		((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		context.setContainerSciFilter(".*");
		// the servlet URL is http://host:port/LagoRemoteDB, without a trailing slash
		context.setMapperContextRootRedirectEnabled(false);
		WebResourceRoot resources = new StandardRoot(context);
		resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", configDir.toAbsolutePath().toString(), "/"));
		context.setResources(resources);
		tomcat.start();
		return tomcat;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), Path.of(args[1])).getServer().await();
	}
}
