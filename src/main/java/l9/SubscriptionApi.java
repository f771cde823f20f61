package l9;

import com.onesignal.common.exceptions.BackendException;

/**
 * Subscriptions are addressed by appId plus subscriptionId; create and transfer bind one to a user
 * given by an alias label and alias id pair.
 */
public interface SubscriptionApi {
    Object deleteSubscription(String appId, String subscriptionId, aa.d_2 continuation) throws BackendException;

    Object createSubscription(String appId, String aliasLabel, String aliasId, SubscriptionModel subscription, aa.d_2 continuation) throws BackendException;

    Object getIdentityFromSubscription(String appId, String subscriptionId, aa.d_2 continuation) throws BackendException;

    Object transferSubscription(String appId, String subscriptionId, String aliasLabel, String aliasId, aa.d_2 continuation) throws BackendException;

    Object updateSubscription(String appId, String subscriptionId, SubscriptionModel subscription, aa.d_2 continuation) throws BackendException;
}
