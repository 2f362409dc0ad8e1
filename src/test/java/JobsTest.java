/*
 * Drives each job of the program end to end. Most tests load the agenda from the fixture's data
 * folder, open the agenda window and feed it list selections, choice changes and button clicks
 * through select, choose and click, then check AgendaEvent's statics and the files written. The
 * others start Javagenda as a separate process with start parameters and click Ok in its message
 * box through the Robot. Every test relies on AgendaFixture resetting the statics and copying the
 * install files before it, and on disposing of windows and killing started processes after it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.List;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * One test per job of the program (see the list of jobs), through its own classes as Javagenda
 * joins them, or through Javagenda itself started in the data folder.
 */
class JobsTest extends AgendaFixture
{
	static void select(AgendaFrame2 frame, int row)
	{
		// The row is selected on the list first, because the LIST_SELECT event sent next carries
		// no row, so the window can only read the selection from the list.
		List list = component(frame, List.class, 0);
		list.select(row);
		send(frame, list, Event.LIST_SELECT);
	}

	static void choose(AgendaFrame2 frame, int choice, int index)
	{
		// The index counts the window's NoRepeatChoice controls in the order it added them, as in
		// the constants below; the ACTION_EVENT then lets the window react as it would to a user's
		// choice.
		NoRepeatChoice c = component(frame, NoRepeatChoice.class, choice);
		c.select(index);
		click(frame, c);
	}

	static boolean stopped() throws Exception
	{
		// The fixture resets stopRequested to false before each test, so true here means this
		// test's own actions asked the program to stop.
		return hidden(Javagenda.class, "stopRequested").getBoolean(null);
	}

	/**
	 * Positions of the agenda window's choices, named after ControlPanel's choice fields and in
	 * the same order.
	 */
	static final int PERIOD = 0, UNIT = 1, DAY = 2, MONTH = 3, YEAR = 4, HOUR = 5, MINUTE = 6, DAYS_BEFORE = 7;

	@Test
	void startParameters() throws Exception
	{
		Process bad = start("foo");
		// An unknown parameter leaves the program waiting for a key, so it must still run after 2
		// seconds; the newline written next lets it end and leave its message in out.txt.
		assertFalse(bad.waitFor(2, TimeUnit.SECONDS), "waits for a key");
		bad.getOutputStream().write('\n');
		bad.getOutputStream().flush();
		assertTrue(bad.waitFor(10, TimeUnit.SECONDS));
		assertTrue(output().contains("bad parameters"));

		// The fixture sets languageIndex to 0, so reading 1 after loadData shows that init stored
		// the language given, and the first example was written in that language.
		Process init = start("init", "language", "1", "system", "linux");
		answerMessageBox();
		assertTrue(init.waitFor(30, TimeUnit.SECONDS));
		AgendaEvent.loadData();
		assertEquals(1, LocalizedStrings.languageIndex);
		assertEquals(LocalizedStrings.example1Labels[1], AgendaEvent.events[0].text);
	}

	@Test
	void init() throws Exception
	{
		Process init = start("init", "system", "linux");
		// The install instructions are a message box that waits for Ok, so the process must still
		// run after 3 seconds until answerMessageBox clicks it.
		assertFalse(init.waitFor(3, TimeUnit.SECONDS), "the install instructions wait for Ok");
		answerMessageBox();
		assertTrue(init.waitFor(30, TimeUnit.SECONDS));
		AgendaEvent.loadData();
		assertEquals(4, AgendaEvent.eventCount);
		assertTrue(indexOf(text(LocalizedStrings.example3Labels)) >= 0);
	}

