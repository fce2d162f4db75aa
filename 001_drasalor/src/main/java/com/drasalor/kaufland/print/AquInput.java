package com.drasalor.kaufland.print;

import com.drasalor.lago.model.datasets.DfzData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.VgbData;

/**
 * One document of a Kaufland PDF creation run: the document data with its page variant, the
 * printer, the document template, the job and the variant key.
 */
public class AquInput {

	public DfzData dfzData;
	public PavKeyObj docPav;
	public DvaData dvaData;
	public JseKeyObj jseKey;
	public KdrData printer;
	public VgbData template;
	public int var;
}
