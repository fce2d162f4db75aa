package com.drasalor.paladino.core.modules.common.views.moduleview;

/**
 * The observer type is fixed to ModuleViewObserver. The three open methods differ only in which
 * credential is added.
 */
public interface IExtendedModuleView extends ModuleView<ModuleViewObserver> {
    /**
     * Opens the given URL using the session id.
     *
     * @param url
     *            to generate
     */
    void openUrlWithSid(String url);

    /**
     * Opens the given URL using the auth token.
     *
     * @param url
     *            to generate
     */
    void openUrlWithAuthToken(String url);

    /**
     * Opens the given URL.
     * 
     * @param url
     *            to generate
     */
    void openUrl(String url);
}
