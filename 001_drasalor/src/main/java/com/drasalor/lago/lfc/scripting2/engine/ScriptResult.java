/*
 * Holds what one evaluation produced: the error if any, the last script's name, the provider's
 * result string and the fields read and written. The interpreter fills the package-private fields
 * directly.
 */
package com.drasalor.lago.lfc.scripting2.engine;

import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.ListMap;

import javax.script.ScriptException;

public class ScriptResult {
    ScriptException error;
    String scriptName;
    String result;
    ListMap<String, String> readFields;
    ListMap<String, String> writtenFields;
    
    public ScriptException getError() {
        return error;
    }
    
    public String getScriptName() {
    	return scriptName;
    }
    
    public boolean isError() {
        return error != null;
    }
    
    /**
     * Takes the second space-separated word of the error message as a number: "Error 42 in x"
     * yields 42. Returns zero when there is no error or the message is null.
     */
    public int getErrorCode() {
        int errorCode = 0;
        if (error != null) {
            String message = error.getMessage();
            if (message != null) {
                message = message.split(" ")[1];
                errorCode = NumberTools.parseNumber(message).intValue();
            }
        }
        return errorCode;
    }
    
    public String getResult() {
        return result;
    }
    
    public String asText() {
        return result != null ? result : "";
    }
    
    /**
     * NaN is the fallback for an absent or unparsable result. asInt then truncates toward zero, so
     * 3.9 becomes 3 and NaN becomes 0.
     */
    public double asNumber() {
        return NumberTools.parseDouble(asText(), Double.NaN);
    }
    
    public int asInt() {
        return (int) asNumber();
    }
    
    public ListMap<String, String> getReadFields() {
        if (readFields == null) {
            readFields = new ListMap<>();
        }
        return readFields;
    }
    
    public ListMap<String, String> getWrittenFields() {
        if (writtenFields == null) {
            writtenFields = new ListMap<>();
        }
        return writtenFields;
    }
    
    @Override
    public String toString() {
        return "=" + result;
    }
}
