/*
 * Builds the maintenance navigator: a parameter tree on the west and a task tree on the east, with
 * a description area and a Find box, inside a CardLayout that swaps between this navigator and a
 * page card holding one chosen Page or Interview. Callers fill the trees with the addParent and
 * addChild methods, and each child's title and keys are indexed letter by letter into a prefix
 * tree. doFind walks that prefix tree to mark matching rows and expand their ancestors. Choosing a
 * leaf starts a thread that loads the leaf's class by reflection and shows it; the window buttons
 * then act on that panel until changePanel returns to the navigator. The fields handed to the
 * worker thread (tree, className, threadAction) are guarded by this object's monitor, since run
 * and the button callbacks are synchronized.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import mlsoft.mct.MlResources;
import mlsoft.mct.MlTree;
import mlsoft.mct.MlTreeEvent;

/**
 * Runnable so OK on a page can run on a new thread with this as target; MouseListener so mouse
 * events from both trees can be re-posted to handleEvent.
 */
public final class Maintenance extends ScriptPanel implements ActionListener, Runnable, MouseListener {
    /**
     * Shown in both result labels after marks are cleared, until the next search writes a count.
     */
    private static final String NO_SEARCH_STR = "< No search performed >";
    /**
     * Selects what run does: 1 applies the shown panel's OK action, while 2 (set by childSelected)
     * or any other value takes the open-page path.
     */
    private int threadAction;
    /**
     * Rows of parmTree that are ancestors of a search hit, keyed by Integer row with value Boolean
     * true; collapsing such a row shows closeMarkImage instead of closedImage.
     */
    private Hashtable parmMarkableParents;
    /**
     * Same as parmMarkableParents, for taskTree rows.
     */
    private Hashtable taskMarkableParents;
    private static final String FIND_BUTTON_NAME = "Find:";
    /**
     * TreeUserObject records now drawn with markedImage; ClearMarkedItems redraws each with
     * leafImage and empties the list.
     */
    private Vector markedList;
    /**
     * Panel shown on the page card, or null while the navigator is shown.
     */
    private ScriptPanel currentPanel;
    private MlTree taskTree;
    private MlTree parmTree;
    private Panel content;
    private Panel navPanel;
    private Panel pagePanel;
    private Panel contentPanel;
    private int markCol;
    private MlResources res;
    private Image openImage;
    private Image closedImage;
    private Image leafImage;
    private Image markedImage;
    private Image closeMarkImage;
    /**
     * When false, every letter node along a key's path records the entry, so any prefix of a key
     * finds it; when true, new nodes record it only at the key's last letter.
     */
    private boolean wholeWord = false;
    /**
     * Root of the letter tree: Character to LetterRecord, each record holding its children table
     * and the entries whose keys pass through it.
     */
    private Hashtable searchBase;
    /**
     * Lower-cased stop words from notList; addKeyToHash skips any key or word found here.
     */
    private Hashtable noTable;
    private TextField findFieldTF;
    private WrapLinkLabel infoWL;
    private Button findButton;
    private Label taskFindRes;
    private Label parmFindRes;
    private IconButton selectButton;
    private Bitmap familyBM;
    private CardLayout contentLOM;
    /**
     * Last leaf selected in either tree and its row, or null and -1 when there is none; Select
     * opens it, and clicking a header row reselects it.
     */
    private MlTree selectedTree;
    private int selectedRow;
    /**
     * Words never indexed on their own; they are lower-cased when stored, so "I" is kept as "i".
     */
    private static final String[] notList = {"to", "a", "I", "at", "in", "from", "the"};
    /**
     * Hand-off from childSelected to run: the tree the leaf came from and the page class name,
     * which run replaces with the result of buildClassName.
     */
    private MlTree tree;
    private String className;
    private Preferences prefs;
    private ScriptInfo info;

    public Maintenance(Script script) throws IllegalAccessException, ClassNotFoundException, InstantiationException {
        // All setup happens in init; both trees stay empty until the add methods are called.
        init(script);
    }

