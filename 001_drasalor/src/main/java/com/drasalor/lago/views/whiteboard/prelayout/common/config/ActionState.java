/*
 * Holds two mutable flags for one sidebar action: whether it is enabled and whether its context is
 * visible. Both are set at construction and can be changed later through the setters, so any
 * holder of the same instance sees those changes.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.config;

public class ActionState {

    private boolean isActionEnabled;

    private boolean isActionContextVisible;

    public ActionState(final boolean enabled, final boolean contextVisible) {
        this.isActionEnabled = enabled;
        this.isActionContextVisible = contextVisible;
    }

    public void setActionEnabled(final boolean enabled) {
        this.isActionEnabled = enabled;
    }

    public boolean isActionEnabled() {
        return this.isActionEnabled;
    }

    public void setContextVisible(final boolean visible) {
        this.isActionContextVisible = visible;
    }

    public boolean isActionContextVisible() {
        return this.isActionContextVisible;
    }

    public String toString() {
        // Produces text such as isActionEnabled=true,isActionContextVisible=false; where the
        // trailing semicolon is the only separator between entries when
        // PrelayoutModeActionCache.toString joins several states.
        return new StringBuilder().append("isActionEnabled=").append(this.isActionEnabled).append(",isActionContextVisible=").append(this.isActionContextVisible).append(";").toString();
    }
}
