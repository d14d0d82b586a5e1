/*
 * Collects received characters into one command buffer. A '[' starts a new command by clearing the
 * buffer, and any other character is appended. toString returns the collected text, or "No data"
 * while the buffer is empty.
 */
package kr.evdanex.cyk.bob2.serial;

public class SerialCommand {
    public static final int SIZE_IN_BYTE = 20;

    public StringBuilder mStringBuffer = new StringBuilder();

    public void initialize() {
        mStringBuffer = new StringBuilder();
    }

    public void addChar(char c) {
        if (c < 0) {
            return;
        }
        // '[' 수신 시 버퍼를 비우고 새 명령 시작
        if (c == '[') {
            initialize();
        } else {
            mStringBuffer.append(c);
        }
    }

    public String toString() {
        if (mStringBuffer.length() > 0) {
            return mStringBuffer.toString();
        } else {
            return "No data";
        }

    }
}
