/**
 * Holds the program's user-interface text for five languages as parallel string tables, each read
 * at the position given by the shared languageIndex, and converts one chosen entry for display.
 * Column order follows languageLabels: 0 French, 1 English, 2 Castilian Spanish, 3 Italian, 4
 * Catalan. Some tables repeat English text in several columns, so the column position decides the
 * language, not the wording. selectAsciiText is the one method: it sets languageIndex to 0 if no
 * language has been chosen yet, reads the entry at languageIndex, and rewrites six accented
 * lower-case characters through the replaceable accentedChars table. languageIndex and
 * accentedChars are mutable statics, so every caller sees whatever another part of the program
 * last stored in them.
 */
final class LocalizedStrings {
   /**
    * Lists the five legal values of languageIndex, one per column of the tables below. Any index
    * outside 0..4 makes selectAsciiText throw ArrayIndexOutOfBoundsException.
    */
   static final int[] languageIndices={0,1,2,3,4};
   /**
    * Replacement table for selectAsciiText, matched by position against the fixed characters à é è
    * ê ù û. As initialized it holds those same six characters, so every character maps to itself
    * until other code stores a new string here. Because it is not final, it can be swapped at run
    * time. A string longer than six characters makes selectAsciiText read past the fixed
    * six-character source and throw. A shorter one leaves the remaining source characters
    * unchanged.
    */
   static String accentedChars=new String("\u00E0\u00E9\u00E8\u00EA\u00F9\u00FB");
   /**
    * Shared current-language column. The sentinel -1 is turned into 0 (French) by the first
    * selectAsciiText call, so the first text lookup fixes French as the default. Code that sets it
    * directly must keep it within 0..4.
    */
   static int languageIndex=-1; //-1 until a language has been chosen
   /**
    * Each table from here on is one message in five columns, looked up with languageIndex. Adding
    * a language means adding a column to each table at the same position. Adding a message means
    * adding a five-entry table in this column order.
    */
   static final String [] versionLabels   ={ "Version", "Version","Versi\u00F3n","Versione","Versi\u00F3n"};
   /**
    * This table fixes the column order: French, English, Castilian, Italian, Catalan. Each entry
    * names its own language, so it can label a language chooser.
    */
   static final String [] languageLabels   ={ "langue : fran\u00E7ais", "language : english","lengua : castillano","lingua: italiano","lengua : catal\u00E0"};
   /**
    * Each article ends in a space so a noun can be appended directly, for example English "the " +
    * "key" gives "the key".
    */
   static final String [] articleLabels   ={ "le ", "the ","el ","il ","el "};
   static final String [] generalParametersLabels   ={ "Param\u00E8tres g\u00E9n\u00E9raux", "General parameters","Par\u00E1metros generales","Parametri generali","Par\u00E0metres generals"};
   static final String [] fontLabels    ={ "police :", "font :","estilo de letra :","serie completa di caratteri","estil de lletra"};
   static final String [] fontSizeLabels   ={ "taille de la police :", "font size :","tama\u00F1o del estilo de letra:","dimensione :","talla de l'estil de lletra :"};
   static final String [] onceOnlyLabels       ={ "une seule fois", "One off","una vez","una sola volta","una vegada"};
   static final String [] dailyLabels       ={ "quotidien", "Daily","cada d\u00EDa","quotidiano","cada dia"};
   static final String [] weeklyLabels       ={ "hebdomadaire", "Weekly","cada semana","settimanale","cada setmana"};
   static final String [] biweeklyLabels    ={ "chaque quinzaine", "2 weeks","cada 2 semanas","ogni quindicina","2 setmanes"};
   static final String [] monthlyLabels      ={ "mensuel", "Monthly","cada mes","mensile","cada mes"};
   static final String [] quarterlyLabels    ={ "trimestriel", "3 months","cada trimestre","trimestrale","cada trimestre"};
   static final String [] semiannualLabels    ={ "semestriel", "6 months","cada semestre","semestrale","cada semestre"};
   static final String [] yearlyLabels      ={ "annuel", "Yearly","cada a\u00F1o","annuale","cada any"};
   static final String [] twoYearsLabels      ={ "2 ann\u00E9es", "2 years","cada 2 a\u00F1os","2 anni","2 anys"};
   static final String [] threeYearsLabels     ={ "3 ann\u00E9es", "3 years","cada 3 a\u00F1os","3 anni","3 anys"};
   static final String [] fourYearsLabels     ={ "4 ann\u00E9es", "4 years","cada 4 a\u00F1os","4 anni","4 anys"};
   static final String [] fiveYearsLabels     ={ "5 ann\u00E9es", "5 years","cada 5 a\u00F1os","5 anni","5 anys"};
   static final String [] otherLabels        ={ "autre","other","otro","other","otro"};
   static final String [] daysLabels        ={ "jours","days","d\u00EDas","dias","dias"};
   static final String [] weeksLabels        ={ "semaines","weeks","semanas","semanas","setmanas"};
   static final String [] monthsLabels       ={ "mois","months","meses","meses","meses"};
   static final String [] yearsLabels    	 ={ "ann\u00E9es","years","a\u00F1os","anni","anys"};
   /**
    * The "(s)" suffix covers singular and plural with one string, so the count does not change the
    * text chosen.
    */
   static final String [] hoursLabels     	 ={ "heure(s)","hour(s)","hora(s)","ora(s)","hora(s)"};
   static final String [] minutesLabels  	 ={ "minute(s)","minute(s)","minuta(s)","minuta(s)","minuta(s)"};
   static final String [] yearUnitLabels  	 ={ "ans","years","a\u00F1os","anni","anys"};
   static final String [] notRecalledMessages ={ "l'\u00E9v\u00E9nement ne sera plus rappel\u00E9", "the event will not be recalled anymore","el acontecimiento ne se repetir\u00E1","l'evento non sar\u00E0 pi\u00F9 ricordato","Est\u00E0 fet (no recordar-me'l)"};
   /**
    * Fixed relative offsets, from tomorrow through five years ahead, phrased as "in N unit" in
    * each language. They pair with the recurrence steps listed above.
    */
   static final String [] tomorrowLabels      ={ "demain",   "tomorrow","ma\u00F1ana","domani ","dem\u00E0)"};
   static final String [] inOneWeekLabels    ={ "dans 1 semaine",   "in 1 week","dentro de 1 semana","tra 1 settimana","en 1 setmana"};
   static final String [] inTwoWeeksLabels  ={ "dans 2 semaines", "in 2 weeks","dentro de 2 semanas","tra 2 settimane","en 2 setmanes"};
   static final String [] inOneMonthLabels   ={ "dans 1 mois",   "in 1 month","dentro de 1 mes","tra 1 mese","en 1 mes"};
   static final String [] inThreeMonthsLabels ={ "dans 3 mois", "in 3 months","dentro de 3 mes","tra 3 mesi","en 3 mes"};
   static final String [] inSixMonthsLabels   ={ "dans 6 mois",   "in 6 months","dentro de 6 mes","tra 6 mesi","en 6 mes"};
   static final String [] inOneYearLabels  ={ "dans 1 an", "in 1 year","dentro de 1 a\u00F1o","tra 1 anno","en 1 any"};
   static final String [] inTwoYearsLabels  ={ "dans 2 ans", "in 2 years","dentro de 2 a\u00F1os","tra 2 anni","en 2 anys"};
   static final String [] inThreeYearsLabels  ={ "dans 3 ans", "in 3 years","dentro de 3 a\u00F1os","tra 3 anni","en 3 anys"};
   static final String [] inFourYearsLabels  ={ "dans 4 ans", "in 4 years","dentro de 4 a\u00F1os","tra 4 anni","en 4 anys"};
   static final String [] inFiveYearsLabels  ={ "dans 5 ans", "in 5 years","dentro de 5 a\u00F1os","tra 5 anni","en 5 anys"};
   /**
    * Each entry ends with " : " so a date or period can be appended directly after the message.
    */
   static final String [] nextCycleMessages   ={ "l'\u00E9v\u00E9nement ne sera propos\u00E9 qu'au prochain cycle : ","the event will be proposed at the next cycle : ","el acontecimiento no se propondr\u00E1 sino antes del proximo cyclo : ","l'evento sar\u00E0 proposto soltanto al prossimo ciclo: ","el evento sera proposado en el proximo cyclo : "};
   /**
    * Month names in calendar order, January first. A month-indexed lookup must therefore pick the
    * table by month number and the column by languageIndex.
    */
   static final String [] januaryLabels ={ "janvier", "January","enero","gennaio","gener"};
   static final String [] februaryLabels ={"f\u00E9vrier", "February","febrero","febbraio","febrer"};
   static final String [] marchLabels ={ "mars", "March","marzo","marzo","mar\u00E7"};
   static final String [] aprilLabels ={ "avril", "April","abril","aprile","abril"};
   static final String [] mayLabels ={ "mai","May","mayo","maggio","maig"};
   static final String [] juneLabels ={ "juin", "June","junio","giugno","juny"};
   static final String [] julyLabels ={ "juillet", "July","julio","luglio","juliol"};
   static final String [] augustLabels ={ "ao\u00FBt","August","agosto","agosto","agost"};
   static final String [] septemberLabels ={ "septembre", "September","septiembre","settembre","setembre"};
   static final String [] octoberLabels ={ "octobre", "October","octubre","ottobre","octubre"};
   static final String [] novemberLabels ={ "novembre", "November","noviembre","novembre","novembre"};
   static final String [] decemberLabels ={ "d\u00E9cembre","December","diciembre","dicembre","desembre"};
   static final String [] sundayLabels ={ "dimanche", "Sunday","domingo","domenica","diumenge"};
   static final String [] mondayLabels ={ "lundi","Monday","lunes","luned\u00EC","dilluns"};
   static final String [] tuesdayLabels ={ "mardi", "Tuesday","martes","marted\u00EC","dimarts"};
   static final String [] wednesdayLabels ={ "mercredi", "Wednesday","mi\u00E9rcoles","mercoled\u00EC","dimecres"};
   static final String [] thursdayLabels ={ "jeudi", "Thursday","jueves","gioved\u00EC","dijous"};
   static final String [] fridayLabels ={ "vendredi", "Friday","viernes","venerd\u00EC","divendres"};
   static final String [] saturdayLabels ={ "samedi", "Saturday","s\u00E1bado","sabato","dissabte"};
   /**
    * Today, now and tomorrow are full phrases that already carry their verb ("it's today"). They
    * are shown on their own, not built from inPrefixLabels.
    */
   static final String [] todayLabels ={ "c'est aujourd'hui", "it's today","es hoy","\u00E8 oggi","\u00E9s avui"};
   static final String [] nowLabels ={ "c'est maintenant", "it's now","es ahora","\u00E8 ora","\u00E9s ara"};
   static final String [] itsTomorrowLabels ={ "c'est demain", "it's tomorrow","es ma\u00F1ana","\u00E8 domani","\u00E9s dem\u00E0"};
   /**
    * The trailing space lets a count and a unit be appended. English "in " + "3 " + "days" gives
    * "in 3 days", with dayUnitPluralLabels or dayUnitLabels choosing plural or singular.
    */
   static final String [] inPrefixLabels ={ "dans ", "in ","dentro de ","fra ","dintre de "};
   static final String [] dayUnitPluralLabels ={ "jours", "days","d\u00EDas","giorni","dies"};
   static final String [] dayUnitLabels ={ "jour", "day","d\u00EDa","giorno","dia"};
   static final String [] keyLabels ={ "cl\u00E9", "key","llave","chiave","clau"};
   /**
    * The concatenation runs once, when this class is initialized, so these entries hold whatever
    * the two LicenseDialog fields contain at that moment. Later changes to those fields do not
    * reach this table. Only the French and English entries include an address.
    */
   static final String [] registerPromptLabels ={ "pensez \u00E0 vous enregistrer \nsur "+LicenseDialog.priceUrl, "think to register \non "+LicenseDialog.buyLicenseUrl,"piense en registrarse", "pensare a registrarsi", "pensi en registrar-se"};
   /**
    * Prefix for an overdue notice, ending in a space so the elapsed time can follow. English gives
    * "late " + "3 days".
    */
   static final String [] latePrefixLabels ={ "d\u00E9pass\u00E9 depuis ", "late ","pasado desde hace ","superato da ","passat des de fa "};
   static final String [] atLabels ={ "\u00E0 ", "at ","a las ","a","a les "};
   static final String [] alreadyStartedMessages  ={ "le cr\u00E9ateur d'\u00E9v\u00E9nements est d\u00E9j\u00E0 lanc\u00E9", "Javagenda is already started","Javagenda est\u00E1 lanz\u00E1do","Javagenda \u00E8 gi\u00E0 lanciato","Javagenda est\u00E0 llest"};
   /**
    * Only the French entry adds the second line about waiting for the file. The other four columns
    * share the short English text.
    */
   static final String [] fileUnreachableMessages  ={ "Fichier de stockage des \u00E9v\u00E9nements non accessible\nJavagenda d\u00E9marrera quand il sera disponible", "event file not reachable","event file not reachable","event file not reachable","event file not reachable"};
   static final String [] changedEventsMessages  ={ "Vous avez cr\u00E9\u00E9 ou modifi\u00E9 des \u00E9v\u00E9nements !","Events have been created or changed !","Usted ha creado o modificado acontecimientos !","avete creato o modificate eventi!","Vost\u00E8 ha creat o modificat esdeveniments !"};
   static final String [] quitConfirmMessages  ={ "Etes-vous s\u00FBr de vouloir quitter l'application ?","Do you really want to quit ?","Est\u00E1 seguro de dejar la aplicaci\u00F3n ?","Etes sicuro di volere chiudere l'applicazione?","Est\u00E0 segur de deixar l'aplicaci\u00F3 ?"};
   static final String [] discardYesLabels  ={ "Oui, ne pas sauvegarder mes modifications","Yes, do not save the changes","s\u00ED, no salvaguardar las modificaciones ","s\u00ec, non salvaguardare le mie modifiche","s\u00ed, no salvaguardar les modificacions"};
   static final String [] discardNoLabels  ={ "Non, revenir au menu pr\u00E9c\u00E9dent","No, go back to previous menu","No, volver al men\u00FA precedente","non, ritornare al frammento precedente","No, tornar al men\u00FA que precedeix"};
   static final String [] todoLabels  ={ "A faire","Still to be done","Por hacer","Da fare","Per fer"};
   static final String [] remindAtStartMessages  ={ "l'\u00E9v\u00E9nement sera rappel\u00E9 au prochain d\u00E9marrage","the event will be reminded at the next start","el acontecimiento se repetira al proximo arranque","l'evento sar\u00E0 ricordato al prossimo avviamento","recod\u00E1rmelo altra vegada"};
   static final String [] remindAtTimeMessages  ={ "l'\u00E9v\u00E9nement sera rappel\u00E9 \u00E0 l'heure pr\u00E9cise","the event will be reminded at the precise time","el acontecimiento se repetira a la hora precisa","l'evento sar\u00E0 ricordato a la ora precisa","el acontecimiento se repetira a la hora precisa"};
   static final String [] frequencyLabels    ={ "fr\u00E9quence :", "period :","frecuencia","frequenza:","freq\u00FC\u00E8ncia"};
   static final String [] notifyLabels    ={ "m'avertir :", "notify me :","avisarme :","informarmi :","avisar-me :"};
   static final String [] daysBeforeLabels    ={ "jours \u00E0 l'avance", "days before","d\u00EDas de antemano","giorni in anticipo","dies per endavant"};
   static final String [] notifyExpiredLabels    ={ "m'avertir m\u00EAme si la date est d\u00E9pass\u00E9e", "notify me even if expired","ense\u00F1arlo aunque la fecha est\u00E9 pasada","informarmi anche se la data \u00E8 superata","ensenyar-lo encara que la data estigui passada"};
   static final String [] dateLabels    ={ "date :", "date :","fecha :","data:","data :"};
   static final String [] pictureLabels    ={ "image associ\u00E9e :", "associated picture :","imagen asociada:","immagine associata:","imatge associada:"};
   static final String [] changeImageLabels    ={ "changer l'image", "change the image","cambiar la imagen","cambiare l'immagine","canviar la imatge"};
   static final String [] noImageLabels    ={ "pas d'image", "no image","sin imagen","nessuna immagine","sense imatge"};
   static final String [] confirmLabels    ={ "Confirmer","Confirm","Confirmar","Confermare","Confirmar"};
   static final String [] updateLabels    ={ "Modifier","Update","Modificar","Modificare","Modificar"};
   static final String [] createLabels    ={ "Cr\u00E9er","Create","Crear","Creare","Crear"};
   static final String [] deleteLabels    ={ "D\u00E9truire", "Delete","Suprimir","Distruggere","Suprimir"};
   /**
    * Some button labels are padded with spaces on both sides, which widens the buttons they name.
    * Changing the padding changes button sizes.
    */
   static final String [] cancelLabels    ={ " Annuler "," Cancel "," Anular ","Annullare","Anular"};
   static final String [] saveLabels    ={ "Sauvegarder","Save the events","Salvaguardar","Salvaguardare","Salvaguardar"};
   static final String [] validateLabels   ={ " Valider "," Validate "," Validar ","Convalidare ","Validar "};
   static final String [] validationHintMessages    ={ "Les \u00E9v\u00E9nements que vous allez cr\u00E9er ne seront pris en compte \nque lorsque vous aurez cliqu\u00E9 sur le bouton \"Valider\"","the events that you are going to create will be taken into account\nwhen you will click on the \"Validate\" button","the events that you are going to create will be taken into account\nwhen you will click on the \"Validate\" button","the events that you are going to create will be taken into account\nwhen you will click on the \"Validate\" button","the events that you are going to create will be taken into account\nwhen you will click on the \"Validate\" button"};
   static final String [] findLabels    ={ " Chercher","Find","Buscar","Cercare","Buscar"};
   static final String [] findAgainLabels    ={ " Chercher encore", "Find again", "Buscar m\u00E1s","Cercare pi\u00F9","Buscar  m\u00E1s"};
   static final String [] validateQuitLabels    ={ "valider et activer les rappels","validate and quit","salvaguardar y dejar","salvaguardare e chiudere","Salvaguardar y Deixar"};
   static final String [] eventTitleLabels    ={ "libell\u00E9 :","event :","descripci\u00F3n","stesura:","descripci\u00F3"};
   static final String [] imageFileLabels    ={ "fichier image","image file","fichero imagen","archivio immagine","fitxer imatge"};
   static final String [] badImageFormatMessages    ={ "le fichier n'a pas un format image reconnu","file is not in a recognized image format","el fichero no tiene un tama\u00F1o de imagen reconocido","l'archivio non ha un formato immagine riconosciuto","el fitxer no t\u00E9 una grand\u00E0ria d'imatge reconegut"};
   static final String [] fileMissingMessages    ={ "le fichier n'existe pas","the file does not exist","el fichero no existe"," l'archivio non esiste","el fitxer no existe"};
   static final String [] imageSizeMessages    ={ "la taille de l'image d\u00E9passe les limites ","the size of the image exceeds the limits","the size of the image exceeds the limits","the size of the image exceeds the limits","the size of the image exceeds the limits"};
   static final String [] okLabels   ={ "Ok","Ok","Ok","Ok","Ok"};
   static final String [] firstLabels = { "1er", "1st","1er","1er","1er"};
   static final String [] secondLabels = { "2\u00E8me", "2nd","2ndo","2ndi","2ndo"};
   static final String [] thirdLabels = { "3\u00E8me", "3rd","3er","3","3er"};
   static final String [] fourthLabels = { "4\u00E8me", "4th","4to","4","4to"};
   static final String [] ofMonthLabels = { "du mois", "of month","del mes","del mese","del mes"};
   static final String [] paymentInstructionMessages = { "Apr\u00E8s le paiement, envoyer votre cl\u00E9 \u00E0 licenses@mail.example :", "After payment, send your key to licenses@mail.example :", "After payment, send your key to licenses@mail.example :", "After payment, send your key to licenses@mail.example :","After payment, send your key to licenses@mail.example :"};
   static final String [] licenseNumberPromptLabels = { "Entrer le num\u00E9ro de licence re\u00E7u :", "Enter your license number :","Entrar su n\u00famero de licencia","entrare il vostro numero di licenza:","Entrar el seu nombre de llic\u00E8ncia"};
   static final String [] licenseLabels = { "Licence", "License","Licencia","licenza","Llic\u00E8ncia"};
   static final String [] registeredLicenseLabels = { "Licence enregistr\u00E9e", "Registered user","Licencia registrada","licenza registrata","Llic\u00E8ncia registrada"};
   static final String [] remindTimeLabels = { "heure de rappel :", "remind time :","hora de llamada :","ora di richiamo:","hora precisa :"};
   static final String [] hourLabels = { "heure", "hour","hora","ora","hora"};
   static final String [] minuteLabels = { "minute", "minute","minuto","minuto","minut"};
   static final String [] smallImageLabels = { "petite image", "small image","peque\u00F1a imagen","piccola immagine","petita imatge"};
   static final String [] doneLabels = { "C'est fait", "Done","Est\u00E1 hecho","Fatto","Est\u00E0 fet"};
   static final String [] moveWindowHintMessages ={ "D\u00E9placer cette fen\u00EAtre \u00E0 l'endroit o\u00F9 vous voulez\nque s'affichent les fen\u00EAtres de rappel d'\u00E9v\u00E9nement.\n\nVous pourrez toujours par la suite changer cette position\nen utilisant le bouton \"param\u00E8tres g\u00E9n\u00E9raux\"",
      "Move this window to change the position where\nthe event reminder window will be displayed.\nYou will be able to change this position again later\nby clicking on the \"general parameters\" button","Desplazar esta ventana donde quiere que se\nvean las ventanas de llamada","muovere questa finestra per cambiare la posizione\ndove si pubblicher\u00E0 la finestra di richiamo","Moure est\u00E0 finestra per a canviar la\nposici\u00F3 de la finestra d'absoluci\u00F3"};
   static final String [] colorLabels = {"couleurs pour mal-voyant", "colors for bad seeing people", "colores para bad seeing people", "colori per portatore di handicap visivo","colores para bad seeing people"};
   /**
    * Sample event titles, one per table, in the same five-column order. The Catalan column holds
    * only a short placeholder word with the number.
    */
   static final String [] example1Labels = {"Exemple 1 : acheter billet pour orion", "Example 1 : buy a ticket for orion", "exemplo 1 : comprar un billete para Ori\u00F3n", "Esempio 1: comperare biglietto per orion ","exemplo 1"};
   static final String [] example2Labels = {"Exemple 2 : payer le loyer", "Example 2 : pay the taxes", "exemplo 2 : pagar el alquiler", "Esempio 2: pagare l'affitto ","exemplo 2"};
   static final String [] example3Labels = {"Exemple 3 : anniversaire adhara", "Example 3 : Adhara's birthday", "exemplo 3 : anniversario adhara", "Esempio 3: anniversario adhara ","exemplo 3"};
   static final String [] example4Labels = {"Exemple 4 : rendez-vous avec achernar", "Example 4 : appointment with Peter", "exemplo 4 : cita con achernar", "Esempio 4: appuntamento con achernar ","exemplo 4"};
   static final String [] atStartLabels = {"au d\u00E9marrage", "at start", "al comenzar", "all'avviamento", "al comen\u00E7ament"};
   static final String [] eventCreationLabels = {"cr\u00E9ation des \u00E9v\u00E9nements", "creation of events", "crear los acontecimientos", "creazione degli eventi", "crear els esdeveniments"};
   static final String [] reminderImageSizeLabels = {"taille de l'image quand elle s'affichera au moment du rappel", "size of the image when it will be displayed at the remind time", "tama\u00F1o de la imagen cuando aparezca al momento del recordatorio", "dimensione dell'immagine quando si pubblicher\u00E0 al momento del richiamo", "grand\u00E0ria de la imatge quan s'indicar\u00E0 en el moment del recordatori"};
   static final String [] helpLabels = {"aide", "help", "ayuda", "aiuto", "ajuda"};
   static final String [] payOnlineLabels = {"pour payer  \"en ligne\",", "to pay on-line :", "para pagar on-line,", "indirizzo della localit\u00E0 di pagamento in linea,","per a pagar on-line,"};
   static final String [] copyAddressLabels = {"copier cette adresse dans votre navigateur:", "copy this address in your browser :", "copy this address in your browser :", "copy this address in your browser :", "copy this address in your browser :"};
   static final String [] backgroundImageLabels = {"image g\u00E9n\u00E9rale de fond :", "background image :", "imagen general de fondo :", "immagine di fondo:", "background image :"};
   static final String [] historyLabels = {"Historique", "History", "Historia", "Cronistoria", "Antecedents"};
   static final String [] autoImageProposalLabels = {"proposition automatique d'image", "automatic proposal of image", "propuesta autom\u00E1tica de imagen", "proposta automatica d'immagine", "proposta autom\u00E0tica d'imatge"};
   static final String [] changeImageRulesLabels = {"changer les r\u00E8gles de choix d'images", "change the rules for choosing the images", "cambiar las reglas de selecci\u00F3n de imagen", "cambiare le norme di scelta di immagini", "cambiar las normas"};
   static final String [] changeLabels =  {"changer", "change", "cambiar", "cambiare", "canviar"};
   static final String [] defaultLabels =  {"defaut", "default", "defecto", "difetto", "defecte"};
   static final String [] moveImageLabels =  {"faire d\u00E9filer l'image associ\u00E9e \u00E0 un \u00E9v\u00E9nement :", "make the image associated to an event move :", "desplazar la imagen asociada a un acontecimiento :", "fare muovere l'immagine associata ad un evento :", "fer moure la imatge associada a un esdeveniment :"};
   static final String [] neverLabels =  {"jamais", "never", "nunca", "never", "never"};
   static final String [] eventDayLabels =  {"le jour de l'\u00E9ch\u00E9ance", "the event day", "el dia del acontecimiento", "the event day", "the event day"};
   static final String [] afterEventDayLabels =  {"apr\u00E8s le jour de l'\u00E9ch\u00E9ance", "after the event day", "despu\u00E8s del dia del acontecimiento", "after the event day", "after the event day"};
   static final String [] alwaysLabels =  {"toujours","always", "siempre", "sempre", "sempre"};
   static final String [] shutdownKindLabels = {"type d'arr\u00EAt de l'ordinateur :", "computer stop kind :"," tipo de parada del ordenador :", "tipo d'arresto dell'elaboratore :", "tipo de parada del ordenador :"};
   static final String [] standbyLabels = {"veille", "standby/iddle", "v\u00EDspera", "v\u00EDspera", "vigilia"};
   static final String [] powerOffLabels = {"hors tension", "power off", "completo", "completo", "completo"};
   /**
    * Installation steps over several \n-separated lines. Only the French column is translated; the
    * other four repeat the English text.
    */
   static final String [] installInstructionMessages = {"Pour terminer l'installation, faites glisser l'ic\u00F4ne Javagenda_check dans :\nMenu Pomme..Pr\u00E9f\u00E9rences Syst\u00E8me..comptes..ouverture.\n\nvous pouvez d\u00E9placer ensuite les ic\u00F4nes Javagenda_creation et Javagenda_check dans le dossier de votre choix.\n\nDouble-cliquez sur Javagenda_creation pour cr\u00E9er un \u00E9v\u00E9nement.","To complete the installation, move Javagenda_check in :\nSystem Preferences..account..open\nYou can move after Javagenda_creation and Javagenda_check in any folder.\n\ndouble-click on Javagenda_creation to create an event.","To complete the installation, move Javagenda_check in :\nSystem Preferences..account..open\nYou can move after Javagenda_creation and Javagenda_check in any folder.\n\ndouble-click on Javagenda_creation to create an event.","To complete the installation, move Javagenda_check in :\nSystem Preferences..account..open\nYou can move after Javagenda_creation and Javagenda_check in any folder.\n\ndouble-click on Javagenda_creation to create an event.","To complete the installation, move Javagenda_check in :\nSystem Preferences..account..open\nYou can move after Javagenda_creation and Javagenda_check in any folder.\n\ndouble-click on Javagenda_creation to create an event."};
   static final String [] clickOkMessages ={ "Cliquer sur Ok pour cr\u00E9er/modifier un \u00E9v\u00E9nement","Click on Ok to create/update an event","Click on Ok to create/update an event","Click on Ok to create/update an event","Click on Ok to create/update an event"};
   static final String [] changeReminderPositionLabels = {"changer la position des fen\u00EAtres de rappel", "change the position of the acknowledgement window", "cambiar la posici\u00F3n de la ventanas de llamada", "change the position of the acknowledgement window", "change the position of the acknowledgement window"};
   static final String [] exportEventsLabels = {"exporter les \u00E9v\u00E9nements", "export the events", "exportar los acontecimientos", "esportare gli eventi", "exportar los acontecimientos"};
   /**
    * Header text for the keyword-to-image file. Each line begins with // and lines are separated
    * by \n, so a reader that skips lines starting with // ignores the whole header. The text
    * states the entry grammar "<keyword> <keyword> : <image> <g/p>", where g asks for a large
    * image and p for a small one. It also says the default keyword matches any word, and image
    * file names must contain no blanks.
    */
   static final String [] keywordFileHeaderMessages = {"// les lignes commencant par des // sont des commentaires\n//\n// ce fichier d\u00E9finit l'association entre un mot-cl\u00E9 et une image\n// la syntaxe est : <mot-cl\u00E9> <mot-cl\u00E9> : <image> <g/p>\n// g veut dire que l'image s'affichera en grand, p qu'elle s'affichera sous forme de m\u00E9daillon\n// ainsi quand vous cr\u00E9ez un \u00E9v\u00E9nement, le logiciel propose automatiquement une image\n// le nom du fichier image ne doit pas contenir de blancs\n// le fichier image doit se trouver dans le dossier Javagenda\n// le mot-cl\u00E9 defaut correspond \u00E0 n'importe quel mot", "// the lines begining with // are comments\n//\n// this file defines the association between a keyword and an image\n// the syntx is : <keyword> <keyword> : <image> <g/p>\n// g means that the image will be displayed large, p that it will be displayed small\n// so when you create an event, the software proposes automatically an image\n// the name of the image file shall not contain blanks\n// the image file shall be in the Javagenda folder\n// the keyword defaut corresponds to any word","// the lines begining with // are comments\n//\n// this file defines the association between a keyword and an image\n// the syntx is : <keyword> <keyword> : <image> <g/p>\n// g means that the image will be displayed large, p that it will be displayed small\n// so when you create an event, the software proposes automatically an image\n// the name of the image file shall not contain blanks\n// the image file shall be in the Javagenda folder\n// the keyword defaut corresponds to any word","// the lines begining with // are comments\n//\n// this file defines the association between a keyword and an image\n// the syntx is : <keyword> <keyword> : <image> <g/p>\n// g means that the image will be displayed large, p that it will be displayed small\n// so when you create an event, the software proposes automatically an image\n// the name of the image file shall not contain blanks\n// the image file shall be in the Javagenda folder\n// the keyword defaut corresponds to any word","// the lines begining with // are comments\n//\n// this file defines the association between a keyword and an image\n// the syntx is : <keyword> <keyword> : <image> <g/p>\n// g means that the image will be displayed large, p that it will be displayed small\n// so when you create an event, the software proposes automatically an image\n// the name of the image file shall not contain blanks\n// the image file shall be in the Javagenda folder\n// the keyword defaut corresponds to any word"};
   static final String [] invalidExpressionMessages = {"", "","si expresiones son incorrectas en esta lengua, contactan el autor", "se espressioni sono sbagliate in questa lingua, contattano l'autore", "si expressions s\u00F3n incorrectes en aquesta llengua, contacten l'autor"};
   static final String [] changeDataLocationLabels = {"changer l'emplacement du fichier de donn\u00E9es personnelles", "change the location of the personnal data file", "change the location of the personnal data file", "change the location of the personnal data file", "change the location of the personnal data file"};
   /**
    * Two-line notice shown before the startup reminders are displayed. The \n breaks it where the
    * displaying component honors line breaks.
    */
   static final String [] startupRemindersMessages = {"voici maintenant les rappels d'\u00E9v\u00E9nements \ntels qu'ils apparaissent apr\u00E8s un d\u00E9marrage de l'ordinateur", "here are the callback events as \nthey will be displayed after a start of the computer", "he aqu\u00ED ahora los recordatorios de acontecimientos\n tal como aparecen despu\u00E9s de un comienzo del ordenador", "ecco ora i richiami di eventi cos\u00EC come \nappaiono dopo un avviamento dell'elaboratore", "he aqu\u00ED ahora los recordatorios de acontecimientos\n tal como aparecen despu\u00E9s de un comienzo del ordenador"};
   static final String [] registerLabels = {"S'enregistrer", "Register", "Registrarse", "Registrarsi", "Registrar-se"};
   static final String [] clickHereLabels = {"ou cliquer ici", "click here", "click here", "click here", "click here"};
   static final String [] birthdayLabels = {"anniversaire", "birthday", "aniversario", "anniversario", "aniversario"};
   static final String [] allowPastDateLabels = {"autoriser une date dans le pass\u00E9", "allow a date in the past", "permitir una fecha en el pasado", "consentire una data nel passato", "permitir una fecha en el pasado"};
   /**
    * Only the French column is translated; the other four share the English phrase.
    */
   static final String [] fromAcknowledgeDateLabels = {"\u00E0 partir de la date d'acquittement", "from the acknowledge date", "from the acknowledge date", "from the acknowledge date", "from the acknowledge date"};
   
   
// returns the text for the current language (French if none chosen yet), with accented characters mapped through accentedChars
static public String selectAsciiText(String [] choices) {
    // Lazy default: the first call with no language chosen fixes French for this and all later
    // lookups, because the change is written back to the shared field.
    if(languageIndex==-1) languageIndex=0;
    // The entry is copied into a StringBuffer so characters can be replaced in place; the caller's
    // array is never changed. A null choices array throws NullPointerException. A table shorter
    // than languageIndex + 1 throws ArrayIndexOutOfBoundsException. A null entry throws
    // NullPointerException from the StringBuffer constructor.
    StringBuffer select=  new StringBuffer(choices[languageIndex]); 
    // For each position j, every one of the six source characters is tried in turn. After a
    // replacement, later k values compare against the new character, so a chain can form. For
    // example, if accentedChars mapped à to é, the é test at k = 1 would then rewrite that same
    // position again.
    for(int j=0; j<select.length(); j++)
           for(int k=0; k<accentedChars.length(); k++)
              if(("\u00E0\u00E9\u00E8\u00EA\u00F9\u00FB").charAt(k)==select.charAt(j))
                 select.setCharAt(j,accentedChars.charAt(k));
     // Returns a new String with the mapped characters. With the initial accentedChars the result
     // equals the original entry, character for character.
     return select.toString();
 }	   
}
