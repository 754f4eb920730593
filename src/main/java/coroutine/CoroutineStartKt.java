package coroutine;

import base.Result;
import base.Unit;

import functions.Function2;

import intrinsics.IntrinsicsKt;

import jvm.Intrinsics;

public final class CoroutineStartKt {
    public static final <R, T> void startCoroutine(Function2<? super R, ? super Continuation<? super T>, ? extends Object> function2, R r, Continuation<? super T> continuation) {
        Intrinsics.e(function2, "<this>");
        Intrinsics.e(continuation,"completion");
        Result.Companion companion = Result.Companion;
        // Builds the coroutine around the completion continuation and wraps it for interception.
        // It then resumes it with Unit to start the body.
        IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function2, r, continuation)).resumeWith(Result.a(Unit.INSTANCE));
    }
}
