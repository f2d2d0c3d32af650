/*
 * Runtime-retained marker for methods; its required int value can be read back through reflection.
 */
package com.lanbelio.client.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionDenied {
    /**
     * Has no default, so every use of the annotation must give an int.
     */
    int value();
}
