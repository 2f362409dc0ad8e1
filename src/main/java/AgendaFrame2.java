/**
 * Shows the agenda's entries in a list and an edit form in one AWT frame, and maps old-style AWT
 * events to list, create, update, delete, search and quit actions. The constructor builds the form
 * on a GridBag grid. handleEvent then runs a small mode machine: resetForm returns to browsing,
 * selectEntry loads an entry read-only, the create, update and find buttons unlock editing, and
 * confirm builds a new AgendaEvent before resetting. While an entry is being created, the typed
 * text can propose an image, and a date found by parseDate sets the date choices. paint draws the
 * background, the row captions and the entry's image.
 */
final class AgendaFrame2 extends java.awt.Frame {
    /**
     * Gates the history button, which launches an external program; resetForm enables that button
     * only when this is true.
     */
    static boolean allowExternalRun	    = true;
    private static boolean exiting		    = false;
    /**
     * First day of the month the day choice was last filled for. showMonth skips the rebuild when
     * asked for that same month. It is static, so every frame shares it.
     */
    private static CalendarDate lastShownDate = null;
    /**
     * Becomes true when the background or a confirmed entry's image has more than one frame, and
     * paint then throttles redraws. After the constructor it is only ever turned on, never off.
     */
    private boolean animated                  = false;
    /**
     * Frame size and place, kept in static fields across frames. A saved width of 0 means the
     * packed size is used. validateButton records them, and a font change in the options dialog
     * clears the size.
     */
    public  static int savedWidth           = 0;
    public  static int savedHeight          = 0;
    public  static java.awt.Point savedLocation    = new java.awt.Point(10, 40);
    /**
     * When false, showMonth returns before touching the day choice, which then keeps the plain
     * numbers 1 to 31 the constructor put in it.
     */
    public  static boolean showDayList       = true;
    /**
     * When true, choosing the entry that is already loaded deselects it and resets the form
     * instead of loading it again.
     */
    public  static boolean allowReselect     = true;
    /**
     * Holds every control of the form. The constructor lays them out in it, and every handler
     * reads them from it.
     */
    private ControlPanel controls           	    = null;
    /**
     * The entry loaded in the form, or null while browsing or creating. When confirm runs with it
     * set, the entry keeps its eventId and its old record is archived.
     */
    private AgendaEvent currentEntry			    = null;
    /**
     * Shown in place of closing when the window is closed while AgendaEvent.dirty is set.
     */
    private ProgressDialog quitDialog;
    private java.awt.FileDialog fileDialog		    = null;
    private java.awt.Color backgroundColor		    = null;
    private java.awt.Color foregroundColor		    = null;
    java.awt.Color         controlColor			    = null;
    /**
     * Name and folder of the image picked for the entry; an empty name means no image. The image
     * button, the proposal code and selectEntry set them, and confirm passes both to AgendaEvent.
     */
    private String imageFileName				    = null;
    private String imageDirectory			    = null;
    private java.awt.Image currentImage			    = null;
    /**
     * Today with the time of day dropped. Its year is the base for every year-choice index, where
     * index 1 is the current year.
     */
    private CalendarDate today			    = null;
    private java.awt.Toolkit toolkit			    = null;
    /**
     * Size of the reminder window stored with an entry; it goes back to 0 when the form is
     * reset.
     */
    private int reminderWidth;
    private int reminderHeight;
    /**
     * Hover tips for four controls. handleEvent feeds each existing tip every event. entryTip is
     * rebuilt for each loaded entry and dropped by resetForm.
     */
    private TimingOverlay checkboxTip			    = null;
    private TimingOverlay entryTip			    = null;
    private TimingOverlay dayTip			    = null;
    private TimingOverlay okTip				    = null;
    private java.awt.Image backgroundImage		    = null;
    private boolean changed			    = false;
    /**
     * Colour painted above the background image when the image is scaled to the frame width.
     * extractColor takes it from the image.
     */
    private java.awt.Color upColor                            = null;
    /**
     * Average colour of one column in the lower half of the background. paint draws its captions
     * in black when this colour is light and in white when it is dark.
     */
    private java.awt.Color textColor                          = java.awt.Color.black;
    /**
     * False until the constructor has finished. handleEvent and paint do nothing before then, so
     * no event meets a half-built form.
     */
    private boolean ready                                   = false;
    /**
     * Index where the date text found by parseDate starts, and index of its last digit. Both count
     * positions in the text with runs of spaces collapsed. linkStart is -1 whenever parseDate
     * returned null. lostFocus cuts that span out of the text.
     */
    private int linkStart;
    private int linkEnd;
    /**
     * Set while creating an entry: proposingImage enables image proposals, and recognisingDate
     * enables date recognition.
     */
    private boolean proposingImage;
    private boolean recognisingDate;
    /**
     * Last repeat count that parsed to a non-zero number. handleEvent writes it back when the
     * field is cleared, set to 0 or holds something that is not a number.
     */
    private int defaultRepeat = 2;
    /**
     * paintCount counts paints since the last gap of more than two seconds, and lastPaint is the
     * time of the previous paint. Together they throttle drawing when the background is animated.
     */
    private int paintCount = 0;
    private CalendarDate lastPaint = null;
    /**
     * In find mode the description area is the search box. searchText is its last upper-cased
     * value, so handleEvent can tell when it has changed.
     */
    private boolean searching = false;
    private String searchText = new String("");


