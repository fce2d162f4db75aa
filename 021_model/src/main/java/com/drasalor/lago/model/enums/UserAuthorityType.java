/*
 * Each authority type carries both a numeric database code and a method string, and the two
 * getEnum overloads look a type up by either one, returning null when nothing matches.
 */
package com.drasalor.lago.model.enums;

/**
 * The different user authority types available in database
 * 
 * 
 */
public enum UserAuthorityType
{

    LAGO((short) 0, "LAGO"),
    /**
     * This shares the method string "LAGO" with LAGO, so getEnum("LAGO") always returns LAGO
     * because it is declared first; EXTERNAL_WEB can only be found through its code 1.
     */
    EXTERNAL_WEB((short) 1, "LAGO"),
    LDAP((short) 2, "LDAP"),
    WS_TRUST((short) 3, "WS-Trust");

    public final short value;
    public final String method;

    private UserAuthorityType(final short value, final String method)
    {
        this.value = value;
        this.method = method;
    }

    public static UserAuthorityType getEnum(final short value)
    {
        for (final UserAuthorityType authType : UserAuthorityType.values())
        {
            if (authType.value == value)
            {
                return authType;
            }
        }
        return null;
    }

    public static UserAuthorityType getEnum(final String method)
    {
        for (final UserAuthorityType authType : UserAuthorityType.values())
        {
            // The match is exact and case-sensitive, so "ldap" gives null; a null method also
            // gives null, because equals(null) is false.
            if (authType.method.equals(method))
            {
                return authType;
            }
        }
        return null;
    }
}
