package l9;

/**
 * The actions UserApi.updateUser sends with a properties change; none of its members are read here.
 */
public class FileActions {
}
