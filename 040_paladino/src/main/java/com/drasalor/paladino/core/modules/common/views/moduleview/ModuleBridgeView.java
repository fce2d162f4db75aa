package com.drasalor.paladino.core.modules.common.views.moduleview;

/**
 * Interface for the Module-specific BridgeView.
 */
public interface ModuleBridgeView {
}
