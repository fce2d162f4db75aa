/*
 * Entry point for both a standalone run through main() and a WAR deployment through
 * SpringBootServletInitializer. DataSourceAutoConfiguration is excluded, so Spring Boot sets up no
 * data source of its own. It also supplies the application name used in log messages and a version
 * string taken from the package manifest.
 */
package com.drasalor.lago.assetprocessor;

import com.drasalor.common.tools.logging.Logger;

import jakarta.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.jdbc.autoconfigure.DataSourceAutoConfiguration;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

@SpringBootApplication(exclude = {
		DataSourceAutoConfiguration.class,
		})
public class SpringBootWebApplication extends SpringBootServletInitializer {

	public static final String APP_NAME = "LagoAssetProcessor";

	@Override
	protected SpringApplicationBuilder configure(final SpringApplicationBuilder builder) {
	    // In a WAR deployment Spring Boot's ErrorPageFilter is not registered, which leaves error
	    // page handling to the container.
	    setRegisterErrorPageFilter(false);
		return builder.sources(SpringBootWebApplication.class);
	}

	public static void main(final String[] args) {
		SpringApplication.run(SpringBootWebApplication.class, args);
	}

	@PreDestroy
	public void destroy() {
		Logger.SERVER.log(String.format("### Shutting down %s", APP_NAME));

		Logger.SERVER.log(String.format("### %s shut down.", APP_NAME));
	}
	
	// Takes Implementation-Version from the package's manifest, and a null or blank value is
	// replaced by the visible UNDEFINED marker.
	public static String getFullVersionNumber() {
		String version = SpringBootWebApplication.class.getPackage().getImplementationVersion();
		if (StringUtils.isBlank(version)) {
			version = " >>>>> UNDEFINED <<<<<";
		}
		return version;
	}

}
