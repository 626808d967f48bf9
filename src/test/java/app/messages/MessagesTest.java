/*
 * Tests the message classes nested in Messages and Messages2 through MessageBase encoding and
 * decoding against protobuf wire bytes. Reflection builds each message with every public field
 * set. The tests check round trips, that clear restores an empty message, exact bytes for
 * hand-picked values, skipping of unknown fields of each wire type, and rejection of short buffers
 * and malformed input. Expected bytes are written as space-separated hex and parsed by bytes.
 */
package app.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.messages.Messages.ItemMessage;
import app.messages.Messages.ReplyMessage;
import app.messages.Messages2.PackedLongs;
import app.messages.Messages2.Profile;
import app.messages.Messages2.Record;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class MessagesTest {

    @Test
    public void everyMessageClassRoundTripsWithAllFieldsSet() throws Exception {
        List<Class<?>> types = new ArrayList<>(Arrays.asList(Messages.class.getClasses()));
        types.addAll(Arrays.asList(Messages2.class.getClasses()));
        // Pins the number of nested classes at 13, so adding or removing a message class fails
        // here until the count is updated.
        assertEquals(13, types.size());
        for (Class<?> type : types) {
            MessageBase msg = filled(type);
            byte[] bytes = MessageBase.toByteArray(msg);
            // Decodes into a fresh instance. Equality, hashCode and byte-for-byte re-encoding must
            // all match, so a field dropped or changed by either side fails the test.
            MessageBase decoded = MessageBase.mergeFrom((MessageBase) type.getConstructor().newInstance(), bytes);
            assertEquals(type.getSimpleName(), msg, decoded);
            assertEquals(type.getSimpleName(), msg.hashCode(), decoded.hashCode());
            assertArrayEquals(type.getSimpleName(), bytes, MessageBase.toByteArray(decoded));
        }
    }

    @Test
    public void clearedMessagesEncodeAndCompareAsNewOnes() throws Exception {
        for (Class<?> type : Messages.class.getClasses()) {
            // clear is called through reflection and its return value is compared, so clear must
            // return the cleared message. Only classes in Messages are covered here.
            MessageBase cleared = (MessageBase) type.getMethod("clear").invoke(filled(type));
            assertEquals(type.getSimpleName(), type.getConstructor().newInstance(), cleared);
            // A cleared message must encode to zero bytes, so no field may be written while it
            // holds its default.
            assertEquals(type.getSimpleName(), 0, MessageBase.toByteArray(cleared).length);
        }
    }

    @Test
    public void encodesKnownValuesAsProtobufBytes() {
        ReplyMessage reply = new ReplyMessage();
        reply.code = 150;
        reply.message = "hi";
        reply.nested = new ItemMessage();
        reply.nested.enabled = true;
        // 08 is field 1 as a varint, and 96 01 is 150 (0x16 plus 1 times 128). 12 02 is field 2
        // with the two bytes of "hi". 1A 02 is field 3 holding the nested message, whose 18 01
        // writes true.
        assertEncoding("08 96 01  12 02 68 69  1A 02 18 01", reply);

        ReplyMessage negative = new ReplyMessage();
        negative.code = -1;
        // A negative int is sign-extended to 64 bits, so -1 takes ten varint bytes.
        assertEncoding("08 FF FF FF FF FF FF FF FF FF 01", negative);

        Record record = new Record();
        record.timestamp = 300L;
        record.weight = 1.0f;
        record.ratio = -2.0;
        // 18 AC 02 is field 3 with 300 (0x2C plus 2 times 128). 25 is field 4 as fixed32, holding
        // 1.0f little-endian. 29 is field 5 as fixed64, holding -2.0.
        assertEncoding("18 AC 02  25 00 00 80 3F  29 00 00 00 00 00 00 00 C0", record);

        Profile profile = new Profile();
        profile.kernel = "\u00e9"; // field 16: two-byte tag; two-byte UTF-8 character
        assertEncoding("82 01 02 C3 A9", profile);

        PackedLongs longs = new PackedLongs();
        longs.values = new long[] {1, 150};
        // The values are written unpacked, so each element gets its own 08 tag.
        assertEncoding("08 01 08 96 01", longs);
    }

    @Test
    public void decodesPackedLongsAndSkipsUnknownFieldsOfEveryWireType() {
        // Unknown fields 3 to 7 cover wire types 0, 1, 2, 3 and 5, and each must be skipped
        // without disturbing counts, which comes last.
        PackedLongs longs = MessageBase.mergeFrom(new PackedLongs(), bytes(
                "08 05  0A 03 01 96 01" // values: unpacked 5, then packed [1, 150]
                + "  18 AC 02" // field 3, varint
                + "  21 01 02 03 04 05 06 07 08" // field 4, fixed64
                + "  2A 02 AA BB" // field 5, length-delimited
                + "  33 08 01 34" // field 6, group holding a varint
                + "  3D 01 02 03 04" // field 7, fixed32
                + "  12 01 07")); // counts: packed [7]
        // Unpacked and packed entries of the same field accumulate into one array in wire order.
        assertArrayEquals(new long[] {5, 1, 150}, longs.values);
        assertArrayEquals(new long[] {7}, longs.counts);
    }

    @Test
    public void rejectsTooSmallBufferAndMalformedInput() {
        ReplyMessage reply = new ReplyMessage();
        reply.code = -1;
        // The buffer holds ten bytes, one short of the eleven that code -1 needs.
        CodedOutput output = new CodedOutput(new byte[10], 0, 10);
        assertThrows(CodedOutput.WriteException.class, () -> reply.writeTo(output));

        assertThrows(IllegalArgumentException.class,
                () -> MessageBase.mergeFrom(new ReplyMessage(), bytes("12 05 68"))); // truncated string
        assertThrows(IllegalArgumentException.class,
                () -> MessageBase.mergeFrom(new ReplyMessage(), bytes("08 01 0C"))); // stray end-group
        assertThrows(IllegalArgumentException.class,
                () -> MessageBase.mergeFrom(new ReplyMessage(), bytes("33 08 01 3C"))); // group 6 closed as 7
    }

    private static void assertEncoding(String hex, MessageBase msg) {
        assertArrayEquals(bytes(hex), MessageBase.toByteArray(msg));
    }

    private static byte[] bytes(String hex) {
        // Splits on any run of whitespace, so expected bytes can be grouped with extra spaces.
        String[] parts = hex.trim().split("\\s+");
        byte[] result = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // parseInt gives 0 to 255, and the cast keeps the low 8 bits, so "FF" becomes -1.
            result[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return result;
    }

    /** A message of this type with every public field set; message arrays get two elements. */
    private static MessageBase filled(Class<?> type) throws Exception {
        MessageBase msg = (MessageBase) type.getConstructor().newInstance();
        for (Field field : type.getFields()) {
            // Static fields are skipped; only instance fields get sample values.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.set(msg, sample(field.getType(), field.getName()));
            }
        }
        return msg;
    }

    private static Object sample(Class<?> type, String name) throws Exception {
        if (type == Integer.class) {
            return name.equals("count") ? 4 : -5; // "count" is an enum: unknown values are dropped
        } else if (type == Long.class) {
            return -1234567890123L;
        } else if (type == Boolean.class) {
            return true;
        } else if (type == Float.class) {
            return 1.5f;
        } else if (type == Double.class) {
            return -0.25;
        } else if (type == String.class) {
            return name + " \u00fc";
        } else if (type == String[].class) {
            return new String[] {"a", null, "b"};
        } else if (type == long[].class) {
            return new long[] {0, 150, -1};
        } else if (type.isArray()) {
            Object array = Array.newInstance(type.getComponentType(), 2);
            Array.set(array, 0, filled(type.getComponentType()));
            Array.set(array, 1, filled(type.getComponentType()));
            return array;
        }
        // Any remaining type is treated as a nested message and filled recursively.
        return filled(type);
    }
}
