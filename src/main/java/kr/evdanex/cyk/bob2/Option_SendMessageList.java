/*
 * Holds four send-message strings, a hex and an ascii form each for single and list use, each
 * beside a fixed default that MainActivity's loader uses when nothing is stored.
 */
package kr.evdanex.cyk.bob2;

public class Option_SendMessageList
{
    public String hex;
    public final String hex_default = "0A 0B AA FF";
    public String ascii;
    public final String ascii_default = "test message";

    public String hex_list;
    public final String hex_list_default = "0A 0B AA FF";
    public String ascii_list;
    public final String ascii_list_default = "test message";

    public Option_SendMessageList() {                             }
}
