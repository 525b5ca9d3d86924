package galvinex.com.common.base;

/**
 * Posted on the EventBus when a support activity is created.
 */
public class ActivityCreatedEvent {
}
