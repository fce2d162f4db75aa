package com.drasalor.paladino.core.modules.common.views.filter;

/**
 * TEXT is the only filter type.
 */
public enum EFilterType {
    TEXT;
}
