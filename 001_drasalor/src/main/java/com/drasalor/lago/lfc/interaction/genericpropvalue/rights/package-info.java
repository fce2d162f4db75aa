/**
 * Marks this package's parameters, return values and fields as non-null by default.
 */
@NonNullByDefault
package com.drasalor.lago.lfc.interaction.genericpropvalue.rights;

import com.drasalor.common.nullable.NonNullByDefault;
