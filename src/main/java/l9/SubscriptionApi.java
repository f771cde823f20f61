/*
 * Declares coroutine-style backend calls for subscriptions: deleting, creating under an alias,
 * looking up the owning identity, moving to another alias, and updating. Each takes a Continuation
 * and returns Object, and failures surface as BackendException.
 */
package l9;

import com.onesignal.common.exceptions.BackendException;

import kotlin.coroutines.Continuation;

public interface SubscriptionApi {
    Object deleteSubscription(String appId, String subscriptionId, Continuation continuation) throws BackendException;

    Object createSubscription(String appId, String aliasLabel, String aliasId, SubscriptionModel subscription, Continuation continuation) throws BackendException;

    Object getIdentityFromSubscription(String appId, String subscriptionId, Continuation continuation) throws BackendException;

    Object transferSubscription(String appId, String subscriptionId, String aliasLabel, String aliasId, Continuation continuation) throws BackendException;

    Object updateSubscription(String appId, String subscriptionId, SubscriptionModel subscription, Continuation continuation) throws BackendException;
}
