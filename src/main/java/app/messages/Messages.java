package app.messages;

/**
 * Every field is a nullable wrapper, a string, a nested message or an array. A null field is
 * absent: it is neither sized nor written, and it equals only another null.
 */
public interface Messages {

    /**
     * Fields 1 to 4 are count, name, flag and tags. tags is repeated and clear() sets it to an
     * empty array, not null, but mergeFrom also accepts null.
     */
    public static final class StringsMessage extends MessageBase {
        public Boolean flag;
        public Integer count;
        public String[] tags;
        public String name;

        public StringsMessage() {
            clear();
        }

        /**
         * Must count exactly what writeTo emits. Null fields and null tags elements are skipped in
         * both, and the base class part is included in both, or the size will disagree with the
         * bytes written.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (count != null)
                size += CodedOutput.computeInt32Size(1, count);
            if (name != null)
                size += CodedOutput.computeStringSize(2, name);
            if (flag != null)
                size += CodedOutput.computeBoolSize(3, flag);
            if (tags != null && tags.length > 0) {
                int dataSize = 0;
                int dataCount = 0;
                // Null elements are skipped here because writeTo skips them too.
                for (String elem : tags) {
                    if (elem != null) {
                        dataCount++;
                        dataSize += CodedOutput.computeStringSizeNoTag(elem);
                    }
                }
                // Each string is sized without its tag. The field-4 tag for a length-delimited
                // value is 4 << 3 | 2 = 34, which fits in one varint byte, so the tags are added
                // afterwards as a flat count.
                size += dataSize;
                // one tag byte per element
                size += 1 * dataCount;
            }
            return size;
        }

        /**
         * Resets every field to absent and tags to the shared empty array. Returns this so calls
         * can chain.
         */
        public StringsMessage clear() {
            count = null;
            name = null;
            flag = null;
            tags = FieldUtil.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        /**
         * Reads tagged fields until a tag of 0 or until skipField rejects one. Each case label is
         * field number << 3 | wire type, for example 18 = 2 << 3 | 2 for the length-delimited
         * name. A scalar that repeats overwrites the earlier value, while tags are appended.
         */
        @Override
        public StringsMessage mergeFrom(CodedInput input) {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // The value is always consumed from the input. If it falls outside 0 to 6,
                    // count keeps whatever it held before, which may be null.
                    case 8:
                        int v = input.readInt32();
                        // only known enum values are kept
                        switch (v) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                count = v;
                                break;
                        }
                        break;
                    case 18:
                        name = input.readString();
                        break;
                    case 24:
                        flag = input.readBool();
                        break;
                    // Appends this run of field-4 strings after any already held. For example,
                    // with 2 held and a run of 3, the new array has length 5: indices 2 and 3 are
                    // read in the loop and index 4 after it.
                    case 34:
                        int arrLen = FieldUtil.countRepeatedFields(input, 34);
                        int i = tags == null ? 0 : tags.length;
                        String[] newArr = new String[i + arrLen];
                        if (i != 0)
                            System.arraycopy(tags, 0, newArr, 0, i);
                        // Every element but the last is followed by its own tag, which is consumed
                        // here without being checked. The count must therefore cover only the
                        // consecutive field-4 entries. The last element is read after the loop so
                        // the tag that follows it is left for the outer readTag.
                        for (; i < newArr.length - 1; i++) {
                            newArr[i] = input.readString();
                            input.readTag();
                        }
                        newArr[i] = input.readString();
                        tags = newArr;
                        break;
                    // When skipField returns false, parsing stops and whatever was read so far is
                    // kept. Otherwise the unknown field is skipped and reading continues.
                    default:
                        if (!FieldUtil.skipField(input, tag))
                            return this;
                        break;
                }
            }
        }

        /**
         * Writes fields in number order, matching computeSerializedSize. Each non-null tags
         * element gets its own field-4 tag. The base class part is written last.
         */
        @Override
        public void writeTo(CodedOutput output) throws CodedOutput.WriteException {
            if (count != null)
                output.writeInt32(1, count);
            if (name != null)
                output.writeString(2, name);
            if (flag != null)
                output.writeBool(3, flag);
            if (tags != null && tags.length > 0) {
                for (String elem : tags) {
                    if (elem != null) {
                        output.writeString(4, elem);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Two nulls compare equal. A field set on only one side makes the messages unequal. This
         * must cover the same fields as hashCode.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof StringsMessage)) {
                return false;
            }
            StringsMessage other = (StringsMessage) obj;
            if (count == null) {
                if (other.count != null) {
                    return false;
                }
            } else if (!count.equals(other.count)) {
                return false;
            }
            if (name == null) {
                if (other.name != null) {
                    return false;
                }
            } else if (!name.equals(other.name)) {
                return false;
            }
            if (flag == null) {
                if (other.flag != null) {
                    return false;
                }
            } else if (!flag.equals(other.flag)) {
                return false;
            }
            if (!ArrayUtil.equals(tags, other.tags)) {
                return false;
            }
            return true;
        }

        /**
         * 527 is 17 * 31. The class name is mixed in so that different message types with the same
         * field values hash apart. A null field adds 0, and count adds its int value, which is
         * what Integer.hashCode returns.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            final int result0 = 527 + getClass().getName().hashCode();
            final int result1 = prime * result0 + ((count == null) ? 0 : count);
            final int result2 = prime * result1 + ((name == null) ? 0 : name.hashCode());
            final int result3 = prime * result2 + ((flag == null) ? 0 : flag.hashCode());
            final int result4 = prime * result3 + ArrayUtil.hashCode(tags);
            return result4;
        }
    }

    /**
     * Fields 1 to 5 are count, flag, name, label and description. All are scalars, so merging
     * simply overwrites them.
     */
    public static final class InfoMessage extends MessageBase {
        public Boolean flag;
        public Integer count;
        public String name;
        public String label;
        public String description;

        public InfoMessage() {
            clear();
        }

        /**
         * Must stay field for field in step with writeTo. A field counted in only one of the two
         * makes the size disagree with the output.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (count != null)
                size += CodedOutput.computeInt32Size(1, count);
            if (flag != null)
                size += CodedOutput.computeBoolSize(2, flag);
            if (name != null)
                size += CodedOutput.computeStringSize(3, name);
            if (label != null)
                size += CodedOutput.computeStringSize(4, label);
            if (description != null)
                size += CodedOutput.computeStringSize(5, description);
            return size;
        }

        public InfoMessage clear() {
            count = null;
            flag = null;
            name = null;
            label = null;
            description = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Tags pair with field numbers: 16 = 2 << 3 | 0 for flag and 42 = 5 << 3 | 2 for
         * description. A later occurrence of any field replaces the earlier one.
         */
        @Override
        public InfoMessage mergeFrom(CodedInput input) {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // The accepted range here is 0 to 4, narrower than in StringsMessage. Any
                    // other value is consumed and leaves count unchanged.
                    case 8:
                        int v = input.readInt32();
                        // only known enum values are kept
                        switch (v) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                count = v;
                                break;
                        }
                        break;
                    case 16:
                        flag = input.readBool();
                        break;
                    case 26:
                        name = input.readString();
                        break;
                    case 34:
                        label = input.readString();
                        break;
                    case 42:
                        description = input.readString();
                        break;
                    default:
                        if (!FieldUtil.skipField(input, tag))
                            return this;
                        break;
                }
            }
        }

        /**
         * Order follows field numbers 1 to 5, the same order used in computeSerializedSize.
         */
        @Override
        public void writeTo(CodedOutput output) throws CodedOutput.WriteException {
            if (count != null)
                output.writeInt32(1, count);
            if (flag != null)
                output.writeBool(2, flag);
            if (name != null)
                output.writeString(3, name);
            if (label != null)
                output.writeString(4, label);
            if (description != null)
                output.writeString(5, description);
            super.writeTo(output);
        }

        /**
         * Compares field by field, with null equal only to null. Keep this in step with hashCode.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof InfoMessage)) {
                return false;
            }
            InfoMessage other = (InfoMessage) obj;
            if (count == null) {
                if (other.count != null) {
                    return false;
                }
            } else if (!count.equals(other.count)) {
                return false;
            }
            if (flag == null) {
                if (other.flag != null) {
                    return false;
                }
            } else if (!flag.equals(other.flag)) {
                return false;
            }
            if (name == null) {
                if (other.name != null) {
                    return false;
                }
            } else if (!name.equals(other.name)) {
                return false;
            }
            if (label == null) {
                if (other.label != null) {
                    return false;
                }
            } else if (!label.equals(other.label)) {
                return false;
            }
            if (description == null) {
                if (other.description != null) {
                    return false;
                }
            } else if (!description.equals(other.description)) {
                return false;
            }
            return true;
        }

        /**
         * Uses the same scheme as StringsMessage.hashCode over the five fields.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            final int result0 = 527 + getClass().getName().hashCode();
            final int result1 = prime * result0 + ((count == null) ? 0 : count);
            final int result2 = prime * result1 + ((flag == null) ? 0 : flag.hashCode());
            final int result3 = prime * result2 + ((name == null) ? 0 : name.hashCode());
            final int result4 = prime * result3 + ((label == null) ? 0 : label.hashCode());
            final int result5 = prime * result4 + ((description == null) ? 0 : description.hashCode());
            return result5;
        }
    }

    /**
     * Holds a nested StringsMessage and a nested InfoMessage, plus two scalars.
     */
    public static final class ItemMessage extends MessageBase {
        /**
         * Volatile so that a thread seeing it non-null also sees a fully built array.
         */
        private static volatile ItemMessage[] cachedEmpty;

        public StringsMessage strings;
        public InfoMessage info;
        public Boolean enabled;
        public String text;

        public ItemMessage() {
            clear();
        }

        /**
         * Lazily creates one zero-length array using double-checked locking. Such an array has no
         * elements to change, so all callers share it. The lock is ArrayUtil.LOCK, which every
         * emptyArray method uses.
         */
        public static ItemMessage[] emptyArray() {
            if (cachedEmpty == null) {
                synchronized (ArrayUtil.LOCK) {
                    if (cachedEmpty == null) {
                        cachedEmpty = new ItemMessage[0];
                    }
                }
            }
            return cachedEmpty;
        }

        /**
         * Nested messages are sized through computeMessageSize under the same null checks as
         * writeTo.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (strings != null)
                size += CodedOutput.computeMessageSize(1, strings);
            if (info != null)
                size += CodedOutput.computeMessageSize(2, info);
            if (enabled != null)
                size += CodedOutput.computeBoolSize(3, enabled);
            if (text != null)
                size += CodedOutput.computeStringSize(4, text);
            return size;
        }

        public ItemMessage clear() {
            strings = null;
            info = null;
            enabled = null;
            text = null;
            cachedSize = -1;
            return this;
        }

        /**
         * When a nested field appears again, it merges into the existing instance instead of
         * replacing it. The instance is created only on the field's first appearance.
         */
        @Override
        public ItemMessage mergeFrom(CodedInput input) {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 = 1 << 3 | 2, a length-delimited nested message.
                    case 10:
                        if (strings == null) {
                            strings = new StringsMessage();
                        }
                        input.readMessage(strings);
                        break;
                    case 18:
                        if (info == null) {
                            info = new InfoMessage();
                        }
                        input.readMessage(info);
                        break;
                    case 24:
                        enabled = input.readBool();
                        break;
                    case 34:
                        text = input.readString();
                        break;
                    default:
                        if (!FieldUtil.skipField(input, tag))
                            return this;
                        break;
                }
            }
        }

        /**
         * Must emit the same fields as computeSerializedSize.
         */
        @Override
        public void writeTo(CodedOutput output) throws CodedOutput.WriteException {
            if (strings != null)
                output.writeMessage(1, strings);
            if (info != null)
                output.writeMessage(2, info);
            if (enabled != null)
                output.writeBool(3, enabled);
            if (text != null)
                output.writeString(4, text);
            super.writeTo(output);
        }

        /**
         * Nested messages are compared through their own equals.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ItemMessage)) {
                return false;
            }
            ItemMessage other = (ItemMessage) obj;
            if (strings == null) {
                if (other.strings != null) {
                    return false;
                }
            } else if (!strings.equals(other.strings)) {
                return false;
            }
            if (info == null) {
                if (other.info != null) {
                    return false;
                }
            } else if (!info.equals(other.info)) {
                return false;
            }
            if (enabled == null) {
                if (other.enabled != null) {
                    return false;
                }
            } else if (!enabled.equals(other.enabled)) {
                return false;
            }
            if (text == null) {
                if (other.text != null) {
                    return false;
                }
            } else if (!text.equals(other.text)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            final int result0 = 527 + getClass().getName().hashCode();
            final int result1 = prime * result0 + ((strings == null) ? 0 : strings.hashCode());
            final int result2 = prime * result1 + ((info == null) ? 0 : info.hashCode());
            final int result3 = prime * result2 + ((enabled == null) ? 0 : enabled.hashCode());
            final int result4 = prime * result3 + ((text == null) ? 0 : text.hashCode());
            return result4;
        }
    }

    /**
     * Fields are declared in a different order from their numbers: 1 kind, 2 title, 3 items, 4
     * enabled, 5 info. Sizing and writing follow the numbers.
     */
    public static final class ContainerMessage extends MessageBase {
        private static volatile ContainerMessage[] cachedEmpty;

        public InfoMessage info;
        public Integer kind;
        public ItemMessage[] items;
        public String title;
        public Boolean enabled;

        public ContainerMessage() {
            clear();
        }

        public static ContainerMessage[] emptyArray() {
            if (cachedEmpty == null) {
                synchronized (ArrayUtil.LOCK) {
                    if (cachedEmpty == null) {
                        cachedEmpty = new ContainerMessage[0];
                    }
                }
            }
            return cachedEmpty;
        }

        /**
         * Each non-null item is counted with its own field-3 tag. Null items are skipped, as in
         * writeTo.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (kind != null)
                size += CodedOutput.computeInt32Size(1, kind);
            if (title != null)
                size += CodedOutput.computeStringSize(2, title);
            if (items != null && items.length > 0) {
                for (ItemMessage elem : items) {
                    if (elem != null) {
                        size += CodedOutput.computeMessageSize(3, elem);
                    }
                }
            }
            if (enabled != null)
                size += CodedOutput.computeBoolSize(4, enabled);
            if (info != null)
                size += CodedOutput.computeMessageSize(5, info);
            return size;
        }

        /**
         * items is reset to the shared empty array rather than to null.
         */
        public ContainerMessage clear() {
            kind = null;
            title = null;
            items = ItemMessage.emptyArray();
            enabled = null;
            info = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public ContainerMessage mergeFrom(CodedInput input) {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // kind is stored as read, with no range check, unlike count in StringsMessage
                    // and InfoMessage.
                    case 8:
                        kind = input.readInt32();
                        break;
                    case 18:
                        title = input.readString();
                        break;
                    // Uses the same appending scheme as tags in StringsMessage. Each new element
                    // is a fresh ItemMessage placed after any existing items.
                    case 26:
                        int arrLen = FieldUtil.countRepeatedFields(input, 26);
                        int i = items == null ? 0 : items.length;
                        ItemMessage[] newArr = new ItemMessage[i + arrLen];
                        if (i != 0)
                            System.arraycopy(items, 0, newArr, 0, i);
                        // The tag after each element but the last is consumed here. The tag
                        // following the last element is left for the outer loop.
                        for (; i < newArr.length - 1; i++) {
                            newArr[i] = new ItemMessage();
                            input.readMessage(newArr[i]);
                            input.readTag();
                        }
                        newArr[i] = new ItemMessage();
                        input.readMessage(newArr[i]);
                        items = newArr;
                        break;
                    case 32:
                        enabled = input.readBool();
                        break;
                    // Repeats of field 5 merge into the existing InfoMessage.
                    case 42:
                        if (info == null) {
                            info = new InfoMessage();
                        }
                        input.readMessage(info);
                        break;
                    default:
                        if (!FieldUtil.skipField(input, tag))
                            return this;
                        break;
                }
            }
        }

        /**
         * Items are written one by one, each with its own tag, and null items are skipped.
         */
        @Override
        public void writeTo(CodedOutput output) throws CodedOutput.WriteException {
            if (kind != null)
                output.writeInt32(1, kind);
            if (title != null)
                output.writeString(2, title);
            if (items != null && items.length > 0) {
                for (ItemMessage elem : items) {
                    if (elem != null) {
                        output.writeMessage(3, elem);
                    }
                }
            }
            if (enabled != null)
                output.writeBool(4, enabled);
            if (info != null)
                output.writeMessage(5, info);
            super.writeTo(output);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ContainerMessage)) {
                return false;
            }
            ContainerMessage other = (ContainerMessage) obj;
            if (kind == null) {
                if (other.kind != null) {
                    return false;
                }
            } else if (!kind.equals(other.kind)) {
                return false;
            }
            if (title == null) {
                if (other.title != null) {
                    return false;
                }
            } else if (!title.equals(other.title)) {
                return false;
            }
            if (!ArrayUtil.equals(items, other.items)) {
                return false;
            }
            if (enabled == null) {
                if (other.enabled != null) {
                    return false;
                }
            } else if (!enabled.equals(other.enabled)) {
                return false;
            }
            if (info == null) {
                if (other.info != null) {
                    return false;
                }
            } else if (!info.equals(other.info)) {
                return false;
            }
            return true;
        }

        /**
         * The items array goes through ArrayUtil.hashCode, pairing with ArrayUtil.equals in
         * equals.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            final int result0 = 527 + getClass().getName().hashCode();
            final int result1 = prime * result0 + ((kind == null) ? 0 : kind);
            final int result2 = prime * result1 + ((title == null) ? 0 : title.hashCode());
            final int result3 = prime * result2 + ArrayUtil.hashCode(items);
            final int result4 = prime * result3 + ((enabled == null) ? 0 : enabled.hashCode());
            final int result5 = prime * result4 + ((info == null) ? 0 : info.hashCode());
            return result5;
        }
    }

    /**
     * Holds a code, a message string and an optional nested ItemMessage.
     */
    public static final class ReplyMessage extends MessageBase {
        private static volatile ReplyMessage[] cachedEmpty;

        public Integer code;
        public String message;
        public ItemMessage nested;

        public ReplyMessage() {
            clear();
        }

        public static ReplyMessage[] emptyArray() {
            if (cachedEmpty == null) {
                synchronized (ArrayUtil.LOCK) {
                    if (cachedEmpty == null) {
                        cachedEmpty = new ReplyMessage[0];
                    }
                }
            }
            return cachedEmpty;
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (code != null)
                size += CodedOutput.computeInt32Size(1, code);
            if (message != null)
                size += CodedOutput.computeStringSize(2, message);
            if (nested != null)
                size += CodedOutput.computeMessageSize(3, nested);
            return size;
        }

        public ReplyMessage clear() {
            code = null;
            message = null;
            nested = null;
            cachedSize = -1;
            return this;
        }

        /**
         * code accepts any int32. When field 3 repeats, it merges into the existing ItemMessage.
         */
        @Override
        public ReplyMessage mergeFrom(CodedInput input) {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        code = input.readInt32();
                        break;
                    case 18:
                        message = input.readString();
                        break;
                    case 26:
                        if (nested == null) {
                            nested = new ItemMessage();
                        }
                        input.readMessage(nested);
                        break;
                    default:
                        if (!FieldUtil.skipField(input, tag))
                            return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(CodedOutput output) throws CodedOutput.WriteException {
            if (code != null)
                output.writeInt32(1, code);
            if (message != null)
                output.writeString(2, message);
            if (nested != null)
                output.writeMessage(3, nested);
            super.writeTo(output);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ReplyMessage)) {
                return false;
            }
            ReplyMessage other = (ReplyMessage) obj;
            if (code == null) {
                if (other.code != null) {
                    return false;
                }
            } else if (!code.equals(other.code)) {
                return false;
            }
            if (message == null) {
                if (other.message != null) {
                    return false;
                }
            } else if (!message.equals(other.message)) {
                return false;
            }
            if (nested == null) {
                if (other.nested != null) {
                    return false;
                }
            } else if (!nested.equals(other.nested)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            final int result0 = 527 + getClass().getName().hashCode();
            // Integer.hashCode returns the int value, so this matches the unboxed form used in the
            // other types.
            final int result1 = prime * result0 + ((code == null) ? 0 : code.hashCode());
            final int result2 = prime * result1 + ((message == null) ? 0 : message.hashCode());
            final int result3 = prime * result2 + ((nested == null) ? 0 : nested.hashCode());
            return result3;
        }
    }

    /**
     * The top-level message: a version plus two repeated message arrays, entries (field 2) and
     * groups (field 3).
     */
    public static final class RootMessage extends MessageBase {
        private static volatile RootMessage[] cachedEmpty;

        public Integer version;
        public ReplyMessage[] entries;
        public ContainerMessage[] groups;

        public RootMessage() {
            clear();
        }

        public static RootMessage[] emptyArray() {
            if (cachedEmpty == null) {
                synchronized (ArrayUtil.LOCK) {
                    if (cachedEmpty == null) {
                        cachedEmpty = new RootMessage[0];
                    }
                }
            }
            return cachedEmpty;
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (version != null)
                size += CodedOutput.computeInt32Size(1, version);
            if (entries != null && entries.length > 0) {
                for (ReplyMessage elem : entries) {
                    if (elem != null) {
                        size += CodedOutput.computeMessageSize(2, elem);
                    }
                }
            }
            if (groups != null && groups.length > 0) {
                for (ContainerMessage elem : groups) {
                    if (elem != null) {
                        size += CodedOutput.computeMessageSize(3, elem);
                    }
                }
            }
            return size;
        }

        /**
         * Both arrays start as shared empty arrays, so merging grows them from length 0.
         */
        public RootMessage clear() {
            version = null;
            entries = ReplyMessage.emptyArray();
            groups = ContainerMessage.emptyArray();
            cachedSize = -1;
            return this;
        }

        /**
         * Each repeated field has its own counter and array, so runs of field 2 and runs of field
         * 3 extend separately.
         */
        @Override
        public RootMessage mergeFrom(CodedInput input) {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        version = input.readInt32();
                        break;
                    case 18:
                        // With 1 entry held and 2 incoming, the array grows to length 3: index 1
                        // is read in the loop and index 2 after it.
                        int arrLen = FieldUtil.countRepeatedFields(input, 18);
                        int i = entries == null ? 0 : entries.length;
                        ReplyMessage[] newArr = new ReplyMessage[i + arrLen];
                        if (i != 0)
                            System.arraycopy(entries, 0, newArr, 0, i);
                        for (; i < newArr.length - 1; i++) {
                            newArr[i] = new ReplyMessage();
                            input.readMessage(newArr[i]);
                            input.readTag();
                        }
                        newArr[i] = new ReplyMessage();
                        input.readMessage(newArr[i]);
                        entries = newArr;
                        break;
                    case 26:
                        // Follows the same scheme as entries, with separate variables so the two
                        // cases do not clash.
                        int arrLen2 = FieldUtil.countRepeatedFields(input, 26);
                        int i2 = groups == null ? 0 : groups.length;
                        ContainerMessage[] newArr2 = new ContainerMessage[i2 + arrLen2];
                        if (i2 != 0)
                            System.arraycopy(groups, 0, newArr2, 0, i2);
                        for (; i2 < newArr2.length - 1; i2++) {
                            newArr2[i2] = new ContainerMessage();
                            input.readMessage(newArr2[i2]);
                            input.readTag();
                        }
                        newArr2[i2] = new ContainerMessage();
                        input.readMessage(newArr2[i2]);
                        groups = newArr2;
                        break;
                    default:
                        if (!FieldUtil.skipField(input, tag))
                            return this;
                        break;
                }
            }
        }

        /**
         * All entries are written before any group, whatever order they were read in.
         */
        @Override
        public void writeTo(CodedOutput output) throws CodedOutput.WriteException {
            if (version != null)
                output.writeInt32(1, version);
            if (entries != null && entries.length > 0) {
                for (ReplyMessage elem : entries) {
                    if (elem != null) {
                        output.writeMessage(2, elem);
                    }
                }
            }
            if (groups != null && groups.length > 0) {
                for (ContainerMessage elem : groups) {
                    if (elem != null) {
                        output.writeMessage(3, elem);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof RootMessage)) {
                return false;
            }
            RootMessage other = (RootMessage) obj;
            if (version == null) {
                if (other.version != null) {
                    return false;
                }
            } else if (!version.equals(other.version)) {
                return false;
            }
            if (!ArrayUtil.equals(entries, other.entries)) {
                return false;
            }
            if (!ArrayUtil.equals(groups, other.groups)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            final int result0 = 527 + getClass().getName().hashCode();
            final int result1 = prime * result0 + ((version == null) ? 0 : version.hashCode());
            final int result2 = prime * result1 + ArrayUtil.hashCode(entries);
            final int result3 = prime * result2 + ArrayUtil.hashCode(groups);
            return result3;
        }
    }
}
