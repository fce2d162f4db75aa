/*
 * Defines the public operations get, put, del and list, each delegating to a protected do-method
 * that subclasses implement and turning a ComoException from it into a ServletException, while
 * IOException passes through unchanged. getLago4Config builds on get to read one fixed file, and
 * clear lets caching subclasses drop their state.
 */
package com.drasalor.common.config.provider;

import com.drasalor.common.config.lago4.Lago4Config;
import com.drasalor.common.config.lago4.Lago4ConfigXmlReader;
import com.drasalor.common.tools.exceptions.ComoException;

import jakarta.servlet.ServletException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** Base class for repositories used in the ConfigProvider.
 */
public abstract class Repository {
    public FileInfo get(String file) throws ServletException, IOException {
        try {
            return doGet(file);
        } catch (ComoException e) {
            throw new ServletException("Repository#get() failed", e);
        }
    }

    public Lago4Config getLago4Config() throws ServletException, IOException {
        // The name is resolved through the subclass's doGet, so in the chain built by
        // ConfigProvider the database copy wins over the file system one; the content bytes are
        // then handed to Lago4ConfigXmlReader.
        FileInfo info = get("lago-db-config.xml");
        Lago4ConfigXmlReader reader = new Lago4ConfigXmlReader();
        try {
            return reader.read(new ByteArrayInputStream(info.content));
        } catch (ComoException e) {
            throw new ServletException("Repository#getLago4Config() failed", e);
        }
    }

    protected abstract FileInfo doGet(String file) throws ComoException, IOException;

    public void put(String file, byte[] content, String comment) throws ServletException, IOException {
        try {
            doPut(file, content, comment);
        } catch (ComoException e) {
            throw new ServletException("Repository#put() failed", e);
        }
    }

    protected abstract void doPut(String file, byte[] content, String comment) throws ComoException, IOException;

    public boolean del(String file) throws ServletException, IOException {
        try {
            return doDel(file);
        } catch (ComoException e) {
            throw new ServletException("Repository#del() failed", e);
        }
    }

    protected abstract boolean doDel(String file) throws ComoException, IOException;

    public FileInfo[] list() throws ServletException, IOException {
        try {
            return doList();
        } catch (ComoException e) {
            throw new ServletException("Repository#list() failed", e);
        }
    }

    protected abstract FileInfo[] doList() throws ComoException, IOException;

    /** Override to clear caches. Default is a no-op. */
    public void clear() {
    }

}