    /**
     * Builds the form, fills every choice and loads the entries, then selects the entry whose
     * eventId matches, if any. Finally it sizes, decorates and shows the frame. If no entry
     * matches eventId, nothing is selected.
     */
    public AgendaFrame2(String dialogTitle, java.awt.Color bgColor, java.awt.Color fgColor, java.awt.Color ctrlColor, long eventId)
    {
        super(dialogTitle + " : " + LocalizedStrings.selectAsciiText(LocalizedStrings.eventCreationLabels));
        // Once the description's input method listens to the frame, AWT hands the frame's own
        // events to processEvent only: its window events are asked for here, see processWindowEvent.
        enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
        // Set base data
        today = new CalendarDate();
        // Rebuilt from year, month and day only, so the time of day is dropped and today compares
        // as a whole day.
        today = new CalendarDate(today.getYear(), today.getMonth(), today.getDay());
        backgroundColor       = bgColor;
        foregroundColor            = fgColor;
        controlColor            = ctrlColor;
        AgendaEvent.updateFileLocations();

        toolkit = getToolkit();
        String[] fonts = toolkit.getFontList();
        // Uses the font-list entry chosen by OptionsDialog.findArialFontIndex, at
        // OptionsDialog.fontSize. The options button later rebuilds the font the same way from
        // OptionsDialog.fontIndex.
        java.awt.Font baseFont = new java.awt.Font(fonts[OptionsDialog.findArialFontIndex(toolkit)], java.awt.Font.PLAIN, OptionsDialog.fontSize);
        move(savedLocation.x, savedLocation.y);
        setFont(baseFont);

        // Create controls
        controls = new ControlPanel(this);

        // The grid is laid out only when the panel reports that it is not built yet and is a
        // container. built is set at the end, so this block runs at most once per panel.
        if (!controls.built && controls.panel != null && controls.panel instanceof java.awt.Container) {
            // Set up Gridbag Layout
            controls.layout = new java.awt.GridBagLayout();
            controls.constraints = new java.awt.GridBagConstraints();
            controls.panel.setLayout(controls.layout);
            controls.panel.addNotify();
            // Get character widths
            java.awt.FontMetrics fm = controls.panel.getFontMetrics(controls.panel.getFont());

            // Entry list
            controls.entryList = new java.awt.List(12, false);
            // Rows are filled top to bottom by stepping gridy. Columns 0 and 1 of each form row
            // stay empty, because paint draws the row captions there, at the x of createButton,
            // which is placed in column 0 of its button row.
            controls.constraints.gridx = 0;
            controls.constraints.gridy = 0;
            controls.constraints.gridwidth = 12;
            controls.constraints.weightx = 1.0;
            controls.constraints.weighty = 1.0;
            controls.constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            controls.constraints.insets = new java.awt.Insets(7, 7, 7, 7);
            controls.layout.setConstraints(controls.entryList, controls.constraints);
            controls.panel.add(controls.entryList);
            controls.constraints.gridx = 0;
            controls.constraints.gridy++;
            controls.constraints.gridwidth = 2;
            // The description area starts at column 2 and spans the remaining 10 columns, leaving
            // the caption columns free.
            controls.descriptionArea = new java.awt.TextArea("", 3, 10);
            controls.descriptionArea.setEditable(true);
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 10;
            controls.layout.setConstraints(controls.descriptionArea, controls.constraints);
            controls.panel.add(controls.descriptionArea);
            controls.constraints.gridx = 0;
            controls.constraints.gridy++;
            // periodChoice, repeatField, unitChoice and fromAcknowledgeCheckbox share one row. The
            // repeat pair is only visible for period index 40.
            controls.periodChoice = new NoRepeatChoice();
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 3;
            controls.constraints.fill = java.awt.GridBagConstraints.NONE;
            controls.constraints.anchor = java.awt.GridBagConstraints.WEST;
            controls.layout.setConstraints(controls.periodChoice, controls.constraints);
            controls.panel.add(controls.periodChoice);
            controls.repeatField = new java.awt.TextField("  ");
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 2;
            controls.constraints.anchor = java.awt.GridBagConstraints.EAST;
            controls.layout.setConstraints(controls.repeatField, controls.constraints);
            controls.panel.add(controls.repeatField);
            controls.unitChoice = new NoRepeatChoice();
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 2;
            controls.constraints.anchor = java.awt.GridBagConstraints.WEST;
            controls.layout.setConstraints(controls.unitChoice, controls.constraints);
            controls.panel.add(controls.unitChoice);
            controls.fromAcknowledgeCheckbox = new java.awt.Checkbox(LocalizedStrings.selectAsciiText(LocalizedStrings.fromAcknowledgeDateLabels));
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 6;
            controls.constraints.anchor = java.awt.GridBagConstraints.WEST;
            controls.layout.setConstraints(controls.fromAcknowledgeCheckbox, controls.constraints);
            controls.panel.add(controls.fromAcknowledgeCheckbox);
            controls.constraints.ipadx = 0;
            controls.constraints.gridx = 0;
            controls.constraints.gridy++;
            controls.constraints.gridwidth = 2;
            // Date row: day, month and year choices, then the box that lets a past date stand.
            controls.dayChoice = new NoRepeatChoice();
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 2;
            controls.constraints.anchor = java.awt.GridBagConstraints.WEST;
            controls.layout.setConstraints(controls.dayChoice, controls.constraints);
            controls.panel.add(controls.dayChoice);
            controls.monthChoice = new NoRepeatChoice();
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 1;
            controls.constraints.anchor = java.awt.GridBagConstraints.WEST;
            controls.layout.setConstraints(controls.monthChoice, controls.constraints);
            controls.panel.add(controls.monthChoice);
            controls.yearChoice = new NoRepeatChoice();
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 1;
            controls.constraints.gridx++;
            controls.constraints.anchor = java.awt.GridBagConstraints.WEST;
            controls.layout.setConstraints(controls.yearChoice, controls.constraints);
            controls.panel.add(controls.yearChoice);
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 6;
            controls.allowPastCheckbox = new java.awt.Checkbox(LocalizedStrings.selectAsciiText(LocalizedStrings.allowPastDateLabels));
            controls.constraints.anchor = java.awt.GridBagConstraints.WEST;
            controls.layout.setConstraints(controls.allowPastCheckbox, controls.constraints);
            controls.panel.add(controls.allowPastCheckbox);
            controls.constraints.gridx = 0;
            controls.constraints.gridy++;
            controls.constraints.gridwidth = 2;
            // Time row: hourChoice and minuteChoice, filled below, each with a leading blank item.
            controls.hourChoice = new NoRepeatChoice();
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 2;
            controls.layout.setConstraints(controls.hourChoice, controls.constraints);
            controls.panel.add(controls.hourChoice);
            controls.minuteChoice = new NoRepeatChoice();
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.layout.setConstraints(controls.minuteChoice, controls.constraints);
            controls.panel.add(controls.minuteChoice);
            controls.constraints.gridx = 0;
            controls.constraints.gridy++;
            controls.constraints.gridwidth = 2;
            // Notice row: days of advance notice, then the box for notifying after expiry.
            controls.daysBeforeChoice = new NoRepeatChoice();
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 1;
            controls.layout.setConstraints(controls.daysBeforeChoice, controls.constraints);
            controls.panel.add(controls.daysBeforeChoice);
            controls.notifyExpiredCheckbox = new java.awt.Checkbox(LocalizedStrings.selectAsciiText(LocalizedStrings.notifyExpiredLabels));
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 8;
            controls.constraints.anchor = java.awt.GridBagConstraints.WEST;
            controls.layout.setConstraints(controls.notifyExpiredCheckbox, controls.constraints);
            controls.panel.add(controls.notifyExpiredCheckbox);
            // Image row: the file name field is followed by the change-image and no-image buttons
            // and the small-image box.
            controls.imageField = new java.awt.TextField("");
            controls.constraints.gridx = 0;
            controls.constraints.gridy++;
            controls.constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            controls.constraints.anchor = java.awt.GridBagConstraints.CENTER;
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 2;
            controls.layout.setConstraints(controls.imageField, controls.constraints);
            controls.panel.add(controls.imageField);

            // targetWidth is the width of the parameters caption and spaceWidth the width of a space.
            // Every button label below is passed to fitLabel with these and its own width. The
            // parameters button keeps its raw caption.
            int targetWidth    = fm.stringWidth(LocalizedStrings.selectAsciiText(LocalizedStrings.generalParametersLabels));
            int spaceWidth     = fm.stringWidth(" ");
            String str = LocalizedStrings.selectAsciiText(LocalizedStrings.changeImageLabels);
            controls.changeImageButton = new ColorButton(ControlPanel.fitLabel(str, fm.stringWidth(str), targetWidth, spaceWidth));
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.fill = java.awt.GridBagConstraints.NONE;
            controls.constraints.gridwidth = 2;
            controls.layout.setConstraints(controls.changeImageButton, controls.constraints);
            controls.panel.add(controls.changeImageButton);
            str = LocalizedStrings.selectAsciiText(LocalizedStrings.noImageLabels);
            controls.noImageButton = new ColorButton(ControlPanel.fitLabel(str, fm.stringWidth(str), targetWidth, spaceWidth));
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.layout.setConstraints(controls.noImageButton, controls.constraints);
            controls.panel.add(controls.noImageButton);
            controls.smallImageCheckbox = new java.awt.Checkbox(LocalizedStrings.selectAsciiText(LocalizedStrings.smallImageLabels));
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 2;
            controls.layout.setConstraints(controls.smallImageCheckbox, controls.constraints);
            controls.panel.add(controls.smallImageCheckbox);

            // The two button rows get a larger top inset, which sets them apart from the form
            // above.
            controls.constraints.insets = new java.awt.Insets(21, 7, 7, 7);

            str = LocalizedStrings.selectAsciiText(LocalizedStrings.createLabels);
            controls.createButton = new ColorButton(ControlPanel.fitLabel(str, fm.stringWidth(str), targetWidth, spaceWidth));
            controls.constraints.gridx = 0;
            controls.constraints.gridy++;
            controls.constraints.gridwidth = 2;
            controls.constraints.fill = java.awt.GridBagConstraints.NONE;
            controls.constraints.anchor = java.awt.GridBagConstraints.CENTER;
            controls.layout.setConstraints(controls.createButton, controls.constraints);
            controls.panel.add(controls.createButton);
            str = LocalizedStrings.selectAsciiText(LocalizedStrings.updateLabels);
            controls.updateButton = new ColorButton(ControlPanel.fitLabel(str, fm.stringWidth(str), targetWidth, spaceWidth));
            controls.constraints.gridwidth = 2;
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.layout.setConstraints(controls.updateButton, controls.constraints);
            controls.panel.add(controls.updateButton);
            str = new String(LocalizedStrings.selectAsciiText(LocalizedStrings.doneLabels));
            controls.doneButton = new ColorButton(ControlPanel.fitLabel(str, fm.stringWidth(str), targetWidth, spaceWidth));
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.layout.setConstraints(controls.doneButton, controls.constraints);
            controls.panel.add(controls.doneButton);
            str = new String(LocalizedStrings.selectAsciiText(LocalizedStrings.deleteLabels));
            controls.deleteButton = new ColorButton(ControlPanel.fitLabel(str, fm.stringWidth(str), targetWidth, spaceWidth));
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.layout.setConstraints(controls.deleteButton, controls.constraints);
            controls.panel.add(controls.deleteButton);
            str = new String(LocalizedStrings.selectAsciiText(LocalizedStrings.confirmLabels));
            controls.confirmButton = new ColorButton(ControlPanel.fitLabel(str, fm.stringWidth(str), targetWidth, spaceWidth));
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.layout.setConstraints(controls.confirmButton, controls.constraints);
            controls.panel.add(controls.confirmButton);
            str = new String(LocalizedStrings.selectAsciiText(LocalizedStrings.cancelLabels));
            controls.cancelButton = new ColorButton(ControlPanel.fitLabel(str, fm.stringWidth(str), targetWidth, spaceWidth));
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.layout.setConstraints(controls.cancelButton, controls.constraints);
            controls.panel.add(controls.cancelButton);
            controls.constraints.insets = new java.awt.Insets(7, 7, 7, 7);
            controls.versionLabel = new java.awt.Label(LocalizedStrings.selectAsciiText(LocalizedStrings.versionLabels) + " 6.5", java.awt.Label.LEFT);
            controls.constraints.gridx = 0;
            controls.constraints.gridy++;
            controls.layout.setConstraints(controls.versionLabel, controls.constraints);
            controls.parametersButton = new ColorButton(LocalizedStrings.selectAsciiText(LocalizedStrings.generalParametersLabels));
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 2;
            controls.layout.setConstraints(controls.parametersButton, controls.constraints);
            controls.panel.add(controls.parametersButton);
            str = new String(LocalizedStrings.selectAsciiText(LocalizedStrings.historyLabels));
            controls.historyButton = new ColorButton(ControlPanel.fitLabel(str, fm.stringWidth(str), targetWidth, spaceWidth));
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 2;
            controls.layout.setConstraints(controls.historyButton, controls.constraints);
            controls.panel.add(controls.historyButton);
            str = new String(LocalizedStrings.selectAsciiText(LocalizedStrings.findLabels));
            controls.findButton = new ColorButton(ControlPanel.fitLabel(str, fm.stringWidth(str), targetWidth, spaceWidth));
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.constraints.gridwidth = 2;
            controls.layout.setConstraints(controls.findButton, controls.constraints);
            controls.panel.add(controls.findButton);
            // The status caption comes from AgendaEvent. handleEvent replaces it after the license
            // dialog if a conflict is reported.
            str = new String(AgendaEvent.getStatusMessage());
            controls.statusButton = new ColorButton(ControlPanel.fitLabel(str, fm.stringWidth(str), targetWidth, spaceWidth));
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.layout.setConstraints(controls.statusButton, controls.constraints);
            controls.panel.add(controls.statusButton);
            str = new String(LocalizedStrings.selectAsciiText(LocalizedStrings.validateLabels));
            controls.validateButton = new ColorButton(ControlPanel.fitLabel(str, fm.stringWidth(str), targetWidth, spaceWidth));
            controls.constraints.gridx++;
            controls.constraints.gridx++;
            controls.layout.setConstraints(controls.validateButton, controls.constraints);
            controls.panel.add(controls.validateButton);
            controls.built = true;
        }
        // Collect day data
        int year = today.getYear() + 1900;
        // Set popups data
        for (int i = 0; i < AgendaEvent.recurrenceLabels.length; i++) {
            // The periodChoice index is stored as periodType. The items are
            // AgendaEvent.recurrenceLabels, then four blocks with one item per weekday, then one
            // final label. The code treats indexes 12 to 39, and exactly 40, apart from the rest,
            // so this order must stay fixed.
            controls.periodChoice.addItem(AgendaEvent.recurrenceLabels[i]);
        }

        for (int i = 0; i < AgendaEvent.weekdayNames.length; i++) {
            controls.periodChoice.addItem(LocalizedStrings.selectAsciiText(LocalizedStrings.firstLabels) + " " + AgendaEvent.weekdayNames[i] + " " + LocalizedStrings.selectAsciiText(LocalizedStrings.ofMonthLabels));
        }

        for (int i = 0; i < AgendaEvent.weekdayNames.length; i++) {
            controls.periodChoice.addItem(LocalizedStrings.selectAsciiText(LocalizedStrings.secondLabels) + " " + AgendaEvent.weekdayNames[i] + " " + LocalizedStrings.selectAsciiText(LocalizedStrings.ofMonthLabels));
        }

        for (int i = 0; i < AgendaEvent.weekdayNames.length; i++) {
            controls.periodChoice.addItem(LocalizedStrings.selectAsciiText(LocalizedStrings.thirdLabels) + " " + AgendaEvent.weekdayNames[i] + " " + LocalizedStrings.selectAsciiText(LocalizedStrings.ofMonthLabels));
        }

        for (int i = 0; i < AgendaEvent.weekdayNames.length; i++) {
            controls.periodChoice.addItem(LocalizedStrings.selectAsciiText(LocalizedStrings.fourthLabels) + " " + AgendaEvent.weekdayNames[i] + " " + LocalizedStrings.selectAsciiText(LocalizedStrings.ofMonthLabels));
        }

        controls.periodChoice.addItem(LocalizedStrings.selectAsciiText(LocalizedStrings.otherLabels));
        // The unit index is passed to AgendaEvent as repeatUnit and read back by selectEntry, so
        // this order must stay fixed.
        controls.unitChoice.addItem(LocalizedStrings.selectAsciiText(LocalizedStrings.daysLabels));
        controls.unitChoice.addItem(LocalizedStrings.selectAsciiText(LocalizedStrings.weeksLabels));
        controls.unitChoice.addItem(LocalizedStrings.selectAsciiText(LocalizedStrings.monthsLabels));
        controls.unitChoice.addItem(LocalizedStrings.selectAsciiText(LocalizedStrings.yearsLabels));
        controls.unitChoice.addItem(LocalizedStrings.selectAsciiText(LocalizedStrings.hoursLabels));
        controls.unitChoice.addItem(LocalizedStrings.selectAsciiText(LocalizedStrings.minutesLabels));

        // More years are appended later, by selectEntry, updateDateFields and date recognition,
        // whenever a date lies past the last year in the list.
        for (int i = 0; i < 14; i++) {
            controls.yearChoice.addItem((new Integer(year - 1 + i)).toString());
        }

        for (int i = 0; i < AgendaEvent.monthNames.length; i++) {
            controls.monthChoice.addItem(AgendaEvent.monthNames[i]);
        }

        // Plain day numbers. showMonth replaces them with weekday-labelled days when showDayList
        // is on.
        for (int i = 1; i < 32; i++) {
            controls.dayChoice.addItem((Integer.valueOf(i).toString()));
        }


        // The index equals the number of days of advance notice, 0 to 60, and is stored as
        // advanceDays.
        for (int i = 0; i < 61; i++) {
            controls.daysBeforeChoice.addItem(Integer.valueOf(i).toString());
        }

        // Index 0 means no time of day, and index h + 1 stands for hour h, which is why confirm
        // subtracts one.
        controls.hourChoice.addItem(LocalizedStrings.selectAsciiText(LocalizedStrings.atStartLabels));

        for (int i = 0; i < 24; i++) {
            controls.hourChoice.addItem(Integer.valueOf(i).toString() + " " + LocalizedStrings.selectAsciiText(LocalizedStrings.hourLabels));
        }

        // Index 0 is a blank that pairs with hour index 0, and index m + 1 stands for minute m.
        controls.minuteChoice.addItem("         "); // Spacer

        for (int i = 0; i < 60; i++) {
            controls.minuteChoice.addItem(Integer.valueOf(i).toString() + " " + LocalizedStrings.selectAsciiText(LocalizedStrings.minuteLabels));
        }

        // The theme is applied first. The reset then fills the entry list and puts every control
        // into browse mode.
        applyTheme();
        resetForm();
        // Cleared after the reset, so the next showMonth call rebuilds the day list even when the
        // month is the same.
        lastShownDate = null;

        // Rows are inserted in event order, so row i is AgendaEvent.events[i]. The matching row is
        // selected, scrolled into view and loaded into the form.
        for (int i = 0; i < AgendaEvent.eventCount; i++) {
            if (AgendaEvent.events[i].eventId == eventId) {
                controls.entryList.select(i);
                controls.entryList.makeVisible(i);
                selectEntry(i);
                break;
            }
        }
                validate();
        pack();

        // A size saved earlier takes priority over the packed size.
        if (savedWidth != 0) {
            resize(savedWidth, savedHeight);
        }
        // The repeat controls stay visible until the frame has been shown and are hidden at the
        // end of the constructor. The options handler shows them the same way before it packs.
        controls.unitChoice.show();
        controls.repeatField.show();
        // The quit dialog is placed at the frame's location.
        quitDialog = new ProgressDialog(location().x, location().y, this);
        checkboxTip    = new TimingOverlay(controls.smallImageCheckbox, LocalizedStrings.selectAsciiText(LocalizedStrings.reminderImageSizeLabels),this);
        dayTip         = new TimingOverlay(controls.deleteButton, LocalizedStrings.selectAsciiText(LocalizedStrings.notRecalledMessages), this);
        okTip          = new TimingOverlay(controls.validateButton, LocalizedStrings.selectAsciiText(LocalizedStrings.validateQuitLabels), this);
        // Loaded from AgendaEvent's background folder and name. The MediaTracker waits until the
        // load finishes. A load error or any exception leaves backgroundImage null, and paint then
        // uses plain colours.
        backgroundImage = toolkit.getImage(new java.io.File(AgendaEvent.backgroundImageDirectory, AgendaEvent.backgroundImageName).toString());
        long t0         = System.currentTimeMillis();
        if (backgroundImage != null) {
            // Prepare background image
            java.awt.MediaTracker temp = new java.awt.MediaTracker(this);
            temp.addImage(backgroundImage, 0);

            try {
                temp.waitForAll();

                if (temp.isErrorAny()) {
                    backgroundImage = null;
                }
                t0           = System.currentTimeMillis();
                ImageInfo ii = new ImageInfo();
                ii.load(new java.io.File(AgendaEvent.backgroundImageDirectory, AgendaEvent.backgroundImageName).toString());
                // ImageInfo reads the same file again to count its frames. An animated image is
                // not used as the window icon, and it makes paint throttle.
                animated = (ii.frameCount() > 1);
                if (!animated) {
                    setIconImage(backgroundImage);
                }
                // upColor has to be set before paint will draw a background image, because paint
                // returns early while it is null.
                upColor = extractColor(backgroundImage);
            } catch (Exception ie) {
                backgroundImage = null;
            }
        }
        // Prints to standard output the milliseconds since t0, which is reset once the image has
        // loaded.
        System.out.println("go"+(System.currentTimeMillis() - t0));
        // From here on, events and paints are handled.
        ready = true;
        repaint();
        show();
        controls.unitChoice.hide();
        controls.repeatField.hide();
    }


