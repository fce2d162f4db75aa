/*
 * Turns a raster field's details text into canvas draw commands laid out in wrapped lines at the
 * bottom of the field. The text uses a small markup of tags in angle brackets plus backslash
 * escapes. The constructor does all the work. A character-by-character parser sends plain text to
 * word-wrapping layout and each tag to style handling, which pushes or pops entries on parallel
 * stacks of style names, fonts and colors. Each text command is also recorded in its line, so a
 * second pass can set vertical positions, drop lines past the height limit and move the block to
 * the bottom. A markup error discards the layout and replaces it with an error message quoting the
 * faulty passage.
 */
package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.rasterfielddetails;

import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterField;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterFieldStyleChangesEnum;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.DrawerUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Stack;

public class ItemDetailsField {
    /**
     * Parser modes: plain text, the character after a backslash in text, inside a tag, and the
     * character after a backslash inside a tag.
     */
    enum StateEnum {
        StatusQuote, StatusText, StatusToken, StatusTokenQuote, StatusError
    }

    /**
     * Emitted commands in drawing order; the getter hands out this list, and error handling
     * replaces it with a new one.
     */
    private List<DrawCmd> commands;
    /**
     * Font stack whose top is used for both measuring and drawing; its bottom entry is the default
     * details font, pushed by the constructor or by error handling.
     */
    private Stack<FontMetrics> usedFonts;
    /**
     * Color stack whose top is emitted before each text run; its bottom entry is black.
     */
    private Stack<Color> usedColors;
    /**
     * One list per laid-out line, holding only that line's fill-text commands; iteration runs from
     * the first line to the last, which the vertical pass relies on.
     */
    private Stack<List<DrawCmd>> textLines;
    /**
     * Names of open style tags, pushed once per font change and once per color change a tag makes,
     * so a closing tag is checked against the top and popped as many times.
     */
    private Stack<String> usedStyleNames;
    /**
     * Horizontal start of the next text run; 5 is the left margin every new line resets to.
     */
    private double currentPosX;
    /**
     * Sum of the kept rows' heights plus 5 after layout; stays 0 when nothing was laid out.
     */
    private double height;
    private RasterField rasterField;
    private final String text;
    private final String standardColor = "StandardColor";
    private final String standardStyle = "StandardStyle";
    /**
     * Set by createErrorMessage; it makes the parser stop after the current character.
     */
    private boolean error;
    /**
     * Index of the character being parsed, read by tag handlers to compute where the offending tag
     * starts.
     */
    private int currentCharacter;
    /**
     * Used for the error header and as the base font when a requested family is not available.
     */
    private Font defaultFont;

    public ItemDetailsField(RasterField rasterField) {
        this.rasterField = rasterField;

        this.text = rasterField.getDetailsText();
        this.commands = new ArrayList<>();
        this.textLines = new Stack<>();

        this.usedStyleNames = new Stack<>();
        this.usedFonts = new Stack<>();
        this.usedColors = new Stack<>();

        this.defaultFont = this.rasterField.getStyleDefinitions().getDefaultDetailsFont().getFont();

        // The name stack is seeded with two base entries, alongside the one default font and the
        // one default color below.
        this.usedStyleNames.add(this.standardStyle);
        this.usedFonts.add(this.rasterField.getStyleDefinitions().getDefaultDetailsFont());

        this.usedStyleNames.add(this.standardColor);
        this.usedColors.add(Color.BLACK);

        this.currentPosX = 5;
        this.createDrawCommands(); // Erzeugt den Text mit entsprechenden Stilen

        // Vertical placement runs only when at least one line was started, so empty text keeps
        // height 0.
        if (!this.textLines.isEmpty()) {
            this.addOffsetToTextDrawCommands(); // Verschiebt die Zeilen nach unten
        }
    }

