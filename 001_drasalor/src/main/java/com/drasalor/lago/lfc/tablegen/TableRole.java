package com.drasalor.lago.lfc.tablegen;

public class TableRole
{
    //-------------------------------------------------------------------------
    // constants
    //-------------------------------------------------------------------------

    // defines steht im Linien-Kommando beim Tag 'tl_Fieldrole', wenn auf
    // KEIN Feld referenziert wird.
    public static final int   TABROLE_EMPTY        = -1;
    public static final short TABROLE_CRITDEPEND   = 0;

    /**
     * Bit layout of a role: bits 0 to 15 hold the field, bits 16 to 23 the criterion and bit 24
     * the vertical flag.
     */
    private static final int VERTICALFLAG = 0x01000000;
    private static final int FIELDMASK = 0x0000FFFF;
        
    //*************************************************************************
    // consturcion
    //*************************************************************************
    private TableRole()
    {
        
    }
    //-------------------------------------------------------------------------
    // methods
    //-------------------------------------------------------------------------
    /**
     * Erzeuge einen FieldRole Integer aus Kriterium und Feldrole
     * @param criterion = Eckt das Kritierium
     * @param field = Enrhält die Rolle des Feldes
     * @param vertical = tl_Fieldrole IS_VERTICAL, wenn TRUE
     * @return 
     */
    public static final int createRole(short criterion, short field, boolean vertical)
    {
        int role;
        
        role = field;
        role += (criterion & 0xFF) << 16;
        if (vertical)
        {
            role += VERTICALFLAG;
        }
        
        return role;
    }

    /**
     * Aus einem FieldRole das Kritierium extrahieren
     * @param role beinhaltet den FielRole
     * @return das Kritierium
     */
    public static final short roleToCriterion(int role)
    {
        short criterion;
        
        criterion = TABROLE_CRITDEPEND;
        // TABROLE_EMPTY has all bits set and would otherwise yield criterion 255.
        if (role != TABROLE_EMPTY)
        {
            criterion =  (short)((role>>16) & 255);
        }
        return criterion;
    }

    /**
     * Aus einem FieldRole das Feld extrahieren
     * @param role
     * @return Ein short-Wert das der Feldrole enthält
     */
    public static final short roleToField(int role)
    {
        // The cast makes field values from 0x8000 upward come back negative.
        return (short)(role & FIELDMASK);
    }

    /**
     * Check ob das vertikalFlag im FieldRole gesetzt ist
     * @param role
     * @return LOGICAL
     * @return true oder false
     */
    public static final boolean roleToVertical(int role)
    {
        return ((role & VERTICALFLAG) == VERTICALFLAG);
    }
    
    /**
     * FieldRole normalisieren, 
     * die Feld-Referenz wird auf 0 gesetzt
     * @param role
     * @return TRole
     */
    public static final int normalizeRole(int role)
    {
        // TABROLE_EMPTY is returned unchanged, since masking it would produce a different,
        // non-empty value. Criterion and vertical flag are kept.
        if (role != TABROLE_EMPTY)
        {
            role &= (~FIELDMASK);
        }
        return role;
    }
    
    /**
     * vergleiche zweier Felder
     * @param role1 enthält die erste FieldRole Wert
     * @param role2 enthält die zweite FieldRole Wert
     * @return LONG
     * <pre>
     * C < 0, if Role1 < Role2
     * C > 0, if Role1 > Role2
     * C = 0, if Role1 = Role2
     * </pre>
     */
    public static int compare(int role1, int role2)
    {
        int ret = 0;
        short crit1, crit2;
        
        if (role1 != role2)
        {
            if (role1 == TABROLE_EMPTY)
            {
                ret = -1;
            }
            else if (role2 == TABROLE_EMPTY)
            {
                ret = 1;
            }
            else
            {
                crit1 = roleToCriterion(role1);
                crit2 = roleToCriterion(role2);
                if (crit1 != crit2)
                {
                    /* different criterions */
                    if (crit1 == 0)
                    {
                        ret = -1;
                    }
                    else if (crit2 == 0)
                    {
                        ret = 1;
                    }
                    else
                    {
                        // A higher criterion sorts lower, for example crit1 5 and crit2 2 give -3.
                        ret = crit2 - crit1;
                    }

                }
                else
                {
                    /* same criterions */
                    if (roleToVertical(role1))
                    {
                        if (!roleToVertical(role2))
                        {
                            ret = 1;
                        }
                    }
                    else
                    {
                        if (roleToVertical(role2))
                        {
                            ret = -1;
                        }
                    }
                    if (ret == 0)
                    {
                        ret = roleToField(role2) - roleToField(role1);
                    }
                }
            }
        }
        
        return ret; 
    }
}
