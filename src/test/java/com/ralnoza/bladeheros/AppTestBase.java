/*
 * Base of the app's Robolectric tests. One StubServer is started per test class, and before each
 * test the SDK singletons, FileProvider's root cache and the server's state are reset. The helpers
 * read and write private fields by reflection, run the main looper until a condition holds, find
 * server requests, turn listener calls into strings and query the log. request, and with it most
 * waits on network results, rests on waitUntil, which fails the test after 15 seconds.
 */
package com.ralnoza.bladeheros;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Runs each test in a fresh app against the stub server: the SDK singletons and FileProvider roots
 * of the last test's app are dropped, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server serves all tests of a class. It is set in startServer, which JUnit
     * runs before any freshProcess.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Before
    public void freshProcess() throws Exception {
        // Each entry is "class#static field". Splitting on # gives the class to load and the field
        // to set to null, which drops the instance held there.
        for (String name : new String[]{"com.dalnetra.interactionlib.manager.AdsManager#instance",
                "com.dalnetra.interactionlib.manager.DownloadManager#instance",
                "com.dalnetra.interactionlib.http.HttpManager#instance",
                "com.dalnetra.interactionlib.http.SdkDownLoadManager#ourInstance",
                "com.dalnetra.interactionlib.tools.SharedPreferenceUtil#instance"}) {
            String[] parts = name.split("#");
            setStatic(Class.forName(parts[0]), parts[1], null);
        }
        // reportParams is a static of DownloadManager that is not one of the instance fields
        // above, so it is cleared on its own.
        setStatic(Class.forName("com.dalnetra.interactionlib.manager.DownloadManager"), "reportParams", null);
        // sCache is FileProvider's private static map of roots per authority. Clearing it makes
        // the next lookup build them again for this test's app.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Resets the server so state left by the previous test does not reach this one.
        server.clear();
    }

    /**
     * Works only on a static field declared in type itself, since getDeclaredField ignores
     * superclasses and set(null, …) needs a static field.
     */
    protected static void setStatic(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Looks only at fields declared by the owner's runtime class, so a field inherited from a
     * superclass throws NoSuchFieldException.
     */
    protected static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Runs the main looper, with its clock following real time, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is in real time. Each round advances the looper's clock by 20 ms and then
        // sleeps 20 real ms, so background threads get time to work and both clocks move together.
        // The condition is tested before the first round, so one that already holds returns at
        // once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    protected static StubServer.Request request(String what, Predicate<StubServer.Request> match) {
        // A one-element array lets the lambda hand out the match, since a lambda cannot assign a
        // local variable. The first matching request in the server's list wins.
        StubServer.Request[] found = new StubServer.Request[1];
        waitUntil(what, () -> (found[0] = server.requests().stream().filter(match).findFirst().orElse(null)) != null);
        return found[0];
    }

    /** A listener of the given interface that adds each call to calls as "method arg1 arg2 ...". */
    protected static <T> T recorder(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // equals, hashCode and toString are sent to the calls list, so the proxy acts as a
            // plain object in collections and messages.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(calls, args);
            }
            StringBuilder call = new StringBuilder(method.getName());
            // args is null for a method without parameters. Each argument is appended in its
            // string form, so a call onError("apk3", "", 20001, "no fill") records "onError apk3
            // 20001 no fill", the empty argument leaving two spaces.
            for (Object arg : args == null ? new Object[0] : args) {
                call.append(' ').append(arg);
            }
            calls.add(call.toString());
            // Every recorded call returns null, which suits listener methods declared void.
            return null;
        }));
    }

    /**
     * Returns only the message text of each entry under the tag, in log order.
     */
    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * True when any message under the tag contains part as a substring.
     */
    protected static boolean logged(String tag, String part) {
        return logs(tag).stream().anyMatch(m -> m.contains(part));
    }
}
