/*
 * Stand-in for the label printer maker's SDK class com.gprinter.command.LabelCommand, which no
 * package registry serves. It builds a label in the public TSPL (TSC label printer) command
 * language, one command per line ended by CR LF, and hands the bytes out through getCommand().
 * Text is encoded in GB18030, the code page the TSPL simplified Chinese font reads. Only the
 * commands the app uses are here.
 */
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class LabelCommand {

    private static final Charset CHARSET = Charset.forName("GB18030");

    private final Vector<Byte> command = new Vector<>();

    /**
     * DIRECTION n: which way the label comes out of the printer.
     */
    public enum DIRECTION {
        FORWARD(0);

        private final int value;

        DIRECTION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * DIRECTION n,m: m = 0 prints normally, 1 mirrors the image.
     */
    public enum MIRROR {
        NORMAL(0);

        private final int value;

        MIRROR(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * SET RESPONSE: whether the printer reports its state after printing.
     */
    public enum RESPONSE_MODE {
        ON("ON");

        private final String value;

        RESPONSE_MODE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * DENSITY n: print darkness, 0 to 15.
     */
    public enum DENSITY {
        DNESITY4(4);

        private final int value;

        DENSITY(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The TEXT font name: TSS24.BF2 is the 24 x 24 dot simplified Chinese (GB) font.
     */
    public enum FONTTYPE {
        SIMPLIFIED_CHINESE("TSS24.BF2");

        private final String value;

        FONTTYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Rotation in degrees, clockwise.
     */
    public enum ROTATION {
        ROTATION_0(0);

        private final int value;

        ROTATION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Character magnification, horizontal or vertical.
     */
    public enum FONTMUL {
        MUL_1(1),
        MUL_2(2);

        private final int value;

        FONTMUL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * QRCODE error correction level.
     */
    public enum EEC {
        LEVEL_M("M");

        private final String value;

        EEC(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * SIZE: label width and height in millimetres.
     */
    public void addSize(int width, int height) {
        addLine("SIZE " + width + " mm," + height + " mm");
    }

    /**
     * GAP: the gap between two labels in millimetres.
     */
    public void addGap(int gap) {
        addLine("GAP " + gap + " mm,0 mm");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        addLine("DIRECTION " + direction.getValue() + "," + mirror.getValue());
    }

    public void addQueryPrinterStatus(RESPONSE_MODE mode) {
        addLine("SET RESPONSE " + mode.getValue());
    }

    /**
     * REFERENCE: the origin of the label's coordinates, in dots.
     */
    public void addReference(int x, int y) {
        addLine("REFERENCE " + x + "," + y);
    }

    public void addDensity(DENSITY density) {
        addLine("DENSITY " + density.getValue());
    }

    /**
     * SET TEAR: with it on, the label stops at the tear bar after printing.
     */
    public void addTear(EscCommand.ENABLE enable) {
        addLine("SET TEAR " + enable.name());
    }

    /**
     * CLS: clears the image buffer.
     */
    public void addCls() {
        addLine("CLS");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScal, FONTMUL yScal,
                        String text) {
        addLine("TEXT " + x + "," + y + ",\"" + font.getValue() + "\"," + rotation.getValue() + ","
                + xScal.getValue() + "," + yScal.getValue() + ",\"" + quote(text) + "\"");
    }

    /**
     * QRCODE x,y,level,cell width,mode,rotation,"data"; mode A lets the printer choose the
     * encoding.
     */
    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String data) {
        addLine("QRCODE " + x + "," + y + "," + level.getValue() + "," + cellWidth + ",A,"
                + rotation.getValue() + ",\"" + quote(data) + "\"");
    }

    /**
     * PRINT m,n: prints m sets of labels, n copies of each.
     */
    public void addPrint(int m, int n) {
        addLine("PRINT " + m + "," + n);
    }

    /**
     * SOUND level,interval: sounds the beeper.
     */
    public void addSound(int level, int interval) {
        addLine("SOUND " + level + "," + interval);
    }

    /**
     * All commands added so far, as the bytes to send to the printer.
     */
    public Vector<Byte> getCommand() {
        return new Vector<>(command);
    }

    /**
     * A double quote inside a TSPL string is written as \["].
     */
    private static String quote(String text) {
        return text == null ? "" : text.replace("\"", "\\[\"]");
    }

    private void addLine(String line) {
        byte[] bytes = (line + "\r\n").getBytes(CHARSET);
        for (byte b : bytes) {
            command.add(b);
        }
    }
}