    /**
     * With AgendaEvent.invertedColors, every direct child gets white on black. Otherwise children
     * get the configured colors, ColorButton children get a fixed 232, 224, 200 background, and
     * the input controls get controlColor. Fonts always follow the frame.
     */
    private void applyTheme()
    {
        if (AgendaEvent.invertedColors) {
            setBackground(java.awt.Color.black);
            setForeground(java.awt.Color.white);
            java.awt.Component components[] = getComponents();

            for (int i = 0; i < components.length; i++) {
                components[i].setBackground(getBackground());
                components[i].setForeground(getForeground());
                components[i].setFont(getFont());
            }
        } else {
            setBackground(backgroundColor);
            setForeground(foregroundColor);

            java.awt.Color buttonColor = new java.awt.Color(232, 224, 200);
            java.awt.Component components[] = getComponents();

            for (int i = 0; i < components.length; i++) {
                components[i].setForeground(foregroundColor);

                if (components[i] instanceof ColorButton) {
                    components[i].setBackground(buttonColor);
                } else {
                    components[i].setBackground(backgroundColor);
                }

                components[i].setFont(getFont());
            }

            if (controls != null) {
                // Controls that need a different color
                controls.descriptionArea.setBackground(controlColor);
                controls.entryList.setBackground(controlColor);
                controls.periodChoice.setBackground(controlColor);
                controls.unitChoice.setBackground(controlColor);
                controls.repeatField.setBackground(controlColor);
                controls.daysBeforeChoice.setBackground(controlColor);
                controls.dayChoice.setBackground(controlColor);
                controls.monthChoice.setBackground(controlColor);
                controls.yearChoice.setBackground(controlColor);
                controls.allowPastCheckbox.setBackground(controlColor);
                controls.hourChoice.setBackground(controlColor);
                controls.minuteChoice.setBackground(controlColor);
                controls.imageField.setBackground(controlColor);
                controls.fromAcknowledgeCheckbox.setBackground(controlColor);
            }
        }
    }

    private void showMonth(int month, int year)
    {
        CalendarDate firstDay  = new CalendarDate(year, month, 1);
        // If the first day is the same as last time, the list already fits and nothing is rebuilt.
        // lastShownDate is recorded even when showDayList is off.
        if (lastShownDate != null) {
            if (firstDay.getTimeMillis() == lastShownDate.getTimeMillis()) {
                return;
            }

        }
        lastShownDate = firstDay;

        java.awt.FontMetrics fm = getFontMetrics(getFont());
        int longestWeekdayName = 0;

        // Finds the widest weekday name in the frame font, so that padding each name to it lines
        // the day numbers up. The padding is rounded down to whole spaces: a 40-pixel gap with
        // 3-pixel spaces gives 13 spaces.
        for (int i = 0; i < 7; i++) {
            if (fm.stringWidth(AgendaEvent.weekdayNames[i]) > longestWeekdayName) {
                longestWeekdayName = fm.stringWidth(AgendaEvent.weekdayNames[i]);
            }
        }

        int spaceW = fm.stringWidth(" ");

        // Update day names
        if (!showDayList) {
            return;
        }

        // The choice is hidden while its items are swapped and shown again at the end.
        controls.dayChoice.hide();
        controls.dayChoice.removeAll();

        java.util.Date today = new java.util.Date();

        for (int i = 1; i < 32; i++) {
            CalendarDate currentDay = new CalendarDate(year, month, i);

            // The first day number whose CalendarDate reports another month ends the list, so a
            // 30-day month gets 30 items.
            if (month != currentDay.getMonth()) {
                break;
            }

            int weekday = currentDay.getDayOfWeek();
            // Taken modulo 7 as an index into the seven weekday names.
            String str = AgendaEvent.weekdayNames[weekday % 7];
            int w = fm.stringWidth(str);

            for (int j = 0; j < (longestWeekdayName - w) / spaceW; j++) {
                str += " ";
            }

            String msg;

            // The star marks today. It compares java.util.Date's year, month and day-of-month with
            // the arguments and the loop day.
            if ((today.getYear() == year) && (today.getMonth() == month) &&
                (today.getDate() == i)) {
                msg = "*";
            } else {
                msg = "";
            }

            controls.dayChoice.addItem(str + " " + (Integer.valueOf(i).toString()) + msg);
        }

        controls.dayChoice.show();
    }

