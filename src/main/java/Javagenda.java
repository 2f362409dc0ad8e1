import java.awt.Color;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Main entry point that runs one of several modes and coordinates with other running instances
 * through marker files in the data directory.
 */
public class Javagenda extends JFrame
{

private static boolean verbose=false;

static String appName="Javagenda";

/******************************************************************************
    corps de l'application
******************************************************************************/
private static String soundFile="sound.au";
private static volatile boolean stopRequested;
static boolean reinitRequested=false;	/* regeneration forcee */
static long selectedEventId=0; // evenement a selectionner a l'ouverture de l'interface

private static Properties systemProps=System.getProperties();
private static String dataDir = systemProps.getProperty("user.home");

static
{
	// The data directory is read from a file under the home directory, which allows it to point
	// somewhere other than user.home. Any read failure falls back to AgendaEvent.workingDir.
	dataDir=readDataDir();
}

/**
 * The lock file stays in the home directory while the unlock and close files follow the data
 * directory, so changing the data directory moves only those two.
 */
private static File lockFile= new File(AgendaEvent.workingDir,"lock.data");
private static File unlockFile= new File(dataDir,"unlock.data");
private static File closeFile= new File(dataDir,"close.data");
private static int tickMs=70;
private static CalendarDate calendar = new CalendarDate();
static int systemType=2; // 0 windows, 1 linux, 2 mac, 3 macOsX, 4 mac7

/**
 * Reads one UTF string from the data-dir info file. Any exception, including a missing or empty
 * file, yields AgendaEvent.workingDir instead.
 */
private static String readDataDir()
{
	String res;

	FileInputStream fileIn= null;
	try
	{
		File dataInfo= new File(AgendaEvent.workingDir,AgendaEvent.locationFileName);
		fileIn= new FileInputStream(dataInfo);
		DataInputStream dataIn= new DataInputStream(fileIn);
		res = dataIn.readUTF();
		dataIn.close();
		fileIn.close();
	}
	catch(Exception e)
	{		
		try { if (fileIn != null) fileIn.close(); } catch (IOException closeErr) {}
		res=AgendaEvent.workingDir;
	}
	return res;
}

/**
 * Copies the whole file in 1024-byte chunks and overwrites the target. If an exception occurs,
 * neither stream is closed.
 */
private static void copyFile(File sourceFile, File targetFile) throws IOException
{
	InputStream in = new FileInputStream(sourceFile);
	OutputStream out = new FileOutputStream(targetFile);

		// Copy the bits from input stream to output stream
	byte[] buf = new byte[1024];
	int len;
	while ((len = in.read(buf)) > 0)
	{
		out.write(buf, 0, len);
	}

	in.close();
	out.close();
}

public static void main(String[] args)
{
      			
	try {	
		/************************************************************************************
		 gerer les parametres :
		 - le mode <evt|upd|init|initw|unlock>
		 - puis des paires <nom valeur>, toutes facultatives
		************************************************************************************/				
		if ((args.length % 2 ==0)
		||
		((args[0].compareTo("unlock")!=0)
		&&(args[0].compareTo("evt")!=0)
		&&(args[0].compareTo("init")!=0)
		&&(args[0].compareTo("initw")!=0)
		&&(args[0].compareTo("language")!=0)
		&&(args[0].compareTo("upd")!=0))

		)
		{
			System.out.println("bad parameters, the syntax is");
			System.out.println("Javagenda <evt|upd|init|initw> [<parameterName parameterValue>]");
			System.out.println("supported parameters :");
			System.out.println("sound sound_file");
			System.out.println("language nisCode");
			System.out.println("name program_name");
			System.out.println("system <windows/linux/mac/macOsX/mac7>");
			
			// Waits for a key press so the message stays visible when launched from a console that
			// closes on exit.
			try { System.in.read(); } catch (IOException e) {};
			return;
		}
		// les couleurs par defaut
		Color finalBackgroundColor=new Color(232,224,200);
		Color finalForegroundColor=Color.black;
		Color finalLateColor=Color.red;
		Color finalTodayColor=Color.blue;
		Color finalTomorrowColor=Color.blue;
		Color finalNormalDayColor=Color.black;
		Color finalInputBackgroundColor=Color.white;
		int defaultLanguage=-1;
		
		// Reads args in pairs from index 1. The odd-count check guarantees that args[i+1] exists.
		// A non-numeric color or language value throws and ends in the outer catch.
		for (int i=1; i < args.length; i+=2)
		{
			if (args[i].compareTo("foregroundColor")==0)
				finalForegroundColor=new Color(new Integer(args[i+1]).intValue());
			if (args[i].compareTo("backgroundColor")==0)
				finalBackgroundColor=new Color(new Integer(args[i+1]).intValue());
			if (args[i].compareTo("lateColor")==0)
				finalLateColor=new Color(new Integer(args[i+1]).intValue());
			if (args[i].compareTo("todayColor")==0)
				finalTodayColor=new Color(new Integer(args[i+1]).intValue());
			if (args[i].compareTo("tomorrowColor")==0)
				finalTomorrowColor=new Color(new Integer(args[i+1]).intValue());
			if (args[i].compareTo("normalDayColor")==0)
				finalNormalDayColor=new Color(new Integer(args[i+1]).intValue());
			if (args[i].compareTo("inputBackgroundColor")==0)
				finalInputBackgroundColor=new Color(new Integer(args[i+1]).intValue());

			if (args[i].compareTo("sound")==0)
				soundFile = new String(args[i+1]);			
			if (args[i].compareTo("name")==0)
				appName = new String(args[i+1]);

			/* la langue par defaut */
			if (args[i].compareTo("language")==0)
			{		
				// The language file is copied from the program folder only when the user has none
				// yet, so an existing user choice is never overwritten. Copy failures are ignored.
				defaultLanguage = (new Integer(args[i+1])).intValue();
				File languageFile= new File(AgendaEvent.workingDir,AgendaEvent.languageFileName);
				File programLanguageFile;
				programLanguageFile = new File("c:/program Files/javagenda",AgendaEvent.languageFileName);
				File languageBackupFile;
				languageBackupFile = new File(AgendaEvent.workingDir,AgendaEvent.languageBackupFileName);
				File programLanguageBackupFile;
				programLanguageBackupFile = new File("c:/program Files/javagenda",AgendaEvent.languageBackupFileName);

					/* si la langue n'existe pas et qu'il existe un fichier dans program Files/javagenda, le copier */
				if (	!languageFile.exists()
				&&	programLanguageFile.exists())
				{
					try
					{
							/* sauver les deux fichiers de langue */
						copyFile(programLanguageFile,languageFile);
						copyFile(programLanguageBackupFile,languageBackupFile);
					}
					catch(IOException e) {}
				}
			} /* if language */

			if (args[i].compareTo("system")==0)
			{

				if (args[i+1].compareTo("windows")==0)
					systemType=0;
				if (args[i+1].compareTo("linux")==0)
					systemType=1;
				if (args[i+1].compareTo("mac")==0)
					systemType=2;
				if (args[i+1].compareTo("macOsX")==0)
					systemType=3;
				if (args[i+1].compareTo("mac7")==0)
					systemType=4;

			} /* system */

		} /* boucle des parametres */
		// This runs after the whole loop, so the language pair may appear anywhere in the argument
		// list. The value -1 is passed when no language was given.
		LanguageSetup.select(defaultLanguage);

		/************************************************************************************
		 reglages propres a chaque systeme
		************************************************************************************/				
		switch (systemType)
		{
			case 0: // windows
			{

					/* lancer copyStartup.bat */
				try
				{
					String cmd[]= new String[3];
					cmd[0]= "cmd.exe" ;
					cmd[1]= "/C" ;
					cmd[2]="copyStartup.bat";
					Runtime.getRuntime().exec(cmd);
				}
				catch( IOException  e)    	
				{}

				TimingOverlay.externalEditor=true;

				// On Windows the return value of exec is not kept, so copyStartup.bat runs without
				// being waited for.
				AgendaEvent.setEditor("","write.exe");
			} break;

			case 3: // macOsX
			{

				TimingOverlay.externalEditor=true;
				TimingOverlay.macMode=true;
				AgendaEvent.editorPath=new String("/Applications/TextEdit.app/Contents/MacOS/");
				AgendaEvent.editorName=new String("TextEdit");
				OptionsDialog.canEditRules=true;
				AgendaFrame2.allowExternalRun=true;
				AgendaFrame2.allowReselect=false;
				OptionsDialog.styleIndex=2;
				// macOS X uses a longer tick, so the tick loop below runs fewer times per second.
				// The once-a-second check uses 1000 / tickMs, which is 10 here and 14 at 70 ms.
				tickMs = 100;

			} break;
	
			case 1: // linux
			{

				TimingOverlay.externalEditor=true;
				AgendaEvent.editorPath=new String("");
				AgendaEvent.editorName=new String("editeur");

			} break;

			case 2: // mac
			{

				TimingOverlay.externalEditor=true;
				AgendaEvent.editorPath=new String("");
				AgendaEvent.editorName=new String("");
				OptionsDialog.canEditRules=false;
				AgendaFrame2.allowExternalRun=false;
				OptionsDialog.styleIndex=0;
				AgendaEvent.useCarriageReturn=true;

			} break;

			case 4: // mac7
			{

				TimingOverlay.externalEditor=true;
				AgendaEvent.editorPath=new String("");
				AgendaEvent.editorName=new String("");
				OptionsDialog.canEditRules=false;
				AgendaFrame2.allowExternalRun=false;
				OptionsDialog.styleIndex=0;
				AgendaEvent.useCarriageReturn=true;
				
				AgendaFrame2.showDayList=false;

			} break;

			default:
				break;
		}

		/* modes : 1 interface, 2 evenements, 3 initialisation, 4 fermeture */
		int mode=3;
		if (args[0].compareTo("init")==0)
			mode=3;
		if (args[0].compareTo("unlock")==0)
			mode=4;
		if (args[0].compareTo("upd")==0)
			mode=1;
		// The else branch clears reinitRequested for every other mode, so only initw starts with a
		// forced regeneration.
		if (args[0].compareTo("initw")==0)
		{
			mode=1;
			reinitRequested=true;
		}
		else
			reinitRequested=false;
		
		if (args[0].compareTo("evt")==0)
			mode=2;

		boolean patient=false;		
		// Initialisation prepares the data, shows the install instructions and exits without
		// entering the main loop.
		if (mode==3)
		{
			AgendaEvent.loadData();
			AgendaEvent.closeAgenda();
			new MainFrame(100,100,LocalizedStrings.selectAsciiText(LocalizedStrings.installInstructionMessages));

			System.exit(0); // quitter
		}

		/* si l'application est deja ouverte, la fermer et sortir */
		if (mode == 4)
		{
			touchFile(closeFile);
			Thread.sleep(4000); /* laisser l'autre application se fermer */
			if (unlockFile.exists())
				unlockFile.delete();
			if (lockFile.exists())
				lockFile.delete();
			closeFile.delete();
			System.exit(0);
		}
		
		selectedEventId =
		0;

		// The loop repeats while reinitRequested is set, and each repeat returns to interface
		// mode.
		do
		{
	
			boolean addTimeShift=false;

			if (mode==1)
			{
				calendar= new CalendarDate();
				stopRequested = false;

				/* un fichier unlock.data signifie que cette appli doit rester fermee */
				if ((systemType!=2) && unlockFile.exists())
				{
					AgendaEvent.loadData();
					new MainFrame(100,100,LocalizedStrings.selectAsciiText(LocalizedStrings.alreadyStartedMessages));
					System.exit(0);
				}
				touchFile(unlockFile);
		
				/* si un autre agent a ouvert cette application, attendre
				qu'il la libere */
				if (lockFile.exists())
				{
					// Waits at most about 2 seconds for another agent to release the lock, then
					// continues whether the lock is gone or not.
					int delaiEcoule=2;
					while ((delaiEcoule>0) && lockFile.exists() )
					{
						delaiEcoule--;
						Thread.sleep(1000);
						System.out.println("wait...");
					}
				}

				// This is an assignment, not a comparison. patient records whether loadData
				// returned true, and it later triggers a one-time notice at the first visible
				// event.
				if (patient = AgendaEvent.loadData())
				{						
					new MainFrame(100,100,LocalizedStrings.selectAsciiText(LocalizedStrings.validationHintMessages));
				}

				boolean memStandbyMode= OptionsDialog.standbyMode;

				ChatRules.loadRules();
				new
				AgendaFrame2(appName,finalBackgroundColor,
					     finalForegroundColor,finalInputBackgroundColor,selectedEventId);

				/* attendre que l'utilisateur demande le lancement d'evenements */
				while (!stopRequested)
				{
					TimingOverlay.refresh();
					
					Thread.sleep(500);

					// The unlock file is recreated if it was deleted while the interface is open,
					// so event mode keeps seeing the interface as active.
					if (!unlockFile.exists())
						touchFile(unlockFile);
				}

				AgendaEvent.closeAgenda();
				unlockFile.delete();
				// The data directory may have been changed from the interface, so it is reread and
				// the unlock and close file paths are rebuilt before the stale file is deleted.
				dataDir=readDataDir();
				unlockFile= new File(dataDir,"unlock.data");
				closeFile= new File(dataDir,"close.data");
				if (unlockFile.exists())
					unlockFile.delete();

				// Switches to event mode when standby mode was just enabled, when a regeneration was
				// requested in standby mode, or whenever standby mode is off.
				if ((memStandbyMode == false) && (OptionsDialog.standbyMode == true))
					mode=2;
				if ((OptionsDialog.standbyMode == true) && (reinitRequested == true))
					mode=2;
				if (OptionsDialog.standbyMode == false)
					mode=2;
				addTimeShift=true;
			}	// if upd
				
			reinitRequested=false;
			if	(mode==2)
			{
				if (unlockFile.exists())
					unlockFile.delete();
					
				if (lockFile.exists())
					lockFile.delete();
	
				// Event mode holds the lock file for the whole time it runs and deletes it once
				// all events are done.
				touchFile(lockFile);

				/*****************************************************************************
				 envoyer N fenetres, par soucis de simplicite, on les cree toutes puis on les
				 active / desactive
				*****************************************************************************/
				stopRequested = false;
				boolean allDone=false;
				while (!allDone)
				{
					// When an interface opens, standby mode pauses until the interface closes and
					// then reloads with a fresh calendar. Otherwise event mode ends.
					if (unlockFile.exists())
					{
						if (OptionsDialog.standbyMode == true)
						{
							while (unlockFile.exists())
							{
								Thread.sleep(1000);
							}
							addTimeShift=true;
							calendar = new CalendarDate();
						}
						else
							allDone=true;
					}

					if ((stopRequested == true) && !OptionsDialog.standbyMode)
						allDone=true;

					if (reinitRequested)
						allDone=true;

					if (allDone==false)
					{						
						AgendaEvent.loadData();
						ChatRules.loadRules();
						
						Vector displayedVector= new Vector();
						if (addTimeShift)
							AgendaEvent.clearDiscardedOn(calendar);
						else
							AgendaEvent.resetDiscards();
						AgendaEvent.updateFileLocations();
						AgendaEvent.collectEvents(displayedVector);

						// With no events and standby mode off there is nothing to show, so event
						// mode ends. In standby mode the empty loop keeps running to watch for
						// changes.
						if ((displayedVector.size()==0) && !OptionsDialog.standbyMode)
							allDone=true;
						else
						{
							// windowsVector stays null when there are no events. Every loop that
							// indexes it is bounded by displayedVector.size(), which is zero in
							// that case.
							AgendaFrame windowsVector[]=null;
							if (displayedVector.size() > 0)
								windowsVector = new AgendaFrame[displayedVector.size()];
			
							CalendarDate today= new CalendarDate();
							int lateCount=0;
							int notesCount=0;
							int maxFormatFieldWidth=0;
				
							/*********************************************************************
								phase 1 : trouver la longueur maximum des champs des evenements
								et compter le nombre de notes non vides / des evenements visibles
							*********************************************************************/
							for (int i=0; i <displayedVector.size(); i++)
							{

								AgendaEvent lc= (AgendaEvent)
								(displayedVector.elementAt(i));


								if (	(lc.text != null)
								&&	(lc.text.length() != 0))	
									notesCount++;
	
								int formatFieldWidth=lc.describe(1).length();
								if (formatFieldWidth>maxFormatFieldWidth)
									maxFormatFieldWidth=formatFieldWidth;
								boolean visibleEvent= true;
	
								// An acknowledged event of today (statusCode 2) whose time is still
								// to come is kept out of the visible list and counted as late.
								if (lc.discarded
								&& (lc.statusCode ==2)
								&& lc.date.isAfter(today))
								{
									visibleEvent= false;
								}
								if (!visibleEvent)
									lateCount++;
							}  // for i
		
							/*********************************************************************
								phase 2 : afficher les evenements
							*********************************************************************/
							int visibleCount=0;
							// Late windows get row numbers after all the visible rows. For
							// example, with 5 events of which 2 are late, visible rows are 0–2 and
							// late rows are 3–4.
							int dailyCount=displayedVector.size()-lateCount;
							for (int i=0; i <displayedVector.size(); i++)
							{
								int row;
					
								AgendaEvent lc= (AgendaEvent)
								(displayedVector.elementAt(i));


								boolean visibleEvent= true;
	
								if (lc.discarded
								&& (lc.statusCode ==2)
								&& lc.date.isAfter(today))
								{
									visibleEvent= false;
								}
		
								if (visibleEvent)
									row=visibleCount;
								else
									row=dailyCount;
		
								windowsVector[i]=
								new AgendaFrame(lc,finalBackgroundColor,finalForegroundColor,
									finalInputBackgroundColor,
									finalLateColor,
									finalTodayColor,
									finalTomorrowColor,
									finalNormalDayColor,
									row,
									maxFormatFieldWidth,
									(notesCount <10) );

								if (visibleEvent)
								{
									if (patient)
									{
										patient=false;
										new MainFrame(100,100,LocalizedStrings.selectAsciiText(LocalizedStrings.startupRemindersMessages));
									}
										
									windowsVector[i].reminder();
									windowsVector[i].toFront();
									visibleCount++;
								}
								else
									dailyCount++;
				
							} // for saisie des coordonnees
		
							/**********************************************************
								phase 3 : boucle de mise a jour des fenetres
							**********************************************************/

							/* attendre le clignotement logique */
							int tickIndex=0;
							// logicalTick advances by exactly tickMs each pass, independent of how
							// long the pass took, so blinking keeps a steady rate.
							long logicalTick =System.currentTimeMillis();
							long officialTick; // le top horloge

							/* detecter les changements de date */
							int initialDay = new CalendarDate().getDay();

							while ((stopRequested == false) || (OptionsDialog.standbyMode	== true))
							{

								/*****************************************************************************************
									changement de date, il faut recharger les evenements
								*****************************************************************************************/
								CalendarDate newDate= new CalendarDate();
								if (initialDay != newDate.getDay())
								{
									System.out.println("changement de date");
									addTimeShift=false;
									break;
								}

								/*****************************************************************************************
									relancement demande par une nouvelle interface utilisateur
								*****************************************************************************************/
								if (reinitRequested)
									break;
				
								tickIndex++;
								// Runs about once a second and checks for an external file change,
								// an interface opening, and the global close signal.
								if (tickIndex == 1000 / tickMs)
								{
									if (AgendaEvent.hasFileChanged())
									{
										System.out.println("modif externe du fichier");
										break;
									}
									tickIndex = 0;
									if (unlockFile.exists())
									{
										stopRequested=true;
										break;
									}

									/*****************************************************************************************
										signal de fermeture general (de l'appli ou de mainMode)
									*****************************************************************************************/
									if (closeFile.exists())
									{
										System.exit(0);
									}
								} // tickIndex
								if (tickIndex % 10 == 0)
									TimingOverlay.refresh();

								/*****************************************************************************************
									calculer le nouveau tick logique
								*****************************************************************************************/
								logicalTick += tickMs;
								long algoTick =
								System.currentTimeMillis();
								// A lag of more than 20 s means the machine slept. Past 8 hours
								// (28,800,000 ms) the events are reloaded, and otherwise the clock
								// is resynchronised to now.
								if ((logicalTick - algoTick < -20000) // on est dans le futur a cause du reveil
								)
								{
									System.out.println("sortie de reveil");
									if (logicalTick - algoTick < -28800000) // plus de 8 heures
									{
										addTimeShift=false;
										break;
									}
									logicalTick = algoTick;
								}
				
								long waitValue = Math.max(0, logicalTick - algoTick);
								
								// au plus 5 attentes par tick
								int rollCalc=0;
								// Sleeps in steps of at most 100 ms, at most 5 steps per tick, so
								// a long delay cannot stall the loop.
								while ((rollCalc < 5) && (algoTick < logicalTick))
								{
									long maxTemporisation =
									Math.max(logicalTick - algoTick, 10);
									Thread.sleep(Math.min(maxTemporisation, 100));
									algoTick = System.currentTimeMillis();
									rollCalc++;
								} // roll

								
								/*****************************************************************************************
									l'horloge officielle
								*****************************************************************************************/
								CalendarDate currentDate=new CalendarDate();
								officialTick = currentDate.calendar.getTime().getTime(); 
							
								/*****************************************************************************************
									parcourir les evenements pour les mettre a jour
								*****************************************************************************************/
								for (int i = 0; i < displayedVector.size(); i++)
								{
									AgendaEvent lc =
									(AgendaEvent) displayedVector.elementAt(i);
									if (windowsVector[i].event != null)
									{
										long eventTick =
										lc.date.calendar.getTime().getTime();

										/* attendre qu'il soit l'heure de commencer pour activer l'evenement */
										if (	(eventTick <= officialTick)
										&&	!windowsVector[i].alerted
										&&	((lc.date.getHour() !=0)
										||	(lc.date.getMinute() !=0)
										)
										)
										{
											// alerted makes the alert fire only once per window,
											// and clearing discarded takes the event out of the late
											// test.
											lc.discarded = false;
											windowsVector[i].reminder();
											windowsVector[i].toFront();
											windowsVector[i].alerted= true;
				
											/* jouer le son */
											try
											{
												new AudioPlayer(soundFile);
											}
											catch (Exception e)
											{
												System.out.println("sound "+e.toString());
											}

										} // if derniere activation de l'evenement
		
										// decal wraps modulo scaledWidth. Scrolling only
										// advances on ticks that had to wait, meaning the loop was
										// not running late.
										if (windowsVector[i].scrolling && windowsVector[i].reminderShown && (waitValue > 0))
										{
											windowsVector[i].decal = (windowsVector[i].decal+1) % windowsVector[i].scaledWidth;
											windowsVector[i].drawCroppedImage();
										} // if
									} // if fenetre evenement
								} // pour les evenements

							} // while

							// Windows are disposed of and the run is finished before the reload,
							// so the next pass rebuilds everything.
							for (int i = 0; i < displayedVector.size(); i++)
							{
								if (windowsVector[i] != null)
								{
									windowsVector[i].dispose();
								}
							}
							AgendaEvent.closeAgenda();
							TimingOverlay.closeAll();
							AgendaFrame.resetState();
							calendar= new CalendarDate();
						} // il y a des choses a faire
					}
				} // while evt a charger

				lockFile.delete();
			} // while mainMode , =mode

			if (reinitRequested)
			{
				mode=1;
			}
		} // do
		while (reinitRequested);
		System.exit(0);
	}	// try
	catch (Exception e)
	{
		System.out.println("main "+e.toString());
		try { System.in.read(); } catch (IOException ioe) {};
	}
		
} // main

/******************************************************************************
	changer une variable d'etat pour dire au processus principal de quitter
******************************************************************************/
public synchronized static void requestStop()
{
	stopRequested = true;
}

/**
 * Creates or truncates the file, retrying every second with no limit until it succeeds. The error
 * message is shown only on the first failure.
 */
private
static void touchFile(File file)
{
	boolean doShow=true;
	for(;;)
	{
		try
		{
			FileOutputStream f= new FileOutputStream(file);
			f.close();
			break;
		}
		catch (IOException e)
		{
			if (doShow)
			{
				doShow=false;
				new MainFrame(100,100,LocalizedStrings.selectAsciiText(LocalizedStrings.fileUnreachableMessages));
			}
			try
			{
				Thread.sleep(1000);
			}
			catch (Exception e0) {}
		}
	} // for
}

}  // class
