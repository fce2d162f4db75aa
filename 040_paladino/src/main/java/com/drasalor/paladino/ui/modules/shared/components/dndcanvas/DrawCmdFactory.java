/*
 * Builds DrawCmd objects, one static factory per DrawCmdType, by packing each operation's
 * arguments into DrawCmd's generic slots left, top, width, height, text, double1 and bool1. Which
 * slot holds which argument depends on the type, e.g. arc keeps its angles in width and height and
 * its radius in double1, so moving a slot here changes what the command means. Colors and style
 * enums become CSS-style strings in text. The two list builders at the end combine these factories
 * into ordered sequences that draw a rectangle or line outline and, when selected, its grab
 * handles.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas;

import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmdType;

import java.util.ArrayList;
import java.util.List;

public final class DrawCmdFactory {

    public static DrawCmd beginPath() {

        return new DrawCmd(DrawCmdType.BEGIN_PATH);
    }

    public static DrawCmd closePath() {

        return new DrawCmd(DrawCmdType.CLOSE_PATH);
    }

    public static DrawCmd fillPath() {

        return new DrawCmd(DrawCmdType.FILL_PATH);
    }

    public static DrawCmd strokePath() {

        return new DrawCmd(DrawCmdType.STROKE_PATH);
    }

    /**
     * x goes into left and y into top, the same layout moveTo uses.
     */
    public static DrawCmd lineTo(final double xPos, final double yPos) {

        final DrawCmd ret = new DrawCmd(DrawCmdType.LINE_TO);
        ret.left = xPos;
        ret.top  = yPos;
        return ret;
    }

    public static DrawCmd moveTo(final double xPos, final double yPos) {

        final DrawCmd ret = new DrawCmd(DrawCmdType.MOVE_TO);
        ret.left = xPos;
        ret.top  = yPos;
        return ret;
    }

    /**
     * The rectangle is stored as left, top, width and height; strokeRect uses the same slots.
     */
    public static DrawCmd fillRect(final double xPos, final double yPos, final double width, final double height) {

        final DrawCmd ret = new DrawCmd(DrawCmdType.FILL_RECT);
        ret.left   = xPos;
        ret.top    = yPos;
        ret.width  = width;
        ret.height = height;
        return ret;
    }

    public static DrawCmd strokeRect(final double xPos, final double yPos, final double width, final double height) {

        final DrawCmd ret = new DrawCmd(DrawCmdType.STROKE_RECT);
        ret.left   = xPos;
        ret.top    = yPos;
        ret.width  = width;
        ret.height = height;
        return ret;
    }

    /**
     * Besides the angles, the radius goes into double1 and the between flag into bool1; a full
     * circle runs from 0 to 2 * Math.PI.
     */
    public static DrawCmd arc(final double originXPos, final double originYPos, final double radius, final double startWinkel, final double endeWinkel, final boolean between) {

        // Start- und Endwinkel werden in width/height uebertragen
        final DrawCmd ret = new DrawCmd(DrawCmdType.ARC);
        ret.left   = originXPos;
        ret.top    = originYPos;
        ret.width  = startWinkel;
        ret.height = endeWinkel;
        ret.double1 = radius;
        ret.bool1  = between;
        return ret;
    }

    /**
     * The origin goes into left and top, and the two halbachse values go into width and height.
     */
    public static DrawCmd ellipse(final double originXPos, final double originYPos, final double halbachseX, final double halbachseY) {

        final DrawCmd ret = new DrawCmd(DrawCmdType.ELLIPSE);
        ret.left   = originXPos;
        ret.top    = originYPos;
        ret.width  = halbachseX;
        ret.height = halbachseY;
        return ret;
    }

    /**
     * spaltenBreite is kept in width and the string itself in text.
     */
    public static DrawCmd fillText(final String text, final double xPos, final double yPos, final double spaltenBreite) {

        final DrawCmd ret = new DrawCmd(DrawCmdType.FILL_TEXT);
        ret.left = xPos;
        ret.top  = yPos;
        ret.width = spaltenBreite;
        ret.text = text;
        return ret;
    }

    /*
     *    setzt fuellfarbe mit einem RGBA string ein
     *    rgba(rotwert, gruenwert, blauwert, transparenz)
     */
    public static DrawCmd setFillStyle(final int rotwert, final int gruenwert, final int blauwert, final double transparenz) {

        final DrawCmd ret = new DrawCmd(DrawCmdType.SET_FILL_STYLE);
        // The values are concatenated unchecked, e.g. (255, 0, 0, 0.5) gives "rgba(255,0,0,0.5)",
        // and an alpha of 1 is written as "1.0".
        ret.text = "rgba(" + rotwert + "," + gruenwert + "," + blauwert + "," + transparenz + ")";
        return ret;
    }

    /*
     *    setzt strichfarbe mit einem RGBA string ein
     *    rgba(rotwert, gruenwert, blauwert, transparenz)
     */
    public static DrawCmd setStrokeStyle(final int rotwert, final int gruenwert, final int blauwert, final double transparenz) {

        final DrawCmd ret = new DrawCmd(DrawCmdType.SET_STROKE_STYLE);
        ret.text = "rgba(" + rotwert + "," + gruenwert + "," + blauwert + "," + transparenz + ")";
        return ret;
    }

    /**
     * Each constant carries the string that setLineCap stores in text.
     */
    public enum LineCapStyleEnum {

        BUTT  ("butt" ),
        ROUND ("round"),
        SQURE ("square"),
        ;

        LineCapStyleEnum(final String val) { value = val; }
        public final String value;
    }

    public static DrawCmd setLineCap(final LineCapStyleEnum style) {

        final DrawCmd ret = new DrawCmd(DrawCmdType.SET_LINE_CAP);
        ret.text = style.value;
        return ret;
    }

    /**
     * Each constant carries the string that setLineJoin stores in text.
     */
    public enum LineJoinStyleEnum {

        BEVEL("bevel"),
        JOIN ("join" ),
        MITER("miter"),
        ;

        LineJoinStyleEnum(final String val) { value = val; }
        public final String value;
    }

    public static DrawCmd setLineJoin(final LineJoinStyleEnum style) {

        final DrawCmd ret = new DrawCmd(DrawCmdType.SET_LINE_JOIN);
        ret.text = style.value;
        return ret;
    }

    /**
     * The line width travels in the width slot.
     */
    public static DrawCmd setLineWidth(final double lineWidth) {

        final DrawCmd ret = new DrawCmd(DrawCmdType.SET_LINE_WIDTH);
        ret.width = lineWidth;
        return ret;
    }

    /**
     * abstandY goes into height and fett into bool1, alongside the kursiv flag in top.
     */
    public static DrawCmd setFont(final String schriftart, final double abstandY, final boolean fett, final boolean kursiv) {

        // kursiv wird als 1.0/0.0 in top uebertragen
        final DrawCmd ret = new DrawCmd(DrawCmdType.SET_FONT);
        ret.text    = schriftart;
        ret.top     = kursiv ? 1.0 : 0.0;
        ret.height  = abstandY;
        ret.bool1   = fett;
        return ret;
    }

    /**
     * The url goes into text, statisch into bool1, and the target rectangle into left, top, width
     * and height.
     */
    public static DrawCmd drawScaledImage(final String url, final boolean statisch, final double posX, final double posY, final double breite, final double hoehe) {

        final DrawCmd ret = new DrawCmd(DrawCmdType.DRAW_SCALED_IMAGE);
        ret.text    = url;
        ret.bool1   = statisch;
        ret.left    = posX;
        ret.top     = posY;
        ret.width	= breite;
        ret.height	= hoehe;
        return ret;
    }

    /**
     * Splits a packed RGB int into three channels. The second and third are masked to one byte,
     * while the first is the value shifted right by 16 with no mask, e.g. 0x336699 gives {51, 102,
     * 153}.
     */
    public static int[] parseColor(final int color) {

        final int red  =  color >> 16;
        final int iGr  =  color >>  8;
        final int iGrr =  iGr   & 0xff;
        final int blue =  color & 0xff;

        return new int[] {red, iGrr, blue};
    }

    /**
     * Erzeugt standardisierte Zeichenkommandos zur Darstellung einer rechteckigen Layoutkomponente
     * auf einem Canvas, z. B. zur Markierung bei Auswahl.
     */
    public static List<DrawCmd> getRectComponentSelection(final double posX, final double poxY, final double width, final double height, final boolean isSelected) {

    	// Draws a black outline 1.5 wide. When selected, eight 10 by 10 black squares are filled
    	// inside the rectangle at its corners and edge midpoints. Midpoint squares are centred by
    	// subtracting half the square size, e.g. posX 0 and width 100 put the top-middle square at
    	// 45, covering 45 to 55.
    	final List<DrawCmd> rectDrawCmds = new ArrayList<>();
        rectDrawCmds.add(setStrokeStyle(0, 0, 0, 1.0));
        rectDrawCmds.add(setLineWidth(1.5));
        rectDrawCmds.add(strokeRect(posX, poxY, width, height));
        if(isSelected) {
        	int grabPointDim = 10;
            rectDrawCmds.add(setFillStyle(0, 0, 0, 1.0));
            rectDrawCmds.add(fillRect(posX, poxY, grabPointDim, grabPointDim));
            rectDrawCmds.add(fillRect(posX+width/2 - grabPointDim/2, poxY, grabPointDim, grabPointDim));
            rectDrawCmds.add(fillRect(posX + width - grabPointDim, poxY, grabPointDim, grabPointDim));
            rectDrawCmds.add(fillRect(posX + width - grabPointDim, poxY+height/2 - grabPointDim/2, grabPointDim, grabPointDim));
            rectDrawCmds.add(fillRect(posX + width - grabPointDim, poxY + height - grabPointDim, grabPointDim, grabPointDim));
            rectDrawCmds.add(fillRect(posX+width/2 - grabPointDim/2, poxY + height - grabPointDim, grabPointDim, grabPointDim));
            rectDrawCmds.add(fillRect(posX, poxY + height - grabPointDim, grabPointDim, grabPointDim));
            rectDrawCmds.add(fillRect(posX, poxY+height/2 - grabPointDim/2, grabPointDim, grabPointDim));
        }
        // closePath ends the list whether or not handles were added.
        rectDrawCmds.add(closePath());
        return rectDrawCmds;
    }

    /**
     * Erzeugt standardisierte Zeichenkommandos zur Darstellung einer Linie zwischen zwei Punkten
     * auf einem Canvas, z. B. optional mit Markierung der Start- und Endpunkte.
     */
    public static List<DrawCmd> getLineComponentSelection(final double lineTailX, final double lineTailY,final double lineHeadX, final double lineHeadY, final boolean isSelected) {

    	final List<DrawCmd> lineDrawCmds = new ArrayList<>();

    	lineDrawCmds.add(DrawCmdFactory.setStrokeStyle(0, 0, 0, 1.0));
    	lineDrawCmds.add(DrawCmdFactory.setFillStyle(0, 0, 0, 1.0));

    	lineDrawCmds.add(DrawCmdFactory.setLineWidth(1.0));
    	lineDrawCmds.add(DrawCmdFactory.moveTo(lineTailX, lineTailY));
    	lineDrawCmds.add(DrawCmdFactory.lineTo(lineHeadX, lineHeadY));
    	lineDrawCmds.add(DrawCmdFactory.strokePath());
    	
        // Each handle is a circle of radius 8 around one end point, started with beginPath so its
        // fill covers only that circle; running from 0 to 2 * Math.PI makes it a full circle.
        if (isSelected) {
            // Markiere Start- und Endpunkt der Linie
            final double grabDimension = 8.0;
            
            // Zeichne Grabpoints an Start und End punkt der Linie
            lineDrawCmds.add(DrawCmdFactory.beginPath());
            lineDrawCmds.add(DrawCmdFactory.moveTo(lineTailX, lineTailY));
            lineDrawCmds.add(DrawCmdFactory.arc(lineTailX, lineTailY, grabDimension, 0, 2 * Math.PI, false));
            lineDrawCmds.add(DrawCmdFactory.strokePath());
            lineDrawCmds.add(DrawCmdFactory.fillPath());
            lineDrawCmds.add(DrawCmdFactory.closePath());

            lineDrawCmds.add(DrawCmdFactory.beginPath());
            lineDrawCmds.add(DrawCmdFactory.moveTo(lineHeadX, lineHeadY));
            lineDrawCmds.add(DrawCmdFactory.arc(lineHeadX, lineHeadY, grabDimension, 0, 2 * Math.PI, false));
            lineDrawCmds.add(DrawCmdFactory.closePath());
            lineDrawCmds.add(DrawCmdFactory.strokePath());

            
            lineDrawCmds.add(DrawCmdFactory.fillPath());
        }
        return lineDrawCmds;
    }
}
