/**
 * Sets the package default to non-null through the NonNullByDefault annotation.
 */
@NonNullByDefault
package com.drasalor.lago.lfc.interaction.propertyeditor.userfields;

import com.drasalor.common.nullable.NonNullByDefault;
