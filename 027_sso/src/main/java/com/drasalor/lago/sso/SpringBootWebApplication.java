/*
 * Starts the SSO web application by passing the command-line arguments to Spring Boot, which
 * auto-configures the application and scans from this package.
 */
package com.drasalor.lago.sso;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class SpringBootWebApplication
{

    public static final String VERSION = "1.0";

    public static void main( final String[] args ) throws Exception
    {
        SpringApplication.run(SpringBootWebApplication.class, args);
    }

}
