package com.drasalor.lago.lfc.interaction.layout.print.printstrategy;

import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;

import java.util.Locale;

/**
 * The print strategy to be hold by a LC instance.
 * It is used to customize the content to be printed, without changing
 * the actual printing process.
 */
public interface IPrintStrategy {

    /**
     * Gets an additional text for the page header.
     *
     * @return the additional header part
     */
    String getAdditionalHeader();

    /**
     * Is called on start of the spread to be printed.
     *
     * @param dokKey the doc key
     */
    default void spreadStarted(DokKeyObj dokKey) { }

    /**
     * Prints the specified layout object.
     *
     * @param layoutObject the layout object
     */
    void printLayoutObject(LayoutObjectTO layoutObject);

    /**
     * Returns true, if the spread footer should be printed.
     *
     * @return true, if the spread footer should be printed
     */
    boolean hasSpreadFooter();

    /**
     * Prints the spread footer.
     *
     * @param locale the locale
     * @param plchDataProvider the placeholder data provider
     * @param docKey the doc key
     * @param spreadWidth the printable width of the spread
     * @param spreadHeight the printable height of the spread
     */
    void printSpreadFooter(Locale locale, IPlaceholderDataProvider plchDataProvider, DokKeyObj docKey,
            float spreadWidth, float spreadHeight);

    /**
     * Sets an y offset for the current spread.
     *
     * @param offset
     *        the y offset
     */
    void setYOffsetOnSpread(float offset);

    /**
     * Translate an y position based on the current offset.
     *
     * @param y
     *        the y coordinate
     *
     * @return the updated y coordinate
     */
    float translateY(float y);
}
