package com.drasalor.lago.lfc.workflow2.util.container;

import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.List;
import java.util.Objects;

/**
 * A user that receives a job, with the context variant the job is for (null: none) and the
 * variants the user may see in that context. Equal when name and context variant are equal.
 */
public class Recipient {

	private final String name;
	private final KavKeyObj contextVariantKey;
	private List<KavKeyObj> contextVariantList;

	public Recipient(String name, KavKeyObj contextVariantKey) {
		this.name = name;
		this.contextVariantKey = contextVariantKey;
	}

	public String getName() {
		return this.name;
	}

	public KavKeyObj getContextVariantKey() {
		return this.contextVariantKey;
	}

	public List<KavKeyObj> getContextVariantList() {
		return this.contextVariantList;
	}

	public void setContextVariantList(List<KavKeyObj> contextVariantList) {
		this.contextVariantList = contextVariantList;
	}

	/** The same recipient with the name in upper case. */
	public Recipient toUpperCase() {
		final Recipient upper = new Recipient(this.name.toUpperCase(), this.contextVariantKey);
		upper.contextVariantList = this.contextVariantList;
		return upper;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Recipient other && Objects.equals(this.name, other.name)
				&& Objects.equals(this.contextVariantKey, other.contextVariantKey);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.name, this.contextVariantKey);
	}

	@Override
	public String toString() {
		return this.name;
	}
}
