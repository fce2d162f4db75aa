package com.drasalor.webservices.common.transfers.serialize;

import com.drasalor.webservices.common.transfers.TransientField;
import com.drasalor.webservices.common.transfers.enums.TransferableType;

import java.lang.reflect.Field;

/**
 * Writes transfer objects as XML: one class element per object, with one var element per
 * non-transient field, each holding value elements.
 */
public class Serializer {
    private static final String openTag = "<";
    private static final String closeTag = ">";
    private static final String endTag = "/";
    private static final String tagTransfers = "transfers";

    /**
     * Create a XML representation from the given java transfer objects
     */
    public static String toXML(final Object[] objs) throws Exception {
        StringBuilder buf = null;

        buf = new StringBuilder();

        // A null or empty array yields an empty string; a null element contributes nothing.
        if (objs != null) {
            // If there are more than 1 object create an array structure at
            // first
            if (objs.length > 1) {
                // A single object is written bare without the transfers wrapper, so readers must
                // accept both shapes.
                buf.append(openTag);
                buf.append(tagTransfers);
                buf.append(closeTag);
            }

            // Create XML per object
            for (int i = 0; i < objs.length; i++) {
                buf.append(toXML(objs[i]));
            }

            if (objs.length > 1) {
                buf.append(openTag);
                buf.append(endTag);
                buf.append(tagTransfers);
                buf.append(closeTag);
            }
        }
        return buf.toString();
    }

    /**
     * Create a XML representation from the given java transfer object
     */
    public static String toXML(final Object obj) throws Exception {
        // Unsupported field types throw here rather than being skipped.
        return toXML(obj, false);
    }

    /**
     * Create a XML representation from the given java transfer object
     *
     * @param ignoreUnsupported if true, the method will not throw an exception if the object contains unsupported
     *            fields or property objects
     */
    public static String toXML(final Object obj, final boolean ignoreUnsupported) throws Exception {
        StringBuilder buf = null;
        Field[] fields = null;

        buf = new StringBuilder();

        if (obj != null) {
            // Start with a class element and the name attribute
            // Name: <class name='[classname]'>
            buf.append("<class name='");
            // Simple name only, so same-named classes from different packages look identical.
            buf.append(obj.getClass().getSimpleName());
            buf.append("'>");

            // Inspect the object and add a variable element for every field
            fields = obj.getClass().getDeclaredFields();

            // getDeclaredFields skips inherited fields, includes static ones, and does not
            // guarantee declaration order, so var order may vary.
            for (int i = 0; i < fields.length; i++) {
                // check if this is a transient field. Transient fields need not to be serialized!
                if (!fields[i].isAnnotationPresent(TransientField.class)) {
                    // Determine the fields type
                    TransferableType type = getType(fields[i], ignoreUnsupported);
                    // Null only when ignoreUnsupported is set; such fields are left out entirely.
                    if (type != null) {
                        // Begin the variable element with type and name
                        // Attribute name: <var name='[variablename]'>
                        // Attribute type: <var type='[typeinteger]'>
                        buf.append("<var");
                        buf.append(" name='");
                        buf.append(fields[i].getName());
                        buf.append("'");
                        buf.append(" type='");
                        buf.append(type.getValue());
                        buf.append("'>");

                        // For every value of this variable a value element is
                        // added
                        // Element name: <value>[variablevalue]</value>
                        buf.append(getValue(fields[i], obj));
                        buf.append("</var>");

                    }
                }
            }
            buf.append("</class>");
        }
        return buf.toString();
    }

    /**
     * Return the transferable type for the given variable
     */
    private static TransferableType getType(final Field field, final boolean noExceptionByUnsupported) {
        Class fieldType = null;
        TransferableType retType = null;

        fieldType = field.getType();

        // short, int and long all map to INTEGER, so the receiver cannot tell their widths apart.
        if ((fieldType == short.class) || (fieldType == int.class) || (fieldType == long.class)) {
            retType = TransferableType.INTEGER;
        } else if (fieldType == String.class) {
            retType = TransferableType.STRING;
        } else if (fieldType == boolean.class) {
            retType = TransferableType.BOOLEAN;
        } else if (fieldType == int[].class) {
            retType = TransferableType.INTEGER_ARRAY;
        } else if (fieldType == String[].class) {
            retType = TransferableType.STRING_ARRAY;
        } else if (fieldType == double.class) {
            retType = TransferableType.DOUBLE;
        } else if (fieldType == double[].class) {
            retType = TransferableType.DOUBLE_ARRAY;
        }

        if ((retType == null) && (!noExceptionByUnsupported)) {
            String message = "Unsupported type: ";
            String suffix = "";
            // Unwraps array dimensions for the message, e.g. a long[][] field gives "Unsupported
            // type: long[][]".
            while (fieldType.isArray()) {
                suffix += "[]";
                fieldType = fieldType.getComponentType();
            }
            message += fieldType + suffix;
            throw new IllegalArgumentException(message);
        }

        return retType;
    }

