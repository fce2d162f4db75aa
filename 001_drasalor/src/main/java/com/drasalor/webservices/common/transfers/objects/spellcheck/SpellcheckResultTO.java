/*
 * Carries a spellcheck result as one array of improvements, stored and handed back by reference.
 */
package com.drasalor.webservices.common.transfers.objects.spellcheck;

public class SpellcheckResultTO {

	private SpellImprovementTO[] improvements;

	public SpellImprovementTO[] getImprovements() {
		return improvements;
	}

	public void setImprovements(SpellImprovementTO[] improvements) {
		this.improvements = improvements;
	}
}
