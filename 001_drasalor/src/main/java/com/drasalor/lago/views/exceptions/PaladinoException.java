/*
 * Unchecked exception that can carry a BlockTextId message id, either with or instead of a plain
 * message and cause. The id is null unless one of the two BlockTextId constructors is used.
 */
package com.drasalor.lago.views.exceptions;

import com.drasalor.lago.resources.util.BlockTextId;

public class PaladinoException extends RuntimeException{
    
    private static final long serialVersionUID = 1L;
	private final BlockTextId messageId;
    
    public PaladinoException(String message, Throwable cause) {
        super(message, cause);
        this.messageId = null;
    }
    
    public PaladinoException(BlockTextId messageId, Throwable cause) {
        super(cause);
        this.messageId = messageId;
    }
    
    public PaladinoException(Throwable cause) {
        super(null, cause);
        this.messageId = null;
    }

    /**
     * Delegates with a null cause, so getMessage returns null for exceptions built this way.
     */
    public PaladinoException(BlockTextId message) {
        this(message, null);
    }

    public BlockTextId getMessageId() {
        return messageId;
    }

}
