package cn.jpush.android.api;

/**
 * Stand-in for the JPush Android SDK's notification message. The project only names the type.
 */
public class NotificationMessage {
}
