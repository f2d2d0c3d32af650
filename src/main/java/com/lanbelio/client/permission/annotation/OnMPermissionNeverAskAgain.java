/*
 * Runtime-retained marker for methods, carrying a required int that reflection can read back at
 * runtime.
 */
package com.lanbelio.client.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionNeverAskAgain {
    /**
     * Has no default, so every use of the annotation must give an int.
     */
    int value();
}