    /**
     * Return all the values of the given variable as a sequence of value elements
     */
    private static String getValue(final Field field, final Object obj) throws Exception {
        String retValue = "";
        Class fieldType = null;
        int i = 0;

        // Needed for private fields, as in VerificationConfigTO and WorkflowTO.
        field.setAccessible(true);
        fieldType = field.getType();

        // Each type getType accepts needs a branch here; an accepted type without one would yield
        // a var with no values.
        if (fieldType == int.class) {
            // : <value>[String.valueOf(Integer)]</value>
            retValue = getValueImpl(String.valueOf(field.getInt(obj)));
        } else if (fieldType == long.class) {
            // : <value>[String.valueOf(Long)]</value>
            retValue = getValueImpl(String.valueOf(field.getLong(obj)));
        } else if (fieldType == String.class) {
            // : <value>[String]</value>
            retValue = getValueImpl((String) field.get(obj));
        } else if (fieldType == short.class) {
            // : <value>[String.valueOf(Short)]</value>
            retValue = getValueImpl(String.valueOf(field.getShort(obj)));
        } else if (fieldType == boolean.class) {
            // : <value>[String.valueOf(Boolean)]</value>
            retValue = getValueImpl(String.valueOf(field.getBoolean(obj)));
        } else if (fieldType == double.class) {
            // : <value>[String.valueOf(Double)]</value>
            retValue = getValueImpl(String.valueOf(field.getDouble(obj)));
        } else if (fieldType == int[].class) {
            // : <value>[[String.valueOf(Integer)]...</value>
            int[] tempArray = null;
            StringBuilder buf = null;

            buf = new StringBuilder();

            tempArray = (int[]) field.get(obj);
            // A null array writes no value elements, the same as an empty array.
            for (i = 0; (tempArray != null) && (i < tempArray.length); i++) {
                buf.append(getValueImpl(String.valueOf(tempArray[i])));
            }
            retValue = buf.toString();
        } else if (fieldType == double[].class) {
            // : <value>[[String.valueOf(Double)]...</value>
            double[] tempArray = null;
            StringBuilder buf = null;

            buf = new StringBuilder();

            tempArray = (double[]) field.get(obj);
            for (i = 0; (tempArray != null) && (i < tempArray.length); i++) {
                // Doubles use Java notation, e.g. 1.0E10 or NaN.
                buf.append(getValueImpl(String.valueOf(tempArray[i])));
            }
            retValue = buf.toString();
        } else if (fieldType == String[].class) {
            // : <value>[[String]...</value>
            String[] tempArray = null;
            StringBuilder buf = null;

            buf = new StringBuilder();

            tempArray = (String[]) field.get(obj);
            for (i = 0; (tempArray != null) && (i < tempArray.length); i++) {
                buf.append(getValueImpl(tempArray[i]));
            }
            retValue = buf.toString();
        }
        return retValue;
    }

    /**
     * Wrap a String variable value in an escaped value element
     */
    private static String getValueImpl(final String value) {
        StringBuilder buf = null;

        buf = new StringBuilder();

        buf.append("<value>");
        escapeXmlSpecialCharacters(buf, value);
        buf.append("</value>");

        return buf.toString();
    }

    /**
     * Escape special characters for XML
     */
    private static void escapeXmlSpecialCharacters(final StringBuilder buf, final String csq) {
        int index = 0;
        // Null appends nothing, so null and "" both become <value></value>.
        if (csq != null) {
            final int length = csq.length();

            while (index < length) {
                final char c = csq.charAt(index++);
                switch (c) {
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                case '&':
                    buf.append("&amp;");
                    break;
                // Quotes are escaped too, so the text stays valid inside attribute values.
                case '"':
                    buf.append("&quot;");
                    break;
                case '\'':
                    buf.append("&#39;");
                    break;
                default:
                    buf.append(c);
                    break;
                }
            }
        }
    }
}
