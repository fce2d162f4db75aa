/*
 * Serializable holder of the PDF view's settings (div name, nominal size, zoom, page count, file
 * URL), read and written directly through public fields.
 */
package com.drasalor.paladino.ui.modules.shared.components.pdfview;

import java.io.Serializable;

public class PdfViewState implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * These statics are not final, so reassigning them changes the defaults of states created
     * afterwards.
     */
    public static int PDF_VIEW_DEFAULT_WIDTH = 300;
    public static int PDF_VIEW_DEFAULT_HEIGHT = 150;

    public String mainDivName = "";

    public int viewNominalWidth = PDF_VIEW_DEFAULT_WIDTH;
    public int viewNominalHeight = PDF_VIEW_DEFAULT_HEIGHT;
    
    public int mouseDownPosX;
    public int mouseDownPosY;

    public float zoomFactor = 1.0f;

    public int pagesCount = 1;
    
    public String fileURL = ""; 

}
