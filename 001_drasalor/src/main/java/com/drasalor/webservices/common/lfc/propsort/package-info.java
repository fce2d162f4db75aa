/**
 * Applies NonNullByDefault to the whole property sort package.
 */
@NonNullByDefault
package com.drasalor.webservices.common.lfc.propsort;

import com.drasalor.common.nullable.NonNullByDefault;
