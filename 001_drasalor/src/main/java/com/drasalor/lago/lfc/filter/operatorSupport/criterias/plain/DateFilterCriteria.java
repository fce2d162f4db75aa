/*
 * A date criterion whose flags choose which parts of the date appear when the value is printed.
 * getStringValue builds a SimpleDateFormat pattern from useDate, useTime and useFullTimeFormat.
 * The parent's toStringImpl calls getStringValue, so it prints the formatted date rather than
 * Date.toString.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFilterCriteria extends AbstractValueFilterCriteria<Date> {

    private static final long serialVersionUID = 3501983448621268937L;

    /**
     * Date and time are on by default and seconds are off, so the default pattern is
     * yyyy.MM.dd..HH.mm.
     */
    private boolean useTime = true;

    private boolean useDate = true;

    private boolean useFullTimeFormat = false;

    public boolean isUseTime() {
        return useTime;
    }

    public void setUseTime(boolean useTime) {
        this.useTime = useTime;
    }

    public boolean isUseDate() {
        return useDate;
    }

    public void setUseDate(boolean useDate) {
        this.useDate = useDate;
    }

    public boolean isUseFullTimeFormat() {
        return useFullTimeFormat;
    }

    public void setUseFullTimeFormat(boolean useFullTimeFormat) {
        this.useFullTimeFormat = useFullTimeFormat;
    }

    @Override
    public String getStringValue() {
        String dateFormatPattern = "";
        if (this.isUseDate()) dateFormatPattern += "yyyy.MM.dd";
        // The .. separator is added only when a date part comes first. Time alone gives HH.mm, or
        // HH.mm.ss with the full format. If both flags are false, the pattern stays empty.
        if (this.isUseTime()) {
            if (!this.isUseFullTimeFormat()) dateFormatPattern += (dateFormatPattern.isEmpty() ? "" : "..") + "HH.mm";
            else dateFormatPattern += (dateFormatPattern.isEmpty() ? "" : "..") + "HH.mm.ss";
        }

        // Each call builds a new formatter, which uses the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(dateFormatPattern);

        return this.getValue() == null ? "null" : format.format(this.getValue());
    }

    /**
     * useFullTimeFormat is not printed. When withValue is false, the operator is left out as well.
     */
    @Override
    public String toStringImpl(boolean withValue) {
        StringBuilder buf = new StringBuilder();
        buf.append("useDate=");
        buf.append(this.isUseDate());
        buf.append(", useTime=");
        buf.append(this.isUseTime());
        if (withValue) {
            buf.append(", ");
            buf.append(super.toStringImpl(withValue));
        }
        return buf.toString();
    }

}
