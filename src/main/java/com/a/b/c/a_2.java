package com.a.b.c;

import com.a.b.b.b;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Holds a generic type for use at runtime. Equality and hash depend only on the stored type, so
 * two instances built for the same type compare equal.
 */
public class a_2<T> {
    final Type b_3;
    final Class<? super T> a;
    final int c;

    @SuppressWarnings("unchecked")
    protected a_2(){
        b_3 = a(getClass());
        a = (Class<? super T>) b.e(b_3);
        // The hash is computed once; the stored type is final, so the cached value never goes
        // stale.
        c = b_3.hashCode();
    }

    @SuppressWarnings("unchecked")
	a_2(Type rawType){
        this.b_3 = b.d(com.a.b.b.a_2.a(rawType));
        this.a = (Class<? super T>) b.e(this.b_3);
        c = this.b_3.hashCode();
    }

    // Reads the type argument given to an anonymous subclass
    static Type a(Class<?> typeLiteralSubclass) {
      Type superClass = typeLiteralSubclass.getGenericSuperclass();
      // A subclass declared without a type argument has nothing to read, so construction fails
      // here.
      if (superClass instanceof Class) {
        throw new RuntimeException("Missing type parameter.");
      }
      ParameterizedType parameterized = (ParameterizedType) superClass;
      return b.d(parameterized.getActualTypeArguments()[0]);
    }
    
    public final Class<? super T> a() {
        return a;
    }

    public final Type b() {
        return b_3;
    }

    @Override public final int hashCode() {
      return this.c;
    }

    @Override public final boolean equals(Object o) {
      return o instanceof a_2<?>
          && b.a(b_3, ((a_2<?>) o).b_3);
    }

    @Override public final String toString() {
      return b.f(b_3);
    }

    @SuppressWarnings("unchecked")
    public static a_2<?> a(Type type) {
      return new a_2(type);
    }

    public static <T> a_2<T> b(Class<T> type) {
      return new a_2<T>(type);
    }
}