    // Used to reset the controls
    private void resetForm() {
      // Returns the form to browse mode. It clears both creation flags, sets every choice to its
      // default and disables the editing controls. It then rebuilds the entry list from
      // AgendaEvent.events and drops the loaded entry and its image. Every action that ends an
      // edit calls it.
      recognisingDate = false;
      proposingImage = false;
      controls.daysBeforeChoice.select( 0);
      controls.descriptionArea.setText("");
      controls.periodChoice.select(     0);
      controls.unitChoice.select(     0);
      // Default repeat count shown when period index 40 is chosen.
      controls.repeatField.setText("2");
      controls.monthChoice.select(      today.getMonth());
      // Selects index 1, the current year, because the year list starts with last year.
      controls.yearChoice.select(       1);
      // The day list is rebuilt for today's month before today's day index is selected, so the
      // index lands on the right item.
      showMonth(today.getMonth(), today.getYear());
      controls.dayChoice.select(        today.getDay() - 1);
      controls.hourChoice.select(       0);
      controls.minuteChoice.select(    0);
      controls.notifyExpiredCheckbox.setState(    true);
      controls.fromAcknowledgeCheckbox.setState(false);
      controls.smallImageCheckbox.setState( false);

      controls.dayChoice.enable  (false);
      controls.monthChoice.enable     (false);
      controls.yearChoice.enable      (false);
      controls.allowPastCheckbox.enable(false);
      controls.periodChoice.enable      (false);
      controls.unitChoice.enable(false);
      controls.repeatField.enable(false);
      controls.unitChoice.hide();
      controls.repeatField.hide();
      // The area stays enabled but read-only. The find, create and update actions make it editable
      // again.
      controls.descriptionArea.enable(true);
      controls.descriptionArea.setEditable(false);
      controls.imageField.enable(false);
      controls.imageField.setText("");
      controls.hourChoice.enable      (false);
      controls.minuteChoice.enable   (false);
      controls.changeImageButton.enable(false);
      controls.noImageButton.enable(false);
      controls.notifyExpiredCheckbox.enable  (false);
      controls.fromAcknowledgeCheckbox.enable(false);
      controls.smallImageCheckbox.enable(false);
      controls.confirmButton.enable(false);
      controls.cancelButton.enable(false);
      controls.deleteButton.enable(false);
      controls.updateButton.enable(false);
      controls.daysBeforeChoice.enable(false);
      controls.doneButton.enable(false);
      controls.createButton.enable(true);
      controls.validateButton.enable(true);
      controls.findButton.enable(true);
      controls.parametersButton.enable(true);
      // The history button runs an external program, so it follows allowExternalRun.
      controls.historyButton.enable(allowExternalRun);

      if (dayTip != null) { dayTip.hide();}

      if (entryTip != null) { entryTip.hide();}

      // entryTip belongs to the loaded entry, so it goes when the form is reset.
      entryTip = null;
      imageFileName = new String("");
      currentEntry = null;

      // While a license conflict is reported, the status button stays disabled.
      if (AgendaEvent.conflictFound) {
        controls.statusButton.enable(false);
      } else {
        controls.statusButton.enable(true);
      }

      // On a first run, entries cannot be created. selectEntry likewise withholds the done, update
      // and delete buttons.
      if (AgendaEvent.firstRun) {
        controls.createButton.enable(false);
      }

      java.awt.FontMetrics fm = getFontMetrics(getFont());

      controls.entryList.clear();

        // The current date. An entry in this year is shown without its year.
        CalendarDate theDate = new CalendarDate();

        for (int i = 0; i < AgendaEvent.eventCount; i++) {
            int spaceW = fm.stringWidth(" ");
            String spaces = new String("");
            // Row text: weekday, day number and month name, then the calendar year if it differs
            // from the current year.
            String row = AgendaEvent.weekdayNames[AgendaEvent.events[i].date.getDayOfWeek()] + " " + AgendaEvent.events[i].date.getDay() + " " + AgendaEvent.monthNames[AgendaEvent.events[i].date.getMonth()];

            if (AgendaEvent.events[i].date.getYear() != theDate.getYear()) {
                row = row + " " + (AgendaEvent.events[i].date.getYear() + 1900);
            }

            // A time is added only when the hour or the minute is non-zero. Minutes get two digits
            // from 100 + minute with its first digit removed, so 7 becomes 07.
            if ((AgendaEvent.events[i].date.getHour() != 0) ||
                    (AgendaEvent.events[i].date.getMinute() != 0)) {
                            row = row + " " + LocalizedStrings.selectAsciiText(LocalizedStrings.atLabels) + AgendaEvent.events[i].date.getHour() + "h" + (new Integer(100 + AgendaEvent.events[i].date.getMinute())).toString().substring(1);
                    }

            // Spaces pad the date part to the pixel width of a fixed template string, so the
            // descriptions start near one column. A row already wider than the template gets no
            // padding.
            for (int j = 0; j < (fm.stringWidth("dimanche xx septembre 2005 a 15h00   ") - fm.stringWidth(row)) / spaceW;
                    j++) {

                spaces = spaces + " ";
            }

                        row = row + spaces + AgendaEvent.events[i].describe(0);
                        // Each newline becomes '+' so the row stays on one line. The row is
                        // inserted at position i, which keeps row i equal to events[i].
                        controls.entryList.addItem(row.replace('\n', '+'), i);
        }

        controls.entryList.enable(true);
        controls.entryList.makeVisible(0);
        repaint();
        // The reminder size and the image go with the entry; the changed flag and the paint
        // counter start again.
        reminderWidth = 0;
        reminderHeight = 0;

        if (currentImage != null) {
            currentImage.flush();
        }

        currentImage = null;
        changed = false;
        paintCount = 0;
    }

    // Closing the window goes on to handleEvent, as AWT's old event model would pass it.
    protected void processWindowEvent(java.awt.event.WindowEvent e)
    {
        // super runs first, so registered listeners still receive the window event.
        super.processWindowEvent(e);
        if (e.getID() == java.awt.event.WindowEvent.WINDOW_CLOSING) {
            handleEvent(new java.awt.Event(this, java.awt.Event.WINDOW_DESTROY, null));
        }
    }

