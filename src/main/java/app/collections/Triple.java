/*
 * Holds two data characters and a finder pattern, any of which may be null, as an immutable value.
 * Equality compares all three fields with null-safe equals, and the hash XORs their hash codes,
 * counting null as 0, so equal triples hash alike.
 */
package app.collections;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

public final class Triple {
    public final DataCharacter first;
    public final DataCharacter second;
    public final FinderPattern third;

    public Triple(DataCharacter first, DataCharacter second, FinderPattern third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (!(obj instanceof Triple)) {
            return false;
        }
        Triple triple = (Triple) obj;
        DataCharacter firstSymbol = this.first;
        DataCharacter otherFirstSymbol = triple.first;
        // Each clause is true when one side is null and the other is not, or when both are
        // non-null and unequal; any such mismatch returns false.
        if ((firstSymbol != null ? !firstSymbol.equals(otherFirstSymbol) : otherFirstSymbol != null)
                || (this.second != null ? !this.second.equals(triple.second) : triple.second != null)
                || (this.third != null ? !this.third.equals(triple.third) : triple.third != null)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        DataCharacter firstSymbol = this.first;
        // XOR with 0 leaves the value unchanged; because XOR is symmetric, swapping first and
        // second gives the same hash.
        int hashCode = (firstSymbol != null ? firstSymbol.hashCode() : 0) ^ 0;
        DataCharacter secondSymbol = this.second;
        int hashCode2 = hashCode ^ (secondSymbol != null ? secondSymbol.hashCode() : 0);
        FinderPattern marker = this.third;
        return hashCode2 ^ (marker != null ? marker.hashCode() : 0);
    }

    @Override // java.lang.Object
    public final String toString() {
        // Output looks like "[ a , b : 7 ]", where 7 is the marker's value.
        StringBuilder builder = new StringBuilder("[ ");
        builder.append(this.first);
        builder.append(" , ");
        builder.append(this.second);
        builder.append(" : ");
        FinderPattern marker = this.third;
        // The marker prints as its numeric value (getValue()), not through its toString().
        builder.append(marker != null ? Integer.valueOf(marker.getValue()) : "null");
        builder.append(" ]");
        return builder.toString();
    }
}
