/*
 * Provides a shared harness for tests and the start. It starts an ApiServer, sets
 * NetworkManager.API_URL_PROPERTY to the server's URL, grants the app's runtime permissions, and
 * keeps every ActivityController it launches, in launch order. Robolectric only records the
 * activities an app starts. until therefore pumps the main looper, turns each recorded Intent into
 * a launched activity through startAsked, and destroys finished activities through reap. top,
 * count and started let tests inspect that list. stop must run after every test so that no
 * activity, property or server outlives it.
 */
package com.weldelin.dodo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.weldelin.template.network.NetworkManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests and in the start: the API server replacement, the setting that points
 * the app at it, the clock, and starting each activity the app asks for.
 */
public class Host {
    public final ApiServer server;
    /**
     * Controllers are appended and never removed, so index 0 is always the first launch, and
     * destroyed activities stay listed.
     */
    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public Host() throws Exception {
        server = new ApiServer(0);
        // Set before any launch; stop clears it again so it does not outlast this Host.
        System.setProperty(NetworkManager.API_URL_PROPERTY, server.getUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Ends every activity still alive, so none hears the next test's events, then the server.
     */
    public void stop() {
        for (ActivityController<? extends Activity> controller : started) {
            // finish only marks each activity; reap then destroys them, pausing and stopping the
            // newest one first.
            controller.get().finish();
        }
        reap();
        // The property is cleared and the server stopped only after every activity is destroyed.
        System.clearProperty(NetworkManager.API_URL_PROPERTY);
        server.stop();
    }

    /**
     * The waiting room's Intent into a chat room.
     */
    public static Intent roomIntent(String room) {
        return new Intent()
                .putExtra(ChatActivity.SESSION_ID, room).putExtra(ChatActivity.GENDER, "male")
                .putExtra(ChatActivity.PREFER, "any").putExtra(ChatActivity.REGIONAL, "Balanced")
                .putExtra(ChatActivity.MESSAGE_ROOM, "Say hi").putExtra(ChatActivity.NICK, "Stranger")
                .putExtra(ChatActivity.AGE, 21).putExtra(ChatActivity.SEX, "female")
                .putExtra(ChatActivity.AREA, "Jakarta");
    }

    /**
     * Starts the activity over the one on top, which is paused and then stopped; one that finishes
     * in onCreate is destroyed at once.
     */
    public <A extends Activity> A launch(Class<A> type, Intent intent) {
        // Only the newest controller is treated as covered, and only if it is not yet destroyed.
        ActivityController<? extends Activity> covered = live(started.size() - 1);
        if (covered != null) {
            // Pausing before the new activity is created, and stopping only after it is visible,
            // keeps the order a device uses when one activity covers another.
            covered.pause();
        }
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).create();
        started.add(controller);
        if (controller.get().isFinishing()) {
            controller.destroy(); // as on a device: finish() in onCreate skips onStart and onResume
        } else {
            controller.start().postCreate(null).resume().visible();
        }
        if (covered != null) {
            covered.stop();
        }
        return controller.get();
    }

    private ActivityController<? extends Activity> live(int index) {
        // Returns null both for index -1 on an empty list and for a destroyed activity, so callers
        // skip both cases with one null check.
        return index >= 0 && !started.get(index).get().isDestroyed() ? started.get(index) : null;
    }

    /**
     * Destroys the activities that finished, pausing and stopping the one still on top first.
     */
    public void reap() {
        // Only the newest entry can still be resumed, so only it is paused and stopped before
        // destroy; older ones were stopped by launch when covered.
        for (int i = 0; i < started.size(); i++) {
            ActivityController<? extends Activity> controller = live(i);
            if (controller != null && controller.get().isFinishing()) {
                if (i == started.size() - 1) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
        }
    }

    /**
     * Idles the main looper, moving the clock by step each round, and starts every activity the
     * app asked for, in the order asked, until the condition holds (or fails after about 10 s of
     * real time).
     */
    public void until(BooleanSupplier condition, Duration step) throws Exception {
        // Up to 500 rounds with at least a 20 ms sleep each give the roughly 10 s real-time cap.
        // The looper clock moves by step each round, for example 500 × 50 ms = 25 s.
        for (int i = 0; i < 500; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(step);
            startAsked();
            reap();
            // The condition is checked only after a round, so even a condition that is already
            // true costs one idle step.
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    public void until(BooleanSupplier condition) throws Exception {
        until(condition, Duration.ofMillis(50));
    }

    @SuppressWarnings("unchecked")
    public void startAsked() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> asked = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            asked.add(0, next); // Robolectric hands back the newest first
        }
        for (Intent next : asked) {
            // Intents without a component are dropped rather than launched.
            if (next.getComponent() != null) {
                launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
            }
        }
    }

    /**
     * How many activities of the type were started.
     */
    public long count(Class<? extends Activity> type) {
        // Counts every entry in started, including activities that have finished or been
        // destroyed.
        return started.stream().filter(controller -> type.isInstance(controller.get())).count();
    }

    /**
     * The newest started activity that has not finished.
     */
    public Activity top() {
        // Searches from the newest entry and returns null when every started activity has
        // finished, or when none was launched.
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }
}
