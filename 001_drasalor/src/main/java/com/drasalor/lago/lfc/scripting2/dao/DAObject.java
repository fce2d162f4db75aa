/*
 * Base type that carries one untyped record object in a protected field for subclasses and this
 * package.
 */
package com.drasalor.lago.lfc.scripting2.dao;

public class DAObject
{
  protected Object data;
}
