package kr.evdanex.cyk.bob2;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * Stand-in for a USB serial device under Robolectric, for the start and the tests: a CDC-ACM device
 * plugged into Robolectric's UsbManager that answers a permission request as the system would
 * (granted, by the broadcast to the PendingIntent) and sends back every byte the app writes, like a
 * loopback plug. Both shadows go in @Config(shadows = ...).
 */
public class LoopbackSerialDevice {

    private static Connection lastConnection;

    /**
     * Plugs the device in, with or without the app's permission.
     */
    public static UsbDevice plugIn(boolean hasPermission) {
        UsbInterface control = new UsbInterface(0, 0, "CDC control", UsbConstants.USB_CLASS_COMM, 2, 1);
        control.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 8, 16)});
        // Robolectric's UsbRequest completes only when its whole buffer is filled, so the bulk IN
        // endpoint sends one byte a packet.
        UsbInterface data = new UsbInterface(1, 0, "CDC data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new Parcelable[] {new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 1, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "loopback", 0, 50);
        configuration.setInterfaces(new Parcelable[] {control, data});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1209, 0x0001, UsbConstants.USB_CLASS_COMM, 0, 0,
                "stand-in", "Loopback serial", "1.0", new UsbConfiguration[] {configuration}, "0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, hasPermission);
        return device;
    }

    /**
     * Pulls the device out: it stops sending, so the app's next read fails once what it sent is
     * read.
     */
    public static void unplug(UsbDevice device) {
        shadowOf(usbManager()).removeUsbDevice(device);
        lastConnection.device.interrupt();
    }

    /**
     * Plays the device's side of the data: writes the app makes, read back by the app's next reads.
     */
    public static void send(byte[] bytes) {
        lastConnection.toApp.add(bytes);
    }

    /**
     * The line settings the app set last, as CDC-ACM sends them: the rate in four little-endian
     * bytes, then stop bits, parity and data bits.
     */
    public static byte[] lineCoding() {
        return lastConnection.lineCoding;
    }

    private static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    @Implements(UsbManager.class)
    public static class Manager extends ShadowUsbManager {
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) {
            grantPermission(device);
            try {
                pi.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                        .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Implements(UsbDeviceConnection.class)
    public static class Connection extends ShadowUsbDeviceConnection {
        private final BlockingQueue<byte[]> toApp = new LinkedBlockingQueue<>();
        private byte[] lineCoding;

        /** The device's own thread: all it sends goes through it, and it ends when unplugged. */
        private final Thread device = new Thread("loopback serial device") {
            @Override
            public void run() {
                try {
                    while (true)
                        writeIncomingData(toApp.take());
                } catch (InterruptedException e) {
                    // unplugged
                }
            }
        };

        public Connection() {
            lastConnection = this;
            device.setDaemon(true);
            device.start();
        }

        @Implementation
        protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
            if (request == 0x20)
                lineCoding = Arrays.copyOf(buffer, length);
            return length;
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            toApp.add(Arrays.copyOf(buffer, length));
            return length;
        }
    }
}
