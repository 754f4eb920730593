/*
 * Serves as a base for a coroutine context element that carries a fixed key. get, minusKey, plus
 * and fold delegate to the shared default implementations of CoroutineContext.Element, so
 * subclasses only supply the key through the constructor.
 */
package coroutine;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContextElement implements CoroutineContext.Element {

    private final CoroutineContext.Key<?> key;


    public ContextElement(CoroutineContext.Key<?> key) {
        // Rejects a null key at construction, so getKey never returns null.
        Intrinsics.checkNotNullParameter(key,"key");
        this.key = key;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return DefaultImpls.minusKey(this, key);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return DefaultImpls.plus(this, context);
    }


    @Override
    public CoroutineContext.Key<?> getKey() {
        return key;
    }



    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return DefaultImpls.fold(this, initial, operation);
    }

}
