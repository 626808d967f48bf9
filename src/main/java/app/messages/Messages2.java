/*
 * Defines message classes that encode and decode themselves in the protobuf tag-and-varint wire
 * layout, using CodedInput and CodedOutput. The messages form a tree: ProfileBatch holds Profile
 * messages, each Profile holds lists of Span, Event and Measurement, each Span holds a list of
 * Record, and each Measurement holds two PackedLongs, so reading and writing recurse down that
 * tree through readMessage and writeMessage. Every class follows one cycle. The constructor calls
 * clear to set defaults, and mergeFrom reads tags until it sees 0 or a tag skipField rejects.
 * computeSerializedSize adds up the bytes writeTo emits for the set fields, and equals and
 * hashCode compare field values. Absent scalars are held as null boxed values and are neither
 * sized nor written, while list fields start as shared zero-length arrays.
 */
package app.messages;

/**
 * Generated message classes.
 */
public interface Messages2 {

    /**
     * Generated message class for PackedLongs.
     */
    final class PackedLongs extends MessageBase {
        /**
         * Elements of field 1. Decoding never grows this array in place: it builds a longer copy
         * and assigns it, so a reference taken before a merge keeps its old length.
         */
        public long[] values;
        /**
         * Elements of field 2, handled exactly like values but under tags 16 and 18.
         */
        public long[] counts;

        public PackedLongs() {
            // Running clear here means both arrays start as FieldUtil.EMPTY_LONGS rather than
            // null.
            clear();
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base class's size and adds one term per non-empty array.
            int size = super.computeSerializedSize();

            // A null or zero-length array adds nothing, which matches writeTo, since writeTo emits
            // nothing for either.
            if (values != null && values.length > 0) {
                int dataSize;
                int i;
                for (dataSize = 0, i = 0; i < values.length; ++i) {
                    // Size of one element's varint without a tag. Under varint encoding, a value
                    // below 128 takes 1 byte, 300 takes 2 bytes, and any negative long takes 10
                    // bytes.
                    dataSize += CodedOutput.computeInt64SizeNoTag(values[i]);
                }
                // writeTo emits each element unpacked, with its own tag, and the tag for field 1
                // fits in one byte; hence one extra byte per element. For values {1, 300} the data
                // is 1 + 2 = 3 bytes plus 2 tag bytes, giving 5.
                size += dataSize + 1 * values.length;
            }

            if (counts != null && counts.length > 0) {
                int dataSize;
                int i;
                for (dataSize = 0, i = 0; i < counts.length; ++i) {
                    dataSize += CodedOutput.computeInt64SizeNoTag(counts[i]);
                }
                // Same sum for field 2, whose tag (2 << 3) is 16 and also fits in one varint byte.
                size += dataSize + 1 * counts.length;
            }

            return size;
        }

        public PackedLongs clear() {
            // The arrays are replaced rather than emptied, so an array handed out earlier is left
            // as it was.
            values = FieldUtil.EMPTY_LONGS;
            counts = FieldUtil.EMPTY_LONGS;

            // Resets cachedSize to -1, as every clear in this file does, so no size recorded for
            // earlier contents is kept alongside the new defaults.
            cachedSize = -1;
            // Returns this so a reset can be chained into a following call on the same instance.
            return this;
        }

