/*
 * Holds the serial-port and display settings as strings, each beside a default. MainActivity fills
 * the fields from shared preferences, falls back to these defaults for keys never stored, and
 * writes the fields back.
 */
package kr.evdanex.cyk.bob2;

public class Option_Serial
{
    public String baudrate;
    public String databits;
    public String paritycheck;
    public String stopbit;
    public String readlinefeed;
    public String writelinefeed;
    public String fontsize_header;
    public String fontsize_contents;
    public String displaytype;
    public String email;

    /**
     * Defaults are kept as text, e.g. "9600" for baud rate and "8" for data bits; they are final
     * instance fields, so every instance carries the same values.
     */
    public final String baudrate_default = "9600";
    public final String databits_default = "8";
    public final String paritycheck_default = "NONE";
    public final String stopbit_default = "1";
    public final String readlinefeed_default = "CR+LF";
    public final String writelinefeed_default = "CR+LF";
    public final String fontsize_header_default = "10";
    public final String fontsize_contents_default = "16";
    public final String displaytype_default = "HEX";
    public final String email_default = "@gmail.com";

    public Option_Serial() {                }
}
