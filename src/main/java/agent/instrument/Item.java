package agent.instrument;

/**
 * A constant pool entry: its JVM tag and its index in the pool.
 */
final class Item
{
    final int tag;
    final int index;

    Item(final int tag, final int index)
    {
        this.tag = tag;
        this.index = index;
    }
}