	@Test
	void agendaWindow() throws Exception
	{
		assertTrue(AgendaEvent.loadData(), "no agenda yet: the validation hint is due");
		AgendaFrame2 frame = openAgenda();
		List list = component(frame, List.class, 0);
		assertEquals(4, list.getItemCount());
		for (int i = 0; i < 4; i++) {
			// A line break in an event's text shows as '+' in the list, and each date must not be
			// before the one above it; row 0 has nothing above it to compare.
			assertTrue(list.getItem(i).contains(AgendaEvent.events[i].text.replace('\n', '+')));
			assertTrue(i == 0 || !AgendaEvent.events[i].date.isBefore(AgendaEvent.events[i - 1].date));
		}

		// With unlock.data in the folder, a second program started in upd mode shows a message box
		// and ends once its Ok is clicked.
		Files.createFile(new File(folder, "unlock.data").toPath());
		Process second = start("upd", "system", "linux");
		answerMessageBox();
		assertTrue(second.waitFor(30, TimeUnit.SECONDS));
	}

	@Test
	void createEvent() throws Exception
	{
		AgendaEvent.loadData();
		AgendaFrame2 frame = openAgenda();
		click(frame, button(frame, LocalizedStrings.createLabels));
		component(frame, TextArea.class, 0).setText("Dentiste");
		// Choices that go through choose get an event; UNIT and DAYS_BEFORE below are only
		// selected and are read back when Confirm is clicked, as the checks of repeatUnit 1 and
		// advanceDays 2 show.
		choose(frame, PERIOD, 40);
		component(frame, NoRepeatChoice.class, UNIT).select(1);
		component(frame, TextField.class, 0).setText("3");
		choose(frame, YEAR, 2);
		choose(frame, MONTH, 6);
		choose(frame, DAY, 13);
		// Traced through the checks below: DAY index 13 stores day 14, HOUR 11 and MINUTE 31 store
		// 10:30, MONTH index 6 stores month 6, and YEAR index 2 stores next year.
		choose(frame, HOUR, 11);
		choose(frame, MINUTE, 31);
		component(frame, NoRepeatChoice.class, DAYS_BEFORE).select(2);
		// Checkboxes 0, 2 and 3 set fromAcknowledgeDate, notifyExpired and smallImage, following
		// ControlPanel's checkbox order, in which 1 is allowPastCheckbox.
		component(frame, Checkbox.class, 0).setState(true);
		component(frame, Checkbox.class, 2).setState(false);
		component(frame, Checkbox.class, 3).setState(true);
		click(frame, button(frame, LocalizedStrings.confirmLabels));

		int i = indexOf("Dentiste");
		assertEquals(4, i, "the latest date comes last");
		assertTrue(component(frame, List.class, 0).getItem(i).contains("Dentiste"));
		AgendaEvent e = AgendaEvent.events[i];
		assertEquals(new CalendarDate().getYear() + 1, e.date.getYear());
		assertEquals("6 14 10 30", e.date.getMonth() + " " + e.date.getDay() + " " + e.date.getHour() + " " + e.date.getMinute());
		assertEquals("40 1 3 2", e.periodType + " " + e.repeatUnit + " " + e.repeatInterval + " " + e.advanceDays);
		assertTrue(e.fromAcknowledgeDate && e.smallImage && !e.notifyExpired);
	}

	@Test
	void dateInDescription() throws Exception
	{
		AgendaEvent.loadData();
		AgendaFrame2 frame = openAgenda();
		click(frame, button(frame, LocalizedStrings.createLabels));
		TextArea description = component(frame, TextArea.class, 0);
		// getYear counts from 1900, so adding 1901 gives next year in full, which should select
		// YEAR index 2; day 14 and month 7 should select indices 13 and 6.
		description.setText("rdv le 14/7/" + (new CalendarDate().getYear() + 1901) + " chez Paul");
		send(frame, description, Event.KEY_RELEASE);
		assertEquals(13, component(frame, NoRepeatChoice.class, DAY).getSelectedIndex());
		assertEquals(6, component(frame, NoRepeatChoice.class, MONTH).getSelectedIndex());
		assertEquals(2, component(frame, NoRepeatChoice.class, YEAR).getSelectedIndex());
		// Losing the focus cuts the recognised date together with the "le" before it, so "rdv le
		// 14/7/Y chez Paul" becomes "rdv chez Paul".
		send(frame, description, Event.LOST_FOCUS);
		assertEquals("rdv chez Paul", description.getText());
		description.setText("Appeler le ");
		send(frame, description, Event.LOST_FOCUS);
		assertEquals("Appeler le ", description.getText(), "no date: nothing is cut");
		// A date without a year at the end is cut too, while the double spaces and the space
		// before "le" stay.
		description.setText("rdv  chez  Paul le 14/7");
		send(frame, description, Event.LOST_FOCUS);
		assertEquals("rdv  chez  Paul ", description.getText());
	}

