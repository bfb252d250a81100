package norteren.android.js;

/**
 * Lets listeners for activity events be added and removed.
 */
public interface ActivityEventProvider {
    public void addActivityEventListener(Object listener);
    public void removeActivityEventListener(Object listener);
}
