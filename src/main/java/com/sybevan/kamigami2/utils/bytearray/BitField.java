/*
 * Reads and writes an unsigned bit field of up to 31 bits that sits at a bit offset inside a
 * shared byte array, starting at a given byte and taking the bytes as little-endian. The
 * constructor works out the masks and how many bytes the field spans. setVal and val both read
 * those bytes as one int and then mask and shift. setVal also writes all of the bytes back, so
 * bits outside the field keep their values.
 */
package com.sybevan.kamigami2.utils.bytearray;

public class BitField {
    private byte[] _ptr;
    private int _startingByte;
    private int _offset;
    private int _valmask;
    private int _mask;
    private byte _bytec;

    public BitField(byte[] ptr, int startingByte, int size, int offset) {
        _ptr = ptr;
        _startingByte = startingByte;
        _offset = offset;
        _valmask = (1 << size)-1;
        _mask = _valmask << _offset;
        _ptr = ptr;
        // Worked example: size 3 and offset 6 give _valmask 7, _mask 0x1C0 and _bytec ceil(9/8) =
        // 2.
        _bytec = (byte) Math.ceil((_offset + size)/8.0f);
        if (size > 31) throw new RuntimeException("Size should be less than 32 bits.");
    }

    // Reads count bytes starting at offset as a little-endian unsigned value
    private int toInt(byte[] bytes, int offset, int count) {
        int result = 0;
        for (int i = offset + count - 1; count > 0; count--, i--) {
            result = (result << 8) + (bytes[i] < 0 ? bytes[i]+256 : bytes[i]);
        }
        return result;
    }

    // Writes count bytes of result starting at offset in little-endian order
    private void toBytes(int result, byte[] bytes, int offset, int count) {
        for (int i = offset; i < count+offset; i++) {
            bytes[i] = (byte) (result & 0xFF);
            result = result >>> 8;
        }
    }

    public void setVal(int val) {
        int tmp = toInt(_ptr, _startingByte, _bytec);
        // Clears the field's bits, then ORs in val cut to size bits; with the example above, val 5
        // sets 0x140.
        tmp = (~_mask & tmp) | ((_valmask & val) << _offset);
        toBytes(tmp, _ptr, _startingByte, _bytec);
    }

    public int val() {
        int tmp = toInt(_ptr, _startingByte, _bytec);
        return (_mask & tmp) >> _offset;
    }
}
