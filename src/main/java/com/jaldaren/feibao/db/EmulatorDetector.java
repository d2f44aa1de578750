/*
 * Guesses whether the app runs on an emulator by comparing five Build properties with known
 * emulator values.
 */
package com.jaldaren.feibao.db;

import android.content.Context;

public class EmulatorDetector {
	public static Boolean isEmulator(Context context){
		String brand = android.os.Build.BRAND;
		String device = android.os.Build.DEVICE;
		String hardware = android.os.Build.HARDWARE;
		String model = android.os.Build.MODEL;
		String product = android.os.Build.PRODUCT;
		
		// A single matching property is enough to return true. The context argument is never read.
		if(
				brand.equals("generic")
				||
				device.equals("generic")
				||
				model.equals("sdk")
				||
				model.equals("google_sdk")
				||
				product.equals("sdk")
				||
				hardware.equals("goldfish")
				||
				hardware.equals("unknown")
			)
			return true;
		else
			return false;
	}
}
