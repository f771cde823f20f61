package l9;

/**
 * A subscription as SubscriptionApi and UserApi send it; none of its members are read here.
 */
public class SubscriptionModel {
}
