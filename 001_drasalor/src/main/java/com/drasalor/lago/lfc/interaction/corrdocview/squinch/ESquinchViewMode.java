/*
 * Lists the four squinch view modes, each carrying an integer key equal to its declaration
 * position.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.squinch;

public enum ESquinchViewMode
{
    ELEMENTS(0),
    COMPONENTS(1),
	ELEMENT_RATINGS(2),
    CERTIFIED_DOCUMENTS(3);
    
    private int key;
    
    ESquinchViewMode(int key)
    {
        this.key = key;
    }
    
    public int getKey()
    {
        return this.key;
    }
}
