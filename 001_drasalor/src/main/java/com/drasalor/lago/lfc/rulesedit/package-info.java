/**
 * Puts the NonNullByDefault annotation on the whole rules-editing package.
 */
@NonNullByDefault
package com.drasalor.lago.lfc.rulesedit;

import com.drasalor.common.nullable.NonNullByDefault;
