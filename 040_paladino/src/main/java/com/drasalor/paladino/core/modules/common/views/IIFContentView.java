/*
 * Declares a view that takes its content together with a property editor model and can remove its
 * listeners.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;

/**
 * The Interface IIFContentView.
 */
public interface IIFContentView<T, E> {

    void setContent(T t, E content, IRemotelyAccessedPEModel peModel);

    void removeListeners();

}