    /**
     * Undoes the previous search: each marked leaf goes back to leafImage, each recorded ancestor
     * goes back to openImage or closedImage by its current expansion, and the tables, list and
     * labels are reset. doFind calls it before each search, including one with an empty term.
     */
    private void ClearMarkedItems() {
        Enumeration e;
        boolean inTask = true;
        boolean inParm = true;
        e = this.markedList.elements();
        while (e.hasMoreElements()) {
            TreeUserObject rec = (TreeUserObject) e.nextElement();
            this.res.clear();
            this.res.add("column", 0);
            this.res.add("cellImage", this.leafImage);
            this.res.add("row", rec.rowNum);
            // rec.tree tells which tree the recorded row belongs to; the shared res object is
            // cleared and refilled for each setValues call.
            if (rec.tree == this.taskTree && inTask) {
                this.taskTree.setValues(this.res);
            } else if (rec.tree == this.parmTree && inParm) {
                this.parmTree.setValues(this.res);
            }
        }
        this.markedList.removeAllElements();
        if (inParm) {
            e = this.parmMarkableParents.keys();
            while (e.hasMoreElements()) {
                Integer i = (Integer) e.nextElement();
                // The image follows current expansion because SetMarkedRows expanded these rows
                // and the user may have collapsed some since.
                Boolean bool = (Boolean) this.parmTree.getRowValue(i.intValue(), "rowIsExpanded");
                this.res.clear();
                this.res.add("column", 0);
                this.res.add("row", i.intValue());
                if (bool) {
                    this.res.add("cellImage", this.openImage);
                } else {
                    this.res.add("cellImage", this.closedImage);
                }
                this.parmTree.setValues(this.res);
            }
            this.parmMarkableParents.clear();
            this.parmFindRes.setText(NO_SEARCH_STR);
        }
        if (inTask) {
            e = this.taskMarkableParents.keys();
            while (e.hasMoreElements()) {
                Integer i = (Integer) e.nextElement();
                Boolean bool = (Boolean) this.taskTree.getRowValue(i.intValue(), "rowIsExpanded");
                this.res.clear();
                this.res.add("column", 0);
                this.res.add("row", i.intValue());
                if (bool) {
                    this.res.add("cellImage", this.openImage);
                } else {
                    this.res.add("cellImage", this.closedImage);
                }
                this.taskTree.setValues(this.res);
            }
            this.taskMarkableParents.clear();
            this.taskFindRes.setText(NO_SEARCH_STR);
        }
    }

    /**
     * Finds a row's parent by scanning upward for the nearest earlier row one level shallower that
     * can expand. Level-1 rows have no parent and give -1, as does reaching row 0 without a match.
     * Example: row 7 at level 3 checks rows 6, 5 and so on, and returns the first expandable row
     * at level 2.
     */
    private int FindParentRow(MlTree tree, int row) {
        int rowLevel = ((Integer) tree.getRowValue(row, "rowLevel")).intValue();
        rowLevel--;
        // A target level of 0 means the row is at level 1, the top of the tree.
        if (rowLevel == 0) {
            return -1;
        }
        int curRow = row - 1;
        if (curRow < 0) {
            return -1;
        }
        do {
            int curLevel = ((Integer) tree.getRowValue(curRow, "rowLevel")).intValue();
            if (curLevel == rowLevel) {
                Boolean bool = (Boolean) tree.getRowValue(curRow, "rowExpands");
                if (bool.booleanValue()) {
                    return curRow;
                }
            }
            curRow--;
        } while (curRow >= 0);
        // The loop only ends with curRow at -1, so this returns the not-found value.
        return curRow;
    }

    /**
     * Builds an empty letter tree and the stop-word table; init runs it before any add call can
     * index a key.
     */
    private void InitFindEngine() {
        Boolean b = new Boolean(true);
        this.searchBase = new Hashtable(5);
        this.noTable = new Hashtable(notList.length);
        for (int i = 0; i < notList.length; i++) {
            this.noTable.put(notList[i].toLowerCase(), b);
        }
    }

    /**
     * Writes one tree's result count: count 3 with search "clock" gives "3 matches for 'clock'",
     * while 0 and 1 get spelled-out wording.
     */
    private void SetFindResLabel(String search, Label label, int count) {
        if (count == 0) {
            label.setText(new StringBuffer("no matches for '").append(search).append("'").toString());
        } else if (count == 1) {
            label.setText(new StringBuffer("one match for '").append(search).append("'").toString());
        } else {
            label.setText(count + " matches for '" + search + "'");
        }
    }

    /**
     * Marks each record of a search hit: draws markedImage on its row, adds it to markedList, and
     * expands every ancestor found through FindParentRow, recording each in that tree's
     * markable-parents table for ClearMarkedItems and collapse handling. Each tree's label then
     * shows that tree's own hit count.
     */
    private void SetMarkedRows(String searchTerm, Vector recs) {
        boolean parmScrolled = false;
        boolean taskScrolled = false;
        Boolean bool = new Boolean(true);
        int parmCount = 0;
        int taskCount = 0;
        boolean inTask = true;
        boolean inParm = true;
        Enumeration e = recs.elements();
        while (e.hasMoreElements()) {
            TreeUserObject rec = (TreeUserObject) e.nextElement();
            if (rec.tree == this.taskTree && inTask) {
                this.markedList.addElement(rec);
                this.res.clear();
                this.res.add("column", 0);
                this.res.add("row", rec.rowNum);
                this.res.add("cellImage", this.markedImage);
                // Only the first hit in each tree sets scrollRow, so the view settles on the
                // earliest record in recs rather than the last.
                if (!taskScrolled) {
                    taskScrolled = true;
                    this.res.add("scrollRow", rec.rowNum);
                }
                this.taskTree.setValues(this.res);
                taskCount++;
                int parent = rec.rowNum;
                // Climbs from the hit toward the root, feeding each parent found back in until
                // FindParentRow returns -1.
                while (true) {
                    parent = FindParentRow(this.taskTree, parent);
                    if (parent == -1) {
                        break;
                    }
                    this.taskTree.expandRow(parent, true);
                    this.taskMarkableParents.put(new Integer(parent), bool);
                }
            } else if (rec.tree == this.parmTree && inParm) {
                this.markedList.addElement(rec);
                this.res.clear();
                this.res.add("column", 0);
                this.res.add("row", rec.rowNum);
                this.res.add("cellImage", this.markedImage);
                if (!parmScrolled) {
                    parmScrolled = true;
                    this.res.add("scrollRow", rec.rowNum);
                }
                this.parmTree.setValues(this.res);
                parmCount++;
                int parent = rec.rowNum;
                while (true) {
                    parent = FindParentRow(this.parmTree, parent);
                    if (parent == -1) {
                        break;
                    }
                    this.parmTree.expandRow(parent, true);
                    this.parmMarkableParents.put(new Integer(parent), bool);
                }
            }
        }
        if (inTask) {
            SetFindResLabel(searchTerm, this.taskFindRes, taskCount);
        }
        if (inParm) {
            SetFindResLabel(searchTerm, this.parmFindRes, parmCount);
        }
    }

