/*
 * Holds the KorData of one newly created correction mark for saving; the no-argument constructor
 * and clear leave it null.
 */
package com.drasalor.lago.lfc.layout.save;

import com.drasalor.lago.model.datasets.KorData;

public class NewCorrectionMark
{
	KorData kor;

	public NewCorrectionMark()
	{
		super();
		this.kor = null;
		
	}

	
	/**
	 * @return the kor
	 */
	public final KorData getKor()
	{
		return kor;
	}


	public NewCorrectionMark(KorData kor)
	{
		super();
		this.kor = kor;
	}
	
	public void clear()
	{
		kor = null;
	}

}
