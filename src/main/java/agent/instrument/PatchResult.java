package agent.instrument;

import java.util.List;

public final class PatchResult
{
    /**
     * May be null, in which case SparkleTransformer keeps the original class bytes.
     */
    public final byte[] bytes;

    public PatchResult(final byte[] bytes, final List block)
    {
        this.bytes = bytes;
    }
}
