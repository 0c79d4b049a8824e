/*
 * Holds one attribute's type name and its raw bytes, and links attributes through next so that a
 * whole chain can be counted, sized and written starting from its head. Sizing interns each type
 * name and counts a 6-byte header plus the content. Writing emits that same header and content, so
 * the two must stay consistent.
 */
package agent.instrument;

import org.objectweb.asm.ClassReader;

public final class Attribute {
    public final String type;
    private byte[] content;
    Attribute next;

    protected Attribute(final String type) {
        this.type = type;
    }

    /**
     * Copies length bytes starting at offset in the reader's buffer into a fresh attribute of the
     * same type. The new attribute's next is left null.
     */
    protected final Attribute read(final ClassReader classReader, final int offset, final int length) {
        final Attribute attribute;
        (attribute = new Attribute(this.type)).content = new byte[length];
        System.arraycopy(classReader.b, offset, attribute.content, 0, length);
        return attribute;
    }

    private ByteVector getContent() {
        return new ByteVector(this.content);
    }

    final int getAttributeCount() {
        int n = 0;
        // Counts this attribute and every one after it, so the result for a single attribute is 1.
        for (Attribute attribute = this; attribute != null; attribute = attribute.next) {
            ++n;
        }
        return n;
    }

    final int computeSize(final ConstantPool constantPool) {
        return this.computeSizeWithBuffers(constantPool, null, 0, -1, -1);
    }

    /**
     * Each attribute costs a 2-byte name index, a 4-byte length and its content: 10 content bytes
     * give 16. Interning the names here means putAttributes finds them already in the pool.
     */
    final int computeSizeWithBuffers(final ConstantPool constantPool, final byte[] array, final int n, final int n2, final int n3) {
        int n4 = 0;
        for (Attribute attribute = this; attribute != null; attribute = attribute.next) {
            constantPool.newUTF8(attribute.type);
            n4 += 6 + attribute.getContent().length;
        }
        return n4;
    }

    final void putAttributes(final ConstantPool constantPool, final ByteVector byteVector) {
        this.putAttributesWithBuffers(constantPool, null, 0, -1, -1, byteVector);
    }

    final void putAttributesWithBuffers(final ConstantPool constantPool, final byte[] array, final int n, final int n2, final int n3, final ByteVector byteVector) {
        for (Attribute attribute = this; attribute != null; attribute = attribute.next) {
            final ByteVector content = attribute.getContent();
            // The length written is the content length only, matching the 6-byte overhead added in
            // computeSizeWithBuffers.
            byteVector.putShort(constantPool.newUTF8(attribute.type)).putInt(content.length);
            byteVector.putByteArray(content.data, 0, content.length);
        }
    }
}
