/*
 * Carries one update script to run against the database: its command text, a SHA-256 hex hash of
 * that text, and the messages and failure state gathered while it runs. The hash is computed in
 * the constructor and recomputed by setCommand, so it follows the current command.
 */
package com.drasalor.lago.dbupdater;

import com.drasalor.common.tools.misc.HashGenerationException;
import com.drasalor.common.tools.misc.HashGeneratorUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Container with SQLScript entity details
 * 
 */
public class SQLScript {

    private final int          version;

    private String             hashCode;

    private String             command;

    private List<String>       logs   = new LinkedList<String>();

    private boolean            failed;

    public SQLScript(int version, String command) {
        super();
        this.version = version;
        this.command = command;
        // sha256Hex on a String hashes its UTF-8 bytes and yields 64 lowercase hex characters; a
        // null command throws here.
        this.hashCode = DigestUtils.sha256Hex(command);
    }

    public String getHashCode() {
        return hashCode;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
        try {
            this.hashCode = HashGeneratorUtils.generateSHA256(command);
        }
        catch (HashGenerationException e) {
            // The checked HashGenerationException is rethrown unchecked, so setCommand declares no
            // exception.
            throw new RuntimeException(e);
        }
    }

    public List<String> getLogs() {
        return logs;
    }

    public void setLogs(List<String> logs) {
        this.logs = logs;
    }

    public void addLog(String e) {
        // Any logged message counts as a failure: adding one sets failed to true, and only
        // setFailed clears it. After setLogs(null) this call throws.
        this.logs.add(e);
        this.failed = true;
    }

    @Override
    public String toString() {
        return "SQLScript [command=" + command + "]";
    }

    public boolean isStoredProcedure() {
        // Case-sensitive prefix test on the raw text, so leading whitespace or a lowercase declare
        // is not recognised.
        return command.startsWith("DECLARE");
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

}
