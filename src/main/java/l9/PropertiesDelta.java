package l9;

/**
 * The user properties that UserApi.updateUser changes; none of its members are read here.
 */
public class PropertiesDelta {
}
