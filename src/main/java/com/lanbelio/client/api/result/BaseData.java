/*
 * Standalone holder with one flag, reload; it does not extend Result.
 */
package com.lanbelio.client.api.result;

public class BaseData {
    public boolean reload;
}
