package com.drasalor.common.debug;

/**
 * Debug information kept with a user session (see LagoUserSession).
 */
public class DebugContext {
}
