/*
 * Turns on component scanning for this package and all packages below it.
 */
package com.drasalor.lago.sso;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan
public class ApplicationConfiguration {

}
