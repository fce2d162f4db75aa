/*
 * Declares what an import configuration offers: its name, an integer key and two kty keys, the
 * log, report and import file paths, replaceable pre- and post-processing commands, one int of
 * import flags, int or string values addressed by an integer type code, and a way to build a
 * TransferBaseConfig from it.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public interface ICommonImportConfig
{
    public String getImportLogPath();
    
    public String getImportReportPath();
    
    public String getPreprocessCommand();
    
    public int getUntkeyi();
    
    public String getName();
    
    public KtyKeyObj getProjectTypeKey();
    
    public int getImportFlags();
    
    public void setImportFlags(int flags);
    
    public void setPreprocessCommand(String command);
    
    public String getPostprocessCommand();
    
    public void setPostprocessCommand(String command);
    
    /**
     * Declares IllegalArgumentException, so callers must be ready for an implementation to reject
     * the type code.
     */
    public int getUntIntValue(int type) throws IllegalArgumentException;
    
    public void setUntIntValue(int type, int value);
    
    public void setUntStringValue(int type, String value);
    
    public String getImportFilePath();
    
    public TransferBaseConfig createBaseConfig();

	public KtyKeyObj getKtyKey();
}
