package com.drasalor.lago.lfc.export.event;

/**
 * Applications which should receive messages over the process of the LFCExport have to register listeners and
 * implement this IExportListener interficie.<br>
 * The supplied registration mechanism can only accept IExportListener interface implernetations.
 *
 */
public interface IExportListener {
  /**
   * Called once per envelope. Envelopes may carry no progress information.
   */
  void receive( Envelope envelope );
}