    // Event handler
    public final boolean handleEvent(java.awt.Event e)
    {
        // Every event passes through here. Any event feeds the tips, then runs either the search
        // helper or the creation helpers and the repeat-field check. Events aimed at disabled
        // controls are swallowed, and the rest are dispatched by id. Ids not handled here go on to
        // Frame.handleEvent.
        if (!ready) {
            return true;
        }

        // Each existing tip receives every event before anything else looks at it.
        if (checkboxTip != null) {
            checkboxTip.handleEvent(e);
        }

        if (dayTip != null) {
            dayTip.handleEvent(e);
        }

        if (entryTip != null) {
            entryTip.handleEvent(e);
        }

        if (okTip != null) {
            okTip.handleEvent(e);
        }

        // In find mode, any event that finds the search text changed, such as a key release,
        // starts a new search. Confirm searches again from the current selection.
        if (searching) {
            String str = controls.descriptionArea.getText().toUpperCase();

            if (searchText.compareTo(str)!=0) {
                searchNext();
            }
        } else {
            // Automatic proposal box
            try {
              // With proposals on, a click or key release asks ChatRules for an image name that
              // fits the current text. A non-empty answer that differs from the field becomes the
              // image, taken from AgendaEvent.dataDir, and ChatRules.getLastFlag sets the
              // small-image box.
              if (proposingImage){
                  if (e.id == java.awt.Event.MOUSE_DOWN || e.id == java.awt.Event.KEY_RELEASE) {
                      String descriptionString = controls.descriptionArea.getText();
                      String actualImageField = controls.imageField.getText();
                      String proposedImageField = ChatRules.getResponse(descriptionString);
                      if (proposedImageField.length()>0
                      && proposedImageField.compareTo(actualImageField)!=0
                      ) {
                          controls.smallImageCheckbox.setState(ChatRules.getLastFlag());
                          imageFileName = new String(proposedImageField);
                          imageDirectory = new String(AgendaEvent.dataDir);
                          controls.imageField.setText(imageFileName);
                          paintCount = 0;
                          currentImage = toolkit.getImage(new java.io.File(imageDirectory, imageFileName).toString());
                          repaint();
                      }
                  }
              }
              // Date recognition runs on every event while an entry is being created. A date found
              // by parseDate selects its month, day and year, and years are appended to the choice
              // when needed. parseDate accepts only years from last year on, so currentRange is
              // never negative.
              if (recognisingDate){
                  CalendarDate d = parseDate(controls.descriptionArea.getText());
                  CalendarDate refDate = new CalendarDate(controls.yearChoice.getSelectedIndex() + today.getYear() - 1, controls.monthChoice.getSelectedIndex(), controls.dayChoice.getSelectedIndex() + 1);
                  if (d != null) {
                      showMonth(d.getMonth(), d.getYear());
                      controls.dayChoice.select(   d.getDay() - 1);
                      controls.monthChoice.select(    d.getMonth());
                      int currentCount = controls.yearChoice.countItems();
                      int currentRange = d.getYear() - today.getYear() + 1;

                      // Example: a date fifteen years ahead gives currentRange 16 while the list
                      // has 14 items, so three years are added and index 16 then exists.
                      for (int i = 0; i < (currentRange + 1) - currentCount;
                              i++) {

                        controls.yearChoice.addItem((new Integer(1900 + today.getYear() + currentCount + i - 1)).toString());
                      }

                      controls.yearChoice.select(currentRange);
                  }
              }
            } catch (Exception ie) {
                                    System.out.println("checkAutomaticProposal "+ie);
                            }

            // Repeat field
            try {
                // Runs on every event outside find mode. A repeat count of 0, or text that is not
                // a number, is replaced by the last good count, so confirm reads a number.
                int rf = Integer.parseInt(controls.repeatField.getText());

                if (rf==0) {
                  controls.repeatField.setText(Integer.toString(defaultRepeat));
                } else {
                  defaultRepeat = rf;
                }
            } catch (Exception ie) {
              controls.repeatField.setText(Integer.toString(defaultRepeat));
            }
        }

        // Events aimed at a disabled control are consumed here. So buttons that resetForm or the
        // edit modes have greyed out never trigger their actions below.
        if ((e.target instanceof java.awt.Component) &&
                !((java.awt.Component) e.target).isEnabled()) {
            return true;
        }

        switch (e.id) {
        case java.awt.Event.WINDOW_DESTROY:
            // With unsaved changes, closing shows quitDialog and keeps the frame open.
            // Otherwise the frame and tips are hidden and a stop is requested without saving.
            if (AgendaEvent.dirty) {
              quitDialog.show();
            } else {
                hide();
                if (checkboxTip != null) {
                    checkboxTip.hide();
                }
                if (dayTip != null) {
                    dayTip.hide();
                }
                if (entryTip != null) {
                    entryTip.hide();
                }
                if (okTip != null) {
                    okTip.hide();
                }
                AgendaEvent.dirty = false;

                if (currentImage != null) {
                    currentImage.flush();
                }
                currentImage = null;
                Javagenda.requestStop();
            }

            return true;
            
        case java.awt.Event.LIST_SELECT:

            // Selecting a row loads that entry. Selecting the loaded entry again may reset the
            // form instead; see selectEntry.
            if (e.target == controls.entryList) {
                int i = controls.entryList.getSelectedIndex();
                controls.entryList.makeVisible(i);
                selectEntry(i);
            }

            return true;
        // Each target is tested in turn against the buttons and choices below, and the case always
        // returns true.
        case java.awt.Event.ACTION_EVENT:

            // License dialog
            if (e.target == controls.statusButton) {
                // The license dialog comes first. If a conflict is reported after it, the status
                // caption is refreshed and the form is reset, which disables the status button.
                new LicenseDialog(100, 100, this);

                if (AgendaEvent.conflictFound) {
                    controls.statusButton.setLabel(AgendaEvent.getStatusMessage());
                    show();
                    resetForm();
                }

            }

            // Run history
            if (e.target == controls.historyButton) {
                try {
                    // Launches an external process named by editorPath + editorName, with the
                    // history file as its argument. A launch failure is ignored.
                    String editor = new String(AgendaEvent.editorPath + AgendaEvent.editorName);
                    String[] editorArgs = { editor, AgendaEvent.historyFileName };
                    Runtime.getRuntime().exec(editorArgs);
                } catch (java.io.IOException ie) {}
            }

            // Options dialog
            if (e.target == controls.parametersButton) {
                // After the options dialog, the font is rebuilt from the chosen index and size. A
                // font that differs from the current one clears the saved size, so the frame is
                // repacked to fit it.
                new OptionsDialog(this);

                String[] fonts = toolkit.getFontList();
                java.awt.Font baseFont = new java.awt.Font(fonts[OptionsDialog.fontIndex], java.awt.Font.PLAIN, OptionsDialog.fontSize);
                if (baseFont.toString().compareTo(getFont().toString())!=0){
                  savedWidth  = 0;
                  savedHeight = 0;
                }
                // On X11 a shown TextArea whose frame changes font overflows the stack when it is
                // validated, so the description area is given a new peer once the fonts are set.
                controls.descriptionArea.removeNotify();
                setFont(baseFont);

                applyTheme();
                controls.descriptionArea.addNotify();

                // The background is reloaded as in the constructor. Here, though, animated can
                // only be turned on, never back off.
                backgroundImage = toolkit.getImage(new java.io.File(AgendaEvent.backgroundImageDirectory, AgendaEvent.backgroundImageName).toString());

                if (backgroundImage != null) {
                    // Prepare background image
                    java.awt.MediaTracker temp = new java.awt.MediaTracker(this);
                    temp.addImage(backgroundImage, 0);

                    try {
                        temp.waitForAll();
                        if (temp.isErrorAny()) {
                            backgroundImage = null;
                        }
                        upColor  = extractColor(backgroundImage);
                      } catch (Exception ie) {
                        backgroundImage = null;
                      }
                    ImageInfo ii = new ImageInfo();
                    ii.load(new java.io.File(AgendaEvent.backgroundImageDirectory, AgendaEvent.backgroundImageName).toString());
                    animated = (ii.frameCount() > 1)||animated;
                    // The icon is set only for a background that loaded and is not animated.
                    if (backgroundImage != null &&!animated) {
                      setIconImage(backgroundImage);
                    }
                }
                // As in the constructor, the repeat controls are made visible before packing, and
                // resetForm then hides them.
                controls.unitChoice.show();
                controls.repeatField.show();
                validate();
                pack();

                if (savedWidth != 0) {
                    resize(savedWidth, savedHeight);
                }
                show();
                resetForm();

            }

            // Image changes (popup)
            if (e.target == controls.changeImageButton) {
                // Picking an image by hand ends automatic proposals for this entry.
                proposingImage = false;
                fileDialog = new java.awt.FileDialog(this,
                        LocalizedStrings.selectAsciiText(LocalizedStrings.imageFileLabels),
                        java.awt.FileDialog.LOAD);
                fileDialog.setFile(new String("*.jpg;*.gif"));

                // When an image is already set, the dialog opens in its folder.
                if (imageFileName.length() != 0) {

                    fileDialog.setDirectory(imageDirectory);
                }
                fileDialog.move(100, 100);
                fileDialog.show();

                // A cancelled dialog returns a null file, and the previous name and folder are
                // kept.
                if (fileDialog.getFile() != null) {
                    imageFileName = new String(fileDialog.getFile());
                    imageDirectory = new String(fileDialog.getDirectory());
                }

                controls.imageField.setText(imageFileName);

                if (currentImage != null) {
                    currentImage.flush();
                }

                // No name means no image. paint checks the new image and draws it.
                currentImage = imageFileName.length() != 0 ? toolkit.getImage(new java.io.File(imageDirectory, imageFileName).toString()) : null;
                repaint();
            }

            // Image remove
            if (e.target == controls.noImageButton) {
                // Clears the image, its folder and the stored reminder size, and ends proposals as
                // well.
                proposingImage = false;
                imageFileName = new String("");
                imageDirectory = new String("");

                controls.imageField.setText(imageFileName);

                if (currentImage != null) {
                    currentImage.flush();
                }

                currentImage = null;
                controls.smallImageCheckbox.setState(false);
                reminderWidth = 0;
                reminderHeight = 0;
                repaint();
            }

            // Select minimum interval
            if (e.target == controls.hourChoice) {
                // hourChoice index 0 means no time, so it clears the minute. Picking an hour while
                // the minute is blank sets minute 0, which is index 1.
                if (controls.hourChoice.getSelectedIndex() == 0) {
                    controls.minuteChoice.select(0);
                } else if (controls.minuteChoice.getSelectedIndex() == 0) {
                    controls.minuteChoice.select(1);
                }
            }

            if (e.target == controls.minuteChoice) {
                // A blank minute clears the hour. A minute picked while no hour is set takes the
                // current hour, since index h + 1 stands for hour h. Example: at 14:20, index 15,
                // hour 14, is chosen.
                if (controls.minuteChoice.getSelectedIndex() == 0) {
                    controls.hourChoice.select(0);
                } else if (controls.hourChoice.getSelectedIndex() == 0) {
                    CalendarDate now = new CalendarDate();
                    controls.hourChoice.select(now.getHour() + 1);
                }
            }

            // Adjust dates choices ?
            if ((e.target == controls.dayChoice) ||
                    (e.target == controls.monthChoice) ||
                    (e.target == controls.yearChoice) ||
                    (e.target == controls.periodChoice)) {
                // Once a date or period is picked by hand, text date recognition no longer
                // overrides it.
                recognisingDate = false;
                updateDateFields(e.target);
            }

            if (e.target == controls.periodChoice) {
                // The acknowledgement-date box is offered only for a non-zero period while the day
                // choice is enabled, and it is cleared when the period goes back to index 0.
                controls.fromAcknowledgeCheckbox.enable(( controls.periodChoice.getSelectedIndex() != 0)
                        && controls.dayChoice.isEnabled());

                if (controls.periodChoice.getSelectedIndex() == 0) {
                    controls.fromAcknowledgeCheckbox.setState( false);
                }
            }

            // Quitting ?
            if (e.target == controls.validateButton) {
              // Quitting saves. The frame's place and size go into the static fields, the local
              // configuration is marked for saving, and AgendaEvent.saveData writes everything
              // before the stop request.
              savedLocation = location();
              java.awt.Dimension d = size();
              savedWidth  = d.width;
              savedHeight = d.height;
              AgendaEvent.localConfigDirty = true;
              AgendaEvent.saveData();
              hide();
              quitDialog.hide();
              checkboxTip.hide();

              if (entryTip != null) {
                entryTip.hide();
              }
              Javagenda.requestStop();
            }

            // Search ?
            if (e.target == controls.findButton) {
              // Enters find mode. The description area becomes the search box, confirm becomes
              // find-again, and every control except cancel and confirm is disabled.
              searching = true;
              searchText = controls.descriptionArea.getText().toUpperCase();
              controls.descriptionArea.setEditable(true);
              controls.confirmButton.setLabel( LocalizedStrings.selectAsciiText(LocalizedStrings.findAgainLabels));
              controls.confirmButton.enable(true);
              controls.cancelButton.enable(true);
              controls.createButton.enable(false);
              controls.doneButton.enable(false);
              controls.deleteButton.enable(false);
              controls.updateButton.enable(false);
              controls.validateButton.enable(false);
              controls.findButton.enable(false);
              controls.entryList.deselect(controls.entryList.getSelectedIndex());
              controls.entryList.enable(false);
              controls.parametersButton.enable(false);
              controls.historyButton.enable(false);
              controls.statusButton.enable(false);
              controls.descriptionArea.requestFocus();
            }

            // Abort updates ?
            if (e.target == controls.cancelButton) {
              // The selection is read before resetForm clears the list. In find mode the found
              // entry is then loaded, so cancel ends the search on it. Outside find mode the form
              // is just reset.
              controls.confirmButton.setLabel(LocalizedStrings.selectAsciiText(LocalizedStrings.confirmLabels));
              int index = controls.entryList.getSelectedIndex();
              resetForm();

              if (index != -1 && searching) {
                controls.entryList.select(index);
                controls.entryList.makeVisible(index);
                selectEntry(index);
              }
              searching = false;
            }

            // Switch to edit mode ?
            if (currentEntry != null && e.target == controls.updateButton) {
                // Update mode unlocks the same fields as create. For periodType 12 to 39 the day
                // stays disabled, because updateDateFields derives the day for those periods.
                if ((currentEntry.periodType >= 12) && (currentEntry.periodType < 40)) {
                  controls.dayChoice.enable(false);
                } else {
                  controls.dayChoice.enable(true);
                }
                controls.monthChoice.enable(true);
                controls.yearChoice.enable(true);
                controls.allowPastCheckbox.enable(true);
                controls.allowPastCheckbox.setState( false);
                controls.daysBeforeChoice.enable(true);
                controls.periodChoice.enable(true);
                controls.unitChoice.enable(true);
                controls.repeatField.enable(true);
                controls.descriptionArea.setEditable(true);
                controls.notifyExpiredCheckbox.enable(true);
                controls.fromAcknowledgeCheckbox.enable((controls.periodChoice.getSelectedIndex() != 0) && controls.dayChoice.isEnabled());
                controls.smallImageCheckbox.enable(true);
                controls.confirmButton.enable(true);
                controls.cancelButton.enable(true);
                controls.changeImageButton.enable(true);
                controls.noImageButton.enable(true);
                controls.hourChoice.enable(true);
                controls.minuteChoice.enable(true);
                controls.createButton.enable(false);
                controls.doneButton.enable(false);
                controls.deleteButton.enable(false);
                controls.updateButton.enable(false);
                controls.validateButton.enable(false);
                controls.findButton.enable(false);
                controls.entryList.enable(false);
                controls.statusButton.enable(false);
                controls.parametersButton.enable(false);
                controls.historyButton.enable(false);
                controls.descriptionArea.requestFocus();
            }

            // Delete ?
            if (currentEntry != null &&  e.target == controls.deleteButton) {
              // Delete archives the entry with false. Confirm archives with true before building
              // the replacement.
              currentEntry.archive(false);
              resetForm();
            }

            // Advance ?
            if (e.target == controls.doneButton) {
              // doneButton is enabled only after selectEntry has set currentEntry, and events for
              // disabled targets never reach this point.
              currentEntry.advance(true);
              resetForm();
            }

            // Create?
            if (e.target == controls.createButton) {
              // resetForm clears proposingImage and recognisingDate, so they are set after it.
              resetForm();
              proposingImage = true;
              recognisingDate = true;
              // A new entry starts with no image. Proposals and date recognition stay on until an
              // image or a date is picked by hand.
              imageFileName = new String("");
              imageDirectory = new String("");
              currentImage = null;
              controls.descriptionArea.setEditable(true);
              controls.dayChoice.enable(true);
              controls.monthChoice.enable(true);
              controls.yearChoice.enable(true);
              controls.allowPastCheckbox.enable(true);
              controls.allowPastCheckbox.setState( false);
              controls.daysBeforeChoice.enable(true);
              controls.periodChoice.enable(true);
              controls.notifyExpiredCheckbox.enable(true);
              controls.fromAcknowledgeCheckbox.enable(false);
              controls.smallImageCheckbox.enable(true);
              controls.confirmButton.enable(true);
              controls.cancelButton.enable(true);
              controls.changeImageButton.enable(true);
              controls.noImageButton.enable(true);
              controls.hourChoice.enable(true);
              controls.minuteChoice.enable(true);
              controls.createButton.enable(false);
              controls.doneButton.enable(false);
              controls.deleteButton.enable(false);
              controls.updateButton.enable(false);
              controls.validateButton.enable(false);
              controls.findButton.enable(false);
              controls.entryList.enable(false);
              controls.parametersButton.enable(false);
              controls.historyButton.enable(false);
              controls.statusButton.enable(false);
              controls.descriptionArea.requestFocus();
            }

            // Confirm ?
            if (e.target == controls.confirmButton) {
                // In find mode, confirm means find again, starting after the selected row.
                if (searching){
                  searchNext();
                } else {

                  String descriptionString;

                  // One trailing newline is removed from the description. An empty text gives s =
                  // -1 and is left as it is.
                  int s = (descriptionString = controls.descriptionArea.getText()).length()-1;
                  if ((s>=0)&&(descriptionString.charAt(s)=='\n')) {
                    descriptionString = descriptionString.substring(0, s);
                  }

                  // Choice indexes become field values: day and month are 1-based, and the year is
                  // a calendar year where index 1 is the current year. Hour and minute lose their
                  // blank first item.
                  int periodType      = controls.periodChoice.getSelectedIndex();
                  int day         = controls.dayChoice.getSelectedIndex() + 1;
                  int month       = controls.monthChoice.getSelectedIndex() + 1;
                  int year        = controls.yearChoice.getSelectedIndex() + new
                                      CalendarDate().getYear() - 1 + 1900;
                  int advanceDays = controls.daysBeforeChoice.getSelectedIndex();
                  boolean notifyExpired = controls.notifyExpiredCheckbox.getState();
                  int hour        = controls.hourChoice.getSelectedIndex() - 1;
                  int minute      = controls.minuteChoice.getSelectedIndex() - 1;
                  int repeatUnit        = controls.unitChoice.getSelectedIndex();
                  // The field holds a number at this point, because handleEvent rewrites it on
                  // every event before reaching the switch.
                  int repeatInterval      = Integer.parseInt(controls.repeatField.getText());
                  boolean fromAcknowledgeDate = controls.fromAcknowledgeCheckbox.getState();

                  // Hour -1 means no time and is stored as 0:00. A blank minute with an hour set
                  // becomes minute 0.
                  if (hour == -1) {
                    hour = 0;
                    minute = 0;
                  }

                  if (minute < 0) {
                      minute = 0;
                  }
                  boolean smallImage = controls.smallImageCheckbox.getState();

                  // A new entry gets a fresh id from AgendaEvent.waitForClockTick. An edited entry
                  // keeps its id, and its old record is archived with true before the replacement
                  // is built.
                  long eventId = AgendaEvent.waitForClockTick();

                  if (currentEntry != null) {
                    eventId = currentEntry.eventId;
                    currentEntry.archive(true);
                  }

                  // With the small-image box checked, the reminder height is stored as 0.
                  if (smallImage) {
                    reminderHeight = 0;

                  }
                  // ImageInfo checks the chosen image for animation, and the frame's own flag can
                  // only turn on here.
                  ImageInfo ii = new ImageInfo();
                  ii.load(new java.io.File(imageDirectory, imageFileName).toString());
                  boolean animated = (ii.frameCount() > 1);
                  this.animated = animated||this.animated;
                  // Builds the entry from the form. resetForm then rebuilds the list from
                  // AgendaEvent.events and clears currentEntry.
                  currentEntry = new AgendaEvent(eventId, descriptionString, periodType,
                                               advanceDays, year, month, day,
                                               hour, minute, notifyExpired,
                                               imageDirectory, imageFileName,
                                               reminderWidth, reminderHeight, smallImage,repeatUnit,repeatInterval,animated, false,fromAcknowledgeDate);
                  resetForm();
                }
            }


            return true;

        default:
            return super.handleEvent(e);
        }
    }


