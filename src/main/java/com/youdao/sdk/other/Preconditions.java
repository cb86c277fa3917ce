/*
 * Guard helpers that check an argument, a non-null reference or the current thread, then either
 * throw or log. checkNotNull and checkMainThread always throw on failure, while the Checks methods
 * pass throwOnFailure, so by default they log through Logger.debug and return false. Every failure
 * message goes through formatMessage first.
 */
package com.youdao.sdk.other;

import android.os.Looper;

import java.util.IllegalFormatException;

/**
 * 代码坚固性检查
 */
public final class Preconditions {

	public static void checkNotNull(Object reference,
			String errorMessage) {
		// Throws NullPointerException when reference is null; the single empty-string argument has
		// no effect unless the message holds a format specifier.
		ensureNotNull(reference, true, errorMessage, new Object[] { "" });
	}

	public static void checkMainThread(String errorMessage) {
		ensureMainThread(true, errorMessage,
				new Object[] { "" });
	}

	/**
	 * Shared pattern of the ensure methods: true on success, otherwise format the message and
	 * throw or log depending on shouldThrow.
	 */
	private static boolean ensureArgument(boolean expression,
			boolean shouldThrow, String errorMessage,
			Object... errorMessageArgs) {
		if (expression) {
			return true;
		} else {

			errorMessage = formatMessage(errorMessage, errorMessageArgs);

			if (shouldThrow) {
				throw new IllegalArgumentException(errorMessage);
			} else {
				Logger.debug(errorMessage);
				return false;
			}
		}
	}

	private static boolean ensureNotNull(Object reference,
			boolean shouldThrow, String errorMessage,
			Object... errorMessageArgs) {
		if (reference != null) {
			return true;
		} else {

			errorMessage = formatMessage(errorMessage, errorMessageArgs);

			if (shouldThrow) {
				throw new NullPointerException(errorMessage);
			} else {
				Logger.debug(errorMessage);
				return false;
			}
		}
	}

	private static boolean ensureMainThread(
			boolean shouldThrow, String errorMessage,
			Object... errorMessageArgs) {
		// True only when the calling thread's Looper is the main Looper, so a thread without a
		// Looper fails.
		if (Looper.getMainLooper().equals(Looper.myLooper())) {
			return true;
		} else {

			errorMessage = formatMessage(errorMessage, errorMessageArgs);

			if (shouldThrow) {
				throw new IllegalStateException(errorMessage);
			} else {
				Logger.debug(errorMessage);
				return false;
			}
		}
	}

	private static String formatMessage(String errorMessage,
			Object... errorMessageArgs) {
		// A null message becomes the text "null". A bad format, e.g. a message ending in "50%", is
		// logged and the unformatted text is returned instead of throwing.
		errorMessage = String.valueOf(errorMessage);
		try {
			errorMessage = String.format(errorMessage,
					errorMessageArgs);
		} catch (IllegalFormatException e) {
			Logger.debug(
					"Youdao preconditions had a format exception: " +
							e.getMessage());
		}
		return errorMessage;
	}

	public static final class Checks {

		/**
		 * Nothing here sets it, so Checks failures log and return false rather than throwing.
		 */
		private static volatile boolean throwOnFailure = false;

		public static boolean checkArgument(final boolean expression) {
			return ensureArgument(
					expression, throwOnFailure,
					"Illegal argument", "");
		}

		public static boolean checkArgumentWithMessage(
				final boolean expression, final String errorMessage) {
			return ensureArgument(
					expression, throwOnFailure,
					errorMessage, "");
		}

		public static boolean checkObjectNotNull(
				Object object) {
			return ensureNotNull(
					object, throwOnFailure,
					"Object can not be null.", "");
		}

		public static boolean checkObjectNotNullWithMessage(
				Object object, String errorMessage) {
			return ensureNotNull(
					object, throwOnFailure,
					errorMessage, "");
		}
	}
}
