// Stand-in for OneSignal's BackendException (not served): a backend call that failed.
package com.onesignal.common.exceptions;

public class BackendException extends Exception {
}
