/*
 * Member-less marker type, implemented for example by BaseControlContent.
 */
package com.drasalor.paladino.core.modules.common.views.controls;

public interface IBaseControlContent {
    // empty
}
