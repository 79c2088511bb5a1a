package permissions.dispatcher;

/**
 * Replacement for the PermissionsDispatcher library's interface (not served on Maven Central):
 * a pending request handed to a rationale method, which goes on with it or drops it.
 */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
