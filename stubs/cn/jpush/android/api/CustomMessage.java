package cn.jpush.android.api;

/**
 * Stand-in for the JPush Android SDK's custom (in-app) message. The project only names the type.
 */
public class CustomMessage {
}
