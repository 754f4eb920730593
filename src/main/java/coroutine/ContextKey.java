/*
 * Defines a key that stands for a subtype of a base key's element. It remembers the root key and a
 * casting function, so a lookup by the root key can match it and then narrow the element it finds.
 */
package coroutine;

import kotlin.jvm.functions.Function1;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContextKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {

    private final Function1<CoroutineContext.Element, E> safeCast;
    private final CoroutineContext.Key<?> topKey;

    public ContextKey(CoroutineContext.Key<B> baseKey, Function1<? super CoroutineContext.Element, ? extends E> safeCast) {
        Intrinsics.checkNotNullParameter(baseKey,"baseKey");
        Intrinsics.checkNotNullParameter(safeCast,"safeCast");
        this.safeCast = (Function1<CoroutineContext.Element, E>) safeCast;
        // Chained keys collapse to the root: if baseKey is itself a ContextKey, its topKey is
        // reused, so matches compares against the outermost base.
        this.topKey = baseKey instanceof ContextKey ? ((ContextKey)baseKey).topKey : baseKey;
    }
    public final boolean matches(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key,"key");
        return key == this || this.topKey == key;
    }
    public final E tryCast(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element,"element");
        return this.safeCast.invoke(element);
    }
}
