/*
 * Obtains RxJava schedulers through optional hooks. createScheduler gets a scheduler from a
 * Callable, either directly or through onInitMainThreadHandler when it is set. hookScheduler
 * passes an existing scheduler through onMainThreadHandler when set, or returns it unchanged. Both
 * reject null input and rethrow any failure from a hook or Callable as an unchecked exception.
 */
package app.scheduling;

import io.reactivex.Scheduler;

import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

public final class SchedulerHooks {
    /**
     * Each method reads a volatile hook into a local once, so a hook swapped during a call does
     * not change which function runs.
     */
    private static volatile Function<Callable<Scheduler>, Scheduler> onInitMainThreadHandler;
    private static volatile Function<Scheduler, Scheduler> onMainThreadHandler;

    /**
     * Runs a hook and hands any throwable, checked ones included, to Exceptions.propagate, then throws what
     * that returns.
     */
    static <T, R> R applyHook(Function<T, R> hook, T arg) {
        try {
            return hook.apply(arg);
        } catch (Throwable e) {
            throw io.reactivex.exceptions.Exceptions.propagate(e);
        }
    }

    static Scheduler applyCallableHook(Function<Callable<Scheduler>, Scheduler> hook, Callable<Scheduler> scheduleCallable) {
        Scheduler sch = applyHook(hook, scheduleCallable);
        // A hook that returns null gets the same message as a Callable that returns null.
        if (sch == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return sch;
    }

    static Scheduler callCallable(Callable<Scheduler> scheduleCallable) {
        try {
            Scheduler sch = scheduleCallable.call();
            if (sch == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return sch;
        } catch (Throwable ex) {
            // The null check inside the try is caught here too; propagate hands back a runtime
            // exception as it is, so the NullPointerException reaches the caller unchanged.
            throw io.reactivex.exceptions.Exceptions.propagate(ex);
        }
    }

    public static Scheduler createScheduler(Callable<Scheduler> scheduled) {
        if (scheduled == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Callable<Scheduler>, Scheduler> f = onInitMainThreadHandler;
        if (f == null) {
            return callCallable(scheduled);
        }
        return applyCallableHook(f, scheduled);
    }

    public static Scheduler hookScheduler(Scheduler s) {
        if (s == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = onMainThreadHandler;
        if (f == null) {
            // Unlike createScheduler, a null returned by the hook is not checked here.
            return s;
        }
        return applyHook(f, s);
    }
}
