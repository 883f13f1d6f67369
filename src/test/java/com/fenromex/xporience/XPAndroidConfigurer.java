package com.fenromex.xporience;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/** Keeps httpclient 4.5 and the stand-in server out of Robolectric's sandbox (android-all holds old org.apache.http classes). */
public class XPAndroidConfigurer extends AndroidConfigurer {

	public XPAndroidConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("org.apache.http.");
		builder.doNotAcquirePackage("stubserver.");
	}
}
