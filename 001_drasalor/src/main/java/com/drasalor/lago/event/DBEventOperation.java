/*
 * Kind of change a DBEvent reports; fireEvent requires one.
 */
package com.drasalor.lago.event;

public enum DBEventOperation {
    
    CREATED,
    UPDATED,
    DELETED;
}
