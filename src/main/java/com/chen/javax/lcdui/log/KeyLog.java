/*
 * Canvas that routes each key event by a static state value: in plain mode keys go to overridable
 * hooks, while other states drive a menu, a brightness slider, a four-step key binding setup,
 * recording into Macro and auto runs. keyPressed, keyRepeated and keyReleased each switch on
 * state. paint draws the game through logPt in states 0, 4 and 5, then overlays the panel for
 * states 1 to 3 from one shared off-screen image. State, key bindings, brightness and menu
 * selection are static, so every instance shares them, and other classes can read or set state
 * through getState and setState.
 */
package com.chen.javax.lcdui.log;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class KeyLog extends Canvas {

	private static final Font font = Font.getDefaultFont();

	/**
	 * Sized to the width of the space-padded first menu label plus 6 pixels, and to three text
	 * rows plus 8, which fits the three-row menu panel.
	 */
	private static final Image buffer = Image.createImage(font.stringWidth(" Ghi dữ liệu                    ") + 6, font.getHeight() * 3 + 8);
	private static int bufferWidth = buffer.getWidth(), bufferHeight = buffer.getHeight();
	private static int state = 0; // 0: logKey mode | 1: Brightness | 2: Menu | 3: Keys config | 4: Recording | 5: Run Auto
	// Menu
	private static final Handler handler = new Handler();
	private static final String[] menuItems = {" Ghi dữ liệu                    ", " Chạy dữ liệu (Auto)", " Chọn dữ liệu", " Lưu dữ liệu", " Sửa dữ liệu", " Cài \u00d0ặt (Vh DevTeam)", " Cài đặt phím tắt", " Reload", " Chỉnh ánh sáng Mh"};
	private static int selected = 0, lastIndex = menuItems.length - 1;

	private static int keyIndex = 0;
	private static final String[] keyLabels = {"Menu", "Chạy dữ liệu (Auto)", "Dừng ghi dữ liệu", "Dừng chạy dữ liệu"};

	// Status & brightness
	static String statusMessage;
	/**
	 * Defaults for the four bindable keys and the brightness level; the keys config state
	 * overwrites the four keys and then calls Handler.save.
	 */
	static int menuKey = -10, stopKey = 35, autoKey = 42, brightness = 30, pauseKey = -9;
	static long timestamp = 0;
	private static int centerX, centerY;

	static {
		// Runs once when the class loads, before the first KeyLog is built.
		handler.load();
	}

	public KeyLog() {
		// Full-screen mode is on only long enough to read the full display size, so centerX and
		// centerY are half of it; paint doubles them back to set the clip and to place the status
		// line.
		super.setFullScreenMode(true);
		centerX = super.getWidth() / 2;
		centerY = super.getHeight() / 2;
		super.setFullScreenMode(false);
	}

	private Thread worker, reloadThread;

	/**
	 * Empty hooks that a subclass can override to receive keys and to draw in states 0, 4 and 5.
	 */
	protected void logKeyDown(int keyCode) {}

	protected void keyLogKeyUp(int keyCode) {}

	protected void logKeRepeat(int keyCode) {
	}

	protected void logPt(Graphics g) {}

	@Override
	protected void keyRepeated(int keyCode) {
		switch (state) {
			case 0:
				this.logKeRepeat(keyCode);
				break;
			case 1:
				this.adjustBrightness(keyCode);
				break;
			case 2:
				this.handleMenu(keyCode);
				break;
			case 4:
				// While recording, each repeat is stored as 'r' with its key code and then still
				// passed to the hook.
				Macro.add('r', keyCode);
				this.logKeRepeat(keyCode);
				break;
			case 5:
				// While bit 1 of Handler.options is set during an auto run, the player's own keys are
				// not passed on.
				if ((Handler.options & 1) == 0) {
					this.logKeRepeat(keyCode);
				}
		}
	}

	@Override
	protected void keyPressed(int keyCode) {
		switch (state) {
			case 0: // logKey mode
				// The menu and auto keys start a Hold thread instead of reaching the hook; worker
				// keeps a reference so keyReleased can interrupt it.
				if (keyCode == menuKey) {
					(worker = new Hold(this, keyCode, 2)).start();
				} else if (keyCode == autoKey) {
					(worker = new Hold(this, keyCode, 5)).start();
				} else {
					this.logKeyDown(keyCode);
				}
				break;
			case 2: //2: Menu (Reload, Chon kho, Luu kho, Cai dat% phim tat)
				this.handleMenu(keyCode);
				break;
			case 1: // 1: Brightness
				this.adjustBrightness(keyCode);
				break;
			case 4: // logKey Exctracting
				if (keyCode == stopKey) {
					(worker = new Hold(this, keyCode, 2)).start();
				} else if (keyCode == pauseKey) {
					(worker = new Hold(this, keyCode, 4)).start();
				} else {
					// Recorded events are tagged 'd' for press, 'r' for repeat and 'u' for
					// release, in the order they arrive.
					Macro.add('d', keyCode);
					this.logKeyDown(keyCode);
				}
				break;
			case 5: // Run Auto
				if (keyCode == stopKey) {
					// State drops to 0 before Macro.stop, so later key events take the plain path.
					state = 0;
					Macro.stop();
					statusMessage = " Dừng chạy d.liệu";
				} else if (keyCode == pauseKey) { //Doi qua lai Pause-Continue
					statusMessage = Macro.togglePause() ? "Dừng hoạt động" : " Tiếp tục";
				} else if ((Handler.options & 1) == 0) {
					this.logKeyDown(keyCode);
				}
				break;
			case 3: //3: Keys config
				// keyIndex is read and then advanced, so the four presses set menu, auto, stop and
				// pause in that order. After the fourth press keyIndex is 4, but state is already
				// 2, so paint never reads keyLabels[4].
				switch (keyIndex++) {
					case 0:
						menuKey = keyCode;
						break;
					case 1:
						autoKey = keyCode;
						break;
					case 2:
						stopKey = keyCode;
						break;
					case 3:
						pauseKey = keyCode;
						state = 2;
						Handler.save();
				}
				repaint();
		}
	}

	static void stopRun() {
		state = 0;
		statusMessage = " Dừng chạy d.liệu";
		// If bit 2 of Handler.options is set, the MIDlet exits as soon as a run stops.
		if ((Handler.options & 2) > 0) {
			MIDhack.m.notifyDestroyed();
		}
	}

	@Override
	public void keyReleased(int keyCode) {
		switch (state) {
			case 0:
				// Only the menu key is intercepted on release here; a released auto key still
				// reaches keyLogKeyUp.
				if (keyCode == menuKey) {
					if (worker != null) {
						worker.interrupt();
					}
				} else {
					this.keyLogKeyUp(keyCode);
				}
				break;
			case 4:
				if (keyCode == stopKey) {
					if (worker != null) {
						worker.interrupt();
					}
				} else {
					Macro.add('u', keyCode);
					this.keyLogKeyUp(keyCode);
				}
				break;
			case 5:
				if ((Handler.options & 1) == 0) {
					this.keyLogKeyUp(keyCode);
				}
		}
	}

	@Override
	protected void paint(Graphics g) {
		if (state == 0 || state == 4 || state == 5) {
			this.logPt(g);
		}
		// Resets the clip to the whole display, because logPt may have narrowed it before the
		// panels are drawn.
		g.setClip(0, 0, centerX << 1, centerY << 1);

		Graphics gb;
		switch (state) {
			case 1:
				gb = buffer.getGraphics();
				gb.setColor(0);
				gb.fillRect(0, 0, bufferWidth, bufferHeight);
				gb.setColor(0x228833);
				gb.fillRect(0, font.getHeight() + 2, bufferWidth, font.getHeight() + 1);
				gb.setColor(0xdd3311);
				// Bar length scales with brightness: at 30 with a 120-pixel buffer it is 36 pixels
				// wide.
				gb.fillRoundRect(0, font.getHeight() + 2, (bufferWidth * brightness) / 100, font.getHeight() + 1, 10, 10);
				gb.setColor(0xffffff);
				gb.drawString(" Chỉnh độ sáng Mh " + brightness, 3, 1, Graphics.LEFT | Graphics.TOP);
				g.drawImage(buffer, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 2:
				gb = buffer.getGraphics();
				gb.setColor(0);
				gb.fillRect(0, 0, bufferWidth, bufferHeight);
				gb.setColor(0x999911);
				gb.fillRect(0, font.getHeight() + 2, bufferWidth, font.getHeight() + 1);
				gb.setColor(0xffffff);
				// Three rows show the entries before, at and after selected, wrapping at both
				// ends: with selected 0 the top row is item 8 and the middle row is item 0.
				gb.drawString(menuItems[selected > 0 ? selected - 1 : lastIndex], 3, 1, Graphics.LEFT | Graphics.TOP);
				gb.drawString(menuItems[selected], 3, font.getHeight() + 2, Graphics.LEFT | Graphics.TOP);
				gb.drawString(menuItems[selected < lastIndex ? selected + 1 : 0], 3, bufferHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
				g.drawImage(buffer, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 3:
				gb = buffer.getGraphics();
				gb.setColor(0);
				gb.fillRect(0, 0, bufferWidth, bufferHeight);
				gb.setColor(0xffffff);
				gb.drawString(" Chọn Phím", 3, 1, Graphics.LEFT | Graphics.TOP);
				gb.drawString(keyLabels[keyIndex], 3, font.getHeight() + 2, Graphics.LEFT | Graphics.TOP);
				g.drawImage(buffer, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
				break;
		}
		if (statusMessage != null) {
			g.setColor(0);
			// The status line sits at the top right, as wide as the panel buffer, over a black
			// box.
			g.fillRect((centerX << 1) - bufferWidth, 0, bufferWidth, font.getHeight());
			g.setColor(0xFF0000);
			g.drawString(statusMessage, (centerX << 1) - bufferWidth, 0, Graphics.LEFT | Graphics.TOP);
			// Cleared after drawing, so each message shows for one paint only.
			statusMessage = null;
		}
	}

	private void adjustBrightness(int keyCode) {
		if (keyCode == -7) {
			state = 2;
		} else {
			// UP and DOWN step by 10 and LEFT and RIGHT by 2; UP makes the value smaller.
			switch (this.getGameAction(keyCode)) {
				case Canvas.UP:
					brightness -= 10;
					break;
				case Canvas.LEFT:
					brightness -= 2;
					break;
				case Canvas.RIGHT:
					brightness += 2;
					break;
				case Canvas.DOWN:
					brightness += 10;
			}
		}
		// Out-of-range values wrap rather than clamp: 96 plus 10 gives 106, which becomes 0, and 4
		// minus 10 becomes 100.
		if (brightness < 0) {
			brightness = 100;
		} else if (brightness > 100) {
			brightness = 0;
		}
		// Any failure from the light call is swallowed, so the slider still updates and repaints.
		try {
			DeviceControl.setLights(0, brightness);
		} catch (Throwable ignored) {
		}
		repaint();
	}

	private void handleMenu(int keyCode) {
		//Noi dung menu
		if (keyCode == -7) {
			state = 0;
		} else {
			switch (this.getGameAction(keyCode)) {
				case Canvas.UP:
					if (selected > 0) {
						selected--;
					} else {
						selected = lastIndex;
					}
					break;
				case Canvas.DOWN:
					if (selected < lastIndex) {
						selected++;
					} else {
						selected = 0;
					}
					break;
				case Canvas.FIRE:
					switch (selected) {
						case 7: //Reload
							// The same item toggles: a first press starts handler on a new thread
							// and relabels the item, and a second press interrupts that thread and
							// restores the label; both return to state 0.
							if (reloadThread == null) {
								menuItems[7] = " Dừng Reload ";
								Handler.reloads = 1;
								(reloadThread = new Thread(handler)).start();
							} else {
								reloadThread.interrupt();
								reloadThread = null;
								menuItems[7] = " Reload";
							}
							state = 0; //showing data
							break;

						case 0: //Ghi du lieu
							state = 4;
							Macro.record();
							statusMessage = " Ghi dữ liệu                    ";
							break;

						case 1: //Run Auto
							state = 5;
							statusMessage = " Chạy dữ liệu (Auto)";
							// Macro.stop() runs first and its result is handed to play together
							// with this canvas.
							Macro.play(Macro.stop(), this);
							break;

						case 2: //Chon kho
							handler.chooseData(this);
							break;

						case 3: //Luu kho
							handler.saveData(this);
							break;

						case 4: //Sua kho
							handler.editData();
							break;

						case 5: //Cai dat
							handler.editSettings(this);
							break;

						case 6: //Cai dat% phim tat
							// keyIndex restarts at 0 so the next four presses bind the keys in
							// order.
							state = 3;
							keyIndex = 0;
							break;

						case 8: //Chinh anh sang
							state = 1;
					}
			}
		}

		// Repaints after every key, including the key code -7 exit, so the panel disappears at
		// once.
		repaint();
	}

	static int getState() {
		return state;
	}

	static int setState(int state) {
		KeyLog.state = state;
		return state;
	}

	static Thread clearWorker(KeyLog log, Thread thread) {
		log.worker = null;
		return null;
	}
}
