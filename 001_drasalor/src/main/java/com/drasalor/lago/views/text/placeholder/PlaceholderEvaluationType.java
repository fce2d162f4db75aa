/*
 * Selects which of a tree node's three evaluated-placeholder slots is read or written.
 */
package com.drasalor.lago.views.text.placeholder;

public enum PlaceholderEvaluationType {
    VALUE,
    NAME,
    ALT_NAME
}
