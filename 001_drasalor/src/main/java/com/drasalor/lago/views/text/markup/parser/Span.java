/*
 * Holds a span's text with the marks that cover it, and can align that text with the text of its
 * placeholder mark. Once the text and marks are set, adjustPlaceholderText picks a placeholder
 * mark with an external id and merges the two strings character by character. Line breaks come
 * from the span, and spaces come from the mark. toString prints the text and each mark's id,
 * position, length and use count.
 */
package com.drasalor.lago.views.text.markup.parser;

import com.drasalor.lago.views.text.markup.ExternalMark;
import com.drasalor.lago.views.text.markup.MarkType;

import java.util.ArrayList;
import java.util.List;

public class Span extends HtmlElement {

    /**
     * Wrapped text that getText, toString and adjustPlaceholderText read through, so one of the
     * setText methods has to run first.
     */
    private Text text = null;

    private List<TextMark> marks = new ArrayList<TextMark>();

    public Span() {
        this.type = 0;
    }

    public void addMark(TextMark tm) {
        marks.add(tm);
    }

    public void setMarks(List<TextMark> marks) {
        // The marks are copied into this span's own list, so later edits to the argument list
        // leave the span alone.
        this.marks.clear();
        this.marks.addAll(marks);
    }

    public List<TextMark> getMarks() {
        return marks;
    }

    public String getText() {
        return this.text.getText();
    }

    public void setText(String text) {
        this.text = new Text(text);
    }

    public void setText(Text text) {
        this.text = text;
    }

    /**
     * Merges the span text with the mark text, and equal characters advance both positions.
     * Example: the span "x\ny" against the mark "x y" gives "x \ny". The break meets a space, and
     * the following 'y' is not a space, so the space is written before the break.
     */
    public void adjustPlaceholderText() {
        // find spaces in placeholder
        TextMark phTm = getPlaceholderMark();
        if (phTm != null) {
            String spanText = this.text.getText();
            String phText = phTm.getText();

            if (spanText.equals(phText)) {
                return;
            }

            int spanPos = 0;
            int phPos = 0;

            StringBuilder sb = new StringBuilder();

            // Ends when either string is used up, so the new text contains only what was reached
            // up to then.
            while (spanPos < spanText.length() && phPos < phText.length()) {
                char c1 = spanText.charAt(spanPos);
                char c2 = phText.charAt(phPos);

                if (c2 != c1) {
                    // search for '\n' in span
                    if (c1 == '\n') {
                        // c2 != '\n'
                        // check for Space or HardSpace on placeholder pos
                        char nc1 = spanPos + 1 < spanText.length() ? spanText.charAt(spanPos+1) : 0;

                        if (c2 == ' ' || c2 == 160) {
                            // check for Space or HardSpace on next pos in span
                            if (nc1 == ' ' || nc1 == 160) {
                                // The span already has a space right after the break, so only the
                                // break is written and the mark's space is matched against that
                                // following space. For example, "x\n y" against "x y" stays "x\n
                                // y".
                                sb.append(c1);

                                spanPos++;
                                // no phPos++
                            } else {
                                sb.append(c2);
                                sb.append(c1);

                                spanPos++;
                                phPos++;
                            }
                        } else {
                            sb.append(c1);

                            spanPos++;
                            // no phPos++
                        }
                    } else if (c2 == '\n') {
                        // don't change spanPos
                        phPos++;
                    } else if (c1 == (char) 160 && c2 == ' ') {
                        // convert hard space to space
                        sb.append(c2);

                        spanPos++;
                        phPos++;
                    } else {
                        // Other mismatches keep the span character and leave the mark position
                        // unchanged. A mark-only break is skipped with no output, and a hard space
                        // (160) meeting a space is written as a plain space.
                        sb.append(c1);

                        spanPos++;
                        // no phPos++
                    }
                } else {
                    sb.append(c1);

                    spanPos++;
                    phPos++;
                }
            }

            this.text = new Text(sb.toString());
        }
    }

    private TextMark getPlaceholderMark() {
        TextMark ret = null;
        if (marks.size() > 0) {
            for (TextMark tm : marks) {
                // Picks the first placeholder mark whose external id is not -1. The cast expects
                // such marks to be ExternalMark instances.
                if (tm.getMark().getMarkType() == MarkType.PLACEHOLDER) {
                    ExternalMark em = (ExternalMark) tm.getMark();
                    if (em.getExternalId() != -1) {
                        ret = tm;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("   " + this.text.getText());
        for (TextMark mark : marks) {
            sb.append("\n     [").append(mark.getMark().getId()).append(",")
                    .append(mark.getStartPosition()).append(",")
                    .append(mark.getLengthOfText()).append(",")
                    .append(mark.getUsed()).append("]");
        }
        return sb.toString();
    }

}
