/**
 * Puts the NonNullByDefault annotation on the whole history configuration package.
 */
@NonNullByDefault
package com.drasalor.lago.lfc.historyconfig;

import com.drasalor.common.nullable.NonNullByDefault;
