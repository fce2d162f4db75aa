package com.drasalor.lago.lfc.mediascript;

/**
 * Base of the media script descriptions. Each description writes its part of the script as XML lines,
 * indented by one tab per nesting level.
 */
public abstract class AbstractDesc {

    /** ends every script line */
    protected final static String lineBreak = "\n";

    /**
     * @param depth nesting level of the description, 0 for the outermost one
     * @return the script part of this description, each line ended with {@link #lineBreak}
     */
    public abstract String getScript(int depth);

    /**
     * Puts one tab per level in front of the given text.
     */
    protected static String indent(String text, int depth) {
        StringBuilder sb = new StringBuilder(text.length() + Math.max(depth, 0));
        for (int i = 0; i < depth; i++) {
            sb.append('\t');
        }
        return sb.append(text).toString();
    }
}
