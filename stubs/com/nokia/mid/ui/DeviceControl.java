package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's backlight control, which no registry serves: it only prints the
 * level it is given.
 */
public class DeviceControl {

	public static void setLights(int num, int level) {
		System.out.println("DeviceControl.setLights(" + num + ", " + level + ")");
	}
}
