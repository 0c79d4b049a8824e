package agent.instrument;

import org.objectweb.asm.ClassWriter;

/**
 * Adds constants to the pool of the class that ASM's ClassWriter is building, and returns their
 * indices.
 */
final class ConstantPool
{
    private final ClassWriter classWriter;

    ConstantPool(final ClassWriter classWriter)
    {
        this.classWriter = classWriter;
    }

    int newUTF8(final String value)
    {
        return this.classWriter.newUTF8(value);
    }

    Item newIntItem(final int tag, final int value)
    {
        return new Item(tag, this.classWriter.newConst(value));
    }

    Item newLongItem(final int tag, final long value)
    {
        return new Item(tag, this.classWriter.newConst(value));
    }

    Item newFloatItem(final float value)
    {
        return new Item(4, this.classWriter.newConst(value));
    }

    Item newDoubleItem(final double value)
    {
        return new Item(6, this.classWriter.newConst(value));
    }

    /**
     * A String becomes a UTF8 entry (tag 1); Integer, Float, Long and Double take tags 3 to 6.
     */
    Item newConstItem(final Object value)
    {
        if (value instanceof String)
        {
            return new Item(1, this.newUTF8((String) value));
        }
        final int index = this.classWriter.newConst(value);
        final int tag = (value instanceof Integer) ? 3 : (value instanceof Float) ? 4 : (value instanceof Long) ? 5 : 6;
        return new Item(tag, index);
    }
}