        @Override
        public PackedLongs mergeFrom(final CodedInput input) {
            while (true) {
                // Each tag packs the field number and wire type as (field << 3) | type. A value of
                // 0 is treated below as the end of input.
                final int tag = input.readTag();
                switch (tag) {
                    // Tag 0 ends the loop and returns the message holding everything merged so
                    // far.
                    case 0: {
                        return this;
                    }

                    // Tag 10 is (1 << 3) | 2: field 1 in packed form. A byte length is followed by
                    // varints placed back to back with no tags between them.
                    case 10: {
                        // pushLimit confines reads to the payload whose length was just read. It
                        // returns the previous limit, which popLimit restores once the elements
                        // are stored.
                        final int limit = input.pushLimit(input.readRawVarint32());
                        final int start = input.getPosition();

                        int count = 0;
                        // The first pass only counts varints so the new array can be sized
                        // exactly. For a 3-byte payload holding the varints of 1 and 300, count
                        // ends at 2.
                        while (input.bytesUntilLimit() > 0) {
                            input.readRawVarint64();
                            ++count;
                        }
                        // Rewinds to the payload start so the second pass reads the same bytes
                        // again, this time storing them.
                        input.rewind(start);
                        // New elements go after any already held, so repeated occurrences of field
                        // 1, packed or unpacked, accumulate in the order they arrive.
                        final int base = values == null ? 0 : values.length;
                        final long[] fields = new long[base + count];
                        if (base != 0) {
                            System.arraycopy(values, 0, fields, 0, base);
                        }
                        for (int i = base; i < fields.length; ++i) {
                            fields[i] = input.readRawVarint64();
                        }
                        values = fields;
                        // Restores the outer limit saved by pushLimit; the payload reads must be
                        // finished before this call.
                        input.popLimit(limit);
                        break;
                    }
                    // Tag 8 is (1 << 3) | 0: field 1 as one plain varint, the unpacked form that
                    // writeTo itself produces.
                    case 8: {
                        // The loop below uses this count as the number of consecutive field-1
                        // entries, starting with the one whose tag was just read by the outer
                        // loop.
                        final int count = FieldUtil.countRepeatedFields(input, 8);
                        int i = values == null ? 0 : values.length;
                        final long[] fields = new long[i + count];
                        if (i != 0) {
                            System.arraycopy(values, 0, fields, 0, i);
                        }
                        // Each pass stores one value and then reads the tag of the next entry,
                        // consuming the field-1 tag in front of it. With count 3 and nothing held
                        // yet, indices 0 and 1 are filled this way.
                        for (; i < fields.length - 1; ++i) {
                            fields[i] = input.readRawVarint64();
                            input.readTag();
                        }
                        // The last element, index 2 in that example, is read with no readTag after
                        // it. This leaves the following tag unread for the outer loop's readTag,
                        // which would otherwise lose it.
                        fields[i] = input.readRawVarint64();
                        values = fields;
                        break;
                    }

                    // Tag 18 is (2 << 3) | 2: field 2 in packed form. The steps mirror tag 10 but
                    // fill counts.
                    case 18: {
                        final int limit = input.pushLimit(input.readRawVarint32());
                        final int start = input.getPosition();
                        int count = 0;
                        while (input.bytesUntilLimit() > 0) {
                            input.readRawVarint64();
                            ++count;
                        }
                        input.rewind(start);
                        // Appends after the existing counts, as tag 10 does for values.
                        final int base = counts == null ? 0 : counts.length;
                        final long[] fields = new long[base + count];
                        if (base != 0) {
                            System.arraycopy(counts, 0, fields, 0, base);
                        }
                        for (int i = base; i < fields.length; ++i) {
                            fields[i] = input.readRawVarint64();
                        }
                        counts = fields;
                        input.popLimit(limit);
                        break;
                    }
                    // Tag 16 is (2 << 3) | 0: field 2 as a single varint. It is read like tag 8
                    // but appended to counts.
                    case 16: {
                        final int count = FieldUtil.countRepeatedFields(input, 16);
                        int i = counts == null ? 0 : counts.length;
                        final long[] fields = new long[i + count];
                        if (i != 0) {
                            System.arraycopy(counts, 0, fields, 0, i);
                        }
                        // Same consume-the-next-tag pattern as the tag 8 branch; the final element
                        // below is again read without a tag.
                        for (; i < fields.length - 1; ++i) {
                            fields[i] = input.readRawVarint64();
                            input.readTag();
                        }
                        fields[i] = input.readRawVarint64();
                        counts = fields;
                        break;
                    }

                    // Any other tag goes to skipField. A true result means its bytes were passed
                    // over and parsing continues, so unknown fields do not stop a read.
                    default:
                        if (FieldUtil.skipField(input, tag)) {
                            continue;
                        }
                        // A false result from skipField ends parsing at once and keeps whatever
                        // was merged up to this point.
                        return this;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutput output) throws CodedOutput.WriteException {
            // Every element becomes its own tagged entry. For a long, writeUInt64 yields the same
            // varint bytes as the int64 size used in computeSerializedSize, so the computed size
            // matches what is written.
            if (values != null && values.length > 0) {
                for (int i = 0; i < values.length; ++i) {
                    output.writeUInt64(1, values[i]);
                }
            }
            if (counts != null && counts.length > 0) {
                for (int i = 0; i < counts.length; ++i) {
                    output.writeUInt64(2, counts[i]);
                }
            }
            // super.writeTo runs after the declared fields, so whatever the base class emits
            // follows them.
            super.writeTo(output);
        }

        @Override
        public boolean equals(final Object obj) {
            // Same instance: equal without comparing fields.
            if (obj == this) {
                return true;
            }

            if (obj instanceof PackedLongs) {
                final PackedLongs b = (PackedLongs) obj;
                // Both arrays are compared through ArrayUtil.equals rather than by reference,
                // values first and then counts.
                if (!ArrayUtil.equals(values, b.values)) {
                    return false;
                }
                else if (!ArrayUtil.equals(counts, b.counts)) {
                    return false;
                }
                return true;
            }
            // Any other type, and null (instanceof is false for null), is unequal.
            return false;
        }

        @Override
        public int hashCode() {
            // Seeds with 527 (17 * 31) plus the hash of the runtime class name, so messages of
            // different classes with the same contents usually hash apart. Each field then folds
            // in as 31 * result + fieldHash, in the order equals checks them.
            int result = 527 + getClass().getName().hashCode();
            result = 31 * result + ArrayUtil.hashCode(values);
            return 31 * result + ArrayUtil.hashCode(counts);
        }
    }

    /**
     * Generated message class for Measurement.
     */
    final class Measurement extends MessageBase {
        /**
         * Returns the empty immutable message array for Measurement.
         *
         * @return a zero length immutable array (safe to share)
         */
        public static Measurement[] emptyArray() {
            // Double-checked lazy creation. The unlocked read avoids the lock once the array
            // exists, and the second check inside the lock stops two threads that both saw null
            // from each creating a separate array.
            if (cache == null) {
                // ArrayUtil.LOCK is the lock object used by every emptyArray in this file, so
                // their first-time creations serialise with one another.
                synchronized (ArrayUtil.LOCK) {
                    if (cache == null) {
                        cache = new Measurement[0];
                    }
                }
            }
            // After the first call, every call returns the same instance. A zero-length array has
            // no elements to change, so sharing it between callers cannot leak state.
            return cache;
        }
        /**
         * volatile makes the array written inside the lock visible to threads that read cache
         * without taking the lock.
         */
        private static volatile Measurement[] cache;

        /**
         * Field 1, written as int32. Null means absent, and nothing is sized or written for it.
         */
        public Integer index;

        /**
         * Nested PackedLongs at field 2, sent length-delimited; null means absent.
         */
        public PackedLongs series;

        /**
         * Nested PackedLongs at field 3, handled like series.
         */
        public PackedLongs levels;

        /**
         * Field 4, encoded as a bool varint; null means absent.
         */
        public Boolean enabled;

        public Measurement() {
            // clear leaves all four fields null, so a new Measurement encodes to just what the
            // base class adds.
            clear();
        }

        @Override
        protected int computeSerializedSize() {
            // Each set field adds its tag plus its encoded value; null fields add nothing,
            // matching the checks in writeTo.
            int size = super.computeSerializedSize();

            if (index != null) {
                // computeInt32Size counts the tag and the varint. Under standard int32 encoding a
                // negative index is sign-extended and takes 10 bytes; an index of 5 takes 1 byte
                // plus a 1-byte tag.
                size += CodedOutput.computeInt32Size(1, index);
            }

            if (series != null) {
                // computeMessageSize covers the tag, the length prefix and the nested message's
                // own size, so this term changes whenever series changes.
                size += CodedOutput.computeMessageSize(2, series);
            }

            if (levels != null) {
                size += CodedOutput.computeMessageSize(3, levels);
            }

            if (enabled != null) {
                // A bool value is one varint byte, so with its 1-byte tag this adds 2.
                size += CodedOutput.computeBoolSize(4, enabled);
            }

            return size;
        }

        public Measurement clear() {
            // Nested messages are dropped, not cleared, so a later merge builds fresh PackedLongs
            // instances for them.
            index = null;

            series = null;

            levels = null;

            enabled = null;

            // Same cachedSize reset as in the other clear methods.
            cachedSize = -1;
            return this;
        }

        @Override
        public Measurement mergeFrom(final CodedInput input) {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }

                    // Tag 8 is (1 << 3) | 0. A later occurrence overwrites an earlier one, so the
                    // last index in the input wins.
                    case 8: {
                        index = input.readInt32();

                        break;
                    }

                    // Tag 18 is (2 << 3) | 2, a length-delimited nested message. An existing
                    // series is kept rather than replaced.
                    case 18: {
                        if (series == null) {
                            series = new PackedLongs();
                        }

                        // readMessage fills series from the length-prefixed body. Because
                        // PackedLongs.mergeFrom appends, a second field-2 entry adds its elements
                        // to those already held instead of replacing them.
                        input.readMessage(series);

                        break;
                    }

                    // Tag 26 is (3 << 3) | 2: the same reuse-and-merge handling, applied to
                    // levels.
                    case 26: {
                        if (levels == null) {
                            levels = new PackedLongs();
                        }

                        input.readMessage(levels);

                        break;
                    }

                    // Tag 32 is (4 << 3) | 0. The last bool in the input wins.
                    case 32: {
                        enabled = input.readBool();

                        break;
                    }

                    // Unrecognised tags are skipped or end the parse, as in PackedLongs.mergeFrom.
                    default:
                        if (FieldUtil.skipField(input, tag)) {
                            continue;
                        }
                        return this;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutput output) throws CodedOutput.WriteException {
            // Fields are written in field-number order from 1 to 4, each only when non-null, which
            // matches computeSerializedSize term by term.
            if (index != null) {
                output.writeInt32(1, index);
            }

            if (series != null) {
                // writeMessage emits series length-delimited under field 2, which mergeFrom reads
                // back through the tag 18 branch.
                output.writeMessage(2, series);
            }

            if (levels != null) {
                output.writeMessage(3, levels);
            }

            if (enabled != null) {
                output.writeBool(4, enabled);
            }

            super.writeTo(output);
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof Measurement) {
                final Measurement b = (Measurement) obj;
                // Null-aware comparison: both null counts as a match, only one null as a mismatch,
                // and otherwise the boxed values' equals decides.
                if (index == null) {
                    if (b.index != null) {
                        return false;
                    }
                }
                else if (!index.equals(b.index)) {
                    return false;
                }

                // Nested messages are compared through PackedLongs.equals, so their element arrays
                // decide the result, not object identity.
                if (series == null) {
                    if (b.series != null) {
                        return false;
                    }
                }
                else if (!series.equals(b.series)) {
                    return false;
                }

                if (levels == null) {
                    if (b.levels != null) {
                        return false;
                    }
                }
                else if (!levels.equals(b.levels)) {
                    return false;
                }

                if (enabled == null) {
                    if (b.enabled != null) {
                        return false;
                    }
                }
                else if (!enabled.equals(b.enabled)) {
                    return false;
                }

                // Reached only when all four fields matched.
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Same seed as PackedLongs. A null field contributes 0, so an absent field and a field
            // whose hash is 0 fold in identically.
            int result = 527 + getClass().getName().hashCode();

            result = 31 * result + (index == null ? 0 : index.hashCode());

            result = 31 * result + (series == null ? 0 : series.hashCode());

            result = 31 * result + (levels == null ? 0 : levels.hashCode());

            return 31 * result + (enabled == null ? 0 : enabled.hashCode());
        }
    }

