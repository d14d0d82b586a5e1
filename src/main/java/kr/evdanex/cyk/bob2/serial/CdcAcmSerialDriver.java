/*
 * Recognizes a USB device that has both a communications-class interface and a CDC data-class
 * interface, and exposes it as a single serial port. The caller opens the port on a connection it
 * already has. open claims both interfaces, picks the bulk in and out endpoints, prepares one
 * reusable read request and raises DTR and RTS. setParameters then sends the line coding, and
 * read, write and close use the state that open stored, so open must come first.
 */
package kr.evdanex.cyk.bob2.serial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * Driver for a standard USB CDC-ACM serial device: a communication interface that takes the line
 * settings, and a data interface with a bulk endpoint each way.
 */
public class CdcAcmSerialDriver implements UsbSerialDriver {

    /**
     * bmRequestType for a class request sent host to device with an interface as recipient.
     */
    private static final int REQUEST_TYPE_CLASS_INTERFACE_OUT = 0x21;
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    /**
     * Bit 0 is DTR and bit 1 is RTS in the control line state, so 3 raises both.
     */
    private static final int DTR_RTS = 0x03;
    /**
     * Used for control transfers and bulk writes; reads have no timeout, because requestWait
     * blocks until a request completes.
     */
    private static final int TIMEOUT_MS = 1000;

    private final UsbDevice mDevice;
    /**
     * Created once with the driver, so each getPorts call returns a list holding the same port
     * object.
     */
    private final UsbSerialPort mPort = new CdcAcmSerialPort();

    public CdcAcmSerialDriver(UsbDevice device) {
        mDevice = device;
    }

    public static boolean isCdcAcm(UsbDevice device) {
        return findInterface(device, UsbConstants.USB_CLASS_COMM) != null
                && findInterface(device, UsbConstants.USB_CLASS_CDC_DATA) != null;
    }

    /**
     * Returns the first interface of that class in device order, or null when there is none;
     * isCdcAcm needs both classes to be present.
     */
    private static UsbInterface findInterface(UsbDevice device, int interfaceClass) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == interfaceClass)
                return device.getInterface(i);
        }
        return null;
    }

    @Override
    public UsbDevice getDevice() {
        return mDevice;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(mPort);
    }

    private class CdcAcmSerialPort implements UsbSerialPort {
        private UsbDeviceConnection mConnection;
        private UsbInterface mControlInterface;
        private UsbEndpoint mReadEndpoint;
        private UsbEndpoint mWriteEndpoint;
        private UsbRequest mReadRequest;

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            mConnection = connection;
            mControlInterface = findInterface(mDevice, UsbConstants.USB_CLASS_COMM);
            UsbInterface dataInterface = findInterface(mDevice, UsbConstants.USB_CLASS_CDC_DATA);
            // force is true, which detaches a kernel driver that holds the interface; if either
            // claim fails, open stops before any endpoint is chosen.
            if (!connection.claimInterface(mControlInterface, true) || !connection.claimInterface(dataInterface, true))
                throw new IOException("Cannot claim the serial interfaces");

            // Interrupt and other non-bulk endpoints are skipped; if several bulk endpoints face
            // the same way, the last one found is kept.
            for (int i = 0; i < dataInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = dataInterface.getEndpoint(i);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
                    continue;
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN)
                    mReadEndpoint = endpoint;
                else
                    mWriteEndpoint = endpoint;
            }
            // One request object serves every read, bound to the in endpoint chosen above.
            mReadRequest = new UsbRequest();
            mReadRequest.initialize(connection, mReadEndpoint);

            // Many devices send only while the terminal shows it is ready.
            controlRequest(SET_CONTROL_LINE_STATE, DTR_RTS, null);
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            // Line coding: the rate as four little-endian bytes, then stop bits, parity, data bits.
            byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                    (byte) stopBits, (byte) parity, (byte) dataBits};
            // wValue is 0 here and the seven bytes are the data stage; for example 9600 baud is
            // 0x2580, sent as 0x80, 0x25, 0x00, 0x00.
            controlRequest(SET_LINE_CODING, 0, lineCoding);
        }

        private void controlRequest(int request, int value, byte[] data) throws IOException {
            int length = data == null ? 0 : data.length;
            // The interface index is the control interface's number; a negative result means the
            // transfer failed or timed out.
            if (mConnection.controlTransfer(REQUEST_TYPE_CLASS_INTERFACE_OUT, request, value, mControlInterface.getId(), data, length, TIMEOUT_MS) < 0)
                throw new IOException("The device refused the line settings");
        }

        @Override
        public int read(byte[] dest) throws IOException {
            // One packet a request, as the bulk endpoint delivers them.
            ByteBuffer buffer = ByteBuffer.wrap(dest, 0, Math.min(dest.length, mReadEndpoint.getMaxPacketSize()));
            // queue starts the transfer, and requestWait blocks until some request on the
            // connection completes; a completed request other than this one is also treated as a
            // failure.
            if (!mReadRequest.queue(buffer) || mConnection.requestWait() != mReadRequest)
                throw new IOException("USB read failed");
            // The buffer was wrapped at position 0, so the position after completion is the number
            // of bytes received.
            return buffer.position();
        }

        @Override
        public void write(byte[] src) throws IOException {
            if (mConnection.bulkTransfer(mWriteEndpoint, src, src.length, TIMEOUT_MS) < 0)
                throw new IOException("USB write failed");
        }

        @Override
        public void close() {
            // The request is closed before the connection it was initialized on.
            mReadRequest.close();
            mConnection.close();
        }
    }
}
