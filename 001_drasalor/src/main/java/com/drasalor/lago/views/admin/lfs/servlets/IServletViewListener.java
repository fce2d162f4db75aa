/*
 * Callback for code that reacts when a servlet, identified by its key, is added, updated or
 * deleted.
 */
package com.drasalor.lago.views.admin.lfs.servlets;

import com.drasalor.lago.model.datasets.LfsKeyObj;

public interface IServletViewListener
{

    void servletAdded( LfsKeyObj servletKey );

    void servletUpdated( LfsKeyObj servletKey );

    void servletDeleted( LfsKeyObj servletKey );

}