    /**
     * Generated message class for Record.
     */
    final class Record extends MessageBase {
        /**
         * Returns the empty immutable message array for Record.
         *
         * @return a zero length immutable array (safe to share)
         */
        public static Record[] emptyArray() {
            // Same double-checked lazy creation as Measurement.emptyArray, under the same shared
            // lock.
            if (cache == null) {
                synchronized (ArrayUtil.LOCK) {
                    if (cache == null) {
                        cache = new Record[0];
                    }
                }
            }
            return cache;
        }
        /**
         * volatile for the same visibility reason as in Measurement.
         */
        private static volatile Record[] cache;

        /**
         * Field 1, a length-delimited string; null means absent.
         */
        public String name;

        /**
         * Field 2, a length-delimited string; null means absent.
         */
        public String label;

        /**
         * Field 3, a varint int64; null means absent.
         */
        public Long timestamp;

        /**
         * Field 4, stored as a fixed 32-bit float; null means absent.
         */
        public Float weight;

        /**
         * Field 5, stored as a fixed 64-bit double; null means absent.
         */
        public Double ratio;

        public Record() {
            clear();
        }

        @Override
        protected int computeSerializedSize() {
            // Sums tag and value bytes for each non-null field, in the order writeTo emits them.
            int size = super.computeSerializedSize();

            if (name != null) {
                // computeStringSize counts the tag, the length prefix and the string's encoded
                // bytes.
                size += CodedOutput.computeStringSize(1, name);
            }

            if (label != null) {
                size += CodedOutput.computeStringSize(2, label);
            }

            if (timestamp != null) {
                // computeInt64Size counts the tag and the varint; a negative timestamp takes 10
                // varint bytes.
                size += CodedOutput.computeInt64Size(3, timestamp);
            }

            if (weight != null) {
                // A float is always 4 bytes after its tag, whatever its value, so with a 1-byte
                // tag this adds 5.
                size += CodedOutput.computeFloatSize(4, weight);
            }

            if (ratio != null) {
                // A double is always 8 bytes after its tag, so this adds 9.
                size += CodedOutput.computeDoubleSize(5, ratio);
            }

            return size;
        }

        public Record clear() {
            // Every field returns to null, so a cleared Record writes only what the base class
            // adds.
            name = null;

            label = null;

            timestamp = null;

            weight = null;

            ratio = null;

            cachedSize = -1;
            return this;
        }

        @Override
        public Record mergeFrom(final CodedInput input) {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }

                    // Tag 10 is (1 << 3) | 2: the length-delimited name string.
                    case 10: {
                        name = input.readString();

                        break;
                    }

                    // Tag 18 is (2 << 3) | 2: the label string.
                    case 18: {
                        label = input.readString();

                        break;
                    }

                    // Tag 24 is (3 << 3) | 0: a varint int64.
                    case 24: {
                        timestamp = input.readInt64();

                        break;
                    }

                    // Tag 37 is (4 << 3) | 5, wire type 5 being the fixed 32-bit form a float is
                    // stored in.
                    case 37: {
                        weight = input.readFloat();

                        break;
                    }

                    // Tag 41 is (5 << 3) | 1, wire type 1 being the fixed 64-bit form used for a
                    // double.
                    case 41: {
                        ratio = input.readDouble();

                        break;
                    }

                    default:
                        // Tags for any other field number or wire type go to skipField, as in the
                        // other messages.
                        if (FieldUtil.skipField(input, tag)) {
                            continue;
                        }
                        return this;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutput output) throws CodedOutput.WriteException {
            // Fields are written in field-number order, only when non-null, mirroring
            // computeSerializedSize.
            if (name != null) {
                output.writeString(1, name);
            }

            if (label != null) {
                output.writeString(2, label);
            }

            if (timestamp != null) {
                output.writeInt64(3, timestamp);
            }

            if (weight != null) {
                output.writeFloat(4, weight);
            }

            if (ratio != null) {
                output.writeDouble(5, ratio);
            }

            super.writeTo(output);
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof Record) {
                final Record b = (Record) obj;
                // Each field uses the same null-aware check: both null matches, one null fails,
                // and otherwise equals decides.
                if (name == null) {
                    if (b.name != null) {
                        return false;
                    }
                }
                else if (!name.equals(b.name)) {
                    return false;
                }

                if (label == null) {
                    if (b.label != null) {
                        return false;
                    }
                }
                else if (!label.equals(b.label)) {
                    return false;
                }

                if (timestamp == null) {
                    if (b.timestamp != null) {
                        return false;
                    }
                }
                else if (!timestamp.equals(b.timestamp)) {
                    return false;
                }

                // Boxed Float and Double compare through equals, which works on bit patterns: NaN
                // matches NaN, while 0.0 and -0.0 count as different.
                if (weight == null) {
                    if (b.weight != null) {
                        return false;
                    }
                }
                else if (!weight.equals(b.weight)) {
                    return false;
                }

                if (ratio == null) {
                    if (b.ratio != null) {
                        return false;
                    }
                }
                else if (!ratio.equals(b.ratio)) {
                    return false;
                }

                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Folds the five fields into the class-name seed in declaration order, with 0 for each
            // null.
            int result = 527 + getClass().getName().hashCode();

            result = 31 * result + (name == null ? 0 : name.hashCode());

            result = 31 * result + (label == null ? 0 : label.hashCode());

            result = 31 * result + (timestamp == null ? 0 : timestamp.hashCode());

            result = 31 * result + (weight == null ? 0 : weight.hashCode());

            return 31 * result + (ratio == null ? 0 : ratio.hashCode());
        }
    }

    /**
     * Generated message class for Span.
     */
    final class Span extends MessageBase {
        /**
         * Returns the empty immutable message array for Span.
         *
         * @return a zero length immutable array (safe to share)
         */
        public static Span[] emptyArray() {
            // Same double-checked lazy creation under ArrayUtil.LOCK.
            if (cache == null) {
                synchronized (ArrayUtil.LOCK) {
                    if (cache == null) {
                        cache = new Span[0];
                    }
                }
            }
            return cache;
        }
        private static volatile Span[] cache;

        /**
         * Repeated Record entries of field 1. Null elements are tolerated and skipped both when
         * sizing and when writing.
         */
        public Record[] records;

        /**
         * Field 2, a string; null means absent.
         */
        public String operation;

        /**
         * Field 3, an int64 varint; null means absent.
         */
        public Long startTime;

        /**
         * Field 4, an int64 varint; null means absent. Nothing here relates it to startTime.
         */
        public Long endTime;

        /**
         * Field 5, an int32 varint; null means absent.
         */
        public Integer depth;

        public Span() {
            // clear leaves records as a shared empty array and the scalars null.
            clear();
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();

            // Null entries are skipped here exactly as writeTo skips them, so the size matches the
            // bytes written. Each entry costs its own tag, length prefix and body.
            if (records != null && records.length > 0) {
                for (int i = 0; i < records.length; ++i) {
                    final Record value = records[i];
                    if (value != null) {
                        int entrySize = CodedOutput.computeMessageSize(1, value);
                        size += entrySize;
                    }
                }
            }

            if (operation != null) {
                size += CodedOutput.computeStringSize(2, operation);
            }

            if (startTime != null) {
                size += CodedOutput.computeInt64Size(3, startTime);
            }

            if (endTime != null) {
                size += CodedOutput.computeInt64Size(4, endTime);
            }

            if (depth != null) {
                size += CodedOutput.computeInt32Size(5, depth);
            }

            return size;
        }

