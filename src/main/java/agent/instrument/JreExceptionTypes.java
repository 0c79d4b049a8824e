/*
 * Builds, once during class initialization, a set of internal names of exception and error classes
 * the JRE itself throws. Two invoke-related names are added only when the Java major version is
 * above 6. The initializer then publishes PatchSettings.DEFAULT as defaultProvider.
 */
package agent.instrument;

import java.util.HashSet;

public final class JreExceptionTypes {
    private static HashSet exceptionNames;
    public static PatchSettings defaultProvider;

    static {
        int jreVersion = PlatformUtil.getJavaMajorVersion();
        // A negative version is only logged. Because it is not above 6, the two version-dependent
        // names are then left out.
        if (jreVersion < 0) {
            Log.error("TT: failed to get jreVersion");
        }

        exceptionNames = new HashSet();
        // For example, version 8 adds BootstrapMethodError and WrongMethodTypeException, which
        // exist from Java 7 onward.
        if (jreVersion > 6) {
            JreExceptionTypes.exceptionNames.add("java/lang/BootstrapMethodError");
            JreExceptionTypes.exceptionNames.add("java/lang/invoke/WrongMethodTypeException");
        }

        // Names are in slash-separated internal form, so lookups must use that form and not dotted
        // class names.
        JreExceptionTypes.exceptionNames.add("java/lang/AbstractMethodError");
        JreExceptionTypes.exceptionNames.add("java/lang/ArithmeticException");
        JreExceptionTypes.exceptionNames.add("java/lang/ArrayIndexOutOfBoundsException");
        JreExceptionTypes.exceptionNames.add("java/lang/ArrayStoreException");
        JreExceptionTypes.exceptionNames.add("java/lang/ClassCastException");
        JreExceptionTypes.exceptionNames.add("java/lang/ClassCircularityError");
        JreExceptionTypes.exceptionNames.add("java/lang/ClassFormatError");
        JreExceptionTypes.exceptionNames.add("java/lang/ExceptionInInitializerError");
        JreExceptionTypes.exceptionNames.add("java/lang/IllegalAccessError");
        JreExceptionTypes.exceptionNames.add("java/lang/IllegalMonitorStateException");
        JreExceptionTypes.exceptionNames.add("java/lang/IncompatibleClassChangeError");
        JreExceptionTypes.exceptionNames.add("java/lang/InstantiationError");
        JreExceptionTypes.exceptionNames.add("java/lang/InternalError");
        JreExceptionTypes.exceptionNames.add("java/lang/LinkageError");
        JreExceptionTypes.exceptionNames.add("java/lang/NegativeArraySizeException");
        JreExceptionTypes.exceptionNames.add("java/lang/NoClassDefFoundError");
        JreExceptionTypes.exceptionNames.add("java/lang/NoSuchFieldError");
        JreExceptionTypes.exceptionNames.add("java/lang/NoSuchMethodError");
        JreExceptionTypes.exceptionNames.add("java/lang/NullPointerException");
        JreExceptionTypes.exceptionNames.add("java/lang/UnknownError");
        JreExceptionTypes.exceptionNames.add("java/lang/UnsatisfiedLinkError");
        JreExceptionTypes.exceptionNames.add("java/lang/UnsupportedClassVersionError");

        JreExceptionTypes.defaultProvider = PatchSettings.DEFAULT;
    }
}
