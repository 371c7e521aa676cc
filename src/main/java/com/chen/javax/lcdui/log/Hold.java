package com.chen.javax.lcdui.log;

/**
 * Tells a held key from a short press. Held for a second, KeyLog goes to the given state; released
 * before that, the key belongs to the game.
 */
final class Hold extends Thread {

	private final KeyLog log;
	private final int keyCode, state;

	Hold(KeyLog log, int keyCode, int state) {
		this.log = log;
		this.keyCode = keyCode;
		this.state = state;
	}

	public void run() {
		try {
			Thread.sleep(1000);
			switch (KeyLog.setState(state)) {
				case 4:
					Macro.record();
					KeyLog.statusMessage = " Ghi dữ liệu                    ";
					break;
				case 5:
					KeyLog.statusMessage = " Chạy dữ liệu (Auto)";
					Macro.play(Macro.stop(), log);
			}
			log.repaint();
		} catch (InterruptedException e) {
			boolean recording = KeyLog.getState() == 4;
			if (recording) {
				Macro.add('d', keyCode);
			}
			log.logKeyDown(keyCode);
			if (recording) {
				Macro.add('u', keyCode);
			}
			log.keyLogKeyUp(keyCode);
		}
		KeyLog.clearWorker(log, this);
	}
}
