/*
 * Encodes protobuf wire data into a caller-given slice of a byte array. The static compute*Size
 * methods predict the encoded size of each field, so a message can size its buffer and its length
 * prefixes in advance. The write methods must then produce exactly those bytes: any overrun raises
 * the checked WriteException, and checkNoSpaceLeft catches an underrun.
 */
package app.messages;

import java.nio.charset.StandardCharsets;

public final class CodedOutput {
    private final byte[] buffer;
    private final int limit;
    private int position;

    CodedOutput(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.position = offset;
        // limit is exclusive, so writes fill offset up to offset + length.
        this.limit = offset + length;
    }

    static int computeInt32Size(int field, int value) {
        // int32 values are sign-extended to 64 bits, so a negative one takes ten bytes, which
        // matches writeInt32.
        return computeInt64Size(field, value);
    }

    static int computeInt64Size(int field, long value) {
        return tagSize(field) + computeInt64SizeNoTag(value);
    }

    static int computeInt64SizeNoTag(long value) {
        int size = 1;
        // Counts one byte per seven bits using an unsigned shift; e.g. 300 needs 2 bytes, 0 needs
        // 1, and any negative value needs 10.
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    static int computeBoolSize(int field, boolean value) {
        // A bool is a one-byte varint, 0 or 1.
        return tagSize(field) + 1;
    }

    static int computeFloatSize(int field, float value) {
        return tagSize(field) + 4;
    }

    static int computeDoubleSize(int field, double value) {
        return tagSize(field) + 8;
    }

    static int computeStringSize(int field, String value) {
        return tagSize(field) + computeStringSizeNoTag(value);
    }

    static int computeStringSizeNoTag(String value) {
        // Encodes to UTF-8 only to count the bytes; writeString encodes the string again.
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return computeInt64SizeNoTag(length) + length;
    }

    static int computeMessageSize(int field, MessageBase value) {
        // Calls getSerializedSize, which refreshes the nested message's cachedSize for the
        // writeMessage that follows.
        int length = value.getSerializedSize();
        return tagSize(field) + computeInt64SizeNoTag(length) + length;
    }

    private static int tagSize(int field) {
        // The field number is shifted past the three wire-type bits and masked to unsigned so the
        // size matches writeTag; e.g. field 16 gives 128, which takes two bytes.
        return computeInt64SizeNoTag((field << 3) & 0xFFFFFFFFL);
    }

    void writeInt32(int field, int value) throws WriteException {
        writeInt64(field, value);
    }

    void writeInt64(int field, long value) throws WriteException {
        writeTag(field, 0);
        writeVarint(value);
    }

    void writeUInt64(int field, long value) throws WriteException {
        writeInt64(field, value);
    }

    void writeBool(int field, boolean value) throws WriteException {
        writeTag(field, 0);
        writeByte(value ? 1 : 0);
    }

    void writeFloat(int field, float value) throws WriteException {
        writeTag(field, 5);
        writeLittleEndian(Float.floatToIntBits(value), 4);
    }

    void writeDouble(int field, double value) throws WriteException {
        writeTag(field, 1);
        writeLittleEndian(Double.doubleToLongBits(value), 8);
    }

    void writeString(int field, String value) throws WriteException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeTag(field, 2);
        writeVarint(bytes.length);
        // The check comes after the length prefix and guards the arraycopy against running past
        // limit.
        if (bytes.length > limit - position) {
            throw new WriteException(position, limit);
        }
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    void writeMessage(int field, MessageBase value) throws WriteException {
        writeTag(field, 2);
        // Uses the size cached by an earlier computeMessageSize so the prefix matches what was
        // counted; it computes the size afresh only if none was cached yet.
        writeVarint(value.getCachedSize());
        value.writeTo(this);
    }

    void checkNoSpaceLeft() {
        // Fewer bytes than the precomputed size means the size functions and the write methods
        // disagree.
        if (position != limit) {
            throw new IllegalStateException("did not write as much data as expected");
        }
    }

    private void writeTag(int field, int wireType) throws WriteException {
        // The low three bits carry the wire type; e.g. field 1 length-delimited is (1 << 3) | 2 =
        // 10.
        writeVarint(((field << 3) | wireType) & 0xFFFFFFFFL);
    }

    private void writeVarint(long value) throws WriteException {
        while ((value & ~0x7FL) != 0) {
            // Emits the low seven bits with the continuation bit set until at most seven bits
            // remain.
            writeByte((int) value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    private void writeLittleEndian(long value, int bytes) throws WriteException {
        for (int i = 0; i < bytes; i++) {
            writeByte((int) (value >>> (8 * i)));
        }
    }

    private void writeByte(int value) throws WriteException {
        if (position == limit) {
            throw new WriteException(position, limit);
        }
        buffer[position++] = (byte) value;
    }

    /** Thrown when the output buffer is too small. */
    public static final class WriteException extends Exception {
        private static final long serialVersionUID = 1L;

        WriteException(int position, int limit) {
            super("out of space in output buffer (position " + position + ", limit " + limit + ")");
        }
    }
}