    private void selectEntry(int index)
    {
        // Loads events[index] into the form read-only. If that entry is already loaded and
        // allowReselect is on, it deselects the row and resets the form instead. index must be a
        // valid row, and row i is events[i].
        if ((currentEntry != null) && (currentEntry == AgendaEvent.events[index])) {
            if (allowReselect) {
                controls.entryList.deselect(index);
                resetForm();
                controls.entryList.requestFocus();
            }
        } else {
            if (currentImage != null) {
                currentImage.flush();
            }
            paintCount = 0;
            currentEntry = AgendaEvent.events[index];
            // A new tip on the done button shows the entry's type label.
            entryTip = new TimingOverlay(controls.doneButton, currentEntry.getTypeLabel(), this);
            controls.descriptionArea.setText(currentEntry.text);

            controls.descriptionArea.setEditable(false);
            controls.daysBeforeChoice.select( currentEntry.advanceDays);
            controls.periodChoice.select( currentEntry.periodType);

          controls.notifyExpiredCheckbox.setState( currentEntry.notifyExpired);
          controls.fromAcknowledgeCheckbox.setState( currentEntry.fromAcknowledgeDate);
          controls.smallImageCheckbox.setState( currentEntry.smallImage);
          controls.monthChoice.select( currentEntry.date.getMonth());
          // showMonth runs before the day is selected, so the day list matches the entry's month.
          showMonth(currentEntry.date.getMonth(), currentEntry.date.getYear());
          controls.dayChoice.select( (currentEntry.date.getDay()) - 1);

            // currentRange is the year-choice index of the entry's year. Years are appended when
            // that index lies past the end of the list.
            int currentCount = controls.yearChoice.countItems();
            int currentRange = currentEntry.date.getYear() -
                                   new CalendarDate().getYear() + 1;

            for (int i = 0; i < (currentRange + 1) - currentCount; i++) {

              controls.yearChoice.addItem((new Integer(1900 + today.getYear() + currentCount + i - 1)).toString());
            }

          // An entry older than last year, the first item, shows that first year.
          controls.yearChoice.select(Math.max(currentRange, 0));

          // An entry at exactly 0:00 shows as no time. Otherwise the +1 steps over the blank first
          // item.
          if ((currentEntry.date.getHour() == 0) &&
                    (currentEntry.date.getMinute() == 0)) {
            controls.hourChoice.select(0);
            controls.minuteChoice.select(0);
          } else {

            controls.hourChoice.select( currentEntry.date.getHour() + 1);
            controls.minuteChoice.select( currentEntry.date.getMinute() + 1);
          }

          // Only periodType 40 carries a repeat unit and count, so only then are those controls
          // shown with the entry's values.
          if (currentEntry.periodType == 40) {

            controls.unitChoice.select( currentEntry.repeatUnit);
            controls.unitChoice.show();
            controls.repeatField.setText(Integer.toString(currentEntry.repeatInterval));
            controls.repeatField.show();
          } else {
            controls.unitChoice.select(0);
            controls.unitChoice.hide();
            controls.repeatField.setText("2");
            controls.repeatField.hide();
          }

          imageFileName = new String( currentEntry.fileName);
          imageDirectory = new String( currentEntry.fileDirectory);

          if (imageFileName.length() != 0) {
            currentImage = toolkit.getImage(new java.io.File(imageDirectory, imageFileName).toString());
          } else {
            currentImage = null;
          }

          controls.imageField.setText(imageFileName);
          // On a first run, the entry can be viewed but not changed or removed.
          if (!AgendaEvent.firstRun){
            controls.doneButton.enable(true);
            controls.updateButton.enable(true);
            controls.deleteButton.enable(true);
          }
          repaint();

          // Kept so that confirming this entry stores its reminder window size again.
          reminderWidth = currentEntry.reminderWidth;
          reminderHeight = currentEntry.reminderHeight;
        }
    }