	@Test
	void imageProposal() throws Exception
	{
		AgendaEvent.loadData();
		AgendaFrame2 frame = openAgenda();
		// Opening the window through openAgenda loads the rules, which leaves the ChatRules rules
		// file in the data folder.
		assertTrue(new File(folder, ChatRules.rulesFileName).exists());
		click(frame, button(frame, LocalizedStrings.createLabels));
		TextArea description = component(frame, TextArea.class, 0);
		description.setText("anniversaire de Paul");
		send(frame, description, Event.KEY_RELEASE);
		// Text field 1 is the image field and field 0 the repeat field, as in ControlPanel's
		// order.
		assertEquals("gateau.jpg", component(frame, TextField.class, 1).getText());
	}

	@Test
	void selectUpdateDeleteDone() throws Exception
	{
		AgendaEvent.loadData();
		CalendarDate today = new CalendarDate();
		// Each new AgendaEvent joins the loaded events, which brings the count from 4 to 6. This
		// one falls today, with period type 7 and the image gateau.jpg; getMonth counts from 0,
		// hence the +1.
		new AgendaEvent(AgendaEvent.waitForClockTick(), "anniversaire Paul 30 ans", 7, 0, today.getYear() + 1900, today.getMonth() + 1, today.getDay(),
			0, 0, true, folder.toString(), "gateau.jpg", 0, 0, false, 0, 0, false, false, false);
		// Dated January 1 two years back, older than last year.
		new AgendaEvent(AgendaEvent.waitForClockTick(), "ancien", 0, 0, today.getYear() + 1898, 1, 1, 0, 0, true, "", "", 0, 0, false, 0, 0, false, false, false);
		AgendaFrame2 frame = openAgenda();
		TextArea description = component(frame, TextArea.class, 0);
		select(frame, indexOf("ancien"));
		assertTrue(button(frame, LocalizedStrings.doneLabels).isEnabled(), "an entry older than last year can be selected");

		String example1 = text(LocalizedStrings.example1Labels);
		long id = AgendaEvent.events[indexOf(example1)].eventId;
		select(frame, indexOf(example1));
		assertEquals(example1, description.getText());
		// Update keeps the eventId and the event count, so it changes the event in place instead
		// of adding another.
		click(frame, button(frame, LocalizedStrings.updateLabels));
		description.setText("Exemple 1 bis");
		click(frame, button(frame, LocalizedStrings.confirmLabels));
		assertEquals(id, AgendaEvent.events[indexOf("Exemple 1 bis")].eventId);
		assertEquals(6, AgendaEvent.eventCount);

		select(frame, indexOf("Exemple 1 bis"));
		click(frame, button(frame, LocalizedStrings.deleteLabels));
		assertEquals(-1, indexOf("Exemple 1 bis"));
		assertEquals(5, AgendaEvent.eventCount);

		select(frame, indexOf("anniversaire Paul 30 ans"));
		// Done on this period type moves the date a year on and raises the age in the text, 30
		// becoming 31, while the old text goes to hist.wri.
		click(frame, button(frame, LocalizedStrings.doneLabels));
		AgendaEvent birthday = AgendaEvent.events[indexOf("anniversaire Paul 31 ans")];
		assertEquals(today.getYear() + 1, birthday.date.getYear());
		assertTrue(new String(Files.readAllBytes(new File(folder, "hist.wri").toPath())).contains("anniversaire Paul 30 ans"));
	}

