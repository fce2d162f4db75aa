/*
 * Empty marker interface that both IxLayObj and IxStory extend, so either can be handled as
 * content.
 */
package com.drasalor.lago.lfc.blob;

public interface IxContent {
}
