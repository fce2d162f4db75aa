/*
 * Shortens a string from its end until its width, measured with AWT FontMetrics in the named font,
 * fits maxWidth; the bold and italic flags are OR-ed into the font style.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas;

import java.awt.Font;
import java.awt.FontMetrics;

public class TextUtils {

    private TextUtils(){}

    public static String truncateText(String fontName, int size, boolean isBold, boolean isItalic, String text, double maxWidth){

        String result = text;
        int style = 0;
        if(isBold){
            style = style | Font.BOLD;
        }
        if(isItalic){
            style = style | Font.ITALIC;
        }
        //create the FontMetrics object
            FontMetrics metrics = new FontMetrics(new Font(fontName, style, size)){};

        double textWidth = metrics.getStringBounds(result, null).getWidth();   
        // Each pass drops the last character and measures again. The loop keeps at least one
        // character, so the result may still be wider than maxWidth, and an empty text comes back
        // unchanged.
        while (textWidth > maxWidth && result.length() > 1) {
        
            result = result.substring(0, result.length() - 1);
            textWidth = metrics.getStringBounds(result, null).getWidth();          
        }
        return result;

    } 
}
