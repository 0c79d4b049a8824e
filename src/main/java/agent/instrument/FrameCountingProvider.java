/*
 * When an enterHook is set, reads an optional Span payload, records a return size with
 * FrameTracker, and wraps the method in an ExceptionAddressVisitor with layout size 10. Without an
 * enterHook it returns null, so ClassPatchVisitor keeps the method unchanged.
 */
package agent.instrument;

public abstract class FrameCountingProvider extends InstrumentationProvider {
    protected InstrumentEntry enterHook;
    private volatile int maxStack;

    @Override
    public PatchRequest patch(PatchRequest request) {
        if (this.enterHook == null) {
            return null;
        }
        else {
            // Reset on every call and replaced by the span's start only when that start is
            // positive.
            this.maxStack = -1;

            int returnSize;
            if (!(request.payload instanceof Span)) {
                returnSize = 0;
            } else {
                final Span metaInfo = (Span) request.payload;
                if (metaInfo.start > 0) {
                    this.maxStack = metaInfo.start;
                }

                // The span's end is used only when FrameTracker.isValid accepts it; otherwise, and
                // for any non-Span payload, 0 is recorded.
                if (FrameTracker.isValid(metaInfo.end)) {
                    returnSize = metaInfo.end;
                } else {
                    returnSize = 0;
                }
            }

            FrameTracker.record(returnSize);
            request.enterHook = this.enterHook;
            request.visitor = new ExceptionAddressVisitor(request.withLayoutSize(10));
            return request;
        }
    }
}
