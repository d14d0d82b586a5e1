/*
 * Integer codes for handler messages: device count and info, read data count and data, and
 * negative codes for errors.
 */
package kr.evdanex.cyk.bob2.serial;

/**
 * @class Constants
 * @brief 메시지 상수 참조
 */
public class Constants {

    public static final int MSG_DEVICE_COUNT = 1;
    public static final int MSG_DEVICE_INFO = 11;

    public static final int MSG_SERIAL_ERROR = -1;

    public static final int MSG_READ_DATA_COUNT = 21;
    public static final int MSG_READ_DATA = 22;

    public static final int MSG_FATAL_ERROR_FINISH_APP = -2;
}
