/*
 * Serializes annotation values into a ByteVector in the class-file element_value layout, interning
 * names and constants in the shared ConstantPool as it goes. Each visit method counts one value,
 * writes a name index when the writer is named, and then writes a tag byte and its payload. Nested
 * annotations and arrays get a child writer that appends to the same vector and patches its own
 * count in visitEnd. Writers of one attribute are linked through previous and next, so the put
 * methods walk back to the first writer and then copy each writer's bytes in creation order.
 */
package agent.instrument;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

final class AnnotationWriter extends ForwardingAnnotationVisitor {
    private final ConstantPool constantPool;
    private final boolean named;
    private final ByteVector data;
    /**
     * Position of the two-byte value count that visitEnd patches, or -1 when the vector was empty
     * at construction. A child made right after a tag, type index and zero count lands on that
     * zero: a vector of length 10 gives offset 8.
     */
    private final int sizeOffset;
    private int valueCount;
    /**
     * Earlier writer of the same annotation list, or null for the first one. The chain's head is
     * the most recently created writer, which is the one getSize and putAnnotations must be called
     * on.
     */
    private final AnnotationWriter previous;
    private AnnotationWriter next;

    AnnotationWriter(final ConstantPool constantPool, final boolean named, final ByteVector data, final AnnotationWriter previous) {
        super(Opcodes.ASM7);
        this.constantPool = constantPool;
        this.named = named;
        this.data = data;
        // A new top-level writer normally starts on an empty vector and gets -1, so its count is
        // never patched. A child starts on its parent's vector with the placeholder count as the
        // last two bytes.
        this.sizeOffset = ((data.length == 0) ? -1 : (data.length - 2));
        if ((this.previous = previous) != null) {
            previous.next = this;
        }
    }

    AnnotationWriter(final ConstantPool constantPool, final ByteVector byteVector, final AnnotationWriter annotationWriter) {
        this(constantPool, true, byteVector, annotationWriter);
    }

