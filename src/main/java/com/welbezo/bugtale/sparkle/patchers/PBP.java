package com.welbezo.bugtale.sparkle.patchers;

import agent.instrument.DelegatingPatcher;
import agent.instrument.InstrumentEntry;
import agent.instrument.ProcessEnvPatchEmitter;
import agent.instrument.SparkleAgent;
import agent.instrument.SparkleConfig;
import agent.instrument.SparkleState;

import java.util.Map;

/**
 * Patches ProcessBuilder.start() so that every started process gets the agent's environment.
 */
public final class PBP extends DelegatingPatcher
{
    @Override
    public Map getClassToMethodsMapper()
    {
        return singletonClassToMethodBuilder("java/lang/ProcessBuilder", "start()Ljava/lang/Process;");
    }

    @Override
    public InstrumentEntry createPatchEntry()
    {
        return new ProcessEnvPatchEmitter(this);
    }

    /**
     * Called by the patched start() with the builder's environment field; its result replaces
     * that field. A null map (environment() never called) starts from a copy of this process's
     * environment.
     */
    public static Map fe(Map environment)
    {
        final SparkleConfig config = SparkleAgent.config;
        if (config.sparkleState == SparkleState.SPARKLE_DISABLED)
        {
            return environment;
        }
        if (environment == null)
        {
            environment = new ProcessBuilder().environment();
        }
        String libraryPath = config.takipiLibraryDir.getPath();
        if (config.takipiLibrary32Dir.getPath().length() > 0)
        {
            libraryPath += SparkleConfig.PATH_SEPARATOR + config.takipiLibrary32Dir.getPath();
        }
        prepend(environment, SparkleConfig.PATH_ENV_VAR_NAME, libraryPath, SparkleConfig.PATH_SEPARATOR);
        if (config.sparkleState == SparkleState.SPARKLE_DOUBLE_RAINBOW)
        {
            // every JVM reads JAVA_TOOL_OPTIONS when it starts
            prepend(environment, "JAVA_TOOL_OPTIONS", SparkleConfig.attachOptions, " ");
        }
        return environment;
    }

    private static void prepend(final Map environment, final String name, final String value, final String separator)
    {
        final String old = (String) environment.get(name);
        environment.put(name, (old == null || old.isEmpty()) ? value : value + separator + old);
    }
}