    private void createDrawCommands() {
        // Empty details text yields no commands and zero height.
        if (this.text.isEmpty()) {
            this.height = 0;
            return;
        }

        StringBuilder textString = new StringBuilder();
        StringBuilder currentToken = new StringBuilder();
        StringBuilder pendingData = new StringBuilder();
        StateEnum state = StateEnum.StatusText;

        this.currentCharacter = 0;
        char ch;

        for (; this.currentCharacter < text.length(); ++this.currentCharacter) {
            ch = this.text.charAt(this.currentCharacter);

            switch (state) {
                case StatusText:
                    // A tag start first flushes the text collected so far, so that text is laid
                    // out with the style active before the tag.
                    if (ch == '<') {
                        state = StateEnum.StatusToken;
                        if (textString.length() > 0) {
                            this.handleTextInput(textString.toString());
                            textString.setLength(0);
                        }
                        // Begin new token
                        currentToken.setLength(0);
                        pendingData.setLength(0);
                    } else if (ch == '\\') {
                        state = StateEnum.StatusQuote;
                    } else {
                        textString.append(ch);
                    }
                    break;
                case StatusQuote:
                    textString.append(ch);
                    state = StateEnum.StatusText;
                    break;
                case StatusTokenQuote:
                    currentToken.append(ch);
                    state = StateEnum.StatusToken;
                    break;
                case StatusToken:
                    if (ch == '>') {
                        state = StateEnum.StatusText;
                        // An empty tag "<>" is an error; start is the index of '<', one before the
                        // current '>', so the marked passage covers both brackets.
                        if (currentToken.isEmpty()) {
                            this.createErrorMessage(this.currentCharacter - 1, this.currentCharacter);
                        } else {
                            this.handleStyleTagInput(currentToken.toString());
                            currentToken.setLength(0);
                        }
                    } else if (ch == '\\') {
                        state = StateEnum.StatusTokenQuote;
                    } else if (ch == '<') {
                        // A second '<' inside a tag is an error; subtracting the token length and
                        // one from the index gives the opening '<'. For "x<ab<", at index 4 with
                        // token "ab", start is 4 - 2 - 1 = 1.
                        this.createErrorMessage(this.currentCharacter - currentToken.length() - 1, this.currentCharacter);
                    } else {
                        currentToken.append(ch);
                    }
                    break;
            }

            // After an error the layout already holds the error message, so parsing stops instead
            // of adding more text.
            if (this.error) {
                pendingData.setLength(0);
                state = StateEnum.StatusText;
                return;
            }
        }

        // Leftover text is flushed; otherwise ending outside plain-text mode means an unclosed tag
        // or trailing backslash. For "a<b", currentCharacter is 3 and the token is "b", so start
        // is 3 - 1 - 1 = 1, the '<'.
        if (pendingData.length() > 0 || textString.length() != 0) {
            textString.append(pendingData);
            this.handleTextInput(textString.toString());
        } else if (!state.equals(StateEnum.StatusText)) {
            this.createErrorMessage(this.currentCharacter - currentToken.length() - 1, this.currentCharacter);
        }
    }

    /**
     * Applies one complete tag: the line-break tag starts a line, a tag starting with '/' closes
     * the style on top of the name stack, anything else opens a style. Only commands in the
     * resulting list are appended.
     */
    private void handleStyleTagInput(String styleTag) {
        Optional<List<DrawCmd>> commandsTmp = Optional.of(new ArrayList<>());

        // A line break emits no command, because line positions are assigned later from textLines.
        if (styleTag.equals(RasterFieldStyleChangesEnum.lineBreak.value)) {
            this.textLines.push(new ArrayList<>());
            this.currentPosX = 5;
            commandsTmp = Optional.empty();
        } else if (styleTag.startsWith("/")) {
            //Close style
            if (this.usedStyleNames.isEmpty()) {
                // A close tag must name the top of the style stack; otherwise the span from '<' to
                // '>' is reported, starting at current index minus tag length minus one.
                this.createErrorMessage(this.currentCharacter - styleTag.length() - 1, this.currentCharacter);
                return;
            } else if (!this.usedStyleNames.get(this.usedStyleNames.size() - 1).equals(styleTag.substring(1))) {
                this.createErrorMessage(this.currentCharacter - styleTag.length() - 1, this.currentCharacter);
                return;
            }

            // For a color style, the name and color are popped and a fill style for the color now
            // on top is emitted, restoring the previous color.
            if (this.rasterField.getStyleDefinitions().doesStyleTagChangeColor(styleTag.substring(1))) {
                this.usedStyleNames.pop();
                this.usedColors.pop();
                Color tmpColor = this.usedColors.peek();
                DrawCmd fillCmd = DrawCmdFactory.setFillStyle(tmpColor.getRed(), tmpColor.getGreen(),
                        tmpColor.getBlue(), 1.);
                commandsTmp.get().add(fillCmd);
            }

            // For a font style, the name and font are popped without a command, because drawString
            // emits the top font before each run. A tag that set both font and color pushed its
            // name twice, so both branches pop.
            if (this.rasterField.getStyleDefinitions().doesStyleChangeFont(styleTag.substring(1))) {
                this.usedStyleNames.pop();
                this.usedFonts.pop();
            }
        } else {
            //Open style
            commandsTmp = this.turnTagIntoCommand(styleTag);
        }

        if (commandsTmp.isPresent()) {
            this.commands.addAll(commandsTmp.get());
        }
    }

