/*
 * Holds session extensions that are registered one by one and cleaned up together. cleanupExtends
 * calls cleanup on each extension in registration order. A ComoException from one extension ends
 * the loop before the remaining ones are reached.
 */
package com.drasalor.webservices.common.lfc.session;

import com.drasalor.common.tools.exceptions.ComoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Extendable Session Base Class - Extended Functionality can be implemented by means of ILWSSessionExtends
 */
public class ExtendableSession
{
    private final List<ILWSSessionExtends> sessionExtendsArr = new ArrayList<>();
    
    public void addSessionExtends(ILWSSessionExtends sessionExtends)
    {
        sessionExtendsArr.add(sessionExtends);
    }
    
    public List<ILWSSessionExtends> getSessionExtends()
    {
        // Returns the field itself, so additions made through this list are also cleaned up by
        // cleanupExtends.
        return sessionExtendsArr;
    }

    public void cleanupExtends() throws ComoException
    {
        for (ILWSSessionExtends sessionExtends : sessionExtendsArr)
        {
            sessionExtends.cleanup();
        }
    }
    
}
