/*
 * Collects attributes from one or more chains into a growable array, keeping only the first
 * attribute seen for each type name.
 */
package agent.instrument;

final class AttributeList {
    /**
     * Only slots 0 to size-1 hold attributes; the rest of the array is spare capacity.
     */
    Attribute[] attributes;
    int size;

    AttributeList() {
        this.attributes = new Attribute[6];
    }

    // adds each attribute of the chain whose type is not yet present
    final void addAttributes(final Attribute attribute) {
        for (Attribute attribute2 = attribute; attribute2 != null; attribute2 = attribute2.next) {
            boolean found = false;
            for (int i = 0; i < this.size; ++i) {
                // Types are compared by string equality against everything added so far, so
                // duplicates within the same incoming chain are dropped too.
                if (this.attributes[i].type.equals(attribute2.type)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // The array grows by 6 slots when full, for example from 6 to 12.
                if (this.size >= this.attributes.length) {
                    final Attribute[] attributes = new Attribute[this.attributes.length + 6];
                    System.arraycopy(this.attributes, 0, attributes, 0, this.size);
                    this.attributes = attributes;
                }
                this.attributes[this.size++] = attribute2;
            }
        }
    }
}
