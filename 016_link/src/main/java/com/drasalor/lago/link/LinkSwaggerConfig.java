/*
 * Spring configuration for JSON mapping, the OpenAPI documentation and request logging. Three
 * grouped API definitions split the documentation by URL prefix into v1, v2 and v3. A global
 * customizer then runs on each group's document, adding the hand-written schema definitions for v2
 * or v3 and sorting all schemas by name. The OpenAPI bean registers a string-example model
 * converter and takes its version from the application's manifest. A request log filter is
 * registered for every path under /link/.
 */
package com.drasalor.lago.link;

import com.drasalor.lago.link.security.log.RequestLogFilter;
import com.drasalor.lago.link.v2.definitions.forswagger.AllDefenitionsV2;
import com.drasalor.lago.link.v3.definitions.forswagger.AllDefenitionsV3;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import io.swagger.v3.core.converter.ModelConverters;
import io.swagger.v3.oas.models.Components;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.info.Info;
import io.swagger.v3.oas.models.media.Schema;

import java.util.Map;
import java.util.TreeMap;

import org.springdoc.core.customizers.GlobalOpenApiCustomizer;
import org.springdoc.core.models.GroupedOpenApi;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@PropertySource("classpath:application.properties")
public class LinkSwaggerConfig {
	
	@Bean
	public ObjectMapper provideObjectMapper() {
		// Null properties are omitted on write, unknown JSON properties are ignored on read, and
		// java.time values are handled by JavaTimeModule and written as text rather than numeric
		// timestamps.
		return new ObjectMapper()
				.setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL)
				.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
				.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
				.disable(SerializationFeature.WRITE_DATE_TIMESTAMPS_AS_NANOSECONDS)
				.registerModule(new JavaTimeModule());
	}
	
    /**
     * The v1 group gets no extra schema definitions from the customizer below.
     */
    @Bean
    public GroupedOpenApi apiV1() {
        return GroupedOpenApi.builder()
                .group("v1")
                .pathsToMatch("/link/v1/**")
                .build();
    }
	
    @Bean
    public GroupedOpenApi apiV2() {
        return GroupedOpenApi.builder()
                .group("v2")
                .pathsToMatch("/link/v2/**")
                .build();
    }
    
    @Bean
    public GroupedOpenApi apiV3() {
        return GroupedOpenApi.builder()
                .group("v3")
                .pathsToMatch("/link/v3/**")
                .build();
    }
    
	@Bean
	public GlobalOpenApiCustomizer openApiCustomiser() {
		// Runs once per group document, so each group's components are adjusted separately.
		return openApi -> {
			if (openApi.getPaths() != null && !openApi.getPaths().isEmpty()) {
				// Components are created only when the document has paths, so the custom schemas
				// always have a place to go.
				if (openApi.getComponents() == null) {
					openApi.setComponents(new Components());
				}
				// v2 is tested first: a document with both /link/v2 and /link/v3 paths would get
				// only the v2 definitions, but with the groups split by prefix each document
				// matches at most one.
				if (openApi.getPaths().keySet().stream().anyMatch(value -> value.startsWith("/link/v2"))) {
					AllDefenitionsV2.getCustomDefinitions().forEach(schema -> openApi.getComponents().addSchemas(schema.getName(), schema));
				} else if (openApi.getPaths().keySet().stream().anyMatch(value -> value.startsWith("/link/v3"))) {
					AllDefenitionsV3.getCustomDefinitions().forEach(schema -> openApi.getComponents().addSchemas(schema.getName(), schema));
				}
			}
			
			Map<String, Schema> schemas = openApi.getComponents().getSchemas();
			if (schemas != null && !schemas.isEmpty()) {
				// Copying into a TreeMap orders the schemas alphabetically by name in the
				// generated document.
				openApi.getComponents().setSchemas(new TreeMap<>(schemas));
			}
		};
	}

	@Bean
	public OpenAPI openApi() {
		// The converter is added to the ModelConverters singleton, so it affects all schema
		// generation done after this bean is created.
		ModelConverters.getInstance().addConverter(new DefaultStringExampleConverter());
		return new OpenAPI()
				.info(new Info().title("API Documentation").description("Drasalor LAGO API").version(SpringBootWebApplication.getFullVersionNumber()));
	}
	
	@Bean
	public FilterRegistrationBean<RequestLogFilter> loggingFilter(){
	    FilterRegistrationBean<RequestLogFilter> registrationBean = new FilterRegistrationBean<RequestLogFilter>();

	    // Inside a @Configuration class the call is routed through Spring's proxy, so the filter
	    // registered here is the same requestLogFilter bean instance.
	    registrationBean.setFilter(requestLogFilter());
	    // Only requests under /link/ are logged; other paths bypass this filter.
	    registrationBean.addUrlPatterns("/link/*");

	    return registrationBean;    
	}
	
	@Bean
	public RequestLogFilter requestLogFilter() {
	    return new RequestLogFilter();
	}

}