    /**
     * Lays out one run of text in the current style, wrapping onto new lines when it doesn't fit
     * from the current x position.
     */
    private void handleTextInput(String textInput) {
        // The first run creates the first line unless a line-break tag already created one.
        if (this.textLines.isEmpty()) {
            // First line
            this.textLines.push(new ArrayList<>());
        }

        if (!this.doesStringFit(textInput)) {
            // Word wrap

            List<String> words = Arrays.asList(textInput.split("(?<=[\\s-])"));

            String line = "";

            for (int index = 0; index < words.size(); ++index) {
                line += words.get(index);
                // Pieces accumulate until the next one would overflow; then the collected text is
                // drawn and a line started at x = 5. Fit is measured from currentPosX, so the
                // first piece continues after text already on the line.
                if (index + 1 < words.size() && !this.doesStringFit(line + words.get(index + 1))) {
                    this.tryDrawWord(line);
                    line = "";

                    // Start new line
                    this.textLines.push(new ArrayList<>());
                    this.currentPosX = 5;
                }
            }

            // Draws whatever is left after the last wrap.
            if (!line.isEmpty()) {
                this.tryDrawWord(line);
            }
        } else {
            // All on same line
            this.drawString(textInput);
        }
    }

    /**
     * Draws a word, moving to a new line if it overflows; a word too wide even for an empty line
     * is split by characters.
     */
    private void tryDrawWord(String word) {
        if (!this.doesStringFit(word)) {
            String wordRest = word;
            String wordTmp = word;

            // The line has no text yet, so a new line won't help: characters move one at a time
            // from the end of wordRest to the front of wordTmp until wordRest fits. It is then
            // drawn and the rest tried on a new line. If no single character fits, nothing is
            // drawn.
            if (this.textLines.peek().isEmpty()) {
                //Word can't be fit into one line
                wordTmp = "";
                wordRest = word;

                for (int index = word.length() - 1; index >= 0; --index) {
                    // wordRest has index + 1 characters here, so charAt(index) is its last
                    // character.
                    wordTmp = wordRest.charAt(index) + wordTmp;
                    wordRest = wordRest.substring(0, wordRest.length() - 1);

                    if (!wordRest.isEmpty() && this.doesStringFit(wordRest)) {
                        this.drawString(wordRest);

                        //Start new line
                        this.textLines.push(new ArrayList<>());
                        this.currentPosX = 5;

                        this.tryDrawWord(wordTmp);
                        return;
                    }
                }
            } else {
                // Start new line
                this.textLines.push(new ArrayList<>());
                this.currentPosX = 5;

                // The line already had text, so the word is retried on the fresh empty line, where
                // it is either drawn or split.
                this.tryDrawWord(word);
            }
        } else {
            this.drawString(word);
        }
    }

