package com.drasalor.dashboard;

import com.drasalor.dashboard.nxconnector.factory.NxBridgeControllerFactory;
import com.drasalor.dashboard.nxconnector.factory.NxCanvasControllerFactory;
import com.drasalor.dashboard.nxconnector.factory.NxTableControllerFactory;
import com.drasalor.dashboard.nxconnector.factory.NxToolbarControllerFactory;
import com.drasalor.dashboard.nxconnector.factory.NxTreeControllerFactory;
import com.drasalor.dashboard.nxconnector.factory.NxViewControllerFactory;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.jdbc.autoconfigure.DataSourceAutoConfiguration;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

/**
 * Start of the launcher (LagoLauncher). Spring Boot creates no DataSource of its own (DashboardDataSource supplies
 * the cursor factory), the Netix REST controllers are scanned with the application, and the
 * application's Netix controller factories are registered before the context starts. The REST
 * controllers are served below /rest (spring.mvc.servlet.path in application.properties).
 */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class, scanBasePackages = { "com.drasalor.dashboard", "com.drasalor.netix" })
public class SpringBootWebApplication extends SpringBootServletInitializer {

	public static final String APP_NAME = "LagoLauncher";

	static {
		NxBridgeControllerFactory.attach();
		NxCanvasControllerFactory.attach();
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
