/*
 * Declares paired getters and setters for the text formats of a transfer configuration, all held
 * as strings: date and date-time formats, millennial and decimal separators, column separator,
 * string quote, assignment, delimiter and value delimiter.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

public interface IConfigFormatContainer
{
    public abstract String getUntDateFormat();
    
    public abstract void setUntDateFormat(String dateFormat);
    
    public abstract String getUntDateTimeFormat();
    
    public abstract void setUntDateTimeFormat(String dateTimeFormat);
    
    /**
     * The getter and setter spell this name differently, getMillennialSeparator against
     * setMillenialSeparator, so implementations and callers must use each spelling exactly as
     * declared.
     */
    public abstract String getMillennialSeparator();
    
    public abstract void setMillenialSeparator(String millenialSeparator);
    
    public abstract String getDecimalSeparator();
    
    public abstract void setDecimalSeparator(String decimalSeparator);
    
    public abstract String getColumnSeparator();
    
    public abstract void setColumnSeparator(String columnSeparator);
    
    public abstract String getStringQuote();
    
    public abstract void setStringQuote(String stringstart);
    
    public abstract String getAssignment();
    
    public abstract void setAssignment(String assignment);
    
    public abstract String getDelimiter();
    
    public abstract void setDelimiter(String delimiter);
    
    public abstract String getValueDelimiter();
    
    public abstract void setValueDelimiter(String valueDelimiter);
}
