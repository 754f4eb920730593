/*
 * Implements a coroutine context that holds no elements, shared through the single instance field.
 */
package coroutine;

import kotlin.jvm.functions.Function2;

import java.io.Serializable;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyContext implements CoroutineContext, Serializable {

    public static final EmptyContext instance = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key,"key");
        return this;
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        Intrinsics.checkNotNullParameter(key,"key");
        // Every key lookup misses, so get returns null and minusKey returns this context
        // unchanged.
        return null;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context,"context");
        // Adding to an empty context yields the other context itself, and fold returns initial
        // without ever calling operation.
        return context;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        Intrinsics.checkNotNullParameter(operation,"operation");
        return initial;
    }

    public int hashCode() {
        // The hash is a constant because there are no elements to mix in.
        return 0;
    }

    public String toString() {
        return "EmptyCoroutineContext";
    }
}