    @Override
    public final void visit(final String s, final Object o) {
        // The count goes up before anything is written. Only named writers emit a name index, so
        // array elements, whose writer is unnamed, are stored without one.
        ++this.valueCount;
        if (this.named) {
            this.data.putShort(this.constantPool.newUTF8(s));
        }
        // Each branch writes a one-byte tag followed by a two-byte constant pool index through
        // put12.
        if (o instanceof String) {
            this.data.put12(115, this.constantPool.newUTF8((String) o));
        } else if (o instanceof Byte) {
            this.data.put12(66, this.constantPool.newIntItem(3, (int) ((byte)o)).index);
        } else if (o instanceof Boolean) {
            // Booleans are stored as integer constants 1 or 0 and differ from other ints only in
            // their tag.
            final int b = ((boolean) o) ? 1 : 0;
            this.data.put12(90, this.constantPool.newIntItem(3, b).index);
        } else if (o instanceof Character) {
            this.data.put12(67, this.constantPool.newIntItem(3, (int) ((char)o)).index);
        } else if (o instanceof Short) {
            this.data.put12(83, this.constantPool.newIntItem(3, (int) ((short)o)).index);
        } else if (o instanceof Type) {
            this.data.put12(99, this.constantPool.newUTF8(((Type) o).getDescriptor()));
        } else if (o instanceof byte[]) {
            final byte[] array;
            final int length = (array = (byte[])o).length;
            // A primitive array becomes an array tag with the element count, followed by one
            // tagged constant per element. For example, byte[]{1,2} takes 3 bytes of header and 3
            // bytes per element, 9 bytes in total.
            this.data.put12(91, length);
            final byte[] array2 = array;
            for (int i = array2.length, j = 0; i > j; ++j) {
                final byte n = array2[j];
                this.data.put12(66, this.constantPool.newIntItem(3, (int) n).index);
            }
        } else if (o instanceof boolean[]) {
            final boolean[] array3;
            final int length2 = (array3 = (boolean[])o).length;
            this.data.put12(91, length2);
            final boolean[] array4 = array3;
            for (int k = array4.length, l = 0; k > l; ++l) {
                final int b2 = array4[l] ? 1 : 0;
                this.data.put12(90, this.constantPool.newIntItem(3, b2).index);
            }
        } else if (o instanceof short[]) {
            final short[] array5;
            final int length3 = (array5 = (short[])o).length;
            this.data.put12(91, length3);
            final short[] array6 = array5;
            for (int n2 = array6.length, n3 = 0; n2 > n3; ++n3) {
                final short n4 = array6[n3];
                this.data.put12(83, this.constantPool.newIntItem(3, (int) n4).index);
            }
        } else if (o instanceof char[]) {
            final char[] array7;
            final int length4 = (array7 = (char[])o).length;
            this.data.put12(91, length4);
            final char[] array8 = array7;
            for (int n5 = array8.length, n6 = 0; n5 > n6; ++n6) {
                final char c = array8[n6];
                this.data.put12(67, this.constantPool.newIntItem(3, (int)c).index);
            }
        } else if (o instanceof int[]) {
            final int[] array9;
            final int length5 = (array9 = (int[])o).length;
            this.data.put12(91, length5);
            final int[] array10 = array9;
            for (int n7 = array10.length, n8 = 0; n7 > n8; ++n8) {
                final int n9 = array10[n8];
                this.data.put12(73, this.constantPool.newIntItem(3, n9).index);
            }
        } else if (o instanceof long[]) {
            final long[] array11;
            final int length6 = (array11 = (long[])o).length;
            this.data.put12(91, length6);
            final long[] array12 = array11;
            for (int n10 = array12.length, n11 = 0; n10 > n11; ++n11) {
                final long n12 = array12[n11];
                // Long and double elements use their own pool entry kinds, through newLongItem and
                // newDoubleItem, instead of newIntItem.
                this.data.put12(74, this.constantPool.newLongItem(5, n12).index);
            }
        } else if (o instanceof float[]) {
            final float[] array13;
            final int length7 = (array13 = (float[])o).length;
            this.data.put12(91, length7);
            final float[] array14 = array13;
            for (int n13 = array14.length, n14 = 0; n13 > n14; ++n14) {
                final float n15 = array14[n14];
                this.data.put12(70, this.constantPool.newFloatItem(n15).index);
            }
        } else if (o instanceof double[]) {
            final double[] array15;
            final int length8 = (array15 = (double[])o).length;
            this.data.put12(91, length8);
            final double[] array16 = array15;
            for (int n16 = array16.length, n17 = 0; n16 > n17; ++n17) {
                final double n18 = array16[n17];
                this.data.put12(68, this.constantPool.newDoubleItem(n18).index);
            }
        } else {
            // the item's tag selects the element value type character
            final Item constItem = this.constantPool.newConstItem(o);
            this.data.put12(".s.IFJDCS".charAt(constItem.tag), constItem.index);
        }
    }

    @Override
    public final void visitEnum(final String s, final String s2, final String s3) {
        ++this.valueCount;
        if (this.named) {
            this.data.putShort(this.constantPool.newUTF8(s));
        }
        // Writes the enum tag, the index of the type descriptor s2 and the index of the constant
        // name s3, which is 5 bytes after any name index.
        this.data.put12(101, this.constantPool.newUTF8(s2)).putShort(this.constantPool.newUTF8(s3));
    }

    @Override
    public final ForwardingAnnotationVisitor visitAnnotation(final String s, final String s2) {
        ++this.valueCount;
        if (this.named) {
            this.data.putShort(this.constantPool.newUTF8(s));
        }
        // The zero short is a placeholder count. The returned writer's sizeOffset points at it, so
        // that writer's visitEnd must run before the bytes are copied out. The child is named
        // because nested annotation values carry names, and it is not linked to this chain.
        this.data.put12(64, this.constantPool.newUTF8(s2)).putShort(0);
        return new AnnotationWriter(this.constantPool, this.data, null);
    }

    @Override
    public final ForwardingAnnotationVisitor visitArray(final String s) {
        ++this.valueCount;
        if (this.named) {
            this.data.putShort(this.constantPool.newUTF8(s));
        }
        // put12 writes the array tag with a zero element count as a placeholder. The unnamed child
        // writer counts the elements and patches that count in its visitEnd.
        this.data.put12(91, 0);
        return new AnnotationWriter(this.constantPool, false, this.data, null);
    }

