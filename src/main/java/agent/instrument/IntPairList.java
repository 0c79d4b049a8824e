package agent.instrument;

/**
 * A resizeable array-backed list of integer offset pairs
 */
public final class IntPairList
{
    private int[] pairs;
    private int size;

    public IntPairList(String methodName, String descriptor)
    {
        this(methodName, descriptor, 5);
    }

    private IntPairList(String methodName, String descriptor, int capacity)
    {
        // 5 pairs take 10 ints. size counts ints, not pairs, so it always stays even.
        this.pairs = new int[capacity << 1];
        this.size = 0;
    }

    public final void addPair(int offset, int length)
    {
        // Because size and capacity are both even, one check leaves room for both ints. Capacity
        // doubles: 10, 20, 40.
        if (this.size == this.pairs.length)
        {
            int[] replacement = new int[this.pairs.length << 1];
            System.arraycopy(this.pairs, 0, replacement, 0, this.pairs.length);
            this.pairs = replacement;
        }
        this.pairs[this.size] = offset;
        ++this.size;
        this.pairs[this.size] = length;
        ++this.size;
    }
}
