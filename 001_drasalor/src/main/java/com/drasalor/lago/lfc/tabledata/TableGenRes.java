package com.drasalor.lago.lfc.tabledata;

/** Übersetzungstransfer für TableGen (Basis) */
public class TableGenRes extends TableGenRes_en { }