	@Test
	void find() throws Exception
	{
		AgendaFrame2 frame = search("exemple");
		List list = component(frame, List.class, 0);
		// Typing "exemple" after Find selects the first match, row 0, and Find again moves on to
		// row 1.
		assertEquals(0, list.getSelectedIndex());
		click(frame, button(frame, LocalizedStrings.findAgainLabels));
		assertEquals(1, list.getSelectedIndex());
		click(frame, button(frame, LocalizedStrings.cancelLabels));
		// Cancel leaves the description showing the event last found and enables Create again.
		assertEquals(AgendaEvent.events[1].text, component(frame, TextArea.class, 0).getText());
		assertTrue(button(frame, LocalizedStrings.createLabels).isEnabled());
	}

	@Test
	void history() throws Exception
	{
		File editor = new File(folder, "rec");
		Files.write(editor.toPath(), "#!/bin/sh\necho \"$@\" > \"$(dirname \"$0\")/launched\"\n".getBytes());
		editor.setExecutable(true);
		AgendaEvent.setEditor(folder + "/", "rec");
		AgendaEvent.loadData();
		AgendaFrame2 frame = openAgenda();
		select(frame, 0);
		// An event is marked done before History so the history file has an entry to show.
		click(frame, button(frame, LocalizedStrings.doneLabels));
		click(frame, button(frame, LocalizedStrings.historyLabels));
		File launched = new File(folder, "launched");
		// The editor runs as its own process, so the test waits up to 5 seconds for its output.
		for (int i = 0; i < 50 && launched.length() == 0; i++)
			Thread.sleep(100);
		assertEquals(AgendaEvent.historyFileName, new String(Files.readAllBytes(launched.toPath())).trim());
	}

	@Test
	void parametersDialog() throws Exception
	{
		AgendaEvent.loadData();
		AgendaFrame2 frame = openAgenda();
		// The dialog is modal, so the click that opens it runs on its own thread while openModal
		// waits for it to show.
		OptionsDialog dialog = openModal(OptionsDialog.class, () -> click(frame, button(frame, LocalizedStrings.generalParametersLabels)));
		component(dialog, NoRepeatChoice.class, 1).select("16");
		component(dialog, NoRepeatChoice.class, 2).select(0);
		// Standby index 1 stores false and style index 0 stores 0, as the check of the saved
		// values shows.
		component(dialog, NoRepeatChoice.class, 3).select(1);
		Checkbox proposal = component(dialog, Checkbox.class, 0);
		proposal.setState(false);
		click(dialog, proposal);
		click(dialog, button(dialog, LocalizedStrings.noImageLabels));
		click(dialog, button(dialog, LocalizedStrings.exportEventsLabels));
		File data = new File(folder, "data");
		data.mkdir();
		// With fileDirectory set to the new folder, Confirm saves agenda.data there and writes the
		// location file in the working folder.
		hidden(OptionsDialog.class, "fileDirectory").set(dialog, data.toString());
		click(dialog, button(dialog, LocalizedStrings.confirmLabels));

		assertEquals("16 0 false false", OptionsDialog.fontSize + " " + OptionsDialog.styleIndex + " " + OptionsDialog.standbyMode + " " + ChatRules.enabled);
		assertEquals("", AgendaEvent.backgroundImageName);
		String export = new String(Files.readAllBytes(new File(folder, "export.txt").toPath()));
		assertTrue(export.contains(" : " + text(LocalizedStrings.example1Labels)));
		assertTrue(new File(data, "agenda.data").exists() && new File(folder, AgendaEvent.locationFileName).exists());
		// The new font reaches the agenda window some time after Confirm, so the test polls for up
		// to 5 seconds.
		for (int i = 0; i < 50 && frame.getFont().getSize() != 16; i++)
			Thread.sleep(100);
		assertEquals(16, frame.getFont().getSize());

		AgendaEvent.invertedColors = true;
		OptionsDialog inverted = openModal(OptionsDialog.class, () -> click(frame, button(frame, LocalizedStrings.generalParametersLabels)));
		// With inverted colours, changing the font choice from another thread must turn the dialog
		// black without clearing invertedColors on Confirm.
		new Thread(() -> click(inverted, component(inverted, NoRepeatChoice.class, 1))).start();
		for (int i = 0; i < 50 && !Color.black.equals(inverted.getBackground()); i++)
			Thread.sleep(100);
		click(inverted, button(inverted, LocalizedStrings.confirmLabels));
		assertTrue(AgendaEvent.invertedColors, "a new font keeps the inverted colours");
	}

