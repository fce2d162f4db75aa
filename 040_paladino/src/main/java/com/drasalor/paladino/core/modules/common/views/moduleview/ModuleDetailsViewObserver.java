/*
 * Empty marker type bounding the observers a ModuleDetailsView accepts.
 */
package com.drasalor.paladino.core.modules.common.views.moduleview;

public interface ModuleDetailsViewObserver {
}
