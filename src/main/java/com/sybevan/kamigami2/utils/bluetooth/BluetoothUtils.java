/*
 * Helpers for reading BLE advertisement scan records. AdRecord.parseScanRecord splits the raw
 * bytes into length-type-data records and stores each payload as an uppercase hex string via
 * bytesToHex. getAdRecord and getCompanyId scan that list for the first record of a given type and
 * return its hex, either whole or cut to its first four characters. parseCompanyId and parseUUID
 * then slice such hex strings; parseUUID also inserts dashes and drops the leading company id.
 */
package com.sybevan.kamigami2.utils.bluetooth;

import android.support.annotation.Nullable;

import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BluetoothUtils
{
    private static final String TAG = "BluetoothUtils";

    public static String parseUUID(String bytes)
    {
        if (bytes == null)
            return null;

        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < bytes.length(); i++)
        {
            stringBuilder.append((bytes.charAt(i)));
            // Dashes go after input positions 11, 15, 19 and 23. Once the 4 leading characters are
            // dropped, these fall after 8, 12, 16 and 20, so a 36-character input yields the
            // 8-4-4-4-12 UUID layout.
            if ((i == 11) || (i == 15) || (i == 19) || (i == 23))
                stringBuilder.append("-");
        }

        String uuidString = stringBuilder.toString();

        // drop the leading 4 characters (company id)
        uuidString = uuidString.substring(4);

        return uuidString;
    }

    /* helper methods */

    @Nullable
    public static String getAdRecord(AdRecord.Type type, byte[] scanRecord)
    {
        String answer = null;
        List<AdRecord> adRecords = AdRecord.parseScanRecord(scanRecord);

        // Stops at the first matching record; returns null when no record has that type.
        for (AdRecord adRecord : adRecords)
        {
            if (adRecord.getType() == type.getCode())
            {
                answer = adRecord.data;
                break;
            }
        }

        return answer;
    }

    public static void printScanRecord(byte[] scanRecord)
    {
        List<AdRecord> adRecords = AdRecord.parseScanRecord(scanRecord);
        // Only an empty parse is logged; non-empty records print nothing.
        if (adRecords.size() == 0)
            LoggerProvider.getInstance().logUnexpectedError(TAG, "Scan Record Empty");
    }

    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();

    // bytes to hex
    public static String bytesToHex(byte[] bytes)
    {
        char[] hexChars = new char[bytes.length * 2];

        for (int j = 0; j < bytes.length; j++)
        {
            // Masking turns a signed byte into 0..255. For example, 0xAB gives 171, whose high
            // nibble 10 maps to 'A' and whose low nibble 11 maps to 'B'.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }

        return new String(hexChars);
    }

    // the company id is the first 4 hex characters of the manufacturer data
    public static String parseCompanyId(String bytes)
    {
        return bytes.substring(0, 4);
    }

    public static String getCompanyId(AdRecord.Type type, byte[] scanRecord)
    {
        String answer = null;
        List<AdRecord> adRecords = AdRecord.parseScanRecord(scanRecord);

        for (AdRecord adRecord : adRecords)
        {
            if (adRecord.getType() == type.getCode())
            {
                answer = adRecord.data;

                // Four hex characters are the first two payload bytes.
                answer = answer.substring(0, 4);

                break;
            }
        }

        return answer;
    }

    public static class AdRecord
    {
        private int length;
        private int type;
        private String data;

        public enum Type
        {
            // 0xFF as read from a signed byte
            MANUFACTURER_SPECIFIC(-1);

            private final int code;

            Type(int code)
            {
                this.code = code;
            }

            public int getCode()
            {
                return code;
            }
        }

        public AdRecord(int length, int type, byte[] data)
        {
            try
            {
                String utf8EncodedString = new String(data, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            this.length = length;
            this.type = type;
            // The payload is kept as hex, two characters per byte, which is the form getAdRecord
            // and the company id helpers slice.
            this.data = BluetoothUtils.bytesToHex(data);
        }

        public String toString()
        {
            return "Length: " + this.length + " Type : " + this.type + " Data : " + this.data;
        }

        public int getType()
        {
            return this.type;
        }

        public static List<AdRecord> parseScanRecord(byte[] scanRecord)
        {
            List<AdRecord> records = new ArrayList<AdRecord>();

            int index = 0;

            while (index < scanRecord.length)
            {
                // The length byte counts the type byte plus the payload and is masked to 0..255.
                int length = scanRecord[index++] & 0xFF;

                // Zero value indicates that we are done with the record now
                if (length == 0)
                    break;

                // a record that runs past the end of the scan record cannot be read
                if (length > scanRecord.length - index)
                    break;

                int type = scanRecord[index];
                // if the type is zero, then we are past the significant section of the data,
                // and we stop
                if (type == 0)
                    break;

                // The payload skips the type byte, so it holds length - 1 bytes. For example,
                // bytes 03 FF AB CD give length 3, type -1 and payload AB CD; index then moves to
                // 4, which ends the loop.
                byte[] data = Arrays.copyOfRange(scanRecord, index + 1, index + length);

                records.add(new AdRecord(length, type, data));

                index += length;
            }

            return records;
        }
    }
}
