/*
 * Empty generic holder whose two type parameters must both be DefaultPEModel subtypes.
 */
package com.drasalor.lago.lfc.interaction.glue;

import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;

/**
 * Declares no members, so it only fixes the two type bounds.
 */
public class ModelGlueAdapter<M extends DefaultPEModel, S extends DefaultPEModel>
{
}
