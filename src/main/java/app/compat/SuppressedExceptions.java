/*
 * Attaches a suppressed exception to a cause for the Kotlin runtime. It calls
 * Throwable.addSuppressed directly when the SDK level is unknown or at least KitKat, and otherwise
 * uses the inherited fallback. The SDK level is read once, reflectively, when the nested holder
 * class loads.
 */
package app.compat;

import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public class SuppressedExceptions extends kotlin.internal.PlatformImplementations {
	private static final class SdkHolder {
		public static final SdkHolder INSTANCE = new SdkHolder();

		public static final Integer sdkVersion;

		// Reads Build.VERSION.SDK_INT reflectively; stays null off Android or for non-positive values
		static {
			Integer version = null;
			try {
				Object raw = Class.forName("android.os.Build$VERSION")
						.getField("SDK_INT")
						.get(null);
				if (raw instanceof Integer) {
					Integer intVal = (Integer) raw;
					if (intVal != null && intVal > 0) {
						version = intVal;
					}
				}
			} catch (Throwable ignore) {
				version = null;
			}
			sdkVersion = version;
		}
	}

	private boolean isSdkAtLeast(int api) {
		Integer versionObj = SdkHolder.sdkVersion;
		// An unknown level (null) counts as new enough, so off Android the direct call is used; a
		// level of 18 fails the check against KitKat (19).
		return versionObj == null || versionObj >= api;
	}

	@Override
	public void addSuppressed(Throwable cause, Throwable exception) {
		Intrinsics.checkNotNullParameter(cause, "cause");
		Intrinsics.checkNotNullParameter(exception, "exception");
		if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
			cause.addSuppressed(exception);
		} else {
			super.addSuppressed(cause, exception);
		}
	}

}
