/*
 * Robolectric tests for helper classes. They cover null and failure handling in the scheduler
 * hooks, startCoroutine with and without an interceptor, context-key matching, suppressed
 * exceptions, two date formatters under a fixed zone and locale, the city repository's name count,
 * and two case-insensitive comparators. The formatter test changes the process-wide zone and
 * locale and restores them in finally. The city test deletes what it saved.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.compat.SuppressedExceptions;
import app.data.CityRepository;
import app.media.DateFormatter;
import app.media.RecordNameComparator;
import app.media.RingNameMapComparator;
import app.media.ShortDateFormatter;
import app.scheduling.SchedulerHooks;
import coroutine.ContextElement;
import coroutine.ContextKey;
import coroutine.CoroutineStartKt;
import coroutine.EmptyContext;
import me.alvanor.loudalarmclock.bean.CityManage;
import me.alvanor.loudalarmclock.bean.RecordDeleteItem;

/** The library-like parts: scheduler hooks, coroutine helpers, formatters, cities, comparators. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    @Test
    public void schedulerHooksRejectNullsAndRethrowCallableFailures() {
        Scheduler scheduler = Schedulers.trampoline();
        // Both hooks must hand back the very scheduler given, checked by identity rather than
        // equality.
        assertSame(scheduler, SchedulerHooks.createScheduler(() -> scheduler));
        assertSame(scheduler, SchedulerHooks.hookScheduler(scheduler));
        assertThrows(NullPointerException.class, () -> SchedulerHooks.createScheduler(null));
        // A supplier that yields null is rejected just like a null supplier.
        assertThrows(NullPointerException.class, () -> SchedulerHooks.createScheduler(() -> null));
        assertThrows(NullPointerException.class, () -> SchedulerHooks.hookScheduler(null));
        IOException checked = new IOException("no scheduler");
        // A checked exception from the callable comes out wrapped in a RuntimeException whose
        // cause is the original object.
        RuntimeException thrown = assertThrows(RuntimeException.class,
                () -> SchedulerHooks.createScheduler(() -> { throw checked; }));
        assertSame(checked, thrown.getCause());
    }

    /** An interceptor built on ContextElement that records what it intercepts. */
    static class Interceptor extends ContextElement implements ContinuationInterceptor {
        /**
         * Every continuation passed in is recorded, so a test can count interceptions.
         */
        final List<Continuation<?>> intercepted = new ArrayList<>();

        Interceptor() {
            // Passing ContinuationInterceptor.Key makes a context that holds this element return
            // it when the interceptor is looked up.
            super(ContinuationInterceptor.Key);
        }

        @Override
        public <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
            intercepted.add(continuation);
            // Returns the continuation unchanged, so interception only observes and the body is
            // not dispatched elsewhere.
            return (Continuation<T>) continuation;
        }

        @Override
        public void releaseInterceptedContinuation(Continuation<?> continuation) {
        }
    }

    private static Object run(CoroutineContext context, kotlin.jvm.functions.Function2<String, Continuation<? super Object>, Object> body) {
        // A one-slot array lets the anonymous completion hand back its value. Reading it right
        // after startCoroutine works only because these bodies finish synchronously.
        Object[] result = new Object[1];
        CoroutineStartKt.startCoroutine(body, "job", new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return context;
            }

            @Override
            public void resumeWith(Object value) {
                // Receives either the plain value or a Result.Failure that holds the thrown
                // exception.
                result[0] = value;
            }
        });
        return result[0];
    }

    @Test
    public void startCoroutineRunsTheBodyThroughTheContextsInterceptor() {
        Interceptor interceptor = new Interceptor();
        // The body's return value, receiver plus " done", reaches the completion directly, and the
        // interceptor saw exactly one continuation.
        assertEquals("job done", run(EmptyContext.instance.plus(interceptor), (receiver, continuation) -> receiver + " done"));
        assertEquals(1, interceptor.intercepted.size());
        IllegalStateException failure = new IllegalStateException("body failed");
        // With no interceptor, the thrown exception arrives at resumeWith as a Result.Failure
        // instead of escaping run.
        Object failed = run(EmptyContext.instance, (receiver, continuation) -> { throw failure; });
        assertSame(failure, ((Result.Failure) failed).exception);
    }

    @Test
    public void contextKeysMatchThemselvesAndTheRootKeyOnly() {
        CoroutineContext.Key<CoroutineContext.Element> root = new CoroutineContext.Key<CoroutineContext.Element>() { };
        ContextKey<CoroutineContext.Element, CoroutineContext.Element> middle =
                new ContextKey<CoroutineContext.Element, CoroutineContext.Element>(root, element -> element) { };
        ContextKey<CoroutineContext.Element, CoroutineContext.Element> leaf =
                new ContextKey<CoroutineContext.Element, CoroutineContext.Element>(middle, element -> null) { };
        // Key chain root, middle, leaf: leaf matches itself and the root key but not middle, and
        // middle matches root but not its child leaf. The test expects matching to reach the root
        // key without counting intermediate keys.
        assertTrue(leaf.matches(leaf));
        assertTrue(leaf.matches(root));
        assertFalse(leaf.matches(middle));
        assertTrue(middle.matches(root));
        assertFalse(middle.matches(leaf));
    }

    @Test
    public void suppressedExceptionsAddsToTheCause() {
        Throwable cause = new IOException("cause");
        Throwable other = new IllegalStateException("other");
        // The second argument must end up as the only suppressed exception of the first.
        new SuppressedExceptions().addSuppressed(cause, other);
        assertArrayEquals(new Throwable[]{other}, cause.getSuppressed());
    }

    @Test
    public void formattersUseTheirClocksAndZeroMeansUnset() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        // Defaults are process-wide, so they are set inside try and restored in finally, keeping
        // later tests unaffected.
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            Locale.setDefault(Locale.US);
            // Two fixed instants in the same zone, one just after 1 a.m. and one just before 5
            // p.m., so 24-hour and 12-hour output differ.
            long night = ZonedDateTime.of(2024, 8, 16, 1, 5, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
            long evening = ZonedDateTime.of(2024, 8, 16, 16, 55, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
            assertEquals("08-16 01:05", DateFormatter.formatDateTime(night));
            assertEquals("08-16", DateFormatter.formatDate(night));
            // The UTC date is the day before because 01:05 at UTC+8 is 17:05 UTC on the previous
            // day.
            assertEquals("08-15", DateFormatter.formatDateUtc(night));
            assertEquals("16:55", DateFormatter.formatTimeOnly(evening));
            // ShortDateFormatter prints an unpadded 12-hour hour with no AM/PM marker, so 16:55
            // becomes 4:55.
            assertEquals("08-16 4:55", ShortDateFormatter.formatDateTime(evening));
            assertEquals("08-16", ShortDateFormatter.formatDate(evening));
            assertEquals("4:55", ShortDateFormatter.formatTime(evening));
            // Zero means no time: every formatter must return the literal "0" instead of
            // formatting the epoch.
            for (String unset : new String[]{DateFormatter.formatDateTime(0), DateFormatter.formatDate(0),
                    DateFormatter.formatDateUtc(0), DateFormatter.formatTimeOnly(0), ShortDateFormatter.formatDateTime(0),
                    ShortDateFormatter.formatDate(0), ShortDateFormatter.formatTime(0)}) {
                assertEquals("0", unset);
            }
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void cityCountMatchesTheWholeNameAsAParameter() {
        CityRepository repository = CityRepository.getInstance();
        CityManage city = new CityManage();
        city.setCityName("Xi'an");
        repository.save(city);
        // The name holds an apostrophe and must match whole: the full name counts once, and the
        // prefix "Xi" counts zero.
        assertEquals(1, repository.countByName("Xi'an"));
        assertEquals(0, repository.countByName("Xi"));
        // delete(null) must return without throwing. The saved row is then deleted through
        // loadAll, which brings the count back to zero.
        repository.delete(null);
        repository.delete(repository.loadAll().get(0));
        assertEquals(0, repository.countByName("Xi'an"));
    }

    @Test
    public void ringAndRecordNamesSortIgnoringCase() {
        List<Map<String, String>> rings = new ArrayList<>(Arrays.asList(
                Collections.singletonMap("ring_name", "beep"), Collections.singletonMap("ring_name", "Chime"),
                Collections.singletonMap("ring_name", "Alarm")));
        Collections.sort(rings, new RingNameMapComparator());
        // A case-insensitive order puts beep between Alarm and Chime, where a plain String sort
        // would put it last.
        assertEquals("[{ring_name=Alarm}, {ring_name=beep}, {ring_name=Chime}]", rings.toString());

        RecordDeleteItem lower = new RecordDeleteItem();
        lower.setRingName("a");
        RecordDeleteItem upper = new RecordDeleteItem();
        upper.setRingName("B");
        List<RecordDeleteItem> records = new ArrayList<>(Arrays.asList(upper, lower));
        Collections.sort(records, new RecordNameComparator());
        // The same rule for records: lower-case a sorts before upper-case B.
        assertEquals(Arrays.asList(lower, upper), records);
    }
}
