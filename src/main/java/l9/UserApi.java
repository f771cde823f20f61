package l9;

import com.onesignal.common.exceptions.BackendException;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Users are found and updated by an alias label and alias id pair; createUser and updateUser may
 * also throw JSONException.
 */
public interface UserApi {
    Object getUser(String appId, String aliasLabel, String aliasId, aa.d_2 continuation) throws BackendException;

    Object createUser(String appId, Map<String, String> identities, List<SubscriptionModel> subscriptions, Map<String, String> properties, aa.d_2 continuation) throws BackendException, JSONException;

    Object updateUser(String appId, String aliasLabel, String aliasId, PropertiesDelta propertiesDelta, boolean refreshDeviceMetadata, FileActions fileActions, aa.d_2 continuation) throws BackendException, JSONException;
}
