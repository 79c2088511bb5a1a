package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Replacement for the PermissionsDispatcher library's annotation (not served on Maven Central).
 * Marks the method that explains why the given permissions are needed.
 * No processor reads it here: the dispatcher classes are written by hand.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnShowRationale {
    String[] value();
}
