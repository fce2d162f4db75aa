/*
 * Runs a caller-supplied Code block against a cursor from the session's cursor factory and returns
 * the block's result. Any Exception is rewrapped as DATABASE_EXECUTE_FAILED with the original as
 * cause, and the cursor is closed afterwards whether the code succeeds or fails.
 */
package com.drasalor.lago.lfc.handler;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.ServiceException;

public final class QueryCodeRunner<RETURNTYPE> {

    private final String sid;
    private final Code<RETURNTYPE> code;
    
    /**
     * Generify the code to run query
     * @param sid the session id
     * @param code the query code
     */
    public QueryCodeRunner(String sid, Code<RETURNTYPE> code) {
        this.sid = sid;
        this.code = code;
    }
    
    public RETURNTYPE run() throws ServiceException {
        SQLAccess sqlAcc = null;
        try {
            sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
            return code.execute(sqlAcc);
        
        } catch (Exception exc) {
            throw new ServiceException("Could not execute query: " + exc.toString(), ErrorType.DATABASE_EXECUTE_FAILED, exc);
        }
        finally {
            // Only closes the cursor; the connection is not released here, and a null cursor left
            // by a failed lookup is skipped.
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }
    
    public interface Code<RETURNTYPE> {
        RETURNTYPE execute(SQLAccess sqlAcc) throws Exception;
    }

}