    /**
     * The info label's links use this listener; the action command is passed on as a help topic.
     */
    public void actionPerformed(ActionEvent evt) {
        this.script.showHelp(evt.getActionCommand());
    }

    /**
     * Appends a leaf row to the given tree, attaches a TreeUserObject carrying the page to open
     * and the description to show, and indexes the title and each extra key so Find can reach the
     * row. With a null pageTo, choosing the leaf opens nothing.
     */
    public void addChild(MlTree tree, int level, String title, String pageTo, String[] keys, String desc) {
        TreeUserObject rec = new TreeUserObject();
        // An empty tree reports -1 rows, treated as 0; the count taken before addRow is stored as
        // rowNum, which later code uses as this row's index.
        int rowc = ((Integer) tree.getValue("rows")).intValue();
        if (rowc == -1) {
            rowc = 0;
        }
        tree.addRow(level, false, false, -1, this.leafImage, title);
        rec.marked = false;
        rec.pageName = pageTo;
        rec.rowNum = rowc;
        rec.tree = tree;
        rec.description = desc;
        this.res.clear();
        this.res.add("row", rowc);
        this.res.add("rowUserObject", rec);
        tree.setValues(this.res);
        // Titles are indexed like keys, so typing the start of a title finds the row.
        addKeyToHash(title, rec);
        addKeysToHash(keys, rec);
    }

    public void addChildParm(int level, String title, String pageTo, String[] keys, String desc) {
        addChild(this.parmTree, level, title, pageTo, keys, desc);
    }

    public void addChildTask(int level, String title, String pageTo, String[] keys, String desc) {
        addChild(this.taskTree, level, title, pageTo, keys, desc);
    }

