// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the RongCloud IM SDK's ProviderTag: on a message template, the message class it
 * draws and how its row is laid out (sender name shown, centred). Sending is immediate in this
 * process, so showProgress has nothing to show.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showProgress() default true;

    boolean showPortrait() default true;

    boolean centerInHorizontal() default false;
}
