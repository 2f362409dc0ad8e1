/*
 * Keeps the agenda as a static array of events sorted by date and stores it in a binary agenda
 * file. It also uses a location file, a per-machine settings file and an acknowledgement file, all
 * in the working directory. loadData fills the array and the shared display settings from the
 * agenda file, then readAcks and readLocalConfig lay per-machine state over it. saveData writes
 * the settings file when localConfigDirty is set, and rewrites the agenda file through a temporary
 * file when dirty is set. Constructing an event inserts it into the array, and advance takes an
 * event out and puts it back at its next date.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public final class AgendaEvent
{
    private static CalendarDate referenceDate = new CalendarDate(107, 6, 1);
    static {
        CalendarDate limitDate = new CalendarDate(referenceDate.getYear(), referenceDate.getMonth() + 3 + 6, referenceDate.getDay());
    }

    /**
     * Maps an internal period index to the code stored on disk. saveData writes
     * periodCodes[periodType] for types below 12, and loadData searches the table to map the code
     * back. For example, index 1 (one day in shiftDate) is stored as 11, and 11 read back becomes
     * index 1 again. A stored value below 12 that is not in the table becomes 13.
     */
    private static int[] periodCodes = { 0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12 };
    /**
     * Indexed like period types 0 to 11 of shiftDate, for example entry 1 is the daily label;
     * filled by loadData.
     */
    static String[] recurrenceLabels = new String[12];
    /**
     * Indexed by CalendarDate.getMonth(), which starts at 0; archive uses it to write the month
     * name in history lines.
     */
    static String[] monthNames = new String[12];
    static String[] weekdayNames = new String[7];

    /**
     * Time stamp from the agenda header, replaced by the clock when missing or more than 48 hours
     * ahead. It seeds fileKey and is written back by saveData.
     */
    private static long fileTime;
    /**
     * While true, saveData clears dirty but writes neither the acknowledgement file nor the agenda
     * file.
     */
    static boolean firstRun = false;
    /**
     * Returned by getStatusMessage only once conflictFound is set; otherwise a fixed label is
     * shown.
     */
    static String statusMessage = new String("");
    /**
     * dirty selects the agenda-file write in saveData and localConfigDirty selects the
     * settings-file write; each is cleared by its own section.
     */
    static boolean dirty = false, localConfigDirty = false;

    /**
     * Read from the agenda header for files at "Version 2.1" or later, passed to refreshIfDue, and
     * written back unchanged.
     */
    private static long lastSyncTime = 0L;
    /**
     * Derived in loadData from fileTime and the length of userName; refreshIfDue compares it with
     * a time value.
     */
    static long fileKey = 1L;

    /**
     * Set only by checkUserNames, when the current user name is in userNames; nothing shown resets
     * it.
     */
    static boolean conflictFound = false;
    static String backgroundImageName = new String("soleil.jpg");
    static String backgroundImageDirectory = new String("");
    static boolean invertedColors = false;
    /**
     * Directory of the agenda file: workingDir unless the location file names another one. Event
     * image directories equal to it are saved as an empty string.
     */
    static String dataDir;
    private static Properties systemProperties = System.getProperties();
    static String userName;

    /**
     * Holds the location, acknowledgement and settings files, whatever dataDir points to.
     */
    static String workingDir = systemProperties.getProperty("user.dir");
    static String locationFileName = new String("location.data");
    private static String ackFileName = new String("ack.data");
    private static String localFileName = new String("local.data");
    static String agendaFileName = new String("agenda.data");
    /**
     * Copy of the initial agenda name, made before loadData can replace agendaFileName from the
     * location file. saveData compares against it to decide whether a location file is needed.
     */
    private static String defaultAgendaFileName = new String(agendaFileName);
    static String historyFileName = new String("hist.wri");
    static String languageFileName = new String("language.data");
    static String languageBackupFileName = new String("language.bak");

    /**
     * File that loadData opened. saveData overwrites the data file only when it is this file or
     * does not exist yet.
     */
    private static File currentFile = null;
    static String editorPath, editorName;
    /**
     * Created by loadData with 5000 slots. Entries 0 to eventCount-1 are in use and ordered by
     * date, with an event of equal date placed after those already there.
     */
    public static AgendaEvent[] events;
    public static int eventCount = 0;
    /**
     * Selects '\r' instead of '\n' as the line end in the history file.
     */
    static boolean useCarriageReturn = false;

    /**
     * Last modification time seen by hasFileChanged.
     */
    private static long lastModifiedTime = 0L;
    /**
     * Distinct user name strings; addUserName skips duplicates. Saved in the agenda file and
     * checked by checkUserNames.
     */
    private static Vector userNames = new Vector();

    static {
        userName = systemProperties.getProperty("user.name");
    }

    String text;
    boolean notifyExpired;
    /**
     * 0 means no recurrence, 1 to 11 are fixed steps, 12 to 39 pick a weekday of the month, and 40
     * uses repeatUnit and repeatInterval. shiftDate holds the rules.
     */
    int periodType;
    /**
     * Number of days before the event's day from which collectEvents starts returning it.
     */
    int advanceDays;

    CalendarDate date;
    String fileDirectory, fileName;
    int reminderWidth, reminderHeight;
    boolean smallImage;
    int repeatUnit;
    int repeatInterval;
    long eventId;
    boolean animatedImage;
    /**
     * Acknowledged flag, kept per machine in the acknowledgement file rather than in the agenda
     * file.
     */
    boolean discarded;

    /**
     * When set, advance counts the next date from today instead of from the event's current date.
     */
    boolean fromAcknowledgeDate;
    /**
     * Milliseconds of the last change. readAcks applies an acknowledgement only to events changed
     * before it was written.
     */
    private long updateTime;
    /**
     * Set by describe: 1 past, 2 today, 3 tomorrow, 4 later.
     */
    int statusCode;

    /**
     * Polls the clock every 20 ms until the millisecond value differs from the first reading, and
     * returns the new value. Each return is therefore later than the previous call's return as
     * long as the clock does not go back. loadData uses the values as event ids.
     */
    static long waitForClockTick() {
        CalendarDate tickDate = new CalendarDate();
        long startTime = tickDate.calendar.getTime().getTime();
        long currentTime = startTime;
        while (startTime == currentTime) {
            try { Thread.sleep(20L); } catch (Exception e) {}
            tickDate = new CalendarDate();
            currentTime = tickDate.calendar.getTime().getTime();
        }
        return currentTime;
    }

    /**
     * Takes a full year and a month starting at 1, stores the event, inserts it in date order and
     * sets dirty. Text starting with the accent marker instead sets LocalizedStrings.accentedChars
     * and adds no event.
     */
    AgendaEvent(long pEventId, String pText, int pPeriodType, int pAdvanceDays, int year, int month, int day, int hour, int minute, boolean pNotifyExpired, String directory, String pFileName,
                int pReminderWidth, int pReminderHeight, boolean pSmallImage, int pRepeatUnit, int pRepeatInterval, boolean pAnimatedImage, boolean discardedFlag, boolean pFromAcknowledgeDate)
    {
        dirty = true;
        // The rest of the text after the marker becomes the accented character set. No field is
        // set and the event is not inserted, yet dirty has already been set.
        if (pText.startsWith("javagenda accent ")) {
            LocalizedStrings.accentedChars = new String(pText.substring(new String("javagenda accent ").length()));
            return;
        }
        eventId = pEventId;
        text = new String(pText);
        notifyExpired = pNotifyExpired;
        periodType = pPeriodType;
        advanceDays = pAdvanceDays;
        fileName = new String(pFileName);
        fileDirectory = new String(directory);
        reminderWidth = pReminderWidth;
        reminderHeight = pReminderHeight;
        smallImage = pSmallImage;
        repeatUnit = pRepeatUnit;
        repeatInterval = pRepeatInterval;
        animatedImage = pAnimatedImage;
        discarded = false;

        // The update time starts at now; loadData overwrites it with the stored value after
        // construction.
        CalendarDate now = new CalendarDate();
        updateTime = now.calendar.getTime().getTime();
        fromAcknowledgeDate = pFromAcknowledgeDate;

        // CalendarDate takes the year minus 1900 and a month starting at 0, so 2024, 3 becomes
        // 124, 2.
        date = new CalendarDate(year - 1900, month - 1, day, hour, minute);

        // Insert into the list, kept sorted by date.
        int i = 0;
        // Walks past entries whose date is not after the new one. At the first later entry it
        // shifts the tail up one slot; if there is none, i ends at eventCount and the event is
        // appended. Example: with dates 1, 3, 5 and a new 3, i stops at 2 and the event goes
        // between 3 and 5.
        while (i < eventCount) {
            if (!date.isBefore(events[i].date)) {
                i++;
                continue;
            }
            for (int j = eventCount - 1; j >= i; j--) events[j + 1] = events[j];
            break;
        }

        events[i] = this;
        eventCount++;
    }

    /**
     * Reads the location file, the agenda file with its version-dependent fields, then the
     * acknowledgement and settings files. It saves again when the file is in an older format, and
     * creates sample events when there is no file or it is very old. It returns true when the
     * agenda file could not be opened or its header could not be read. An IOException later in the
     * file still returns false.
     */
    public static boolean loadData() throws IOException {
        events = new AgendaEvent[5000];

        // The defaults hold when there is no location file.
        dataDir = workingDir;
        backgroundImageDirectory = new String(dataDir);
        CalendarDate clockDate = new CalendarDate();
        // Default stamp if the agenda header cannot be read.
        fileTime = clockDate.calendar.getTime().getTime();
        String fileVersion = null;
        boolean fileCorrupted = true;
        weekdayNames[0] = LocalizedStrings.selectAsciiText(LocalizedStrings.sundayLabels);
        weekdayNames[1] = LocalizedStrings.selectAsciiText(LocalizedStrings.mondayLabels);
        weekdayNames[2] = LocalizedStrings.selectAsciiText(LocalizedStrings.tuesdayLabels);
        weekdayNames[3] = LocalizedStrings.selectAsciiText(LocalizedStrings.wednesdayLabels);
        weekdayNames[4] = LocalizedStrings.selectAsciiText(LocalizedStrings.thursdayLabels);
        weekdayNames[5] = LocalizedStrings.selectAsciiText(LocalizedStrings.fridayLabels);
        weekdayNames[6] = LocalizedStrings.selectAsciiText(LocalizedStrings.saturdayLabels);
        monthNames[0] = LocalizedStrings.selectAsciiText(LocalizedStrings.januaryLabels);
        monthNames[1] = LocalizedStrings.selectAsciiText(LocalizedStrings.februaryLabels);
        monthNames[2] = LocalizedStrings.selectAsciiText(LocalizedStrings.marchLabels);
        monthNames[3] = LocalizedStrings.selectAsciiText(LocalizedStrings.aprilLabels);
        monthNames[4] = LocalizedStrings.selectAsciiText(LocalizedStrings.mayLabels);
        monthNames[5] = LocalizedStrings.selectAsciiText(LocalizedStrings.juneLabels);
        monthNames[6] = LocalizedStrings.selectAsciiText(LocalizedStrings.julyLabels);
        monthNames[7] = LocalizedStrings.selectAsciiText(LocalizedStrings.augustLabels);
        monthNames[8] = LocalizedStrings.selectAsciiText(LocalizedStrings.septemberLabels);
        monthNames[9] = LocalizedStrings.selectAsciiText(LocalizedStrings.octoberLabels);
        monthNames[10] = LocalizedStrings.selectAsciiText(LocalizedStrings.novemberLabels);
        monthNames[11] = LocalizedStrings.selectAsciiText(LocalizedStrings.decemberLabels);
        recurrenceLabels[0] = LocalizedStrings.selectAsciiText(LocalizedStrings.onceOnlyLabels);
        recurrenceLabels[1] = LocalizedStrings.selectAsciiText(LocalizedStrings.dailyLabels);
        recurrenceLabels[2] = LocalizedStrings.selectAsciiText(LocalizedStrings.weeklyLabels);
        recurrenceLabels[3] = LocalizedStrings.selectAsciiText(LocalizedStrings.biweeklyLabels);
        recurrenceLabels[4] = LocalizedStrings.selectAsciiText(LocalizedStrings.monthlyLabels);
        recurrenceLabels[5] = LocalizedStrings.selectAsciiText(LocalizedStrings.quarterlyLabels);
        recurrenceLabels[6] = LocalizedStrings.selectAsciiText(LocalizedStrings.semiannualLabels);
        recurrenceLabels[7] = LocalizedStrings.selectAsciiText(LocalizedStrings.yearlyLabels);
        recurrenceLabels[8] = LocalizedStrings.selectAsciiText(LocalizedStrings.twoYearsLabels);
        recurrenceLabels[9] = LocalizedStrings.selectAsciiText(LocalizedStrings.threeYearsLabels);
        recurrenceLabels[10] = LocalizedStrings.selectAsciiText(LocalizedStrings.fourYearsLabels);
        recurrenceLabels[11] = LocalizedStrings.selectAsciiText(LocalizedStrings.fiveYearsLabels);

        // The location file holds two UTF strings, the data directory and the agenda file name. A
        // missing or unreadable file is caught and the defaults stay. If only the second string
        // fails, dataDir has already changed.
        FileInputStream locInput = null;
        try {
            File locationFile = new File(workingDir, locationFileName);
            locInput = new FileInputStream(locationFile);
            DataInputStream locData = new DataInputStream(locInput);
            dataDir = locData.readUTF();
            agendaFileName = locData.readUTF();
            System.out.println(dataDir + " " + agendaFileName);
            locData.close();
            locInput.close();

            boolean showError = true;
            // Blocks until the named agenda file exists, showing the message window on the first
            // miss only and checking once a second.
            for (;;) {
                File agendaFile = new File(dataDir, agendaFileName);
                if (agendaFile.exists()) break;
                if (showError) {
                    showError = false;
                    new MainFrame(100, 100, LocalizedStrings.selectAsciiText(LocalizedStrings.fileUnreachableMessages));
                }
                Thread.sleep(1000L);
            }
        } catch (Exception e) {
            try { if (locInput != null) locInput.close(); } catch (IOException closeErr) {}
        }

        File agendaFile = null;
        FileInputStream agendaInput = null;
        DataInputStream agendaData = null;
        try 
        {
            // Load agenda events from disk.
            currentFile = agendaFile = new File(dataDir, agendaFileName);
            agendaInput = new FileInputStream(agendaFile);
            agendaData = new DataInputStream(agendaInput);
            // Count written as 5000 by saveData; its value is not used.
            agendaData.readInt();
            fileVersion = agendaData.readUTF();
            fileTime = agendaData.readLong();
            long clockTime = clockDate.calendar.getTime().getTime();
            // Example: a stamp three days ahead gives 259200 seconds, above the 172800-second
            // limit, so the clock time is used.
            if ((fileTime - clockTime) / 1000L > 48L * 3600L) {
                fileTime = clockDate.calendar.getTime().getTime();
            }
            // Skips the user name that saveData writes after the time stamp.
            agendaData.readUTF();
            fileCorrupted = false;
            // Records the file's modification time now, so that later calls report only changes
            // made after loading.
            hasFileChanged();
            // Versions are compared as strings with compareTo. "Version 6.5" is the newest
            // accepted; a later one ends the program.
            if (fileVersion.compareTo("Version 6.5") > 0) {
                System.out.println("le fichier de données est dans une version plus recente que la version de Javagenda");
                System.exit(1);
            }

            // Strings in this block are an int length followed by that many chars, the form
            // writeChars produces in saveData.
            if (fileVersion.compareTo("Version 4.4") >= 0) {
                LocalizedStrings.languageIndex = agendaData.readInt();
                int sz = agendaData.readInt();
                char[] carr = new char[sz];
                for (int i = 0; i < sz; i++) carr[i] = agendaData.readChar();
                backgroundImageName = new String(carr);
                sz = agendaData.readInt();
                // Length 0 means the background directory is dataDir, matching what saveData
                // writes when they are equal.
                if (sz == 0)
                    backgroundImageDirectory = dataDir;
                else {
                    carr = new char[sz];
                    for (int i = 0; i < sz; i++) carr[i] = agendaData.readChar();
                    backgroundImageDirectory = new String(carr);
                }
                ChatRules.enabled = agendaData.readBoolean();
            } else
                LocalizedStrings.languageIndex = 0;

            int limitOffset = 0;
            CalendarDate baseDate = new CalendarDate(fileTime);
            // The limit is three months after the stamp's month, plus one for base month 3 and two
            // for base month 4. Example: month 0 gives month 3 on the same day.
            if (baseDate.getMonth() + 3 == 6) limitOffset = 1;
            if (baseDate.getMonth() + 3 == 7) limitOffset = 2;
            CalendarDate limitDate = new CalendarDate(baseDate.getYear(), baseDate.getMonth() + 3 + limitOffset, baseDate.getDay());
            // Example: a stamp of 1,000,000,000,000 ms and a 5-letter name give 1,000,000,005. Its
            // remainder by 9 is 6, so digit 3 is appended, giving 10,000,000,053.
            long keySeed = fileTime / 1000L + userName.length();
            keySeed = keySeed * 10L + (9L - keySeed % 9L);
            fileKey = keySeed;

            statusMessage = LocalizedStrings.selectAsciiText(LocalizedStrings.keyLabels) + " ";
            String keyStr = Long.valueOf(fileKey).toString();
            // Puts a dash before every third digit counted from index 2, so 10000000053 becomes
            // "10-000-000-053" after the label.
            for (int z = 0; z < keyStr.length(); z++) 
            {
                if (z % 3 == 2) statusMessage = statusMessage + "-";
                statusMessage = statusMessage + keyStr.substring(z, z + 1);
            }

            lastSyncTime = 0L;
            if (fileVersion.compareTo("Version 2.1") >= 0) lastSyncTime = agendaData.readLong();
            // May add the current user to userNames and mark the data dirty.
            refreshIfDue(lastSyncTime);

            // Adds the stored names one at a time through addUserName, which drops duplicates.
            if (fileVersion.compareTo("Version 5.5") >= 0) {
                int cnt = agendaData.readInt();
                for (int i = 0; i < cnt; i++) {
                    String uName = agendaData.readUTF();
                    addUserName(uName);
                }
            }

            if (fileVersion.compareTo("Version 3.4") >= 0) {
                OptionsDialog.fontIndex = agendaData.readInt();
                OptionsDialog.fontSize = agendaData.readInt();
                int sz = agendaData.readInt();
                char[] carr = new char[sz];
                for (int i = 0; i < sz; i++) carr[i] = agendaData.readChar();
                LocalizedStrings.accentedChars = new String(carr);
            }

            if (fileVersion.compareTo("Version 3.7") >= 0) {
                // Window positions; readLocalConfig later overwrites them when the settings file
                // exists.
                AgendaFrame2.savedLocation.x = agendaData.readInt();
                AgendaFrame2.savedLocation.y = agendaData.readInt();

                AgendaFrame.location.x = agendaData.readInt();
                AgendaFrame.location.y = agendaData.readInt();
                invertedColors = agendaData.readBoolean();
            }

            if (fileVersion.compareTo("Version 4.5") >= 0) {
                AgendaFrame2.savedWidth = agendaData.readInt();
                AgendaFrame2.savedHeight = agendaData.readInt();
            }

            if (fileVersion.compareTo("Version 4.6") >= 0) {
                OptionsDialog.styleIndex = agendaData.readInt();
            }

            if (fileVersion.compareTo("Version 5.2") >= 0) {
                OptionsDialog.standbyMode = agendaData.readBoolean();
            }

            if (fileVersion.compareTo("Version 4.2") >= 0) {
                // When true, the current user's name is added to the list. saveData writes false
                // here.
                boolean nameFollows = agendaData.readBoolean();
                if (nameFollows) {
                    addUserName(userName);
                }
            }
            // Must run after all names are loaded, so that conflictFound reflects the full list
            // before the prompt check below.
            checkUserNames();

            // With no stored names and the clock past limitDate, firstRun is set, which blocks
            // agenda writes in saveData, and a prompt event for today is added.
            if (!conflictFound && userNames.size() == 0) {
                if (clockDate.isAfter(limitDate)) {
                    firstRun = true;
                    new AgendaEvent(waitForClockTick(), LocalizedStrings.selectAsciiText(LocalizedStrings.registerPromptLabels), 0, 0, clockDate.getYear() + 1900, clockDate.getMonth() + 1,
                                    clockDate.getDay(), 0, 0, false, workingDir, "eclairs-animation.gif", 0, 0, false, 0, 0, true, false, false);
                }
            }

            int totalEvents = agendaData.readInt();
            for (int idx = 0; idx < totalEvents; idx++)
            {
                String evText;
                // Newer files store text as a length plus chars; older ones use one UTF string.
                if (fileVersion.compareTo("Version 3.3") >= 0) {
                    int txtLen = agendaData.readInt();
                    char[] buf = new char[txtLen];
                    for (int i = 0; i < txtLen; i++) buf[i] = agendaData.readChar();
                    evText = new String(buf);
                } else
                    evText = new String(agendaData.readUTF());

                int rawPeriod = agendaData.readInt();
                int storedPeriod;
                // Codes 12 and above are stored as they are; lower codes go through periodCodes to
                // get the internal index.
                if (rawPeriod >= 12)
                    storedPeriod = rawPeriod;
                else {
                    int i = 0;
                    while (i < periodCodes.length && rawPeriod != periodCodes[i]) i++;
                    storedPeriod = i;
                }

                // Custom repeat unit and interval are only stored from "Version 4.9"; older events
                // get 0 for both.
                int wk = 0, repInt = 0;
                if (fileVersion.compareTo("Version 4.9") >= 0) {
                    wk = agendaData.readInt();
                    repInt = agendaData.readInt();
                }

                int advDays = agendaData.readInt();
                int evYear = agendaData.readInt();
                int evMonth = agendaData.readInt();
                int evDay = agendaData.readInt();

                // Hour and minute 0 mean the event has no time of day, which the past test below
                // relies on.
                int evHour = 0, evMinute = 0;
                if (fileVersion.compareTo("Version 3.3") >= 0) {
                    evHour = agendaData.readInt();
                    evMinute = agendaData.readInt();
                }

                // Files before "Version 1.5" have no flag, so their events default to notifying
                // when past.
                boolean notifyExpiredFlag = true;
                if (fileVersion.compareTo("Version 1.5") >= 0) {
                    notifyExpiredFlag = agendaData.readBoolean();
                }

                String fDir;
                String fName;
                if (fileVersion.compareTo("Version 2.1") >= 0) {
                    fDir = new String(agendaData.readUTF());
                    // An empty directory stands for dataDir, the inverse of saveData's rule.
                    if (fDir.equals("")) fDir = dataDir;
                    fName = new String(agendaData.readUTF());
                } else {
                    fDir = new String("");
                    fName = new String("");
                }

                int evWidth = 0, evHeight = 0;
                if (fileVersion.compareTo("Version 3.2") >= 0) {
                    evWidth = agendaData.readInt();
                    evHeight = agendaData.readInt();
                }

                boolean smallImageFlag = false;
                if (fileVersion.compareTo("Version 3.6") >= 0)
                    smallImageFlag = agendaData.readBoolean();

                CalendarDate evDate = new CalendarDate(evYear - 1900, evMonth - 1, evDay, evHour, evMinute);
                // Today at midnight, used to compare whole days.
                CalendarDate today = new CalendarDate(clockDate.getYear(), clockDate.getMonth(), clockDate.getDay());
                boolean skipEvent = false;
                // An event counts as past when it has a time and that moment has gone, or when its
                // day is before today. Past events with notifyExpiredFlag false and period 0 are dropped.
                if ((evDate.isBefore(clockDate) && (evHour != 0 || evMinute != 0)) || evDate.isBefore(today)) {
                    if (!notifyExpiredFlag && storedPeriod == 0) skipEvent = true;
                }

                boolean animatedFlag = false;
                if (fileVersion.compareTo("Version 5.0") >= 0)
                    animatedFlag = agendaData.readBoolean();

                // The flag is read and dropped; saveData writes false in its place.
                if (fileVersion.compareTo("Version 5.1") >= 0) {
                    agendaData.readBoolean();
                }

                long uniqueId;
                if (fileVersion.compareTo("Version 5.4") >= 0)
                    uniqueId = agendaData.readLong();
                else
                    uniqueId = waitForClockTick();

                long updTime;
                if (fileVersion.compareTo("Version 5.5") >= 0)
                    updTime = agendaData.readLong();
                else {
                    CalendarDate nowDate = new CalendarDate();
                    updTime = nowDate.calendar.getTime().getTime();
                }

                boolean fromAcknowledgeFlag = false;
                if (fileVersion.compareTo("Version 6.2") >= 0)
                    fromAcknowledgeFlag = agendaData.readBoolean();

                if (!skipEvent) {
                    AgendaEvent evObj = new AgendaEvent(uniqueId, evText, storedPeriod, advDays, evDate.getYear() + 1900, evDate.getMonth() + 1, evDate.getDay(),
                                                        evDate.getHour(), evDate.getMinute(), notifyExpiredFlag, fDir, fName, evWidth, evHeight, smallImageFlag, wk, repInt,
                                                        animatedFlag, false, fromAcknowledgeFlag);
                    // Restores the stored update time, which the constructor replaced with now.
                    // readAcks compares against it.
                    evObj.updateTime = updTime;
                    // Recurring events with notifyExpiredFlag false are stepped forward until they are no
                    // longer past. advance(false) writes no history line and re-inserts the event
                    // in sorted position. The loop test uses the loaded evHour and evMinute.
                    if (!notifyExpiredFlag && storedPeriod != 0) {
                        while ((evObj.date.isBefore(clockDate) && (evHour != 0 || evMinute != 0)) || evObj.date.isBefore(today)) {
                            evObj.advance(false);
                        }
                    }
                }
            }

            agendaData.close();
            agendaInput.close();
            // Must run after all events are created, since acknowledgements match events by
            // eventId. readLocalConfig then overrides settings just read from the agenda file.
            readAcks();
            readLocalConfig();

            // An older format is converted. Image directories are updated first, then the old file
            // is renamed with the version as a suffix, and the data is saved in the current
            // format. Example: "agenda.data" at "Version 5.4" is kept as
            // "agenda.data_Version_5.4".
            if (!fileVersion.equals("Version 6.5")) 
            {
                updateFileLocations();
                StringBuilder backupName = new StringBuilder();
                backupName.append("_").append(fileVersion.replace(' ', '_'));
                File oldFile = new File(dataDir, agendaFileName + backupName.toString());
                agendaFile.renameTo(oldFile);
                dirty = true;
                localConfigDirty = true;
                // firstRun is cleared for the save so the converted data is written, then restored
                // so the flag's later effect stays the same.
                if (firstRun) {
                    firstRun = false;
                    saveData();
                    firstRun = true;
                } else saveData();
            } 
            else 
            {
                // Clears the dirty flag set by every constructor call during loading, since the
                // file already holds this data.
                dirty = false;
            }
        } 
        catch (IOException ioErr) 
        {
            statusMessage = new String(LocalizedStrings.selectAsciiText(LocalizedStrings.licenseLabels));
            // An unreadable data file is renamed aside with an "_bug_hour_minute_second" suffix,
            // replacing any file of that name.
            if (agendaFile.exists()) 
            {
                if (agendaData != null) agendaData.close();
                if (agendaInput != null) agendaInput.close();
                StringBuilder backupName = new StringBuilder();
                backupName.append(agendaFileName);
                backupName.append("_bug_");
                // Numbers are not padded, so 9:05:30 gives "agenda.data_bug_9_5_30".
                backupName.append(clockDate.getHour()).append("_").append(clockDate.getMinute()).append("_").append(clockDate.calendar.get(Calendar.SECOND));
                File oldFile = new File(dataDir, backupName.toString());
                if (oldFile.exists()) oldFile.delete();
                agendaFile.renameTo(oldFile);
            }
        }
        // Runs when no version could be read or the version is at most "Version 2.0". It adds four
        // sample events: yesterday, five minutes from now, a yearly event today with one day of
        // notice, and a prompt three months on with seven days of notice. Then it saves.
        if (fileVersion == null || fileVersion.compareTo("Version 2.0") <= 0) 
        {
            new AgendaEvent(waitForClockTick(), LocalizedStrings.selectAsciiText(LocalizedStrings.example1Labels), 0, 0, clockDate.getYear() + 1900, clockDate.getMonth() + 1, clockDate.getDay() - 1, 0, 0, true,
                            workingDir, "nuages.jpg", 0, 0, false, 0, 0, false, false, false);
            new AgendaEvent(waitForClockTick(), LocalizedStrings.selectAsciiText(LocalizedStrings.example2Labels), 0, 0, clockDate.getYear() + 1900, clockDate.getMonth() + 1,
                            clockDate.getDay(), clockDate.getHour(), clockDate.getMinute() + 5, true, workingDir, "argent.jpg", 0, 0, false, 0, 0, false, false, false);
            new AgendaEvent(waitForClockTick(), LocalizedStrings.selectAsciiText(LocalizedStrings.example3Labels), 7, 1, clockDate.getYear() + 1900, clockDate.getMonth() + 1,
                            clockDate.getDay(), 0, 0, true, workingDir, "gateau.jpg", 0, 0, false, 0, 0, false, false, false);
            new AgendaEvent(waitForClockTick(), LocalizedStrings.selectAsciiText(LocalizedStrings.registerPromptLabels), 0, 7, clockDate.getYear() + 1900, (clockDate.getMonth() + 3) + 1,
                            clockDate.getDay(), 0, 0, false, workingDir, "nuages.jpg", 0, 0, false, 0, 0, false, false, false);
            saveData();
        }
        return fileCorrupted;
    }

    /**
     * Shows statusMessage only once checkUserNames has found the current user.
     */
    public static String getStatusMessage() {
        if (conflictFound) {
            return statusMessage;
        } else
            return LocalizedStrings.selectAsciiText(LocalizedStrings.registerLabels);
    }

    /**
     * Builds the event text plus a relative date and sets statusCode. Mode 0 puts the date in
     * parentheses, mode 1 adds the time after a colon, and mode 2 says "now" for today. Days are
     * counted by dividing midnight times in milliseconds by 86,400,000.
     */
    public final String describe(int mode) {
        CalendarDate nowDate = new CalendarDate();
        CalendarDate today = new CalendarDate(nowDate.getYear(), nowDate.getMonth(), nowDate.getDay());
        long todayDays = today.calendar.getTime().getTime() / 86400000L;
        CalendarDate eventDay = new CalendarDate(date.getYear(), date.getMonth(), date.getDay());
        long eventDays = eventDay.calendar.getTime().getTime() / 86400000L;
        String result = new String(text);
        if (mode == 0) result = result + "   (";
        else result = result + "   : ";

        // Past events return early, without the " !" suffix. Example: day numbers 19000 today and
        // 18997 for the event give a late label, 3 and the plural day unit, and statusCode 1.
        if (todayDays > eventDays) 
        {
            statusCode = 1;
            if (todayDays - eventDays == 1L) {
                result = result + LocalizedStrings.selectAsciiText(LocalizedStrings.latePrefixLabels) + (todayDays - eventDays) + " " +
                         LocalizedStrings.selectAsciiText(LocalizedStrings.dayUnitLabels);
            } else {
                result = result + LocalizedStrings.selectAsciiText(LocalizedStrings.latePrefixLabels) + (todayDays - eventDays) + " " +
                         LocalizedStrings.selectAsciiText(LocalizedStrings.dayUnitPluralLabels);
            }
            if (mode == 0) result = result + ")";
            return result;
        }
        if (todayDays == eventDays) 
        {
            statusCode = 2;
            switch (mode) {
                case 0:
                    result = result + LocalizedStrings.selectAsciiText(LocalizedStrings.todayLabels);
                    break;

                case 1:
                    result = result + LocalizedStrings.selectAsciiText(LocalizedStrings.todayLabels);
                    if (date.getHour() != 0 || date.getMinute() != 0) {
                        // Adding 100 and dropping the first digit pads the minute to two digits,
                        // so 14:05 shows as "14h05".
                        result = result + " " + LocalizedStrings.selectAsciiText(LocalizedStrings.atLabels) + date.getHour() + "h" + new Integer(100 + date.getMinute()).toString().substring(1);
                    }
                    break;

                case 2:
                    result = result + LocalizedStrings.selectAsciiText(LocalizedStrings.nowLabels);
                    break;
            }
        }
        // Reached after the today branch as well, but the day tests exclude each other, so only
        // one label is added.
        if (todayDays == eventDays - 1L) 
        {
            statusCode = 3;
            result = result + LocalizedStrings.selectAsciiText(LocalizedStrings.itsTomorrowLabels);
            if (mode == 1 && (date.getHour() != 0 || date.getMinute() != 0)) {
                result = result + " " + LocalizedStrings.selectAsciiText(LocalizedStrings.atLabels) + date.getHour() + "h" + new Integer(100 + date.getMinute()).toString().substring(1);
            }
        }
        if (todayDays < eventDays - 1L) 
        {
            statusCode = 4;
            result = result + LocalizedStrings.selectAsciiText(LocalizedStrings.inPrefixLabels) + (eventDays - todayDays) + " " + LocalizedStrings.selectAsciiText(LocalizedStrings.dayUnitPluralLabels);
        }
        // Mode 0 for today gives "text   (" plus the today label, " !" and ")".
        if (todayDays == eventDays) result = result + " !";
        if (mode == 0) result = result + ")";
        return result;
    }

    /**
     * Unless skipHistory is set, appends a "done" line with the current date and the text to the
     * history file. It then sets dirty and removes this event from the array by identity, shifting
     * later entries down. An event not in the array only sets dirty.
     */
    public final void archive(boolean skipHistory) {
        if (!skipHistory) 
        {
            RandomAccessFile histStream = null;
            try {
                File histFile = new File(dataDir, historyFileName);
                histStream = new RandomAccessFile(histFile, "rw");
                // Moves the file pointer to the end, so new lines are appended.
                histStream.skipBytes((int)histStream.length());
                CalendarDate nowDate = new CalendarDate();
                // Example prefix: label, " : 07 " plus the month name, " 2024 09h03 : ". Day, hour
                // and minute are padded by the add-100 trick.
                String prefix = LocalizedStrings.selectAsciiText(LocalizedStrings.doneLabels) + " : " +
                                String.valueOf(nowDate.getDay() + 100).substring(1) + " " +
                                monthNames[nowDate.getMonth()] + " " + (nowDate.getYear() + 1900) + " " +
                                String.valueOf(nowDate.getHour() + 100).substring(1) + "h" +
                                String.valueOf(nowDate.getMinute() + 100).substring(1) + " : ";
                String remaining = text;
                int lfIdx = remaining.indexOf('\n');
                while (lfIdx != -1) {
                    // writeBytes keeps only the low byte of each char. Lines after the first are
                    // indented with spaces as long as the prefix.
                    histStream.writeBytes(prefix + remaining.substring(0, lfIdx));
                    int plen = prefix.length();
                    prefix = "";
                    for (int k = 0; k < plen; k++) prefix = prefix + " ";
                    if (useCarriageReturn) histStream.writeByte('\r'); else histStream.writeByte('\n');
                    // Text ending in a newline leaves an empty remainder, so the last write is
                    // only the indent.
                    if (lfIdx == remaining.length() - 1) remaining = ""; else remaining = remaining.substring(lfIdx + 1, remaining.length());
                    lfIdx = remaining.indexOf('\n');
                }
                histStream.writeBytes(prefix + remaining);
                if (useCarriageReturn) histStream.writeByte('\r'); else histStream.writeByte('\n');
                histStream.close();
            } catch (IOException historyErr) {
                try { if (histStream != null) histStream.close(); } catch (IOException closeErr) {}
            }
        }
        dirty = true;

        for (int idx = 0; idx < eventCount; idx++) 
        {
            if (events[idx] == this) {
                for (int m = idx; m < eventCount - 1; m++) events[m] = events[m + 1];
                eventCount--;
                return;
            }
        }
    }

    /**
     * Marks the update time and removes the event through archive. It passes the negation of its
     * argument, so advance(true) writes a history line and advance(false) does not. Period 0
     * leaves the event removed; other periods move the date on and insert the event again.
     */
    public final void advance(boolean skipHistory) {
        dirty = true;
        CalendarDate nowDate = new CalendarDate();
        updateTime = nowDate.calendar.getTime().getTime();
        archive(!skipHistory);

        switch (periodType) 
        {
            case 0:
                return;
            default:
                break;
        }

        String lowerText = text.toLowerCase();
        StringBuilder marker = new StringBuilder();
        marker.append(" ").append(LocalizedStrings.selectAsciiText(LocalizedStrings.yearUnitLabels));
        int yrPos = lowerText.lastIndexOf(marker.toString());
        // For a yearly event whose text holds the birthday label and a space followed by the
        // year-unit label, the number just before that space goes up by one. Example: "41" before
        // the marker becomes "42". The match uses lowercase text, but the digits are cut from the
        // original.
        if (periodType == 7 && -1 != yrPos && -1 != lowerText.lastIndexOf(LocalizedStrings.selectAsciiText(LocalizedStrings.birthdayLabels))) {
            int digitStart = yrPos - 1;
            for (; digitStart >= 0 && lowerText.charAt(digitStart) >= '0' && lowerText.charAt(digitStart) <= '9'; digitStart--) {}
            // Without digits before the marker the text is left alone.
            if (digitStart != yrPos - 1) {
                String before = text.substring(0, digitStart + 1);
                String after = text.substring(yrPos, text.length());
                String numStr = text.substring(digitStart + 1, yrPos);
                int numVal = Integer.parseInt(numStr);
                Integer incVal = Integer.valueOf(numVal + 1);
                text = before + incVal.toString() + after;
            }
        }

        // With fromAcknowledgeDate set, the next date is counted from today at the event's hour and
        // minute, not from its old date.
        if (fromAcknowledgeDate) {
            date = new CalendarDate(new CalendarDate().getYear(), new CalendarDate().getMonth(), new CalendarDate().getDay(), date.getHour(), date.getMinute());
        }

        // Changes date in place; the insert below repeats the constructor's sorted placement.
        shiftDate(periodType, date, repeatUnit, repeatInterval);
        int i = 0;
        while (i < eventCount) {
            if (!date.isBefore(events[i].date)) {
                i++;
                continue;
            }
            for (int m = eventCount - 1; m >= i; m--) events[m + 1] = events[m];
            break;
        }
        events[i] = this;
        eventCount++;
    }

    /**
     * Moves dateVal forward in place by one step of recMode. Codes 1 to 11 add fixed days, months
     * or years; code 40 adds recCount days, weeks, months, years, hours or minutes as recUnit
     * says. Codes 12 to 39 go to a weekday position in the next month. Code 0 and any other code
     * change nothing.
     */
    static void shiftDate(int recMode, CalendarDate dateVal, int recUnit, int recCount) {
        switch (recMode) {
            case 0:
                return;

            case 1:
                dateVal.setDay(dateVal.getDay() + 1);
                return;

            case 2:
                dateVal.setDay(dateVal.getDay() + 7);
                return;

            case 3:
                dateVal.setDay(dateVal.getDay() + 14);
                return;

            case 4:
                dateVal.setMonth(dateVal.getMonth() + 1);
                return;

            case 5:
                dateVal.setMonth(dateVal.getMonth() + 3);
                return;

            case 6:
                dateVal.setMonth(dateVal.getMonth() + 6);
                return;

            case 7:
                dateVal.setYear(dateVal.getYear() + 1);
                return;

            case 8:
                dateVal.setYear(dateVal.getYear() + 2);
                return;

            case 9:
                dateVal.setYear(dateVal.getYear() + 3);
                return;

            case 10:
                dateVal.setYear(dateVal.getYear() + 4);
                return;

            case 11:
                dateVal.setYear(dateVal.getYear() + 5);
                return;

            case 40:
                // Example: recUnit 1 with recCount 2 adds 14 days. An unknown recUnit prints a
                // message and leaves the date as it is.
                switch (recUnit) {
                    case 0:
                        dateVal.setDay(dateVal.getDay() + recCount);
                        return;
                    case 1:
                        dateVal.setDay(dateVal.getDay() + recCount * 7);
                        return;
                    case 2:
                        dateVal.setMonth(dateVal.getMonth() + recCount);
                        return;
                    case 3:
                        dateVal.setYear(dateVal.getYear() + recCount);
                        return;
                    case 4:
                        dateVal.setHour(dateVal.getHour() + recCount);
                        return;
                    case 5:
                        dateVal.setMinute(dateVal.getMinute() + recCount);
                        return;
                }
                System.out.println("user period non valide");
                return;
        }

        // Codes 12..39 select a weekday position within the month.
        if (recMode >= 12 && recMode < 40) {
            // The constructor takes months from 0, so getMonth()+1 selects the month after
            // dateVal's.
            int baseYear = dateVal.getYear();
            int baseMonth = dateVal.getMonth() + 1;
            int baseHour = dateVal.getHour();
            int baseMinute = dateVal.getMinute();
            CalendarDate monthStart = new CalendarDate(baseYear, baseMonth, 1);
            int startDow = monthStart.getDayOfWeek();
            // With c = recMode - 12, c % 7 is the weekday and c / 7 the occurrence, on the scale
            // getDayOfWeek uses. The day is c + 1 - startDow, plus 7 when that weekday comes
            // before the weekday of the 1st. Example: recMode 20 (c = 8) with startDow 3 gives day
            // 8 + 8 - 3 = 13; with startDow 0 it gives day 9.
            CalendarDate targetDate = new CalendarDate(baseYear, baseMonth, recMode + 1 - 12 - startDow);
            if ((recMode - 12) % 7 < startDow) {
                targetDate = new CalendarDate(baseYear, baseMonth, recMode + 8 - 12 - startDow);
            }
            long epochTarget = targetDate.calendar.getTime().getTime();
            // The target was built at midnight, so the saved hour and minute are put back.
            dateVal.setTimeMillis(epochTarget);
            dateVal.setHour(baseHour);
            dateVal.setMinute(baseMinute);
        }
    }

    /**
     * Deletes the acknowledgement file when it is writable and clears every in-memory discarded
     * flag. It does not set dirty.
     */
    public static void resetDiscards() {
        File discardFile = new File(workingDir, ackFileName);
        if (discardFile.exists() && discardFile.canWrite()) discardFile.delete();
        System.out.println("ResetDiscard");
        for (int idx = 0; idx < eventCount; idx++) {
            events[idx].discarded = false;
        }
    }

    /**
     * Adds to output each event whose notice period has started. Those are events where now is
     * after midnight of the event day minus advanceDays. Example: an event on the 10th with
     * advanceDays 2 qualifies from just after midnight on the 8th. Discarded events are kept only
     * when their time is later today.
     */
    public static void collectEvents(Vector output) {
        CalendarDate nowDate = new CalendarDate();
        for (int idx = 0; idx < eventCount; idx++) 
        {
            if (!events[idx].discarded || !events[idx].date.isBefore(nowDate)) 
            {
                if (!events[idx].discarded || (events[idx].date.getYear() == nowDate.getYear() && events[idx].date.getMonth() == nowDate.getMonth() && events[idx].date.getDay() == nowDate.getDay())) 
                {
                    CalendarDate targetDate = new CalendarDate(events[idx].date.getYear(), events[idx].date.getMonth(), events[idx].date.getDay() - events[idx].advanceDays);
                    if (nowDate.isAfter(targetDate)) 
                    {
                        output.addElement(events[idx]);
                    }
                }
            }
        }
    }

    public static void saveData() 
    {
        // Despite its name, true means the error window has not been shown yet.
        boolean displayedError = true;
        // A write failure is printed and the flag is still cleared, so that save is not retried.
        if (localConfigDirty) 
        {
            try 
            {
                File localFile = new File(workingDir, localFileName);
                FileOutputStream localFos = new FileOutputStream(localFile);
                DataOutputStream localDos = new DataOutputStream(localFos);
                // Unlike the agenda file, backgroundImageDirectory is always written in full here,
                // and invertedColors is not stored.
                localDos.writeUTF("Version 6.5");
                localDos.writeInt(LocalizedStrings.languageIndex);
                localDos.writeInt(backgroundImageName.length());
                localDos.writeChars(backgroundImageName);
                localDos.writeInt(backgroundImageDirectory.length());
                localDos.writeChars(backgroundImageDirectory);
                localDos.writeBoolean(ChatRules.enabled);
                localDos.writeInt(OptionsDialog.fontIndex);
                localDos.writeInt(OptionsDialog.fontSize);
                localDos.writeInt(LocalizedStrings.accentedChars.length());
                localDos.writeChars(LocalizedStrings.accentedChars);
                localDos.writeInt(AgendaFrame2.savedLocation.x);
                localDos.writeInt(AgendaFrame2.savedLocation.y);
                localDos.writeInt(AgendaFrame.location.x);
                localDos.writeInt(AgendaFrame.location.y);
                localDos.writeInt(AgendaFrame2.savedWidth);
                localDos.writeInt(AgendaFrame2.savedHeight);
                localDos.writeInt(OptionsDialog.styleIndex);
                localDos.writeBoolean(OptionsDialog.standbyMode);
                localDos.close();
                localFos.close();
            } catch (IOException localErr) {
                System.out.println("WriteLocalConfig " + localErr.toString());
            }
            localConfigDirty = false;
        }

        if (dirty) 
        {
            // Cleared before writing; a failure caught below sets it again.
            dirty = false;
            writing:
            {
                // Running the labelled block allows a successful write to break out to
                // hasFileChanged instead of reaching the return below.
                if (!firstRun) 
                {
                    try 
                    {
                        // The acknowledgement file is written before the agenda file.
                        writeAcks();
                        File locFile = new File(workingDir, defaultAgendaFileName);
                        File dataFile = new File(dataDir, agendaFileName);
                        File locPointer = new File(workingDir, locationFileName);
                        // If the data file is the default one in the working directory, the
                        // location file is removed; otherwise it records the directory and name
                        // for the next loadData.
                        if (locFile.toString().equals(dataFile.toString())) {
                            if (locPointer.exists()) {
                                try {
                                    locPointer.delete();
                                } catch (Exception delErr) {}
                            }
                        } else {
                            FileOutputStream locFos = new FileOutputStream(locPointer);
                            DataOutputStream locDos = new DataOutputStream(locFos);
                            locDos.writeUTF(dataDir);
                            locDos.writeUTF(agendaFileName);
                            locDos.close();
                            locFos.close();
                        }

                        dataFile = new File(dataDir, agendaFileName);
                        // An existing data file other than the one loaded is not overwritten. In
                        // that case the method returns without checking the modification time.
                        if ((currentFile != null && dataFile.toString().equals(currentFile.toString())) || !dataFile.exists()) 
                        {
                            // Write to a temporary file, then swap it in place of the data file.
                            for (;;) 
                            {
                                FileOutputStream tmpFos = null;
                                try 
                                {
                                    // The temporary name adds "_" and the user name to the agenda
                                    // name.
                                    File tempFile = new File(dataDir, agendaFileName + "_" + userName);
                                    tmpFos = new FileOutputStream(tempFile);
                                    DataOutputStream tmpDos = new DataOutputStream(tmpFos);
                                    // The field order here must match the read order in loadData
                                    // for "Version 6.5". Any field added on one side needs the
                                    // same place on the other.
                                    tmpDos.writeInt(5000);
                                    tmpDos.writeUTF("Version 6.5");
                                    tmpDos.writeLong(fileTime);
                                    tmpDos.writeUTF(userName);
                                    tmpDos.writeInt(LocalizedStrings.languageIndex);
                                    tmpDos.writeInt(backgroundImageName.length());
                                    tmpDos.writeChars(backgroundImageName);
                                    // A background directory equal to dataDir is saved as length
                                    // 0, which loadData maps back to dataDir.
                                    if (dataDir.equals(backgroundImageDirectory)) {
                                        tmpDos.writeInt(0);
                                    } else {
                                        tmpDos.writeInt(backgroundImageDirectory.length());
                                        tmpDos.writeChars(backgroundImageDirectory);
                                    }
                                    tmpDos.writeBoolean(ChatRules.enabled);
                                    tmpDos.writeLong(lastSyncTime);
                                    tmpDos.writeInt(userNames.size());
                                    for (int idx = 0; idx < userNames.size(); idx++) {
                                        tmpDos.writeUTF((String)userNames.elementAt(idx));
                                    }
                                    tmpDos.writeInt(OptionsDialog.fontIndex);
                                    tmpDos.writeInt(OptionsDialog.fontSize);
                                    tmpDos.writeInt(LocalizedStrings.accentedChars.length());
                                    tmpDos.writeChars(LocalizedStrings.accentedChars);
                                    tmpDos.writeInt(AgendaFrame2.savedLocation.x);
                                    tmpDos.writeInt(AgendaFrame2.savedLocation.y);
                                    tmpDos.writeInt(AgendaFrame.location.x);
                                    tmpDos.writeInt(AgendaFrame.location.y);
                                    tmpDos.writeBoolean(invertedColors);
                                    tmpDos.writeInt(AgendaFrame2.savedWidth);
                                    tmpDos.writeInt(AgendaFrame2.savedHeight);
                                    tmpDos.writeInt(OptionsDialog.styleIndex);
                                    tmpDos.writeBoolean(OptionsDialog.standbyMode);
                                    // Read back by loadData as the name flag; false means no name
                                    // is added.
                                    tmpDos.writeBoolean(false);
                                    tmpDos.writeInt(eventCount);
                                    for (int idx = 0; idx < eventCount; idx++) {
                                        tmpDos.writeInt(events[idx].text.length());
                                        tmpDos.writeChars(events[idx].text);
                                        // Internal types below 12 are stored as their periodCodes
                                        // value; higher codes as they are.
                                        if (events[idx].periodType < 12) {
                                            tmpDos.writeInt(periodCodes[events[idx].periodType]);
                                        } else {
                                            tmpDos.writeInt(events[idx].periodType);
                                        }
                                        tmpDos.writeInt(events[idx].repeatUnit);
                                        tmpDos.writeInt(events[idx].repeatInterval);
                                        tmpDos.writeInt(events[idx].advanceDays);
                                        tmpDos.writeInt(events[idx].date.getYear() + 1900);
                                        tmpDos.writeInt(events[idx].date.getMonth() + 1);
                                        tmpDos.writeInt(events[idx].date.getDay());
                                        tmpDos.writeInt(events[idx].date.getHour());
                                        tmpDos.writeInt(events[idx].date.getMinute());
                                        tmpDos.writeBoolean(events[idx].notifyExpired);
                                        if (dataDir.equals(events[idx].fileDirectory)) {
                                            tmpDos.writeUTF("");
                                        } else {
                                            tmpDos.writeUTF(events[idx].fileDirectory);
                                        }
                                        tmpDos.writeUTF(events[idx].fileName);
                                        tmpDos.writeInt(events[idx].reminderWidth);
                                        tmpDos.writeInt(events[idx].reminderHeight);
                                        tmpDos.writeBoolean(events[idx].smallImage);
                                        tmpDos.writeBoolean(events[idx].animatedImage);
                                        tmpDos.writeBoolean(false);
                                        tmpDos.writeLong(events[idx].eventId);
                                        tmpDos.writeLong(events[idx].updateTime);
                                        tmpDos.writeBoolean(events[idx].fromAcknowledgeDate);
                                    }
                                    tmpDos.close();
                                    tmpFos.close();
                                    Date now = new Date();
                                    // The old file is kept under a time-stamped name until the new
                                    // one is renamed into place, then deleted. If the new one can't
                                    // be renamed, the old one goes back and the write is retried.
                                    File backupFile = new File(dataDir, agendaFileName + "_" + now.getHours() + "_" + now.getMinutes() + "_" + now.getSeconds());
                                    if (backupFile.exists()) backupFile.delete();
                                    if (dataFile.exists()) dataFile.renameTo(backupFile);
                                    if (!tempFile.renameTo(dataFile)) {
                                        backupFile.renameTo(dataFile);
                                        throw new IOException("rename " + tempFile);
                                    }
                                    backupFile.delete();
                                    // Leaves the retry loop and the labelled block, so
                                    // hasFileChanged records this write's own modification time.
                                    break writing;
                                } catch (IOException writeErr) {
                                    try { if (tmpFos != null) tmpFos.close(); } catch (IOException closeErr) {}
                                    // Each failed attempt waits one second and tries again with no
                                    // limit; the message window appears only on the first failure.
                                    if (displayedError) {
                                        displayedError = false;
                                        new MainFrame(100, 100, LocalizedStrings.selectAsciiText(LocalizedStrings.fileUnreachableMessages));
                                    }
                                    Thread.sleep(1000L);
                                }
                            }
                        }
                        return;
                    } catch (Exception saveErr) {
                        // Reached by any other exception, including an interrupted sleep. The data
                        // stays dirty, and the thread waits for a byte on standard input.
                        dirty = true;
                        System.out.println("Write " + saveErr.toString());
                        try {
                            System.in.read();
                        } catch (IOException inIgnore) {}
                    }
                }
            }
            // Records the new modification time, so this process's own write is not later reported
            // as an outside change.
            hasFileChanged();
        }
    }

    /**
     * For each event whose image is missing from its directory but present in dataDir, points the
     * event at dataDir and sets dirty.
     */
    static void updateFileLocations() {
        for (int idx = 0; idx < eventCount; idx++) {
            File srcFile = new File(events[idx].fileDirectory, events[idx].fileName);
            if (!srcFile.exists()) {
                File alt = new File(dataDir, events[idx].fileName);
                if (alt.exists()) {
                    events[idx].fileDirectory = dataDir;
                    dirty = true;
                }
            }
        }
    }

    /**
     * The acknowledgement file holds a count, the time it was written, then an id and a flag per
     * event. A flag is applied to each event with that id changed before that time, so later edits
     * keep their own flag. The file is read only if it exists and is writable. A read error stops
     * the loop, keeping flags already applied.
     */
    private static void readAcks() {
        File ackFile = new File(workingDir, ackFileName);
        if (ackFile.exists() && ackFile.canWrite()) {
            FileInputStream ackFis = null;
            try {
                ackFis = new FileInputStream(ackFile);
                DataInputStream ackDis = new DataInputStream(ackFis);
                int cnt = ackDis.readInt();
                long ackTime = ackDis.readLong();
                for (int i = 0; i < cnt; i++) {
                    long id = ackDis.readLong();
                    boolean ackFlag = ackDis.readBoolean();
                    for (int j = 0; j < eventCount; j++) {
                        if (events[j].eventId == id && events[j].updateTime < ackTime) {
                            events[j].discarded = ackFlag;
                        }
                    }
                }
                ackDis.close();
                ackFis.close();
            } catch (Exception ackErr) {
                try { if (ackFis != null) ackFis.close(); } catch (IOException closeErr) {}
                System.out.println("ReadAck " + ackErr.toString());
            }
        }
    }

    /**
     * Writes every event's id and discarded flag with the current time. A read-only existing file
     * is left unchanged.
     */
    public static void writeAcks() {
        try {
            File ackFile = new File(workingDir, ackFileName);
            if (ackFile.exists() && !ackFile.canWrite()) return;
            FileOutputStream ackFos = new FileOutputStream(ackFile);
            DataOutputStream ackDos = new DataOutputStream(ackFos);
            ackDos.writeInt(eventCount);
            CalendarDate nowDate = new CalendarDate();
            long nowTime = nowDate.calendar.getTime().getTime();
            ackDos.writeLong(nowTime);
            for (int idx = 0; idx < eventCount; idx++) {
                ackDos.writeLong(events[idx].eventId);
                ackDos.writeBoolean(events[idx].discarded);
            }
            ackDos.close();
            ackFos.close();
        } catch (IOException ackErr) {
            System.out.println("WriteAck " + ackErr.toString());
        }
    }

    /**
     * Reads the settings file in the order saveData writes it. Unlike the agenda file, an empty
     * background directory stays empty. A newer version ends the program. A read error keeps the
     * values assigned before it.
     */
    private static void readLocalConfig() {
        File localFile = new File(workingDir, localFileName);
        FileInputStream localFis = null;
        try 
        {
            localFis = new FileInputStream(localFile);
            DataInputStream localDis = new DataInputStream(localFis);
            String localVersion = localDis.readUTF();
            if (localVersion.compareTo("Version 6.5") > 0) {
                System.out.println("le fichier de données est dans une version plus recente que la version de Javagenda");
                System.exit(1);
            }
            LocalizedStrings.languageIndex = localDis.readInt();
            int sz = localDis.readInt();
            char[] carr = new char[sz];
            for (int i = 0; i < sz; i++) carr[i] = localDis.readChar();
            backgroundImageName = new String(carr);
            sz = localDis.readInt();
            carr = new char[sz];
            for (int i = 0; i < sz; i++) carr[i] = localDis.readChar();
            backgroundImageDirectory = new String(carr);
            ChatRules.enabled = localDis.readBoolean();
            OptionsDialog.fontIndex = localDis.readInt();
            OptionsDialog.fontSize = localDis.readInt();
            sz = localDis.readInt();
            carr = new char[sz];
            for (int i = 0; i < sz; i++) carr[i] = localDis.readChar();
            LocalizedStrings.accentedChars = new String(carr);
            AgendaFrame2.savedLocation.x = localDis.readInt();
            AgendaFrame2.savedLocation.y = localDis.readInt();
            AgendaFrame.location.x = localDis.readInt();
            AgendaFrame.location.y = localDis.readInt();
            AgendaFrame2.savedWidth = localDis.readInt();
            AgendaFrame2.savedHeight = localDis.readInt();
            OptionsDialog.styleIndex = localDis.readInt();
            OptionsDialog.standbyMode = localDis.readBoolean();
            localDis.close();
            localFis.close();
        } catch (Exception localErr) {
            try { if (localFis != null) localFis.close(); } catch (IOException closeErr) {}
            System.out.println("ReadLocalConfig " + localErr.toString());
        }
    }

    /**
     * Saves first, then empties the list by resetting the count. The array itself is kept.
     */
    public static void closeAgenda() {
        System.out.println("close");
        saveData();
        eventCount = 0;
    }

    /**
     * Linear search with equals; a name already present is not added again.
     */
    public static void addUserName(String nm) {
        boolean exists = false;
        for (int idx = 0; idx < userNames.size(); idx++) {
            String existing = (String)userNames.elementAt(idx);
            if (nm.equals(existing)) exists = true;
        }
        if (!exists) userNames.addElement(nm);
    }

    /**
     * Returns an empty string when no name is stored.
     */
    public static String getFirstUserName() {
        if (userNames.size() > 0) return (String)userNames.elementAt(0);
        return "";
    }

    /**
     * Only sets state: a match sets the registered label, conflictFound and clears firstRun. No
     * match changes nothing.
     */
    private static void checkUserNames() {
        for (int idx = 0; idx < userNames.size(); idx++) {
            String existing = (String)userNames.elementAt(idx);
            if (userName.equals(existing)) {
                statusMessage = LocalizedStrings.selectAsciiText(LocalizedStrings.registeredLicenseLabels);
                conflictFound = true;
                firstRun = false;
            }
        }
    }

    public static void refreshIfDue(long now) {
        // Both sides use integer division, so the test holds for a run of 100 consecutive values
        // of now. On a match the current user is added, the status is updated through
        // checkUserNames and the data is marked dirty.
        if (fileKey / 3L == now / 100L) {
            addUserName(userName);
            checkUserNames();
            dirty = true;
        }
    }

    /**
     * Clears discarded on events dated after pivot and before now. A null pivot prints a message
     * and the loop still runs.
     */
    public static void clearDiscardedOn(CalendarDate pivot) {
        System.out.println("CheckChange");
        if (pivot == null) {
            System.out.println("time null");
        }
        CalendarDate nowDate = new CalendarDate();
        for (int idx = 0; idx < eventCount; idx++) 
        {
            AgendaEvent ev = events[idx];
            if (ev.discarded && ev.date.isBefore(nowDate) && ev.date.isAfter(pivot)) {
                ev.discarded = false;
            }
        }
    }

    public static void setEditor(String path, String name) {
        editorPath = new String(path);
        editorName = new String(name);
    }

    /**
     * Returns true once per change of the agenda file's modification time, since it stores each
     * new value. Missing names or any exception return false.
     */
    public static synchronized boolean hasFileChanged() {
        try {
            if (dataDir == null || agendaFileName == null) return false;
            File f = new File(dataDir, agendaFileName);
            long fTime = f.lastModified();
            boolean changed = fTime != lastModifiedTime;
            lastModifiedTime = fTime;
            return changed;
        } catch (Exception chkErr) {
            return false;
        }
    }

    /**
     * Builds the recurrence label. Code 40 combines the interval with a unit word, and an unknown
     * unit gets no word. Codes 12 to 39 and any other code fall through to the one-month label.
     */
    public final String getTypeLabel() {
        String result;
        switch (periodType) {
            case 0:
                result = LocalizedStrings.selectAsciiText(LocalizedStrings.notRecalledMessages);
                return result;

            case 1:
                result = LocalizedStrings.selectAsciiText(LocalizedStrings.nextCycleMessages) + LocalizedStrings.selectAsciiText(LocalizedStrings.tomorrowLabels);
                return result;

            case 2:
                result = LocalizedStrings.selectAsciiText(LocalizedStrings.nextCycleMessages) + LocalizedStrings.selectAsciiText(LocalizedStrings.inOneWeekLabels);
                return result;

            case 3:
                result = LocalizedStrings.selectAsciiText(LocalizedStrings.nextCycleMessages) + LocalizedStrings.selectAsciiText(LocalizedStrings.inTwoWeeksLabels);
                return result;

            case 4:
                result = LocalizedStrings.selectAsciiText(LocalizedStrings.nextCycleMessages) + LocalizedStrings.selectAsciiText(LocalizedStrings.inOneMonthLabels);
                return result;

            case 5:
                result = LocalizedStrings.selectAsciiText(LocalizedStrings.nextCycleMessages) + LocalizedStrings.selectAsciiText(LocalizedStrings.inThreeMonthsLabels);
                return result;

            case 6:
                result = LocalizedStrings.selectAsciiText(LocalizedStrings.nextCycleMessages) + LocalizedStrings.selectAsciiText(LocalizedStrings.inSixMonthsLabels);
                return result;

            case 7:
                result = LocalizedStrings.selectAsciiText(LocalizedStrings.nextCycleMessages) + LocalizedStrings.selectAsciiText(LocalizedStrings.inOneYearLabels);
                return result;

            case 8:
                result = LocalizedStrings.selectAsciiText(LocalizedStrings.nextCycleMessages) + LocalizedStrings.selectAsciiText(LocalizedStrings.inTwoYearsLabels);
                return result;

            case 9:
                result = LocalizedStrings.selectAsciiText(LocalizedStrings.nextCycleMessages) + LocalizedStrings.selectAsciiText(LocalizedStrings.inThreeYearsLabels);
                return result;

            case 10:
                result = LocalizedStrings.selectAsciiText(LocalizedStrings.nextCycleMessages) + LocalizedStrings.selectAsciiText(LocalizedStrings.inFourYearsLabels);
                return result;

            case 11:
                result = LocalizedStrings.selectAsciiText(LocalizedStrings.nextCycleMessages) + LocalizedStrings.selectAsciiText(LocalizedStrings.inFiveYearsLabels);
                return result;

            case 40:
                result = LocalizedStrings.selectAsciiText(LocalizedStrings.nextCycleMessages) + LocalizedStrings.selectAsciiText(LocalizedStrings.inPrefixLabels) + " " + repeatInterval + " ";
                switch (repeatUnit) {
                    case 0:
                        result = result + LocalizedStrings.selectAsciiText(LocalizedStrings.daysLabels);
                        break;

                    case 1:
                        result = result + LocalizedStrings.selectAsciiText(LocalizedStrings.weeksLabels);
                        break;

                    case 2:
                        result = result + LocalizedStrings.selectAsciiText(LocalizedStrings.monthsLabels);
                        break;

                    case 3:
                        result = result + LocalizedStrings.selectAsciiText(LocalizedStrings.yearsLabels);
                        break;

                    case 4:
                        result = result + LocalizedStrings.selectAsciiText(LocalizedStrings.hoursLabels);
                        break;

                    case 5:
                        result = result + LocalizedStrings.selectAsciiText(LocalizedStrings.minutesLabels);
                        break;
                }
                return result;
        }
        result = LocalizedStrings.selectAsciiText(LocalizedStrings.nextCycleMessages) + LocalizedStrings.selectAsciiText(LocalizedStrings.inOneMonthLabels);
        return result;
    }
}
