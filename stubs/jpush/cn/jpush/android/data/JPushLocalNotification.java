/*
 * Stand-in for JPush's cn.jpush.android.data.JPushLocalNotification (the JPush Android SDK, which no
 * registry serves). The push service is not rebuilt: the app only creates this object, so it holds
 * nothing.
 */
package cn.jpush.android.data;

public class JPushLocalNotification {
}
