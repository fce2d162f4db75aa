/*
 * Represents one verification entry, keyed by an integer and carrying a name and a description,
 * and converts arrays of entries to and from a single string. Entries compare by key.
 * encodeVerifications writes each entry as its key followed by an optional quoted name and
 * description, and ends each entry with ';'. decodeVerifications reads that form back.
 */
package com.drasalor.lago.lfc.verifier;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.CrmKeyObj;

import java.util.ArrayList;
import java.util.List;

public class Crm implements Comparable<Crm> {

	public final VerificationEnum verificationEnum;
	public final CrmKeyObj crmkey;
	public final String name;
	public final String desc;

	Crm(final int crmkeyi, final String name, final String desc) {
		this.verificationEnum = VerificationEnum.getEnum(crmkeyi);
		this.crmkey = new CrmKeyObj(crmkeyi);
		this.name = name;
		this.desc = desc;
	}

	@Override
	public int compareTo(final Crm ref) {
		// Orders entries ascending by integer key; for example, keys 3 and 7 give -4.
		return this.crmkey.getCrmkeyi() - ref.crmkey.getCrmkeyi();
	}

	public static String encodeVerifications(final Crm[] crms) {
		final StringBuilder buf = new StringBuilder();
		for (int i = 0; i < crms.length; i++) {
			buf.append(crms[i].crmkey.getCrmkeyi());
			if (null != crms[i].name) {
				buf.append(',');
				buf.append(StringTools.enquote(crms[i].name));
			}
			if (null != crms[i].desc) {
				buf.append(',');
				buf.append(StringTools.enquote(crms[i].desc));
			}
			buf.append(';');
		}
		return buf.toString();
	}

	public static Crm[] decodeVerifications(final String encoded) {
		final List<Crm> result = new ArrayList<Crm>();
		final String[] vsRaw = encoded.split(";");
		for (int i = 0; i < vsRaw.length; i++) {
			final String[] vRaw = vsRaw[i].split(",");
			// Skips empty segments, such as the single one that an empty input string produces, or
			// the one between ";;".
			if (0 < vRaw.length && !vsRaw[i].isEmpty()) {
				final int key = Integer.parseInt(StringTools.dequote(vRaw[0]));
				String n;
				// Fields are read by position. A missing name falls back to the dequoted key text
				// and a missing description to "", so "7;" gives key 7, name "7" and description
				// "".
				if (1 < vRaw.length)
					n = StringTools.dequote(vRaw[1]);
				else
					n = StringTools.dequote(vRaw[0]);
				String d;
				if (2 < vRaw.length)
					d = StringTools.dequote(vRaw[2]);
				else
					d = "";
				final Crm v = new Crm(key, n, d);
				result.add(v);
			}
		}
		return result.toArray(new Crm[result.size()]);
	}

}
