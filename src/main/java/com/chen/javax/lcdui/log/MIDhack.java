package com.chen.javax.lcdui.log;

import javax.microedition.midlet.MIDlet;

/** The MIDlet that a patched game's MIDlet extends. */
public abstract class MIDhack extends MIDlet {

	public static MIDhack m;

	public MIDhack() {
		m = this;
	}
}
