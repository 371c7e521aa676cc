/*
 * Shows a KeyLog screen whose key hooks append "d", "u" or "r" plus the key code to a shared list
 * and repaint, and whose paint hook lists those events.
 */
package example;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import com.chen.javax.lcdui.log.KeyLog;
import com.chen.javax.lcdui.log.MIDhack;

/** The example game: it stands in for a patched game, and draws the key events that KeyLog hands it. */
public class Game extends MIDhack {

	/**
	 * The tests read and clear this list; its entries are strings such as "d 50".
	 */
	public static final Vector events = new Vector();

	protected void startApp() {
		Display.getDisplay(this).setCurrent(new Screen());
	}

	protected void pauseApp() {}

	protected void destroyApp(boolean unconditional) {}

	static class Screen extends KeyLog {

		private void event(String type, int keyCode) {
			events.addElement(type + " " + keyCode);
			repaint();
		}

		protected void logKeyDown(int keyCode) {
			event("d", keyCode);
		}

		protected void keyLogKeyUp(int keyCode) {
			event("u", keyCode);
		}

		protected void logKeRepeat(int keyCode) {
			event("r", keyCode);
		}

		protected void logPt(Graphics g) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0);
			int line = g.getFont().getHeight();
			// Draws newest first from the bottom up: with a 12 px line on a 100 px screen, lines
			// go at y 88, 76 and so on until y drops below 0.
			for (int i = events.size() - 1, y = getHeight() - line; i >= 0 && y >= 0; i--, y -= line) {
				g.drawString((String) events.elementAt(i), 2, y, Graphics.LEFT | Graphics.TOP);
			}
		}
	}
}
