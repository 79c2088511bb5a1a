package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Replacement for the PermissionsDispatcher library's annotation (not served on Maven Central).
 * Marks the method called when the given permissions are denied.
 * No processor reads it here: the dispatcher classes are written by hand.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
