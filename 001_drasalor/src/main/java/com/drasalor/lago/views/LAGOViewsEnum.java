/*
 * View kinds; declaration order fixes each constant's ordinal value.
 */
package com.drasalor.lago.views;

public enum LAGOViewsEnum {
  Monitor,
  Proof,
  Admin,
  History,
  DAM,
  DAMContent,
  PIM,
  Whiteboard,
  LAGO,
  Text
}
