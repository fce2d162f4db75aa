/*
 * Substitutes the ids, joined as "[a, b]", for every %ID% placeholder in a log message; a message
 * is returned untouched when no ids are given.
 */
package com.drasalor.lago.link.common.tools;

import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LogTools {

    private LogTools() {
    }

    public static String message(final String message, final String... ids) {
        if(ids == null || ids.length == 0) {
            return message;
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append(Stream.of(ids).collect(Collectors.joining(", ")));
        builder.append("]");

        // String.replace swaps every occurrence, and a message without %ID% comes back unchanged
        // even when ids are given.
        return message.replace("%ID%", builder.toString());
    }
}
