/*
 * Empty interface with no methods, implemented by VerificationHandler.
 */
package com.drasalor.lago.lfc.verifier.handler;

public interface IVerificationHandler {

}
