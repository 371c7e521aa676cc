/*
 * Records key events into the shared data text and replays a text on its own thread. add appends
 * each line with the delay since the previous event, so record must run first to reset the clock.
 * Only the thread held in runner may deliver events: stop clears it and interrupts the sleeper,
 * and play replaces it.
 */
package com.chen.javax.lcdui.log;

/**
 * Records the player's keys and plays them back. The data is text, one event a line: its type
 * ('d' press, 'u' release, 'r' repeat), its key code and the milliseconds since the event before.
 */
final class Macro implements Runnable {

	static String data = "";
	private static volatile Thread runner;
	private static volatile boolean paused;

	private final String events;
	private final KeyLog log;

	private Macro(String events, KeyLog log) {
		this.events = events;
		this.log = log;
	}

	static void record() {
		data = "";
		KeyLog.timestamp = System.currentTimeMillis();
	}

	static synchronized void add(char type, int keyCode) {
		long now = System.currentTimeMillis();
		// For example, a press of key 50 that comes 120 ms after the previous event appends "d 50
		// 120".
		data += type + " " + keyCode + " " + (now - KeyLog.timestamp) + "\n";
		KeyLog.timestamp = now;
	}

	static String stop() {
		Thread thread = runner;
		runner = null;
		paused = false;
		if (thread != null) {
			thread.interrupt();
		}
		return data;
	}

	static void play(String data, KeyLog log) {
		(runner = new Thread(new Macro(data, log))).start();
	}

	static boolean togglePause() {
		return paused = !paused;
	}

	public void run() {
		try {
			for (int i = 0; i < events.length(); ) {
				// For "d 50 1000", space is 4 and end is 9, so the key is "50" and the delay 1000;
				// a last line without a newline ends at the text's end.
				int space = events.indexOf(' ', i + 2), end = events.indexOf('\n', space);
				if (end < 0) {
					end = events.length();
				}
				Thread.sleep(Long.parseLong(events.substring(space + 1, end).trim()));
				while (paused) {
					Thread.sleep(100);
				}
				// A stopped or replaced player exits here without sending the event.
				if (runner != Thread.currentThread()) {
					return;
				}
				int keyCode = Integer.parseInt(events.substring(i + 2, space));
				switch (events.charAt(i)) {
					case 'd':
						log.logKeyDown(keyCode);
						break;
					case 'u':
						log.keyLogKeyUp(keyCode);
						break;
					default:
						log.logKeRepeat(keyCode);
				}
				i = end + 1;
			}
			if (runner == Thread.currentThread()) {
				KeyLog.stopRun();
				log.repaint();
			}
		} catch (InterruptedException e) {
		}
	}
}
