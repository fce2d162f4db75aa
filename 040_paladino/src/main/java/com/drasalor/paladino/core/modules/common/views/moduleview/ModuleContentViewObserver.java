/*
 * Empty marker type bounding the observers a ModuleContentView accepts.
 */
package com.drasalor.paladino.core.modules.common.views.moduleview;

public interface ModuleContentViewObserver {
}
