/*
 * A callback that takes one argument of type A and returns nothing.
 */
package de.talvara.aiplugin;

public interface P1<A> {
   public void call(A a);
}
