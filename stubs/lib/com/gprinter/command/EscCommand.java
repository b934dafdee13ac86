/*
 * Stand-in for the label printer maker's SDK class com.gprinter.command.EscCommand (the ESC/POS
 * command builder), which no package registry serves. Only what the app uses is here: the switch
 * value LabelCommand.addTear takes.
 */
package com.gprinter.command;

public class EscCommand {

    /**
     * An on/off switch.
     */
    public enum ENABLE {
        ON
    }
}