    /**
     * Emits font, fill color, the text and a stroke for one run. The text's top is 0 here; it gets
     * its vertical offset later through the reference kept in the current line.
     */
    private void drawString(String toDraw) {
        DrawCmd fillTextCmd = DrawCmdFactory.fillText(toDraw, this.currentPosX, 0,
                this.rasterField.getWidth() - 10);

        Font currentFont = this.usedFonts.peek().getFont();

        // Font size serves as the run's height; a line's height is the largest of its runs.
        fillTextCmd.height = currentFont.getSize();

        this.commands.add(DrawCmdFactory.setFont(currentFont.getFamily(), currentFont.getSize(), currentFont.isBold(), currentFont.isItalic()));
        this.commands.add(
                DrawCmdFactory.setFillStyle(this.usedColors.peek().getRed(), this.usedColors.peek().getGreen(),
                        this.usedColors.peek().getBlue(), 1));
        this.commands.add(fillTextCmd);
        this.textLines.peek().add(fillTextCmd);
        this.commands.add(DrawCmdFactory.strokePath());

        // Advances x by the measured width so the next run starts right after this one.
        this.currentPosX += DrawerUtils.getTextWidth(this.usedFonts.peek(), toDraw);
    }

    /**
     * Text fits if its right end stays within the field width minus a right margin of 10. Width
     * 200 at x = 5: a 180-pixel string ends at 185 and fits, a 190-pixel one ends at 195 and
     * doesn't.
     */
    private boolean doesStringFit(String s) {
        return this.currentPosX + DrawerUtils.getTextWidth(this.usedFonts.peek(),
                s) <= this.rasterField.getWidth() - 10;
    }

    /**
     * Stacks lines from the top, adds 5 of padding, drops trailing lines while the block exceeds
     * 80 percent of the field height, then shifts everything so the block ends at the field's
     * bottom.
     */
    private void addOffsetToTextDrawCommands() {
        this.height = 0;

        if (this.textLines.isEmpty()) {
            return;
        }

        this.addLineOffsets();

        this.height += 5; //Extra height

        this.trimTextLinesToAvailableHeight();

        this.moveTextToBottom();
    }

    private void addLineOffsets() {
        // Each run's top becomes the running height plus its row's height, the bottom of its row.
        // Rows of height 12 and 14 give tops 12 and 26 and a height of 26.
        for (List<DrawCmd> row : this.textLines) {
            double rowHeight = this.getRowHeight(row);
            for (DrawCmd textFillCmd : row) {
                textFillCmd.top += rowHeight + this.height;
            }
            this.height += rowHeight;
        }
    }

    private void trimTextLinesToAvailableHeight() {
        // Lines are removed from the end, so the beginning of the text survives.
        while (this.isTextTooHigh() && !this.textLines.isEmpty()) {
            this.removeLastTextLine();
        }
    }

    private void removeLastTextLine() {
        // Subtracting the row height keeps height in step with the remaining lines.
        List<DrawCmd> lastLine = this.textLines.remove(this.textLines.size() - 1);
        this.height -= this.getRowHeight(lastLine);

        // With no line left, every command goes; otherwise commands after the last remaining text
        // run are cut.
        if (this.textLines.isEmpty()) {
            this.commands.clear();
        } else {
            this.removeCommandsAfterPreviousLine();
        }
    }

    private void removeCommandsAfterPreviousLine() {
        Optional<DrawCmd> lastCommand = this.findLastCommandOfPreviousLine();
        if (lastCommand.isEmpty()) return;

        // Everything after the last kept text command goes, including the stroke that followed it,
        // so a stroke command is appended again.
        int removeAfter = this.commands.indexOf(lastCommand.get());
        for (int i = this.commands.size() - 1; i > removeAfter; i--) {
            this.commands.remove(i);
        }
        this.commands.add(DrawCmdFactory.strokePath());
    }

    /**
     * Scans remaining lines from the last backward and returns the last text command of the first
     * non-empty one; if all are empty the result is empty and no commands are removed.
     */
    private Optional<DrawCmd> findLastCommandOfPreviousLine() {
        for (int i = this.textLines.size() - 1; i >= 0; i--) {
            List<DrawCmd> line = this.textLines.get(i);
            if (!line.isEmpty()) {
                return Optional.of(line.get(line.size() - 1));
            }
        }
        return Optional.empty();
    }

    private void moveTextToBottom() {
        // Puts the block's bottom at the field's bottom. With field height 100 and height 31, each
        // top grows by 69, so 12 and 26 become 81 and 95, leaving the 5 of padding below.
        double bottomOffset = this.rasterField.getHeight() - this.height;
        for (List<DrawCmd> row : this.textLines) {
            for (DrawCmd textFillCmd : row) {
                textFillCmd.top += bottomOffset;
            }
        }
    }

