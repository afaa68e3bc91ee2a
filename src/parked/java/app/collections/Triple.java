package app.collections;

import symbols.Marker;
import symbols.Symbol;

/**
 * An immutable value holder. Any field may be null, and a null field equals only another null
 * field.
 */
public final class Triple {
    public final Symbol first;
    public final Symbol second;
    public final Marker third;

    public Triple(Symbol first, Symbol second, Marker third) {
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
        Symbol firstSymbol = this.first;
        Symbol otherFirstSymbol = triple.first;
        if ((firstSymbol != null ? !firstSymbol.equals(otherFirstSymbol) : otherFirstSymbol != null)
                || (this.second != null ? !this.second.equals(triple.second) : triple.second != null)
                || (this.third != null ? !this.third.equals(triple.third) : triple.third != null)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        Symbol firstSymbol = this.first;
        // XOR is symmetric, so swapping first and second gives the same hash. Equal triples still
        // always hash equal.
        int hashCode = (firstSymbol != null ? firstSymbol.hashCode() : 0) ^ 0;
        Symbol secondSymbol = this.second;
        int hashCode2 = hashCode ^ (secondSymbol != null ? secondSymbol.hashCode() : 0);
        Marker marker = this.third;
        return hashCode2 ^ (marker != null ? marker.hashCode() : 0);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder builder = new StringBuilder("[ ");
        builder.append(this.first);
        builder.append(" , ");
        builder.append(this.second);
        builder.append(" : ");
        Marker marker = this.third;
        // The marker prints through its numeric value field, not through its toString().
        builder.append(marker != null ? Integer.valueOf(marker.value) : "null");
        builder.append(" ]");
        return builder.toString();
    }
}
