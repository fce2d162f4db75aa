/*
 * Runs the block text enum generation of GenerateBlockTextEnumTask over every XML resource file
 * from getXmlResources, passing on this task's temp-file and verbose settings.
 */
package com.drasalor.lago.resources.services.generator;

import java.io.File;

public class GenerateAllEnumTask extends ProjectsTask {
	
	/**
	 * Static and shared; this main and GenerateBlockEnumTask's main set it from their first
	 * argument, or "." when none is given.
	 */
	public static String DIR_PATH;
	
	private boolean generatetempfiles = true;
	
	public void setGeneratetempfiles(boolean generatetempfiles) {
		this.generatetempfiles = generatetempfiles;
	}
	
	public boolean isGeneratetempfiles() {
		return generatetempfiles;
	}

	@Override
	protected void doExecute() throws Exception {
		GenerateBlockTextEnumTask task = new GenerateBlockTextEnumTask();
		task.setGeneratetempfile(isGeneratetempfiles());
		task.setVerbose(isVerbose());
		
		for (File file : getXmlResources()) {
			task.generateEnum(file);
		}		
	}


	public static void main(String[] args) throws Exception {
		GenerateAllEnumTask genAll = new GenerateAllEnumTask();
		String projectDir =  args.length > 0 ? args[0] : ".";
		DIR_PATH = projectDir;
		genAll.doExecute();
	}

}