    /**
     * Tallest run in the line, 0 for an empty line.
     */
    private double getRowHeight(List<DrawCmd> row) {
        double rowHeight = 0;
        for (DrawCmd textFillCmd : row) {
            rowHeight = Math.max(rowHeight, textFillCmd.height);
        }
        return rowHeight;
    }

    private boolean isTextTooHigh() {
        // With field height 100, text taller than 80 gets trimmed.
        return this.height > this.rasterField.getHeight() * 0.8;
    }

    /**
     * Looks up the tag's settings and builds font and color changes from them, starting from the
     * font on top of the stack. Returns the commands to emit, or empty after reporting an unknown
     * tag or setting.
     */
    private Optional<List<DrawCmd>> turnTagIntoCommand(String styleTag) {
        Optional<List<DrawCmd>> commandsTmp = Optional.of(new ArrayList<>());

        Map<String, String> settings = this.rasterField.getStyleDefinitions().getSettingsFromStyleTag(styleTag);

        // A tag without settings is unknown and reported as an error.
        if (settings != null && !settings.isEmpty()) {
            FontMetrics currentFont = this.usedFonts.peek();
            String fontName = currentFont.getFont().getFamily();
            int fontSize = currentFont.getFont().getSize();
            int fontStyle = currentFont.getFont().getStyle();
            boolean bold = currentFont.getFont().isBold();
            boolean italic = currentFont.getFont().isItalic();
            Color color = new Color(0x00000000);
            boolean colorSet = false;
            boolean fontNameChanged = false;
            boolean fontSizeSet = false;
            boolean fontStyleSet = false;

            // Each known key overrides one property; fontName counts as a change only when it
            // differs from the current family.
            for (Map.Entry<String, String> setting : settings.entrySet()) {
                if (setting.getKey().equals(RasterFieldStyleChangesEnum.fontName.value)) {
                    fontNameChanged = !fontName.equals(setting.getValue());
                    fontName = setting.getValue();
                } else if (setting.getKey().equals(RasterFieldStyleChangesEnum.fontSize.value)) {
                    fontSize = Integer.valueOf(setting.getValue());
                    fontSizeSet = true;
                } else if (setting.getKey().equals(RasterFieldStyleChangesEnum.bold.value)) {
                    // Bold and italic are true only when the value equals the yes value.
                    bold = setting.getValue().equals(RasterFieldStyleChangesEnum.yes.value);
                    fontStyleSet = true;
                } else if (setting.getKey().equals(RasterFieldStyleChangesEnum.italic.value)) {
                    italic = setting.getValue().equals(RasterFieldStyleChangesEnum.yes.value);
                    fontStyleSet = true;
                } else if (setting.getKey().equals(RasterFieldStyleChangesEnum.fontColor.value)) {
                    color = Color.decode(setting.getValue());
                    colorSet = true;
                } else {
                    // Any other key makes the whole tag an error.
                    this.createErrorMessage(this.currentCharacter - styleTag.length() - 1, this.currentCharacter);
                    return Optional.empty();
                }
            }

            // When bold or italic was given, the style bits are rebuilt from both flags; otherwise
            // the current font's style stays.
            if (fontStyleSet) {
                fontStyle = 0;
                if (italic) fontStyle |= Font.ITALIC;
                if (bold) fontStyle |= Font.BOLD;
            }

            if (fontNameChanged) {
                Font newFont = new Font(fontName, fontStyle, fontSize);
                // If the built font's family doesn't contain the requested name, the default
                // details font is derived with the new style and size instead.
                if (!newFont.getFamily().contains(fontName)) {
                    //Font isn't available in system fonts
                    newFont = this.defaultFont.deriveFont(fontStyle, fontSize);
                }
                // FontMetrics is abstract, so an anonymous subclass wraps the font for the stack
                // and for width measurement.
                this.usedFonts.add(new FontMetrics(newFont) {
                    private static final long serialVersionUID = -8896464239787357090L;
                });
                commandsTmp.get()
                        .add(DrawCmdFactory.setFont(this.usedFonts.peek().getFont().getFamily(),
                                this.usedFonts.peek().getFont().getSize(), this.usedFonts.peek().getFont().isBold(),
                                this.usedFonts.peek().getFont().isItalic()));
                this.usedStyleNames.add(styleTag);
            } else if (fontSizeSet || fontStyleSet || settings.containsKey(RasterFieldStyleChangesEnum.fontName.value)) {
                this.usedFonts.add(new FontMetrics(this.usedFonts.peek().getFont().deriveFont(fontStyle, fontSize)) {
                    private static final long serialVersionUID = -8896464239787357090L;
                });
                commandsTmp.get()
                        .add(DrawCmdFactory.setFont(this.usedFonts.peek().getFont().getFamily(),
                                this.usedFonts.peek().getFont().getSize(), this.usedFonts.peek().getFont().isBold(),
                                this.usedFonts.peek().getFont().isItalic()));
                this.usedStyleNames.add(styleTag);
            }

            // A color pushes its own entry and a second name entry, which the closing tag's color
            // branch pops.
            if (colorSet) {
                DrawCmd fillCmd = DrawCmdFactory.setFillStyle(color.getRed(), color.getGreen(), color.getBlue(), 1.);
                commandsTmp.get().add(fillCmd);
                this.usedColors.add(new Color(color.getRed(), color.getGreen(), color.getBlue(), 1));
                this.usedStyleNames.add(styleTag);
            }
            return commandsTmp;
        } else {
            this.createErrorMessage(this.currentCharacter - styleTag.length() - 1, this.currentCharacter);
        }
        return Optional.empty();
    }

