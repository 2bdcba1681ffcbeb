// Stand-in for Minecraft's FriendlyByteBuf: a growable big-endian byte buffer with separate read and write positions.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import javax.annotation.Nullable;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;

/**
 * Works on a plain byte array, where Minecraft's class wraps a Netty buffer.
 */
public class FriendlyByteBuf {
    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() { this.data = new byte[64]; }

    public FriendlyByteBuf(byte[] bytes) {
        this.data = bytes.clone();
        this.writerIndex = bytes.length;
    }

    public byte[] toByteArray() { return Arrays.copyOfRange(data, readerIndex, writerIndex); }

    public int readableBytes() { return writerIndex - readerIndex; }

    public FriendlyByteBuf writeByte(int value) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2 + 16);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("No bytes left to read (index " + readerIndex + ")");
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(value >>> shift);
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) value = value << 8 | readByte() & 0xFF;
        return value;
    }

    public FriendlyByteBuf writeLong(long value) { return writeInt((int) (value >>> 32)).writeInt((int) value); }

    public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }

    public FriendlyByteBuf writeBoolean(boolean value) { return writeByte(value ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeFloat(float value) { return writeInt(Float.floatToIntBits(value)); }

    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public FriendlyByteBuf writeDouble(double value) { return writeLong(Double.doubleToLongBits(value)); }

    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    public FriendlyByteBuf m_130130_(int value) {
        for (; (value & ~0x7F) != 0; value >>>= 7) writeByte(value & 0x7F | 0x80);
        return writeByte(value);
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new RuntimeException("VarInt too big");
    }

    /**
     * No length limit is checked here; Minecraft's class rejects a string longer than 32767
     * characters, both on write and on read.
     */
    public FriendlyByteBuf m_130070_(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        for (byte b : bytes) writeByte(b);
        return this;
    }

    public String m_130277_() {
        int length = m_130242_();
        if (length < 0 || length > readableBytes()) throw new IllegalStateException("Bad string length " + length);
        readerIndex += length;
        return new String(data, readerIndex - length, length, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130085_(ResourceLocation location) { return m_130070_(location.toString()); }

    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }

    public <T> void m_236828_(Collection<T> values, BiConsumer<FriendlyByteBuf, T> writer) {
        m_130130_(values.size());
        values.forEach(value -> writer.accept(this, value));
    }

    public <T, C extends Collection<T>> C m_236838_(IntFunction<C> factory, Function<FriendlyByteBuf, T> reader) {
        int size = m_130242_();
        C values = factory.apply(size);
        for (int i = 0; i < size; i++) values.add(reader.apply(this));
        return values;
    }

    /**
     * Strings inside the tag go out here as VarInt-prefixed UTF-8, where Minecraft's NBT writer
     * uses a short length and modified UTF-8, so these bytes differ from the game's.
     */
    public FriendlyByteBuf m_130079_(@Nullable CompoundTag tag) {
        if (tag == null) return writeByte(0);
        writeByte(10).writeTag(tag);
        return this;
    }

    /**
     * No size cap applies to the tag read here, unlike Minecraft's class, which throws once a tag
     * passes a fixed byte budget.
     */
    @Nullable
    public CompoundTag m_130260_() {
        byte id = readByte();
        return id == 0 ? null : (CompoundTag) readTag(id);
    }

    private void writeTag(Tag tag) {
        if (tag instanceof CompoundTag compound) {
            for (String key : compound.m_128431_()) {
                writeByte(compound.get(key).getId()).m_130070_(key).writeTag(compound.get(key));
            }
            writeByte(0);
        } else if (tag instanceof ListTag list) {
            writeByte(list.getElementType()).writeInt(list.size());
            list.forEach(this::writeTag);
        } else if (tag instanceof StringTag string) {
            m_130070_(string.getAsString());
        } else {
            Number n = ((NumericTag) tag).value();
            switch (tag.getId()) {
                case 1 -> writeByte(n.byteValue());
                case 3 -> writeInt(n.intValue());
                case 4 -> writeLong(n.longValue());
                case 5 -> writeFloat(n.floatValue());
                default -> writeDouble(n.doubleValue());
            }
        }
    }

    private Tag readTag(byte id) {
        return switch (id) {
            case 10 -> {
                CompoundTag compound = new CompoundTag();
                for (byte type = readByte(); type != 0; type = readByte()) compound.m_128365_(m_130277_(), readTag(type));
                yield compound;
            }
            case 9 -> {
                byte type = readByte();
                ListTag list = new ListTag();
                for (int i = readInt(); i > 0; i--) list.add(readTag(type));
                yield list;
            }
            case 8 -> StringTag.m_129297_(m_130277_());
            case 1 -> new NumericTag(id, readByte());
            case 3 -> new NumericTag(id, readInt());
            case 4 -> new NumericTag(id, readLong());
            case 5 -> new NumericTag(id, readFloat());
            case 6 -> new NumericTag(id, readDouble());
            default -> throw new IllegalStateException("Unknown NBT type " + id);
        };
    }
}
