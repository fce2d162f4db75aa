package com.drasalor.lago.lfc.document.proof.print;

import com.drasalor.lago.lfc.pdf.TextUtils;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementRatingTO;

import java.awt.Color;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;

/**
 * Static helpers that draw element rating overlays. Rating positions are measured from the page
 * top, so every y is flipped as pageHeight minus y.
 */
public class SquinchPrintDrawUtils {

	// Element rating border line width (not included in rating element bounds)
    private static final int RATING_BORDER_LINE_WIDTH = 2;

    // Element rating level indicator alpha constant
    private static final float RATING_FILL_LEVEL_INDICATOR_ALPHA = 0.5f;

    // Element rating text transparent background alpha constant
    private static final float RATING_TEXT_BACKGROUND_ALPHA = 0.9f;

    // Element rating text alpha constant
    private static final float RATING_TEXT_ALPHA = 1.0f;

    // Element rating text horizontal indent (increased by rating bounds x=position)
    private static final int RATING_TEXT_HORIZONTAL_INDENT = 4;

    // Element rating text vertical indent (increased by rating bounds y=position)
    private static final int RATING_TEXT_VERTICAL_INDENT = 3;

    // Element rating text and background display font parameters
    private static PDFont getRatingFont()
    {
        // A new Helvetica instance is built on each call. The same face is used to set the font
        // and to measure clipping, so the drawn text and the clip width agree.
        return new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    }
    private static final int RATING_FONT_SIZE = 7;

    private SquinchPrintDrawUtils() {
	}

	/**
	 * Draws list of element ratings descriptions represented by their base location, name and area
     * @param pdfStream - PDFBox stream object that is matching current PDF canvas page
	 * @param pageHeight - height of page in the PDF file coordinates
	 * @param lineColorValue - color of element rating border line
	 * @param ratings - list of element ratings
	 * @throws IOException - if an error is raised during PDF generation
	 */
    public static void drawElementRatings(PDPageContentStream pdfStream, float pageHeight, int lineColorValue,
                                          List<ElementRatingTO> ratings) throws IOException
    {
        for (ElementRatingTO rating : ratings)
        {
        	// Calculate label parameters in the PDF file coordinates 
            int ratingTextWidth = rating.getWidth() - RATING_TEXT_HORIZONTAL_INDENT * 3;
            // The label band is 30 high to hold three lines 10 apart at size 7: baselines at 7, 17
            // and 27 below the top.
            int ratingTextHeight = 30;
            // This is the bottom of the label band. For example, pageHeight 842 and posY 100 give
            // 712, so the band spans 712 to 742.
            float boxExtendedHeight = pageHeight - rating.getPosY() - ratingTextHeight;
            int ratingTextPosX = rating.getPosX() + RATING_TEXT_HORIZONTAL_INDENT;

            // Draw rating text background
            PDExtendedGraphicsState extendedGraphicsState = new PDExtendedGraphicsState();
            // The background is filled before the text so the text paints on top of it.
            extendedGraphicsState.setNonStrokingAlphaConstant(RATING_TEXT_BACKGROUND_ALPHA);
            pdfStream.setGraphicsStateParameters(extendedGraphicsState);
            pdfStream.setNonStrokingColor(Color.WHITE);
            pdfStream.addRect(rating.getPosX(), boxExtendedHeight, rating.getWidth(), ratingTextHeight);
            pdfStream.fill();

            // Draw rating text
            extendedGraphicsState = new PDExtendedGraphicsState();
            extendedGraphicsState.setNonStrokingAlphaConstant(RATING_TEXT_ALPHA);
            pdfStream.setGraphicsStateParameters(extendedGraphicsState);
            pdfStream.setNonStrokingColor(Color.BLACK);
            pdfStream.setFont(getRatingFont(), RATING_FONT_SIZE);
            float textPosY = pageHeight - rating.getPosY() - RATING_FONT_SIZE;
            for (String text : Arrays.asList(rating.getName(), rating.getAbsoluteArea(), rating.getRelativeArea()))
            {
                pdfStream.moveTo(0, 0);
                pdfStream.beginText();
                pdfStream.newLineAtOffset(ratingTextPosX, textPosY);
                pdfStream.showText(TextUtils.clipText(getRatingFont(), RATING_FONT_SIZE, text, ratingTextWidth));
                pdfStream.endText();
                // Each line is 10 below the last, so the name, absolute area and relative area
                // stack in that order.
                textPosY -= 10;
            }

            // Draw border around element rating bounds
            extendedGraphicsState = new PDExtendedGraphicsState();
            extendedGraphicsState.setLineWidth((float) RATING_BORDER_LINE_WIDTH);
            pdfStream.setGraphicsStateParameters(extendedGraphicsState);
            pdfStream.setStrokingColor(new Color(lineColorValue));
            // The border is raised by the line width. For example, page 842, posY 100 and height
            // 200 put the bottom edge at 544.
            pdfStream.addRect(rating.getPosX(), pageHeight - rating.getPosY() - rating.getHeight() + RATING_BORDER_LINE_WIDTH, rating.getWidth(), rating.getHeight());
            pdfStream.stroke();

            // Draw element rating fill level indicator
            float height = rating.getHeight() * rating.getRelativeAreaPercent() / 100;
            extendedGraphicsState = new PDExtendedGraphicsState();
            // Half alpha lets the element content show through the level bar.
            extendedGraphicsState.setNonStrokingAlphaConstant(RATING_FILL_LEVEL_INDICATOR_ALPHA);
            pdfStream.setGraphicsStateParameters(extendedGraphicsState);
            pdfStream.setNonStrokingColor(new Color(lineColorValue));
            pdfStream.addRect(rating.getPosX(), pageHeight - rating.getPosY() - rating.getHeight() + 1, rating.getWidth() - 1, height);
            pdfStream.fill();
        }
    }
}