        public Span clear() {
            // Points records at the zero-length array shared through Record.emptyArray instead of
            // allocating a new one.
            records = Record.emptyArray();

            operation = null;

            startTime = null;

            endTime = null;

            depth = null;

            cachedSize = -1;
            return this;
        }

        @Override
        public Span mergeFrom(final CodedInput input) {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }

                    // Tag 10 is (1 << 3) | 2: one Record per entry. A run of consecutive entries
                    // is read as one batch and appended after any records already held.
                    case 10: {
                        final int count = FieldUtil.countRepeatedFields(input, 10);
                        int i = records == null ? 0 : records.length;
                        final Record[] result = new Record[i + count];
                        if (i != 0) {
                            System.arraycopy(records, 0, result, 0, i);
                        }
                        for (; i < result.length - 1; ++i) {
                            // Each element gets a fresh Record before readMessage fills it, so no
                            // two entries share an instance.
                            result[i] = new Record();
                            input.readMessage(result[i]);
                            // Consumes the field-1 tag of the next entry in the run; the last
                            // entry below is read without this call so the tag after it stays for
                            // the outer loop.
                            input.readTag();
                        }
                        // Final entry of the batch; the tag that follows it is read by the outer
                        // loop's readTag.
                        result[i] = new Record();
                        input.readMessage(result[i]);
                        records = result;
                        break;
                    }

                    // Tag 18 is (2 << 3) | 2: the operation string.
                    case 18: {
                        operation = input.readString();

                        break;
                    }

                    // Tag 24 is (3 << 3) | 0.
                    case 24: {
                        startTime = input.readInt64();

                        break;
                    }

                    // Tag 32 is (4 << 3) | 0.
                    case 32: {
                        endTime = input.readInt64();

                        break;
                    }

                    // Tag 40 is (5 << 3) | 0: depth as an int32 varint.
                    case 40: {
                        depth = input.readInt32();

                        break;
                    }

