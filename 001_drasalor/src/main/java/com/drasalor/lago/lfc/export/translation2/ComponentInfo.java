/*
 * Mutable pair of a component key and its komflgi flag value.
 */
package com.drasalor.lago.lfc.export.translation2;

import com.drasalor.lago.model.datasets.KomKeyObj;

final class ComponentInfo {
	public KomKeyObj key;
	public int komflgi;
}
