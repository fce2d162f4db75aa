/*
 * Produces at most one draw command, a scaled image loaded from a URL and placed inside a box
 * given by offsets and maximum size.
 */
package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.rasterfielddetails;

import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.DrawerUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ItemImageField {
    private String url;
    private int maxHeight;
    private int maxWidth;
    private int offsetX;
    private int offsetY;
    private List<DrawCmd> commands;

    public ItemImageField(String url, int offsetX, int offsetY, int maxHeight, int maxWidth) {
        this.url = url;
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;

        this.commands = new ArrayList<>();

        this.offsetX = offsetX;
        this.offsetY = offsetY;

        // A null or empty URL leaves the command list empty.
        if (url != null && !url.isEmpty()) {
            this.createDrawCommands();
        }
    }

    private void createDrawCommands() {
        // Only a URL that DrawerUtils accepts is drawn. The image is inset 4 pixels on each side
        // and 2 at top and bottom, so a 100 by 60 box at (10, 20) gives a 92 by 56 image at (14,
        // 22).
        if (DrawerUtils.isImageUrlValid(this.url)) {
            this.commands.add(
                    DrawCmdFactory.drawScaledImage(this.url, false, this.offsetX + 4, this.offsetY + 2,
                            this.maxWidth - 8, this.maxHeight - 4));
        }
    }

    public Collection<? extends DrawCmd> getDrawCommands() {
        return this.commands;
    }

}