	@Test
	void licence() throws Exception
	{
		AgendaEvent.loadData();
		AgendaFrame2 frame = openAgenda();
		LicenseDialog dialog = openModal(LicenseDialog.class, () -> click(frame, button(frame, LocalizedStrings.registerLabels)));
		component(dialog, TextField.class, 2).setText("123456789");
		// Closing by the window manager's button after the field had the focus must still close
		// the dialog, which an input method holding the window's events would prevent.
		closeAfterFocus(dialog, component(dialog, TextField.class, 2));
		assertFalse(dialog.isShowing());
		LicenseDialog again = openModal(LicenseDialog.class, () -> click(frame, button(frame, LocalizedStrings.registerLabels)));
		component(again, TextField.class, 2).setText("123456789");
		// The number 123456789 must register without a conflict and leave the first user name
		// empty.
		click(again, button(again, LocalizedStrings.confirmLabels));
		assertFalse(AgendaEvent.conflictFound);
		assertEquals("", AgendaEvent.getFirstUserName());
		AgendaEvent.closeAgenda();

		File agenda = new File(folder, "agenda.data");
		try (RandomAccessFile file = new RandomAccessFile(agenda, "rw")) {
			file.seek(4 + 2 + "Version 6.5".length());
			// The long after the header is set to 130 days ago: 130*24*3600*1000 is 11,232,000,000
			// ms, beyond int range, hence the L on 130.
			file.writeLong(System.currentTimeMillis() - 130L * 24 * 3600 * 1000);
		}
		byte[] before = Files.readAllBytes(agenda.toPath());
		AgendaEvent.loadData();
		assertTrue(AgendaEvent.firstRun);
		assertEquals(5, AgendaEvent.eventCount, "a register prompt is added");
		AgendaEvent.dirty = true;
		AgendaEvent.saveData();
		// Saving an agenda loaded in this state must leave the file's bytes as they were, even
		// with dirty set.
		assertArrayEquals(before, Files.readAllBytes(agenda.toPath()));
		AgendaFrame2 trial = openAgenda();
		// In this state Create is disabled, and Done stays disabled even with a row selected.
		assertFalse(button(trial, LocalizedStrings.createLabels).isEnabled());
		select(trial, 0);
		assertFalse(button(trial, LocalizedStrings.doneLabels).isEnabled());
	}

	@Test
	void validate() throws Exception
	{
		AgendaEvent.loadData();
		AgendaFrame2 frame = openAgenda();
		select(frame, 0);
		click(frame, button(frame, LocalizedStrings.deleteLabels));
		int width = frame.getWidth();
		click(frame, button(frame, LocalizedStrings.validateLabels));
		assertFalse(frame.isShowing());
		assertTrue(stopped());
		// savedWidth is cleared so that reading it back equal to the window's width proves
		// Validate stored it with the agenda.
		AgendaFrame2.savedWidth = 0;
		AgendaEvent.closeAgenda();
		AgendaEvent.loadData();
		assertEquals(3, AgendaEvent.eventCount);
		assertEquals(width, AgendaFrame2.savedWidth);
	}

