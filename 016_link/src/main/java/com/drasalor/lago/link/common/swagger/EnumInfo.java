/*
 * Holds a named list of values with optional descriptions, which
 * EnumDefinitionHelper.createEnumDefinitionSchema turns into a string-enum schema. Subclasses
 * supply the name and the values through the constructor. Description stores every value as a
 * string, so Integer and Short codes show up as their decimal text.
 */
package com.drasalor.lago.link.common.swagger;

public abstract class EnumInfo {
    private final Description[] values;
    private final String name;

    public EnumInfo(final String name, final Description[] values) {
        this.name = name;
        // The array is kept as given, without a copy, so later changes by the caller show through
        // getValues.
        this.values = values;
    }

    public Description[] getValues() {
        return this.values;
    }

    public String getName() {
        return name;
    }

    public static final class Description {
        private final String value;
        private final String description;

        public Description(final String value, final String description) {
            this.value = value;
            this.description = description;
        }
        /**
         * String.valueOf on a null Integer or Short yields the text "null", not a null value.
         */
        public Description(final Integer value, final String description) {
            this.value = String.valueOf(value);
            this.description = description;
        }
        public Description(final Short value, final String description) {
            this.value = String.valueOf(value);
            this.description = description;
        }

        public String getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }
    }
}
