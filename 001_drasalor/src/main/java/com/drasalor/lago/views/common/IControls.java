/*
 * Contract for controls that expose a single string identifier.
 */
package com.drasalor.lago.views.common;

public interface IControls
{

    String getId();
}
