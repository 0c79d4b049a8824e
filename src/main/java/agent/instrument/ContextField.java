package agent.instrument;

import org.objectweb.asm.Type;

public enum ContextField {
    ExceptionAddress("exad$", "J"),
    XmenCallsCount("tlcc$", "I"),
    CerebroCallsCount("crcc$", "I"),
    CyderCycle("snf$", "J"),
    CyderServerCallsCount("sscc$", "I"),
    CyderClientCallsCount("sccc$", "I"),
    TwoFaceNoThrow("tfnt$", "I"),
    ExceptionHash("exh$", "J"),
    ThrowableObject("tobj$", "Ljava/lang/Throwable;"),
    TinyLinkStartIndex("tlsin$", "I"),
    LogFaceId("tlfi$", "I"),
    ContextHash("ctx$", "J"),
    WeakContextHash("wctx$", "J"),
    TwoFaceKey("tfk$", "J"),
    CompiledHandlerPrevention("chp$", "I"),
    AmonWebappName("amn$", "Ljava/lang/String;"),
    /**
     * Type.getDescriptor(Object.class) yields "Ljava/lang/Object;".
     */
    NeoLeafFrame("lF$", Type.getDescriptor(Object.class)),
    ContextStartTime("cst$", "J"),
    ParallaxId("prid$", "J"),
    WeakParallaxId("wprid$", "J"),
    ParallaxStartTime("prst$", "J"),
    WeakParallaxStartTime("wprst$", "J"),
    ParallaxThreshold("prth$", "J"),
    WeakParallaxThreshold("wprth$", "J"),
    ParallaxDepthCounter("prdc$", "I"),
    WeakParallaxDepthCounter("wprdc$", "I");

    /**
     * The name and descriptor must match a field declared on the target class exactly, or the
     * emitted field access fails to link with NoSuchFieldError.
     */
    public final String fieldName;
    public final String descriptor;

    private ContextField(final String fieldName, final String descriptor) {
        this.fieldName = fieldName;
        this.descriptor = descriptor;
    }
}
