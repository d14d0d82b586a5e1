/*
 * Describes a USB serial device by its UsbDevice and the serial ports it exposes.
 */
package kr.evdanex.cyk.bob2.serial;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {

    public UsbDevice getDevice();

    public List<UsbSerialPort> getPorts();

}