    @Override
    public final void visitEnd() {
        // A sizeOffset of -1 means there is no count to patch.
        if (this.sizeOffset != -1) {
            final byte[] data;
            (data = this.data.data)[this.sizeOffset] = (byte)(this.valueCount >>> 8);
            data[this.sizeOffset + 1] = (byte)this.valueCount;
        }
    }

    /**
     * Interns the attribute name s, when it is given, so that the pool already holds it before
     * sizes are fixed. The result is 8 plus the bytes of every writer from this one back to the
     * first. The 8 matches the header putAnnotations writes: a 2-byte name index, a 4-byte length
     * and a 2-byte count.
     */
    final int getSize(final String s) {
        if (s != null) {
            this.constantPool.newUTF8(s);
        }
        int n = 8;
        for (AnnotationWriter annotationWriter = this; annotationWriter != null; annotationWriter = annotationWriter.previous) {
            n += annotationWriter.data.length;
        }
        return n;
    }

    /**
     * The first loop finishes each writer with visitEnd, adds its byte length to a base of 2 for
     * the count field, counts the writers, and stops holding the first writer. For example, two
     * writers of 10 and 6 bytes give a length of 18 and a count of 2. The name index n must
     * already be interned.
     */
    final void putAnnotations(final int n, final ByteVector byteVector) {
        int n2 = 2;
        int n4 = 0;
        AnnotationWriter annotationWriter = null;
        for (AnnotationWriter annotationWriter2 = this; annotationWriter2 != null; annotationWriter2 = annotationWriter2.previous) {
            annotationWriter2.visitEnd();
            n2 += annotationWriter2.data.length;
            ++n4;
            annotationWriter = annotationWriter2;
        }
        byteVector.putShort(n);
        byteVector.putInt(n2);
        byteVector.putShort(n4);
        for (AnnotationWriter annotationWriter3 = annotationWriter; annotationWriter3 != null; annotationWriter3 = annotationWriter3.next) {
            byteVector.putByteArray(annotationWriter3.data.data, 0, annotationWriter3.data.length);
        }
    }

    /**
     * The base of 7 covers a 2-byte name index, a 4-byte length and a 1-byte parameter count, and
     * each of the n parameters adds a 2-byte annotation count. Each getSize result is reduced by
     * its 8-byte header. For example, n=2 with one writer holding 12 bytes gives 7+4+12=23.
     */
    static int computeSize(final String s, final AnnotationWriter[] array, final int n) {
        int n2 = 7 + 2 * n;
        for (int i = 0; i < n; ++i) {
            n2 += ((array[i] == null) ? 0 : (array[i].getSize(s) - 8));
        }
        return n2;
    }

    static void putAnnotationList(final int n, final AnnotationWriter[] array, final int n2, final ByteVector byteVector) {
        // Same length as computeSize without the 6-byte name and length header. For example, n2=2
        // with one 12-byte writer gives 1+4+12=17.
        int n3 = 1 + 2 * n2;
        for (int i = 0; i < n2; ++i) {
            n3 += ((array[i] == null) ? 0 : (array[i].getSize(null) - 8));
        }
        byteVector.putShort(n);
        byteVector.putInt(n3);
        // The parameter count is written as a single byte, so only its low 8 bits are kept.
        byteVector.putByte(n2);
        for (int j = 0; j < n2; ++j) {
            int n4 = 0;
            AnnotationWriter annotationWriter = null;
            // A null entry leaves the count at 0, so that parameter gets an empty annotation list.
            // Otherwise each writer is finished, then all are copied from first to last.
            for (AnnotationWriter annotationWriter2 = array[j]; annotationWriter2 != null; annotationWriter2 = annotationWriter2.previous) {
                annotationWriter2.visitEnd();
                ++n4;
                annotationWriter = annotationWriter2;
            }
            byteVector.putShort(n4);
            for (AnnotationWriter annotationWriter3 = annotationWriter; annotationWriter3 != null; annotationWriter3 = annotationWriter3.next) {
                byteVector.putByteArray(annotationWriter3.data.data, 0, annotationWriter3.data.length);
            }
        }
    }
}
