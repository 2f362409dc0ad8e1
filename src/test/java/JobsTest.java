import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test per job of the program, each in its own temporary data folder.
 */
class JobsTest
{
	@TempDir
	File folder;

	@Test
	void init() throws Exception
	{
		AgendaEvent.workingDir = folder.toString();
		AgendaEvent.loadData();
		AgendaEvent.closeAgenda();
		assertTrue(new File(folder, "agenda.data").exists());
		AgendaEvent.loadData();
		String texts = "";
		for (int i = 0; i < AgendaEvent.eventCount; i++)
			texts += AgendaEvent.events[i].text + "|";
		assertEquals(4, AgendaEvent.eventCount);
		assertTrue(texts.contains(LocalizedStrings.selectAsciiText(LocalizedStrings.example1Labels)));
		assertTrue(texts.contains(LocalizedStrings.selectAsciiText(LocalizedStrings.example3Labels)));
	}
}
