/*
 * Starts the application both standalone through main and as a deployed WAR through configure,
 * with DataSource auto-configuration excluded so Spring does not create a data source on its own.
 * It also supplies the application name and version string used in shutdown logs and the API
 * documentation.
 */
package com.drasalor.lago.link;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.jdbc.autoconfigure.DataSourceAutoConfiguration;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
public class SpringBootWebApplication extends SpringBootServletInitializer {
	public static final String APP_NAME = "LagoLink";

	/**
	 * Used when run as WAR file
	 */
	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
		// Turns off Spring Boot's error page filter for the WAR deployment.
		setRegisterErrorPageFilter(false);
		return builder.sources(SpringBootWebApplication.class);
	}

	public static void main(String[] args) {
		SpringApplication.run(SpringBootWebApplication.class, args);
	}
	
	public static String getFullVersionNumber() {
		// Read from the Implementation-Version entry of the manifest for this class's package; it
		// is null or blank when the manifest has no such entry, and the visible marker is returned
		// instead.
		String version = SpringBootWebApplication.class.getPackage().getImplementationVersion();
		if (StringUtils.isBlank(version)) {
			version = " >>>>> UNDEFINED <<<<<";
		}
		return version;
	}
	
}
