/*
 * Carries a generic type at runtime. The no-argument constructor works through an anonymous
 * subclass such as new TypeToken<List<String>>(){}, reading the type argument from the generic
 * superclass. The other constructor wraps a Type it is given. Both canonicalize the type with
 * Gson's helpers and cache its raw class and hash code. Equality compares canonical types, so
 * tokens built either way for the same type are equal.
 */
package typetoken;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {
    public final int hashCode;
    public final Type type;
    public final Class<? super T> rawType;

    public TypeToken() {
        Type type = getClass().getGenericSuperclass();
        // A direct new TypeToken() has no type argument, so its superclass arrives as a plain
        // Class and is rejected.
        if (type instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            this.type = $Gson$Types.canonicalize(((ParameterizedType)type).getActualTypeArguments()[0]);
            this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
            // The hash is computed once, because the canonical type never changes after
            // construction.
            this.hashCode = this.type.hashCode();
        }
    }

    public TypeToken(Type type) {
        // A null type throws NullPointerException here, before any Gson call.
        final Type checkedType = Objects.requireNonNull(type);
        this.type = $Gson$Types.canonicalize(checkedType);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    @Override
    public final boolean equals(Object object) {
        // The comparison is structural, not by identity, which keeps equal tokens consistent with
        // the cached hash code.
        return object instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken<?>)object).type);
    }

    @Override
    public final int hashCode() {
        return this.hashCode;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
