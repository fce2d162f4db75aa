/*
 * Editable rights set that keeps the four rights words inherited from Rights and changes them in
 * place. Every operation applies the same bitwise step to each of the four words in parallel: set
 * copies them, add ORs them, remove clears matching bits, intersection ANDs them, and setRightFlag
 * sets or clears a single flag. The result is written back to a status through words 0 to 3 as
 * stareci, starc2i, starc3i and starc4i, or to a role through rolreci to rolrc4i.
 */
package com.drasalor.lago.lfc.rights.model;

import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.StaData;

/**
 * Mutable class representing a set of {@link Rights}.
 */
public class MutableRights extends Rights
{
    public MutableRights(RightsFlagEnum... rightsFlagEnums)
    {
        super(rightsFlagEnums);
    }

    public MutableRights(Rights rights)
    {
        super(rights);
    }

    public MutableRights(StaData status)
    {
        super(status);
    }

    public MutableRights(RolData role)
    {
        super(role);
    }
    
    public MutableRights(RolData[] roles)
    {
        super(roles);
    }
    
    /**
     * Replaces all four words with the values from the other rights set.
     */
    public final void set(Rights rights)
    {
        this.rights = rights.rights;
        this.extendedRights = rights.extendedRights;
        this.extended2Rights = rights.extended2Rights;
        this.extended3Rights = rights.extended3Rights;
    }
    
    /**
     * Reads the four status columns in the same order that setRightsToStatus writes them, so
     * reading and then writing back round-trips the values.
     */
    public final void set(StaData status)
    {
        this.rights = status.getStareci();
        this.extendedRights = status.getStarc2i();
        this.extended2Rights = status.getStarc3i();
        this.extended3Rights = status.getStarc4i();
    }
    
    /**
     * Add rights.
     * 
     * @param rights
     */
    public final void add(Rights rights)
    {
        // Union of the two sets; for example 0b0101 | 0b0011 gives 0b0111 in each word.
        this.rights |= rights.rights;
        this.extendedRights |= rights.extendedRights;
        this.extended2Rights |= rights.extended2Rights;
        this.extended3Rights |= rights.extended3Rights;
    }

    /**
     * Add individual right.
     * 
     * @param right
     */
    public final void add(RightsFlagEnum right)
    {
        // A RightsFlagEnum holds one mask per word, and ORing a zero mask leaves that word
        // unchanged, so only the word that holds the flag changes.
        this.rights |= right.bitmask_exnd0;
        this.extendedRights |= right.bitmask_exnd1;
        this.extended2Rights |= right.bitmask_exnd2;
        this.extended3Rights |= right.bitmask_exnd3;
    }

    
    /**
     * Remove rights.
     * 
     * @param rights
     */
    public final void remove(Rights rights)
    {
        // Clears every bit set in the argument; for example 0b0111 & ~0b0011 gives 0b0100.
        this.rights &= ~rights.rights;
        this.extendedRights &= ~rights.extendedRights;
        this.extended2Rights &= ~rights.extended2Rights;
        this.extended3Rights &= ~rights.extended3Rights;
    }

    /**
     * Intersects rights.
     * 
     * @param rights
     */
    public final void intersection(Rights rights)
    {
        // Keeps only bits present in both sets; for example 0b0110 & 0b0011 gives 0b0010.
        this.rights &= rights.rights;
        this.extendedRights &= rights.extendedRights;
        this.extended2Rights &= rights.extended2Rights;
        this.extended3Rights &= rights.extended3Rights;
    }

    /**
     * Set single {@link RightsFlagEnum} flags.
     * 
     * @param rightsFlagEnum
     * @param set
     */
    public final void setRightFlag(RightsFlagEnum rightsFlagEnum, boolean set)
    {
        // Words whose mask is zero are skipped, which changes nothing in effect, since OR 0 and
        // AND ~0 both leave a word as it is. For example, clearing mask 0b0100 from 0b0111 gives
        // 0b0011.
        if (0 != rightsFlagEnum.bitmask_exnd0)
        {
            if (set) this.rights |= rightsFlagEnum.bitmask_exnd0;
            else this.rights &= ~rightsFlagEnum.bitmask_exnd0;
        }
        if (0 != rightsFlagEnum.bitmask_exnd1)
        {
            if (set) this.extendedRights |= rightsFlagEnum.bitmask_exnd1;
            else this.extendedRights &= ~rightsFlagEnum.bitmask_exnd1;
        }
        if (0 != rightsFlagEnum.bitmask_exnd2)
        {
            if (set) this.extended2Rights |= rightsFlagEnum.bitmask_exnd2;
            else this.extended2Rights &= ~rightsFlagEnum.bitmask_exnd2;
        }
        if (0 != rightsFlagEnum.bitmask_exnd3)
        {
            if (set) this.extended3Rights |= rightsFlagEnum.bitmask_exnd3;
            else this.extended3Rights &= ~rightsFlagEnum.bitmask_exnd3;
        }
    }
    
    /**
     * Overwrites the rights at the status. 
     *  
     * @param statusToManipulate
     */
    public final void setRightsToStatus(StaData statusToManipulate)
    {
        // Overwrites all four status columns, so any bits the status had that this set lacks are
        // lost.
        statusToManipulate.setStareci(rights);
        statusToManipulate.setStarc2i(extendedRights);
        statusToManipulate.setStarc3i(extended2Rights);
        statusToManipulate.setStarc4i(extended3Rights);
    }

    /**
     * Overwrites the rights at the role. 
     *  
     * @param roleToManipulate
     */
    public final void setRightsToRole(RolData roleToManipulate)
    {
        // The role columns take words 0 to 3 in the same order as the status columns.
        roleToManipulate.setRolreci(rights);
        roleToManipulate.setRolrc2i(extendedRights);
        roleToManipulate.setRolrc3i(extended2Rights);
        roleToManipulate.setRolrc4i(extended3Rights);
    }    
}