	@Test
	void closeWithUnsavedChanges() throws Exception
	{
		AgendaEvent.loadData();
		AgendaFrame2 frame = openAgenda();
		select(frame, 0);
		click(frame, button(frame, LocalizedStrings.deleteLabels));
		TextArea description = component(frame, TextArea.class, 0);
		// Closing the window with an unsaved delete opens the ProgressDialog; No keeps the window
		// and the program running, Yes closes it without saving.
		ProgressDialog box = openModal(ProgressDialog.class, () -> closeAfterFocus(frame, description));
		click(box, button(box, LocalizedStrings.discardNoLabels));
		assertTrue(frame.isShowing());
		assertFalse(stopped());
		box = openModal(ProgressDialog.class, () -> closeAfterFocus(frame, description));
		click(box, button(box, LocalizedStrings.discardYesLabels));
		assertFalse(frame.isShowing());
		assertTrue(stopped());
		AgendaEvent.closeAgenda();
		AgendaEvent.loadData();
		assertEquals(4, AgendaEvent.eventCount, "not saved");
	}

	@Test
	void reminderMode() throws Exception
	{
		AgendaEvent.loadData();
		Vector due = new Vector();
		// collectEvents fills the vector with the events due now, in the order the windows are
		// built below.
		AgendaEvent.collectEvents(due);
		assertEquals(3, due.size(), "the register prompt is not due yet");
		AgendaFrame[] windows = new AgendaFrame[3];
		for (int i = 0; i < 3; i++) {
			windows[i] = new AgendaFrame((AgendaEvent) due.elementAt(i), new Color(232, 224, 200), Color.black, Color.white,
				Color.red, Color.blue, Color.blue, Color.black, i, 40, true);
			windows[i].reminder();
		}
		AgendaFrame late = windows[0], birthday = windows[1], later = windows[2];
		TextArea message = component(late, TextArea.class, 0);
		assertEquals(Color.red, message.getForeground());
		// The overdue reminder shows in red, with the late prefix followed by "1 " and the day
		// unit.
		assertTrue(message.getText().contains(text(LocalizedStrings.latePrefixLabels) + "1 " + text(LocalizedStrings.dayUnitLabels)));

		closeAfterFocus(late, message);
		assertFalse(late.isShowing());
		int year = birthday.event.date.getYear();
		click(birthday, button(birthday, LocalizedStrings.doneLabels));
		long id = later.event.eventId;
		// Two mouse releases in a row on the reminder ask for the agenda window, with that
		// reminder's event selected.
		later.mouseUp(null, 0, 0);
		later.mouseUp(null, 0, 0);
		assertTrue(Javagenda.reinitRequested);
		assertEquals(id, Javagenda.selectedEventId);
		// The second button leaves the program running while this event is due later today, and
		// Done then lets it stop.
		click(later, button(later, LocalizedStrings.todoLabels));
		assertFalse(stopped(), "an event later today waits for its time");
		click(later, button(later, LocalizedStrings.doneLabels));
		assertTrue(stopped());

		AgendaEvent.closeAgenda();
		AgendaEvent.loadData();
		assertEquals(3, AgendaEvent.eventCount);
		// Closing the late reminder acknowledged it, which shows as discarded after reloading.
		assertTrue(AgendaEvent.events[0].discarded, "acknowledged in ack.data");
		assertEquals(year + 1, AgendaEvent.events[indexOf(text(LocalizedStrings.example3Labels))].date.getYear());
	}

