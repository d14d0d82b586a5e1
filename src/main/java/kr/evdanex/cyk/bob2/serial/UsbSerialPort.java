package kr.evdanex.cyk.bob2.serial;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * One serial port of a UsbSerialDriver, opened on a connection to its device.
 */
public interface UsbSerialPort {

    public void open(UsbDeviceConnection connection) throws IOException;

    /**
     * stopBits: 0 for 1, 1 for 1.5 and 2 for 2 stop bits. parity: 0 none, 1 odd, 2 even, 3 mark,
     * 4 space.
     */
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    /**
     * Waits for the next data and returns how many bytes were put at the start of dest.
     */
    public int read(byte[] dest) throws IOException;

    public void write(byte[] src) throws IOException;

    public void close();

}
