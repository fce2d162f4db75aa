package com.drasalor.lago.lfc.pdf;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.encoding.GlyphList;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;

/**
 * Utility collection for text processing tasks.
 *
 */
public final class TextUtils {

    /**
     * Private constructor: the class only holds static helpers and is never instantiated.
     */
    private TextUtils() {
        // helps sonar to be more quiet ;-)
    }

    /**
     * Returns a list of text lines wrapped by the specified width.
     *
     * @param font the font to be used
     * @param fontSize the size of the font
     * @param text the text to be processed
     * @param width the max. permitted width for a text line
     * @return a list of text lines wrapped by the specified width
     * @throws java.io.IOException if the font could not be read
     */
    public static List<String> wrapText(PDFont font, float fontSize, String text,
                                        float width) throws IOException {
        String cleanText = cleanText(text);
        String decodedText = eraseControlCharacters(font, cleanText);
        List<String> wrappedText = new ArrayList<>();
        // Whole text fits, so it is returned as a single line, which is also the result for empty
        // text.
        if (getTextWidth(font, fontSize, decodedText) + fontSize * 0.3 <= width) {
            wrappedText.add(decodedText);
        } else {
            int beginIdx = 0;
            int endIdx = 1;
            // wrap the text
            while (beginIdx < decodedText.length()) {
                if (endIdx > decodedText.length()) {
                    break;
                }
                // Widths are remeasured from beginIdx on every step, so the cost grows with line
                // length times text length.
                if (getTextWidth(font, fontSize, decodedText.substring(beginIdx, endIdx)) + fontSize * 0.3
                        <= width) {
                    // The final piece is added only here, when the last fitting prefix reaches the
                    // end of the text.
                    if (endIdx == decodedText.length()) {
                        wrappedText.add(decodedText.substring(beginIdx, endIdx));
                    }
                    endIdx += 1;
                } else {
                    if (endIdx - 1 > beginIdx) {
                        endIdx -= 1;
                    }
                    wrappedText.add(decodedText.substring(beginIdx, endIdx));
                    // endIdx is not reset. The next prefix starts out empty, fits, and the loop
                    // moves on, so a single character wider than width still ends up on its own
                    // line.
                    beginIdx = endIdx;
                }
            }
        }

        return wrappedText;
    }

    /**
     * Returns the text clipped to the given max. width.
     *
     * @param font the font to be used
     * @param fontSize the size of the font
     * @param text the text to be processed
     * @param width the max. permitted width of the text
     * @return the text clipped to the given max. width
     * @throws java.io.IOException if the font could not be read
     */
    public static String clipText(PDFont font,
                                  float fontSize,
                                  String text,
                                  float width)
            throws IOException {
        String clippedText;
        String cleanText = cleanText(text);
        String decodedText = eraseControlCharacters(font, cleanText);
        if (getTextWidth(font, fontSize, decodedText) <= width) {
            clippedText = decodedText;
        } else {
            StringBuilder temp = new StringBuilder();
            for (int i = 0; i < decodedText.length(); i++) {
                temp.append(decodedText.charAt(i));
                if (getTextWidth(font, fontSize, temp.toString()) <= width) {
                    continue;
                } else {
                    temp.deleteCharAt(temp.length() - 1);
                    break;
                }
            }
            clippedText = temp.toString();
        }
        return clippedText;
    }

    /**
     * Cuts the text into lines of at most width. Once another line would exceed height (line
     * height = fontSize) it stops and drops the rest.
     */
    public static List<String> wrapAndClipText(PDFont font, float fontSize, String text,
                                               float width, float height) throws IOException {
        List<String> wrappedText = new ArrayList<>();
        String cleanText = cleanText(text);
        String decodedText = eraseControlCharacters(font, cleanText);
        if (getTextWidth(font, fontSize, decodedText) <= width) {
            wrappedText.add(decodedText);
        } else {
            for (int i = 0; i < decodedText.length(); ) {
                // fontSize 12, height 40: a fourth line needs 48 > 40, so at most 3 lines are
                // returned.
                if ((wrappedText.size() + 1) * fontSize > height) {
                    break;
                }
                StringBuilder temp = new StringBuilder();
                // Shares i with the outer loop. The character that overflowed is not consumed here
                // and starts the next line.
                for (; i < decodedText.length(); i++) {
                    temp.append(decodedText.charAt(i));
                    if (getTextWidth(font, fontSize, temp.toString()) <= width) {
                        continue;
                    } else {
                        temp.deleteCharAt(temp.length() - 1);
                        break;
                    }
                }
                wrappedText.add(temp.toString());
            }
        }
        return wrappedText;
    }