   private void searchNext()
   {
     // Searches the list rows for the upper-cased description text. If the text matches the last
     // search, it starts after the selected row, so repeated confirms step through the matches;
     // new text starts at row 0. With no hit from the start point, it searches again from the top.
     // Example: matches at rows 1 and 3 with row 3 selected lead to row 1.
     String str = controls.descriptionArea.getText().toUpperCase();
     int index = 0;
     if (str.equals(searchText)){
       index = controls.entryList.getSelectedIndex() + 1;
     }
     searchText = str;
     controls.entryList.deselect(controls.entryList.getSelectedIndex());
     boolean notFound = true;
     for (int i = index; i < controls.entryList.countItems(); i++){
       if (controls.entryList.getItem(i).toUpperCase().indexOf(str)!=-1){
         controls.entryList.select(i);
         controls.entryList.makeVisible(i);
         notFound = false;
         break;
       }
     }
     if (notFound){
       for (int i = 0; i < controls.entryList.countItems(); i++){
         if (controls.entryList.getItem(i).toUpperCase().indexOf(str)!=-1){
           controls.entryList.select(i);
           controls.entryList.makeVisible(i);
           break;
         }
       }
     }
   }
   // Painting method
   public final void paint(java.awt.Graphics g)
   {
     // paint draws the whole frame itself: the background colour or image, the captions for each
     // row, and the loaded entry's image.
     if (!ready) {
       return;
     }
     // With a background image, paint waits until upColor has been set.
     if (backgroundImage != null && upColor == null){
       System.out.println("paint when backgroundImage_!=null and upColor==null");
       return;
     }
     CalendarDate now = new CalendarDate();
     // Counting starts again after more than two seconds without a paint. With an animated
     // background, only every 25th paint draws after the first 20 quick ones: paints 21 to 24
     // return, and paint 25 draws.
     if (lastPaint!= null && (now.getTimeMillis() - lastPaint.getTimeMillis()) > 2000) {
       paintCount = 0;
     }
     lastPaint = now;
     paintCount++;
     if (animated && paintCount > 20 && (paintCount % 25)!=0) {
       return;
     }

     java.awt.Color previousColor = g.getColor();

     if (backgroundImage == null) {
       g.setColor(getBackground());
       g.fillRect(0, 0, size().width, size().height);
       g.setColor(getForeground());
     } else {
       // The image is tiled when the frame is at least twice its size both ways. Otherwise it is
       // scaled to the frame width and aligned to the bottom, and the band above it is filled with
       // upColor.
       if (size().width >= 2 * (backgroundImage.getWidth(this)) &&
               size().height >= 2 * (backgroundImage.getHeight(this))) {

         for (int j = 0;
                 j <= size().height / (backgroundImage.getHeight(this));
                 j++) {

           for (int i = 0;
                   i <= size().width / (backgroundImage.getWidth(this)); i++) {

             g.drawImage(backgroundImage, i * backgroundImage.getWidth(this),
                         j * (backgroundImage.getHeight(this)),
                         backgroundImage.getWidth(this),
                         backgroundImage.getHeight(this), this);
           }
         }
       } else {
         int imageTop;

         // Example: with a 400 by 600 frame and a 200 by 100 image, the scaled height is 400 * 100
         // / 200 = 200, so imageTop is 400. imageTop is never placed above a quarter of the way
         // down the entry list.
         imageTop = size().height -
                    size().width * backgroundImage.getHeight(this) /
                    backgroundImage.getWidth(this);

         if (imageTop < (controls.entryList.size().height / 4) + controls.entryList.location().y) {
           imageTop = (controls.entryList.size().height / 4) + controls.entryList.location().y;
         }

         g.setColor(upColor);
         g.fillRect(0, 0, size().width, imageTop);
         g.drawImage(backgroundImage, 0, imageTop, size().width,
                     size().width * (backgroundImage.getHeight(this)) /
                     (backgroundImage.getWidth(this)), this);
       }
         // Captions are black when textColor's channels sum to more than 384, an average above
         // 128, and white otherwise.
         if (textColor.getBlue() + textColor.getGreen() + textColor.getRed() > 384) {
           g.setColor(java.awt.Color.black);
         } else {
           g.setColor(java.awt.Color.white);
         }
     }
     // Each caption is drawn at createButton's x, in the empty left grid columns, on a baseline 2
     // pixels above the bottom of its row's control.
     g.drawString(LocalizedStrings.selectAsciiText(LocalizedStrings.eventTitleLabels), controls.createButton.location().x, controls.descriptionArea.location().y + controls.periodChoice.size().height - 2);
     g.drawString(LocalizedStrings.selectAsciiText(LocalizedStrings.frequencyLabels), controls.createButton.location().x, controls.periodChoice.location().y + controls.periodChoice.size().height - 2);
     g.drawString(LocalizedStrings.selectAsciiText(LocalizedStrings.dateLabels), controls.createButton.location().x, controls.dayChoice.location().y + controls.dayChoice.size().height - 2);
     g.drawString(LocalizedStrings.selectAsciiText(LocalizedStrings.remindTimeLabels), controls.createButton.location().x, controls.hourChoice.location().y + controls.hourChoice.size().height - 2);
     g.drawString(LocalizedStrings.selectAsciiText(LocalizedStrings.notifyLabels), controls.createButton.location().x, controls.daysBeforeChoice.location().y + controls.daysBeforeChoice.size().height - 2);
     g.drawString(LocalizedStrings.selectAsciiText(LocalizedStrings.pictureLabels), controls.createButton.location().x, controls.imageField.location().y + controls.imageField.size().height - 2);
     g.drawString(LocalizedStrings.selectAsciiText(LocalizedStrings.daysBeforeLabels), controls.daysBeforeChoice.location().x + controls.daysBeforeChoice.size().width +  5, controls.daysBeforeChoice.location().y + controls.daysBeforeChoice.size().height - 2);
     g.drawString(LocalizedStrings.selectAsciiText(LocalizedStrings.versionLabels) + " 6.5", controls.createButton.location().x, controls.validateButton.location().y + controls.validateButton.size().height - 2);
     g.setColor(previousColor);

     // The entry image is loaded synchronously on each paint. A load error, or a side over 4000
     // pixels, shows a message and clears the image from the form. Otherwise the image is drawn at
     // hourChoice's x, 5 pixels above the image buttons, as wide as hourChoice and 20 pixels
     // taller.
     if (currentImage != null) {
       try {
         java.awt.MediaTracker temp = new java.awt.MediaTracker(this);
         temp.addImage(this.currentImage, 0);
         temp.waitForAll();
         if (temp.isErrorAny()) {
           TiledMessageDialog tmd = new TiledMessageDialog(100, 100, this, imageFileName + " : " + LocalizedStrings.selectAsciiText(LocalizedStrings.badImageFormatMessages), true);
           currentImage = null;
           imageFileName = new String("");
           imageDirectory = new String("");
           controls.imageField.setText("");
           tmd.show();
           return;
         }
         if (currentImage.getWidth(this) >4000 || currentImage.getHeight(this) >4000) {
           TiledMessageDialog tmd = new TiledMessageDialog(100, 100, this, imageFileName + " : " + LocalizedStrings.selectAsciiText(LocalizedStrings.imageSizeMessages) + " : " + 4000+" x "+4000, true);
           currentImage = null;
           imageFileName = new String("");
           imageDirectory = new String("");
           controls.imageField.setText("");
           tmd.show();
           return;
         }
         java.awt.Point hourPt = controls.hourChoice.location();
         java.awt.Point changeImagePt = controls.changeImageButton.location();
         java.awt.Dimension hourSz = controls.hourChoice.size();
         g.drawImage(currentImage, hourPt.x, changeImagePt.y - 5, hourSz.width, hourSz.height + 20, this);
       } catch (Exception ie) {
         TiledMessageDialog tmd = new TiledMessageDialog(100, 100, this, imageFileName + " : " + LocalizedStrings.selectAsciiText(LocalizedStrings.badImageFormatMessages), true);
         tmd.show();
         currentImage = null;
         imageFileName = new String("");
         imageDirectory = new String("");
         controls.imageField.setText("");
       }
     }
   }

   public final void update(java.awt.Graphics g)
   {
           // Skips the background clear that the default update does, since paint fills the frame
           // itself.
           paint(g);
   }