    /**
     * Replaces the layout with an error message. Stacks are reset to the default font and black,
     * then come the header from the style definitions, a new line with the text before start, the
     * passage from start through end, and up to 14 following characters, all laid out through
     * handleTextInput.
     */
    private void createErrorMessage(int start, int end) {
        this.error = true;
        this.commands = new ArrayList<>();
        this.textLines = new Stack<>();
        this.usedFonts = new Stack<>();
        this.usedColors = new Stack<>();

        this.currentPosX = 5;

        this.usedFonts.add(this.rasterField.getStyleDefinitions().getDefaultDetailsFont());
        this.usedColors.add(Color.BLACK);

        this.commands.add(DrawCmdFactory.setFillStyle(0, 0, 0, 1));
        this.commands.add(DrawCmdFactory.setStrokeStyle(0, 0, 0, 1));

        this.commands.add(
                DrawCmdFactory.setFont(this.defaultFont.getFamily(), this.defaultFont.getSize(), this.defaultFont.isBold(),
                        this.defaultFont.isItalic()));

        this.handleTextInput(this.rasterField.getStyleDefinitions().getErrorMessage()); //Header

        this.commands.add(DrawCmdFactory.strokePath());

        //Start new line
        this.textLines.push(new ArrayList<>());
        this.currentPosX = 5;

        //Add text before error
        this.handleTextInput(this.text.substring(0, start)); //text before start

        this.commands.add(DrawCmdFactory.strokePath());

        this.commands.add(DrawCmdFactory.setFillStyle(255, 0, 0, 1));
        // The passage includes end and is cut at the text length. For "ab<>cd" with the error at
        // '>' (start 2, end 3), before is "ab", the passage is "<>" and after is "cd", from 4 to
        // min(18, 6).
        this.handleTextInput(this.text.substring(start, Math.min(end + 1, this.text.length()))); // Marked error

        this.commands.add(DrawCmdFactory.strokePath());

        this.commands.add(DrawCmdFactory.setFillStyle(0, 0, 0, 1));
        this.handleTextInput(this.text.substring(Math.min(end + 1, this.text.length()),
                Math.min(end + 15, this.text.length()))); // text after error

        this.commands.add(DrawCmdFactory.strokePath());
    }

    /**
     * Height rounded to whole pixels.
     */
    public int getHeight() {
        return (int) Math.round(this.height);
    }

    /**
     * The internal list is returned as is.
     */
    public List<DrawCmd> getDrawCommands() {
        return this.commands;
    }
}
