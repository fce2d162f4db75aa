package com.drasalor.webservices.common.transfers.objects.special;

import java.util.Objects;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Paar aus zwei Strings.
 * 
 */
public class PairStringTO implements ITransferObject {

	/**
	 * first
	 */
	String firstValue; // key

	/**
	 * second
	 */
	String secondValue; // value

	@Override
	public String getRealKey() {
		// The prefix is a combined hash of both strings, so two pairs with equal strings give
		// equal keys. Null strings count as 0.
		return Objects.hash(firstValue, secondValue) + "," + (firstValue != null ? firstValue.hashCode() : 0) + ","
				+ (secondValue != null ? secondValue.hashCode() : 0);
	}

	/**
	 * @return value
	 */
	public String getFirstValue() {
		// The getters turn null into "", while toString shows the raw field and prints "null".
		return firstValue != null ? firstValue : "";
	}

	/**
	 * @param firstValue
	 */
	public void setFirstValue(String firstValue) {
		this.firstValue = firstValue;
	}

	/**
	 * @return value
	 */
	public String getSecondValue() {
		return secondValue != null ? secondValue : "";
	}

	/**
	 * @param secondValue
	 */
	public void setSecondValue(String secondValue) {
		this.secondValue = secondValue;
	}

	@Override
	public String toString() {
		return "PairStringTO [firstValue=" + firstValue + ", secondValue=" + secondValue + "]";
	}

	/**
	 * Wenn das Objekt nicht typisierbar ist, wird null zurück gegeben.
	 * 
	 * @param obj
	 * @return PairStringTO or null if not possible.
	 */
	public static PairStringTO safeCast(Object obj) {
		if (obj instanceof PairStringTO) {
			return (PairStringTO) obj;
		} else {
			return null;
		}
	}
}
