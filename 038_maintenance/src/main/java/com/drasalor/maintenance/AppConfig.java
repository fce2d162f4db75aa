/*
 * Registers a request interceptor as a Spring bean and applies it to every path that Spring MVC
 * serves.
 */
package com.drasalor.maintenance;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class AppConfig implements WebMvcConfigurer {

	@Bean
	public GlobalContextInterceptor globalContextInterceptor() {
		return new GlobalContextInterceptor();
	}
	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		// Calling the bean method here returns the container-managed instance, so the
		// interceptor's autowired fields are filled in.
		registry.addInterceptor(globalContextInterceptor()).addPathPatterns("/**");
	}
}
