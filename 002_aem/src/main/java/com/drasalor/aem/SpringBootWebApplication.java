/*
 * Boot entry point used either through main for a standalone run or through
 * SpringBootServletInitializer when deployed to a servlet container; both paths use this class as
 * the configuration source. getFullVersionNumber supplies the version shown in the banner, the
 * logs and the index page.
 */
package com.drasalor.aem;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

@SpringBootApplication
public class SpringBootWebApplication extends SpringBootServletInitializer {

    public static final String APP_NAME = "LagoAEM";

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        return application.sources(SpringBootWebApplication.class);
    }

    public static void main(String[] args) {
        SpringApplication.run(SpringBootWebApplication.class, args);
    }

    public static String getFullVersionNumber() {
        String version = SpringBootWebApplication.class.getPackage().getImplementationVersion();
        // Implementation-Version comes from the package's manifest and is null without one. The
        // banner then reads "(v >>>>> UNDEFINED <<<<<)".
        if (StringUtils.isBlank(version)) {
            version = " >>>>> UNDEFINED <<<<<";
        }
        return version;
    }
}