	@Test
	void instances() throws Exception
	{
		AgendaEvent.loadData();
		// Each archive(true) takes the first event out of the list, so the loop ends when none is
		// left and the reminder program has nothing to show.
		while (AgendaEvent.eventCount > 0)
			AgendaEvent.events[0].archive(true);
		AgendaEvent.closeAgenda();
		Process reminders = start("evt", "system", "linux");
		File lock = new File(folder, "lock.data");
		for (int i = 0; i < 100 && !lock.exists(); i++)
			Thread.sleep(100);
		assertTrue(lock.exists());
		assertFalse(reminders.waitFor(2, TimeUnit.SECONDS), "standby keeps watching");
		Process unlock = start("unlock", "system", "linux");
		assertTrue(reminders.waitFor(10, TimeUnit.SECONDS));
		assertTrue(unlock.waitFor(30, TimeUnit.SECONDS));
		// The evt program holds lock.data while it watches; the unlock program ends it, and
		// neither lock.data nor close.data stays behind.
		assertFalse(lock.exists() || new File(folder, "close.data").exists());
	}

	@Test
	void dataFiles() throws Exception
	{
		AgendaEvent.loadData();
		AgendaEvent.events[0].discarded = true;
		new AgendaEvent(77L, "deux\nlignes", 40, 3, 2040, 2, 28, 9, 5, false, "/ailleurs", "x.gif", 120, 80, true, 5, 7, true, false, true);
		OptionsDialog.fontSize = 20;
		OptionsDialog.styleIndex = 1;
		OptionsDialog.standbyMode = false;
		AgendaFrame2.savedLocation = new Point(33, 44);
		AgendaFrame.location = new Point(55, 66);
		AgendaEvent.backgroundImageName = "colza.jpg";
		LocalizedStrings.languageIndex = 2;
		AgendaEvent.dataDir = new File(folder, "data").toString();
		new File(AgendaEvent.dataDir).mkdir();
		Thread.sleep(20);
		AgendaEvent.dirty = AgendaEvent.localConfigDirty = true;
		File pointer = new File(folder, AgendaEvent.locationFileName);
		// A directory in place of the location file makes this save fail, and an empty System.in
		// ends at once any read from the console while it fails.
		pointer.mkdir();
		InputStream console = System.in;
		System.setIn(new ByteArrayInputStream(new byte[0]));
		AgendaEvent.saveData();
		System.setIn(console);
		assertTrue(AgendaEvent.dirty, "a failed save keeps the changes to save");
		pointer.delete();
		// This second save succeeds, and the location file it writes is what leads loadData back
		// to the data folder after pointAtFolder resets dataDir.
		AgendaEvent.closeAgenda();

		pointAtFolder();
		AgendaEvent.loadData();
		assertEquals(new File(folder, "data").toString(), AgendaEvent.dataDir);
		assertEquals(5, AgendaEvent.eventCount);
		assertTrue(AgendaEvent.events[0].discarded);
		AgendaEvent e = AgendaEvent.events[4];
		// Year 2040 reads back as 140 and month 2 as 1, as getYear counts from 1900 and getMonth
		// from 0.
		assertEquals("77 deux\nlignes 40 3 140 1 28 9 5 false /ailleurs x.gif 120 80 true 5 7 true true",
			e.eventId + " " + e.text + " " + e.periodType + " " + e.advanceDays + " " + e.date.getYear() + " " + e.date.getMonth() + " " + e.date.getDay()
			+ " " + e.date.getHour() + " " + e.date.getMinute() + " " + e.notifyExpired + " " + e.fileDirectory + " " + e.fileName + " " + e.reminderWidth
			+ " " + e.reminderHeight + " " + e.smallImage + " " + e.repeatUnit + " " + e.repeatInterval + " " + e.animatedImage + " " + e.fromAcknowledgeDate);
		assertEquals("20 1 false colza.jpg 2", OptionsDialog.fontSize + " " + OptionsDialog.styleIndex + " " + OptionsDialog.standbyMode
			+ " " + AgendaEvent.backgroundImageName + " " + LocalizedStrings.languageIndex);
		assertEquals(new Point(33, 44), AgendaFrame2.savedLocation);
		assertEquals(new Point(55, 66), AgendaFrame.location);
	}
}
