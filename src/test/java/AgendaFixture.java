import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Robot;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Shared setup of the tests: each test gets its own data folder, with the program's statics set
 * back to their start values, and ways to drive the windows and to start the program itself.
 */
abstract class AgendaFixture
{
	/**
	 * This is the folder the program's classes were loaded from. It is the classpath of started
	 * programs, and install sits two levels above it.
	 */
	static final File CLASSES = new File(AgendaEvent.class.getProtectionDomain().getCodeSource().getLocation().getPath());
	static final File INSTALL = new File(CLASSES, "../../install");

	@TempDir
	File folder;

	private final List<Process> started = new ArrayList<>();

	@BeforeEach
	void pointAtFolder() throws Exception
	{
		AgendaEvent.workingDir = folder.toString();
		AgendaEvent.dataDir = folder.toString();
		AgendaEvent.agendaFileName = "agenda.data";
		AgendaEvent.backgroundImageName = "soleil.jpg";
		AgendaEvent.eventCount = 0;
		AgendaEvent.dirty = AgendaEvent.localConfigDirty = AgendaEvent.firstRun = AgendaEvent.conflictFound = AgendaEvent.invertedColors = false;
		AgendaEvent.setEditor("", "editeur");
		LocalizedStrings.languageIndex = 0;
		OptionsDialog.fontSize = 14;
		OptionsDialog.styleIndex = 3;
		OptionsDialog.standbyMode = true;
		ChatRules.enabled = true;
		AgendaFrame2.savedWidth = AgendaFrame2.savedHeight = 0;
		AgendaFrame2.savedLocation = new java.awt.Point(10, 40);
		AgendaFrame.resetState();
		Javagenda.reinitRequested = false;
		// stopRequested is private, so it is reached by reflection.
		hidden(Javagenda.class, "stopRequested").setBoolean(null, false);
		hidden(OptionsDialog.class, "exportFile").set(null, new File(folder, "export.txt"));
		// REPLACE_EXISTING lets a test call this again on the same folder, as dataFiles does.
		for (File image : INSTALL.listFiles())
			Files.copy(image.toPath(), new File(folder, image.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@AfterEach
	void closeWindows()
	{
		// Started programs are killed first so none outlives its folder; then the notes and every
		// window of this JVM are closed.
		for (Process process : started)
			process.destroyForcibly();
		TimingOverlay.closeAll();
		for (Window window : Window.getWindows())
			window.dispose();
	}

	/** A private field of the program, such as Javagenda's stopRequested. */
	static Field hidden(Class<?> type, String name) throws Exception
	{
		// getDeclaredField finds only fields declared by that class itself, not inherited ones.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static String text(String[] labels)
	{
		return LocalizedStrings.selectAsciiText(labels);
	}

	/** The index of the loaded event of that text, or -1. */
	static int indexOf(String text)
	{
		for (int i = 0; i < AgendaEvent.eventCount; i++)
			if (AgendaEvent.events[i].text.equals(text))
				return i;
		return -1;
	}

	/** Opens the agenda window on the loaded agenda, as the upd mode does. */
	static AgendaFrame2 openAgenda()
	{
		ChatRules.loadRules();
		return new AgendaFrame2(Javagenda.appName, new Color(232, 224, 200), Color.black, Color.white, 0);
	}

	/** Loads the agenda, opens its window and searches it for text, as Find then typing does. */
	static AgendaFrame2 search(String text) throws Exception
	{
		AgendaEvent.loadData();
		AgendaFrame2 frame = openAgenda();
		click(frame, button(frame, LocalizedStrings.findLabels));
		TextArea description = component(frame, TextArea.class, 0);
		description.setText(text);
		send(frame, description, Event.KEY_RELEASE);
		return frame;
	}

	static ColorButton button(Container window, String[] labels)
	{
		// Both sides are trimmed, so spaces padding a caption do not matter. Only direct children
		// of the window are searched.
		String caption = LocalizedStrings.selectAsciiText(labels).trim();
		for (Component c : window.getComponents())
			if (c instanceof ColorButton && ((ColorButton) c).getLabel().trim().equals(caption))
				return (ColorButton) c;
		throw new AssertionError("no button " + caption);
	}

	/** The index-th component of that type, in the order the window added them. */
	static <T> T component(Container window, Class<T> type, int index)
	{
		List<Component> found = new ArrayList<>();
		for (Component c : window.getComponents())
			if (type.isInstance(c))
				found.add(c);
		// Throws IndexOutOfBoundsException when fewer components of that type were added.
		return type.cast(found.get(index));
	}

	/** Hands the window an event on the event thread, where the program's own events run. */
	static boolean send(Component window, Object target, int id)
	{
		boolean[] handled = new boolean[1];
		try {
			// invokeAndWait returns once handleEvent has run, so the caller sees its effects at
			// once.
			EventQueue.invokeAndWait(() -> handled[0] = window.handleEvent(new Event(target, id, null)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return handled[0];
	}

	/**
	 * Gives the field the focus, which hands its window to the input method framework, then closes
	 * the window as the window manager's close button does.
	 */
	static void closeAfterFocus(Window window, Component field)
	{
		try {
			// Up to 50 tries, 100 ms apart, which is about 5 seconds.
			for (int i = 0; i < 50 && !field.isFocusOwner(); i++) {
				EventQueue.invokeAndWait(field::requestFocus);
				Thread.sleep(100);
			}
			if (!field.isFocusOwner())
				throw new AssertionError("no focus");
			// The closing event is posted after the focus change, then the empty task waits until
			// the queue has handled it.
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			EventQueue.invokeAndWait(() -> { });
		} catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	static boolean click(Component window, Object target)
	{
		return send(window, target, Event.ACTION_EVENT);
	}

	/** Runs what opens a modal window in a thread of its own, and returns that window once shown. */
	static <T extends Window> T openModal(Class<T> type, Runnable opener) throws Exception
	{
		// A modal window blocks whoever shows it, so the opener runs on its own thread while this
		// one polls for up to about 10 seconds.
		new Thread(opener).start();
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows())
				if (type.isInstance(window) && window.isShowing())
					return type.cast(window);
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getName() + " shown");
	}

	/** Starts the program as its users do, in the data folder; its output goes to out.txt. */
	Process start(String... args) throws IOException
	{
		List<String> command = new ArrayList<>(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").toString(), "-cp", CLASSES.toString(), "Javagenda"));
		command.addAll(Arrays.asList(args));
		// stderr is merged into out.txt, which output() reads as UTF-8.
		Process process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true)
			.redirectOutput(new File(folder, "out.txt")).start();
		started.add(process);
		return process;
	}

	String output() throws IOException
	{
		return new String(Files.readAllBytes(new File(folder, "out.txt").toPath()), "UTF-8");
	}

	/**
	 * Clicks Ok in the message box that a started program shows at 100, 100 (no window manager):
	 * the box's extent is measured on its plain background, once two readings agree, and Ok sits
	 * centred at its bottom.
	 */
	static void answerMessageBox() throws Exception
	{
		Robot robot = new Robot();
		int width = 0, height = 0;
		for (int i = 0; ; i++) {
			if (i == 100)
				throw new AssertionError("no message box");
			Thread.sleep(300);
			// This pixel is two pixels inside the box's corner; a black pixel there is taken as no
			// box yet.
			Color background = robot.getPixelColor(102, 102);
			int w = 0, h = 0;
			while (!background.equals(Color.black) && robot.getPixelColor(102 + w, 102).equals(background))
				w++;
			while (w > 0 && robot.getPixelColor(102, 102 + h).equals(background))
				h++;
			// Readings that are too small, or two that differ, mean the box is not fully drawn
			// yet. Readings are 300 ms apart, up to 100 times.
			if (w > 20 && h > 40 && w == width && h == height)
				break;
			width = w;
			height = h;
		}
		// For a 300 by 120 box this clicks at 252, 200, which is 22 pixels above its bottom edge.
		robot.mouseMove(102 + width / 2, 102 + height - 22);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}
}
