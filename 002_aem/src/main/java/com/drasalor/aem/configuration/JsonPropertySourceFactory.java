/*
 * Turns a JSON resource into a Spring PropertySource whose source is the parsed JSONObject, under
 * the fixed name "json-property". The parsed object also gets a "plain" entry holding the whole
 * document as text.
 */
package com.drasalor.aem.configuration;

import java.io.IOException;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertySourceFactory;

public class JsonPropertySourceFactory implements PropertySourceFactory {
    public static class JSONPropertySource extends PropertySource<JSONObject> {
        public JSONPropertySource(String name, JSONObject value) {
            super(name, value);
        }

        @Override
        public Object getProperty(String name) {
            return null;
        }
    }

    @Override
    public PropertySource<?> createPropertySource(String name, EncodedResource resource) throws IOException {
        try {
            JSONObject jsonObject = new JSONObject(new JSONTokener(resource.getInputStream()));
            // toString runs before the put, so "plain" holds the document as read, without itself.
            jsonObject.put("plain", jsonObject.toString());
            return new JSONPropertySource("json-property", jsonObject);
        }   
        catch (Exception e) {
            ConfigurationTools.showFatalConfigurationError(String.format("Can't parse the LagoAEM.config file [%s].", e.getMessage()));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error", e);
            return new JSONPropertySource("json-property", jsonObject);
        }
    }
}
