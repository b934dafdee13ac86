package com.cz.meetprint.gprinter;

/**
 * Printer command
 *
 */
public enum PrinterCommand {
	/**
	 * Command language options; each constant names one printer command set.
	 */
	ESC,//ESC 
    TSC,//TSC
    CPCL
}
