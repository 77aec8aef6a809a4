/*
 * Forwards messages to an SLF4J Logger at a matching level: v to trace, d to debug, i to info, w
 * to warn and e to error. Each level has a form that also passes a Throwable for SLF4J to log with
 * the message.
 */
package ch.post.it.epof.android.client.utils;

import org.slf4j.Logger;

/**
 * Wrapper used for all logs.
 * 
 */
public class EpofLog {

	/**
	 * The caller supplies its own Logger, so output carries that logger's name and settings.
	 */
	public static void v(Logger log, String message) {
		log.trace(message);
	}

	public static void v(Logger log, String message, Throwable throwable) {
		log.trace(message, throwable);
	}

	public static void d(Logger log, String message) {
		log.debug(message);
	}

	public static void d(Logger log, String message, Throwable throwable) {
		log.debug(message, throwable);
	}

	public static void i(Logger log, String message) {
		log.info(message);
	}

	public static void i(Logger log, String message, Throwable throwable) {
		log.info(message, throwable);
	}

	public static void w(Logger log, String message) {
		log.warn(message);
	}

	public static void w(Logger log, String message, Throwable throwable) {
		log.warn(message, throwable);
	}

	public static void e(Logger log, String message) {
		log.error(message);
	}

	public static void e(Logger log, String message, Throwable throwable) {
		log.error(message, throwable);
	}
}
