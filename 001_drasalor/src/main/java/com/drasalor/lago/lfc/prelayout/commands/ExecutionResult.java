/*
 * Pairs a status, from NONE through ERROR, with a message. Instances are built only through the
 * static factories, because the constructor is private.
 */
package com.drasalor.lago.lfc.prelayout.commands;

/**
 * Result of the execution of a layout command
 */
public class ExecutionResult {
    
    public static enum Status {
        /**
         * No special note
         */
        NONE,
        /**
         * Information
         */
        INFO,
        /**
         * Warning
         */
        WARNING,
        /**
         * error
         */
        ERROR
    }
    
    /**
     * One shared instance with an empty message. getNone returns this same object on every call.
     */
    private static ExecutionResult R_NONE = new ExecutionResult(Status.NONE, "");
    
    private final Status status;
    private final String message;
    
    public static ExecutionResult getNone() {
        return R_NONE;
    }
    
    public static ExecutionResult getInfo(String message) {
        return new ExecutionResult(Status.INFO, message);
    }
    
    public static ExecutionResult getWarning(String message) {
        return new ExecutionResult(Status.WARNING, message);
    }
    
    public static ExecutionResult getError(String message) {
        return new ExecutionResult(Status.ERROR, message);
    }
    
    private ExecutionResult(Status status, String message) {
        super();
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
    
}
