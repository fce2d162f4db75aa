/*
 * Holds the squinch configuration in public final fields that are set once by the constructor.
 * Code that reads the settings uses the fields directly, and an instance never changes after it is
 * built.
 */
package com.drasalor.lago.lfc.element.squinch;

public final class SquinchSettings {

    public final boolean isEnabled;
    public final boolean isClipToMargins;
    public final boolean isUseDecimalSeparatorComma;
    public final int precision;
    public final EleAreaCalcModeEnum eleAreaMode;
    public final CompAreaUnitEnum units;
    public final GroupEleHandlingModeEnum groupEleHandlingMode;
    public final int decimalPlacesCount;
    public final int exportDecimalPlacesCount;


    /**
     * The constructor checks nothing, so null enums and decimal counts are stored exactly as
     * given, and any range limits have to be applied by the caller.
     */
    public SquinchSettings( boolean isEnabled,
                            boolean isClipToMargins,
                            boolean isUseDecimalSeparatorComma,
                            int precision,
                            EleAreaCalcModeEnum eleAreaMode,
                            CompAreaUnitEnum units,
                            GroupEleHandlingModeEnum groupEleHandlingMode,
                            int decimalPlacesCount,
                            int exportDecimalPlacesCount ) {
        this.isEnabled = isEnabled;
        this.isClipToMargins = isClipToMargins;
        this.isUseDecimalSeparatorComma = isUseDecimalSeparatorComma;
        this.precision = precision;
        this.eleAreaMode = eleAreaMode;
        this.units = units;
        this.groupEleHandlingMode = groupEleHandlingMode;
        this.decimalPlacesCount = decimalPlacesCount;
        this.exportDecimalPlacesCount = exportDecimalPlacesCount;
    }

    @Override
    public String toString() {
        // The text lists every field except isUseDecimalSeparatorComma.
        return "SquinchSettings[" +
                "isEnabled=" + isEnabled +
                ", isClipToMargins=" + isClipToMargins +
                ", precision=" + precision +
                ", eleAreaMode=" + eleAreaMode +
                ", units=" + units +
                ", groupEleHandlingMode=" + groupEleHandlingMode +
                ", decimalPlacesCount=" + decimalPlacesCount +
                ", exportDecimalPlacesCount=" + exportDecimalPlacesCount +
                ']';
    }

    /**
     * Returns the same value as the public isEnabled field.
     */
    public boolean isEnabled() {
        return isEnabled;
    }
}
