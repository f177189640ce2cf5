/*
 * Keeps a list of named entries (Item objects) that can be protected by one global password,
 * inside a MIDlet driven by LCDUI screens. The constructor shows a loading canvas and starts a
 * thread whose run() loads icons, items, defaults, timeout and the stored password hash from
 * Store, builds every fixed screen, and ends on a splash screen. After that, every user action
 * arrives in handleCommand. It picks the next screen from the current Displayable and the Command,
 * and keeps shared state between screens: globalPassword (empty while logged out), pendingAction
 * and returnTo for resuming after the password prompt, and editMode, selectedIndex and
 * selectedItem for the item editing flow. saveItems sorts the items by name and writes them as
 * length-prefixed records.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class CodeSafe extends MIDlet implements Runnable, CommandListener {

    /**
     * Display labels for the auto-logout choices, paired by index with durationIcons and
     * durationMillis; all three arrays must keep the same length and order, because timeoutGroup's
     * selected index is used directly as an index into durationMillis.
     */
    private static final String[] durationLabels = {
        "1 phu\u0301t", "3 phu\u0301t", "5 phu\u0301t", "10 phu\u0301t", "20 phu\u0301t"
    };
    /**
     * One null image per duration label, so ChoiceGroup gets an image array of matching length
     * without showing icons.
     */
    private static final Image[] durationIcons = {
        null, null, null, null, null
    };
    /**
     * Logout delays in milliseconds, matched to durationLabels by index: for example, index 2 is 5
     * × 60 000 = 300000, the same value as the default timeoutMillis, so the settings screen
     * preselects "5 phút" on a fresh install.
     */
    private static final int[] durationMillis = {
        60000, // 1 phút
        180000, // 3 phút
        300000, // 5 phút
        600000, // 10 phút
        1200000 // 20 phút
    };
    /**
     * Help topic titles shown in helpList; the selected list index also indexes helpTexts, so both
     * arrays must stay the same length (six each).
     */
    private static final String[] helpTopics = new String[]{"Startup",
        "Global Password", "Mục của tôi", "Xem mục của tôi",
        "Giá trị mặc định", "Security Hazards"};

    private static final String[] helpTexts = new String[]{"Empty",
        "Empty", "Empty",
        "Empty", "Empty", "Empty"};
    /**
     * Plain text of the global password while logged in; an empty string is the logged-out state
     * that the screens test with length(). Only its hash and the hint are ever written to Store.
     */
    private String globalPassword = "";
    private String passwordHint = "";
    /**
     * Hash of the global password from passwordHasher.crc, persisted under "pwdcrc" and compared
     * against the hash of what the user types at login or password change.
     */
    private int globalPasswordCrc = 0;
    private Crc32 passwordHasher;
    private LogoutTimer logoutTimer;
    /**
     * Current auto-logout delay in milliseconds, replaced by the stored "timeout" value at startup
     * and by the settings screen on save. It should match one entry of durationMillis, or the
     * settings screen cannot preselect it.
     */
    public int timeoutMillis = 300000;
    /**
     * Item picked in itemList, read later by the field list and the edit form while editMode is 1.
     */
    public Item selectedItem = null;
    public Display display;
    /**
     * Set in run() when no stored password hash exists; while true, showHome routes to the
     * first-run password setup instead of the item screens.
     */
    private boolean firstRun = false;
    private ImageCanvas loadingScreen;
    private ImageCanvas splashScreen;
    /**
     * All entries in display order. codeList and itemList are built by enumerating this vector, so
     * a list's selected index is also the index into this vector; saveItems reorders it, after
     * which any list built earlier is out of step.
     */
    private Vector items;
    private Image iconLock;
    private Image iconExit;
    private Image iconAbout;
    private Image iconHelp;
    private Image iconKey;
    private Image iconEdit;
    private Image iconNew;
    private Image iconDelete;
    private Image iconKeyLock;
    private Image iconKeyHint;
    private Image iconKeyNew;
    private Image iconCode;
    private Image iconCodeUnlocked;
    private Image iconCodeUnencrypted;
    private Image iconViewCodes;
    private Image iconDefaults;
    private Image iconSettings;
    private Alert aboutAlert;
    private Alert wrongPasswordAlert;
    private Command exitCommand;
    private Command continueCommand;
    private Command backCommand;
    private Command menuCommand;
    private Command cancelCommand;
    private Command saveCommand;
    private Command selectCommand;
    private Command yesCommand;
    private Command noCommand;
    private Command okCommand;
    private List mainMenu;
    private List codeList;
    private List itemList;
    private List itemMenu;
    private List fieldList;
    private List passwordMenu;
    private List helpList;
    private Form mainForm;
    private Form passwordForm;
    private Form startForm;
    private Form setPasswordForm;
    private Form nameForm;
    private Form editForm;
    private Form viewForm;
    private Form deleteForm;
    private Form changePasswordForm;
    private Form helpForm;
    private Form logoutForm;
    private Form passwordChangedForm;
    private Form defaultsForm;
    private Form settingsForm;
    private Form loginSuccessForm;
    private TextField passwordField;
    private TextField setPasswordField;
    private TextField confirmField;
    private TextField hintField;
    private TextField itemNameField;
    private TextField currentPasswordField;
    private TextField newPasswordChangeField;
    private TextField confirmNewPasswordField;
    private TextField newHintField;
    /**
     * One TextField per entry of Item.fieldNames; index i here, in defaultFields, in defaultValues
     * and in fieldList always refers to the same field.
     */
    private TextField[] editFields = new TextField[Item.fieldNames.length];
    private TextField[] defaultFields = new TextField[Item.fieldNames.length];
    /**
     * Saved default text for each field, copied into editFields when a new item is started and
     * persisted under "defaults".
     */
    private String[] defaultValues = new String[Item.fieldNames.length];
    private ChoiceGroup protectGroup;
    private ChoiceGroup timeoutGroup;
    /**
     * Type passed to every new Item; run() sets it to 0 and nothing in this class changes it
     * afterwards.
     */
    private int itemType;
    /**
     * Position in items of the entry chosen from codeList or itemList, reused afterwards for
     * viewing after login, for deleting and for replacing the entry on an edit save.
     */
    private int selectedIndex;
    // What to show after a successful login: 1 item view, 2 item menu, 3 login message, 4 defaults
    private int pendingAction;
    // 0 new item, 1 edit item, 2 delete item
    private int editMode;
    /**
     * Screen that Cancel on passwordForm goes back to, set together with pendingAction wherever
     * the login prompt is opened.
     */
    private Displayable returnTo;
    /**
     * When true, loading, saving, deleting and login events are printed to the console.
     */
    private boolean debug = true;

    /**
     * Shows the loading canvas at once and hands all slow setup to run() on a separate thread, so
     * the constructor returns before any store access or screen building happens.
     */
    public CodeSafe() {
        display = Display.getDisplay(this);
        loadingScreen = new ImageCanvas("/loading.png", 38, 12, 16777215, 3);
        loadingScreen.start();
        display.setCurrent(loadingScreen);
        Thread loader = new Thread(this);
        loader.start();
    }

    /**
     * Runs once on the loader thread. The logout timer is created before any screen exists,
     * because handleCommand calls logoutTimer.restart() on every command. Icons are loaded before
     * the lists that append them, and stored data before screens that show it. The last step
     * replaces the loading canvas with the splash screen.
     */
    public void run() {
        try {
            firstRun = false;
            items = new Vector();
            passwordHasher = new Crc32();
            logoutTimer = new LogoutTimer(this);
            logoutTimer.start();
            globalPassword = "";
            globalPasswordCrc = 0;
            passwordHint = "";
            loadIcons();
            loadItems();
            loadDefaults();
            loadTimeout();
            // No stored password hash means the program has never been set up, so showHome will
            // route to the start form.
            if (!loadGlobalPassword()) {
                firstRun = true;
            }
            exitCommand = new Command("Exit", Command.EXIT, 0);
            backCommand = new Command("Back", Command.BACK, 0);
            continueCommand = new Command("Tiếp tục", Command.SCREEN, 0);
            menuCommand = new Command("Menu", Command.BACK, 0);
            cancelCommand = new Command("Cancel", Command.BACK, 0);
            saveCommand = new Command("Lưu", Command.SCREEN, 0);
            selectCommand = new Command("Select", Command.SCREEN, 0);
            yesCommand = new Command("Yes", Command.OK, 0);
            noCommand = new Command("No", Command.BACK, 0);
            okCommand = new Command("OK", Command.BACK, 0);
            aboutAlert = new Alert("About MySafe",
                    TextWrap.wrap("The application was uploaded in " +
                    "appzone.example\n\nThank you for using our service !", 235),
                    null, AlertType.INFO);
            aboutAlert.setTimeout(Alert.FOREVER);
            wrongPasswordAlert = new Alert("Password sai !",
                    TextWrap.wrap("Password sai !", 235), null, AlertType.INFO);
            wrongPasswordAlert.setTimeout(Alert.FOREVER);
            // The labels appended here are matched as exact strings in handleCommand's mainMenu
            // branch; renaming one here requires the same change there, or the entry stops doing
            // anything.
            mainMenu = new List("Appzone.example", Choice.IMPLICIT);
            mainMenu.append("Global Password", iconKey);
            mainMenu.append("Mục của tôi", iconLock);
            mainMenu.append("Xem mục của tôi", iconViewCodes);
            mainMenu.append("Giá trị mặc định", iconDefaults);
            mainMenu.append("Cài đặt", iconSettings);
            mainMenu.append("Hướng dẫn", iconHelp);
            mainMenu.append("Giới thiệu", iconAbout);
            mainMenu.append("Exit", iconExit);
            mainMenu.addCommand(backCommand);
            mainMenu.setCommandListener(this);
            passwordForm = new Form("Nhập Global Password");
            passwordForm.addCommand(cancelCommand);
            passwordForm.addCommand(continueCommand);
            passwordForm.setCommandListener(this);
            passwordForm.append(TextWrap.wrap("Nhập mật khẩu :\n", 235));
            passwordField = new TextField("Password",
                    "", 16, TextField.PASSWORD);
            passwordForm.append(passwordField);
            mainForm = new Form("Appzone.example");
            mainForm.append(TextWrap.wrap("Nhấn Menu để bắt đầu", 235));
            mainForm.addCommand(menuCommand);
            mainForm.setCommandListener(this);
            itemMenu = new List("Mục của tôi", Choice.IMPLICIT);
            itemMenu.append("Tạo mục mới", iconNew);
            itemMenu.append("Sửa", iconEdit);
            itemMenu.append("Xóa mục", iconDelete);
            itemMenu.addCommand(backCommand);
            itemMenu.setCommandListener(this);
            // Every item created through the edit form gets this type.
            itemType = 0;
            defaultsForm = new Form("Giá trị mặc định");
            defaultsForm.addCommand(saveCommand);
            defaultsForm.addCommand(backCommand);
            defaultsForm.setCommandListener(this);
            fieldList = new List("Select Item Fields", Choice.MULTIPLE);
            fieldList.addCommand(backCommand);
            fieldList.addCommand(continueCommand);
            fieldList.setCommandListener(this);
            // Builds one fieldList entry, one edit field and one default field per field name, in
            // the same order as Item.fieldNames, so a single index addresses all of them.
            for (int i = 0; i < Item.fieldNames.length; i++) {
                fieldList.append(" " + Item.fieldNames[i], null);
                editFields[i] = new TextField(Item.fieldNames[i], "", 40, TextField.ANY);
                defaultFields[i] = new TextField(Item.fieldNames[i], "", 40, TextField.ANY);
                defaultsForm.append(defaultFields[i]);
            }
            itemNameField = new TextField("Tên mục", "", 20, TextField.ANY);
            nameForm = new Form("Tên mục");
            nameForm.append(TextWrap.wrap("Nhập tên cho mục mới bên dưới:\n", 235));
            nameForm.append(itemNameField);
            nameForm.addCommand(cancelCommand);
            nameForm.addCommand(continueCommand);
            nameForm.setCommandListener(this);
            // One shared "protect" checkbox, appended to whichever edit form is current; index 0
            // is read on save. It starts checked, so new items are protected unless the user
            // clears it.
            protectGroup = new ChoiceGroup(null, Choice.MULTIPLE);
            protectGroup.append("Bảo vệ", null);
            // Initial state only; showItemEditForm overwrites it with the edited item's own
            // setting.
            protectGroup.setSelectedIndex(0, true);
            // Labels here are also matched as exact strings in handleCommand.
            passwordMenu = new List("Global Password", Choice.IMPLICIT);
            passwordMenu.append("Nhập password", iconKeyLock);
            passwordMenu.append("Đổi password", iconKeyNew);
            passwordMenu.append("Gợi ý mật khẩu", iconKeyHint);
            passwordMenu.addCommand(backCommand);
            passwordMenu.setCommandListener(this);
            changePasswordForm = new Form("Đổi password");
            changePasswordForm.addCommand(backCommand);
            changePasswordForm.addCommand(saveCommand);
            changePasswordForm.setCommandListener(this);
            currentPasswordField = new TextField("Password hiện tại",
                    "", 16, TextField.PASSWORD);
            newPasswordChangeField = new TextField("Password mới",
                    "", 16, TextField.PASSWORD);
            confirmNewPasswordField = new TextField("Xác nhận password mới",
                    "", 16, TextField.PASSWORD);
            newHintField = new TextField("Câu gợi ý mới", "", 80, TextField.ANY);
            changePasswordForm.append(TextWrap.wrap("Để đổi mật khẩu hãy nhập mật khẩu"
                    + " hiện tại và mới ở dưới:\n", 235));
            changePasswordForm.append(currentPasswordField);
            changePasswordForm.append(newPasswordChangeField);
            changePasswordForm.append(confirmNewPasswordField);
            changePasswordForm.append(newHintField);
            helpList = new List("Hướng dẫn", Choice.IMPLICIT);
            helpList.addCommand(backCommand);
            helpList.setCommandListener(this);
            for (int i = 0; i < helpTopics.length; i++) {
                helpList.append(helpTopics[i], iconHelp);
            }
            deleteForm = new Form("Xóa mục");
            deleteForm.addCommand(yesCommand);
            deleteForm.addCommand(noCommand);
            deleteForm.setCommandListener(this);
            deleteForm.append(TextWrap.wrap("Chắc chắn xóa", 235));
            loginSuccessForm = new Form("Đăng nhập thành công");
            loginSuccessForm.append(TextWrap.wrap("You have successfull logged-in.", 235));
            loginSuccessForm.addCommand(okCommand);
            loginSuccessForm.setCommandListener(this);
            passwordChangedForm = new Form("Đổi password");
            passwordChangedForm.append(TextWrap.wrap("Your global password has been"
                    + " changed.", 235));
            passwordChangedForm.addCommand(okCommand);
            passwordChangedForm.setCommandListener(this);
            logoutForm = new Form("Thoát");
            logoutForm.append(TextWrap.wrap("You have been automatically logged out"
                    + " due to inactivity.", 235));
            logoutForm.addCommand(okCommand);
            logoutForm.setCommandListener(this);
            settingsForm = new Form("Cài đặt");
            settingsForm.addCommand(backCommand);
            settingsForm.addCommand(saveCommand);
            settingsForm.setCommandListener(this);
            settingsForm.append(TextWrap.wrap("Thời gian tự động thoát :\n", 235));
            // An exclusive group, so exactly one duration is selected; its index feeds
            // durationMillis on save.
            timeoutGroup = new ChoiceGroup("Khoảng thời gian", Choice.EXCLUSIVE,
                    durationLabels, durationIcons);
            // Index 0 is only a starting value; the settings branch reselects the entry matching
            // timeoutMillis each time the screen opens.
            timeoutGroup.setSelectedIndex(0, true);
            settingsForm.append(timeoutGroup);
            // The splash screen's Continue command is handled by handleCommand, which calls
            // showHome; showHome then disposes the splash and clears this reference.
            splashScreen = new ImageCanvas("/splash.png");
            splashScreen.setDuration(4000);
            splashScreen.start();
            splashScreen.addCommand(continueCommand);
            splashScreen.setCommandListener(this);
            splashScreen.midlet = this;
            display.setCurrent(splashScreen);
        } catch (Exception e) {
        }
    }

    /**
     * Loads every menu icon from the application's resources. Loading stops at the first failure;
     * that icon and every later one stay null, and lists then show those entries without an image,
     * since List.append accepts a null image.
     */
    public final void loadIcons() {
        try {
            iconLock = Image.createImage("/icons/lock.png");
            iconKey = Image.createImage("/icons/key.png");
            iconExit = Image.createImage("/icons/exit.png");
            iconHelp = Image.createImage("/icons/help.png");
            iconAbout = Image.createImage("/icons/about.png");
            iconEdit = Image.createImage("/icons/edit.png");
            iconNew = Image.createImage("/icons/new.png");
            iconDelete = Image.createImage("/icons/delete.png");
            iconKeyLock = Image.createImage("/icons/keylock.png");
            iconKeyHint = Image.createImage("/icons/keyhint.png");
            iconKeyNew = Image.createImage("/icons/keynew.png");
            iconCode = Image.createImage("/icons/code.png");
            iconCodeUnlocked = Image.createImage("/icons/code_unlocked.png");
            iconCodeUnencrypted = Image.createImage("/icons/code_unencrypted.png");
            iconViewCodes = Image.createImage("/icons/view_codes.png");
            iconDefaults = Image.createImage("/icons/defaults.png");
            iconSettings = Image.createImage("/icons/settings.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The single listener for all screens; delegates to handleCommand.
     */
    public void commandAction(Command c, Displayable d) {
        handleCommand(c, d);
    }

    /**
     * Central screen router. Each call first restarts the logout timer, so any key action counts
     * as activity. Branches are chosen by the current screen d, then by the command c. A branch
     * either stores its target in nextDisplayable and falls through to the single
     * display.setCurrent at the end, or shows its own screen or alert and returns early. Commands
     * a screen does not expect are ignored by returning.
     */
    public final void handleCommand(Command c, Displayable d) {
        logoutTimer.restart();
        Displayable nextDisplayable;
        if (c == exitCommand) {
            destroyApp(false);
            notifyDestroyed();
            return;
        }
        // First-run flow: the start form leads to the password setup form, and a valid password
        // there ends first-run mode.
        if (d == startForm || d == setPasswordForm) {
            if (d == startForm && c == continueCommand) {
                nextDisplayable = setPasswordForm;
                display.setCurrent(nextDisplayable);
                return;
            } else if (d == setPasswordForm && c == continueCommand) {
                if (!validateNewPassword()) {
                    return;
                }
                firstRun = false;
                // The password is trimmed exactly as validateNewPassword trimmed it, so the stored
                // hash matches what was validated. Setting globalPassword here also leaves the
                // user logged in.
                globalPassword = setPasswordField.getString().trim();
                globalPasswordCrc = passwordHasher.crc(globalPassword);
                passwordHint = hintField.getString();
                // Persists only the hash and the hint; firstRun was cleared above, so showHome now
                // goes to the normal item screens.
                savePasswordData();
                showHome();
                return;
            }
            return;
        } else if (d == codeList) {
            if (c == menuCommand) {
                nextDisplayable = mainMenu;
            } else if (c == List.SELECT_COMMAND || c == selectCommand) {
                selectedIndex = ((List) d).getSelectedIndex();
                Item item = (Item) items.elementAt(selectedIndex);
                // Unprotected items open directly, as do all items while logged in. Otherwise the
                // login prompt opens with pendingAction 1, and after a correct password the same
                // selectedIndex is shown.
                if (!item.isProtected() || globalPassword.length() > 0) {
                    showItemView(selectedIndex);
                    return;
                } else {
                    pendingAction = 1;
                    returnTo = codeList;
                    passwordField.setString("");
                    nextDisplayable = passwordForm;
                }
            } else {
                return;
            }
        } else if (d == itemList) {
            if (c == backCommand) {
                nextDisplayable = itemMenu;
            } else if (c == List.SELECT_COMMAND || c == selectCommand) {
                selectedIndex = ((List) d).getSelectedIndex();
                selectedItem = (Item) items.elementAt(selectedIndex);
                if (editMode == 2) {
                    // The delete form always holds exactly one item (its question), so removing
                    // index 0 before appending keeps only the question for the current entry.
                    deleteForm.delete(0);
                    deleteForm.append("Are you sure you want to delete '" +
                            ((List) d).getString(selectedIndex).trim() + "'?");
                    nextDisplayable = deleteForm;
                } else {
                    // Protected, encrypted items are decrypted with the current global password
                    // before editing, so their stored values can be copied into the edit fields.
                    if (selectedItem.isProtected() &&
                            selectedItem.encrypted) {
                        selectedItem.setPassword(globalPassword);
                        selectedItem.decrypt();
                    }
                    // Checks in fieldList exactly the fields the item holds, so the edit form
                    // offers the fields it already uses.
                    for (int i = 0; i < fieldList.size(); i++) {
                        fieldList.setSelectedIndex(i,
                                selectedItem.holds(i));
                    }
                    nextDisplayable = fieldList;
                }
            } else {
                return;
            }
        } else if (d == deleteForm) {
            if (c == noCommand) {
                showItemList("Chọn mục", iconDelete);
                return;
            } else if (c == yesCommand) {
                Item item = (Item) items.elementAt(selectedIndex);
                if (items.removeElement(item)) {
                    if (debug) {
                        System.out.println("Removed: " + item.toString());
                    }
                    saveItems();
                } else {
                    if (debug) {
                        System.out.println("Unable to remove: " + item.toString());
                    }
                }
                if (items.size() > 0) {
                    showItemList("Chọn mục", iconDelete);
                    return;
                } else {
                    nextDisplayable = itemMenu;
                }
            } else {
                return;
            }
        } else if (d == viewForm) {
            if (c == backCommand) {
                showHome();
            }
            return;
        } else if (d == fieldList) {
            boolean noSelected = true;
            if (c == backCommand) {
                if (editMode == 1) {
                    nextDisplayable = itemList;
                } else {
                    nextDisplayable = nameForm;
                }
            } else if (c == continueCommand) {
                // Scans for any checked field; a new or edited item must keep at least one field.
                for (int i = 0; i < fieldList.size(); i++) {
                    if (fieldList.isSelected(i)) {
                        noSelected = false;
                        break;
                    }
                }
                if (noSelected) {
                    showAlert("Select Fields",
                            "You must select at least one field.");
                    return;
                }
                if (editMode == 1) {
                    showItemEditForm("Sửa mục - " +
                            selectedItem.name,
                            selectedItem);
                } else {
                    showEditForm("Mục mới - " +
                            itemNameField.getString());
                }
                return;
            } else {
                return;
            }
        } else if (d == editForm) {
            Item item = null;
            if (c == backCommand) {
                nextDisplayable = fieldList;
            } else if (c == saveCommand) {
                String title = "";
                if (editMode == 1) {
                    title = selectedItem.name;
                } else {
                    title = itemNameField.getString().trim();
                }
                // A fresh Item is built instead of changing selectedItem, so fields that were
                // unchecked are absent from the saved entry. The name comes from the existing item
                // when editing and from the trimmed name field when creating.
                item = new Item(passwordHasher, itemType, title);
                item.setPassword(globalPassword);
                for (int i = 0; i < fieldList.size(); i++) {
                    if (fieldList.isSelected(i)) {
                        item.setValue(i,
                                editFields[i].getString().trim());
                    }
                }
                item.protect = protectGroup.isSelected(0);
                // An edit replaces the entry at its old position and a new entry is appended;
                // saveItems then sorts the list by name, so the final position can differ.
                if (editMode == 1) {
                    items.setElementAt(item, selectedIndex);
                } else {
                    items.addElement(item);
                }
                saveItems();
                nextDisplayable = itemMenu;
            } else {
                return;
            }
        } else if (d == nameForm) {
            if (c == backCommand || c == cancelCommand) {
                nextDisplayable = itemMenu;
            } else if (c == continueCommand) {
                if (!validateItemName()) {
                    return;
                }
                nextDisplayable = fieldList;
            } else {
                return;
            }
        } else if (d == defaultsForm) {
            if (c != backCommand) {
                for (int i = 0; i < Item.fieldNames.length; i++) {
                    defaultValues[i] = defaultFields[i].getString().trim();
                }
                saveDefaults();
            }
            nextDisplayable = mainMenu;
        } else if (d == passwordForm) {
            if (c == cancelCommand) {
                nextDisplayable = returnTo;
            } else if (c == continueCommand) {
                // The trimmed input is hashed and compared with the stored hash; on a mismatch the
                // field is cleared and an alert is shown, which returns to this form when
                // dismissed.
                int hash = passwordHasher.crc(passwordField.getString().trim());
                if (globalPasswordCrc != 0 &&
                        hash != globalPasswordCrc) {
                    display.setCurrent(wrongPasswordAlert);
                    passwordField.setString("");
                    return;
                }
                // Keeping the plain password in memory is what marks the session as logged in;
                // items are encrypted and decrypted with it later.
                globalPassword = passwordField.getString().trim();
                globalPasswordCrc = passwordHasher.crc(globalPassword);
                if (debug) {
                    System.out.println("Successfully logged in");
                }
                // Resume codes: 1 opens the item chosen in codeList, 2 the item menu, 3 a login
                // confirmation and 4 the defaults form. Any other value leaves the prompt on
                // screen.
                if (pendingAction == 1) {
                    showItemView(selectedIndex);
                    return;
                } else if (pendingAction == 2) {
                    nextDisplayable = itemMenu;
                } else if (pendingAction == 3) {
                    nextDisplayable = loginSuccessForm;
                } else if (pendingAction == 4) {
                    nextDisplayable = defaultsForm;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else if (d == changePasswordForm) {
            if (c == backCommand) {
                nextDisplayable = passwordMenu;
            } else if (c == saveCommand) {
                if (!validateChangePassword()) {
                    return;
                }
                // These reads repeat validateChangePassword's trimming, so the values used here
                // are the same ones that passed validation.
                String oldPassword = currentPasswordField.getString().trim();
                String newPassword = newPasswordChangeField.getString().trim();
                String hint = newHintField.getString().trim();
                Item item = null;
                globalPassword = oldPassword;
                int i = 0;
                // Decrypt each item with the old password and encrypt it again with the new one
                Enumeration e = items.elements();
                // For each item the old password is set and protected items are decrypted, then
                // the new password is set and protected items are encrypted again. Unprotected
                // items only get the new password set.
                while (e.hasMoreElements()) {
                    item = (Item) e.nextElement();
                    item.setPassword(globalPassword);
                    if (item.isProtected()) {
                        item.decrypt();
                    }
                    item.setPassword(newPassword);
                    if (item.isProtected()) {
                        item.encrypt();
                    }
                    items.setElementAt(item, i++);
                }
                // The new password becomes the logged-in password, so the change also logs the
                // user in.
                globalPassword = newPassword;
                passwordHint = hint;
                globalPasswordCrc = passwordHasher.crc(globalPassword);
                // Hash and hint are persisted first, then the items, which saveItems re-encrypts
                // with the new globalPassword.
                savePasswordData();
                saveItems();
                nextDisplayable = passwordChangedForm;
            } else {
                return;
            }
        } else if (d == passwordChangedForm ||
                d == loginSuccessForm) {
            nextDisplayable = passwordMenu;
        } else if (d == logoutForm) {
            nextDisplayable = mainMenu;
        } else if (d == helpList) {
            if (c == backCommand) {
                nextDisplayable = mainMenu;
            } else if (c == List.SELECT_COMMAND || c == selectCommand) {
                showHelpItem(((List) d).getSelectedIndex());
                return;
            } else {
                return;
            }
        } else if (d == helpForm) {
            if (c == backCommand) {
                nextDisplayable = helpList;
            } else {
                return;
            }
        } else if (c == continueCommand && d == splashScreen || c == backCommand && d == mainMenu) {
            showHome();
            return;
        } else if (c == backCommand || c == menuCommand) {
            nextDisplayable = mainMenu;
        } else if (c == List.SELECT_COMMAND || c == selectCommand) {
            String label = ((List) d).getString(((List) d).getSelectedIndex()).trim();
            if (d == mainMenu) {
                if (label.equals("Global Password")) {
                    nextDisplayable = passwordMenu;
                } else if (label.equals("Mục của tôi")) {
                    // The item menu requires login; when logged out the prompt opens with
                    // pendingAction 2 and resumes at the item menu.
                    if (globalPassword.length() <= 0) {
                        pendingAction = 2;
                        returnTo = d;
                        passwordField.setString("");
                        nextDisplayable = passwordForm;
                    } else {
                        nextDisplayable = itemMenu;
                    }
                } else if (label.equals("Xem mục của tôi")) {
                    showHome();
                    return;
                } else if (label.equals("Giá trị mặc định")) {
                    // The default fields are refilled from the saved values before the login
                    // check, so the form shows them whether it opens now or after login
                    // (pendingAction 4).
                    for (int i = 0; i < Item.fieldNames.length; i++) {
                        defaultFields[i].setString(
                                defaultValues[i]);
                    }
                    if (globalPassword.length() <= 0) {
                        pendingAction = 4;
                        returnTo = d;
                        passwordField.setString("");
                        nextDisplayable = passwordForm;
                    } else {
                        nextDisplayable = defaultsForm;
                    }
                } else if (label.equals("Hướng dẫn")) {
                    nextDisplayable = helpList;
                } else if (label.equals("Giới thiệu")) {
                    nextDisplayable = aboutAlert;
                } else if (label.equals("Exit")) {
                    destroyApp(false);
                    notifyDestroyed();
                    return;
                } else if (label.equals("Cài đặt")) {
                    for (int i = 0; i < durationMillis.length; i++) {
                        if (durationMillis[i] == timeoutMillis) {
                            timeoutGroup.setSelectedIndex(i, true);
                        }
                    }
                    nextDisplayable = settingsForm;
                } else {
                    return;
                }
            } else if (d == passwordMenu) {
                // Login from the password menu is only offered while logged out; when already
                // logged in an alert says so.
                if (label.equals("Nhập password")) {
                    if (globalPassword.length() <= 0) {
                        pendingAction = 3;
                        returnTo = d;
                        passwordField.setString("");
                        nextDisplayable = passwordForm;
                    } else {
                        showAlert("\u0110a\u0303 \u0111\u0103ng nh\u00e2\u0323p",
                                "You are currently logged in.");
                        return;
                    }
                } else if (label.equals("Đổi password")) {
                    currentPasswordField.setString("");
                    newPasswordChangeField.setString("");
                    confirmNewPasswordField.setString("");
                    newHintField.setString("");
                    nextDisplayable = changePasswordForm;
                } else if (label.equals("Gợi ý mật khẩu")) {
                    showAlert("Gợi ý mật khẩu", "Gợi ý mật khẩu: " +
                            passwordHint);
                    return;
                } else {
                    return;
                }
            } else if (d == itemMenu) {
                // A new item starts with editMode 0, default field values and an empty name. Edit
                // and delete set editMode and need at least one existing item.
                if (label.equals("Tạo mục mới")) {
                    editMode = 0;
                    resetEditFields();
                    nextDisplayable = nameForm;
                } else if (label.equals("Sửa")) {
                    if (items.size() > 0) {
                        editMode = 1;
                        showItemList("Chọn mục", iconEdit);
                    } else {
                        showAlert("No Items", "Không có mục nào");
                    }
                    return;
                } else if (label.equals("Xóa mục")) {
                    if (items.size() > 0) {
                        editMode = 2;
                        showItemList("Chọn mục", iconDelete);
                    } else {
                        showAlert("No Items", "Không có mục nào");
                    }
                    return;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else if (d == settingsForm) {
            nextDisplayable = mainMenu;
            if (c != backCommand) {
                if (c == saveCommand) {
                    timeoutMillis = durationMillis[timeoutGroup.getSelectedIndex()];
                    saveTimeout();
                } else {
                    return;
                }
            }
        } else {
            return;
        }
        // Single display change for every branch that set nextDisplayable and did not return.
        display.setCurrent(nextDisplayable);
    }

    /**
     * Persists all items under "codesafe" after sorting them by name, which also reorders the
     * items vector itself.
     */
    public final void saveItems() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        Item item = null;
        int i = 0;
        // Sort the items by name
        Vector tmp = new Vector();
        while (i < items.size()) {
            item = (Item) items.elementAt(i);
            if (i == 0) {
                tmp.addElement(item);
            } else {
                boolean found = false;
                for (int j = 0; j < tmp.size(); j++) {
                    String name = ((Item) tmp.elementAt(j)).name;
                    if (name.compareTo(item.name) > 0) {
                        found = true;
                        tmp.insertElementAt(item, j);
                        break;
                    }
                }
                if (!found) {
                    tmp.addElement(item);
                }
            }
            i++;
        }
        // The sorted order replaces items, so any list built before this call has stale indexes;
        // callers show a fresh list or a menu afterwards.
        items = new Vector();
        for (i = 0; i < tmp.size(); i++) {
            items.addElement(tmp.elementAt(i));
        }
        Enumeration e = items.elements();
        while (e.hasMoreElements()) {
            item = (Item) e.nextElement();
            // While logged in, each item gets the current password and is brought into the state
            // its protect flag asks for (encrypt when set, decrypt when clear) before being
            // serialized. While logged out, items are written as they are.
            if (globalPassword.length() > 0) {
                item.setPassword(globalPassword);
                if (!item.protect) {
                    item.decrypt();
                } else {
                    item.encrypt();
                }
            }
            // Each record is a four-byte length followed by the item's bytes, the format loadItems
            // reads back. A write error is printed and the remaining items are still written.
            byte[] b = item.toBytes();
            try {
                dos.writeInt(b.length);
                dos.write(b, 0, b.length);
            } catch (IOException ex) {
                System.out.println(ex.toString());
                ex.printStackTrace();
            }
            if (debug) {
                System.out.println("Saving: " + item.toString());
            }
        }
        // An empty list removes the record instead of saving an empty one, so at the next start
        // loadItems finds no record.
        if (items.size() > 0) {
            Store.save(baos.toByteArray(), "codesafe");
        } else {
            Store.delete("codesafe");
        }
        System.gc();
    }

    /**
     * Only the password hash and the hint are written; the password itself is never stored.
     */
    public final void savePasswordData() {
        Store.save(globalPasswordCrc, "pwdcrc");
        Store.save(passwordHint, "pwdhint");
    }

    /**
     * Writes one UTF string per field in Item.fieldNames order; loadDefaults reads them back in
     * the same order and count.
     */
    public final void saveDefaults() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        for (int i = 0; i < Item.fieldNames.length; i++) {
            try {
                dos.writeUTF(defaultValues[i]);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        Store.save(baos.toByteArray(), "defaults");
    }

    /**
     * Rebuilds items from the "codesafe" record and returns true whenever that record exists, even
     * if parsing stops early. Without the record, the vector created in run() stays empty.
     */
    public final boolean loadItems() {
        boolean loaded = false;
        if (Store.exists("codesafe")) {
            items = new Vector();
            loaded = true;
            byte[] b = Store.load("codesafe");
            try {
                int pos = 0;
                int len = b.length;
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b));
                byte[] data = null;
                int read = 0;
                // Records are stored as a length followed by the item bytes
                while (pos < len) {
                    read = dis.readInt();
                    pos += 4;
                    data = new byte[read];
                    pos += dis.read(data, 0, read);
                    Item item = new Item(passwordHasher);
                    item.fromBytes(data);
                    if (debug) {
                        System.out.println("Loading: " + item.toString());
                    }
                    items.addElement(item);
                }
            } catch (IOException ex) {
                System.out.println(ex.toString());
                ex.printStackTrace();
            }
        } else if (debug) {
            System.out.println("No CodeSafe records");
        }
        return loaded;
    }

    /**
     * The presence of "pwdcrc" alone decides whether a password exists; the hint is loaded with it
     * because savePasswordData always writes both records together.
     */
    public final boolean loadGlobalPassword() {
        boolean loaded = false;
        if (Store.exists("pwdcrc")) {
            byte[] b = Store.load("pwdcrc");
            globalPasswordCrc = Store.readInt(b);
            b = Store.load("pwdhint");
            passwordHint = Store.readString(b);
            loaded = true;
            if (debug) {
                System.out.println("Global Password CRC: " + globalPasswordCrc +
                        " (" + passwordHint + ")");
            }
        } else if (debug) {
            System.out.println("Global Password not set");
        }
        return loaded;
    }

    /**
     * Loads one string per field. On a missing or unreadable record (for example, fewer strings
     * than fields), every default is reset to an empty string, so defaultValues never holds nulls
     * that saveDefaults would later write.
     */
    public final boolean loadDefaults() {
        try {
            if (Store.exists("defaults")) {
                byte[] b = Store.load("defaults");
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b));
                for (int i = 0; i < Item.fieldNames.length; i++) {
                    defaultValues[i] = dis.readUTF();
                }
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < Item.fieldNames.length; i++) {
            defaultValues[i] = "";
        }
        if (debug) {
            System.out.println("Default values not found");
        }
        return false;
    }

    /**
     * Leaves timeoutMillis at its current value (300000 by default) when the record is missing or
     * cannot be read.
     */
    public final void loadTimeout() {
        try {
            if (Store.exists("timeout")) {
                byte[] b = Store.load("timeout");
                timeoutMillis = Store.readInt(b);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Persists the chosen delay; errors are printed and otherwise ignored.
     */
    public final void saveTimeout() {
        try {
            Store.save(timeoutMillis, "timeout");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Home routing: the splash screen is disposed once and its reference dropped. First run goes
     * to password setup, an empty item list to mainForm, and anything else to the item list.
     */
    public final void showHome() {
        if (splashScreen != null) {
            splashScreen.dispose();
            splashScreen = null;
            System.gc();
        }
        if (firstRun) {
            showStartForm();
            return;
        } else {
            if (items.size() <= 0) {
                display.setCurrent(mainForm);
            } else {
                showCodeList();
            }
        }
    }

    /**
     * Builds a new detail form for the item at index each time. An encrypted item is decrypted
     * with the current password first; callers only reach this for unprotected items or while
     * logged in. Only fields the item holds are listed, one wrapped "name: value" line each.
     */
    public final void showItemView(int index) {
        try {
            Item item = (Item) items.elementAt(index);
            if (item.encrypted) {
                item.setPassword(globalPassword);
                item.decrypt();
            }
            viewForm = new Form(item.name);
            viewForm.addCommand(backCommand);
            viewForm.setCommandListener(this);
            String txt = "";
            for (int i = 0; i < Item.fieldNames.length; i++) {
                if (item.holds(i)) {
                    txt += TextWrap.wrap(Item.fieldNames[i] + ": " +
                            item.getValue(i).trim(), 235) + "\n";
                }
            }
            viewForm.append(txt);
            display.setCurrent(viewForm);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the browsing list from items so its indexes match and its icons reflect the current
     * login state. Protected items get the locked icon when logged out and the unlocked icon when
     * logged in; unprotected items get their own icon.
     */
    public final void showCodeList() {
        codeList = new List("Appzone.example", Choice.IMPLICIT);
        codeList.addCommand(menuCommand);
        codeList.setCommandListener(this);
        Enumeration e = items.elements();
        while (e.hasMoreElements()) {
            Item item = (Item) e.nextElement();
            if ((globalPassword.length() <= 0) && item.isProtected()) {
                codeList.append(item.name, iconCode);
            } else if (item.isProtected()) {
                codeList.append(item.name, iconCodeUnlocked);
            } else {
                codeList.append(item.name, iconCodeUnencrypted);
            }
        }
        display.setCurrent(codeList);
    }

    /**
     * Rebuilds the pick list used for edit and delete, in items order so the selected index is
     * valid in items; the same icon marks every entry.
     */
    public final void showItemList(String title, Image icon) {
        itemList = new List(title, Choice.IMPLICIT);
        itemList.addCommand(backCommand);
        itemList.setCommandListener(this);
        Enumeration e = items.elements();
        while (e.hasMoreElements()) {
            Item item = (Item) e.nextElement();
            itemList.append(item.name, icon);
        }
        display.setCurrent(itemList);
    }

    /**
     * The old form's items are removed first because editFields and protectGroup are reused, and
     * an LCDUI Item can belong to only one Form at a time; appending one still owned by the
     * previous form would throw IllegalStateException.
     */
    public final void showEditForm(String title) {
        if (editForm != null) {
            while (editForm.size() > 0) {
                editForm.delete(0);
            }
        }
        editForm = new Form(title);
        editForm.addCommand(saveCommand);
        editForm.addCommand(backCommand);
        editForm.setCommandListener(this);
        // Only fields checked in fieldList are placed on the form, and save later reads the same
        // checks.
        for (int i = 0; i < fieldList.size(); i++) {
            if (fieldList.isSelected(i)) {
                editForm.append(editFields[i]);
            }
        }
        editForm.append(protectGroup);
        display.setCurrent(editForm);
    }

    /**
     * Same rebuild as showEditForm, but fills the checked fields from the item and sets the
     * protect checkbox to the item's own setting.
     */
    public final void showItemEditForm(String title, Item item) {
        if (editForm != null) {
            while (editForm.size() > 0) {
                editForm.delete(0);
            }
        }
        editForm = new Form(title);
        editForm.addCommand(saveCommand);
        editForm.addCommand(backCommand);
        editForm.setCommandListener(this);
        for (int i = 0; i < fieldList.size(); i++) {
            if (fieldList.isSelected(i)) {
                editFields[i].setString(item.getValue(i));
                editForm.append(editFields[i]);
            }
        }
        // Cleared first and then set only for protected items, so an earlier edit's checkbox state
        // cannot carry over.
        protectGroup.setSelectedIndex(0, false);
        if (item.isProtected()) {
            protectGroup.setSelectedIndex(0, true);
        }
        editForm.append(protectGroup);
        display.setCurrent(editForm);
    }

    /**
     * Prepares the fields for a new item: fields 0, 3 and 8 start checked and all others unchecked
     * (an index only takes effect if fieldList has that many entries). Each edit field gets its
     * saved default and the name field is emptied.
     */
    public final void resetEditFields() {
        // Fields 0, 3 and 8 are preselected for a new item
        for (int i = 0; i < fieldList.size(); i++) {
            switch (i) {
                case 0:
                case 3:
                case 8:
                    fieldList.setSelectedIndex(i, true);
                    break;
                default:
                    fieldList.setSelectedIndex(i, false);
            }
        }
        for (int i = 0; i < Item.fieldNames.length; i++) {
            editFields[i].setString(defaultValues[i]);
        }
        itemNameField.setString("");
    }

    /**
     * Builds the first-run screens fresh on each call and opens the start form; the setup form's
     * Continue is validated by validateNewPassword.
     */
    public final void showStartForm() {
        startForm = new Form("Đầu tiên");
        startForm.append(TextWrap.wrap("Tạo global password của bạn.", 235));
        startForm.addCommand(continueCommand);
        startForm.addCommand(exitCommand);
        startForm.setCommandListener(this);
        setPasswordForm = new Form("Nhập password");
        setPasswordForm.append(TextWrap.wrap("Nhập password bên dưới "
                + "và câu gợi ý.\n", 235));
        setPasswordField = new TextField("Password", "",
                16, TextField.PASSWORD);
        confirmField = new TextField("Xác nhận password", "",
                16, TextField.PASSWORD);
        hintField = new TextField("Gợi ý mật khẩu", "",
                80, TextField.ANY);
        setPasswordForm.append(setPasswordField);
        setPasswordForm.append(confirmField);
        setPasswordForm.append(hintField);
        setPasswordForm.addCommand(continueCommand);
        setPasswordForm.addCommand(exitCommand);
        setPasswordForm.setCommandListener(this);
        display.setCurrent(startForm);
    }

    /**
     * Checks run in this order and the first failure shows its alert: trimmed length 4 to 16,
     * confirmation equal, hint not empty, hint not containing the password ignoring case. Example:
     * password "abcd" with hint "my ABCD pin" is rejected, because "my abcd pin" contains "abcd".
     */
    public final boolean validateNewPassword() {
        String pwd = setPasswordField.getString().trim();
        String cpwd = confirmField.getString().trim();
        String hint = hintField.getString().trim();
        if (pwd.length() < 4) {
            showAlert("Error", "Password dài tối thiểu 4 kí tự");
            return false;
        }
        if (pwd.length() > 16) {
            showAlert("Error", "Password dài tối đa 16 kí tự");
            return false;
        }
        if (!pwd.equals(cpwd)) {
            showAlert("Error", "Hãy xác nhận mật khẩu");
            return false;
        }
        if (hint.length() <= 0) {
            showAlert("Error", "Tạo gợi ý mẩt khẩu");
            return false;
        }
        if (hint.toLowerCase().indexOf(pwd.toLowerCase()) != -1) {
            showAlert("Error", "Gợi ý không nên chứa mẩt khẩu");
            return false;
        }
        return true;
    }

    /**
     * Shows a modal alert that stays until dismissed; because no next screen is given, the display
     * returns to the screen that was current.
     */
    public final void showAlert(String title, String msg) {
        Alert a = new Alert(title, TextWrap.wrap(msg, 235),
                null, AlertType.INFO);
        a.setTimeout(Alert.FOREVER);
        display.setCurrent(a);
    }

    /**
     * The current password is checked against the stored hash first, and a mismatch clears that
     * field. The new password then gets the same rules as at setup, except that the empty-hint
     * check comes before the confirmation check.
     */
    public final boolean validateChangePassword() {
        String oldPassword = currentPasswordField.getString().trim();
        String newPassword = newPasswordChangeField.getString().trim();
        String cpwd = confirmNewPasswordField.getString().trim();
        String hint = newHintField.getString().trim();
        int oldHash = passwordHasher.crc(oldPassword);
        if (globalPasswordCrc != 0 && oldHash != globalPasswordCrc) {
            display.setCurrent(wrongPasswordAlert);
            currentPasswordField.setString("");
            return false;
        }
        if (newPassword.length() < 4) {
            showAlert("Error", "Password dài tối thiểu 4 kí tự");
            return false;
        }
        if (newPassword.length() > 16) {
            showAlert("Error", "Password dài tối đa 16 kí tự");
            return false;
        }
        if (hint.length() <= 0) {
            showAlert("Error", "Tạo gợi ý mẩt khẩu");
            return false;
        }
        if (!newPassword.equals(cpwd)) {
            showAlert("Error", "Hãy xác nhận mật khẩu");
            return false;
        }
        if (hint.toLowerCase().indexOf(newPassword.toLowerCase()) != -1) {
            showAlert("Error", "Gợi ý không nên chứa mẩt khẩu");
            return false;
        }
        return true;
    }

    /**
     * Writes the trimmed name back into the field, so the later save reads the trimmed value.
     * Duplicates are found ignoring case: "Bank" is rejected when "bank" exists. Only new items
     * pass through here; an edit keeps its existing name.
     */
    public final boolean validateItemName() {
        itemNameField.setString(itemNameField.getString().trim());
        String name = itemNameField.getString().toLowerCase();
        if (name.length() <= 0) {
            showAlert("Error",
                    "Sorry, you must include a name for your item.");
            return false;
        }
        Item item = null;
        Enumeration e = items.elements();
        while (e.hasMoreElements()) {
            item = (Item) e.nextElement();
            if (item.name.toLowerCase().equals(name)) {
                showAlert("Error",
                        "Trùng tên");
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a new form for the chosen topic; index must be valid in both helpTopics and
     * helpTexts.
     */
    public final void showHelpItem(int index) {
        helpForm = new Form(helpTopics[index]);
        helpForm.addCommand(backCommand);
        helpForm.setCommandListener(this);
        helpForm.append(TextWrap.wrap(helpTexts[index], 235));
        display.setCurrent(helpForm);
    }

    /**
     * Logging out only clears the in-memory password and shows the notice when someone is logged
     * in; the timer is stopped either way, and the next command restarts it through handleCommand.
     */
    public final void logout() {
        if (globalPassword.length() > 0) {
            globalPassword = "";
            display.setCurrent(logoutForm);
        }
        logoutTimer.stop();
    }

    /**
     * Public entry point to the same home routing as showHome.
     */
    public final void returnHome() {
        showHome();
    }

    /**
     * Empty because all setup is done by the constructor and the loader thread.
     */
    public void startApp() {
    }

    public void pauseApp() {
    }

    /**
     * Stops the logout timer; the null check covers a destroy request that arrives before run()
     * has created it.
     */
    public void destroyApp(boolean unc) {
        if (logoutTimer != null) {
            logoutTimer.stop();
        }
    }
}
