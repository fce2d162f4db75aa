/*
 * Builds OpenAPI string-enum schemas and copies lists of schemas into a JSONObject keyed by schema
 * name. A Java enum is turned into a schema by reading each constant's exposed string through
 * reflection. An EnumInfo instance is turned into one from its value list, with the per-value
 * descriptions folded into the schema description. addSchemas then flattens those schemas into
 * JSON, keeping only type, description, enum values and one level of property type and
 * description.
 */
package com.drasalor.lago.link.common.swagger;

import io.swagger.v3.oas.models.media.Schema;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONObject;

public class EnumDefinitionHelper {
    
    /**
     * Sentinel returned by getEnumValue when no string can be read for a constant.
     * createEnumDefinitionSchema filters it out, so a constant whose real value is the text
     * UNDEFINED is dropped as well.
     */
    private static final String UNDEFINED = "UNDEFINED";

    private EnumDefinitionHelper() {
    }

    /**
     * Writes one entry per schema into obj under the schema name. A later schema with the same
     * name replaces an earlier one, since JSONObject.put overwrites. A missing description or an
     * empty enum is left out instead of being written as null.
     */
    public static void addSchemas(final JSONObject obj, final List<Schema<?>> schemas) {
        for(Schema<?> schema : schemas) {
            final JSONObject rootObj = new JSONObject();
            rootObj.put("type" , schema.getType());
            if(schema.getDescription() != null) {
                rootObj.put("description", schema.getDescription());
            }
            if (schema.getEnum() != null && !schema.getEnum().isEmpty()) {
                rootObj.put("enum" , schema.getEnum());
            }
            // Only direct properties are copied, each reduced to its type and optional
            // description, so nested properties or other property attributes do not reach the
            // JSON.
            final Map<String, Schema> props = schema.getProperties();
            if(props != null && !props.isEmpty()) {
                final JSONObject propsObj = new JSONObject();
                for(Map.Entry<String,Schema> entry : props.entrySet()) {
                    final Schema<?> propValue = entry.getValue();
                    final JSONObject propValueObj = new JSONObject();
                    propValueObj.put("type" , propValue.getType());
                    if(propValue.getDescription() != null) {
                        propValueObj.put("description", propValue.getDescription());
                    }
                    propsObj.put(entry.getKey(), propValueObj);
                }
                rootObj.put("properties", propsObj);
            }

            obj.put(schema.getName() , rootObj);
        }
    }

    /**
     * Values follow EnumSet iteration order, which is declaration order. Constants whose name
     * starts with API_INTERNAL are skipped before any lookup, and lookups that yield UNDEFINED are
     * skipped after. For example, fieldName "code" tries a public code(), then getCode(), then a
     * public field code.
     */
    public static <E extends Enum<E>> Schema createEnumDefinitionSchema(final Class<E> enumClass, final String fieldName) {
        List<String> values = EnumSet.allOf(enumClass)
                .stream()
                .filter(e -> !e.name().startsWith("API_INTERNAL"))
                .map(e -> getEnumValue(e, fieldName))
                .filter(e -> !UNDEFINED.equals(e))
                .toList();
        Schema<String> schema = new Schema<>();
        schema.setName(enumClass.getSimpleName());
        schema.setType("string");
        schema.setEnum(values);
        return schema;
    }

    /**
     * Enum values keep the array order. Each value with a non-blank description adds a line "value
     * - description" to the schema description. For example, ("1","Open") and ("2",null) give enum
     * [1, 2] and description "1 - Open". When no value has a description, the description stays
     * unset.
     */
    public static <E extends EnumInfo> Schema createEnumDefinitionSchema(final E enumInfo) {
        List<String> values = Stream.of(enumInfo.getValues())
                .map(v -> v.getValue())
                .toList();
        Schema<String> schema = new Schema<>();
        schema.setName(enumInfo.getName());
        schema.setType("string");
        schema.setEnum(values);
        String description = Stream.of(enumInfo.getValues())
            .filter(v -> v.getDescription() != null && !v.getDescription().isBlank() )
            .map(v -> v.getValue() + " - " + v.getDescription())
            .collect(Collectors.joining("\n"));
        if(!description.isBlank()) {
            schema.setDescription(description);
        }
        return schema;
    }

    /**
     * The literal "name" short-circuits to Enum.name(). Otherwise a public zero-argument method
     * named fieldName is tried, then its getter form, then a public field of that name. A
     * reflective failure or a non-String result gives UNDEFINED, while a null result is passed on
     * as null.
     */
    private static <E extends Enum<E>> String getEnumValue(final E enumValue, final String fieldName) {
        if("name".equals(fieldName)) {
            return enumValue.name();
        }
        // For a constant with its own body this is an anonymous subclass, but getMethods and
        // getFields still include the inherited public members, so the lookup still succeeds.
        Class<?> clazz = enumValue.getClass();

        // is there a public method with the given name?
        Method method = findPublicMethod(clazz, fieldName);
        // it might be that we have a getter instead of a public method
        if(method == null) {
            method = findPublicMethod(clazz, createGetterName(fieldName));
        }
        if(method != null) {
            try {
                return (String) method.invoke(enumValue);
            } catch (ReflectiveOperationException | ClassCastException e) {
                return UNDEFINED;
            }
        }
        // no, then find a public field with the name
        Field field = findPublicField(clazz, fieldName);
        if(field != null) {
            try {
               return  (String) field.get(enumValue);
            } catch (ReflectiveOperationException | ClassCastException e) {
                return UNDEFINED;
            }
        }
        return UNDEFINED;
    }

    /**
     * Only the first character is upper-cased, so "code" becomes "getCode". Null or blank input is
     * returned unchanged, and findPublicMethod then returns null for it.
     */
    private static String createGetterName(final String fieldName) {
        if(fieldName == null || fieldName.isBlank()) {
            return fieldName;
        }
        return "get" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
    }

    /**
     * Considers public methods, inherited ones included, and takes the first one with no
     * parameters; overloads that take arguments are ignored. Null or blank names give null.
     */
    private static Method findPublicMethod(final Class<?> clazz, final String methodName) {
        if(methodName == null || methodName.isBlank()) {
            return null;
        }
        return Arrays.stream(clazz.getMethods())
                .filter(m -> m.getName().equals(methodName))
                .filter(m -> m.getParameterCount() == 0)
                .findFirst()
                .orElse(null);
    }

    /**
     * getFields sees only public fields, inherited ones included, so a private backing field is
     * never found here.
     */
    private static Field findPublicField(final Class<?> clazz, final String fieldName) {
        if(fieldName == null || fieldName.isBlank()) {
            return null;
        }
        return Arrays.stream(clazz.getFields())
                .filter(m -> m.getName().equals(fieldName))
                .findFirst()
                .orElse(null);
    }

}
