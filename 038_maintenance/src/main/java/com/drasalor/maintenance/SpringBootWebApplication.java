package com.drasalor.maintenance;

import com.drasalor.maintenance.connector.factory.NxBridgeControllerFactory;
import com.drasalor.maintenance.connector.factory.NxTableControllerFactory;
import com.drasalor.maintenance.connector.factory.NxToolbarControllerFactory;
import com.drasalor.maintenance.connector.factory.NxTreeControllerFactory;
import com.drasalor.maintenance.connector.factory.NxViewControllerFactory;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.jdbc.autoconfigure.DataSourceAutoConfiguration;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

/**
 * Start of LagoMaintenance. Spring Boot creates no DataSource of its own (LMDataSource supplies
 * the cursor factory), the Netix REST controllers are scanned with the application, and the
 * application's Netix controller factories are registered before the context starts. The REST
 * controllers are served below /rest (spring.mvc.servlet.path in application.properties).
 */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class, scanBasePackages = { "com.drasalor.maintenance", "com.drasalor.netix" })
public class SpringBootWebApplication extends SpringBootServletInitializer {

	public static final String APP_NAME = "LagoMaintenance";

	static {
		NxBridgeControllerFactory.attach();
		NxTableControllerFactory.attach();
		NxToolbarControllerFactory.attach();
		NxTreeControllerFactory.attach();
		NxViewControllerFactory.attach();
	}

	/**
	 * Used when run as WAR file
	 */
	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
		// errors go to the servlet container, not to Spring's error page filter
		setRegisterErrorPageFilter(false);
		return builder.sources(SpringBootWebApplication.class);
	}

	public static void main(String[] args) {
		SpringApplication.run(SpringBootWebApplication.class, args);
	}

	/**
	 * Implementation-Version of the jar manifest; a marker when the application runs unpackaged.
	 */
	public static String getFullVersionNumber() {
		String version = SpringBootWebApplication.class.getPackage().getImplementationVersion();
		if (StringUtils.isBlank(version)) {
			version = " >>>>> UNDEFINED <<<<<";
		}
		return version;
	}
}
