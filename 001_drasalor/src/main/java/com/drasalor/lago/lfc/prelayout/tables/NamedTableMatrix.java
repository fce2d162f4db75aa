/*
 * Extends TableMatrix only to carry a name, which is set once at construction and read through a
 * getter.
 */
package com.drasalor.lago.lfc.prelayout.tables;

import com.drasalor.lago.lfc.tablegen.TableMatrix;

public class NamedTableMatrix extends TableMatrix {

	private String matrixName;

	public NamedTableMatrix(String matrixName) {
		this.matrixName = matrixName;
	}

	public String getMatrixName() {
		return matrixName;
	}

}
