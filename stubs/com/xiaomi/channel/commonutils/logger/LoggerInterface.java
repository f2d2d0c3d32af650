/*
 * Stand-in for the Xiaomi push service's logger interface: where the push client writes its log.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
