/*
 * Checks what JpushPlugin's JS methods answer when they run against the JPushInterface stub under
 * Robolectric, by recording each callback's payload after a JSON round trip. Each test gets a
 * fresh plugin bound to the application. setUp also empties the plugin's static callback and the
 * click queue, because both outlive a single test. Calls whose answers come back as broadcast
 * results are followed by idle() before any assertion, since those results wait on the main
 * looper. Calls answered at once, such as registerCallback's replay or registerToken, are asserted
 * directly.
 */
package com.ixlevan.project.uniplugin.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlevan.project.uniplugin.jpush.jpush.OpenClickActivity;
import com.ixlevan.project.uniplugin.jpush.jpush.PushService;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import uni.UNI50AE401.wxapi.WXEntryActivity;
import uni.UNI50AE401.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class JpushPluginTest {
    private Application app;
    private NotificationManager notifications;
    private JpushPlugin plugin;

    /** Records what JS would receive: the bridge turns each answer into JSON when it is sent. */
    private static class Answers implements UniJSCallback {
        final List<JSONObject> received = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            // The round trip through a JSON string gives the shape JS would see: a Java Set
            // becomes an array, and fastjson by default leaves out map entries whose value is
            // null.
            received.add(JSON.parseObject(JSON.toJSONString(data)));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Keep-alive answers are recorded the same way; no test tells the two kinds apart.
            invoke(data);
        }

        JSONObject last() {
            // Throws IndexOutOfBoundsException when nothing was received, so a missing answer
            // fails the test with that exception rather than an assertion message.
            return received.get(received.size() - 1);
        }

        Set<String> lastTags() {
            // Compared as a set because the order of tags in an answer is not fixed; an answer
            // without a "tags" key gives null here and fails with a NullPointerException.
            return new HashSet<>(last().getJSONArray("tags").toJavaList(String.class));
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        plugin = new JpushPlugin();
        plugin.mUniSDKInstance = new UniSDKInstance(app);
        // Static fields are not reset between tests in the same JVM, so a callback registered or a
        // click queued by an earlier test would otherwise reach this one.
        JpushPlugin.callback = null;
        OpenClickActivity.clickMessageList.clear();
    }

    private static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    private static void assertLogged(String line) {
        assertTrue(line, ShadowLog.getLogsForTag("JPushInterface").stream().anyMatch(item -> item.msg.equals(line)));
    }

    private void click(String uri) {
        Intent intent = new Intent(app, OpenClickActivity.class).setData(Uri.parse(uri));
        // OpenClickActivity must finish itself during create, start and resume, otherwise the
        // click fails here.
        assertTrue(Robolectric.buildActivity(OpenClickActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void aliasIsSetReadAndDeletedAnsweringEachCall() {
        Answers set = new Answers();
        Answers get = new Answers();
        plugin.setAlias(json("{\"alias\":\"ann_01\",\"sequence\":70}"), set);
        // getAlias is queued before the idle, yet it still reads "ann_01", because the stub stores
        // the alias as soon as setAlias is called and only the answers wait for the looper.
        plugin.getAlias(get);
        idle();
        assertEquals(70, set.last().getIntValue("sequence"));
        assertEquals(0, set.last().getIntValue("errorCode"));
        assertEquals("ann_01", set.last().getString("alias"));
        assertEquals("ann_01", get.last().getString("alias"));

        Answers delete = new Answers();
        Answers after = new Answers();
        plugin.deleteAlias(delete);
        idle();
        plugin.getAlias(after);
        idle();
        assertEquals(0, delete.last().getIntValue("errorCode"));
        // After deletion the stub answers a null alias, which the JSON round trip in Answers
        // removes, so the key is absent rather than null.
        assertFalse(after.last().containsKey("alias"));
    }

    @Test
    public void tagResultsReachTheCallAndTheRegisteredCallback() {
        Answers registered = new Answers();
        Answers add = new Answers();
        Answers delete = new Answers();
        Answers get = new Answers();
        // The registered callback receives tag results as well, marked with opt
        // "onTagOperatorResult", alongside the callback of the call itself.
        plugin.registerCallback(registered);
        plugin.addTags(json("{\"tags\":[\"red\",\"blue\"]}"), add);
        idle();
        assertEquals(set("red", "blue"), add.lastTags());
        assertEquals("onTagOperatorResult", registered.last().getString("opt"));
        assertEquals(set("red", "blue"), registered.lastTags());

        plugin.deleteTags(json("{\"tags\":[\"red\"]}"), delete);
        // The stored tags change when deleteTags is called, so getTags in the same idle already
        // sees {red, blue} minus {red}, which is {blue}.
        plugin.getTags(get);
        idle();
        assertEquals(0, delete.last().getIntValue("errorCode"));
        assertEquals(set("blue"), get.lastTags());

        // setTags replaces the stored set instead of merging into it: {blue} becomes {green}.
        plugin.setTags(json("{\"tags\":[\"green\"]}"), new Answers());
        plugin.getTags(get);
        idle();
        assertEquals(set("green"), get.lastTags());
    }

    @Test
    public void checkTagBindStateAnswersTheTagAndWhetherItIsBound() {
        Answers check = new Answers();
        // addTags stores red at once, so the check queued in the same idle already finds it.
        plugin.addTags(json("{\"tags\":[\"red\"]}"), new Answers());
        plugin.checkTagBindState(json("{\"tag\":\"red\"}"), check);
        idle();
        assertEquals("red", check.last().getString("checkTag"));
        assertTrue(check.last().getBooleanValue("tagCheckStateResult"));

        // green was never added, so the answer is false while the tag itself is still a valid
        // name.
        plugin.checkTagBindState(json("{\"tag\":\"green\"}"), check);
        idle();
        assertFalse(check.last().getBooleanValue("tagCheckStateResult"));
    }

    @Test
    public void mobileNumberAnswersTheNumber() {
        Answers answers = new Answers();
        plugin.setMobileNumber(json("{\"mobileNumber\":\"13800000000\"}"), answers);
        idle();
        assertEquals(0, answers.last().getIntValue("errorCode"));
        assertEquals("13800000000", answers.last().getString("mobileNumber"));
    }

    @Test
    public void propertiesAnswerTheirCalls() {
        Answers set = new Answers();
        Answers clean = new Answers();
        // sequence 30 comes back unchanged; cleanProperties is given no sequence, so only its
        // errorCode is checked.
        plugin.setProperties(json("{\"properties\":{\"level\":\"3\"},\"sequence\":30}"), set);
        plugin.cleanProperties(clean);
        idle();
        assertEquals(30, set.last().getIntValue("sequence"));
        assertEquals(0, set.last().getIntValue("errorCode"));
        assertEquals(0, clean.last().getIntValue("errorCode"));
    }

    @Test
    public void invalidAliasOrTagAnswersAnErrorCode() {
        Answers alias = new Answers();
        Answers tags = new Answers();
        // An empty alias and a tag containing a space are both rejected; in the stub they give
        // 6001 and 6005, but only "not 0" is asserted.
        plugin.setAlias(json("{\"alias\":\"\"}"), alias);
        plugin.addTags(json("{\"tags\":[\"bad tag!\"]}"), tags);
        idle();
        assertNotEquals(0, alias.last().getIntValue("errorCode"));
        assertFalse(alias.last().getBooleanValue("flag"));
        assertNotEquals(0, tags.last().getIntValue("errorCode"));
    }

    @Test
    public void clickBeforeRegisterCallbackIsQueuedAndReplayedOnce() {
        // No callback exists yet, so the click is queued in OpenClickActivity.clickMessageList;
        // registering replays it synchronously, which is why no idle is needed.
        click("app://news/42");
        Answers first = new Answers();
        plugin.registerCallback(first);
        assertEquals(1, first.received.size());
        assertEquals("onIntentOrDeepLinkMessageOpened", first.last().getString("opt"));
        assertEquals("app://news/42", first.last().getString("data"));

        Answers second = new Answers();
        // The first registration already drained the queue, so the second gets nothing until a new
        // click arrives.
        plugin.registerCallback(second);
        assertTrue(second.received.isEmpty());
        click("app://news/43");
        assertEquals("app://news/43", second.last().getString("data"));
    }

    @Test
    public void lifeCycleAssignsTheIdAtInitAndFollowsStopAndResume() {
        Answers id = new Answers();
        plugin.getRegistrationID(id);
        // Before init the stub has no stored ID and answers "".
        assertEquals("", id.last().getString("registerID"));
        // False before init: the stub's connectedApp is static, so it is either null or still
        // holds an earlier test's application, which is not this one.
        assertEquals(false, plugin.getConnectionState().get("connectionState"));

        plugin.setDebugMode(json("{\"debugMode\":true}"));
        plugin.initJpush();
        assertLogged("setDebugMode(true)");
        // init starts only the services that answer the stub's service action in this package, so
        // this holds only if the manifest declares PushService with that action.
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        plugin.getRegistrationID(id);
        assertFalse(id.last().getString("registerID").isEmpty());
        assertEquals(true, plugin.getConnectionState().get("connectionState"));

        plugin.stopPush();
        // The connection state follows the stopped flag: it goes down on stopPush and comes back
        // on resumePush.
        assertEquals(true, plugin.isPushStopped().get("isPushStopped"));
        assertEquals(false, plugin.getConnectionState().get("connectionState"));
        plugin.resumePush();
        assertEquals(false, plugin.isPushStopped().get("isPushStopped"));
        assertEquals(true, plugin.getConnectionState().get("connectionState"));
    }

    @Test
    public void setChannelIsKept() {
        plugin.setChannel(json("{\"channel\":\"store_a\"}"));
        assertLogged("setChannel(store_a)");
    }

    @Test
    public void vendorTokensAnswerAndTurnPushOffAndOn() {
        Answers register = new Answers();
        // registerToken answers synchronously. With appID, appKey and appSecret all given, it
        // should return a non-empty token, returnCode 0 and an actionType.
        plugin.registerToken(json("{\"appID\":\"1001\",\"appKey\":\"k1\",\"appSecret\":\"s1\"}"), register);
        String token = register.last().getString("token");
        assertFalse(token.isEmpty());
        assertEquals(0, register.last().getIntValue("returnCode"));
        assertTrue(register.last().containsKey("actionType"));

        // The same call without appKey must give a non-zero returnCode.
        plugin.registerToken(json("{\"appID\":\"1001\",\"appSecret\":\"s1\"}"), register);
        assertNotEquals(0, register.last().getIntValue("returnCode"));

        Answers unregister = new Answers();
        plugin.unRegisterToken(unregister);
        // unRegisterToken answers with the token that the first, successful registration returned.
        assertEquals(token, unregister.last().getString("token"));

        Answers turn = new Answers();
        plugin.turnOffPush(turn);
        assertEquals(0, turn.last().getIntValue("returnCode"));
        // turnOffPush and turnOnPush share the stopped flag with stopPush and resumePush, as
        // isPushStopped shows.
        assertEquals(true, plugin.isPushStopped().get("isPushStopped"));
        plugin.turnOnPush(turn);
        assertEquals(false, plugin.isPushStopped().get("isPushStopped"));
    }

    @Test
    public void tagsWithoutSequenceAreFilteredAndSetWithTheAlias() {
        Answers valid = new Answers();
        plugin.validTag(json("{\"tag\":\"red\"}"), valid);
        assertEquals(set("red"), valid.lastTags());
        // "bad tag!" fails the name rule, so the filtered set is empty rather than an error.
        plugin.validTag(json("{\"tag\":\"bad tag!\"}"), valid);
        assertTrue(valid.lastTags().isEmpty());

        Answers both = new Answers();
        // The tags array mixes a string with the number 5, and the answer holds "5", so numbers
        // reach the stub as their text.
        plugin.setAliasAndTags(json("{\"alias\":\"ann_01\",\"tags\":[\"a\",5]}"), both);
        idle();
        assertEquals(0, both.last().getIntValue("code"));
        assertEquals("ann_01", both.last().getString("alias"));
        assertEquals(set("a", "5"), both.lastTags());

        Answers alias = new Answers();
        Answers tags = new Answers();
        // Alias and tags set through the older callback-based call are read back through the
        // sequence-based calls, since both paths use the same stored state.
        plugin.getAlias(alias);
        plugin.getTags(tags);
        idle();
        assertEquals("ann_01", alias.last().getString("alias"));
        assertEquals(set("a", "5"), tags.lastTags());
    }

    @Test
    public void badgeIsSetAndReset() {
        plugin.setBadge(json("{\"badge\":3}"));
        plugin.setBadgeNumber(json("{\"badge\":4}"));
        plugin.setAppIconBadge(json("{\"badge\":5}"));
        plugin.resetBadge();
        // Each of the three badge methods ends in setBadgeNumber with its own value, and
        // resetBadge ends in setBadgeNumber(0).
        assertLogged("setBadgeNumber(3)");
        assertLogged("setBadgeNumber(4)");
        assertLogged("setBadgeNumber(5)");
        assertLogged("setBadgeNumber(0)");
    }

    @Test
    public void statisticsAreReported() {
        plugin.onResume();
        plugin.onPause();
        plugin.reportNotificationOpened(json("{\"msgId\":\"m1\"}"));
        // The logged class is the application's, so the plugin passes the application and not an
        // activity.
        assertLogged("onResume(" + app.getClass().getName() + ")");
        assertLogged("onPause(" + app.getClass().getName() + ")");
        assertLogged("reportNotificationOpened(m1)");
    }

    @Test
    public void notificationSettingsGoThroughAndroid() {
        plugin.openSettingApp();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        Answers enabled = new Answers();
        plugin.isOpenNotificationEnable(enabled);
        // Robolectric starts with notifications enabled, giving code 1; after they are switched
        // off the code is 0.
        assertEquals(1, enabled.last().getIntValue("code"));
        shadowOf(notifications).setNotificationsEnabled(false);
        plugin.isOpenNotificationEnable(enabled);
        assertEquals(0, enabled.last().getIntValue("code"));

        plugin.requestPermission();
        assertLogged("requestPermission(" + app.getPackageName() + ")");

        // The group must exist before the channel that names it; importance 4 and vibration are
        // checked below on the created channel.
        plugin.createNotificationChannel(json("{\"notificationChannelGroup\":{\"id\":\"g1\",\"name\":\"News\"},"
                + "\"notificationChannel\":{\"id\":\"c1\",\"name\":\"Breaking\",\"groupId\":\"g1\",\"importance\":4,\"enableVibration\":true}}"));
        NotificationChannel channel = notifications.getNotificationChannel("c1");
        assertEquals("g1", channel.getGroup());
        assertEquals("News", notifications.getNotificationChannelGroup("g1").getName());
        assertEquals(4, channel.getImportance());
        assertTrue(channel.shouldVibrate());
    }

    @Test
    public void localNotificationsShowWhenDueAndAreTakenAway() {
        // With no broadcastTime the delay is clamped to 0, so id 5 shows on the next idle; id 6 is
        // due in 60 seconds and stays absent until the clock moves forward 2 minutes.
        plugin.addLocalNotification(json("{\"notificationId\":5,\"title\":\"Hello\",\"content\":\"World\",\"extras\":\"{\\\"k\\\":1}\"}"));
        String later = ",\"broadcastTime\":" + (System.currentTimeMillis() + 60_000) + "}";
        plugin.addLocalNotification(json("{\"notificationId\":6,\"title\":\"Later\"" + later));
        idle();
        Notification shown = shadowOf(notifications).getNotification(5);
        assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNull(shadowOf(notifications).getNotification(6));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("Later", shadowOf(notifications).getNotification(6).extras.getString(Notification.EXTRA_TITLE));

        plugin.removeLocalNotification(json("{\"notificationId\":5}"));
        assertNull(shadowOf(notifications).getNotification(5));
        // Id 7 is cleared before it is due, and clearLocalNotifications also cancels the already
        // shown id 6, so nothing is active even after 2 more minutes.
        plugin.addLocalNotification(json("{\"notificationId\":7" + later));
        plugin.clearLocalNotifications();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(0, notifications.getActiveNotifications().length);

        plugin.addLocalNotification(json("{\"notificationId\":8}"));
        plugin.addLocalNotification(json("{\"notificationId\":9}"));
        idle();
        // clearNotificationById and clearAllNotifications cancel through NotificationManager
        // directly, whether or not the notification came from addLocalNotification.
        plugin.clearNotificationById(json("{\"notificationId\":8}"));
        assertNull(shadowOf(notifications).getNotification(8));
        plugin.clearAllNotifications();
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void pushTimingAndLimitsAreKept() {
        plugin.setPushTime(json("{\"weekDays\":[1,2,3],\"startHour\":8,\"endHour\":22}"));
        plugin.setSilenceTime(json("{\"startHour\":22,\"startMinute\":30,\"endHour\":7,\"endMinute\":0}"));
        plugin.setLatestNotificationNumber(json("{\"maxNum\":3}"));
        plugin.setPowerSaveMode(json("{\"enable\":true}"));
        // The week days reach the log as one Set printed in list form, followed by the two hours.
        assertLogged("setPushTime([1, 2, 3], 8, 22)");
        assertLogged("setSilenceTime(22, 30, 7, 0)");
        assertLogged("setLatestNotificationNumber(3)");
        assertLogged("setPowerSaveMode(true)");
    }

    @Test
    public void crashHandlerAndGeofencesAreKept() {
        plugin.stopCrashHandler();
        plugin.initCrashHandler();
        plugin.setGeofenceInterval(json("{\"interval\":900000}"));
        plugin.setMaxGeofenceNumber(json("{\"maxNumber\":10}"));
        plugin.deleteGeofence(json("{\"geofenceid\":\"gf1\"}"));
        assertLogged("stopCrashHandler(" + app.getPackageName() + ")");
        assertLogged("initCrashHandler(" + app.getPackageName() + ")");
        assertLogged("setGeofenceInterval(900000)");
        assertLogged("setMaxGeofenceNumber(10)");
        assertLogged("deleteGeofence(gf1)");
    }

    @Test
    public void wechatActivitiesStartFromTheManifestAndFinish() {
        // resolveActivity returns null for a class the manifest does not declare, so a missing
        // declaration fails here with a NullPointerException before the activity is built.
        for (Class<? extends Activity> type : Arrays.asList(WXEntryActivity.class, WXPayEntryActivity.class)) {
            Intent intent = new Intent(app, type);
            assertEquals(type.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            assertTrue(Robolectric.buildActivity(type, intent).setup().get().isFinishing());
        }
    }
}
