package com.drasalor.lago.lfc.element.squinch;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.SquinchDlgResId;

import java.text.NumberFormat;
import java.util.Locale;

public final class SquinchUtils {

    //  *********************************************************************
    //  * Constants
    //  *********************************************************************

    /**
     * Convert square points to square inches.
     */
    private static final double INCH_PER_SQUARE_POINT = 0.00019290123456790122;

    /**
     * Convert square inches to square millimeters
     */
    private static final double MM_PER_SQUARE_INCH = 645.16;

    /**
     * Minimum number of decimal places.
     */
    private static final int MIN_DECIMAL_PLACES_CNT = 1;

    /**
     * Maximum number of decimal places.
     */
    private static final int MAX_DECIMAL_PLACES_CNT = 6;


    //  *********************************************************************
    //  * Constructor
    //  *********************************************************************

    private SquinchUtils() {
    }
    
    
    //  *********************************************************************
    //  * Public methods.
    //  *********************************************************************

    /**
     * Reads the squinch settings from the central configuration.
     * 
     * @param centralCfg the accessor to the configuration.
     *
     * @return the loaded squinch settings.
     *
     * @throws ComoException error reading the settings.
     */
    public static SquinchSettings loadSettings( IAccessor centralCfg ) throws ComoException {
        // All keys are read from the LAGO/Squinch section, and the given default is used when a
        // key is absent.
        final boolean isEnabled = centralCfg.getBooleanValue( "LAGO", "Squinch", "SquinchEnabled", false );
        final boolean isClipToMargins = centralCfg.getBooleanValue( "LAGO", "Squinch", "ClipToMargins", false );
        final boolean isUseDecimalSeparatorComma = centralCfg.getBooleanValue( "LAGO", "Squinch", "DecimalSeparatorComma", false );
        final int precision = centralCfg.getIntValue( "LAGO", "Squinch", "Precision", 1 );
        // An unknown mode code throws IllegalArgumentException out of this method, whereas an
        // unknown unit falls back to square mm.
        final EleAreaCalcModeEnum eleAreaMode = EleAreaCalcModeEnum.getEnum( centralCfg.getIntValue( "LAGO", "Squinch",  "ElementAreaCalculationMode", EleAreaCalcModeEnum.ELEAREA_MODE_PAGESIZE.value ) );
        final String value = centralCfg.getValue( "LAGO", "Squinch",  "MeasurementUnits", CompAreaUnitEnum.SQUARE_MM.value );

        CompAreaUnitEnum units;

        // An unrecognised unit string silently becomes square mm.
        try {
            units = CompAreaUnitEnum.getEnum( value );
        } catch( IllegalArgumentException e ) {
            units = CompAreaUnitEnum.SQUARE_MM;
        }

        final GroupEleHandlingModeEnum groupEleHandlingMode = GroupEleHandlingModeEnum.getEnum( centralCfg.getIntValue( "LAGO", "Squinch",  "GroupElementHandling", GroupEleHandlingModeEnum.SHARE_GROUP_ELE_AREAS.value ) );
        // Out-of-range values are clamped: 0 becomes 1 and 9 becomes 6.
        final int    decimalPlacesCount = putIntoRange(
                MIN_DECIMAL_PLACES_CNT,
                MAX_DECIMAL_PLACES_CNT,
                centralCfg.getIntValue( "LAGO", "Squinch",  "DecimalPlacesCount", MAX_DECIMAL_PLACES_CNT ) );
        final int    exportDecimalPlacesCount = putIntoRange(
                MIN_DECIMAL_PLACES_CNT,
                MAX_DECIMAL_PLACES_CNT,
                centralCfg.getIntValue( "LAGO", "Squinch",  "ExportDecimalPlacesCount", MAX_DECIMAL_PLACES_CNT ) );

        return new SquinchSettings(
                isEnabled,
                isClipToMargins,
                isUseDecimalSeparatorComma,
                precision,
                eleAreaMode,
                units,
                groupEleHandlingMode,
                decimalPlacesCount,
                exportDecimalPlacesCount );
    }

    /**
     * This method gets a name of the unit the receiver uses for the area values.
     */
    public static String getUnitName( ResourceMgr resMgr, CompAreaUnitEnum unit ) {
        String name;
        
        switch( unit ) {
            case SQUARE_CM:
                name =  resMgr.getText( SquinchDlgResId.Cm );
                break;
            case SQUARE_MM:
                name =  resMgr.getText( SquinchDlgResId.Mm );
                break;
            case SQUARE_INCHES:
                name =  resMgr.getText( SquinchDlgResId.Inch );
                break;
            default:
                name = "";
        }
        
        return name;
    }

    /**
     * Recompute area value from square points according to the defined measurement units.
     *
     * @param areaSquarePoints area in square points.
     * @param settings squinch settings.
     * @return converted value.
     */
    public static double convertArea( SquinchSettings settings, double areaSquarePoints ) {
        double areaDest;

        switch (settings.units) {
            case SQUARE_CM:
                // 1 cm² is 100 mm².
                areaDest = areaSquarePoints * INCH_PER_SQUARE_POINT * MM_PER_SQUARE_INCH / 100.0;
                break;
            case SQUARE_MM:
                areaDest = areaSquarePoints * INCH_PER_SQUARE_POINT * MM_PER_SQUARE_INCH;
                break;
            case SQUARE_INCHES:
                areaDest = areaSquarePoints * INCH_PER_SQUARE_POINT;
                break;
            default: //  Square points
                areaDest = areaSquarePoints;
                break;
        }

        return areaDest;
    }
    
    /**
     * Represents an absolute area value as a string using the defined measurement units.
     * 
     * @param locale deduce the format form this locale.
     * @param areaSquarePoints area in square points.
     * @param settings squinch settings.
     * @return the formatted string representing the value converted to selected units.
     */
    public static String convertAbsoluteAreaToString(Locale locale, SquinchSettings settings, double areaSquarePoints) {
        NumberFormat format;

        format = NumberFormat.getInstance( locale );
        // Square mm and points are rounded to whole numbers, inches and cm to 2 places.
        // decimalPlacesCount is not used here.
        if (settings.units == CompAreaUnitEnum.SQUARE_MM || settings.units == CompAreaUnitEnum.SQUARE_POINTS) {
            format.setMaximumFractionDigits(0);
        } else {
            format.setMaximumFractionDigits(2);
        }

        return format.format(convertArea(settings, areaSquarePoints));
    }
    
    /**
     * Represents a relative area value as a percentage string.
     * 
     * @param locale deduce the format form this locale
     * @param settings squinch settings
     * @param relativeArea relative area fraction to represent
     * @return the formatted string representing the value converted to percents.
     */
    public static String convertRelativeAreaToString( Locale locale, SquinchSettings settings, double relativeArea ) {
        NumberFormat format;

        format = NumberFormat.getInstance( locale );
        // Trailing zeros are dropped. With 2 places, 0.25 gives "25" and 0.123456 gives "12.35"
        // (in an English locale).
        format.setMaximumFractionDigits( settings.decimalPlacesCount );

        return format.format( relativeArea * 100.0 );
    }
    
    
    //  *********************************************************************
    //  * Implementation
    //  *********************************************************************

    private static int putIntoRange( int min, int max, int value )
    {
        if (min > max)
        {
            throw new IllegalArgumentException( "Minimal value must be less or equal to maximal value." );
        }

        if (value < min)
        {
            value = min;
        }
        else if (value > max)
        {
            value = max;
        }

        return value;
    }
}
