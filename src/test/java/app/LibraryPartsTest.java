package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.compat.SuppressedExceptions;
import app.data.CityRepository;
import app.data.ImageBucketLoader;
import app.media.CacheUtils;
import app.media.DateFormatter;
import app.media.ShortDateFormatter;
import app.scheduling.SchedulerHooks;
import coroutine.ContextElement;
import coroutine.ContextKey;
import coroutine.CoroutineStartKt;
import coroutine.EmptyContext;
import me.alvanor.loudalarmclock.bean.CityManage;
import me.alvanor.loudalarmclock.bean.ImageBucket;

/** The library-like parts: scheduler hooks, coroutine helpers, formatters, cache, image buckets, cities. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void schedulerHooksRejectNullsAndRethrowCallableFailures() {
        Scheduler scheduler = Schedulers.trampoline();
        assertSame(scheduler, SchedulerHooks.createScheduler(() -> scheduler));
        assertSame(scheduler, SchedulerHooks.hookScheduler(scheduler));
        assertThrows(NullPointerException.class, () -> SchedulerHooks.createScheduler(null));
        assertThrows(NullPointerException.class, () -> SchedulerHooks.createScheduler(() -> null));
        assertThrows(NullPointerException.class, () -> SchedulerHooks.hookScheduler(null));
        IOException checked = new IOException("no scheduler");
        RuntimeException thrown = assertThrows(RuntimeException.class,
                () -> SchedulerHooks.createScheduler(() -> { throw checked; }));
        assertSame(checked, thrown.getCause());
    }

    /** An interceptor built on ContextElement that records what it intercepts. */
    static class Interceptor extends ContextElement implements ContinuationInterceptor {
        final List<Continuation<?>> intercepted = new ArrayList<>();

        Interceptor() {
            super(ContinuationInterceptor.Key);
        }

        @Override
        public <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
            intercepted.add(continuation);
            return (Continuation<T>) continuation;
        }

        @Override
        public void releaseInterceptedContinuation(Continuation<?> continuation) {
        }
    }

    private static Object run(CoroutineContext context, kotlin.jvm.functions.Function2<String, Continuation<? super Object>, Object> body) {
        Object[] result = new Object[1];
        CoroutineStartKt.startCoroutine(body, "job", new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return context;
            }

            @Override
            public void resumeWith(Object value) {
                result[0] = value;
            }
        });
        return result[0];
    }

    @Test
    public void startCoroutineRunsTheBodyThroughTheContextsInterceptor() {
        Interceptor interceptor = new Interceptor();
        assertEquals("job done", run(EmptyContext.instance.plus(interceptor), (receiver, continuation) -> receiver + " done"));
        assertEquals(1, interceptor.intercepted.size());
        IllegalStateException failure = new IllegalStateException("body failed");
        Object failed = run(EmptyContext.instance, (receiver, continuation) -> { throw failure; });
        assertSame(failure, ((Result.Failure) failed).exception);

        assertNull(EmptyContext.instance.get(ContinuationInterceptor.Key));
        assertSame(EmptyContext.instance, EmptyContext.instance.minusKey(ContinuationInterceptor.Key));
        assertEquals("start", EmptyContext.instance.fold("start", (acc, element) -> acc + element));
        assertSame(EmptyCoroutineContext.INSTANCE, interceptor.minusKey(ContinuationInterceptor.Key));
        assertSame(interceptor, interceptor.minusKey(new CoroutineContext.Key<CoroutineContext.Element>() { }));
    }

    @Test
    public void contextKeysMatchThemselvesAndTheRootKeyOnly() {
        CoroutineContext.Key<CoroutineContext.Element> root = new CoroutineContext.Key<CoroutineContext.Element>() { };
        ContextKey<CoroutineContext.Element, CoroutineContext.Element> middle =
                new ContextKey<CoroutineContext.Element, CoroutineContext.Element>(root, element -> element) { };
        ContextKey<CoroutineContext.Element, CoroutineContext.Element> leaf =
                new ContextKey<CoroutineContext.Element, CoroutineContext.Element>(middle, element -> null) { };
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
        new SuppressedExceptions().addSuppressed(cause, other);
        assertArrayEquals(new Throwable[]{other}, cause.getSuppressed());
    }

    @Test
    public void formattersUseTheirClocksAndZeroMeansUnset() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            Locale.setDefault(Locale.US);
            long night = ZonedDateTime.of(2024, 8, 16, 1, 5, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
            long evening = ZonedDateTime.of(2024, 8, 16, 16, 55, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
            assertEquals("08-16 01:05", DateFormatter.formatDateTime(night));
            assertEquals("08-16", DateFormatter.formatDate(night));
            assertEquals("08-15", DateFormatter.formatDateUtc(night));
            assertEquals("16:55", DateFormatter.formatTimeOnly(evening));
            assertEquals("08-16 4:55", ShortDateFormatter.formatDateTime(evening));
            assertEquals("08-16", ShortDateFormatter.formatDate(evening));
            assertEquals("4:55", ShortDateFormatter.formatTime(evening));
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

    private static File write(File dir, String name, int bytes) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void cacheSizeCountsBothCachesAndClearingEmptiesThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File nested = write(app.getCacheDir(), "glide/a/1", 1024);
        File internal = write(app.getCacheDir(), "2", 2048);
        File external = write(app.getExternalCacheDir(), "3", 1024);
        assertEquals("4KB", CacheUtils.getCacheSizeText(app));
        assertEquals(0, CacheUtils.getSize(new File(app.getCacheDir(), "missing")));
        CacheUtils.clearCache(app);
        assertFalse(nested.exists());
        assertFalse(internal.exists());
        assertFalse(external.exists());
        assertEquals("0KB", CacheUtils.getCacheSizeText(app));
    }

    /** MediaStore's image table, answering with the rows a test gives it. */
    public static class ImageProvider extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void imageBucketsGroupByFolderIdBehindTheNewestFifty() {
        List<Object[]> rows = ImageProvider.rows;
        rows.clear();
        rows.add(new Object[]{1, "b1", "/a/Album/1.jpg", "Album", 900});
        rows.add(new Object[]{2, "b2", "/b/Album/2.jpg", "Album", 800});
        rows.add(new Object[]{3, "b3", "/c/save/3.jpg", "save", 700});
        for (int i = 4; i <= 52; i++) {
            rows.add(new Object[]{i, "b4", "/d/Camera/" + i + ".jpg", "Camera", 700 - i});
        }
        Robolectric.setupContentProvider(ImageProvider.class, MediaStore.AUTHORITY);

        ImageBucketLoader.getInstance(app).getBuckets();
        List<ImageBucket> buckets = ImageBucketLoader.getInstance(app).getBuckets();
        assertEquals(5, buckets.size());
        ImageBucket all = buckets.get(0);
        assertEquals(app.getString(me.alvanor.loudalarmclock.R.string.image_bucket_all), all.bucketName);
        assertEquals(50, all.count);
        assertEquals(50, all.bucketList.size());
        assertEquals("/a/Album/1.jpg", all.bucketList.get(0).getImagePath());
        assertEquals(app.getString(me.alvanor.loudalarmclock.R.string.image_bucket_save), buckets.get(1).bucketName);
        assertEquals("Camera", buckets.get(2).bucketName);
        assertEquals(49, buckets.get(2).count);
        assertEquals("Album", buckets.get(3).bucketName);
        assertEquals("Album", buckets.get(4).bucketName);
        assertEquals(1, buckets.get(3).count);
    }

    @Test
    public void cityCountMatchesTheWholeNameAsAParameter() {
        CityRepository repository = CityRepository.getInstance();
        CityManage city = new CityManage();
        city.setCityName("Xi'an");
        repository.save(city);
        assertEquals(1, repository.countByName("Xi'an"));
        assertEquals(0, repository.countByName("Xi"));
        repository.delete(null);
        repository.delete(repository.loadAll().get(0));
        assertEquals(0, repository.countByName("Xi'an"));
    }
}
