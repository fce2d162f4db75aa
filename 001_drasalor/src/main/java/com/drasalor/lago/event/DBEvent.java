/*
 * Carries one database change notice: a source, a category, an operation and a payload set after
 * construction. As a CMCursorFactory it also gives listeners access to the database the change
 * came from; each getCursor must be paired with releaseCursor so every source kind returns its
 * cursor its own way.
 */
package com.drasalor.lago.event;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;

public class DBEvent implements CMCursorFactory {
    
    private final Object source;
    private final DBEventCategory category;
    private final DBEventOperation operation;
    /**
     * Payload; stays null until set, and its type depends on the category, as DBEventData
     * enforces.
     */
    private Object data;
    
    public DBEvent(Object source, DBEventCategory category, DBEventOperation operation) {
        this.source = source;
        this.category = category;
        this.operation = operation;
    }
    
    public Object getSource() {
        return source;
    }

    public DBEventCategory getCategory() {
        return category;
    }
    
    public DBEventOperation getOperation() {
        return operation;
    }
    
    public Object getData() {
        return data;
    }
    
    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public SQLAccess getCursor() throws ComoException {
        // An SQLAccess source is returned as is, a CMDb lends a cursor, and any other source is
        // cast to String and used as sid, so other types throw ClassCastException.
        if (source instanceof SQLAccess sqlAcc) {
            return sqlAcc;
        } else if (source instanceof CMDb db) {
            return db.getCursor();
        } else {
            return DataSourceAccessHandler.createStatement((String)source);
        }
    }

    @Override
    public void releaseCursor(SQLAccess sqlAcc) {
        // The caller owns an SQLAccess source, so it is not released here.
        if (source instanceof SQLAccess) {
            return;
        } else if (source instanceof CMDb db) {
            db.releaseCursor(sqlAcc);
        } else {
            DataSourceAccessHandler.closeStatement(sqlAcc);        
        }
    }
}
