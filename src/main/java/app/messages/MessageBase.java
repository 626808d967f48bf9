/*
 * Base for messages: subclasses override computeSerializedSize, writeTo and mergeFrom, and the
 * static toByteArray and mergeFrom drive CodedOutput and CodedInput through them.
 */
package app.messages;

public abstract class MessageBase {
    /**
     * Stays -1 until the first size computation; CodedOutput.writeMessage reads it for length
     * prefixes.
     */
    protected int cachedSize = -1;

    protected int computeSerializedSize() {
        return 0;
    }

    int getSerializedSize() {
        cachedSize = computeSerializedSize();
        return cachedSize;
    }

    int getCachedSize() {
        return cachedSize < 0 ? getSerializedSize() : cachedSize;
    }

    public void writeTo(CodedOutput output) throws CodedOutput.WriteException {
    }

    public abstract MessageBase mergeFrom(CodedInput input);

    /** Encodes msg in the protobuf wire format. */
    public static byte[] toByteArray(MessageBase msg) {
        // Sizes the buffer exactly, which also refreshes cachedSize for nested messages; a
        // WriteException or leftover space means the message changed between sizing and writing.
        byte[] result = new byte[msg.getSerializedSize()];
        CodedOutput output = new CodedOutput(result, 0, result.length);
        try {
            msg.writeTo(output);
        } catch (CodedOutput.WriteException e) {
            throw new IllegalStateException("message changed while it was being written", e);
        }
        output.checkNoSpaceLeft();
        return result;
    }

    /**
     * Merges the protobuf-encoded data into msg and returns msg.
     *
     * @throws IllegalArgumentException if data is malformed or truncated
     */
    public static <T extends MessageBase> T mergeFrom(T msg, byte[] data) {
        CodedInput input = new CodedInput(data);
        msg.mergeFrom(input);
        input.checkLastTagWas(0);
        return msg;
    }
}
