/*
 * Drives JpushPlugin the way the host would, one script line at a time. run sends each line either
 * to call, which finds the matching @UniJSMethod by reflection, or to start, which launches an
 * activity declared in the manifest. After each line it lets the main looper run whatever is due
 * and then calls report. report drains what happened since the previous line: log entries, started
 * activities and started services. It prints notifications and channels only when they differ from
 * what it last printed, and keeps that memory in the shown map. After the last line, delayed
 * main-looper work runs to its end and is reported once more, so work scheduled for later still
 * appears.
 */
package com.ixlevan.project.uniplugin.jpush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.service.notification.StatusBarNotification;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the uni-app host, which is not rebuilt: it creates JpushPlugin with the app's context and
 * runs the JS calls of the file that -Dcalls names, one a line: a method name, then its JSON
 * argument when it takes one; or "start", an activity class of the manifest and an optional data
 * URI, as a notification click or WeChat starts it. It prints what each callback receives, what
 * each method returns, the log lines of level INFO and up, and the activities, services and
 * notifications that Android gets. Run: mvn test -Dtest=JpushExample -Dcalls=src/example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class JpushExample {
    private Application app;
    /**
     * Last list printed for each category, keyed by the label passed to showWhenChanged; a label
     * not yet present counts as an empty list.
     */
    private final Map<String, List<String>> shown = new HashMap<>();

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        JpushPlugin plugin = new JpushPlugin();
        plugin.mUniSDKInstance = new UniSDKInstance(app);
        // Drops the log entries made during setup, so the first report shows only what the first
        // script line caused.
        ShadowLog.clear();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // A limit of 2 keeps everything after the method name as one piece, so a JSON argument
            // with spaces stays whole: the line setAlias {"alias": "a"} gives the name setAlias
            // and the text {"alias": "a"}. A blank line trims to "", which splits into a single
            // empty word and is skipped below.
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("start")) {
                // The rest of a start line is split again: the first word is the activity class
                // and an optional second word is the data URI.
                start(words[1].split("\\s+"));
            } else {
                // With no second word the argument is null, and call then passes null to every
                // parameter that is not a callback.
                call(plugin, words[0], words.length > 1 ? JSON.parseObject(words[1]) : null);
            }
            // Runs the main-looper work that is already due, such as results the call posts or
            // broadcasts, so they print under this line; work scheduled for later waits for the
            // final step.
            shadowOf(Looper.getMainLooper()).idle();
            report();
        }
        System.out.println("> (all timed work runs)");
        // runToEndOfTasks moves the clock forward through every queued task, so a local
        // notification with a future broadcast time, for example, is shown here.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        report();
    }

    private static void call(JpushPlugin plugin, String name, JSONObject argument) throws Exception {
        for (Method method : JpushPlugin.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] arguments = new Object[types.length];
                for (int index = 0; index < types.length; index++) {
                    arguments[index] = types[index] == UniJSCallback.class ? printer(name) : argument;
                }
                Object returned = method.invoke(plugin, arguments);
                if (method.getReturnType() != void.class) {
                    System.out.println("  " + name + " returns " + JSON.toJSONString(returned));
                }
                return;
            }
        }
        throw new IllegalArgumentException("JpushPlugin has no @UniJSMethod " + name);
    }

    /**
     * Both callback kinds print under different labels, so the output shows which of the two the
     * plugin used.
     */
    private static UniJSCallback printer(final String name) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("  " + name + " callback invoke " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                System.out.println("  " + name + " callback invokeAndKeepAlive " + JSON.toJSONString(data));
            }
        };
    }

    private void start(String[] words) throws Exception {
        Intent intent = new Intent().setClassName(app, words[0]);
        if (words.length > 1) {
            intent.setData(Uri.parse(words[1]));
        }
        // An explicit intent resolves only when the manifest declares that class, so an undeclared
        // or misspelled activity fails here rather than being built anyway.
        if (app.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new IllegalArgumentException(words[0] + " is not in the manifest");
        }
        // setup drives the activity through create, start and resume with this intent, so
        // isFinishing below is true when the activity called finish during those steps.
        Activity activity = Robolectric.buildActivity(Class.forName(words[0]).asSubclass(Activity.class), intent).setup().get();
        System.out.println("  " + words[0] + " finishing " + activity.isFinishing());
    }

    private void report() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Log levels run from VERBOSE (2) up to ASSERT (7), so INFO (4), WARN and ERROR
            // entries pass and DEBUG entries are dropped.
            if (item.type >= Log.INFO) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
        // Cleared so that each entry prints under the line that produced it and never again.
        ShadowLog.clear();
        // getNextStartedActivity removes each intent it returns, so the loop empties the record
        // and ends on null; toUri(0) prints the action, component, data and extras.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  started activity " + intent.toUri(0));
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("  started service " + intent.getComponent().getClassName());
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> now = new ArrayList<>();
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            Bundle extras = notification.getNotification().extras;
            now.add(notification.getId() + " " + extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        showWhenChanged("notifications", now);
        now = new ArrayList<>();
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            now.add(channel.getId() + " " + channel.getName() + " group " + channel.getGroup() + " importance " + channel.getImportance());
        }
        showWhenChanged("notification channels", now);
    }

    private void showWhenChanged(String what, List<String> now) {
        // List equality depends on order, so the same notifications in a new order print again. An
        // empty list seen the first time equals the default and prints nothing.
        if (!now.equals(shown.getOrDefault(what, Collections.emptyList()))) {
            shown.put(what, now);
            System.out.println("  " + what + " " + now);
        }
    }
}
