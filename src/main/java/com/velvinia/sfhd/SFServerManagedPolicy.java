package com.velvinia.sfhd;

import android.content.Context;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.ServerManagedPolicy;

/**
 * The licence policy Main hands to the licence checker.
 */
class SFServerManagedPolicy extends ServerManagedPolicy
{
	public SFServerManagedPolicy( Context context, AESObfuscator obfuscator )
	{
		super( context, obfuscator );
	}
}
