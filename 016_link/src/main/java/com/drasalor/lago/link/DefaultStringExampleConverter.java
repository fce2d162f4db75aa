package com.drasalor.lago.link;

import io.swagger.v3.core.converter.AnnotatedType;
import io.swagger.v3.core.converter.ModelConverter;
import io.swagger.v3.core.converter.ModelConverterContext;
import io.swagger.v3.oas.models.media.Schema;

import java.util.Iterator;

/**
 * Swagger model converter registered in LinkSwaggerConfig.openApi: a plain string schema (no
 * enum, no format, no example of its own) gets an empty example, so the generated request samples
 * show "" instead of the placeholder "string". Everything else passes through the chain unchanged.
 */
public class DefaultStringExampleConverter implements ModelConverter {

    public static final String DEFAULT_STRING_EXAMPLE = "";

    @Override
    @SuppressWarnings("rawtypes")
    public Schema resolve(AnnotatedType type, ModelConverterContext context, Iterator<ModelConverter> chain) {
        if (!chain.hasNext()) {
            return null;
        }
        Schema schema = chain.next().resolve(type, context, chain);
        if (schema != null && isPlainString(schema) && schema.getExample() == null) {
            schema.setExample(DEFAULT_STRING_EXAMPLE);
        }
        return schema;
    }

    @SuppressWarnings("rawtypes")
    private static boolean isPlainString(Schema schema) {
        boolean isString = "string".equals(schema.getType())
                || (schema.getTypes() != null && schema.getTypes().size() == 1 && schema.getTypes().contains("string"));
        return isString && schema.getFormat() == null && (schema.getEnum() == null || schema.getEnum().isEmpty());
    }
}
