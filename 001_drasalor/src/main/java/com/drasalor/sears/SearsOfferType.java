package com.drasalor.sears;

/** Defines possible string values for offer types. */
public enum SearsOfferType
{
    /** Feature */
    FEATURE("Feature"),
    /** Sub Feature */
    SUB_FEATURE("Sub-Feature"),
    /** Traffic */
    TRAFFIC("Traffic"),
    /** Liner */
    LINER("Liner");

    /** Literal */
    public final String value;

    /**
     * Constructor.
     *
     * @param value Literal
     */
    SearsOfferType(String value)
    {
        this.value = value;
    }

    /**
     * Return the enum for the literal.
     *
     * @param value Literal
     * @return Enum or null if unknown.
     */
    public static SearsOfferType getEnum(String value)
    {
        // Matching is exact and case-sensitive. Null or unknown literals return null instead of
        // throwing.
        for(SearsOfferType enumValue : SearsOfferType.values())
        {
            if(enumValue.value.equals(value))
                return enumValue;
        }
        return null;
    }
}
