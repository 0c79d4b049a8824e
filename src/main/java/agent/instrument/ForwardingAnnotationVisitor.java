/*
 * Base annotation visitor whose methods forward to a delegate when one is set. Both constructors
 * leave the delegate null, so each method here does nothing, and visitAnnotation and visitArray
 * return null unless a subclass overrides them.
 */
package agent.instrument;

import org.objectweb.asm.Opcodes;

public abstract class ForwardingAnnotationVisitor {
    private ForwardingAnnotationVisitor delegate;

    public ForwardingAnnotationVisitor(final int api) {
        // The api argument is ignored and ASM7 is passed on, so the version check below always
        // passes on this path.
        this(Opcodes.ASM7, null);
    }

    private ForwardingAnnotationVisitor(final int api, final ForwardingAnnotationVisitor delegate) {
        // Only the ASM4 to ASM7 api values are accepted; any other value throws
        // IllegalArgumentException.
        if (api != Opcodes.ASM6 && api != Opcodes.ASM5 && api != Opcodes.ASM4 && api != Opcodes.ASM7) {
            throw new IllegalArgumentException();
        }
        this.delegate = null;
    }

    public void visit(String s, final Object o) {
        if (this.delegate != null) {
            this.delegate.visit(s, o);
        }
    }

    public void visitEnum(final String s, final String s2, final String s3) {
        if (this.delegate != null) {
            this.delegate.visitEnum(s, s2, s3);
        }
    }

    public ForwardingAnnotationVisitor visitAnnotation(final String s, final String s2) {
        if (this.delegate != null) {
            return this.delegate.visitAnnotation(s, s2);
        }
        return null;
    }

    public ForwardingAnnotationVisitor visitArray(final String s) {
        if (this.delegate != null) {
            return this.delegate.visitArray(s);
        }
        return null;
    }

    public void visitEnd() {
        if (this.delegate != null) {
            this.delegate.visitEnd();
        }
    }
}
