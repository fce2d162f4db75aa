package com.drasalor.lago.lfc.interaction.propertyeditor;

/**
 * The different LightQuery-Renderers that are supported.
 * 
 */
public enum LightTableRenderer {
   /**
    * The normal renderer.
    */
   DEFAULT,
   /**
    * A jump to step renderer.
    */
   ORDERED_SELECTION
}