  private java.awt.Color extractColor(java.awt.Image image)
  {
    // Returns the most frequent value among the first width / 4 pixels of the top row. On the way
    // it sets textColor to the average of pixel column 20 over the lower half. A null image, an
    // image of unknown size, or any exception gives white.
    if (image != null && image.getWidth(this) >0 && image.getHeight(this) >0) {
      try{
        int pix[] = new int[image.getWidth(this) * image.getHeight(this)];
        java.awt.image.PixelGrabber pg = new java.awt.image.PixelGrabber(image, 0, 0, image.getWidth(this), image.getHeight(this), pix, 0, image.getWidth(this));
        if (!pg.grabPixels()) {
          System.out.println("grab error");
        }

        int rouge = 0;
        int vert = 0;
        int bleu = 0;
        int compteur = 0;
        // Example: for a 100-row image, rows 50 to 99 are averaged, so compteur is 50.
        for (int i = image.getHeight(this)/2; i < image.getHeight(this); i++) {
          compteur++;
          int color = pix[i * image.getWidth(this) + 20];
          rouge += (color >> 16) & 0xff;
          vert += (color >> 8) & 0xff;
          bleu += (color >> 0) & 0xff;
        }
        rouge /= compteur;
        vert /= compteur;
        bleu /= compteur;
        textColor = new java.awt.Color(rouge, vert, bleu);
        int couleurs[] = new int[image.getWidth(this)/4];
        int longueur_couleurs = 0;
        int occur[] = new int[couleurs.length];
        for(int i = 0; i<couleurs.length; i++){
          couleurs[i]=0;
          occur[i]=0;
        }
        int maxOccur = 0;
        int maxPixel = 0;
        // couleurs holds the distinct values seen so far, and occur holds their counts. When the
        // inner loop finds a match, the decrement and the increment after it cancel, so a repeated
        // value adds a count to its slot. A new value opens a slot at the end. maxPixel keeps the
        // first value to reach the highest count.
        for (int i = 0; i < couleurs.length; i++) {
          int endOfVector;
          for (endOfVector = 0; endOfVector < longueur_couleurs; endOfVector++){
            if (pix[i] == couleurs[endOfVector]) {
              longueur_couleurs--;
              break;
            }
          }
          longueur_couleurs++;
          couleurs[endOfVector]=pix[i];
          occur[endOfVector] += 1;
          if (occur[endOfVector]> maxOccur) {
            maxOccur = occur[endOfVector];
            maxPixel = couleurs[endOfVector];
          }
        }

        // Color(int) takes the low 24 bits as red, green and blue and ignores alpha.
        return new java.awt.Color(maxPixel);
      } catch (Exception ie) {
        System.out.println("extractImage "+ie);
      }
    }
    return java.awt.Color.white;
  }
  // Returns the index of the last digit of a number starting at limit (after leading spaces), or -1
 private static int scanNumberEnd(String s, int limit) {
   // Leading spaces are skipped, and a non-digit first gives -1. After the first digit, a '/', a
   // space or the end of text ends the number; any other character gives -1. Example: 'x 12/3'
   // scanned from 1 skips the space, reads 1 and 2, stops at '/' and returns 3.
   boolean detected = false;
   int i = limit;
   while (i<s.length()) {
     char c = s.charAt(i);
     if (detected) {
       if (c == '/' || c == ' ') {
         break;
       } else if (c < '0' || c > '9') {
         detected = false;
         break;
       }
     } else if (c != ' ') {
       if (c < '0' || c > '9') {
         break;
       } else {
         detected = true;
       }
     }
     i++;
   }
   if (detected) {
     return i-1;
   } else {
     return -1;
   }
 }

  // Returns the index in s of the character found at index collapsed once runs of spaces are
  // collapsed to one, as parseDate does.
  private static int rawIndex(String s, int collapsed) {
    // Each collapsed step moves one character, then skips any spaces that follow a space. Example:
    // in 'a  b', collapsed index 2 ('b' in 'a b') maps to 3.
    int i = 0;
    for (int n = 0; n < collapsed; n++) {
      i++;
      while (i < s.length() && s.charAt(i) == ' ' && s.charAt(i-1) == ' ') {
        i++;
      }
    }
    return i;
  }

  // Detects a valid date in the text
  private CalendarDate parseDate(String source) {
  // Lower-case and collapse multiple spaces
  source = source.toLowerCase();
  // Runs of spaces become one, so scanNumberEnd meets at most one space between the parts.
  // linkStart and linkEnd count positions in this collapsed text.
  while (true) {
        int firstSpacePos = source.indexOf("  ");
        if (firstSpacePos == -1) {
          break;
        } else {
          source = source.substring(0,firstSpacePos)+source.substring(firstSpacePos+1, source.length());
        }
      }
      int baseStart = 0;
      int increment = 0;
      int start;
      int end;
      int day;
      int month;
      // year starts as the year-choice year less 100, the same form the parsed year takes below.
      // It is kept when the text gives only a day and a month.
      int year = controls.yearChoice.getSelectedIndex() + today.getYear() - 1 - 100;
      final int prefixLength = LocalizedStrings.selectAsciiText(LocalizedStrings.articleLabels).length();
      final String datePrefix = LocalizedStrings.selectAsciiText(LocalizedStrings.articleLabels);
 // Detect "<prefix> dd/mm/yyyy" structure from the front of the string
 find:while (true) {
  // Each pass drops the text already consumed, and baseStart keeps the offset into the collapsed
  // text. The search goes on until a day/month with an optional /year follows the article label,
  // or the text runs out.
  baseStart += increment;
  source = source.substring(increment);
  start = source.indexOf(datePrefix);
  linkStart = start;
  if (-1 == start) {
    return null;
  }
  // The day must be digits after the label, from 1 to 31. The month follows the same rule with 1
  // to 12, and both must be ended by '/'.
  increment = start + prefixLength;
  if (increment >= source.length()) {
    linkStart = -1;
    return null;
  }
  if ((end = scanNumberEnd(source, increment)) == -1) {
    continue find;
  }
  String currentNumber = stripSpaces(source.substring(increment, end+1));
  if ((day = Integer.parseInt(currentNumber)) <= 0 ||day>31) {
    continue find;
  }
  // increment moves past the last digit and one separator character, and that separator must be
  // '/'.
  increment = end+2;
  if (increment >= source.length()) {
    linkStart = -1;
    return null;
  }
  if (!(source.charAt(increment-1) =='/')) {
    continue find;
  }
  if ((end = scanNumberEnd(source, increment)) == -1) {
    continue find;
  }
  currentNumber = stripSpaces(source.substring(increment, end+1));
  if ((month = Integer.parseInt(currentNumber)) <= 0 ||month>12) {
    continue find;
  }
  increment = end+2;
  // Any text after the month must be '/year'. Example: the label then ' 7/4' at the very end keeps
  // the year choice's year, while ' 7/4 then' is passed over.
  if (increment < source.length()) {
    if (!(source.charAt(increment-1)=='/')) {
      continue find;
    }
    if ((end = scanNumberEnd(source, increment)) == -1) {
      continue find;
    }
    currentNumber = stripSpaces(source.substring(increment, end+1));
    // A year above 2000 has 2000 taken off. The result must lie between last year and thirty years
    // on, in the today.getYear() - 100 form; otherwise the year is reset and the search continues.
    if ((year = Integer.parseInt(currentNumber)) >2000) {
      year = year - 2000;
    }
    if (year < (today.getYear()-100-1) || year>(today.getYear()-100+30)) {
      year = controls.yearChoice.getSelectedIndex()+today.getYear()-1-100;
      continue find;
    }
  }
  // linkEnd is the last digit of the date and linkStart the start of the label. Both become
  // indexes into the whole collapsed text.
  linkEnd = end+baseStart;
  if (linkStart != -1) {
    linkStart += baseStart;
  }
  // Adding 100 undoes the offset, giving CalendarDate's year together with a 0-based month.
  return new CalendarDate(year+100, month-1, day);
}
}
  // Used to remove the link from the description area
  public final boolean lostFocus(java.awt.Event e, Object o) {

    // When the description loses focus during creation and parseDate found a date, the span from
    // the label to the date is cut from the text. The date itself stays in the choices.
    if (recognisingDate && e.target == controls.descriptionArea) {
      String source = controls.descriptionArea.getText();
      String newString = new String("");
      if (linkStart != -1) {
        // parseDate counts both in the text with its runs of spaces collapsed; they are moved onto
        // the text as typed.
        linkStart = rawIndex(source, linkStart);
        linkEnd = rawIndex(source, linkEnd);

        // The text before linkStart is joined to the text from linkEnd + 2 on, so the character
        // just after the last digit is removed too.
        if (linkStart>0) {
          newString = source.substring(0, linkStart);
        }
        if (linkEnd<source.length()-2) {
          newString += source.substring(linkEnd+2, source.length());
        }
        controls.descriptionArea.setText(newString);
      }
    }
    return super.lostFocus(e, o);
  }

  private void updateDateFields(Object source)
  {
      // Keeps the date choices consistent after a date or period change. It derives the day for
      // periods 12 to 39 and moves past dates forward unless they are allowed. It then refills the
      // day list, extends the years, and shows the repeat controls for period 40. Month and year
      // are in CalendarDate form here: a 0-based month, and a year of today.getYear() - 1 + index.
      int periodType = controls.periodChoice.getSelectedIndex();
      int day = controls.dayChoice.getSelectedIndex() + 1;
      int month = controls.monthChoice.getSelectedIndex();
      int year = controls.yearChoice.getSelectedIndex() + today.getYear() - 1;
      // For periodType 12 to 39, the day is derived rather than picked. AgendaEvent.shiftDate
      // moves the first of month - 1 by the period. Unless past dates are allowed, the month steps
      // forward until the result is not before today.
      if ((periodType >= 12) && (periodType < 40)) {
          controls.dayChoice.enable(false);
          CalendarDate cd;
          while (true) {
            cd = new CalendarDate(year, month -1 , 1);
            AgendaEvent.shiftDate(periodType, cd, 0, 0);
            if (!controls.allowPastCheckbox.getState() && cd.isBefore(today)) {
              month++;
            } else {
              break;
            }
          }
          day = cd.getDay();
          month = cd.getMonth();
          year = cd.getYear();
      } else {
          controls.dayChoice.enable(true);
      }
      CalendarDate cd;
      cd = new CalendarDate(year, month, day);
      // Unless past dates are allowed, a past date moves forward: by a year after a month pick,
      // and by a month after a day pick. A year pick is left as it is. Example: picking an earlier
      // day of the current month moves the date to that day next month.
      if (!controls.allowPastCheckbox.getState() && source != controls.periodChoice) {
          cd = new CalendarDate(year, month, day);
          while (cd.isBefore(today)) {
              if (source == controls.monthChoice) {
                year += 1;
              } else if (source == controls.yearChoice) {
                  break;
              } else {
                  month += 1;
              }
              cd = new CalendarDate(year, month, day);
          }
      }

      controls.monthChoice.select(cd.getMonth());
      showMonth(cd.getMonth(), cd.getYear());
      controls.dayChoice.select(cd.getDay() - 1);

      // Years are appended as needed, so that index currentRange exists in the list.
      int currentCount = controls.yearChoice.countItems();
      int currentRange = cd.getYear() - today.getYear() + 1;

      for (int i = 0; i < (currentRange + 1) - currentCount; i++) {

          controls.yearChoice.addItem((new Integer(1900 + today.getYear() + currentCount + i - 1)).toString());
      }

      controls.yearChoice.select(currentRange);

      // Unit + repeat fields
      if (source == controls.periodChoice){
        if (periodType == 40) {
          controls.unitChoice.enable(true);
          controls.unitChoice.show();
          controls.repeatField.enable(true);
          controls.repeatField.show();
        } else {
          controls.unitChoice.hide();
          controls.repeatField.hide();
        }
      }
  }

  private static String stripSpaces(String source)
  {
          // Removes every space, so ' 12' parses as 12.
          String result = new String("");
          for (int i = 0; i < source.length(); i++) {
            char c;
            if ((c = source.charAt(i))!=' ') {
              result += source.substring(i, i+1);
            }
          }
          return result;
  }
}
