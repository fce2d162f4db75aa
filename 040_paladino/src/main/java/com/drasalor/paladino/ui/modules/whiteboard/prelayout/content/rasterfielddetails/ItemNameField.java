/*
 * Lays out an item name in the default caption font as black text wrapped at spaces, producing
 * draw commands and the height the lines take. The constructor splits the name into stored lines
 * and builds every command; getHeight derives its value from the same lines, so both agree.
 */
package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.rasterfielddetails;

import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterField;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.DrawerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemNameField {
    private List<DrawCmd> commands;
    private RasterField rasterField;
    /**
     * Line pitch is the font size times 1.1.
     */
    private final double lineSpacingFactor = 1.1;
    private String itemName;
    private List<String> lines;
    private int offsetX;
    private int maxWidth;

    public ItemNameField(RasterField rasterField, String itemName, int offsetX, int maxWidth) {
        this.commands = new ArrayList<>();

        this.rasterField = rasterField;
        this.offsetX = offsetX;
        this.itemName = itemName;
        // Text width is 8 narrower than the box, matching the x inset of 4 on each side.
        this.maxWidth = maxWidth - 8;
        this.lines = new ArrayList<>();

        if (itemName != null && !itemName.isEmpty()) {
            this.createDrawCommands();
        }
    }

    private void createDrawCommands() {
        this.commands.add(DrawCmdFactory.setFillStyle(0, 0, 0, 1));
        this.commands.add(
                DrawCmdFactory.setFont(
                        this.rasterField.getStyleDefinitions().getDefaultCaptionFont().getFont().getFamily(),
                        this.rasterField.getStyleDefinitions().getDefaultCaptionFont().getFont().getSize(),
                        this.rasterField.getStyleDefinitions().getDefaultCaptionFont().getFont().isBold(),
                        this.rasterField.getStyleDefinitions().getDefaultCaptionFont().getFont().isItalic()
                )
        );

        String line = "";

        List<String> words = Arrays.asList(this.itemName.split(" "));

        for (String word : words) {
            String futureLine = line;
            if (!futureLine.isEmpty()) futureLine += " ";
            futureLine = futureLine + word;
            double textWidth = DrawerUtils.getTextWidth(this.rasterField.getStyleDefinitions().getDefaultCaptionFont(),
                    futureLine);
            // A word starts a new line only when the current line already has text, so a single
            // word wider than the limit stays alone on its own line.
            if (textWidth > this.maxWidth && !line.isEmpty()) {
                this.lines.add(line);
                line = word;
            } else {
                line = futureLine;
            }
        }

        if (!line.isEmpty()) {
            this.lines.add(line);
        }

        // Line n, counted from 0, has its top at size × (n + 1) × 1.1; with size 10, lines sit at
        // 11, 22 and 33.
        for (int index = 0; index < this.lines.size(); ++index) {
            this.commands.add(
                    DrawCmdFactory.fillText(this.lines.get(index), this.offsetX + 4,
                            this.rasterField.getStyleDefinitions().getDefaultCaptionFont().getFont().getSize()
                                    * (index + 1) * this.lineSpacingFactor, this.maxWidth));
        }
    }

    /**
     * Zero without lines; otherwise the lines' total pitch plus 4, so three lines at size 10 give
     * round(33 + 4) = 37.
     */
    public int getHeight() {
        return this.lines.isEmpty() ? 0 : (int) Math.round(
                rasterField.getStyleDefinitions().getDefaultCaptionFont().getFont().getSize() * this.lines.size()
                        * this.lineSpacingFactor + 4);
    }

    public List<DrawCmd> getDrawCommands() {
        return this.commands;
    }

}
