/*
 * Runs a full-screen MIDP game shell on a fixed 240x320 layout. A thread runs run() at most once
 * every 50 ms; each pass calls update() for the current state, dispatches a held key, advances the
 * shared tick counter and then repaints synchronously. A byte state picks both the update branch
 * and the paint branch: logo, sound prompt, loading, cover, main and start menus, rankings, sound
 * settings, help, about, intro scroll, game loading, the in-game SubScreen and return-to-menu,
 * plus two one-shot action states. Each phase loads its images on chosen tick values and nulls
 * them when it ends. Because setState resets tick, every tick-keyed schedule counts from the
 * moment its state is entered.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The same object is both the canvas that paints and the body of the game thread. paint() and the
 * update methods share every field without locking; serviceRepaints() in run() finishes each paint
 * before the next update starts, which keeps them from overlapping.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Used for the more-games action and for exiting the application.
     */
    public MainMIDlet midlet;
    /**
     * run() keeps looping only while this field still refers to the thread running it, so stop()
     * ends the loop by nulling it and start() replaces it.
     */
    private Thread thread;
    /**
     * Set at the top of each frame in run() and used to pad the frame out to 50 ms.
     */
    public long frameStart;
    /**
     * Time spent on the last frame's work; the sleep is 50 ms minus this when it is shorter.
     */
    public long frameTime;
    private static final Font FONT = Util.font;
    /**
     * Width in pixels of one fixed sample character in the shared font, narrowed to a byte.
     */
    private static final byte CHAR_WIDTH = (byte) FONT.charWidth('\u5b57');
    /**
     * Font height used by paintProgress to place its label above the bar.
     */
    private static final byte FONT_HEIGHT = (byte) FONT.getHeight();
    /**
     * Frames left before a held key is dispatched again. handleKey sets it to 5, so at the 50 ms
     * frame pace a held key repeats about every 250 ms.
     */
    private byte keyDelay = 0;
    /**
     * Set by keyPressed and cleared on release; run() dispatches only while it is true, so holding
     * a key keeps firing handleKey.
     */
    public static boolean keyDown = false;
    /**
     * Last pressed key after number-key remapping; releaseKeys parks it at 99, which no handler
     * switches on.
     */
    private int keyCode;
    /**
     * When true, keyPressed rewrites number keys 2, 8, 4, 6 and 5 into the codes -1 to -5 that the
     * handlers test.
     */
    public static boolean numKeysAsArrows = true;
    /**
     * Static switches that let other code suspend update logic, painting or key input without
     * changing state.
     */
    public static boolean logicEnabled = true;
    public static boolean paintEnabled = true;
    public static boolean keysEnabled = true;
    /**
     * Current screen; update, paintState and handleKey all switch on it.
     */
    private byte state;
    /**
     * Target state held by changeState until updateTransition's countdown reaches zero.
     */
    private byte nextState;
    /**
     * Set when the canvas is hidden; freezes update and tick and makes paint draw the any-key
     * overlay.
     */
    private boolean paused;
    /**
     * Loaded the first time the pause overlay is drawn and then kept.
     */
    private Image anyKeyImage;
    /**
     * Set by the exit state so the run() loop stops after the current frame.
     */
    private boolean quit;
    /**
     * True when checkSave finds no save or when a fresh game is chosen; passed to the SubScreen
     * constructor and used by selectMainMenu to skip the start menu.
     */
    public static boolean newGame;
    public boolean showOverlay = false;
    /**
     * Frame counter shared by every state. run() increments it each unpaused frame, setState
     * zeroes it, and the schedules, animations and progress displays all read it.
     */
    public static int tick;
    private static final byte LINE_HEIGHT = (byte) FONT.getHeight();
    /**
     * How many sample characters fit across 240 px, less one; with a 12-px character that gives
     * 240 / 12 - 1 = 19.
     */
    private static final byte CHARS_PER_LINE = (byte) (240 / FONT.charWidth('\u5b57') - 1);
    private Image splashImage;
    private Image[] logoImages;
    /**
     * Logo sequence step 0 to 2, each shown for 40 ticks by updateLogo and drawn by paintLogo.
     */
    private byte logoStep = 0;
    private Image[] soundPromptImages;
    private Image coverImage;
    /**
     * Selected main-menu button, 0 to 2 in the left column and 3 and up in the right column.
     */
    private byte mainMenuIndex;
    private byte startMenuIndex;
    /**
     * Slots as the paint methods use them: 0 background, 1 title, 2 scrolling ground strip, 3
     * left-column button, 4 right-column button. Slot 0 may be null, which paintPageBackground
     * handles with a fill colour.
     */
    private Image[] menuImages;
    /**
     * Slot 0 is drawn above the selected button and slot 1 below it.
     */
    private Image[] arrowImages;
    /**
     * A single image holding all menu words; menuWordClips gives each word's width and x offset,
     * and a 13-px clip window shows one word.
     */
    private Image menuWordImage;
    /**
     * Current y of the title image; reset to 18 and bounced by updateTitle.
     */
    private int titleY;
    /**
     * Current x of the ground strip, from 0 down to minus the strip width.
     */
    private int groundX;
    /**
     * Size of the button image in slot 3; slot 4 is laid out as if it had the same size.
     */
    private int buttonWidth;
    private int buttonHeight;
    /**
     * How far the selected button has slid out: positive for the left column, negative for the
     * right.
     */
    private int slideOffset;
    /**
     * Set once the slide reaches its end; arrows are drawn and main-menu selection is accepted
     * only then.
     */
    private boolean slideDone;
    /**
     * Frames left before nextState is applied; its odd values make the selected word blink.
     */
    private byte transitionCounter;
    /**
     * Ids of the images now in softKeyImages, left then right. -1 means no image; paintSoftKeys
     * reloads a slot only when the requested id differs.
     */
    private byte[] softKeyIds = new byte[2];
    private Image[] softKeyImages = new Image[2];
    private boolean ready = true;
    /**
     * Digit image sets num_0 to num_5; paintRankings uses sets 0, 1 and 3.
     */
    private Image[] numberImages;
    /**
     * Slots 0 to 2 are the rankings column headers; slots 3 and 4 are the icons drawn beside the
     * two numbers in each row.
     */
    private Image[] rankIcons;
    /**
     * Slot 0 is the label; slot 1 or 2 shows the sound flag as on or off.
     */
    private Image[] soundSettingImages;
    /**
     * rankings[0][i] and rankings[1][i] hold the two numbers of entry i in the order they were
     * read from the save store.
     */
    private int[][] rankings;
    /**
     * Pages of wrapped help lines; helpAlign has the same shape and holds one alignment code per
     * line.
     */
    private String[][] helpPages;
    private byte[][] helpAlign;
    /**
     * Freed together with the menu.
     */
    private Image[] cachedImages;
    private int aboutScroll;
    private static final short[] OFFSETS = {0, 156, 194, 338, 386, 762, 814};
    private String[][] aboutPages;
    private byte[][] aboutAlign;
    /**
     * Left edge and top of page text; both are set by splitPages and read by paintPage.
     */
    private int textX;
    private int textY;
    /**
     * Page shown on the help or about screen; the two screens share it, and it is reset when
     * either one is opened.
     */
    private byte pageIndex;
    /**
     * Wrapped intro text, built by the first paintIntro call.
     */
    private String[] introLines;
    private SubScreen subScreen;
    /**
     * Selects how paintPage draws text: 0 plain drawString, 1 or 2 Util.drawText with that style
     * value and two fixed colours.
     */
    private byte textStyle = 1;
    /**
     * Slot 0 is the tip picture, slots 1 and 2 are the two status words, and slot 3 is the
     * progress dot.
     */
    private Image[] loadingImages;
    private String[] tipLines;
    /**
     * Opened by checkSave and left open so loadRankings can read from it in the same frame;
     * loadRankings closes it and nulls it.
     */
    private SaveStore saveStore;

    /**
     * Starts in state 0 with the logo images loaded; nothing animates until start() launches the
     * thread.
     */
    public GameCanvas(MainMIDlet midlet) {
        this.midlet = midlet;
        setState((byte) 0);
        loadLogo();
    }

    /**
     * Each call makes a new thread the current one; an older thread leaves its loop after its
     * current frame because run() checks identity.
     */
    public final void start() {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Nulling the field makes the loop condition in run() fail at its next check; the frame in
     * progress still finishes.
     */
    public final void stop() {
        thread = null;
        System.gc();
    }

    /**
     * Pauses when the canvas is hidden. Because showNotify does nothing, the game stays paused
     * after it is shown again until a key press, which handleKey turns into setPaused(false).
     */
    public void hideNotify() {
        if (!paused)
            setPaused(true);
    }

    public void showNotify() {
    }

    /**
     * Stops or resumes whichever player Util.currentMusic names (1 for menu music, 2 for ambient
     * music) to match the new flag. Any other value leaves audio untouched.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        switch (Util.currentMusic) {
            case 1:
                if (this.paused) {
                    if (Util.menuMusic != null)
                        Util.menuMusic.stop();
                    break;
                }
                if (Util.menuMusic != null)
                    Util.menuMusic.play();
                break;
            case 2:
                if (this.paused) {
                    if (Util.ambientMusic != null)
                        Util.ambientMusic.stop();
                    break;
                }
                if (Util.ambientMusic != null)
                    Util.ambientMusic.play();
                break;
            default:
                break;
        }
    }

    /**
     * Each frame runs update, then a key dispatch when a key is held and the repeat delay is
     * spent, then the tick advance, a synchronous repaint and a sleep for what is left of 50 ms. A
     * frame whose work takes 80 ms gets no sleep, so the loop runs at most 20 frames per second
     * but can run slower. Any exception ends the loop and with it the game thread.
     */
    public final void run() {
        try {
            while (!quit && thread == Thread.currentThread()) {
                frameStart = frameTime = 0L;
                frameStart = System.currentTimeMillis();
                if (logicEnabled)
                    update();
                if (keyDown && keyDelay == 0)
                    handleKey();
                if (keyDelay > 0)
                    keyDelay--;
                if (!paused) {
                    // Resets tick to 0 when it reaches Integer.MAX_VALUE, so the next increment
                    // cannot wrap to a negative value.
                    if (++tick >= Integer.MAX_VALUE) {
                        tick = 0;
                    }
                }
                // serviceRepaints blocks until the requested paint has run, so frame timing
                // includes drawing.
                repaint();
                serviceRepaints();
                frameTime = System.currentTimeMillis() - frameStart;
                if (frameTime < 50L)
                    Thread.sleep(50L - frameTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once while paused, so every tick-driven schedule freezes along with the tick
     * counter in run().
     */
    private void update() {
        if (paused)
            return;
        switch (state) {
            case 0:
                updateLogo();
                break;
            case 2:
                updateLoading();
                break;
            case 3:
                updateCover();
                break;
            case 4:
            case 5:
                // Called every menu frame; playMusic records menu music as current and asks the
                // menu player to play.
                playMusic(1);
                updateMenu();
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                playMusic(1);
                break;
            case 10:
                updateIntro();
                break;
            case 11:
                updateGameLoading();
                break;
            case 12:
                // The game screen runs until its finished flag is set, then the return-to-menu
                // schedule starts at tick 0.
                subScreen.update();
                if (subScreen.finished)
                    setState((byte) 13);
                break;
            case 13:
                updateReturnToMenu();
                break;
            // One-shot state entered through changeState: it opens the more-games page and returns
            // to the main menu in the same frame.
            case 114:
                midlet.showMoreGames();
                setState((byte) 4);
                break;
            case 121:
                // quit is set before exiting so the loop stops even if exit returns control.
                quit = true;
                midlet.exit();
                break;
            default:
                break;
        }
    }

    /**
     * Every state change restarts tick at 0, which the tick-keyed schedules rely on. It does not
     * touch nextState, transitionCounter or the slide state.
     */
    private void setState(byte newState) {
        state = newState;
        tick = 0;
    }

    /**
     * run() also increments tick each unpaused frame, so here the counter rises by two per frame
     * and each 40-tick step lasts about 20 frames, roughly one second. Step 0 is never shown
     * because loadLogo starts at step 1; after step 2 the logo images are freed and the sound
     * prompt is loaded for state 1.
     */
    private void updateLogo() {
        switch (logoStep) {
            case 0:
                if (++tick >= 40) {
                    // Zeroing tick restarts the 40-tick timer for the next step.
                    logoStep = 1;
                    tick = 0;
                }
                break;
            case 1:
                if (++tick >= 40) {
                    logoStep = 2;
                    tick = 0;
                }
                break;
            case 2:
                if (++tick >= 40) {
                    // The state changes first, then the logo memory is dropped before the prompt
                    // images load, so both sets are not held at once.
                    setState((byte) 1);
                    freeLogo();
                    loadSoundPrompt();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads only slot 1 and the splash image and starts at step 1; slot 0, which step 0 would
     * draw, stays null.
     */
    private void loadLogo() {
        logoStep = 1;
        logoImages = new Image[2];
        logoImages[1] = Util.loadImage("/logo2.png");
        splashImage = Util.loadImage("/logo3.png");
    }

    /**
     * Drops the logo references and asks for a collection so the memory can be reused before the
     * sound prompt images load.
     */
    private void freeLogo() {
        splashImage = null;
        if (logoImages != null) {
            for (int i = 0; i < logoImages.length; i++)
                logoImages[i] = null;

            logoImages = null;
        }
        System.gc();
    }

    /**
     * Loads sound_1 to sound_3; paintSoundPrompt centres the first and puts the other two in the
     * bottom-left and bottom-right corners.
     */
    private void loadSoundPrompt() {
        soundPromptImages = new Image[3];
        for (int i = 0; i < soundPromptImages.length; i++)
            soundPromptImages[i] = ResourceLoader.loadImage("/sound.pak",
                    (new StringBuffer()).append("sound_").append(i + 1).append(".png").toString());

    }

    /**
     * Expects loadSoundPrompt to have run; it is called on the first loading tick, right after the
     * prompt screen closes.
     */
    private void freeSoundPrompt() {
        for (int i = 0; i < soundPromptImages.length; i++)
            soundPromptImages[i] = null;

        soundPromptImages = null;
        System.gc();
    }

    // Loads the menu resources spread over several frames of the loading screen.
    private void updateLoading() {
        // Cases fire in tick order 1, 2, 3, 14, 25, 36 and 47, one step per frame that lands on
        // them, so the work is spread out while the loading screen animates. All steps finish
        // before tick 70, the first tick at which handleLoadingKey accepts a key, so the menu
        // never starts half loaded.
        switch (tick) {
            case 1:
                freeSoundPrompt();
                break;
            case 2:
                loadCover();
                break;
            case 3:
                loadMenu(false);
                break;
            case 47:
                loadTexts();
                break;
            case 36:
                // checkSave leaves the save store open, and loadRankings reuses and closes it, so
                // these two calls must stay in this order within the same tick.
                checkSave();
                loadRankings();
                break;
            case 14:
                loadNumbers();
                break;
            case 25:
                loadMusic();
                break;
            default:
                break;
        }
    }

    /**
     * Keys are ignored until tick reaches 70, the point where all seven progress dots are drawn. A
     * key then opens the cover screen and releases the loading images.
     */
    private void handleLoadingKey() {
        if (tick / 10 >= 7 && keyDown) {
            setState((byte) 3);
            freeLoadingScreen();
        }
    }

    /**
     * After 40 ticks, about two seconds, the cover gives way to the main menu; freeCover swaps the
     * cover image for the menu background.
     */
    private void updateCover() {
        if (tick >= 40) {
            setState((byte) 4);
            freeCover();
            playMusic(1);
        }
    }

    private void loadCover() {
        coverImage = ResourceLoader.loadImage("/menu.pak", "cover.png");
    }

    /**
     * Drops the cover before loading the background into slot 0, which loadMenu(false) left empty,
     * so the cover and the background are not held together.
     */
    private void freeCover() {
        coverImage = null;
        System.gc();
        menuImages[0] = ResourceLoader.loadImage("/menuBg.pak", "menuBg.png");
    }

    /**
     * Six digit sets named num_0 to num_5 from the number pack.
     */
    private void loadNumbers() {
        numberImages = new Image[6];
        for (int i = 0; i < numberImages.length; i++)
            numberImages[i] = ResourceLoader.loadImage("/num.pak",
                    (new StringBuffer()).append("num_").append(i).append(".png").toString());

    }

    private void freeNumbers() {
        for (int i = 0; i < numberImages.length; i++)
            numberImages[i] = null;

        numberImages = null;
        System.gc();
    }

    /**
     * Nulls the array itself, so paintSoftKeys cannot run again until loadMenu creates a new
     * array.
     */
    private void freeSoftKeys() {
        if (softKeyImages != null) {
            for (int i = 0; i < softKeyImages.length; i++)
                softKeyImages[i] = null;

            softKeyImages = null;
            System.gc();
        }
    }

    /**
     * withBackground is false on the first load, where freeCover fills slot 0 later, and true when
     * coming back from the game. Soft key ids are set to -1 and a fresh image array is made, so
     * the next paintSoftKeys reloads both keys. The slide state and both menu indices are reset,
     * so the menu always reopens on its first item.
     */
    private void loadMenu(boolean withBackground) {
        menuImages = new Image[5];
        for (int i = 0; i < menuImages.length; i++)
            if (i == 0) {
                if (withBackground)
                    menuImages[i] = ResourceLoader.loadImage("/menuBg.pak", "menuBg.png");
            } else {
                menuImages[i] = ResourceLoader.loadImage("/menu.pak",
                        (new StringBuffer()).append("menu").append(i).append(".png").toString());
            }

        arrowImages = new Image[2];
        for (int i = 0; i < arrowImages.length; i++)
            arrowImages[i] = ResourceLoader.loadImage("/menu.pak",
                    (new StringBuffer()).append("menuArrow").append(i).append(".png").toString());

        menuWordImage = ResourceLoader.loadImage("/menu.pak", "menuWord.png");
        titleY = 18;
        groundX = 0;
        buttonWidth = menuImages[3].getWidth();
        buttonHeight = menuImages[3].getHeight();
        // Each file name pairs with the pack chosen in the switch below: slots 0 and 2 come from
        // the word pack through the default branch.
        String iconFiles[] = {
                "top_0.png", "bank_0.png", "top_2.png", "mapIcon_5.png", "heart_1.png"
        };
        rankIcons = new Image[5];
        for (int i = 0; i < rankIcons.length; i++)
            switch (i) {
                default:
                    rankIcons[i] = ResourceLoader.loadImage("/word.pak", iconFiles[i]);
                    break;

                case 1:
                    rankIcons[i] = ResourceLoader.loadImage("/bank.pak", iconFiles[i]);
                    break;

                case 3:
                    rankIcons[i] = ResourceLoader.loadImage("/map.pak", iconFiles[i]);
                    break;

                case 4:
                    rankIcons[i] = ResourceLoader.loadImage("/myHouse.pak", iconFiles[i]);
                    break;
            }

        soundSettingImages = new Image[3];
        for (int i = 0; i < soundSettingImages.length; i++)
            soundSettingImages[i] = ResourceLoader.loadImage("/sound.pak",
                    (new StringBuffer()).append("set_").append(i).append(".png").toString());

        for (int i = 0; i < softKeyIds.length; i++)
            softKeyIds[i] = -1;

        softKeyImages = new Image[2];
        resetSlide();
        mainMenuIndex = 0;
        startMenuIndex = 0;
    }

    /**
     * Releases everything loadMenu created, plus cached images and soft keys. It must only be
     * called after loadMenu, because it walks each array.
     */
    private void freeMenu() {
        freeCachedImages();
        freeSoftKeys();
        for (int i = 0; i < menuImages.length; i++)
            menuImages[i] = null;

        menuImages = null;
        for (int i = 0; i < arrowImages.length; i++)
            arrowImages[i] = null;

        arrowImages = null;
        menuWordImage = null;
        for (int i = 0; i < rankIcons.length; i++)
            rankIcons[i] = null;

        rankIcons = null;
        for (int i = 0; i < soundSettingImages.length; i++)
            soundSettingImages[i] = null;

        soundSettingImages = null;
        System.gc();
    }

    /**
     * Creates player slots 1 and 2, the same slots updateGameLoading and updateReturnToMenu
     * release by number.
     */
    private void loadMusic() {
        Util.createPlayer(1, "/menu.mid", 1);
        Util.createPlayer(2, "/rainsnow.mid", -1);
    }

    private void freeCachedImages() {
        if (cachedImages != null) {
            for (int i = 0; i < cachedImages.length; i++)
                cachedImages[i] = null;

            cachedImages = null;
            System.gc();
        }
    }

    /**
     * Runs only in states 4 and 5, so a pending changeState completes only while one of the menus
     * is showing.
     */
    private void updateMenu() {
        updateTitle();
        updateTransition();
    }

    /**
     * Reads bounceOffsets at tick modulo its length. A zero entry snaps the title back to y 18;
     * any other entry is added on even ticks only, so odd ticks hold the position. Because
     * setState zeroes tick, the bounce restarts each time a menu state is entered.
     */
    private void updateTitle() {
        if (GameData.bounceOffsets[tick % GameData.bounceOffsets.length] == 0) {
            titleY = 18;
        } else if (tick % 2 == 0) {
            titleY += GameData.bounceOffsets[tick % GameData.bounceOffsets.length];
        }
    }

    /**
     * Moves the strip left by one pixel per call and wraps once a full image width has scrolled.
     * paintGround draws two copies side by side, so the strip stays seamless. This runs from
     * paint, so its speed follows repaints rather than updates.
     */
    private void scrollGround() {
        groundX--;
        if (groundX < -menuImages[2].getWidth())
            groundX = 0;
    }

    private void resetSlide() {
        slideOffset = 0;
        slideDone = false;
    }

    // Slides the selected button in from its side of the screen.
    private void slide(int index) {
        // Each call moves the button 8 px until it is 22 px short of its full width. With a 100-px
        // button on the left, the offset steps 0, 8 and so on up to 80, then stops, putting the
        // button at 22 - 100 + 80 = 2. A right-column button goes to -80, landing at 218 - 80 =
        // 138.
        if (index < 3) {
            if (slideOffset < buttonWidth - 22)
                slideOffset += 8;
            else
                slideDone = true;
        } else if (slideOffset > 22 - buttonWidth)
            slideOffset -= 8;
        else
            slideDone = true;
    }

    /**
     * Delays the switch by 10 update frames, about half a second, so the selected word can blink
     * first.
     */
    private void changeState(byte target) {
        nextState = target;
        transitionCounter = 10;
    }

    /**
     * Counts down and applies nextState exactly when the counter reaches 0, then resets the slide
     * so the next screen's selection animates from the start. A counter already at 0 does nothing.
     */
    private void updateTransition() {
        if (transitionCounter > 0) {
            transitionCounter--;
            if (transitionCounter == 0) {
                setState(nextState);
                resetSlide();
            }
        }
    }

    /**
     * The intro ends once tick passes 320 plus 16 per wrapped line; with 10 lines that is tick
     * 481, about 24 seconds at 50 ms per frame. introLines is filled by paintIntro, and the paint
     * at the end of the entering frame runs before this reads its length.
     */
    private void updateIntro() {
        playMusic(2);
        if (tick > 16 * introLines.length + 320)
            setState((byte) 11);
    }

    /**
     * Tick 1 releases both players and frees the menu and number images. Tick 16 creates the
     * SubScreen with the current newGame flag, and tick 23 loads it. All three steps finish before
     * tick 70, the first tick at which handleGameLoadingKey lets a key enter the game.
     */
    private void updateGameLoading() {
        switch (tick) {
            case 1:
                Util.releasePlayer(1);
                Util.releasePlayer(2);
                freeMenu();
                freeNumbers();
                break;
            case 16:
                subScreen = new SubScreen(newGame);
                break;
            case 23:
                subScreen.load();
                break;
            default:
                break;
        }
    }

    /**
     * Same 70-tick gate as the first loading screen. Entering the game releases the loading
     * images, which paintLoading reloaded with a new random tip when this state began.
     */
    private void handleGameLoadingKey() {
        if (tick / 10 >= 7 && keyDown) {
            setState((byte) 12);
            freeLoadingScreen();
        }
    }

    /**
     * Rebuilds the menu over ticks 1 to 6 while paintProgress shows tick times 10 percent, then
     * returns to the main menu at tick 10, when the bar reads 100 %. loadMenu(true) loads the
     * background directly, because no cover screen comes before the menu this time.
     */
    private void updateReturnToMenu() {
        switch (tick) {
            case 1:
                subScreen.release();
                break;
            case 2:
                Util.releasePlayer(1);
                Util.releasePlayer(2);
                break;
            case 3:
                loadMenu(true);
                break;
            case 4:
                loadNumbers();
                break;
            case 5:
                loadMusic();
                break;
            case 6:
                loadRankings();
                break;
            case 10:
                setState((byte) 4);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the current state and, while paused, the any-key image on top; with paintEnabled false
     * the screen is left as it was. Exceptions are printed and swallowed, so a failing paint does
     * not propagate to the caller.
     */
    public final void paint(Graphics graphics) {
        try {
            if (paintEnabled) {
                paintState(graphics);
                if (paused)
                    paintPaused(graphics);
            }
            if (showOverlay) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void paintState(Graphics graphics) {
        // Set on every paint because the state painters change the font and colour.
        graphics.setFont(Util.font);
        switch (state) {
            case 0:
                paintLogo(graphics);
                break;
            case 1:
                paintSoundPrompt(graphics);
                break;
            case 2:
                paintLoading(graphics);
                break;
            case 3:
                paintCover(graphics);
                break;
            case 4:
                paintMenu(graphics, false);
                break;
            case 5:
                paintMenu(graphics, true);
                break;
            case 6:
                paintRankings(graphics);
                break;
            case 7:
                paintSoundSettings(graphics);
                break;
            case 8:
                paintHelp(graphics);
                break;
            case 9:
                paintAbout(graphics);
                break;
            case 10:
                paintIntro(graphics);
                break;
            case 11:
                paintLoading(graphics);
                break;
            case 12:
                subScreen.paint(graphics);
                break;
            case 13:
                paintProgress(graphics);
                break;
            default:
                break;
        }
    }

    /**
     * Centring uses (240 - width) >> 1 because subtraction binds tighter than the shift; a 100-px
     * image lands at x 70. Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), the anchor used by
     * every draw call in this class.
     */
    private void paintPaused(Graphics graphics) {
        if (anyKeyImage == null)
            anyKeyImage = ResourceLoader.loadImage("/key.pak", "anykey.png");
        int x = 240 - anyKeyImage.getWidth() >> 1;
        int y = 320 - anyKeyImage.getHeight() >> 1;
        graphics.drawImage(anyKeyImage, x, y, 20);
    }

    /**
     * Each step clears the screen to its own colour before drawing its centred image.
     */
    private void paintLogo(Graphics graphics) {
        switch (logoStep) {
            case 0:
                Util.fillScreen(graphics, 0xffffff);
                graphics.drawImage(logoImages[0], 240 - logoImages[0].getWidth() >> 1, 320 - logoImages[0].getHeight() >> 1, 20);
                break;
            case 1:
                Util.fillScreen(graphics, 0);
                graphics.drawImage(logoImages[1], 240 - logoImages[1].getWidth() >> 1, 320 - logoImages[1].getHeight() >> 1, 20);
                break;
            case 2:
                Util.fillScreen(graphics, 0x423331);
                graphics.drawImage(splashImage, 240 - splashImage.getWidth() >> 1, 320 - splashImage.getHeight() >> 1, 20);
                break;
            default:
                break;
        }
    }

    /**
     * The prompt image is centred and the two choice images sit in the bottom corners with a 1-px
     * margin.
     */
    private void paintSoundPrompt(Graphics graphics) {
        int marginX = 1;
        int marginY = 1;
        Util.fillScreen(graphics, 0x423331);
        graphics.drawImage(soundPromptImages[0], 240 - soundPromptImages[0].getWidth() >> 1, 320 - soundPromptImages[0].getHeight() >> 1,
                20);
        graphics.drawImage(soundPromptImages[1], marginX, 320 - soundPromptImages[1].getHeight() - marginY, 20);
        graphics.drawImage(soundPromptImages[2], 240 - soundPromptImages[2].getWidth() - marginX, 320 - soundPromptImages[2].getHeight()
                - marginY, 20);
    }

    /**
     * Picks a random tip index with Util.randomRange over loadingTips. loadingPictures holds two
     * strings per tip, the pack and then the entry name, hence tip*2 and tip*2+1. The tip text is
     * wrapped to 208 px. Because this is called lazily from paintLoading, each entry into a
     * loading state can show a different tip.
     */
    private void loadLoadingScreen() {
        loadingImages = new Image[4];

        int tip = Util.randomRange(0, GameData.loadingTips.length);
        loadingImages[0] = ResourceLoader.loadImage(GameData.loadingPictures[tip * 2], GameData.loadingPictures[tip * 2 + 1]);
        tipLines = TextWrapper.wrap(GameData.loadingTips[tip], Util.font, 208);
        loadingImages[1] = ResourceLoader.loadImage("/load.pak", "loadWord_0.png");
        loadingImages[2] = ResourceLoader.loadImage("/load.pak", "loadWord_1.png");
        loadingImages[3] = ResourceLoader.loadImage("/goods.pak", "goods_3.png");
    }

    /**
     * The null check lets this run when nothing is loaded; it also drops the wrapped tip lines.
     */
    private void freeLoadingScreen() {
        if (loadingImages != null) {
            for (int i = 0; i < loadingImages.length; i++)
                loadingImages[i] = null;

            loadingImages = null;
            tipLines = null;
            System.gc();
        }
    }

    /**
     * Lays the picture and tip text out as one block centred in the top 180 px. For example, a
     * 100-px picture with three 16-px lines needs 100 + 48 + 10 = 158 px, giving a top of (180 -
     * 158) >> 1 = 11. A taller block starts at 0 instead.
     */
    private void paintLoading(Graphics graphics) {
        if (loadingImages == null)
            loadLoadingScreen();
        Util.fillScreen(graphics, 0x423331);
        int areaHeight = 180;
        int textHeight = tipLines.length * Util.fontHeight;
        int contentHeight = loadingImages[0].getHeight() + textHeight + 10;
        int top = areaHeight < contentHeight ? 0 : areaHeight - contentHeight >> 1;
        int pictureX = 240 - loadingImages[0].getWidth() >> 1;
        graphics.drawImage(loadingImages[0], pictureX, top, 20);
        graphics.setFont(Util.font);
        graphics.setColor(0xffffff);
        // The x position comes from the first line's width only, so every tip line starts at that
        // same x.
        int textLeft = 240 - Util.font.stringWidth(tipLines[0]) >> 1;
        int textTop = top + loadingImages[0].getHeight() + 10;
        for (int i = tipLines.length - 1; i >= 0; i--)
            graphics.drawString(tipLines[i], textLeft, textTop + i * Util.fontHeight, 20);

        int progress = tick / 10;
        int barHeight = 44;
        // Before seven dots are shown the first word is drawn steadily; afterwards the second word
        // blinks, on for 4 ticks and off for 4.
        if (progress < 7) {
            int x = 240 - loadingImages[1].getWidth() >> 1;
            int y = 320 - barHeight + (barHeight - loadingImages[1].getHeight() >> 1);
            graphics.drawImage(loadingImages[1], x, y, 20);
        } else {
            int x = 240 - loadingImages[2].getWidth() >> 1;
            int y = 320 - barHeight + (barHeight - loadingImages[2].getHeight() >> 1);
            if (tick % 8 < 4)
                graphics.drawImage(loadingImages[2], x, y, 20);
        }
        int gap = 9;
        // Centres seven dots with six 9-px gaps; with 18-px dots, 240 - 126 - 54 = 60, so the row
        // starts at x 30.
        int dotsLeft = 240 - loadingImages[3].getWidth() * 7 - gap * 6 >> 1;
        int dotsTop = 238 + (36 - loadingImages[3].getHeight() >> 1);
        // One dot appears per 10 ticks, capped at seven.
        if (progress > 7)
            progress = 7;
        for (int i = 0; i < progress; i++)
            graphics.drawImage(loadingImages[3], dotsLeft + (loadingImages[3].getWidth() + gap) * i,
                    dotsTop, 20);

        graphics.setColor(0xffffff);
        graphics.drawLine(0, dotsTop - 4, 240, dotsTop - 4);
        graphics.drawLine(0, dotsTop + loadingImages[3].getHeight() + 4, 240, dotsTop + loadingImages[3].getHeight()
                + 4);
    }

    /**
     * Shown while returning from the game. The percentage is tick times 10, so tick 5 shows 50 %
     * and a bar 224 * 50 / 100 = 112 px wide; state 4 follows at tick 10, when the bar is full.
     */
    private void paintProgress(Graphics graphics) {
        Util.fillScreen(graphics, 0);
        graphics.setColor(0xffffff);
        graphics.drawString("[\u7531anon\u6fc0\u6d3b\u5206\u4eab]",
                240 - FONT.stringWidth("[\u7531anon\u6fc0\u6d3b\u5206\u4eab]") >> 1,
                160 - FONT_HEIGHT - 16, 20);
        graphics.drawString(String.valueOf(tick * 10).concat(" % "),
                240 - FONT.stringWidth(String.valueOf(tick * 10).concat(" % ")) >> 1,
                176, 20);
        int barX = 8;
        int barY = 156;
        int barWidth = 224;
        int barHeight = 8;
        graphics.setColor(0xffffff);
        graphics.drawRect(barX - 2, barY - 2, barWidth + 4, barHeight + 4);
        graphics.fillRect(barX, barY, barWidth * (tick * 10) / 100, barHeight);
    }

    /**
     * Draws the cover centred with the title image at y 10; menuImages must already be loaded,
     * which loadMenu ensures on loading tick 3.
     */
    private void paintCover(Graphics graphics) {
        graphics.drawImage(coverImage, 240 - coverImage.getWidth() >> 1, 320 - coverImage.getHeight() >> 1, 20);
        graphics.drawImage(menuImages[1], 240 - menuImages[1].getWidth() >> 1, 10, 20);
    }

    /**
     * Requests soft key image 0 on the left and none on the right, then lays out the item list for
     * whichever menu is active.
     */
    private void paintMenu(Graphics graphics, boolean startMenu) {
        paintMenuBackground(graphics);
        paintGround(graphics);
        paintSoftKeys(graphics, (byte) 0, (byte) -1);
        if (startMenu)
            paintMenuButtons(graphics, GameData.startMenuItems, startMenuIndex);
        else
            paintMenuButtons(graphics, GameData.mainMenuItems, mainMenuIndex);
    }

    private void paintMenuBackground(Graphics graphics) {
        graphics.drawImage(menuImages[0], 240 - menuImages[0].getWidth() >> 1, 320 - menuImages[0].getHeight()
                >> 1, 20);
        graphics.drawImage(menuImages[1], 240 - menuImages[1].getWidth() >> 1, titleY, 20);
    }

    private void paintGround(Graphics graphics) {
        scrollGround();
        graphics.drawImage(menuImages[2], groundX, 320 - menuImages[2].getHeight(), 20);
        graphics.drawImage(menuImages[2], groundX + menuImages[2].getWidth(), 320 - menuImages[2].getHeight(), 20);
    }

    /**
     * Lays items out in two columns of three: indices 0 to 2 on the left and 3 to 5 on the right,
     * each button 5 px below the one before, starting at y 152. Only the selected button slides,
     * and its arrows appear once the slide is done.
     */
    private void paintMenuButtons(Graphics graphics, byte items[], byte selected) {
        for (int i = items.length - 1; i >= 0; i--) {
            // Unselected buttons show only a 22-px edge: left buttons start at 22 - buttonWidth
            // and right buttons at 218.
            int x = i < 3 ? 22 - buttonWidth : 218;
            int y = 152 + (i % 3) * (buttonHeight + 5);
            if (selected == i) {
                slide(i);
                x += slideOffset;
                if (slideDone)
                    paintArrows(graphics, x, y, i >= 3);
            }
            graphics.drawImage(menuImages[i < 3 ? 3 : 4], x, y, 20);
            byte item = items[i];
            // Centres the word within the button width minus 12 px; right-column words shift 12 px
            // to clear the button edge.
            int wordX = ((buttonWidth - 12 - GameData.menuWordClips[item][0]) >> 1) + (i < 3 ? 0 : 12);
            int wordY = (buttonHeight - 13) >> 1;
            // While a transition counts down on an odd value, the strip is drawn 13 px higher, so
            // the clip shows the strip's second row and the word blinks.
            int blinkOffset = (selected == i && transitionCounter % 2 == 1 ? 13 : 0);
            graphics.setClip(x + wordX, y + wordY, GameData.menuWordClips[item][0], 13);
            graphics.drawImage(menuWordImage, (x + wordX) - GameData.menuWordClips[item][1],
                    (y + wordY) - blinkOffset, 20);
            // Restores the full-screen clip so later drawing is not cut to the word window.
            graphics.setClip(0, 0, 240, 320);
        }
    }

    /**
     * Arrows are centred over the button like the word is, then bob in opposite directions using a
     * sine of tick*15 degrees shifted right by 6. One cycle takes 360 / 15 = 24 ticks.
     */
    private void paintArrows(Graphics graphics, int x, int y, boolean rightSide) {
        int arrowX = x + ((buttonWidth - 12 - arrowImages[0].getWidth()) >> 1);
        if (rightSide)
            arrowX += 12;
        int upY = y - arrowImages[0].getHeight() - 6 - (Util.sinDegrees(tick * 15) >> 6);
        graphics.drawImage(arrowImages[0], arrowX, upY, 20);
        int downY = y + buttonHeight + 6 + (Util.sinDegrees(tick * 15) >> 6);
        graphics.drawImage(arrowImages[1], arrowX, downY, 20);
    }

    /**
     * Reads an int count, then count pairs of ints into the two rows of rankings. If the store or
     * stream fails, the exception is printed and rankings keeps its previous value. The store is
     * always closed and nulled on success, so the next call opens a new one.
     */
    private void loadRankings() {
        try {
            if (saveStore == null) {
                saveStore = new SaveStore();
                saveStore.open();
            }
            DataInputStream stream = saveStore.getInputStream();
            int count = stream.readInt();
            rankings = new int[2][count];
            for (int i = 0; i < count; i++) {
                rankings[0][i] = stream.readInt();
                rankings[1][i] = stream.readInt();
            }
            stream.close();
            saveStore.close();
            saveStore = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the three column icons, then five rows built from three digit sets, so rankings must
     * hold at least five entries. Rows go from row 4 up to row 0; each row is 16 px plus the icon
     * height, below a header band of 10 px plus the icon height.
     */
    private void paintRankings(Graphics graphics) {
        paintPageBackground(graphics);
        paintGround(graphics);
        paintSoftKeys(graphics, (byte) -1, (byte) 1);
        int columnX[] = {
                0, GameData.rankColumnWidths[0], GameData.rankColumnWidths[0] + GameData.rankColumnWidths[1]
        };
        int top = 68;
        for (int col = 0; col < 3; col++) {
            int x = columnX[col] + ((GameData.rankColumnWidths[col] - rankIcons[col].getWidth()) >> 1);
            graphics.drawImage(rankIcons[col], x, top, 20);
        }

        int rowTop = top + (10 + rankIcons[0].getHeight());
        int rankX = (GameData.rankColumnWidths[0] - 7) >> 1;
        // Centres an icon, a 2-px gap and a 42-px number field within the second column; the third
        // column does the same with a 21-px field.
        int moneyX = columnX[1] + ((GameData.rankColumnWidths[1] - (rankIcons[3].getWidth() + 2 + 42)) >> 1);
        int loveX = columnX[2] + ((GameData.rankColumnWidths[2] - (rankIcons[4].getWidth() + 2 + 21)) >> 1);
        int rowHeight = 16 + rankIcons[3].getHeight();
        for (int row = 4; row >= 0; row--) {
            Util.drawNumber(graphics, numberImages[0], row + 1, rankX, (rowTop + row * rowHeight) + 2, false);

            int moneyIconY = rowTop + row * rowHeight + ((16 - rankIcons[3].getHeight()) >> 1);
            graphics.drawImage(rankIcons[3], moneyX, moneyIconY, 20);
            Util.drawNumber(graphics, numberImages[1], rankings[0][row], moneyX + rankIcons[3].getWidth() + 2, rowTop
                    + row * rowHeight + 2, false);
            int loveIconY = rowTop + row * rowHeight + ((16 - rankIcons[4].getHeight()) >> 1);
            graphics.drawImage(rankIcons[4], loveX, loveIconY, 20);
            Util.drawNumber(graphics, numberImages[3], rankings[1][row], loveX + rankIcons[4].getWidth() + 2, rowTop
                    + row * rowHeight + 2, false);
        }

    }

    /**
     * Centres the label and the state image as one group with a 4-px gap; the state image shows
     * the current AudioPlayer.soundEnabled value.
     */
    private void paintSoundSettings(Graphics graphics) {
        paintPageBackground(graphics);
        paintGround(graphics);
        paintSoftKeys(graphics, (byte) 0, (byte) 1);
        int x = 240 - (soundSettingImages[0].getWidth() + soundSettingImages[1].getWidth() + 4) >> 1;
        int y = 320 - soundSettingImages[0].getHeight() >> 1;
        graphics.drawImage(soundSettingImages[0], x, y, 20);
        int stateX = x + (soundSettingImages[0].getWidth() + 4);
        graphics.drawImage(soundSettingImages[AudioPlayer.soundEnabled ? 1 : 2], stateX, y, 20);
    }

    /**
     * The same literal goes to splitPages and splitAlignments, so both wrap identical text at the
     * same width and page length and each line gets a matching alignment entry. Editing one
     * literal without the other would leave lines and alignments out of step.
     */
    private void loadTexts() {
        helpPages = splitPages("\b\u57fa\u672c\u8bf4\u660e\uff1a\n\t\b\u672c\u6e38\u620f\u4e3b\u8981\u4ee5\u9972\u517b\u52a8\u7269\u4e3a\u4e3b\uff0c\u73a9\u5bb6\u5728\u4e00\u5f00\u59cb\u4f1a\u6709\u4e00\u95f4\u7267\u573a\u548c\u4e00\u4e9b\u91d1\u94b1\uff0c\u8fd8\u6709\u4e00\u4e9b\u52a8\u7269\u3002\u73a9\u5bb6\u8981\u901a\u8fc7\u5e73\u65f6\u7684\u4e00\u4e9b\u529f\u80fd\u53bb\u9972\u517b\u52a8\u7269\uff0c\u4ea4\u6613\u52a8\u7269\u6362\u53d6\u91d1\u94b1\uff0c\u6269\u5927\u7267\u573a\u8303\u56f4\uff0c\u5efa\u9020\u52a8\u7269\u8bbe\u65bd\uff0c\u6700\u7ec8\u53d1\u5c55\u4e3a\u4e00\u4e2a\u7267\u573a\u738b\u56fd\u3002\u5728\u8fd9\u6bb5\u65f6\u95f4\u5185\uff0c\u73a9\u5bb6\u9664\u4e86\u6323\u94b1\uff0c\u8fd8\u9700\u8981\u83b7\u5f97\u5927\u91cf\u7684\u7231\u5fc3\u6307\u6570\u53bb\u5efa\u9020\u66f4\u591a\u7684\u52a8\u7269\u5bb6\u56ed\u548c\u9972\u517b\u66f4\u591a\u7684\u52a8\u7269\u79cd\u7c7b\u3002\u5982\u679c\u60f3\u4e86\u89e3\u66f4\u591a\u6e38\u620f\u5185\u5bb9\uff0c\u90a3\u5c31\u8d76\u5feb\u8fdb\u5165\u6e38\u620f\u4f53\u9a8c\u5427\uff01\n\n\b\u5982\u4f55\u83b7\u53d6\u7231\u5fc3\u5ea6\uff1f\n\t\b\u60a8\u53ef\u4ee5\u901a\u8fc7\u4efb\u52a1\u5904\u505a\u4efb\u52a1\u6765\u83b7\u53d6\u7231\u5fc3\u5ea6\u3002\u6216\u8005\u5728\u4ea4\u6613\u52a8\u7269\u65f6\u53ef\u4ee5\u4e0e\u4ea4\u6613\u8005\u8fbe\u6210\u514d\u8d39\u9001\u7ed9\u4ed6\u7684\u4ea4\u6613\u5c06\u4f1a\u83b7\u53d6\u7231\u5fc3\u3002\u6216\u8005\u53ef\u4ee5\u901a\u8fc7\u5b8c\u6210\u8363\u8a89\u67dc\u7684\u8363\u8a89\u79f0\u53f7\u6765\u83b7\u53d6\u7231\u5fc3\u3002\u6216\u8005\u60a8\u8fd8\u53ef\u4ee5\u5728\u9972\u517b\u52a8\u7269\u65f6\uff0c\u53ea\u8981\u4e0e\u52a8\u7269\u7684\u4eb2\u5bc6\u5ea6\u8fbe\u5230100%\uff0c\u5728\u4ea4\u6613\u65f6\u5c31\u4f1a\u83b7\u5f97\u7231\u5fc3\u5ea6\u5566\uff01\n\n\b\u5982\u4f55\u83b7\u53d6\u91d1\u94b1\uff1f\n\t\b\u60a8\u53ef\u4ee5\u6bcf\u5929\u6536\u53d6\u52a8\u7269\u4ea7\u51fa\u7684\u9e21\u86cb\uff0c\u725b\u5976\uff0c\u7f8a\u6bdb\u53bb\u7267\u4eba\u4e4b\u5bb6\u5356\u6389\u6362\u53d6\u91d1\u94b1\uff0c\u4e5f\u53ef\u4ee5\u5728\u6bcf\u6b21\u7684\u4ea4\u6613\u65e5\u4e2d\u4ea4\u6613\u52a8\u7269\u6362\u53d6\u91d1\u94b1\u3002\u6216\u8005\u901a\u8fc7\u5404\u79cd\u4efb\u52a1\u6216\u662f\u8363\u8a89\u4efb\u52a1\u83b7\u5f97\u91d1\u94b1\u5956\u52b1\uff01\n\n\b\u5982\u4f55\u5ea6\u8fc7\u6bcf\u4e00\u5929\uff1f\n\t\b\u5f53\u60a8\u6bcf\u4e00\u5929\u5e72\u5b8c\u6d3b\u4e4b\u540e\uff0c\u56de\u5230\u81ea\u5b85\u8fdb\u884c\u4f11\u606f\u5c31\u53ef\u4ee5\u5ea6\u8fc7\u8fd9\u4e00\u5929\u3002\u6bcf\u6b21\u4f11\u606f\u540e\u5c06\u4f1a\u4f11\u606f\u5230\u6b21\u65e5\u65e9\u6668\u76847\u70b930\u5206\u3002\n\n\b\u5982\u4f55\u53c2\u52a0\u4ea4\u6613\u65e5\uff1f\n\t\b\u4ea4\u6613\u65e5\u5728\u6bcf\u6708\u90fd\u4f1a\u5b9a\u671f\u81ea\u52a8\u4ea7\u751f\u63d0\u793a\uff0c\u5728\u4ea4\u6613\u65e5\u6765\u4e34\u7684\u524d\u4e24\u5929\u4e5f\u4f1a\u6709\u76f8\u5e94\u7684\u63d0\u793a\u4fe1\u606f\uff0c\u6216\u8005\u60a8\u53ef\u4ee5\u901a\u8fc7\u65e5\u7a0b\u8868\u6765\u67e5\u770b\u4ea4\u6613\u65e5\u7684\u65e5\u671f\u3002\u63d0\u793a\u51fa\u73b0\u540e\uff0c\u60a8\u53ea\u9700\u8981\u9009\u62e9\u201c\u662f\u201d\u5c31\u53ef\u4ee5\u7acb\u5373\u53c2\u52a0\u4ea4\u6613\u4e86\u3002\n\f\b\u6309\u952e\u64cd\u4f5c\u6307\u5357\uff1a\n\b\u65b9\u5411\u952e\u4e0a/\u6570\u5b57\u952e2\uff1a\u5411\u4e0a\u79fb\u52a8\n\u65b9\u5411\u952e\u4e0b/\u6570\u5b57\u952e8\uff1a\u5411\u4e0b\u79fb\u52a8\n\u65b9\u5411\u952e\u5de6/\u6570\u5b57\u952e4\uff1a\u5411\u5de6\u79fb\u52a8\n\u65b9\u5411\u952e\u53f3/\u6570\u5b57\u952e6\uff1a\u5411\u53f3\u79fb\u52a8\n\u5de6\u8f6f\u952e:\u9009\u62e9\n\u53f3\u8f6f\u952e:\u8fd4\u56de");
        helpAlign = splitAlignments("\b\u57fa\u672c\u8bf4\u660e\uff1a\n\t\b\u672c\u6e38\u620f\u4e3b\u8981\u4ee5\u9972\u517b\u52a8\u7269\u4e3a\u4e3b\uff0c\u73a9\u5bb6\u5728\u4e00\u5f00\u59cb\u4f1a\u6709\u4e00\u95f4\u7267\u573a\u548c\u4e00\u4e9b\u91d1\u94b1\uff0c\u8fd8\u6709\u4e00\u4e9b\u52a8\u7269\u3002\u73a9\u5bb6\u8981\u901a\u8fc7\u5e73\u65f6\u7684\u4e00\u4e9b\u529f\u80fd\u53bb\u9972\u517b\u52a8\u7269\uff0c\u4ea4\u6613\u52a8\u7269\u6362\u53d6\u91d1\u94b1\uff0c\u6269\u5927\u7267\u573a\u8303\u56f4\uff0c\u5efa\u9020\u52a8\u7269\u8bbe\u65bd\uff0c\u6700\u7ec8\u53d1\u5c55\u4e3a\u4e00\u4e2a\u7267\u573a\u738b\u56fd\u3002\u5728\u8fd9\u6bb5\u65f6\u95f4\u5185\uff0c\u73a9\u5bb6\u9664\u4e86\u6323\u94b1\uff0c\u8fd8\u9700\u8981\u83b7\u5f97\u5927\u91cf\u7684\u7231\u5fc3\u6307\u6570\u53bb\u5efa\u9020\u66f4\u591a\u7684\u52a8\u7269\u5bb6\u56ed\u548c\u9972\u517b\u66f4\u591a\u7684\u52a8\u7269\u79cd\u7c7b\u3002\u5982\u679c\u60f3\u4e86\u89e3\u66f4\u591a\u6e38\u620f\u5185\u5bb9\uff0c\u90a3\u5c31\u8d76\u5feb\u8fdb\u5165\u6e38\u620f\u4f53\u9a8c\u5427\uff01\n\n\b\u5982\u4f55\u83b7\u53d6\u7231\u5fc3\u5ea6\uff1f\n\t\b\u60a8\u53ef\u4ee5\u901a\u8fc7\u4efb\u52a1\u5904\u505a\u4efb\u52a1\u6765\u83b7\u53d6\u7231\u5fc3\u5ea6\u3002\u6216\u8005\u5728\u4ea4\u6613\u52a8\u7269\u65f6\u53ef\u4ee5\u4e0e\u4ea4\u6613\u8005\u8fbe\u6210\u514d\u8d39\u9001\u7ed9\u4ed6\u7684\u4ea4\u6613\u5c06\u4f1a\u83b7\u53d6\u7231\u5fc3\u3002\u6216\u8005\u53ef\u4ee5\u901a\u8fc7\u5b8c\u6210\u8363\u8a89\u67dc\u7684\u8363\u8a89\u79f0\u53f7\u6765\u83b7\u53d6\u7231\u5fc3\u3002\u6216\u8005\u60a8\u8fd8\u53ef\u4ee5\u5728\u9972\u517b\u52a8\u7269\u65f6\uff0c\u53ea\u8981\u4e0e\u52a8\u7269\u7684\u4eb2\u5bc6\u5ea6\u8fbe\u5230100%\uff0c\u5728\u4ea4\u6613\u65f6\u5c31\u4f1a\u83b7\u5f97\u7231\u5fc3\u5ea6\u5566\uff01\n\n\b\u5982\u4f55\u83b7\u53d6\u91d1\u94b1\uff1f\n\t\b\u60a8\u53ef\u4ee5\u6bcf\u5929\u6536\u53d6\u52a8\u7269\u4ea7\u51fa\u7684\u9e21\u86cb\uff0c\u725b\u5976\uff0c\u7f8a\u6bdb\u53bb\u7267\u4eba\u4e4b\u5bb6\u5356\u6389\u6362\u53d6\u91d1\u94b1\uff0c\u4e5f\u53ef\u4ee5\u5728\u6bcf\u6b21\u7684\u4ea4\u6613\u65e5\u4e2d\u4ea4\u6613\u52a8\u7269\u6362\u53d6\u91d1\u94b1\u3002\u6216\u8005\u901a\u8fc7\u5404\u79cd\u4efb\u52a1\u6216\u662f\u8363\u8a89\u4efb\u52a1\u83b7\u5f97\u91d1\u94b1\u5956\u52b1\uff01\n\n\b\u5982\u4f55\u5ea6\u8fc7\u6bcf\u4e00\u5929\uff1f\n\t\b\u5f53\u60a8\u6bcf\u4e00\u5929\u5e72\u5b8c\u6d3b\u4e4b\u540e\uff0c\u56de\u5230\u81ea\u5b85\u8fdb\u884c\u4f11\u606f\u5c31\u53ef\u4ee5\u5ea6\u8fc7\u8fd9\u4e00\u5929\u3002\u6bcf\u6b21\u4f11\u606f\u540e\u5c06\u4f1a\u4f11\u606f\u5230\u6b21\u65e5\u65e9\u6668\u76847\u70b930\u5206\u3002\n\n\b\u5982\u4f55\u53c2\u52a0\u4ea4\u6613\u65e5\uff1f\n\t\b\u4ea4\u6613\u65e5\u5728\u6bcf\u6708\u90fd\u4f1a\u5b9a\u671f\u81ea\u52a8\u4ea7\u751f\u63d0\u793a\uff0c\u5728\u4ea4\u6613\u65e5\u6765\u4e34\u7684\u524d\u4e24\u5929\u4e5f\u4f1a\u6709\u76f8\u5e94\u7684\u63d0\u793a\u4fe1\u606f\uff0c\u6216\u8005\u60a8\u53ef\u4ee5\u901a\u8fc7\u65e5\u7a0b\u8868\u6765\u67e5\u770b\u4ea4\u6613\u65e5\u7684\u65e5\u671f\u3002\u63d0\u793a\u51fa\u73b0\u540e\uff0c\u60a8\u53ea\u9700\u8981\u9009\u62e9\u201c\u662f\u201d\u5c31\u53ef\u4ee5\u7acb\u5373\u53c2\u52a0\u4ea4\u6613\u4e86\u3002\n\f\b\u6309\u952e\u64cd\u4f5c\u6307\u5357\uff1a\n\b\u65b9\u5411\u952e\u4e0a/\u6570\u5b57\u952e2\uff1a\u5411\u4e0a\u79fb\u52a8\n\u65b9\u5411\u952e\u4e0b/\u6570\u5b57\u952e8\uff1a\u5411\u4e0b\u79fb\u52a8\n\u65b9\u5411\u952e\u5de6/\u6570\u5b57\u952e4\uff1a\u5411\u5de6\u79fb\u52a8\n\u65b9\u5411\u952e\u53f3/\u6570\u5b57\u952e6\uff1a\u5411\u53f3\u79fb\u52a8\n\u5de6\u8f6f\u952e:\u9009\u62e9\n\u53f3\u8f6f\u952e:\u8fd4\u56de");
        aboutPages = splitPages("\u793a\u4f8b\u516c\u53f8\n\u5ba2\u670d\u7535\u8bdd\uff1a000-00000000\n\u5ba2\u670dQQ\uff1a000000000\n\u5ba2\u670d\u90ae\u7bb1\uff1aservice@mail.example");
        aboutAlign = splitAlignments("\u793a\u4f8b\u516c\u53f8\n\u5ba2\u670d\u7535\u8bdd\uff1a000-00000000\n\u5ba2\u670dQQ\uff1a000000000\n\u5ba2\u670d\u90ae\u7bb1\uff1aservice@mail.example");
    }

    private void paintHelp(Graphics graphics) {
        paintPageBackground(graphics);
        paintGround(graphics);
        // The left soft key image (id 3) appears only when there is more than one page to flip
        // through.
        paintSoftKeys(graphics, helpPages.length > 1 ? (byte) 3 : (byte) -1, (byte) 1);
        paintPage(graphics, helpPages, helpAlign, pageIndex);
    }

    private void paintAbout(Graphics graphics) {
        paintPageBackground(graphics);
        paintGround(graphics);
        paintSoftKeys(graphics, aboutPages.length > 1 ? (byte) 3 : (byte) -1, (byte) 1);
        paintPage(graphics, aboutPages, aboutAlign, pageIndex);
    }

    /**
     * Falls back to a fill colour when no background is loaded. The word strip is drawn at y 15
     * while the clip starts at y 28, so the 13-px window shows the strip's second row for the
     * selected main-menu item as the page title.
     */
    private void paintPageBackground(Graphics graphics) {
        if (menuImages[0] == null)
            Util.fillScreen(graphics, GameData.colors[4][3]);
        else
            graphics.drawImage(menuImages[0], 240 - menuImages[0].getWidth() >> 1,
                    320 - menuImages[0].getHeight() >> 1, 20);
        byte item = GameData.mainMenuItems[mainMenuIndex];
        int x = (240 - GameData.menuWordClips[item][0]) >> 1;
        graphics.setClip(x, 28, GameData.menuWordClips[item][0], 13);
        graphics.drawImage(menuWordImage, x - GameData.menuWordClips[item][1], 15, 20);
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Draws the given page bottom line first, each line GameData.textLineHeight below the one
     * before, starting at textX and textY set by splitPages.
     */
    public void paintPage(Graphics graphics, String pages[][], byte alignments[][], byte page) {
        graphics.setColor(0);
        graphics.setFont(FONT);
        int lineCount = pages[page].length;
        int x = 0;
        for (int line = lineCount - 1; line >= 0; line--) {
            // Alignment 0 centres the line in the 224-px text width from textX and 1 left-aligns
            // it at textX; any other code keeps the x of the line drawn just before.
            switch (alignments[page][line]) {
                case 0:
                    x = textX + ((224 - FONT.stringWidth(pages[page][line])) >> 1);
                    break;

                case 1:
                    x = textX;
                    break;

                default:
                    break;
            }
            switch (textStyle) {
                case 0:
                    graphics.drawString(pages[page][line], x, textY + line * GameData.textLineHeight, 20);
                    break;

                case 1:
                    Util.drawText(graphics, pages[page][line], x, textY + line * GameData.textLineHeight, 1, 20, 0xffea00, 0x893345);
                    break;

                case 2:
                    Util.drawText(graphics, pages[page][line], x, textY + line * GameData.textLineHeight, 2, 20, 0xffea00, 0x893345);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Besides paginating, this resets pageIndex and sets textX to 8 and textY to 65, which
     * paintPage reads. The 224-px wrap width is 240 minus 8 px on each side. Page length is 239
     * divided by the line height; with 20-px lines each page holds 11 lines.
     */
    private String[][] splitPages(String text) {
        pageIndex = 0;
        int linesPerPage = 239 / GameData.textLineHeight;
        textY = 65;
        String[] lines = TextWrapper.wrap(text, FONT, 224);
        textX = 8;
        return TextWrapper.paginate(lines, linesPerPage);
    }

    /**
     * Uses the same width and page length as splitPages, so the result lines up page for page with
     * its text pages.
     */
    private byte[][] splitAlignments(String text) {
        int linesPerPage = 239 / GameData.textLineHeight;
        return TextWrapper.paginate(TextWrapper.wrapAligned(text, FONT, 224), linesPerPage);
    }

    /**
     * Wraps the intro text to 182 px on first use. Lines scroll up one pixel per tick from y 280,
     * spaced font height plus 4 px apart, under a right soft key image 2.
     */
    private void paintIntro(Graphics graphics) {
        if (introLines == null)
            introLines = TextWrapper.wrap("\t\u606d\u559c\u60a8\uff01\u60a8\u7684\u7267\u573a\u5728\u4eca\u5929\u4e3e\u884c\u4e86\u9686\u91cd\u7684\u5f00\u5f20\u4eea\u5f0f\uff0c\u8fd9\u5c06\u4ee3\u8868\u7740\u60a8\u7684\u7267\u573a\u751f\u6daf\u5373\u5c06\u5f00\u59cb\uff0c\u8fd9\u5c06\u662f\u60a8\u524d\u6240\u672a\u6709\u7684\u4e00\u6bb5\u5feb\u4e50\u65c5\u9014\u3002\u5145\u6ee1\u7231\u5fc3\u7684\u60a8\u4e00\u5b9a\u4f1a\u5c06\u8fd9\u4e2a\u7267\u573a\u53d1\u5c55\u7684\u5f88\u597d\uff0c\u5bf9\u5417\uff1f\u90a3\u4e48\uff0c\u6211\u4eec\u73b0\u5728\u5c31\u8e0f\u4e0a\u65b0\u7684\u65c5\u7a0b\uff0c\u5c55\u5f00\u4e00\u6bb5\u65b0\u7684\u4eba\u751f\u65c5\u9014\u5427\uff01",
                    FONT, 182);
        Util.fillScreen(graphics, 0);
        paintSoftKeys(graphics, (byte) -1, (byte) 2);
        graphics.setColor(0xffffff);
        graphics.setFont(FONT);
        int lineCount = introLines.length;
        // x comes from the first line's width, so all lines share that left edge.
        int x = (240 - FONT.stringWidth(introLines[0])) >> 1;
        for (int line = lineCount - 1; line >= 0; line--) {
            int y = 280 - tick + line * (FONT.getHeight() + 4);
            // Lines fade out the further they are from the middle of the screen.
            int distance = Math.abs(160 - y) << 1;
            // The distance is doubled and clamped to 0 to 255. A line at y 160 stays at full
            // brightness 255, while one at y 40 gets 255 - 240 = 15.
            if (distance >= 255)
                distance = 0xff;
            if (distance <= 0)
                distance = 0;
            int brightness = 0xff - distance;
            // Repeats the same brightness in the red, green and blue bytes to make a grey.
            graphics.setColor(0x7f000000 + brightness * 0x10000 + brightness * 256 + brightness);
            // Only lines whose 16-px band lies fully inside the screen are drawn.
            if (y > 0 && y + 16 < 320)
                graphics.drawString(introLines[line], x, y, 20);
        }

    }

    /**
     * Each slot is reloaded from the button pack only when its requested id changes, so repeated
     * paints with the same ids load nothing. A negative id clears the slot. Both slots are then
     * handed to Util.drawButtons.
     */
    private void paintSoftKeys(Graphics graphics, byte leftId, byte rightId) {
        if (softKeyIds[0] != leftId) {
            softKeyIds[0] = leftId;
            softKeyImages[0] = leftId >= 0 ? ResourceLoader.loadImage("/button.pak",
                    (new StringBuffer()).append("button_").append(leftId).append(".png").toString()) : null;
        }

        if (softKeyIds[1] != rightId) {
            softKeyIds[1] = rightId;
            softKeyImages[1] = rightId >= 0 ? ResourceLoader.loadImage("/button.pak",
                    (new StringBuffer()).append("button_").append(rightId).append(".png").toString()) : null;
        }
        Util.drawButtons(graphics, softKeyImages);
    }

    /**
     * With numKeysAsArrows on, keys 2, 8, 4 and 6 become -1, -2, -3 and -4, the arrow codes the
     * menu handlers test, and key 5 becomes -5, the select code.
     */
    public final void keyPressed(int key) {
        keyDown = true;
        keyCode = key;
        if (numKeysAsArrows) {
            if (key == KEY_NUM2)
                keyCode = -1;
            if (key == KEY_NUM8)
                keyCode = -2;
            if (key == KEY_NUM4)
                keyCode = -3;
            if (key == KEY_NUM6)
                keyCode = -4;
            if (key == KEY_NUM5)
                keyCode = -5;
        }
        // With input disabled, keyCode is still recorded but keyDown is cleared, so run() never
        // dispatches it.
        if (!keysEnabled)
            keyDown = false;
    }

    public final void keyReleased(int key) {
        releaseKeys();
    }

    /**
     * Clearing keyDown stops repeats; the 99 code matches no handler case.
     */
    public final void releaseKeys() {
        keyDown = false;
        keyCode = 99;
    }

    /**
     * Starts the 5-frame repeat delay on every dispatch. While paused, the key only unpauses and
     * is not passed to the current screen. States without a handler, such as the logo or cover,
     * ignore keys.
     */
    private void handleKey() {
        keyDelay = 5;
        if (paused) {
            if (keyDown)
                setPaused(false);
            return;
        }
        switch (state) {
            case 1:
                handleSoundPromptKey();
                break;

            case 2:
                handleLoadingKey();
                break;

            case 4:
                handleMainMenuKey();
                break;

            case 5:
                handleStartMenuKey();
                break;

            case 6:
                handleRankingsKey();
                break;

            case 7:
                handleSoundSettingsKey();
                break;

            case 8:
                handleHelpKey();
                break;

            case 9:
                handleAboutKey();
                break;

            case 10:
                handleIntroKey();
                break;

            case 11:
                handleGameLoadingKey();
                break;

            case 12:
                handleGameKey();
                break;

            default:
                break;
        }
    }

    /**
     * -7 (FullCanvas.KEY_SOFTKEY2) turns sound off, while -6 (KEY_SOFTKEY1) or -5 turns it on.
     * Either choice moves on to the loading state.
     */
    private void handleSoundPromptKey() {
        switch (keyCode) {
            case -7:
                setSound(false);
                break;
            case -6:
            case -5:
                setSound(true);
                break;
            default:
                break;
        }
    }

    private void setSound(boolean enabled) {
        AudioPlayer.soundEnabled = enabled;
        setState((byte) 2);
    }

    /**
     * Up and down step through all items with wrap-around, so moving down from the last
     * left-column item continues into the right column. Left and right jump three places between
     * the columns only when the target column exists for that index.
     */
    private void handleMainMenuKey() {
        switch (keyCode) {
            case -2:
                mainMenuIndex++;
                if (mainMenuIndex == GameData.mainMenuItems.length)
                    mainMenuIndex = 0;
                resetSlide();
                break;

            case -3:
                if (mainMenuIndex >= 3) {
                    mainMenuIndex -= 3;
                    resetSlide();
                }
                break;

            case -1:
                mainMenuIndex--;
                if (mainMenuIndex == -1)
                    mainMenuIndex = (byte) (GameData.mainMenuItems.length - 1);
                resetSlide();
                break;

            case -4:
                if (mainMenuIndex < 3) {
                    mainMenuIndex += 3;
                    resetSlide();
                }
                break;

            case -6:
            case -5:
                // Selection waits until the slide animation has finished, so a quick press right
                // after moving is ignored.
                if (slideDone)
                    selectMainMenu();
                break;

            default:
                break;
        }
    }

    /**
     * With no save, Start goes straight to a fresh game; otherwise it opens the continue/new/back
     * menu. Every branch goes through changeState, so the word blinks for 10 frames before the
     * switch. Help and about also reset pageIndex to their first page.
     */
    private void selectMainMenu() {
        switch (mainMenuIndex) {
            case 0:
                if (newGame)
                    startGame(true);
                else {
                    changeState((byte) 5);
                    startMenuIndex = 0;
                }
                break;

            case 1:
                changeState((byte) 114);
                break;

            case 2:
                changeState((byte) 7);
                break;

            case 3:
                changeState((byte) 8);
                pageIndex = 0;
                break;

            case 4:
                changeState((byte) 9);
                aboutScroll = 320;
                pageIndex = 0;
                break;

            case 5:
                changeState((byte) 121);
                break;

            default:
                break;
        }
    }

    /**
     * Only up, down and select are handled; unlike the main menu, selection is not gated on
     * slideDone.
     */
    private void handleStartMenuKey() {
        switch (keyCode) {
            case -2:
                startMenuIndex++;
                if (startMenuIndex == GameData.startMenuItems.length)
                    startMenuIndex = 0;
                resetSlide();
                break;

            case -1:
                startMenuIndex--;
                if (startMenuIndex == -1)
                    startMenuIndex = (byte) (GameData.startMenuItems.length - 1);
                resetSlide();
                break;

            case -6:
            case -5:
                selectStartMenu();
                break;

            default:
                break;
        }
    }

    /**
     * Item 0 continues without the intro, item 1 starts fresh through the intro, and item 2
     * returns to the main menu.
     */
    private void selectStartMenu() {
        switch (startMenuIndex) {
            case 0:
                startGame(false);
                break;

            case 1:
                startGame(true);
                break;

            case 2:
                changeState((byte) 4);
                break;

            default:
                break;
        }
    }

    /**
     * A fresh game sets newGame and plays the intro first. Continuing goes straight to game
     * loading and leaves newGame as checkSave set it.
     */
    private void startGame(boolean fresh) {
        if (fresh) {
            newGame = true;
            changeState((byte) 10);
        } else {
            changeState((byte) 11);
        }
    }

    /**
     * The right soft key goes back through setState, immediately and without the blink delay.
     */
    private void handleRankingsKey() {
        switch (keyCode) {
            case -7:
                setState((byte) 4);
                break;

            default:
                break;
        }
    }

    /**
     * Select flips the global sound flag and starts or stops the menu player to match; the right
     * soft key returns to the menu at once.
     */
    private void handleSoundSettingsKey() {
        switch (keyCode) {
            case -7:
                setState((byte) 4);
                break;

            case -6:
            case -5:
                AudioPlayer.soundEnabled = !AudioPlayer.soundEnabled;
                if (AudioPlayer.soundEnabled) {
                    Util.menuMusic.play(1, 100);
                    break;
                }
                Util.menuMusic.stop();
                break;

            default:
                break;
        }
    }

    /**
     * Select cycles through the help pages and wraps back to the first one.
     */
    private void handleHelpKey() {
        switch (keyCode) {
            case -6:
            case -5:
                pageIndex++;
                if (pageIndex == helpPages.length)
                    pageIndex = 0;
                break;

            case -7:
                setState((byte) 4);
                break;

            default:
                break;
        }
    }

    private void handleAboutKey() {
        switch (keyCode) {
            case -6:
            case -5:
                // The null check guards the case where loadTexts has not yet built the about
                // pages.
                if (aboutPages != null) {
                    pageIndex++;
                    if (pageIndex == aboutPages.length)
                        pageIndex = 0;
                }
                break;

            case -7:
                setState((byte) 4);
                break;

            default:
                break;
        }
    }

    /**
     * The right soft key skips the rest of the intro scroll and goes straight to game loading.
     */
    private void handleIntroKey() {
        switch (keyCode) {
            case -7:
                setState((byte) 11);
                break;

            default:
                break;
        }
    }

    /**
     * In-game keys go straight to the SubScreen, subject to the same 5-frame repeat delay as every
     * other screen.
     */
    private void handleGameKey() {
        subScreen.keyPressed(keyCode);
    }

    /**
     * Records the music as current so setPaused knows which player to stop or resume, stops the
     * other player, and plays the requested one. Missing players are skipped.
     */
    private void playMusic(int music) {
        Util.currentMusic = (byte) music;
        switch (music) {
            case 1:
                if (Util.ambientMusic != null)
                    Util.ambientMusic.stop();
                if (Util.menuMusic != null)
                    Util.menuMusic.play(1, 100);
                break;

            case 2:
                if (Util.menuMusic != null)
                    Util.menuMusic.stop();
                if (Util.ambientMusic != null)
                    Util.ambientMusic.play();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the store and leaves it open for loadRankings, which runs right after in the same
     * tick. newGame becomes true when the store reports no save.
     */
    private void checkSave() {
        saveStore = new SaveStore();
        saveStore.open();
        newGame = !saveStore.hasSave();
    }

}
