/*
 * Decodes protobuf wire data from a byte array by moving one cursor forward, bounded by a limit
 * that pushLimit narrows for a nested message and popLimit restores. readTag returns 0 when the
 * cursor reaches that limit, which ends a message's mergeFrom loop, and checkLastTagWas then tells
 * a clean end (0) from an end-group tag. Each raw read checks the limit, so truncated or malformed
 * input raises IllegalArgumentException.
 */
package app.messages;

import java.nio.charset.StandardCharsets;

/** Reads the protobuf wire format; malformed or truncated input raises IllegalArgumentException. */
public final class CodedInput {
    private final byte[] buffer;
    private int position;
    /**
     * End of the readable region: the whole buffer at first, and narrower while a nested message
     * is being read.
     */
    private int limit;
    private int lastTag;

    CodedInput(byte[] buffer) {
        this.buffer = buffer;
        this.limit = buffer.length;
    }

    /** Returns the next tag, or 0 at the end of the input or of the current limit. */
    int readTag() {
        if (position == limit) {
            lastTag = 0;
            return 0;
        }
        lastTag = readRawVarint32();
        return lastTag;
    }

    void checkLastTagWas(int tag) {
        if (lastTag != tag) {
            throw new IllegalArgumentException("unexpected end-group tag " + lastTag);
        }
    }

    int readInt32() {
        return readRawVarint32();
    }

    long readInt64() {
        return readRawVarint64();
    }

    boolean readBool() {
        // Any nonzero varint counts as true, not only 1.
        return readRawVarint64() != 0;
    }

    float readFloat() {
        return Float.intBitsToFloat((int) readLittleEndian(4));
    }

    double readDouble() {
        return Double.longBitsToDouble(readLittleEndian(8));
    }

    String readString() {
        int length = readRawVarint32();
        int start = position;
        skipRawBytes(length);
        // skipRawBytes has already checked that length bytes fit before the limit, so the String
        // constructor stays in bounds.
        return new String(buffer, start, length, StandardCharsets.UTF_8);
    }

    void readMessage(MessageBase msg) {
        // Bounds the nested message to its length prefix so that its mergeFrom sees tag 0 at the
        // end; the last tag must then be 0 rather than an end-group tag before the outer limit is
        // restored.
        int oldLimit = pushLimit(readRawVarint32());
        msg.mergeFrom(this);
        checkLastTagWas(0);
        popLimit(oldLimit);
    }

    /** Skips the field whose tag was just read; returns false if the tag is an end-group tag. */
    boolean skipField(int tag) {
        // The low three bits of a tag are the wire type: 0 varint, 1 eight bytes, 2
        // length-delimited, 3 group start, 4 group end, 5 four bytes.
        switch (tag & 7) {
            case 0:
                readRawVarint64();
                return true;
            case 1:
                skipRawBytes(8);
                return true;
            case 2:
                skipRawBytes(readRawVarint32());
                return true;
            case 3:
                // Skips nested fields until a tag of 0 or an end-group tag stops the loop, and
                // that tag must be this group's own end, tag + 1; e.g. start tag 19 (field 2)
                // needs end tag 20.
                int inner;
                do {
                    inner = readTag();
                } while (inner != 0 && skipField(inner));
                checkLastTagWas(tag + 1);
                return true;
            case 4:
                return false;
            case 5:
                skipRawBytes(4);
                return true;
            default:
                throw new IllegalArgumentException("invalid wire type in tag " + tag);
        }
    }

    int readRawVarint32() {
        // Keeps only the low 32 bits, so the ten-byte encoding of a negative int32 reads back as
        // that int.
        return (int) readRawVarint64();
    }

    long readRawVarint64() {
        long result = 0;
        // Takes seven payload bits per byte, low bits first, while the high bit is set; e.g. bytes
        // 0xAC 0x02 give 0x2C | 2 << 7 = 300. A varint longer than ten bytes is malformed.
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return result;
            }
        }
        throw new IllegalArgumentException("malformed varint");
    }

    /** Limits reading to the next length bytes; returns the previous limit for popLimit. */
    int pushLimit(int length) {
        // Rejects lengths that run past the current limit, so a nested message can never read
        // beyond its parent.
        if (length < 0 || length > limit - position) {
            throw new IllegalArgumentException("truncated message");
        }
        int oldLimit = limit;
        limit = position + length;
        return oldLimit;
    }

    void popLimit(int oldLimit) {
        limit = oldLimit;
    }

    int bytesUntilLimit() {
        return limit - position;
    }

    int getPosition() {
        return position;
    }

    void rewind(int newPosition) {
        // The cursor may only move back to a position that has already been read.
        if (newPosition < 0 || newPosition > position) {
            throw new IllegalArgumentException("cannot rewind to " + newPosition);
        }
        position = newPosition;
    }

    private long readLittleEndian(int bytes) {
        long result = 0;
        for (int i = 0; i < bytes; i++) {
            // Least significant byte first; the 0xFF mask stops the signed byte from
            // sign-extending.
            result |= (readRawByte() & 0xFFL) << (8 * i);
        }
        return result;
    }

    private byte readRawByte() {
        if (position == limit) {
            throw new IllegalArgumentException("truncated message");
        }
        return buffer[position++];
    }

    private void skipRawBytes(int length) {
        if (length < 0 || length > limit - position) {
            throw new IllegalArgumentException("truncated message");
        }
        position += length;
    }
}
