package agent.instrument;

/**
 * Holds instrumentation-time settings
 */
public final class PatchSettings
{
    /**
     * All strings are empty and all flags false. sMMS, dSD, sC and fFTM are -1, and tMM and tSF
     * are 0.
     */
    public static final PatchSettings DEFAULT = new PatchSettings();

    /**
     * InstNaming uses this as the path prefix when writing generated class files.
     */
    public final String bootClassPath;
    /**
     * The prefix of the generated recording class names. InstNaming and RecordingInjector both
     * read it.
     */
    public final String pluginPath;

    private String className;
    private String agentPath;
    private String wrapperClassPath;

    private boolean loadAgentSupport;
    /**
     * When false, IndexedEntry returns -1 and no method gets a recording check.
     */
    public final boolean enableMethods;
    private boolean enableNativeCalls;
    private int sampleMaxMethodSize;
    private long sampleCount;

    private boolean printMethods;
    private int tooManyMethodsLimit;
    private boolean disableInstructionInjection;
    private boolean logFileSync;
    private boolean disableInstrumentation;
    private boolean dumpClassBytes;
    private boolean dumpClassBytesInstrumented;
    private boolean disableLogging;
    private boolean disableRuntimeInstrumentation;
    private boolean patchNativeLibs;
    private boolean copyThirdPartyLibs;
    private boolean disableClassLoadEvents;
    private boolean debugMode;
    private boolean patchInterfaceEntries;
    private boolean patchStaticMethods;
    private boolean validateInstructions;
    private int frameTypeMode;
    private int tooSmallFrameSize;
    private boolean skipStaticMethods;
    private boolean noBackupTraces;
    private int dumpStackDepth;

    /**
     * The constructors are private, so DEFAULT is the only instance.
     */
    private PatchSettings()
    {
        this("", "", "", "", "", false, false, false, false, -1, -1, -1L, false, 0, false, false, false, false, false, false, false, false, false, false, false, false, false, false, -1, 0, false, false);
    }

    /**
     * Arguments are positional and do not follow field order; dL comes ninth, before sMMS. Match
     * each argument by its abbreviation, which toString prints as its label.
     */
    private PatchSettings(final String cP, final String bC, final String pP, final String aP, final String wCP, final boolean lAS, final boolean eM, final boolean eNC, final boolean dL, final int sMMS, final int dSD, final long sC, final boolean pM, final int tMM, final boolean dIII, final boolean lFS, final boolean dI, final boolean dCB, final boolean dCBI, final boolean dRI, final boolean nPL, final boolean c3rd, final boolean dCLE, final boolean dbgM, final boolean pIE, final boolean pSM, final boolean vI, final boolean extraFlag, final int fFTM, final int tSF, final boolean sISM, final boolean nBT)
    {
        this.className = cP;
        this.bootClassPath = bC;
        this.pluginPath = pP;
        this.agentPath = aP;
        this.wrapperClassPath = wCP;
        this.loadAgentSupport = lAS;
        this.enableMethods = eM;
        this.enableNativeCalls = eNC;
        this.sampleMaxMethodSize = sMMS;
        this.dumpStackDepth = dSD;
        this.sampleCount = sC;
        this.printMethods = pM;
        this.tooManyMethodsLimit = tMM;
        this.disableInstructionInjection = dIII;
        this.logFileSync = lFS;
        this.disableInstrumentation = dI;
        this.dumpClassBytes = dCB;
        this.dumpClassBytesInstrumented = dCBI;
        this.disableLogging = dL;
        this.disableRuntimeInstrumentation = dRI;
        this.patchNativeLibs = nPL;
        this.copyThirdPartyLibs = c3rd;
        this.disableClassLoadEvents = dCLE;
        this.debugMode = dbgM;
        this.patchInterfaceEntries = pIE;
        this.patchStaticMethods = pSM;
        this.validateInstructions = vI;
        this.frameTypeMode = fFTM;
        this.tooSmallFrameSize = tSF;
        this.skipStaticMethods = sISM;
        this.noBackupTraces = nBT;
    }

    @Override
    public final String toString()
    {
        StringBuilder toStringBuilder = new StringBuilder();
        // The labels are the constructor parameter abbreviations, for example "(eM: false)".
        toStringBuilder.append("(bC: ").append(this.bootClassPath).append(") (cP: ").append(this.className).append(") (pP: ").append(this.pluginPath).append(") (aP: ")
                .append(this.agentPath).append(") (lAS: ").append(this.loadAgentSupport).append(") (wCP: ").append(this.wrapperClassPath).append(") (eM: ").append(this.enableMethods).append(") (eNC: ")
                .append(this.enableNativeCalls).append(") (sMMS: ").append(this.sampleMaxMethodSize).append(") (dSD: ").append(this.dumpStackDepth).append(") (sC: ").append(this.sampleCount).append(") (pM: ")
                .append(this.printMethods).append(") (tMM: ").append(this.tooManyMethodsLimit).append(") (dIII: ").append(this.disableInstructionInjection).append(") (lFS: ").append(this.logFileSync).append(") (dCB: ")
                .append(this.dumpClassBytes).append(") (dCBI: ").append(this.dumpClassBytesInstrumented).append(") (dL: ").append(this.disableLogging).append(") (dRI: ").append(this.disableRuntimeInstrumentation).append(") (dI: ")
                .append(this.disableInstrumentation).append(") (nPL: ").append(this.patchNativeLibs).append(") (c3rd: ").append(this.copyThirdPartyLibs).append(") (dCLE: ").append(this.disableClassLoadEvents).append(") (dbgM: ")
                .append(this.debugMode).append(") (pIE: ").append(this.patchInterfaceEntries).append(") (pSM: ").append(this.patchStaticMethods).append(") (vI: ").append(this.validateInstructions).append(") (fFTM: ")
                .append(this.frameTypeMode).append(") (tSF: ").append(this.tooSmallFrameSize).append(") (sISM: ").append(this.skipStaticMethods).append(") (nBT: ").append(this.noBackupTraces).append(")");

        return toStringBuilder.toString();
    }
}
