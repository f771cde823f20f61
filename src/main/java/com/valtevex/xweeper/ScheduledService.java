/*
 * Declares a NotificationListenerService subclass that adds no behaviour of its own.
 */
package com.valtevex.xweeper;

import android.service.notification.NotificationListenerService;

public class ScheduledService extends NotificationListenerService {}
