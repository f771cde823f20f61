/*
 * Declares coroutine-style backend calls to fetch a user by alias, create one from identities,
 * subscriptions and properties, and update one with a properties delta. JSON building can fail
 * with JSONException alongside BackendException.
 */
package l9;

import com.onesignal.common.exceptions.BackendException;

import kotlin.coroutines.Continuation;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public interface UserApi {
    Object getUser(String appId, String aliasLabel, String aliasId, Continuation continuation) throws BackendException;

    Object createUser(String appId, Map<String, String> identities, List<SubscriptionModel> subscriptions, Map<String, String> properties, Continuation continuation) throws BackendException, JSONException;

    Object updateUser(String appId, String aliasLabel, String aliasId, PropertiesDelta propertiesDelta, boolean refreshDeviceMetadata, FileActions fileActions, Continuation continuation) throws BackendException, JSONException;
}
