/*
 * Maps single-byte type codes to placeholder types, each carrying the fixed list of PlchFieldEnum
 * fields that type accepts. A byte is turned into a constant by valueOf(byte), which scans the
 * constants in declaration order and throws IllegalArgumentException when no code matches.
 * isSupportedField then tests a field against the chosen type's list. The only shared mutable
 * state is a lazily filled static cache of values() used by valueOf. Codes are compared as raw
 * bytes, so upper- and lower-case letters such as 'T' and 't' select different constants.
 */
package com.drasalor.lago.lfc.blob.story.placeholder;

import com.drasalor.common.tools.exceptions.SafeGuard;

/**
 * enumeration of placeholder types
 */
public enum PlchTypeEnum {
    /**
     * Code 0x00 with an empty field list, so isSupportedField returns false for every field on
     * this constant, while valueOf(0) still resolves to it rather than throwing.
     */
    FLDT_UNKNOWN((byte) 0x00, new PlchFieldEnum[] {}),
    /**
     * Character codes are cast to byte; every code used here is ASCII, so each keeps its value
     * within the signed byte range, e.g. '0' is 48. Codes must stay distinct, because valueOf
     * returns the first constant in declaration order whose code matches and would never reach a
     * later duplicate.
     */
    FLDT_PEC(    (byte)'0', new PlchFieldEnum[] { PlchFieldEnum.FLDK_PROPNR,
            PlchFieldEnum.FLDK_PROBEZ,
            PlchFieldEnum.FLDK_PROREFSIN,
            PlchFieldEnum.FLDK_PROREFRAN,
            PlchFieldEnum.FLDK_PROSIZE,
            PlchFieldEnum.FLDK_GENPROP,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9
    }),
    /**
     * Holds the same first fourteen fields as FLDT_ART below, which adds the FLDK_MISSPFLD
     * entries; order within a list does not affect isSupportedField, which only tests membership.
     */
    FLDT_ARTC(   (byte)'1', new PlchFieldEnum[] { PlchFieldEnum.FLDK_ARTANR,
            PlchFieldEnum.FLDK_ARTBNR,
            PlchFieldEnum.FLDK_ARTBEZ,
            PlchFieldEnum.FLDK_AEZNUM,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9
    }),
    /**
     * Like FLDT_PRS but with FLDK_PRSPRSNK00 and FLDK_PRSPRSNK99 added after FLDK_PRSPRSNK; like
     * FLDT_PRS it ends with twenty user fields, where FLDT_PEC has ten.
     */
    FLDT_PRSC(   (byte)'2', new PlchFieldEnum[] { PlchFieldEnum.FLDK_PRSPRS,
            PlchFieldEnum.FLDK_PRSPRSVK,
            PlchFieldEnum.FLDK_PRSPRSNK,
            PlchFieldEnum.FLDK_PRSPRSNK00,
            PlchFieldEnum.FLDK_PRSPRSNK99,
            PlchFieldEnum.FLDK_GENPROP,
            PlchFieldEnum.FLDK_UF0VK,
            PlchFieldEnum.FLDK_UF1VK,
            PlchFieldEnum.FLDK_UF2VK,
            PlchFieldEnum.FLDK_UF3VK,
            PlchFieldEnum.FLDK_UF4VK,
            PlchFieldEnum.FLDK_UF5VK,
            PlchFieldEnum.FLDK_UF6VK,
            PlchFieldEnum.FLDK_UF7VK,
            PlchFieldEnum.FLDK_UF8VK,
            PlchFieldEnum.FLDK_UF9VK,
            PlchFieldEnum.FLDK_UF0NK,
            PlchFieldEnum.FLDK_UF1NK,
            PlchFieldEnum.FLDK_UF2NK,
            PlchFieldEnum.FLDK_UF3NK,
            PlchFieldEnum.FLDK_UF4NK,
            PlchFieldEnum.FLDK_UF5NK,
            PlchFieldEnum.FLDK_UF6NK,
            PlchFieldEnum.FLDK_UF7NK,
            PlchFieldEnum.FLDK_UF8NK,
            PlchFieldEnum.FLDK_UF9NK,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9,
            PlchFieldEnum.FLDK_USER10,
            PlchFieldEnum.FLDK_USER11,
            PlchFieldEnum.FLDK_USER12,
            PlchFieldEnum.FLDK_USER13,
            PlchFieldEnum.FLDK_USER14,
            PlchFieldEnum.FLDK_USER15,
            PlchFieldEnum.FLDK_USER16,
            PlchFieldEnum.FLDK_USER17,
            PlchFieldEnum.FLDK_USER18,
            PlchFieldEnum.FLDK_USER19
            
    }),
    /**
     * '3' is byte 51, so valueOf((byte) 51) returns this constant.
     */
    FLDT_ART(    (byte)'3', new PlchFieldEnum[] { PlchFieldEnum.FLDK_ARTANR,
            PlchFieldEnum.FLDK_ARTBNR,
            PlchFieldEnum.FLDK_ARTBEZ,
            PlchFieldEnum.FLDK_AEZNUM,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9,
            PlchFieldEnum.FLDK_MISSPFLD1,
            PlchFieldEnum.FLDK_MISSPFLD2,
            PlchFieldEnum.FLDK_MISSPFLD3,
            PlchFieldEnum.FLDK_MISSPFLD4,
            PlchFieldEnum.FLDK_MISSPFLD5,
            PlchFieldEnum.FLDK_MISSPFLD6,
            PlchFieldEnum.FLDK_MISSPFLD7,
            PlchFieldEnum.FLDK_MISSPFLD8,
            PlchFieldEnum.FLDK_MISSPFLD9,
            PlchFieldEnum.FLDK_MISSPFLD10
    }),
    /**
     * The codes jump from '4' to '6' and from '7' to '9', so valueOf with the bytes for '5' or '8'
     * finds no constant and throws IllegalArgumentException.
     */
    FLDT_PRS(    (byte)'4', new PlchFieldEnum[] { PlchFieldEnum.FLDK_PRSPRS,
            PlchFieldEnum.FLDK_PRSPRSVK,
            PlchFieldEnum.FLDK_PRSPRSNK,
            PlchFieldEnum.FLDK_GENPROP,
            PlchFieldEnum.FLDK_UF0VK,
            PlchFieldEnum.FLDK_UF1VK,
            PlchFieldEnum.FLDK_UF2VK,
            PlchFieldEnum.FLDK_UF3VK,
            PlchFieldEnum.FLDK_UF4VK,
            PlchFieldEnum.FLDK_UF5VK,
            PlchFieldEnum.FLDK_UF6VK,
            PlchFieldEnum.FLDK_UF7VK,
            PlchFieldEnum.FLDK_UF8VK,
            PlchFieldEnum.FLDK_UF9VK,
            PlchFieldEnum.FLDK_UF0NK,
            PlchFieldEnum.FLDK_UF1NK,
            PlchFieldEnum.FLDK_UF2NK,
            PlchFieldEnum.FLDK_UF3NK,
            PlchFieldEnum.FLDK_UF4NK,
            PlchFieldEnum.FLDK_UF5NK,
            PlchFieldEnum.FLDK_UF6NK,
            PlchFieldEnum.FLDK_UF7NK,
            PlchFieldEnum.FLDK_UF8NK,
            PlchFieldEnum.FLDK_UF9NK,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9,
            PlchFieldEnum.FLDK_USER10,
            PlchFieldEnum.FLDK_USER11,
            PlchFieldEnum.FLDK_USER12,
            PlchFieldEnum.FLDK_USER13,
            PlchFieldEnum.FLDK_USER14,
            PlchFieldEnum.FLDK_USER15,
            PlchFieldEnum.FLDK_USER16,
            PlchFieldEnum.FLDK_USER17,
            PlchFieldEnum.FLDK_USER18,
            PlchFieldEnum.FLDK_USER19
    }),
    /**
     * Its whole list is FLDK_PAG, FLDK_DOC_WP and FLDK_HEADVARKVT, all three of which FLDT_DOK
     * also accepts.
     */
    FLDT_DOKC(   (byte)'6', new PlchFieldEnum[] { PlchFieldEnum.FLDK_PAG,
            PlchFieldEnum.FLDK_DOC_WP,
            PlchFieldEnum.FLDK_HEADVARKVT
    }),
    /**
     * Ten FLDK_VF entries sit inside this list; FLDT_DOK_FNAME further down accepts exactly those
     * ten and nothing else.
     */
    FLDT_DOK(    (byte)'7', new PlchFieldEnum[] { PlchFieldEnum.FLDK_PAG,
            PlchFieldEnum.FLDK_KAV,
            PlchFieldEnum.FLDK_DOC_WP,
            PlchFieldEnum.FLDK_TIT,
            PlchFieldEnum.FLDK_DATE,
            PlchFieldEnum.FLDK_TIME,
            PlchFieldEnum.FLDK_USER,
            PlchFieldEnum.FLDK_ASSUSERS,
            PlchFieldEnum.FLDK_PROSIZES,
            PlchFieldEnum.FLDK_VF0,
            PlchFieldEnum.FLDK_VF1,
            PlchFieldEnum.FLDK_VF2,
            PlchFieldEnum.FLDK_VF3,
            PlchFieldEnum.FLDK_VF4,
            PlchFieldEnum.FLDK_VF5,
            PlchFieldEnum.FLDK_VF6,
            PlchFieldEnum.FLDK_VF7,
            PlchFieldEnum.FLDK_VF8,
            PlchFieldEnum.FLDK_VF9,
            PlchFieldEnum.FLDK_EXPFILE,
            PlchFieldEnum.FLDK_EQUILEVEL1,
            PlchFieldEnum.FLDK_EQUILEVEL2,
            PlchFieldEnum.FLDK_HEADVAR2,
            PlchFieldEnum.FLDK_TEMPLATE,
            PlchFieldEnum.FLDK_PAGELAYOUT,
            PlchFieldEnum.FLDK_MKTLIST,
            PlchFieldEnum.FLDK_PGFOLIO,
            PlchFieldEnum.FLDK_ADVCIRCLE,
            PlchFieldEnum.FLDK_LASTUSER,
            PlchFieldEnum.FLDK_HEADVARKVT
    }),
    /**
     * The field list is identical to FLDT_PRS and FLDT_PRSG, so only the code byte tells these
     * three types apart.
     */
    FLDT_PGR(    (byte)'9', new PlchFieldEnum[] { PlchFieldEnum.FLDK_PRSPRS,
            PlchFieldEnum.FLDK_PRSPRSVK,
            PlchFieldEnum.FLDK_PRSPRSNK,
            PlchFieldEnum.FLDK_GENPROP,
            PlchFieldEnum.FLDK_UF0VK,
            PlchFieldEnum.FLDK_UF1VK,
            PlchFieldEnum.FLDK_UF2VK,
            PlchFieldEnum.FLDK_UF3VK,
            PlchFieldEnum.FLDK_UF4VK,
            PlchFieldEnum.FLDK_UF5VK,
            PlchFieldEnum.FLDK_UF6VK,
            PlchFieldEnum.FLDK_UF7VK,
            PlchFieldEnum.FLDK_UF8VK,
            PlchFieldEnum.FLDK_UF9VK,
            PlchFieldEnum.FLDK_UF0NK,
            PlchFieldEnum.FLDK_UF1NK,
            PlchFieldEnum.FLDK_UF2NK,
            PlchFieldEnum.FLDK_UF3NK,
            PlchFieldEnum.FLDK_UF4NK,
            PlchFieldEnum.FLDK_UF5NK,
            PlchFieldEnum.FLDK_UF6NK,
            PlchFieldEnum.FLDK_UF7NK,
            PlchFieldEnum.FLDK_UF8NK,
            PlchFieldEnum.FLDK_UF9NK,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9,
            PlchFieldEnum.FLDK_USER10,
            PlchFieldEnum.FLDK_USER11,
            PlchFieldEnum.FLDK_USER12,
            PlchFieldEnum.FLDK_USER13,
            PlchFieldEnum.FLDK_USER14,
            PlchFieldEnum.FLDK_USER15,
            PlchFieldEnum.FLDK_USER16,
            PlchFieldEnum.FLDK_USER17,
            PlchFieldEnum.FLDK_USER18,
            PlchFieldEnum.FLDK_USER19
    }),
    /**
     * The comma after the last element is legal in a Java array initializer and adds no extra
     * entry, so the list ends with FLDK_USER9.
     */
    FLDT_PEG( (byte)'+', new PlchFieldEnum[] { PlchFieldEnum.FLDK_PROPNR,
            PlchFieldEnum.FLDK_PROBEZ,
            PlchFieldEnum.FLDK_GENPROP,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9,
    }),
    /**
     * Uses '-' as its code; paired with FLDT_PEG's '+', both are punctuation codes that share
     * nothing with the digit codes above.
     */
    FLDT_PRSG( (byte)'-', new PlchFieldEnum[] { PlchFieldEnum.FLDK_PRSPRS,
            PlchFieldEnum.FLDK_PRSPRSVK,
            PlchFieldEnum.FLDK_PRSPRSNK,
            PlchFieldEnum.FLDK_GENPROP,
            PlchFieldEnum.FLDK_UF0VK,
            PlchFieldEnum.FLDK_UF1VK,
            PlchFieldEnum.FLDK_UF2VK,
            PlchFieldEnum.FLDK_UF3VK,
            PlchFieldEnum.FLDK_UF4VK,
            PlchFieldEnum.FLDK_UF5VK,
            PlchFieldEnum.FLDK_UF6VK,
            PlchFieldEnum.FLDK_UF7VK,
            PlchFieldEnum.FLDK_UF8VK,
            PlchFieldEnum.FLDK_UF9VK,
            PlchFieldEnum.FLDK_UF0NK,
            PlchFieldEnum.FLDK_UF1NK,
            PlchFieldEnum.FLDK_UF2NK,
            PlchFieldEnum.FLDK_UF3NK,
            PlchFieldEnum.FLDK_UF4NK,
            PlchFieldEnum.FLDK_UF5NK,
            PlchFieldEnum.FLDK_UF6NK,
            PlchFieldEnum.FLDK_UF7NK,
            PlchFieldEnum.FLDK_UF8NK,
            PlchFieldEnum.FLDK_UF9NK,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9,
            PlchFieldEnum.FLDK_USER10,
            PlchFieldEnum.FLDK_USER11,
            PlchFieldEnum.FLDK_USER12,
            PlchFieldEnum.FLDK_USER13,
            PlchFieldEnum.FLDK_USER14,
            PlchFieldEnum.FLDK_USER15,
            PlchFieldEnum.FLDK_USER16,
            PlchFieldEnum.FLDK_USER17,
            PlchFieldEnum.FLDK_USER18,
            PlchFieldEnum.FLDK_USER19
    }),
    /**
     * Single-field types: isSupportedField on any of these returns true only for the one field
     * listed.
     */
    FLDT_RAWTEXT( (byte)'#', new PlchFieldEnum[] { PlchFieldEnum.FLDK_RAWTEXT }),
    FLDT_TABLE(   (byte)'T', new PlchFieldEnum[] { PlchFieldEnum.FLDK_TABLE }),
    /**
     * Accepts the same single field as FLDT_TABLE; the two differ only in the letter case of their
     * code, 'T' (84) against 't' (116).
     */
    FLDT_TABSEL(  (byte)'t', new PlchFieldEnum[] { PlchFieldEnum.FLDK_TABLE }),
    FLDT_AFLCLIST((byte)'L', new PlchFieldEnum[] {PlchFieldEnum.FLDK_AFL }),
    /**
     * Same pattern as the table pair: 'L' and 'l' are separate constants with the same one-field
     * list.
     */
    FLDT_AFLLIST( (byte)'l', new PlchFieldEnum[] {PlchFieldEnum.FLDK_AFL }),
    /**
     * Same seven fields as FLDT_AFL below under a different code, 'A' against 'B'.
     */
    FLDT_AFLC( (byte)'A', new PlchFieldEnum[] {
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_AFL,
            PlchFieldEnum.FLDK_AFLBEZ
    }),
    FLDT_AFL(  (byte)'B', new PlchFieldEnum[] {
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_AFL,
            PlchFieldEnum.FLDK_AFLBEZ
    }),
    /**
     * Ten user fields followed by FLDK_DRUCK, which no other type in this enum lists.
     */
    FLDT_KAVC( (byte)'C', new PlchFieldEnum[] {
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9,
            PlchFieldEnum.FLDK_DRUCK
        
    }), 
    /**
     * FLDK_KVTBEZC leads the list, ahead of the ten user fields.
     */
    FLDT_KVTC( (byte)'F', new PlchFieldEnum[] {
            PlchFieldEnum.FLDK_KVTBEZC,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9
    }),
    /**
     * Ten user fields plus FLDK_KATINAC, which appears only in this type.
     */
    FLDT_KATC( (byte)'D', new PlchFieldEnum[] {
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9,
            PlchFieldEnum.FLDK_KATINAC
    }),
    /**
     * Only five user fields, FLDK_USER0 to FLDK_USER4, as in FLDT_DPGC_FNAME.
     */
    FLDT_DPGC( (byte)'E', new PlchFieldEnum[] {
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4
    }),
    /**
     * 'I' and 'i' are two constants that accept only FLDK_GENPROP.
     */
    FLDT_BLDC( (byte)'I', new PlchFieldEnum[] { PlchFieldEnum.FLDK_GENPROP }),
    FLDT_BLD(  (byte)'i', new PlchFieldEnum[] { PlchFieldEnum.FLDK_GENPROP }),
    
    
    /**
     * From here down each _FNAME or _ALTNAME type uses a punctuation or lower-case code; most
     * carry only user fields, with FLDK_GENPROP or FLDK_AFL added on some, and FLDT_DOK_FNAME is
     * the exception with only FLDK_VF fields.
     */
    FLDT_PEC_FNAME( (byte)':', new PlchFieldEnum[] { PlchFieldEnum.FLDK_GENPROP,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9,}),
    /**
     * Unlike FLDT_PEC_FNAME, this list has no FLDK_GENPROP, so isSupportedField returns false for
     * it here.
     */
    FLDT_ARTC_FNAME( (byte)';', new PlchFieldEnum[] { PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9}),
    /**
     * Matches FLDT_PRS_FNAME field for field under a different code, '<' against '>'.
     */
    FLDT_PRSC_FNAME( (byte)'<', new PlchFieldEnum[] { PlchFieldEnum.FLDK_GENPROP,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9,
            PlchFieldEnum.FLDK_USER10,
            PlchFieldEnum.FLDK_USER11,
            PlchFieldEnum.FLDK_USER12,
            PlchFieldEnum.FLDK_USER13,
            PlchFieldEnum.FLDK_USER14,
            PlchFieldEnum.FLDK_USER15,
            PlchFieldEnum.FLDK_USER16,
            PlchFieldEnum.FLDK_USER17,
            PlchFieldEnum.FLDK_USER18,
            PlchFieldEnum.FLDK_USER19}),
    FLDT_ART_FNAME( (byte)'=', new PlchFieldEnum[] { PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9}),
    FLDT_PRS_FNAME( (byte)'>', new PlchFieldEnum[] { PlchFieldEnum.FLDK_GENPROP,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9,
            PlchFieldEnum.FLDK_USER10,
            PlchFieldEnum.FLDK_USER11,
            PlchFieldEnum.FLDK_USER12,
            PlchFieldEnum.FLDK_USER13,
            PlchFieldEnum.FLDK_USER14,
            PlchFieldEnum.FLDK_USER15,
            PlchFieldEnum.FLDK_USER16,
            PlchFieldEnum.FLDK_USER17,
            PlchFieldEnum.FLDK_USER18,
            PlchFieldEnum.FLDK_USER19}),
    /**
     * Ten FLDK_VF entries only, the same ten found inside FLDT_DOK's list.
     */
    FLDT_DOK_FNAME( (byte)'@', new PlchFieldEnum[] { PlchFieldEnum.FLDK_VF0,
            PlchFieldEnum.FLDK_VF1,
            PlchFieldEnum.FLDK_VF2,
            PlchFieldEnum.FLDK_VF3,
            PlchFieldEnum.FLDK_VF4,
            PlchFieldEnum.FLDK_VF5,
            PlchFieldEnum.FLDK_VF6,
            PlchFieldEnum.FLDK_VF7,
            PlchFieldEnum.FLDK_VF8,
            PlchFieldEnum.FLDK_VF9}),
    FLDT_PEG_FNAME( (byte)',', new PlchFieldEnum[] { PlchFieldEnum.FLDK_GENPROP,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9}),
    /**
     * FLDK_AFL comes first, then five user fields; FLDT_AFL_FNAME, FLDT_AFLC_ALTNAME and
     * FLDT_AFL_ALTNAME carry the identical list.
     */
    FLDT_AFLC_FNAME( (byte)'a', new PlchFieldEnum[] {
            PlchFieldEnum.FLDK_AFL,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4
    }),
    FLDT_AFL_FNAME( (byte)'b', new PlchFieldEnum[] {
            PlchFieldEnum.FLDK_AFL,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4
    }),
    /**
     * Unlike FLDT_KAVC, this list lacks FLDK_DRUCK, so the same field can be supported by one type
     * and rejected by its _FNAME counterpart.
     */
    FLDT_KAVC_FNAME( (byte)'c', new PlchFieldEnum[] {
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9
    }),
    FLDT_KATC_FNAME( (byte)'d', new PlchFieldEnum[] {
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9
    }),
    FLDT_DPGC_FNAME( (byte)'e', new PlchFieldEnum[] {
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4
    }),
    FLDT_KVTC_FNAME( (byte)'f', new PlchFieldEnum[] {
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4,
            PlchFieldEnum.FLDK_USER5,
            PlchFieldEnum.FLDK_USER6,
            PlchFieldEnum.FLDK_USER7,
            PlchFieldEnum.FLDK_USER8,
            PlchFieldEnum.FLDK_USER9
    }),
    /**
     * Codes 'g' and 'h' are the last ones declared, so they are the last to be checked by
     * valueOf's scan.
     */
    FLDT_AFLC_ALTNAME( (byte)'g', new PlchFieldEnum[] {
            PlchFieldEnum.FLDK_AFL,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4
    }),
    FLDT_AFL_ALTNAME( (byte)'h', new PlchFieldEnum[] {
            PlchFieldEnum.FLDK_AFL,
            PlchFieldEnum.FLDK_USER0,
            PlchFieldEnum.FLDK_USER1,
            PlchFieldEnum.FLDK_USER2,
            PlchFieldEnum.FLDK_USER3,
            PlchFieldEnum.FLDK_USER4
    }),
    /**
     * The semicolon closes the constant list; the comma just before it is allowed in Java and
     * declares no extra constant.
     */
    ;

