/**
 * Declares non-null as the default for everything in this package.
 */
@NonNullByDefault
package com.drasalor.lago.lfc.interaction.userfield;

import com.drasalor.common.nullable.NonNullByDefault;
