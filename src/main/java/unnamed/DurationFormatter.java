/*
 * Formats a signed millisecond duration as compact text such as +1h2m3s4ms into one shared static
 * char buffer, then prints it. formatDuration splits the amount into units and writes each through
 * appendUnit, and digitWidth predicts those same widths so left padding can be counted first.
 * printDuration holds LOCK while formatting and copying, because every call shares the buffer.
 */
package unnamed;

import java.io.PrintWriter;

public final class DurationFormatter {
	public static final Object LOCK = new Object();

	public static char[] buffer = new char[24];

	/**
	 * Writes value as digits followed by the unit char at pos and returns the next free position,
	 * writing nothing when always is false and value is 0. zero_pad adds leading zeros only when
	 * always is true, and a written hundreds digit forces the tens digit, so value 5 with always
	 * and zero_pad 2 writes 05.
	 */
	public static int appendUnit(char[] buffer,
								  int value, char unit, int pos, boolean always, int zero_pad) {
		if (always || value > 0) {
			int startPos = pos;
			if ((always && zero_pad >= 3) || value > 99) {
				int count = value / 100;
				buffer[pos] = (char) (count + '0');
				pos++;
				value -= (count * 100);
			}
			if ((always && zero_pad >= 2) || value > 9 || startPos != pos) {
				int count = value / 10;
				buffer[pos] = (char) (count + '0');
				pos++;
				value -= (count * 10);
			}
			buffer[pos] = (char) (value + '0');
			pos++;
			buffer[pos] = unit;
			pos++;
		}
		return pos;
	}
	/**
	 * Returns width plus the digit count appendUnit would write for the same arguments, or 0 when
	 * it writes nothing; width is 1 for a one-letter unit and 2 for ms.
	 */
	public static int digitWidth(int value, int width, boolean always, int zero_pad) {
		if ((always && zero_pad >= 3) || value > 99) {
			return width + 3;
		}
		if ((always && zero_pad >= 2) || value > 9) {
			return width + 2;
		} else if (always || value > 0) {
			return width + 1;
		}

		return 0;
	}

	public static void printDuration(long duration, PrintWriter pw) {
		printDuration(duration, pw, 0);
	}

	public static void printDuration(long duration, PrintWriter pw, int  fieldLen) {
		synchronized (LOCK) {
			int end = formatDuration(duration, fieldLen);
			pw.print(new String(buffer, 0, end));
		}
	}

	public static void printElapsed(long t, long now, PrintWriter pw) {
		// A t of 0 prints --; otherwise it prints t - now, so a t earlier than now gets a minus
		// sign.
		if (t == 0) {
			pw.print("--"); return;
		}
		printDuration(t - now, pw, 0);
	}

	/**
	 * Writes the duration in milliseconds into the shared buffer, padded to the given width,
	 * and returns the number of characters written.
	 */
	public static int formatDuration(long amount, int width)
	{
		// Grows the shared buffer so the padding fits; the larger array stays for later calls.
		if (buffer.length < width) {
			buffer = new char[width];
		}
		char[] buf = buffer;
		// Zero prints only the digit 0, right-aligned within width, with no sign or unit, so width
		// 4 gives three spaces then 0.
		if (amount == 0) {
			int pos = 0;
			while (pos < width - 1) {
				buf[pos] = ' ';
				pos++;
			}
			buf[pos] = '0';
			return pos + 1;
		}

		int dir = amount > 0 ? '+' : '-';
		if (amount < 0) {
			amount = -amount;
		}
		int ms = (int)(amount % 1000);
		int tx = (int) Math.floor(amount / 1000);
		int days = 0, hours = 0, mins = 0, secs = 0;
		if (tx > 60*60*24) {
			days = tx / (60*60*24);
			tx -= (days*60*60*24);
		}
		if (tx > 60*60) {
			hours = tx / (60*60);
			tx -= (hours*60*60);
		}
		if (tx > 60) {
			mins = tx / 60;
			tx -= (mins*60);
		}
		secs = tx;

		int pos = 0;
		int fillWidth = width;
		if (width != 0) {
			int sign = 0;
			sign += digitWidth(days, 1, false, 0);
			sign += digitWidth(hours, 1, days > 0, 2);
			sign += digitWidth(mins, 1, sign > 0, 2);
			sign += digitWidth(secs, 1, sign > 0, 2);
			// The extra 1 counts the sign char written below.
			int millLen = digitWidth(ms, 2, true, sign > 0 ? 3 : 0) + 1;
			sign += millLen;

			while (sign < width) {
				buf[pos] = ' ';
				pos++;
				sign++;
			}
		}
		buf[pos] = (char) dir;
		pos++;
		// With a width, units after the first are zero-padded to two digits and ms to three:
		// 3723004 with width 16 counts 14 chars and gives two spaces then +1h02m03s004ms, while
		// width 0 gives +1h2m3s4ms.
		boolean zeroFill = width != 0;
		fillWidth = zeroFill ? 2 : 0;
		int startPos = pos;
		pos = appendUnit(buf, days, 'd', pos, false, 0);
		pos = appendUnit(buf, hours, 'h', pos, pos != startPos, fillWidth);
		pos = appendUnit(buf, mins, 'm', pos, pos != startPos, fillWidth);
		pos = appendUnit(buf, secs, 's', pos, pos != startPos, fillWidth);
		pos = appendUnit(buf, ms, 'm', pos, true, (zeroFill && pos != startPos) ? 3 : 0);
		buf[pos] = 's';
		return pos+1;
	}
}
