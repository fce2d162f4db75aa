/*
 * Keeps a set of database field names and answers whether a name or a field belongs to it. The set
 * constructor keeps the given set itself as its store. The array constructor collects the full
 * names of non-property transfer fields, then adds the names AflData returns for indexes 7 to 11.
 */
package com.drasalor.lago.lfc.export411.xml2.config;

import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.model.datasets.AflData;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ExportUserFields {

	private final Set<String> fullNames;
	
	public ExportUserFields(Set<String> fullNames) {
		super();
		this.fullNames = fullNames;
	}
	
	public ExportUserFields(TransferBaseConfig.TransferField[] fields) {
		
		// A fresh HashSet, so repeated names collapse to one entry.
		this.fullNames = new HashSet<>();
		
		for(TransferBaseConfig.TransferField field : fields) {
			if(! field.isProperty())
				this.fullNames.add(field.getFullName());
		}
		
		
		// These five names are added whatever the array holds, so an empty array still yields a
		// five-name set.
		fullNames.add(AflData.getAflFieldName(7));
		fullNames.add(AflData.getAflFieldName(8));
		fullNames.add(AflData.getAflFieldName(9));
		fullNames.add(AflData.getAflFieldName(10));
		fullNames.add(AflData.getAflFieldName(11));
	}
	
	public boolean isExportUserField(ILagoField obj) {
		// Looks up by getDBFieldName, so a match needs the stored name in that same form.
		return isExportUserField(obj.getDBFieldName());
	}
	
	public boolean isExportUserField(String name) {
		return this.fullNames.contains(name);
	}
	
	public Set<String> getFieldNames() {
		// Read-only view: callers cannot change it, but later changes to the backing set show
		// through.
		return Collections.unmodifiableSet(fullNames);
	}
	
	
}
