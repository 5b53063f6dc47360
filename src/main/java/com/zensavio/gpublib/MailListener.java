package com.zensavio.gpublib;

/**
 * What EditBoxDialog reports to; the dialog hands its results to a MailNativeListener.
 */
public interface MailListener {
}
