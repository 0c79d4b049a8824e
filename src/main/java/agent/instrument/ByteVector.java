package agent.instrument;

/**
 * A growable byte buffer in class file byte order. length counts the bytes in use.
 */
final class ByteVector
{
    byte[] data;
    int length;

    /**
     * Holds the given bytes as its content.
     */
    ByteVector(final byte[] data)
    {
        this.data = data;
        this.length = data.length;
    }

    private void ensure(final int size)
    {
        if (this.length + size > this.data.length)
        {
            final byte[] data = new byte[Math.max(2 * this.data.length, this.length + size)];
            System.arraycopy(this.data, 0, data, 0, this.length);
            this.data = data;
        }
    }

    ByteVector putByte(final int value)
    {
        this.ensure(1);
        this.data[this.length++] = (byte) value;
        return this;
    }

    ByteVector putShort(final int value)
    {
        this.ensure(2);
        this.data[this.length++] = (byte) (value >>> 8);
        this.data[this.length++] = (byte) value;
        return this;
    }

    /**
     * One byte, then a two-byte value: an element value tag and its index, for example.
     */
    ByteVector put12(final int b, final int s)
    {
        return this.putByte(b).putShort(s);
    }

    ByteVector putInt(final int value)
    {
        return this.putShort(value >>> 16).putShort(value);
    }

    ByteVector putByteArray(final byte[] bytes, final int offset, final int length)
    {
        this.ensure(length);
        System.arraycopy(bytes, offset, this.data, this.length, length);
        this.length += length;
        return this;
    }
}