    /**
     * Indexes one key into the letter tree after lower-casing it. The first loop follows letters
     * already present, adding rec to each node it passes; the second loop creates nodes for the
     * remaining letters. A key of several words is then indexed word by word, so a word inside a
     * title is found too. Example: "Set the clock" is stored whole, then "set" and "clock"; "the"
     * is a stop word and is skipped.
     */
    private void addKeyToHash(String akey, TreeUserObject rec) {
        String key = akey.toLowerCase();
        // Stop words are skipped only when they are the whole key or word; inside a longer key
        // they stay in the stored string.
        if (this.noTable.get(key) != null) {
            return;
        }
        // Follow the letter tree as far as the key already exists, then add the remaining letters.
        LetterRecord curLR = null;
        int i = 0;
        Hashtable ht = this.searchBase;
        while (true) {
            LetterRecord nextLR = (LetterRecord) ht.get(new Character(key.charAt(i)));
            if (nextLR == null) {
                break;
            }
            curLR = nextLR;
            // The contains check stops a record being listed twice when its title and a key share
            // a prefix, for example title "clock" and key "clocks".
            if (!this.wholeWord && !curLR.recs.contains(rec)) {
                curLR.recs.addElement(rec);
            }
            ht = curLR.children;
            i++;
            // Stopping at the key's end leaves i equal to its length, so the creation loop below
            // does nothing.
            if (i >= key.length()) {
                break;
            }
        }
        while (i < key.length()) {
            char ch = key.charAt(i);
            LetterRecord nextLR = new LetterRecord();
            nextLR.children = new Hashtable();
            nextLR.letter = ch;
            nextLR.recs = new Vector(1);
            if (!this.wholeWord) {
                if (!nextLR.recs.contains(rec)) {
                    nextLR.recs.addElement(rec);
                }
            } else if (i == key.length() - 1 && !nextLR.recs.contains(rec)) {
                nextLR.recs.addElement(rec);
            }
            // curLR is still null only when even the first letter was missing, so the new node
            // goes at the root.
            if (curLR == null) {
                this.searchBase.put(new Character(ch), nextLR);
            } else {
                curLR.children.put(new Character(ch), nextLR);
            }
            curLR = nextLR;
            i++;
        }
        // Splits on space, tab, carriage return and newline; a one-word key gives a single token
        // and is not re-indexed, which ends the recursion.
        StringTokenizer st = new StringTokenizer(key, " \t\r\n");
        if (st.countTokens() > 1) {
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                addKeyToHash(token, rec);
            }
        }
    }

    /**
     * A null keys array means the entry is found by its title alone.
     */
    private void addKeysToHash(String[] keys, TreeUserObject rec) {
        if (keys == null) {
            return;
        }
        for (int i = 0; i < keys.length; i++) {
            addKeyToHash(keys[i], rec);
        }
    }

    /**
     * Header rows start collapsed with closedImage; they get no user object and are not indexed,
     * so Find never marks them directly.
     */
    public void addParentParm(int level, String title) {
        this.parmTree.addRow(level, true, false, -1, this.closedImage, title);
    }

    public void addParentTask(int level, String title) {
        this.taskTree.addRow(level, true, false, -1, this.closedImage, title);
    }

    /**
     * Swaps the content card. From the navigator it puts newpanel on the page card, notifies it
     * and sets up the window. Otherwise it returns to the navigator, ignoring newpanel, tells the
     * old panel it is undisplayed, drops it, and resets the description and both trees'
     * selections.
     */
    private void changePanel(ScriptPanel newpanel) {
        if (this.contentPanel == this.navPanel) {
            this.content.remove(this.navPanel);
            this.content.add("Page", this.pagePanel);
            this.contentLOM.last(this.content);
            this.contentPanel = this.pagePanel;
            this.pagePanel.add(newpanel);
            // currentPanel must be set before setupWindow, because the page branch of setupWindow
            // calls currentPanel.setupWindow.
            this.currentPanel = newpanel;
            this.currentPanel.displayed();
            setupWindow();
            return;
        }
        this.content.remove(this.pagePanel);
        this.content.add("Nav", this.navPanel);
        this.contentLOM.last(this.content);
        this.contentPanel = this.navPanel;
        // On the navigator side setupWindow touches only the window buttons, so it does not read
        // currentPanel before it is cleared.
        setupWindow();
        if (this.currentPanel != null) {
            this.currentPanel.undisplayed(false);
            this.pagePanel.remove(this.currentPanel);
            this.currentPanel = null;
        }
        setDefaultInfo();
        // The trees' selections are cleared, but selectedTree and selectedRow are left as they
        // were.
        this.taskTree.deselectAllRows(false);
        this.parmTree.deselectAllRows(false);
    }

    /**
     * Opens a page off the event thread: the worker waits for this object's monitor, stores the
     * tree and class name, sets threadAction to 2 and calls run. Holding the monitor throughout
     * keeps rightButtonCallback from changing threadAction between the store and the run call.
     */
    private void childSelected(final MlTree tree, final String className) {
        Thread th = new Thread(new Runnable() {
            public void run() {
                synchronized (Maintenance.this) {
                    Maintenance.this.tree = tree;
                    Maintenance.this.className = className;
                    Maintenance.this.threadAction = 2;
                    Maintenance.this.run();
                }
            }
        });
        th.start();
    }

    /**
     * Makes a tree with the shared look and registers this object as its mouse listener, so clicks
     * are re-posted to handleEvent. layoutFrozen stays true while the resources are applied as one
     * batch and is released afterwards.
     */
    private MlTree createTree() {
        MlTree tree = new MlTree();
        tree.addMouseListener(this);
        tree.setValue("layoutFrozen", true);
        // res must already exist; init creates it just before the first createTree call.
        this.res.add("autoSelect", false);
        this.res.add("background", Color.white);
        this.res.add("blankBackground", Color.white);
        this.res.add("selectionPolicy", "SELECT_BROWSE_ROW");
        this.res.add("highlightThickness", 0);
        this.res.add("globalImageWidth", 16);
        this.res.add("globalImageHeight", 16);
        this.res.add("connectingLineColor", Color.blue);
        this.res.add("plusMinusColor", Color.blue);
        this.res.add("levelSpacing", 5);
        this.res.add("vsbDisplayPolicy", 0);
        this.res.add("horizontalSizePolicy", 0);
        tree.setValues(this.res);
        tree.setValue("layoutFrozen", false);
        return tree;
    }

    /**
     * Passes the display notice on only while a page is on screen.
     */
    public void displayed() {
        if (this.contentPanel == this.pagePanel && this.currentPanel != null) {
            this.currentPanel.displayed();
        }
    }

    /**
     * Runs a prefix search from the Find field. The lower-cased term is walked letter by letter
     * through the letter tree; if every letter is found, the records at the last node are marked,
     * which are the entries with a key starting with the term. If a letter is missing, a dialog
     * says so and both labels show no matches. Example: "cl" after indexing "clock" reaches the
     * "l" node under "c" and marks the clock entry.
     */
    private void doFind() {
        String origSearchTerm = this.findFieldTF.getText().trim();
        String searchTerm = origSearchTerm.toLowerCase();
        // This exact term calls Script.easterEgg and returns before the old marks are cleared.
        if (searchTerm.equals("blockheads")) {
            Script.easterEgg();
            return;
        }
        ClearMarkedItems();
        // An empty term only clears the marks.
        if (searchTerm.length() != 0) {
            Debug.report("FLOW", 8, new StringBuffer("Find for ==> ").append(origSearchTerm).toString());
            LetterRecord curLR = null;
            LetterRecord nextLR;
            int i = 0;
            Hashtable ht = this.searchBase;
            while (true) {
                // The term was lower-cased like the keys in addKeyToHash, so the search ignores
                // case.
                nextLR = (LetterRecord) ht.get(new Character(searchTerm.charAt(i)));
                if (nextLR == null) {
                    break;
                }
                curLR = nextLR;
                ht = curLR.children;
                i++;
                if (i >= searchTerm.length()) {
                    break;
                }
            }
            // nextLR is null exactly when some letter had no node, which includes a term longer
            // than every indexed key sharing its start.
            if (nextLR == null) {
                boolean inTask = true;
                boolean inParm = true;
                ButtonDialog.Report(this.window, "Search Failed.", new StringBuffer("'").append(origSearchTerm).append("' was not found ").append("in the topic list.").toString());
                if (inTask) {
                    SetFindResLabel(origSearchTerm, this.taskFindRes, 0);
                }
                if (inParm) {
                    SetFindResLabel(origSearchTerm, this.parmFindRes, 0);
                    return;
                }
                return;
            }
            SetMarkedRows(origSearchTerm, curLR.recs);
        }
    }

    /**
     * This button is Menu on the navigator and Abort on a page (see setupWindow). From the
     * navigator the tree attributes are saved under the family name, the keys justCreated reads,
     * before leaving. From a page, an interview first asks for confirmation, while a page returns
     * straight to the navigator.
     */
    public synchronized void exitButtonCallback() {
        if (this.contentPanel == this.navPanel) {
            this.prefs.setNavigatorAttributes(this.info.getFamilyName() + ".ParmTree", this.parmTree);
            this.prefs.setNavigatorAttributes(this.info.getFamilyName() + ".TaskTree", this.taskTree);
            this.prefs.saveToFile();
            super.exitButtonCallback();
        } else if (!(this.currentPanel instanceof Interview) || okToAbortInterview()) {
            changePanel(null);
        }
    }

    /**
     * Gives null on the navigator; an interview supplies its own URL and a page uses a fixed name.
     */
    public String getDefaultURL() {
        if (this.contentPanel == this.navPanel) {
            return null;
        }
        if (this.currentPanel != null && (this.currentPanel instanceof Interview)) {
            return this.currentPanel.getDefaultURL();
        }
        return "__MaintenancePage";
    }

    public String getHelpURL() {
        if (this.contentPanel == this.navPanel) {
            return "Maintenance";
        }
        // On the page card currentPanel is set, since changePanel assigns it whenever it shows
        // that card.
        return this.currentPanel.getHelpURL();
    }

    String getLocationString() {
        if (this.contentPanel == this.navPanel) {
            return "Maintenance (Main)";
        }
        return new StringBuffer("Maintenance (").append(this.currentPanel.getLocationString()).append(")").toString();
    }

    /**
     * Old-style AWT dispatch for both trees, the Find controls and the info label. Expand and
     * collapse keep the row arrow images in step, with a collapsed ancestor of a search hit
     * showing closeMarkImage. Id 5001 toggles header rows, id 5016 handles selection, and an
     * action on a leaf opens its page. Every path except Find falls through to super.handleEvent.
     */
    public boolean handleEvent(Event evt) {
        if (evt.target == this.taskTree || evt.target == this.parmTree) {
            MlTree tree = (MlTree) evt.target;
            if (evt.id == MlTreeEvent.EXPAND_ROW) {
                MlTreeEvent treeEvent = (MlTreeEvent) evt;
                this.res.clear();
                this.res.add("row", treeEvent.row);
                this.res.add("column", 0);
                this.res.add("cellImage", this.openImage);
                tree.setValues(this.res);
                this.window.validate();
            } else if (evt.id == MlTreeEvent.COLLAPSE_ROW) {
                MlTreeEvent treeEvent = (MlTreeEvent) evt;
                this.res.clear();
                this.res.add("row", treeEvent.row);
                this.res.add("column", 0);
                Boolean bool;
                if (tree == this.taskTree) {
                    bool = (Boolean) this.taskMarkableParents.get(new Integer(treeEvent.row));
                } else {
                    bool = (Boolean) this.parmMarkableParents.get(new Integer(treeEvent.row));
                }
                if (bool != null) {
                    this.res.add("cellImage", this.closeMarkImage);
                } else {
                    this.res.add("cellImage", this.closedImage);
                }
                tree.setValues(this.res);
            } else if (evt.id == 5001) {
                MlTreeEvent treeEvent = (MlTreeEvent) evt;
                Boolean expandable = (Boolean) tree.getRowValue(treeEvent.row, "rowExpands");
                Boolean expanded = (Boolean) tree.getRowValue(treeEvent.row, "rowIsExpanded");
                if (expandable.booleanValue()) {
                    if (expanded.booleanValue()) {
                        Debug.report("FLOW", 9, new StringBuffer("Header row ").append(treeEvent.row).append(" collapsed.").toString());
                        tree.collapseRow(treeEvent.row, true);
                    } else {
                        Debug.report("FLOW", 9, new StringBuffer("Header row ").append(treeEvent.row).append(" expanded.").toString());
                        tree.expandRow(treeEvent.row, true);
                    }
                }
            } else if (evt.id == 5005) {
                MlTreeEvent treeEvent = (MlTreeEvent) evt;
                this.window.rightButton.setEnabled(false);
                this.window.invalidate();
                this.window.validate();
            } else if (evt.id == 5016) {
                MlTreeEvent treeEvent = (MlTreeEvent) evt;
                Boolean expandable = (Boolean) tree.getRowValue(treeEvent.row, "rowExpands");
                // Header rows cannot stay selected: the tree's selection is cleared and the last
                // leaf, if any, is selected again, so Select still refers to it.
                if (expandable.booleanValue()) {
                    tree.deselectAllRows(false);
                    if (!(this.selectedTree == null || this.selectedRow == -1)) {
                        this.selectedTree.selectRow(this.selectedRow, true);
                    }
                } else {
                    Debug.report("FLOW", 9, new StringBuffer("leaf selected: ").append(treeEvent.row).toString());
                    // The user object is read at column 1, and its description becomes the info
                    // text.
                    String desc = ((TreeUserObject) tree.getRowValue(1, ((MlTreeEvent) evt).row, "rowUserObject")).description;
                    this.infoWL.setText(desc);
                    this.window.rightButton.setEnabled(true);
                    this.window.invalidate();
                    this.window.validate();
                    this.selectedTree = tree;
                    this.selectedRow = treeEvent.row;
                    // Only one tree keeps a selection, matching the single selectedTree and
                    // selectedRow pair.
                    if (tree == this.parmTree) {
                        this.taskTree.deselectAllRows(false);
                    } else {
                        this.parmTree.deselectAllRows(false);
                    }
                }
            } else if (evt.id == Event.ACTION_EVENT) {
                // The wait cursor is reset by run when a page is opened, or in the branches below
                // when nothing is opened.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                MlTreeEvent treeEvent = (MlTreeEvent) evt;
                Boolean expandable = (Boolean) tree.getRowValue(treeEvent.row, "rowExpands");
                if (!expandable.booleanValue()) {
                    String newpage = ((TreeUserObject) tree.getRowValue(1, treeEvent.row, "rowUserObject")).pageName;
                    if (newpage != null) {
                        childSelected(tree, newpage);
                    } else {
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                } else {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        } else if ((evt.id == Event.ACTION_EVENT && evt.target == this.findFieldTF) || (evt.id == Event.ACTION_EVENT && evt.target == this.findButton)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            doFind();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return true;
        } else if (evt.id == Event.ACTION_EVENT && evt.target == this.infoWL) {
            this.script.showHelp((String) evt.arg);
        }
        return super.handleEvent(evt);
    }

    // Re-post mouse events as old-style AWT events so handleEvent sees them.
    private void handleMouseEvent(MouseEvent evt) {
        Event evt102 = new Event(evt.getSource(), evt.getWhen(), evt.getID(), evt.getX(), evt.getY(), 0, evt.getModifiers());
        ((Component) evt.getSource()).postEvent(evt102);
    }

    /**
     * Builds the layout and empty state. Order matters: the find engine and tables exist before
     * any add call, icons are loaded before the trees are filled, and res is created before
     * createTree uses it. The content card starts on the navigator with no selection, selectedRow
     * being -1.
     */
    private void init(Script script) throws IllegalAccessException, ClassNotFoundException, InstantiationException {
        this.script = script;
        this.window = script.getScriptWindow();
        this.parmMarkableParents = new Hashtable();
        this.taskMarkableParents = new Hashtable();
        this.markedList = new Vector();
        InitFindEngine();
        setLayout(new BorderLayout());
        this.content = new Panel();
        this.content.setLayout(this.contentLOM = new CardLayout());
        this.navPanel = new Panel();
        this.navPanel.setLayout(new BorderLayout());
        Font f = new Font("Helvetica", Font.PLAIN, 12);
        LinkLabel prompt = new LinkLabel("To change an individual parameter, select an item from the list on the left. To perform a more complex\ntask via an interview, select an item from the list on the right. To select a list item, click on it once and\nthen click on the Select button in the lower-right corner.", 1, 5, 5);
        prompt.setFont(f);
        this.navPanel.add("North", prompt);
        Panel westPanel = new Panel();
        westPanel.setLayout(new BorderLayout());
        Panel eastPanel = new Panel();
        eastPanel.setLayout(new BorderLayout());
        Debug.report("FLOW", 9, "About to create icons.");
        makeIcons();
        this.res = new MlResources();
        Debug.report("FLOW", 9, "About to create tree.");
        this.parmTree = createTree();
        westPanel.add("Center", this.parmTree);
        this.taskTree = createTree();
        eastPanel.add("Center", this.taskTree);
        this.parmFindRes = new Label(NO_SEARCH_STR);
        this.parmFindRes.setForeground(Color.blue);
        westPanel.add("South", this.parmFindRes);
        this.taskFindRes = new Label(NO_SEARCH_STR);
        this.taskFindRes.setForeground(Color.blue);
        eastPanel.add("South", this.taskFindRes);
        this.navPanel.add("West", westPanel);
        this.navPanel.add("East", eastPanel);
        Panel center = new Panel();
        center.setLayout(new BorderLayout());
        this.info = script.getScriptInfo();
        // A missing family icon is logged and the center panel is built without it.
        try {
            Panel familyPanel = new Panel();
            familyPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
            this.familyBM = new Bitmap(Script.getImage(this.info.getDirectoryName(), this.info.getIconName()));
            familyPanel.add(this.familyBM);
            center.add("North", familyPanel);
        } catch (NoSuchImageException e) {
            Debug.report(new StringBuffer("Unable to load family image: ").append(e).toString());
        }
        Panel findPanel = new Panel();
        findPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 10));
        this.findButton = new Button(FIND_BUTTON_NAME);
        this.findButton.setBackground(Color.lightGray);
        this.findButton.setForeground(Color.blue);
        findPanel.add(this.findButton);
        this.findFieldTF = new TextField(12);
        this.findFieldTF.setForeground(Color.blue);
        findPanel.add(this.findFieldTF);
        center.add("South", findPanel);
        this.navPanel.add("Center", center);
        this.infoWL = new WrapLinkLabel(3, f);
        this.infoWL.addActionListener(this);
        center.add("Center", this.infoWL);
        setDefaultInfo();
        // pagePanel is not added to content until changePanel swaps it in.
        this.pagePanel = new Panel();
        add("Center", this.content);
        this.content.add("Nav", this.navPanel);
        this.contentLOM.last(this.content);
        this.contentPanel = this.navPanel;
        this.selectedTree = null;
        this.selectedRow = -1;
        this.prefs = script.getPreferences();
    }

    /**
     * Walks the superclasses of c: reaching Page gives true, reaching Interview gives false. c
     * itself is never compared, only its ancestors, and the names are compared as strings with the
     * root package prefix.
     */
    private boolean isPage(Class c) {
        Class cur = c;
        while (cur != null) {
            cur = cur.getSuperclass();
            if (cur.getName().equals(Script.getRootPackageName() + "dorladex.Page")) {
                return true;
            }
            if (cur.getName().equals(Script.getRootPackageName() + "dorladex.Interview")) {
                return false;
            }
        }
        return false;
    }

    /**
     * Applies saved tree attributes under the family name; exitButtonCallback stores them under
     * the same keys.
     */
    public void justCreated() {
        this.prefs.useNavigatorAttributes(this.info.getFamilyName() + ".ParmTree", this.parmTree);
        this.prefs.useNavigatorAttributes(this.info.getFamilyName() + ".TaskTree", this.taskTree);
    }

    /**
     * Restore on a page: an interview handles it and may ask to exit, which returns to the
     * navigator; a Page has restore called on it.
     */
    public synchronized void leftButtonCallback() {
        if (this.currentPanel instanceof Interview) {
            ((Interview) this.currentPanel).leftButtonCallback();
            if (((Interview) this.currentPanel).shouldExit()) {
                changePanel(null);
            }
        } else if (this.currentPanel != null) {
            ((Page) this.currentPanel).restore();
        } else {
            Debug.report("Restore clicked without a current panel!");
        }
    }

    /**
     * Loads the five tree images; if one fails the stack trace is logged, and that image and the
     * ones after it in this order stay null.
     */
    public void makeIcons() {
        try {
            this.leafImage = Script.getImage("Leaf");
            this.closedImage = Script.getImage("RedArrowUp");
            this.openImage = Script.getImage("RedArrowDn");
            this.markedImage = Script.getImage("MarkArrowOpen");
            this.closeMarkImage = Script.getImage("MarkArrowClose");
        } catch (NoSuchImageException e) {
            Debug.printStackTrace(e);
        }
    }

    /**
     * Every mouse callback goes through handleMouseEvent, so handleEvent sees the trees' mouse
     * activity as old-style events.
     */
    public void mouseClicked(MouseEvent evt) {
        handleMouseEvent(evt);
    }

    public void mouseEntered(MouseEvent evt) {
        handleMouseEvent(evt);
    }

    public void mouseExited(MouseEvent evt) {
        handleMouseEvent(evt);
    }

    public void mousePressed(MouseEvent evt) {
        handleMouseEvent(evt);
    }

    public void mouseReleased(MouseEvent evt) {
        handleMouseEvent(evt);
    }

    /**
     * Any reply other than No, compared ignoring case, counts as yes.
     */
    private boolean okToAbortInterview() {
        String rslt = ButtonDialog.YesNoDialog(this.window, "Abort Interview?", "Are you sure you want to abort the current interview wizard?", false);
        if (rslt.equalsIgnoreCase("No")) {
            return false;
        }
        return true;
    }

    /**
     * Acts only on the page card: an interview resumes, a Page gets returnToPage, and any other
     * panel is logged.
     */
    public void resume() {
        if (this.contentPanel == this.pagePanel) {
            if (this.currentPanel instanceof Interview) {
                this.currentPanel.resume();
            } else if (this.currentPanel instanceof Page) {
                ((Page) this.currentPanel).returnToPage();
            } else {
                Debug.report(new StringBuffer("Current panel type not supported: ").append(this.currentPanel).toString());
            }
        }
    }

    /**
     * On the navigator, Select opens the remembered leaf's page through childSelected if it has
     * one. On a page, OK runs on a new thread with threadAction 1; the monitor held here makes
     * that thread's run wait until this method returns.
     */
    public synchronized void rightButtonCallback() {
        if (this.contentPanel == this.navPanel) {
            if (!(this.selectedTree == null || this.selectedRow == -1)) {
                String newpage = ((TreeUserObject) this.selectedTree.getRowValue(1, this.selectedRow, "rowUserObject")).pageName;
                if (newpage != null) {
                    childSelected(this.selectedTree, newpage);
                }
            }
        } else {
            this.threadAction = 1;
            Thread th = new Thread(this);
            th.start();
        }
    }

    /**
     * Worker body for both button paths, serialized by the object's monitor. Action 1 applies the
     * shown panel: an interview handles OK and may exit, and a Page is applied and closed only if
     * validateInputs passes. Otherwise the class named by className is loaded by reflection: a
     * Page through init and maintInitSuccessful, anything else as an Interview, and changePanel
     * then shows it.
     */
    public synchronized void run() {
        if (this.threadAction == 1) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (this.currentPanel instanceof Interview) {
                ((Interview) this.currentPanel).rightButtonCallback();
                if (((Interview) this.currentPanel).shouldExit()) {
                    changePanel(null);
                }
            } else if (((Page) this.currentPanel).validateInputs()) {
                ((Page) this.currentPanel).apply();
                changePanel(null);
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // className is replaced by what buildClassName returns before the class is loaded.
            this.className = this.script.buildClassName(this.className);
            ScriptPanel sp = null;
            // A panel already shown must agree to be left: a Page through canSwitchNodes, an
            // interview through the abort dialog and then aboutToExitInterview.
            if (this.currentPanel != null) {
                if (!(this.currentPanel instanceof Interview)) {
                    if (!((Page) this.currentPanel).canSwitchNodes()) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        return;
                    }
                } else if (!okToAbortInterview()) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                } else {
                    ((Interview) this.currentPanel).aboutToExitInterview();
                }
            }
            try {
                Class c = Class.forName(this.className);
                if (isPage(c)) {
                    Debug.report(new StringBuffer("Navigate to page ").append(this.className).toString());
                    Page p = (Page) c.newInstance();
                    p.init(this.script);
                    // A page whose init reports failure is dropped and the current view stays.
                    if (!p.maintInitSuccessful()) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        return;
                    }
                    sp = p;
                } else {
                    Debug.report(new StringBuffer("Navigate to interview ").append(this.className).toString());
                    Interview i = (Interview) c.newInstance();
                    i.init(this.script, null);
                    sp = i;
                }
                changePanel(sp);
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } catch (InsufficientAuthError e) {
                // On a failed load the source tree's selection is cleared and the remembered leaf
                // is selected again.
                Debug.report("FLOW", 0, new StringBuffer("Maintenance leaf click failure ").append(e).toString());
                this.tree.deselectAllRows(false);
                if (!(this.selectedTree == null || this.selectedRow == -1)) {
                    this.selectedTree.selectRow(this.selectedRow, false);
                }
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } catch (Exception e2) {
                Debug.report("FLOW", 0, new StringBuffer("Maintenance leaf click failure ").append(e2).toString());
                this.tree.deselectAllRows(false);
                if (!(this.selectedTree == null || this.selectedRow == -1)) {
                    this.selectedTree.selectRow(this.selectedRow, false);
                }
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        } catch (Throwable th) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            throw th;
        }
    }

    private void setDefaultInfo() {
        this.infoWL.setText("Click on an item in either list and a description of it will appear here.");
    }

    /**
     * Sets the three window buttons for the current card. The navigator shows Select, disabled
     * until a leaf is chosen, and Menu, and hides the left button. A page shows Restore, OK and
     * Abort and then lets currentPanel adjust the window. Missing button images are logged and the
     * labels remain.
     */
    public void setupWindow() {
        if (this.window != null) {
            if (this.contentPanel == this.navPanel) {
                this.window.rightButton.setLabel("Select");
                this.window.exitButton.setLabel("Menu");
                try {
                    this.window.rightButton.setImage(Script.getImage("Select"));
                    this.window.exitButton.setImage(Script.getImage("Menu"));
                } catch (NoSuchImageException e) {
                    Debug.report(e + " caused failure for maintenance icons.");
                }
                this.window.leftButton.setVisible(false);
                this.window.rightButton.setVisible(true);
                this.window.rightButton.setEnabled(false);
                this.window.validate();
                return;
            }
            this.window.leftButton.setLabel("Restore");
            this.window.rightButton.setLabel("OK");
            this.window.exitButton.setLabel("Abort");
            try {
                this.window.exitButton.setImage(Script.getImage("Abort"));
                this.window.leftButton.setImage(Script.getImage("Restore"));
                this.window.rightButton.setImage(Script.getImage("OK"));
            } catch (NoSuchImageException e2) {
                Debug.report(e2 + " caused failure for menu icon.");
            }
            this.window.leftButton.setVisible(true);
            this.window.rightButton.setVisible(true);
            this.window.validate();
            this.currentPanel.setupWindow();
        }
    }

    /**
     * Passes the notice on only while a page is shown.
     */
    public void undisplayed(boolean interrupted) {
        if (this.contentPanel == this.pagePanel && this.currentPanel != null) {
            this.currentPanel.undisplayed(interrupted);
        }
    }
}
