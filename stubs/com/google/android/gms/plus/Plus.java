/*
 * Stand-in for Google+ sign-in options: they carry nothing.
 */
package com.google.android.gms.plus;

public final class Plus {
	public static final class PlusOptions {
		private PlusOptions() {
		}

		public static final class Builder {
			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}
}
