/**
 * Makes non-null the default for this package's types and members.
 */
@NonNullByDefault
package com.drasalor.lago.lfc.interaction.keyword;

import com.drasalor.common.nullable.NonNullByDefault;
