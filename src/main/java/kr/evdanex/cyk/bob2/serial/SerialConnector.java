package kr.evdanex.cyk.bob2.serial;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.evdanex.cyk.bob2.Option_Serial;
import kr.evdanex.cyk.bob2.Page3;

/**
 * @class SerialConnector
 * @brief Page3's link to the first USB serial device: finds it, asks for permission, opens it with
 * the saved line settings, collects what it sends in list_buffer and writes commands to it.
 */
public class SerialConnector {

    public static final String ACTION_USB_PERMISSION = "com.evdanex.cyk.bob2.serial.USB_PERMISSION";

    public volatile boolean isOpen = false;
    public boolean isPermission = false;

    /**
     * Received bytes, emptied by Page3's processing thread. Both sides lock the list itself.
     */
    public final List<Byte> list_buffer = new ArrayList<>();

    private final Activity mActivity;
    private final Page3 mPage3;
    private final Page3.SerialListener mListener;
    private final Handler mHandler;
    private final UsbManager mUsbManager;
    private Option_Serial mOption;
    private UsbSerialDriver mDriver;
    private UsbSerialPort mPort;
    private volatile ReadThread mReadThread;
    private boolean isReceiverRegistered = false;

    public SerialConnector(Activity activity, Page3 page3, Page3.SerialListener listener, Handler handler) {
        mActivity = activity;
        mPage3 = page3;
        mListener = listener;
        mHandler = handler;
        mUsbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Reports the serial devices found and connects to the first one, or asks for the permission
     * that Page3.mUsbReceiver receives. The options are read again at each connection.
     */
    public void initialize(Option_Serial option) {
        mOption = option;

        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (CdcAcmSerialDriver.isCdcAcm(device))
                drivers.add(new CdcAcmSerialDriver(device));
        }
        mListener.onReceive(Constants.MSG_DEVICE_COUNT, drivers.size(), 0, null, null);
        if (drivers.isEmpty()) {
            mListener.onReceive(Constants.MSG_SERIAL_ERROR, 0, 0, "No USB serial device", null);
            return;
        }

        mDriver = drivers.get(0);
        UsbDevice device = mDriver.getDevice();
        mListener.onReceive(Constants.MSG_DEVICE_INFO, 0, 0, String.format("%s (VID %04X, PID %04X)", device.getDeviceName(), device.getVendorId(), device.getProductId()), null);

        if (mUsbManager.hasPermission(device)) {
            isPermission = true;
            connection();
        } else {
            mActivity.registerReceiver(mPage3.mUsbReceiver, new IntentFilter(ACTION_USB_PERMISSION));
            isReceiverRegistered = true;
            mUsbManager.requestPermission(device, PendingIntent.getBroadcast(mActivity, 0, new Intent(ACTION_USB_PERMISSION), 0));
        }
    }

    public void connection() {
        UsbDeviceConnection connection = mUsbManager.openDevice(mDriver.getDevice());
        if (connection == null) {
            mListener.onReceive(Constants.MSG_SERIAL_ERROR, 0, 0, "Cannot open the USB device", null);
            return;
        }

        mPort = mDriver.getPorts().get(0);
        try {
            mPort.open(connection);
            mPort.setParameters(Integer.parseInt(mOption.baudrate), Integer.parseInt(mOption.databits),
                    Arrays.asList("1", "1.5", "2").indexOf(mOption.stopbit),
                    Arrays.asList("NONE", "ODD", "EVEN", "MARK", "SPACE").indexOf(mOption.paritycheck));
        } catch (IOException e) {
            connection.close();
            mListener.onReceive(Constants.MSG_SERIAL_ERROR, 0, 0, e.getMessage(), null);
            return;
        }

        isOpen = true;
        mReadThread = new ReadThread();
        mReadThread.start();
        mPage3.printSerialStatus();
    }

    public void stop() {
        closePort();
        mPage3.printSerialStatus();
    }

    /**
     * Releases the port and the permission receiver. Safe to call again.
     */
    public void dispose() {
        closePort();
        if (isReceiverRegistered) {
            mActivity.unregisterReceiver(mPage3.mUsbReceiver);
            isReceiverRegistered = false;
        }
    }

    private void closePort() {
        if (isOpen) {
            isOpen = false;
            mReadThread = null;
            mPort.close();
        }
    }

    public void sendCommand(String cmd) {
        sendCommand(cmd.getBytes());
    }

    public void sendCommand(byte[] data) {
        try {
            mPort.write(data);
        } catch (IOException e) {
            mListener.onReceive(Constants.MSG_SERIAL_ERROR, 0, 0, e.getMessage(), null);
        }
    }

    /**
     * Reads until its port is closed. A read that fails while it is still the port's reader means
     * the device is gone, which the handler hears as -1.
     */
    private class ReadThread extends Thread {
        @Override
        public void run() {
            byte[] buffer = new byte[64];
            try {
                while (mReadThread == this) {
                    int length = mPort.read(buffer);
                    if (mPage3.isPause)
                        continue;
                    synchronized (list_buffer) {
                        for (int i = 0; i < length; i++)
                            list_buffer.add(buffer[i]);
                    }
                }
            } catch (Exception e) {
                if (mReadThread == this)
                    mHandler.sendEmptyMessage(Constants.MSG_SERIAL_ERROR);
            }
        }
    }
}
