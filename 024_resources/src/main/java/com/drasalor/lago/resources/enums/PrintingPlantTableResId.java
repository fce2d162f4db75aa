/*
 * Lists the column header texts of the printing plant table, eighteen constants with ids 1 to 18.
 * The static block registers the enum with the resource manager when the class is initialized.
 * getId turns each constant's annotated text id into a key inside block 206.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/PrintingPlantTableRes.xml", id=206)
public enum PrintingPlantTableResId implements BlockTextId {
	@CMText(id=1) SapKreditorenNr_col,
	@CMText(id=2) KreditorenName_col,
	@CMText(id=3) StrHausnr_col,
	@CMText(id=4) Laenderkz_col,
	@CMText(id=5) Plz_col,
	@CMText(id=6) Hauptort_col,
	@CMText(id=7) ErsteTelNr_col,
	@CMText(id=8) ZweiteTelNr_col,
	@CMText(id=9) Fax_col,
	@CMText(id=10) Email_col,
	@CMText(id=11) Druckformat_col,
	@CMText(id=12) Druckart_col,
	@CMText(id=13) Beschraenkung_col,
	@CMText(id=14) MoeglSeitenspruenge_col,
	@CMText(id=15) BuchAufteilung_col,
	@CMText(id=16) UmfangsDruckreihenfolge_col,
	@CMText(id=17) Vertriebsschiene_col,
	@CMText(id=18) Userfield_col
	;
	
	static {
		// Java creates all enum constants before it runs later static blocks, so every constant
		// already exists when the class is handed over.
		CMResourceMgr.getInstance().init(PrintingPlantTableResId.class);
	}
	
	@Override
	public int getId() {
				int lo = 0;
		try{
			CMText ta = getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		}catch(NoSuchFieldException|SecurityException e){
			Logger.APPLICATION.log(e);
		}
			// 0xCE0000 is 206 << 16, and the masked text id fills the low 16 bits, so Email_col
			// (text 10) gives 0xCE000A.
			return 0xCE0000|lo&0xFFFF;
	}
}
