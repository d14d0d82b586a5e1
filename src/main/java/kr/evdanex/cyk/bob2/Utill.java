package kr.evdanex.cyk.bob2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.ByteArrayOutputStream;

/**
 * Helpers shared by the pages: drawables to and from the IMAGE1 blobs, and the hex text of the
 * serial data.
 */
public class Utill {

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static Drawable byteArrayToDrawable(byte[] data, Resources res) {
        return new BitmapDrawable(res, BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    /**
     * Stores the bitmap as PNG. A row without an image gives null, which is stored as a null blob.
     */
    public static byte[] drawableToByteArray(Drawable drawable) {
        if (drawable == null)
            return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Two upper-case hex digits, e.g. 0x0A gives "0A" and -1 gives "FF".
     */
    public static String bytesToHex1(byte value) {
        return String.format("%02X", value & 0xFF);
    }

    /**
     * True only for a single hex digit, in either case.
     */
    public static boolean checkInput(String text) {
        return text.matches("[0-9A-Fa-f]");
    }

    /**
     * Keeps the low eight bits, so 255 gives the byte 0xFF.
     */
    public static byte intToByte_Unsigned(int value) {
        return (byte) value;
    }

    public static boolean equalsBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        return bitmap1.sameAs(bitmap2);
    }
}
