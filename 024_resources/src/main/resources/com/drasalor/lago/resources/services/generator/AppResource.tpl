package com.drasalor.lago.resources;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;

@CMResource(path = "/com/drasalor/lago/resources/xml/%NAME%.xml", id = %ID%)
public class %NAME% {

%VALUES%	static {
		CMResourceMgr.getInstance().init(%NAME%.class);
	}
}
