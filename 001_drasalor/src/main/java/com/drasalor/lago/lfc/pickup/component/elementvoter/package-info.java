@NonNullByDefault
package com.drasalor.lago.lfc.pickup.component.elementvoter;

import com.drasalor.common.nullable.NonNullByDefault;