                    default:
                        if (FieldUtil.skipField(input, tag)) {
                            continue;
                        }
                        return this;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutput output) throws CodedOutput.WriteException {
            // Each non-null record is written as its own tagged, length-delimited entry in array
            // order; mergeFrom's tag 10 batch reads them back in that order.
            if (records != null && records.length > 0) {
                for (int i = 0; i < records.length; ++i) {
                    final Record value = records[i];
                    if (value != null) {
                        output.writeMessage(1, value);
                    }
                }
            }

            // The scalar fields follow in field-number order, each only when non-null.
            if (operation != null) {
                output.writeString(2, operation);
            }

            if (startTime != null) {
                output.writeInt64(3, startTime);
            }

            if (endTime != null) {
                output.writeInt64(4, endTime);
            }

            if (depth != null) {
                output.writeInt32(5, depth);
            }

            super.writeTo(output);
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof Span) {
                final Span b = (Span) obj;
                // The array check comes first. If it passes, the else-if chain goes on to compare
                // operation, and every later field gets its own null-aware check.
                if (!ArrayUtil.equals(records, b.records)) {
                    return false;
                }
                else if (operation == null) {
                    if (b.operation != null) {
                        return false;
                    }
                }
                else if (!operation.equals(b.operation)) {
                    return false;
                }

                if (startTime == null) {
                    if (b.startTime != null) {
                        return false;
                    }
                }
                else if (!startTime.equals(b.startTime)) {
                    return false;
                }

                if (endTime == null) {
                    if (b.endTime != null) {
                        return false;
                    }
                }
                else if (!endTime.equals(b.endTime)) {
                    return false;
                }

                if (depth == null) {
                    if (b.depth != null) {
                        return false;
                    }
                }
                else if (!depth.equals(b.depth)) {
                    return false;
                }

                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = 527 + getClass().getName().hashCode();
            // The records array is folded in through ArrayUtil.hashCode, in the same position
            // equals checks it.
            result = 31 * result + ArrayUtil.hashCode(records);

            result = 31 * result + (operation == null ? 0 : operation.hashCode());

            result = 31 * result + (startTime == null ? 0 : startTime.hashCode());

            result = 31 * result + (endTime == null ? 0 : endTime.hashCode());

            return 31 * result + (depth == null ? 0 : depth.hashCode());
        }
    }

    /**
     * Generated message class for Event.
     */
    final class Event extends MessageBase {
        /**
         * Returns the empty immutable message array for Event.
         *
         * @return a zero length immutable array (safe to share)
         */
        public static Event[] emptyArray() {
            // Same double-checked lazy creation under ArrayUtil.LOCK.
            if (cache == null) {
                synchronized (ArrayUtil.LOCK) {
                    if (cache == null) {
                        cache = new Event[0];
                    }
                }
            }
            return cache;
        }
        private static volatile Event[] cache;

        /**
         * Field 1, an int64 varint; null means absent.
         */
        public Long timestamp;

        /**
         * Field 2, a string; null means absent.
         */
        public String category;

        /**
         * Field 3, a string; null means absent.
         */
        public String message;

        /**
         * Field 4, an int64 varint. It is stored as given and not derived from timestamp.
         */
        public Long duration;

        /**
         * Field 5, a fixed 32-bit float; null means absent.
         */
        public Float magnitude;

        /**
         * Field 6, a fixed 64-bit double; null means absent.
         */
        public Double score;

        public Event() {
            clear();
        }

        @Override
        protected int computeSerializedSize() {
            // Each non-null field adds its tag plus value; the float and double terms are fixed at
            // 5 and 9 bytes, while the varint and string terms vary with the value.
            int size = super.computeSerializedSize();

            if (timestamp != null) {
                size += CodedOutput.computeInt64Size(1, timestamp);
            }

            if (category != null) {
                size += CodedOutput.computeStringSize(2, category);
            }

            if (message != null) {
                size += CodedOutput.computeStringSize(3, message);
            }

            if (duration != null) {
                size += CodedOutput.computeInt64Size(4, duration);
            }

            if (magnitude != null) {
                size += CodedOutput.computeFloatSize(5, magnitude);
            }

            if (score != null) {
                size += CodedOutput.computeDoubleSize(6, score);
            }

            return size;
        }

        public Event clear() {
            // All six fields go back to null.
            timestamp = null;

            category = null;

            message = null;

            duration = null;

            magnitude = null;

            score = null;

            cachedSize = -1;
            return this;
        }

        @Override
        public Event mergeFrom(final CodedInput input) {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }

                    // Tag 8 is (1 << 3) | 0: timestamp as a varint.
                    case 8: {
                        timestamp = input.readInt64();

                        break;
                    }

                    // Tag 18 is (2 << 3) | 2: category.
                    case 18: {
                        category = input.readString();

                        break;
                    }

                    // Tag 26 is (3 << 3) | 2: message.
                    case 26: {
                        message = input.readString();

                        break;
                    }

                    // Tag 32 is (4 << 3) | 0: duration.
                    case 32: {
                        duration = input.readInt64();

                        break;
                    }

                    // Tag 45 is (5 << 3) | 5: a fixed 32-bit float.
                    case 45: {
                        magnitude = input.readFloat();

                        break;
                    }

                    // Tag 49 is (6 << 3) | 1: a fixed 64-bit double.
                    case 49: {
                        score = input.readDouble();

                        break;
                    }

                    default:
                        if (FieldUtil.skipField(input, tag)) {
                            continue;
                        }
                        return this;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutput output) throws CodedOutput.WriteException {
            // Written in field-number order from 1 to 6, skipping null fields, which keeps the
            // output in step with computeSerializedSize.
            if (timestamp != null) {
                output.writeInt64(1, timestamp);
            }

            if (category != null) {
                output.writeString(2, category);
            }

            if (message != null) {
                output.writeString(3, message);
            }

            if (duration != null) {
                output.writeInt64(4, duration);
            }

            if (magnitude != null) {
                output.writeFloat(5, magnitude);
            }

            if (score != null) {
                output.writeDouble(6, score);
            }

            super.writeTo(output);
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof Event) {
                final Event b = (Event) obj;
                // Null-aware comparison of each field in declaration order; the first mismatch
                // returns false.
                if (timestamp == null) {
                    if (b.timestamp != null) {
                        return false;
                    }
                }
                else if (!timestamp.equals(b.timestamp)) {
                    return false;
                }

                if (category == null) {
                    if (b.category != null) {
                        return false;
                    }
                }
                else if (!category.equals(b.category)) {
                    return false;
                }

                if (message == null) {
                    if (b.message != null) {
                        return false;
                    }
                }
                else if (!message.equals(b.message)) {
                    return false;
                }

                if (duration == null) {
                    if (b.duration != null) {
                        return false;
                    }
                }
                else if (!duration.equals(b.duration)) {
                    return false;
                }

                // magnitude and score compare by bit pattern through Float.equals and
                // Double.equals, as in Record.
                if (magnitude == null) {
                    if (b.magnitude != null) {
                        return false;
                    }
                }
                else if (!magnitude.equals(b.magnitude)) {
                    return false;
                }

                if (score == null) {
                    if (b.score != null) {
                        return false;
                    }
                }
                else if (!score.equals(b.score)) {
                    return false;
                }

                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Same seed and 31-multiplier folding as the other messages, over the six fields in
            // declaration order.
            int result = 527 + getClass().getName().hashCode();

            result = 31 * result + (timestamp == null ? 0 : timestamp.hashCode());

            result = 31 * result + (category == null ? 0 : category.hashCode());

            result = 31 * result + (message == null ? 0 : message.hashCode());

            result = 31 * result + (duration == null ? 0 : duration.hashCode());

            result = 31 * result + (magnitude == null ? 0 : magnitude.hashCode());

            return 31 * result + (score == null ? 0 : score.hashCode());
        }
    }

    /**
     * Generated message class for Profile.
     */
    final class Profile extends MessageBase {
        /**
         * Returns the empty immutable message array for Profile.
         *
         * @return a zero length immutable array (safe to share)
         */
        public static Profile[] emptyArray() {
            // Same double-checked lazy creation under ArrayUtil.LOCK.
            if (cache == null) {
                synchronized (ArrayUtil.LOCK) {
                    if (cache == null) {
                        cache = new Profile[0];
                    }
                }
            }
            return cache;
        }
        private static volatile Profile[] cache;

        /**
         * Field 1, an int32; null means absent.
         */
        public Integer formatVersion;

        /**
         * Repeated Span entries of field 2; null elements are skipped when sizing and writing.
         */
        public Span[] spans;

        /**
         * Repeated Event entries of field 3; null elements are skipped when sizing and writing.
         */
        public Event[] events;

        /**
         * Fields 4 to 7 are independent int64 values. No code here derives durationNanos from
         * startNanos and endNanos.
         */
        public Long startNanos;

        public Long endNanos;

        public Long durationNanos;

        public Long gcNanos;

        /**
         * Fields 8 to 11 are strings; each is written only when non-null.
         */
        public String sourceName;

        public String hostName;

        public String runtime;

        public String osName;

        /**
         * Field 12, an int32 varint.
         */
        public Integer sampleRate;

        public String vendor;

        public String arch;

        /**
         * Field 16. No member uses field number 15, so input carrying it goes through skipField.
         */
        public String kernel;

        /**
         * Fields 17 and 18 are int64 varints.
         */
        public Long uptimeNanos;

        public Long peakBytes;

        public String region;

        /**
         * Field 20, a bool.
         */
        public Boolean complete;

        public String label;

        public Long sequence;

        public Integer priority;

        public String serviceName;

        public String environment;

        /**
         * Field 26. No member uses field number 27; verified below takes 28.
         */
        public Long checkpoint;

        public Boolean verified;

        /**
         * Repeated Measurement entries of field 29, parsed under the two-byte tag 234.
         */
        public Measurement[] measurements;

        public String notes;

        /**
         * Fields 31 to 33 are int32 varints. Their tags are 248, 256 and 264, each at least 128
         * and so two varint bytes long.
         */
        public Integer workers;

        public Integer cpuCount;

        public Integer memoryMb;

        public String comment;

        public Profile() {
            // clear gives the three list fields shared empty arrays and sets every other field to
            // null.
            clear();
        }

        @Override
        protected int computeSerializedSize() {
            // Terms are added in field-number order, the same order writeTo emits them.
            int size = super.computeSerializedSize();

            if (formatVersion != null) {
                size += CodedOutput.computeInt32Size(1, formatVersion);
            }

            // Each non-null span costs its tag, a length prefix and the nested Span's size, which
            // itself includes its records.
            if (spans != null && spans.length > 0) {
                for (int i = 0; i < spans.length; ++i) {
                    final Span value = spans[i];
                    if (value != null) {
                        int entrySize = CodedOutput.computeMessageSize(2, value);
                        size += entrySize;
                    }
                }
            }

            if (events != null && events.length > 0) {
                for (int i = 0; i < events.length; ++i) {
                    final Event value = events[i];
                    if (value != null) {
                        int entrySize = CodedOutput.computeMessageSize(3, value);
                        size += entrySize;
                    }
                }
            }

            if (startNanos != null) {
                size += CodedOutput.computeInt64Size(4, startNanos);
            }

            if (endNanos != null) {
                size += CodedOutput.computeInt64Size(5, endNanos);
            }

            if (durationNanos != null) {
                size += CodedOutput.computeInt64Size(6, durationNanos);
            }

            if (gcNanos != null) {
                size += CodedOutput.computeInt64Size(7, gcNanos);
            }

            if (sourceName != null) {
                size += CodedOutput.computeStringSize(8, sourceName);
            }

            if (hostName != null) {
                size += CodedOutput.computeStringSize(9, hostName);
            }

            if (runtime != null) {
                size += CodedOutput.computeStringSize(10, runtime);
            }

            if (osName != null) {
                size += CodedOutput.computeStringSize(11, osName);
            }

            if (sampleRate != null) {
                size += CodedOutput.computeInt32Size(12, sampleRate);
            }

            if (vendor != null) {
                size += CodedOutput.computeStringSize(13, vendor);
            }

            if (arch != null) {
                size += CodedOutput.computeStringSize(14, arch);
            }

            if (kernel != null) {
                // Field 16 is the first whose tag needs two varint bytes, since (16 << 3) | 2 =
                // 130 is at least 128. The size helpers include that larger tag.
                size += CodedOutput.computeStringSize(16, kernel);
            }

            if (uptimeNanos != null) {
                size += CodedOutput.computeInt64Size(17, uptimeNanos);
            }

            if (peakBytes != null) {
                size += CodedOutput.computeInt64Size(18, peakBytes);
            }

            if (region != null) {
                size += CodedOutput.computeStringSize(19, region);
            }

            if (complete != null) {
                size += CodedOutput.computeBoolSize(20, complete);
            }

            if (label != null) {
                size += CodedOutput.computeStringSize(21, label);
            }

            if (sequence != null) {
                size += CodedOutput.computeInt64Size(22, sequence);
            }

            if (priority != null) {
                size += CodedOutput.computeInt32Size(23, priority);
            }

            if (serviceName != null) {
                size += CodedOutput.computeStringSize(24, serviceName);
            }

            if (environment != null) {
                size += CodedOutput.computeStringSize(25, environment);
            }

            if (checkpoint != null) {
                size += CodedOutput.computeInt64Size(26, checkpoint);
            }

            if (verified != null) {
                // A bool adds 1 value byte after its tag; field 28's tag is 224, which takes two
                // bytes.
                size += CodedOutput.computeBoolSize(28, verified);
            }

            // Same per-entry sizing as spans and events, skipping null entries.
            if (measurements != null && measurements.length > 0) {
                for (int i = 0; i < measurements.length; ++i) {
                    final Measurement value = measurements[i];
                    if (value != null) {
                        int entrySize = CodedOutput.computeMessageSize(29, value);
                        size += entrySize;
                    }
                }
            }

            if (notes != null) {
                size += CodedOutput.computeStringSize(30, notes);
            }

            if (workers != null) {
                size += CodedOutput.computeInt32Size(31, workers);
            }

            if (cpuCount != null) {
                size += CodedOutput.computeInt32Size(32, cpuCount);
            }

            if (memoryMb != null) {
                size += CodedOutput.computeInt32Size(33, memoryMb);
            }

            if (comment != null) {
                size += CodedOutput.computeStringSize(34, comment);
            }

            return size;
        }

        public Profile clear() {
            formatVersion = null;

            // The three list fields get the shared zero-length arrays from each element class's
            // emptyArray.
            spans = Span.emptyArray();

            events = Event.emptyArray();

            startNanos = null;

            endNanos = null;

            durationNanos = null;

            // checkpoint is reset out of field order; clear only needs every field reset, not any
            // particular sequence.
            checkpoint = null;

            gcNanos = null;

            sourceName = null;

            hostName = null;

            runtime = null;

            osName = null;

            sampleRate = null;

            vendor = null;

            arch = null;

            kernel = null;

            uptimeNanos = null;

            peakBytes = null;

            region = null;

            complete = null;

            label = null;

            sequence = null;

            priority = null;

            serviceName = null;

            environment = null;

            verified = null;

            measurements = Measurement.emptyArray();

            notes = null;

            workers = null;

            cpuCount = null;

            memoryMb = null;

            comment = null;

            // Same cachedSize reset as every other clear.
            cachedSize = -1;
            return this;
        }

        @Override
        public Profile mergeFrom(final CodedInput input) {
            while (true) {
                final int tag = input.readTag();
                // The cases are not in field order, but a switch dispatches on the tag value, so
                // the order of cases has no effect on parsing.
                switch (tag) {
                    case 0: {
                        return this;
                    }

                    // Tag 242 is (30 << 3) | 2: the notes string.
                    case 242: {
                        notes = input.readString();

                        break;
                    }

                    // Tag 170 is (21 << 3) | 2: the label string.
                    case 170: {
                        label = input.readString();

                        break;
                    }

                    // Tag 130 is (16 << 3) | 2: the kernel string.
                    case 130: {
                        kernel = input.readString();

                        break;
                    }

                    // Tag 234 is (29 << 3) | 2. A run of Measurement entries is read as one batch,
                    // using the same consume-the-next-tag loop as Span records, and appended after
                    // existing entries.
                    case 234: {
                        final int count = FieldUtil.countRepeatedFields(input, 234);
                        int i = measurements == null ? 0 : measurements.length;
                        final Measurement[] result = new Measurement[i + count];
                        if (i != 0) {
                            System.arraycopy(measurements, 0, result, 0, i);
                        }
                        for (; i < result.length - 1; ++i) {
                            result[i] = new Measurement();
                            input.readMessage(result[i]);
                            input.readTag();
                        }
                        result[i] = new Measurement();
                        input.readMessage(result[i]);
                        measurements = result;
                        break;
                    }

                    // Tag 32 is (4 << 3) | 0: startNanos.
                    case 32: {
                        startNanos = input.readInt64();

                        break;
                    }

                    // Tag 40 is (5 << 3) | 0: endNanos.
                    case 40: {
                        endNanos = input.readInt64();

                        break;
                    }

                    // Tag 48 is (6 << 3) | 0: durationNanos.
                    case 48: {
                        durationNanos = input.readInt64();

                        break;
                    }

                    // Tag 248 is (31 << 3) | 0: workers.
                    case 248: {
                        workers = input.readInt32();

                        break;
                    }

                    // Tag 184 is (23 << 3) | 0: priority.
                    case 184: {
                        priority = input.readInt32();

                        break;
                    }

                    // Tag 202 is (25 << 3) | 2: environment.
                    case 202: {
                        environment = input.readString();

                        break;
                    }

                    // Tag 82 is (10 << 3) | 2: runtime.
                    case 82: {
                        runtime = input.readString();

                        break;
                    }

                    // Tag 74 is (9 << 3) | 2: hostName.
                    case 74: {
                        hostName = input.readString();

                        break;
                    }

                    // Tag 8 is (1 << 3) | 0: formatVersion; the last occurrence wins.
                    case 8: {
                        formatVersion = input.readInt32();

                        break;
                    }

                    // Tag 160 is (20 << 3) | 0: complete.
                    case 160: {
                        complete = input.readBool();

                        break;
                    }

                    // Tag 224 is (28 << 3) | 0: verified.
                    case 224: {
                        verified = input.readBool();

                        break;
                    }

                    // Tag 18 is (2 << 3) | 2: a batch of Span entries appended after any spans
                    // already held.
                    case 18: {
                        final int count = FieldUtil.countRepeatedFields(input, 18);
                        int i = spans == null ? 0 : spans.length;
                        final Span[] result = new Span[i + count];
                        if (i != 0) {
                            System.arraycopy(spans, 0, result, 0, i);
                        }
                        for (; i < result.length - 1; ++i) {
                            result[i] = new Span();
                            input.readMessage(result[i]);
                            input.readTag();
                        }
                        result[i] = new Span();
                        input.readMessage(result[i]);
                        spans = result;
                        break;
                    }

                    // Tag 90 is (11 << 3) | 2: osName.
                    case 90: {
                        osName = input.readString();

                        break;
                    }

                    // Tag 66 is (8 << 3) | 2: sourceName.
                    case 66: {
                        sourceName = input.readString();

                        break;
                    }

                    // Tag 56 is (7 << 3) | 0: gcNanos.
                    case 56: {
                        gcNanos = input.readInt64();

                        break;
                    }

                    // Tag 96 is (12 << 3) | 0: sampleRate.
                    case 96: {
                        sampleRate = input.readInt32();

                        break;
                    }

                    // Tag 26 is (3 << 3) | 2: a batch of Event entries appended after any events
                    // already held.
                    case 26: {
                        final int count = FieldUtil.countRepeatedFields(input, 26);
                        int i = events == null ? 0 : events.length;
                        final Event[] result = new Event[i + count];
                        if (i != 0) {
                            System.arraycopy(events, 0, result, 0, i);
                        }
                        for (; i < result.length - 1; ++i) {
                            result[i] = new Event();
                            input.readMessage(result[i]);
                            input.readTag();
                        }
                        result[i] = new Event();
                        input.readMessage(result[i]);
                        events = result;
                        break;
                    }

                    // Tag 194 is (24 << 3) | 2: serviceName.
                    case 194: {
                        serviceName = input.readString();

                        break;
                    }

                    // Tag 136 is (17 << 3) | 0: uptimeNanos.
                    case 136: {
                        uptimeNanos = input.readInt64();

                        break;
                    }

                    // Tag 208 is (26 << 3) | 0: checkpoint.
                    case 208: {
                        checkpoint = input.readInt64();

                        break;
                    }

                    // Tag 256 is (32 << 3) | 0: cpuCount.
                    case 256: {
                        cpuCount = input.readInt32();

                        break;
                    }

                    // Tag 176 is (22 << 3) | 0: sequence.
                    case 176: {
                        sequence = input.readInt64();

                        break;
                    }

                    // Tag 144 is (18 << 3) | 0: peakBytes.
                    case 144: {
                        peakBytes = input.readInt64();

                        break;
                    }

                    // Tag 114 is (14 << 3) | 2: arch.
                    case 114: {
                        arch = input.readString();

                        break;
                    }

                    // Tag 264 is (33 << 3) | 0: memoryMb.
                    case 264: {
                        memoryMb = input.readInt32();

                        break;
                    }

                    // Tag 274 is (34 << 3) | 2: comment.
                    case 274: {
                        comment = input.readString();

                        break;
                    }

                    // Tag 154 is (19 << 3) | 2: region.
                    case 154: {
                        region = input.readString();

                        break;
                    }

                    // Tag 106 is (13 << 3) | 2: vendor.
                    case 106: {
                        vendor = input.readString();

                        break;
                    }

                    // Every tag not matched above goes to skipField, including tags for field
                    // numbers 15 and 27 and known numbers arriving with an unexpected wire type.
                    default:
                        if (FieldUtil.skipField(input, tag)) {
                            continue;
                        }
                        return this;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutput output) throws CodedOutput.WriteException {
            // Output follows field-number order from 1 to 34, each field only when set, so it
            // matches computeSerializedSize term by term.
            if (formatVersion != null) {
                output.writeInt32(1, formatVersion);
            }

            // Null spans are skipped; each remaining span becomes its own tagged entry, in array
            // order.
            if (spans != null && spans.length > 0) {
                for (int i = 0; i < spans.length; ++i) {
                    final Span value = spans[i];
                    if (value != null) {
                        output.writeMessage(2, value);
                    }
                }
            }

            if (events != null && events.length > 0) {
                for (int i = 0; i < events.length; ++i) {
                    final Event value = events[i];
                    if (value != null) {
                        output.writeMessage(3, value);
                    }
                }
            }

            if (startNanos != null) {
                output.writeInt64(4, startNanos);
            }

            if (endNanos != null) {
                output.writeInt64(5, endNanos);
            }

            if (durationNanos != null) {
                output.writeInt64(6, durationNanos);
            }

            if (gcNanos != null) {
                output.writeInt64(7, gcNanos);
            }

            if (sourceName != null) {
                output.writeString(8, sourceName);
            }

            if (hostName != null) {
                output.writeString(9, hostName);
            }

            if (runtime != null) {
                output.writeString(10, runtime);
            }

            if (osName != null) {
                output.writeString(11, osName);
            }

            if (sampleRate != null) {
                output.writeInt32(12, sampleRate);
            }

            if (vendor != null) {
                output.writeString(13, vendor);
            }

            if (arch != null) {
                output.writeString(14, arch);
            }

            if (kernel != null) {
                output.writeString(16, kernel);
            }

            if (uptimeNanos != null) {
                output.writeInt64(17, uptimeNanos);
            }

            if (peakBytes != null) {
                output.writeInt64(18, peakBytes);
            }

            if (region != null) {
                output.writeString(19, region);
            }

            if (complete != null) {
                output.writeBool(20, complete);
            }

            if (label != null) {
                output.writeString(21, label);
            }

            if (sequence != null) {
                output.writeInt64(22, sequence);
            }

            if (priority != null) {
                output.writeInt32(23, priority);
            }

            if (serviceName != null) {
                output.writeString(24, serviceName);
            }

            if (environment != null) {
                output.writeString(25, environment);
            }

            if (checkpoint != null) {
                output.writeInt64(26, checkpoint);
            }

            if (verified != null) {
                output.writeBool(28, verified);
            }

            // Measurements are written under field 29 in array order, skipping nulls, and
            // mergeFrom collects them back through tag 234.
            if (measurements != null && measurements.length > 0) {
                for (int i = 0; i < measurements.length; ++i) {
                    final Measurement value = measurements[i];
                    if (value != null) {
                        output.writeMessage(29, value);
                    }
                }
            }

            if (notes != null) {
                output.writeString(30, notes);
            }

            if (workers != null) {
                output.writeInt32(31, workers);
            }

            if (cpuCount != null) {
                output.writeInt32(32, cpuCount);
            }

            if (memoryMb != null) {
                output.writeInt32(33, memoryMb);
            }

            if (comment != null) {
                output.writeString(34, comment);
            }

            super.writeTo(output);
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof Profile) {
                final Profile b = (Profile) obj;
                // Checks all 32 fields with the null-aware pattern or ArrayUtil.equals. The order
                // differs from field numbers, which changes only which mismatch is found first.
                if (formatVersion == null) {
                    if (b.formatVersion != null) {
                        return false;
                    }
                }
                else if (!formatVersion.equals(b.formatVersion)) {
                    return false;
                }

                // The spans, events and startNanos checks are chained as else-ifs, so each runs
                // only when the one before matched.
                if (!ArrayUtil.equals(spans, b.spans)) {
                    return false;
                }
                else if (!ArrayUtil.equals(events, b.events)) {
                    return false;
                }
                else if (startNanos == null) {
                    if (b.startNanos != null) {
                        return false;
                    }
                }
                else if (!startNanos.equals(b.startNanos)) {
                    return false;
                }

                if (endNanos == null) {
                    if (b.endNanos != null) {
                        return false;
                    }
                }
                else if (!endNanos.equals(b.endNanos)) {
                    return false;
                }

                if (durationNanos == null) {
                    if (b.durationNanos != null) {
                        return false;
                    }
                }
                else if (!durationNanos.equals(b.durationNanos)) {
                    return false;
                }

                if (checkpoint == null) {
                    if (b.checkpoint != null) {
                        return false;
                    }
                }
                else if (!checkpoint.equals(b.checkpoint)) {
                    return false;
                }

                if (gcNanos == null) {
                    if (b.gcNanos != null) {
                        return false;
                    }
                }
                else if (!gcNanos.equals(b.gcNanos)) {
                    return false;
                }

                if (sourceName == null) {
                    if (b.sourceName != null) {
                        return false;
                    }
                }
                else if (!sourceName.equals(b.sourceName)) {
                    return false;
                }

                if (hostName == null) {
                    if (b.hostName != null) {
                        return false;
                    }
                }
                else if (!hostName.equals(b.hostName)) {
                    return false;
                }

                if (runtime == null) {
                    if (b.runtime != null) {
                        return false;
                    }
                }
                else if (!runtime.equals(b.runtime)) {
                    return false;
                }

                if (osName == null) {
                    if (b.osName != null) {
                        return false;
                    }
                }
                else if (!osName.equals(b.osName)) {
                    return false;
                }

                if (sampleRate == null) {
                    if (b.sampleRate != null) {
                        return false;
                    }
                }
                else if (!sampleRate.equals(b.sampleRate)) {
                    return false;
                }

                if (vendor == null) {
                    if (b.vendor != null) {
                        return false;
                    }
                }
                else if (!vendor.equals(b.vendor)) {
                    return false;
                }

                if (arch == null) {
                    if (b.arch != null) {
                        return false;
                    }
                }
                else if (!arch.equals(b.arch)) {
                    return false;
                }

                if (kernel == null) {
                    if (b.kernel != null) {
                        return false;
                    }
                }
                else if (!kernel.equals(b.kernel)) {
                    return false;
                }

                if (uptimeNanos == null) {
                    if (b.uptimeNanos != null) {
                        return false;
                    }
                }
                else if (!uptimeNanos.equals(b.uptimeNanos)) {
                    return false;
                }

                if (peakBytes == null) {
                    if (b.peakBytes != null) {
                        return false;
                    }
                }
                else if (!peakBytes.equals(b.peakBytes)) {
                    return false;
                }

                if (region == null) {
                    if (b.region != null) {
                        return false;
                    }
                }
                else if (!region.equals(b.region)) {
                    return false;
                }

                if (complete == null) {
                    if (b.complete != null) {
                        return false;
                    }
                }
                else if (!complete.equals(b.complete)) {
                    return false;
                }

                if (label == null) {
                    if (b.label != null) {
                        return false;
                    }
                }
                else if (!label.equals(b.label)) {
                    return false;
                }

                if (sequence == null) {
                    if (b.sequence != null) {
                        return false;
                    }
                }
                else if (!sequence.equals(b.sequence)) {
                    return false;
                }

                if (priority == null) {
                    if (b.priority != null) {
                        return false;
                    }
                }
                else if (!priority.equals(b.priority)) {
                    return false;
                }

                if (serviceName == null) {
                    if (b.serviceName != null) {
                        return false;
                    }
                }
                else if (!serviceName.equals(b.serviceName)) {
                    return false;
                }

                if (environment == null) {
                    if (b.environment != null) {
                        return false;
                    }
                }
                else if (!environment.equals(b.environment)) {
                    return false;
                }

                if (verified == null) {
                    if (b.verified != null) {
                        return false;
                    }
                }
                else if (!verified.equals(b.verified)) {
                    return false;
                }

                // The measurements array check leads an else-if chain into notes; the remaining
                // fields each have their own check.
                if (!ArrayUtil.equals(measurements, b.measurements)) {
                    return false;
                }
                else if (notes == null) {
                    if (b.notes != null) {
                        return false;
                    }
                }
                else if (!notes.equals(b.notes)) {
                    return false;
                }

                if (workers == null) {
                    if (b.workers != null) {
                        return false;
                    }
                }
                else if (!workers.equals(b.workers)) {
                    return false;
                }

                if (cpuCount == null) {
                    if (b.cpuCount != null) {
                        return false;
                    }
                }
                else if (!cpuCount.equals(b.cpuCount)) {
                    return false;
                }

                if (memoryMb == null) {
                    if (b.memoryMb != null) {
                        return false;
                    }
                }
                else if (!memoryMb.equals(b.memoryMb)) {
                    return false;
                }

                if (comment == null) {
                    if (b.comment != null) {
                        return false;
                    }
                }
                else if (!comment.equals(b.comment)) {
                    return false;
                }

                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Folds fields in the same order equals checks them, with checkpoint after
            // durationNanos rather than in field-number order. Moving a line changes the hash
            // values produced.
            int result = 527 + getClass().getName().hashCode();

            result = 31 * result + (formatVersion == null ? 0 : formatVersion.hashCode());
            result = 31 * result + ArrayUtil.hashCode(spans);
            result = 31 * result + ArrayUtil.hashCode(events);

            result = 31 * result + (startNanos == null ? 0 : startNanos.hashCode());

            result = 31 * result + (endNanos == null ? 0 : endNanos.hashCode());

            result = 31 * result + (durationNanos == null ? 0 : durationNanos.hashCode());

            result = 31 * result + (checkpoint == null ? 0 : checkpoint.hashCode());

            result = 31 * result + (gcNanos == null ? 0 : gcNanos.hashCode());

            result = 31 * result + (sourceName == null ? 0 : sourceName.hashCode());

            result = 31 * result + (hostName == null ? 0 : hostName.hashCode());

            result = 31 * result + (runtime == null ? 0 : runtime.hashCode());

            result = 31 * result + (osName == null ? 0 : osName.hashCode());

            result = 31 * result + (sampleRate == null ? 0 : sampleRate.hashCode());

            result = 31 * result + (vendor == null ? 0 : vendor.hashCode());

            result = 31 * result + (arch == null ? 0 : arch.hashCode());

            result = 31 * result + (kernel == null ? 0 : kernel.hashCode());

            result = 31 * result + (uptimeNanos == null ? 0 : uptimeNanos.hashCode());

            result = 31 * result + (peakBytes == null ? 0 : peakBytes.hashCode());

            result = 31 * result + (region == null ? 0 : region.hashCode());

            result = 31 * result + (complete == null ? 0 : complete.hashCode());

            result = 31 * result + (label == null ? 0 : label.hashCode());

            result = 31 * result + (sequence == null ? 0 : sequence.hashCode());

            result = 31 * result + (priority == null ? 0 : priority.hashCode());

            result = 31 * result + (serviceName == null ? 0 : serviceName.hashCode());

            result = 31 * result + (environment == null ? 0 : environment.hashCode());
            result = 31 * result + (verified == null ? 0 : verified.hashCode());
            result = 31 * result + ArrayUtil.hashCode(measurements);

            result = 31 * result + (notes == null ? 0 : notes.hashCode());

            result = 31 * result + (workers == null ? 0 : workers.hashCode());

            result = 31 * result + (cpuCount == null ? 0 : cpuCount.hashCode());

            result = 31 * result + (memoryMb == null ? 0 : memoryMb.hashCode());

            return 31 * result + (comment == null ? 0 : comment.hashCode());
        }
    }

    /**
     * Generated message class for ProfileBatch.
     */
    final class ProfileBatch extends MessageBase {
        /**
         * Repeated Profile entries of field 1; null elements are skipped when sizing and writing.
         */
        public Profile[] profiles;

        public ProfileBatch() {
            // clear sets profiles to the shared empty array from Profile.emptyArray.
            clear();
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();

            // Each non-null profile adds its tag, a length prefix and its nested size, which
            // includes all of its spans, events and measurements.
            if (profiles != null && profiles.length > 0) {
                for (int i = 0; i < profiles.length; ++i) {
                    final Profile value = profiles[i];
                    if (value != null) {
                        int entrySize = CodedOutput.computeMessageSize(1, value);
                        size += entrySize;
                    }
                }
            }

            return size;
        }

        public ProfileBatch clear() {
            // Reuses the shared zero-length Profile array instead of allocating one.
            profiles = Profile.emptyArray();

            cachedSize = -1;
            return this;
        }

        @Override
        public ProfileBatch mergeFrom(final CodedInput input) {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }

                    // Tag 10 is (1 << 3) | 2. A run of consecutive Profile entries is read in one
                    // batch and appended after those already held.
                    case 10: {
                        final int count = FieldUtil.countRepeatedFields(input, 10);
                        int i = profiles == null ? 0 : profiles.length;
                        final Profile[] result = new Profile[i + count];
                        if (i != 0) {
                            System.arraycopy(profiles, 0, result, 0, i);
                        }
                        for (; i < result.length - 1; ++i) {
                            // A fresh Profile per entry; readMessage fills it, and readTag
                            // consumes the next entry's tag except after the last one.
                            result[i] = new Profile();
                            input.readMessage(result[i]);
                            input.readTag();
                        }
                        // The final entry of the run is read without a following readTag, leaving
                        // the next tag for the outer loop.
                        result[i] = new Profile();
                        input.readMessage(result[i]);
                        profiles = result;
                        break;
                    }

                    default:
                        if (FieldUtil.skipField(input, tag)) {
                            continue;
                        }
                        return this;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutput output) throws CodedOutput.WriteException {
            // Each non-null profile is written as its own length-delimited entry, in array order.
            if (profiles != null && profiles.length > 0) {
                for (int i = 0; i < profiles.length; ++i) {
                    final Profile value = profiles[i];
                    if (value != null) {
                        output.writeMessage(1, value);
                    }
                }
            }

            super.writeTo(output);
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof ProfileBatch) {
                final ProfileBatch b = (ProfileBatch) obj;
                // Two batches are equal when ArrayUtil.equals reports their profile arrays equal.
                if (!ArrayUtil.equals(profiles, b.profiles)) {
                    return false;
                }
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Same class-name seed, with the profiles array folded in through ArrayUtil.hashCode.
            int result = 527 + getClass().getName().hashCode();
            return 31 * result + ArrayUtil.hashCode(profiles);
        }
    }

}
