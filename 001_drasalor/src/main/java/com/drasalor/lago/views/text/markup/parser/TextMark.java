/*
 * Pairs a mark with the text it covers and a use counter. Equality and hashing go by the mark id
 * alone, so two instances for the same mark count as one in sets and maps whatever their text or
 * counter.
 */
package com.drasalor.lago.views.text.markup.parser;

import com.drasalor.lago.views.text.markup.Mark;
import com.drasalor.lago.views.text.markup.MarkType;

public class TextMark extends HtmlElement {

    private Mark mark = null;

    private String text = null;

    /**
     * Use counter that starts at zero, is raised by addUsed and is reset by clearUsed.
     */
    private int used;

    public TextMark(Mark mark, String text) {
        this.mark = mark;
        this.text = text;
        this.used = 0;
    }

    public Mark getMark() {
        return mark;
    }

    public String getMarkId() {
        return this.mark.getMarkId();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MarkType getMarkType() {
        return (this.mark != null) ? this.mark.getMarkType() : null;
    }

    /**
     * Length and start are read from the mark, with -1 standing for no mark.
     */
    public int getLength() {
        return (this.mark != null) ? this.mark.getLength() : -1;
    }

    public int getStartPos() {
        return (this.mark != null) ? this.mark.getStartPos() : -1;
    }

    public void clearUsed() {
        this.used = 0;
    }

    public void addUsed() {
        this.used++;
    }

    public int getUsed() {
        return this.used;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("TM: ");
        // Position and length here are the inherited fields, not the mark's values returned by
        // getStartPos and getLength.
        sb.append((mark != null) ? mark.getMarkId() : "???").append(",")
          .append(startPosition).append(",")
          .append(lengthOfText).append(",")
          .append(used).append("\n");
        return sb.toString();
    }

    @Override
    public int hashCode() {
        int ret = 1;
        if (mark != null) {
            // The hash is 29 times the mark id's hash, or 1 without a mark, which fits equals.
            ret = 29 * mark.getMarkId().hashCode();
        }
        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        TextMark other = (TextMark) obj;

        // Two instances without marks are equal, and one with a mark never equals one without.
        if (mark == null || other.mark == null) {
            return mark == other.mark;
        }
        return getMarkId().equals(other.getMarkId());
    }

}
