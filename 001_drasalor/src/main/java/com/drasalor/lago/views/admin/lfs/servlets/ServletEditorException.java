/*
 * Unchecked exception for servlet editor failures, used to wrap checked ComoExceptions raised
 * during data access.
 */
package com.drasalor.lago.views.admin.lfs.servlets;

public class ServletEditorException extends RuntimeException
{

    public ServletEditorException( String message, Throwable cause )
    {
        super( message, cause );
    }

    public ServletEditorException( String message )
    {
        super( message );
    }

    public ServletEditorException( Throwable cause )
    {
        super( cause );
    }

}