    /**
     * Type code compared by valueOf and exposed through getValue.
     */
    private final byte value;
    /**
     * Fields accepted by this type, checked with SafeGuard.notNull in the constructor; it may be
     * empty, as it is for FLDT_UNKNOWN.
     */
    private final PlchFieldEnum[] fields;
    
    /**
     * Runs once per constant while the enum class initialises; enum constructors cannot be called
     * from elsewhere.
     */
    private PlchTypeEnum(byte value, PlchFieldEnum[] fields) {
        // The check runs before either field is assigned, so it sees the array exactly as the
        // constant declaration passed it.
        SafeGuard.notNull(fields, "Missing supported placeholder fields.");
        this.value = value;
        this.fields = fields;
    }

    /**
     * returns the byte value of this enumeration
     * @return the value of this enumeration
     */
    public byte getValue() {
        // Returns the code byte unchanged, e.g. 84 for FLDT_TABLE; feeding it back to valueOf
        // yields the same constant because every code is unique.
        return value;
    }
    
    /**
     * all fields supported by this type
     * @return array of supported fields
     */
    public PlchFieldEnum[] getFields() {
        // Returns the array this constant holds, in declaration order, e.g. three entries for
        // FLDT_DOKC.
        return fields;
    }
    
    /**
     * tests whether the given field is supported by this placeholder type
     * @param field instance of possible field
     * @return true, if field is supported; false otherwise
     */
    public boolean isSupportedField(PlchFieldEnum field) {
        // The argument is checked before the scan; without it a null would simply reach enum
        // equals, which returns false for null.
        SafeGuard.notNull(field, "Missing field parameter");
        // Starts false so that an empty list, as in FLDT_UNKNOWN, skips the loop and yields false.
        boolean isSupported = false;
        // The !isSupported term ends the scan at the first match. Example: FLDT_DOKC with
        // FLDK_DOC_WP compares FLDK_PAG at i=0 (false), matches at i=1 and stops, never reading
        // FLDK_HEADVARKVT.
        for (int i = 0; i < fields.length && !isSupported; i++) {
            // Enum equality is identity, so this is equivalent to comparing with ==.
            isSupported = fields[i].equals(field);
        }
        // Either the first match found or false after checking every entry.
        return isSupported;
    }
    
