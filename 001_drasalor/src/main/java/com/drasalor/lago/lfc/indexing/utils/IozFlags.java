package com.drasalor.lago.lfc.indexing.utils;

/**
 * Single-bit flags combined into one int.
 */
public enum IozFlags {
    /**
     * NONE has mask 0, so isSet always returns false, and setFlag and removeFlag return the flags
     * unchanged.
     */
    NONE( 0 ), 
    ARCHIVEABLE( 1 );

    private IozFlags( int bitMask ) {
        this.bitMask = bitMask;
    }

    private final int bitMask;

    public int getBitMask() {
        return this.bitMask;
    }

    public boolean isSet( int flags ) {
        if( 0 != ( flags & this.bitMask ) ) {
            return true;
        }
        return false;
    }

    /**
     * @param iozflags the given flags
     * @return a new set of flags with this flag removed
     */
    public int removeFlag( int iozflags ) {
        // For example, with flags 3, ARCHIVEABLE.removeFlag gives 2 and setFlag gives 3.
        return iozflags & ~this.bitMask;
    }

    /**
     * @param iozflags the given flags
     * @return a new set of flags with this flag enabled
     */
    public int setFlag( int iozflags ) {
        return iozflags | this.bitMask;
    }
}
