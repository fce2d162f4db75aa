/**
 * Treats every type in this package as non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.drasalor.lago.lfc.interaction.admin.history;

import com.drasalor.common.nullable.NonNullByDefault;
