/*
 * Singleton s2_2 whose a() returns x9.m.a().v() narrowed to int and boxed as an Integer.
 */
package app.tasks;

import java.util.List;

import u1.x9;
import app.tasks.s2_2;
import app.tasks.u2_2;

public final class IntValueSupplier implements s2_2 {
  public static final IntValueSupplier INSTANCE = new IntValueSupplier();
  
  @Override
  public final Object a() {
    List list = u2_2.a;
    return (int) x9.m.a().v();
  }
}
