package com.drasalor.webservices.common.transfers.objects;

/**
 * This contract fixes only the accessor signatures. It does not say whether implementations copy
 * the int[] values passed in or returned, or how they treat null arrays, so callers should rely on
 * neither.
 */
public interface IAutoJobSettingsTO {

  /**
   * Returns the key.
   * @return int
   */
  int getKey();

  /**
   * Sets the key.
   * @param value The key to be set.
   */
  void setKey(final int value);

  /**
   * Returns the name.
   * @return String
   */
  String getName();

  /**
   * Sets the name.
   * @param value The name to be set.
   */
  void setName(final String value);

  /**
   * Returns the type.
   * @return int
   */
  int getType();

  /**
   * Sets the type.
   * @param value The type to be set.
   */
  void setType(final int value);

  /**
   * Returns the automateName.
   * @return String
   */
  String getAutomateName();

  /**
   * Sets the automateName.
   * @param value The automateName to be set.
   */
  void setAutomateName(final String value);

  /**
   * Returns the priority.
   * @return int
   */
  int getPriority();

  /**
   * Sets the priority.
   * @param value The priority to be set.
   */
  void setPriority(final int value);

  /**
   * Returns the clusterKeys.
   * @return int[]
   */
  int[] getClusterKeys();

  /**
   * Sets the clusterKeys.
   * @param value The clusterKeys to be set.
   */
  void setClusterKeys(final int[] value);

  /**
   * Returns the verificationConfigKeys.
   * @return int[]
   */
  int[] getVerificationConfigKeys();

  /**
   * Sets the verificationConfigKeys.
   * @param value The verificationConfigKeys to be set.
   */
  void setVerificationConfigKeys(final int[] value);

  /**
   * Returns the inac.
   * @return String
   */
  String getInac();

  /**
   * Sets the inac.
   * @param value The inac to be set.
   */
  void setInac(final String value);

}