    /**
     * Cache of values(), filled on the first valueOf call rather than at class load; values()
     * builds a new array on every call, so keeping one avoids an allocation per lookup.
     */
    private static PlchTypeEnum[] valuesArr = null;

    /**
     * returns an enumeration field representing the given value
     * @param value byte value of enumeration field
     * @throws IllegalArgumentException if given value does not correspond to a field value
     * @return an enumeration field with the same value as the given one
     */
    public static PlchTypeEnum valueOf(byte value) {
        // Not synchronized: concurrent first calls may each call values() and assign, but every
        // such array holds the same constants in the same order, so lookups agree.
        if (valuesArr == null) {
            valuesArr = values();
        }

        // This byte overload sits beside the String valueOf that Java generates for every enum.
        // The local stays null when nothing matches, which the check after the loop turns into an
        // exception.
        PlchTypeEnum enumValue = null;
        // Linear scan in declaration order; e.g. value 116 ('t') passes FLDT_TABLE (84) and stops
        // at FLDT_TABSEL.
        for (int i = 0; i < valuesArr.length; i++) {
            if (valuesArr[i].value == value) {
                enumValue = valuesArr[i];
                // Leaving at the first hit means a duplicated code would always resolve to the
                // earlier constant.
                break;
            }
        }
        if (enumValue == null) {
            // A byte concatenated to a String prints as a signed decimal number, not a character,
            // so an unknown code '5' appears in the message as 53.
            throw new IllegalArgumentException("Undefined PlchTypeEnum value: " + value);
        }
        // Never null here, because the null case threw above.
        return enumValue;
    }

}
