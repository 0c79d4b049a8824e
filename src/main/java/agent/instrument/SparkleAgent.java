package agent.instrument;

import java.lang.instrument.Instrumentation;

/**
 * The class the JVM starts the agent with: at launch (premain) or when attached to a running JVM
 * (agentmain).
 */
public final class SparkleAgent
{
    /**
     * The agent's options, which PBP.fe reads.
     */
    public static SparkleConfig config = SparkleConfig.DEFAULT;

    public static void premain(final String options, final Instrumentation instrumentation) throws Exception
    {
        agentmain(options, instrumentation);
    }

    public static void agentmain(final String options, final Instrumentation instrumentation) throws Exception
    {
        final SparkleConfig config = (options == null || options.isEmpty()) ? SparkleConfig.DEFAULT : SparkleConfig.parse(options);
        SparkleLogger.configure(config);
        SparkleLogger.forClass(SparkleAgent.class).info("%s", config);
        SparkleAgent.config = config;
        instrumentation.addTransformer(new SparkleTransformer(), true);
        instrumentation.retransformClasses(SparkleTransformer.getPatchedClasses().toArray(new Class[0]));
    }
}
