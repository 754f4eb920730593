package app.scheduling;

import a8.i_2;

import f8.h_2;

import java.util.concurrent.Callable;

public final class SchedulerHooks {
    private static volatile h_2<Callable<i_2>, i_2> onInitMainThreadHandler;
    private static volatile h_2<i_2, i_2> onMainThreadHandler;

    /**
     * Runs a hook and hands any throwable, checked ones included, to e8.a_2.a, then throws what
     * that returns.
     */
    static <T, R> R applyHook(h_2<T, R> hook, T arg) {
        try {
            return hook.apply(arg);
        } catch (Throwable e) {
            throw e8.a_2.a(e);
        }
    }

    /**
     * A hook that returns null is turned into an exception here, so callers never receive a null
     * scheduler.
     */
    static i_2 applyCallableHook(h_2<Callable<i_2>, i_2> hook, Callable<i_2> scheduleCallable) {
        i_2 sch = applyHook(hook, scheduleCallable);
        if (sch == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return sch;
    }

    static i_2 callCallable(Callable<i_2> scheduleCallable) {
        try {
            i_2 sch = scheduleCallable.call();
            if (sch == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return sch;
        } catch (Throwable ex) {
            throw e8.a_2.a(ex);
        }
    }

    public static i_2 createScheduler(Callable<i_2> scheduled) {
        if (scheduled == null) {
            throw new NullPointerException("scheduler == null");
        }
        // The volatile field is read once into a local, so a concurrent reset cannot null it
        // between the check and the call.
        h_2<Callable<i_2>, i_2> f = onInitMainThreadHandler;
        if (f == null) {
            return callCallable(scheduled);
        }
        return applyCallableHook(f, scheduled);
    }

    public static i_2 hookScheduler(i_2 s) {
        if (s == null) {
            throw new NullPointerException("scheduler == null");
        }
        // With no hook set, the scheduler is returned unchanged. A null scheduler is rejected
        // either way.
        h_2<i_2, i_2> f = onMainThreadHandler;
        if (f == null) {
            return s;
        }
        return applyHook(f, s);
    }
}
