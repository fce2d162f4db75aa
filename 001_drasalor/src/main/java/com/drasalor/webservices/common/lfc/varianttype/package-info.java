@NonNullByDefault
package com.drasalor.webservices.common.lfc.varianttype;

import com.drasalor.common.nullable.NonNullByDefault;
