/*
 * Tests the rules behind the agenda: how period codes move a date, the French status texts and
 * status codes, what reloading does to past events, reading old, unreadable and newer agenda
 * files, acknowledgement timestamps, keyword-to-image rules, search wrap-around, coupled date
 * fields in the form, the delayed hover note and image frame counts. Most tests start from
 * AgendaEvent.loadData, and some call closeAgenda before loading again so the saved file is read
 * back. Files are written into the fixture's folder, and the window tests use helpers inherited
 * from AgendaFixture.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Event;
import java.awt.List;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextArea;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
class RulesTest extends AgendaFixture
{
	/**
	 * Undoes CalendarDate's 1900-based year and zero-based month and leaves minutes unpadded, so
	 * new CalendarDate(130, 0, 15, 10, 0) gives "2030-1-15 10:0".
	 */
	static String day(CalendarDate d)
	{
		return (d.getYear() + 1900) + "-" + (d.getMonth() + 1) + "-" + d.getDay() + " " + d.getHour() + ":" + d.getMinute();
	}

	static String shifted(int code, int unit, int count)
	{
		// Fixed base of 15 January 2030 at 10:00; shiftDate changes this object in place, so the
		// same object is formatted afterwards.
		CalendarDate date = new CalendarDate(130, 0, 15, 10, 0);
		AgendaEvent.shiftDate(code, date, unit, count);
		return day(date);
	}

	@Test
	void periodsMoveTheDate()
	{
		// The index is the period code: 0 keeps the date, 1 adds a day, 2 and 3 add one and two
		// weeks, 4 to 6 add one, three and six months, and 7 to 11 add one to five years.
		String[] steps = { "2030-1-15 10:0", "2030-1-16 10:0", "2030-1-22 10:0", "2030-1-29 10:0", "2030-2-15 10:0", "2030-4-15 10:0",
			"2030-7-15 10:0", "2031-1-15 10:0", "2032-1-15 10:0", "2033-1-15 10:0", "2034-1-15 10:0", "2035-1-15 10:0" };
		for (int code = 0; code < steps.length; code++)
			assertEquals(steps[code], shifted(code, 0, 0), "period " + code);
		// Going by the messages, these codes are 12 plus 7 per week rank plus a weekday number,
		// with Tuesday 2 and Friday 5; February 2030 starts on a Friday, so its 2nd Tuesday is the
		// 12th.
		assertEquals("2030-2-12 10:0", shifted(12 + 7 + 2, 0, 0), "2nd Tuesday of next month");
		assertEquals("2030-2-1 10:0", shifted(12 + 5, 0, 0), "1st Friday of next month");
		// Code 40 applies count 3 in the given unit: days, weeks, months, years, hours, minutes,
		// and unit 6 leaves the date unchanged.
		String[] units = { "2030-1-18 10:0", "2030-2-5 10:0", "2030-4-15 10:0", "2033-1-15 10:0", "2030-1-15 13:0", "2030-1-15 10:3", "2030-1-15 10:0" };
		for (int unit = 0; unit < units.length; unit++)
			assertEquals(units[unit], shifted(40, unit, 3), "other, unit " + unit);
		assertEquals("2030-1-15 10:0", shifted(41, 0, 0));
	}

	/**
	 * Passes the day offset straight to the CalendarDate constructor, then converts back to a
	 * calendar year and a 1-based month, which the AgendaEvent constructor takes.
	 */
	AgendaEvent dated(int days, int hour, int minute)
	{
		CalendarDate d = new CalendarDate();
		d = new CalendarDate(d.getYear(), d.getMonth(), d.getDay() + days, hour, minute);
		return new AgendaEvent(1, "x", 0, 0, d.getYear() + 1900, d.getMonth() + 1, d.getDay(), hour, minute, true, "", "", 0, 0, false, 0, 0, false, false, false);
	}

	@Test
	void describeCountsDaysFromToday() throws Exception
	{
		AgendaEvent.loadData();
		AgendaEvent late = dated(-2, 0, 0);
		// Mode 0 gives the text in parentheses and mode 1 after a colon; one day uses the singular
		// "jour". statusCode is 1 for past, 2 for today, 3 for tomorrow and 4 for later.
		assertEquals("x   (d\u00e9pass\u00e9 depuis 2 jours)", late.describe(0));
		assertEquals(1, late.statusCode);
		assertEquals("x   : d\u00e9pass\u00e9 depuis 1 jour", dated(-1, 0, 0).describe(1));
		AgendaEvent today = dated(0, 9, 5);
		assertEquals("x   : c'est aujourd'hui \u00e0 9h05 !", today.describe(1));
		assertEquals(2, today.statusCode);
		// For an event today, mode 2 gives the "now" text instead of the time.
		assertEquals("x   : c'est maintenant !", today.describe(2));
		AgendaEvent tomorrow = dated(1, 0, 0);
		assertEquals("x   : c'est demain", tomorrow.describe(1));
		assertEquals(3, tomorrow.statusCode);
		AgendaEvent later = dated(5, 8, 0);
		assertEquals("x   (dans 5 jours)", later.describe(0));
		assertEquals(4, later.statusCode);
	}

	@Test
	void pastEventsOnLoad() throws Exception
	{
		AgendaEvent.loadData();
		CalendarDate d = new CalendarDate();
		d = new CalendarDate(d.getYear(), d.getMonth(), d.getDay() - 3);
		int y = d.getYear() + 1900, m = d.getMonth() + 1;
		// All three events are three days old: period 0 without the flag is removed on reload, the
		// daily one is moved forward, and the flagged one is kept and listed first.
		new AgendaEvent(1, "dropped", 0, 0, y, m, d.getDay(), 0, 0, false, "", "", 0, 0, false, 0, 0, false, false, false);
		new AgendaEvent(2, "moved", 1, 0, y, m, d.getDay(), 0, 0, false, "", "", 0, 0, false, 0, 0, false, false, false);
		new AgendaEvent(3, "kept", 0, 0, y, m, d.getDay(), 0, 0, true, "", "", 0, 0, false, 0, 0, false, false, false);
		AgendaEvent.closeAgenda();
		AgendaEvent.loadData();
		String texts = "";
		for (int i = 0; i < AgendaEvent.eventCount; i++)
			texts += AgendaEvent.events[i].text + "|";
		assertFalse(texts.contains("dropped"));
		assertTrue(texts.startsWith("kept|"));
		CalendarDate today = new CalendarDate();
		// The daily event is expected at today's midnight, the first daily step that is not before
		// today.
		assertEquals(day(new CalendarDate(today.getYear(), today.getMonth(), today.getDay())), day(AgendaEvent.events[indexOf("moved")].date));
	}

	@Test
	void agendaFileVersions() throws Exception
	{
		File agenda = new File(folder, "agenda.data");
		CalendarDate next = new CalendarDate();
		// Hand-writes an old-format file: header, a timestamp, an owner name, then one event
		// record dated next year.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(agenda))) {
			out.writeInt(5000);
			out.writeUTF("Version 2.1");
			out.writeLong(System.currentTimeMillis());
			out.writeUTF("someone");
			out.writeLong(0);
			out.writeInt(1);
			out.writeUTF("old daily");
			out.writeInt(11);
			out.writeInt(0);
			out.writeInt(next.getYear() + 1901);
			out.writeInt(3);
			out.writeInt(4);
			out.writeBoolean(true);
			out.writeUTF("");
			out.writeUTF("");
		}
		// false marks a converted file; the old stored period 11 comes back as period type 1, and
		// the file is rewritten with the current version string.
		assertFalse(AgendaEvent.loadData());
		assertTrue(new File(folder, "agenda.data_Version_2.1").exists(), "the old file is kept");
		assertEquals(1, AgendaEvent.eventCount);
		assertEquals("old daily 1", AgendaEvent.events[0].text + " " + AgendaEvent.events[0].periodType);
		try (DataInputStream in = new DataInputStream(new FileInputStream(agenda))) {
			in.readInt();
			assertEquals("Version 6.5", in.readUTF());
		}

		// An unreadable file is renamed with the agenda.data_bug_ prefix, and loadData returns
		// true with a new four-event agenda.
		Files.write(agenda.toPath(), "?".getBytes());
		AgendaEvent.closeAgenda();
		assertTrue(AgendaEvent.loadData());
		assertEquals(1, folder.list((dir, name) -> name.startsWith("agenda.data_bug_")).length, "the unreadable file is set aside");
		assertEquals(4, AgendaEvent.eventCount, "a new agenda");

		// A file from a newer version makes the program exit with status 1, so it runs in a
		// separate process through start.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(agenda))) {
			out.writeInt(5000);
			out.writeUTF("Version 7.0");
			out.writeLong(System.currentTimeMillis());
			out.writeUTF("someone");
		}
		Process newer = start("upd", "system", "linux");
		assertTrue(newer.waitFor(30, java.util.concurrent.TimeUnit.SECONDS));
		assertEquals(1, newer.exitValue(), "a newer file stops the program");
	}

	@Test
	void acknowledgementsOlderThanAChangeAreIgnored() throws Exception
	{
		AgendaEvent.loadData();
		long id = AgendaEvent.events[0].eventId;
		AgendaEvent.closeAgenda();
		// The acknowledgement is stamped one minute before and one minute after now; only the
		// later one marks the event discarded.
		for (long shift : new long[] { -60000, 60000 }) {
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(folder, "ack.data")))) {
				out.writeInt(1);
				out.writeLong(System.currentTimeMillis() + shift);
				out.writeLong(id);
				out.writeBoolean(true);
			}
			AgendaEvent.loadData();
			assertEquals(shift > 0, AgendaEvent.events[0].discarded, "ack written " + shift + " ms from now");
			AgendaEvent.closeAgenda();
		}
	}

	@Test
	void imageRules() throws Exception
	{
		// Each rule lists keywords before the colon, then image names that may be followed by p or
		// g; lines starting with // are skipped and "defaut" is the fallback.
		Files.write(new File(folder, ChatRules.rulesFileName).toPath(),
			"// comment : x.jpg\na b : one.jpg p\nc : two.jpg g three.jpg\ndefaut : gateau.jpg\n".getBytes());
		ChatRules.loadRules();
		assertEquals("one.jpg", ChatRules.getResponse("a A c"), "most keywords found");
		assertTrue(ChatRules.getLastFlag(), "p: small image");
		// "c b" matches one keyword in each rule, so the earlier rule wins.
		assertEquals("one.jpg", ChatRules.getResponse("c b"), "the earlier rule on a tie");
		String first = ChatRules.getResponse("c");
		boolean firstFlag = ChatRules.getLastFlag();
		String second = ChatRules.getResponse("c");
		// Two calls to the same rule take its images in turn; the results are sorted so the test
		// does not depend on which comes first.
		assertEquals("three.jpg two.jpg", first.compareTo(second) < 0 ? first + " " + second : second + " " + first, "responses in turn");
		// three.jpg has no marker and comes back as a small image, while two.jpg with g comes back
		// as large.
		assertEquals(first.equals("three.jpg"), firstFlag, "no marker: small image, g: large");
		assertEquals("gateau.jpg", ChatRules.getResponse("zzz"), "the default rule");
		assertEquals("one.jpg", ChatRules.findMissingFile());
		ChatRules.enabled = false;
		// With the rules disabled, any text gives an empty response.
		assertEquals("", ChatRules.getResponse("a"));
	}

	@Test
	void findAgainWrapsAround() throws Exception
	{
		AgendaFrame2 frame = search("exemple");
		List list = component(frame, List.class, 0);
		TextArea description = component(frame, TextArea.class, 0);
		// Find-again moves from the selected row to rows 1 and 2, then wraps to row 0.
		for (int row : new int[] { 1, 2, 0 }) {
			click(frame, button(frame, LocalizedStrings.findAgainLabels));
			assertEquals(row, list.getSelectedIndex());
		}
		// Text that matches nothing, followed by a key release, clears the selection.
		description.setText("zzz");
		send(frame, description, Event.KEY_RELEASE);
		assertEquals(-1, list.getSelectedIndex());
	}

	@Test
	void formDateRules() throws Exception
	{
		AgendaEvent.loadData();
		AgendaFrame2 frame = openAgenda();
		click(frame, button(frame, LocalizedStrings.createLabels));
		NoRepeatChoice period = component(frame, NoRepeatChoice.class, 0), dayChoice = component(frame, NoRepeatChoice.class, 2),
			month = component(frame, NoRepeatChoice.class, 3), year = component(frame, NoRepeatChoice.class, 4);
		CalendarDate today = new CalendarDate();
		today = new CalendarDate(today.getYear(), today.getMonth(), today.getDay());

		period.select(12 + 7 + 2);
		click(frame, period);
		assertFalse(dayChoice.isEnabled(), "the day follows from the period");
		CalendarDate second = null;
		// Finds the first 2nd Tuesday, between the 8th and 14th, that is not before today, trying
		// one month after another.
		for (int shift = 0; second == null || second.isBefore(today); shift++)
			for (int d = 8; d <= 14; d++) {
				CalendarDate c = new CalendarDate(today.getYear(), today.getMonth() + shift, d);
				if (c.getDayOfWeek() == 2)
					second = c;
			}
		// The day choice is indexed from day 1, and the month choice uses zero-based months.
		assertEquals(second.getDay() - 1 + " " + second.getMonth(), dayChoice.getSelectedIndex() + " " + month.getSelectedIndex());

		period.select(0);
		click(frame, period);
		year.select(1);
		click(frame, year);
		// Previous month, e.g. January (0) gives December (11); except in January, it lies before
		// today's month and pushes the year choice from 1 to 2.
		int before = (today.getMonth() + 11) % 12;
		month.select(before);
		click(frame, month);
		assertEquals(before < today.getMonth() ? 2 : 1, year.getSelectedIndex(), "a past month moves to next year");
	}

	@Test
	void noteShowsAfterTheWait() throws Exception
	{
		AgendaEvent.loadData();
		AgendaFrame2 frame = openAgenda();
		Button validate = button(frame, LocalizedStrings.validateLabels);
		// The wait lets the frame lay out; refresh is called directly so the note's state is
		// checked at once, and it should appear only after about 1.3 seconds of hovering.
		Thread.sleep(500);
		Point at = validate.getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(at.x + 5, at.y + 5);
		Thread.sleep(200);
		TimingOverlay.refresh();
		assertFalse(noteShowing(), "not at once");
		Thread.sleep(1100);
		TimingOverlay.refresh();
		assertTrue(noteShowing());
		robot.mouseMove(0, 0);
		Thread.sleep(200);
		TimingOverlay.refresh();
		assertFalse(noteShowing(), "hidden once the pointer leaves");
	}

	static boolean noteShowing()
	{
		// Checks every open window for a TimingOverlay that is showing.
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w instanceof TimingOverlay && w.isShowing())
				return true;
		return false;
	}

	@Test
	void imageFrames() throws Exception
	{
		// Expected frame counts: 2 for the animated GIF, 1 for a JPEG, and 0 for a missing file or
		// a file that is not an image.
		ImageInfo info = new ImageInfo();
		info.load(new File(folder, "eclairs-animation.gif").toString());
		assertEquals(2, info.frameCount());
		info.load(new File(folder, "nuages.jpg").toString());
		assertEquals(1, info.frameCount());
		info.load(new File(folder, "missing.gif").toString());
		assertEquals(0, info.frameCount());
		Files.write(new File(folder, "notes.txt").toPath(), "text".getBytes());
		info.load(new File(folder, "notes.txt").toString());
		assertEquals(0, info.frameCount());
	}
}