    /**
     * Returns the given string without control characters.
     *
     * @param font the font to be used
     * @param text the original string
     * @return the string without control characters
     */
    public static String eraseControlCharacters(PDFont font, String text) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            int charAt = text.charAt(i);
            int codePoint = text.codePointAt(i);
            // The WinAnsi check uses the UTF-16 char, while the glyph lookup uses the code point
            // starting at i.
            if (WinAnsiEncoding.INSTANCE.contains(GlyphList.getAdobeGlyphList().codePointToName(charAt))) {
                // For Type 1 fonts a character is kept only if the font has a glyph for it. A
                // failed lookup becomes a space instead of propagating.
                if (font instanceof PDType1Font type1Font) {
                    try {
                        String name = type1Font.getGlyphList().codePointToName(codePoint);
                        if (type1Font.hasGlyph(name)) {
                            result.append(text.substring(i, i + 1));
                        } else {
                            result.append(' ');
                        }
                    } catch (IOException e) {
                        result.append(' ');
                    }
                } else {
                    // Append all other characters
                    result.append(text.substring(i, i + 1));
                }
            } else {
                // Replace the character with a space
                result.append(' ');
            }
        }
        return result.toString();
    }

    /**
     * Returns the width of a string.
     *
     * @param font the font to be used
     * @param fontSize the size of the font
     * @param text the string to be processed
     * @return the width of a string
     * @throws java.io.IOException if the font could not be read
     */
    public static float getTextWidth(PDFont font, float fontSize, String text) throws IOException {
        String newText = eraseControlCharacters(font, text);
        // Empty text returns 0 without touching the font. Characters were already filtered through
        // eraseControlCharacters, so getStringWidth sees only kept ones.
        return newText.isEmpty() ? 0.0f
               : font.getStringWidth(
                        Normalizer.normalize(
                                newText,
                                Normalizer.Form.NFKC))
                 * fontSize / 1000;
    }

    /**
     * The rectangle spans width and drops one fontSize per wrapped line below top (PDF y grows
     * upward). For 3 lines at size 10 and top 700, the lower-left y is 670.
     */
    public static PDRectangle getBoundingRect(PDFont font,
                                              float fontSize,
                                              String text,
                                              float left,
                                              float top,
                                              float width) throws IOException {
        PDRectangle rect = new PDRectangle();
        List<String> wrappedText = wrapText(font, fontSize, text, width);
        rect.setLowerLeftX(left);
        rect.setLowerLeftY(top - (wrappedText.size() * fontSize));
        rect.setUpperRightX(left + width);
        rect.setUpperRightY(top);
        return rect;
    }

    /**
     * Returns the text with replaced new line special characters.
     *
     * @param text the original text
     * @return the text with replaced new line special characters
     */
    private static String cleanText(String text) {
        return Normalizer.normalize(
                text.replace("\n", " ").replace("\u00A0", " "),
                Normalizer.Form.NFKC);
    }

    /**
     * Replaces the euro and trademark characters with their WinAnsi codes 128 and 153. The other
     * characters keep their ISO-8859-1 byte, so characters outside that set come out as '?'.
     */
    public static String unicode2WinAnsi(String text) throws IOException {
        String charString = "\u20AC\u2122";
        char[] checkedChars = charString.toCharArray();
        byte[] replacementCodes = {(byte) 128, (byte) 153};
        // Positions found in text are used directly as indexes into content, which relies on
        // Latin-1 encoding one byte per char.
        byte[] content = text.getBytes("ISO-8859-1");
        for (int i = 0; i < checkedChars.length; i++) {
            int idx = 0;
            while (idx < text.length()) {
                // indexOf returned -1 on the previous pass, so there are no more occurrences of
                // this character.
                if (idx < 0) {
                    break;
                }
                idx = text.indexOf(checkedChars[i], idx);
                if (idx != -1) {
                    content[idx] = replacementCodes[i];
                    idx += 1;
                }
            }
        }
        // Decoding as ISO-8859-1 turns bytes 128 and 153 into chars U+0080 and U+0099.
        return new String(content, "ISO-8859-1");
    }
}
