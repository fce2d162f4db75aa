/*
 * Lists three kinds of control: simple, popup and toggled.
 */
package com.drasalor.paladino.core.modules.common.views.controls;

public enum EControlType {
    SIMPLE,
    POPUP,
    TOGGLED;
}
