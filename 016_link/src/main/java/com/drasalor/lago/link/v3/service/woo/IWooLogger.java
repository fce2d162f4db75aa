package com.drasalor.lago.link.v3.service.woo;

/**
 * Receives the progress and error messages of a WooCommerce export (e.g. Logger.APPLICATION::log).
 */
@FunctionalInterface
public interface IWooLogger {

    void log(String message);
}
