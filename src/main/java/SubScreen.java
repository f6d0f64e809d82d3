import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The ranch day that the menu hands on to: the clock, the animals and their care, resting,
 * weather, messages, saving and the trial limit.
 */
public class SubScreen {

    public boolean finished;
    private Calendar calendar;
    private Pet[] pets;
    private int selected;
    private Snow snow;
    private MessageBox message;
    private boolean showing;
    private boolean trialOver;

    /**
     * A game that is not new reads the saved one back.
     */
    public SubScreen(boolean newGame) {
        calendar = new Calendar();
        pets = new Pet[GameData.petRates.length];
        for (int i = 0; i < pets.length; i++) {
            pets[i] = new Pet(GameData.petRates[i]);
            pets[i].name = GameData.names[i];
        }
        if (!newGame) {
            restore();
        }
    }

    public void load() {
        for (int i = 0; i < pets.length; i++) {
            pets[i].setViews(Util.createSprite("/pet.pak", "/pet.txt"), Util.createSprite("/status.pak", "/status.txt"));
            pets[i].setPosition(30 + i * 70, 150);
        }
        snow = new Snow();
        message = new MessageBox();
        checkTrial();
    }

    /**
     * While a message shows, the clock waits. Every hour the animals' stats decay, and at 21:00
     * the day ends.
     */
    public void update() {
        if (showing) {
            if (message.isClosed()) {
                showing = false;
                message.clear();
                finished = trialOver;
            }
            return;
        }
        calendar.tick();
        if (calendar.dayChanged) {
            for (int i = 0; i < pets.length; i++) {
                pets[i].decay(true);
            }
        }
        if (calendar.gameOver) {
            endDay();
        }
        calendar.clearFlags();
    }

    /**
     * Left and right choose an animal, centre cares for it, the left soft key rests until the
     * next morning and the right soft key saves and leaves. While a message shows, only the
     * right soft key acts: it closes the message.
     */
    public void keyPressed(int key) {
        if (showing) {
            if (key == -7) {
                message.open();
            }
            return;
        }
        switch (key) {
            case -3:
                selected = (selected + pets.length - 1) % pets.length;
                break;
            case -4:
                selected = (selected + 1) % pets.length;
                break;
            case -5:
                pets[selected].addStats(GameData.careAmounts[0], GameData.careAmounts[1],
                        GameData.careAmounts[2], GameData.careAmounts[3]);
                // Cared for today, so updateIdle does not count it as neglected.
                pets[selected].skipped = true;
                break;
            case -6:
                endDay();
                break;
            case -7:
                save();
                finished = true;
                break;
            default:
                break;
        }
    }

    // Resting at home, or 21:00, ends the day; the next one starts at 7:30.
    private void endDay() {
        calendar.advance(true, 7);
        calendar.advanceMinute();
        for (int i = 0; i < pets.length; i++) {
            pets[i].updateIdle();
        }
        save();
        checkTrial();
    }

    private void checkTrial() {
        if (calendar.isGameOver()) {
            trialOver = true;
            message.setText(GameData.texts[0]);
            showing = true;
        }
    }

    /**
     * The save keeps every Calendar field that isGameOver reads, the hour and each animal's four
     * stat values.
     */
    private void save() {
        SaveStore store = new SaveStore();
        store.open();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(calendar.year);
            out.writeByte(calendar.month);
            out.writeByte(calendar.day);
            out.writeByte(calendar.weekday);
            out.writeInt(calendar.weekWraps);
            out.writeByte(calendar.hour);
            for (int i = 0; i < pets.length; i++) {
                for (int j = 0; j < 4; j++) {
                    out.writeInt(pets[i].stats[j].value);
                }
            }
            store.writeSave(bytes.toByteArray());
            GameCanvas.newGame = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        store.close();
    }

    private void restore() {
        SaveStore store = new SaveStore();
        store.open();
        try {
            DataInputStream in = store.getSaveStream();
            calendar.year = in.readInt();
            calendar.month = in.readByte();
            calendar.day = in.readByte();
            calendar.weekday = in.readByte();
            calendar.weekWraps = in.readInt();
            calendar.setHour(in.readByte());
            calendar.refreshCategory();
            for (int i = 0; i < pets.length; i++) {
                pets[i].setStats(in.readInt(), in.readInt(), in.readInt(), in.readInt());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        store.close();
    }

    public void paint(Graphics g) {
        Util.fillScreen(g, calendar.isDaytime() ? 0x88c860 : 0x203048);
        for (int i = 0; i < pets.length; i++) {
            // The status sprite shows centred above the 40 px body.
            pets[i].paintBack(g, 14, -16);
            pets[i].paintFront(g, 0, 0);
        }
        g.setColor(0xffffff);
        g.drawRect(pets[selected].posX - 2, pets[selected].posY - 2, 43, 43);
        if (calendar.category == 2) {
            snow.drawStreaks(g);
        } else if (calendar.category == 3) {
            snow.drawFlakes(g);
        }
        g.setFont(Util.font);
        g.setColor(0xffffff);
        g.drawString(new StringBuffer().append(calendar.year).append('/').append(calendar.month).append('/')
                .append(calendar.day).toString(), 4, 4, 20);
        g.drawString(new StringBuffer().append(calendar.hour).append(calendar.minuteTicks == 0 ? ":00" : ":30")
                .toString(), 236, 4, 24);
        Pet pet = pets[selected];
        g.drawString(pet.name, 4, 210, 20);
        for (int j = 0; j < 4; j++) {
            g.drawString(new StringBuffer().append(pet.stats[j].label).append(": ").append(pet.stats[j].value)
                    .toString(), 4, 210 + (j + 1) * Util.fontHeight, 20);
        }
        if (showing) {
            message.draw(g);
        }
    }

    public void release() {
        for (int i = 0; i < pets.length; i++) {
            pets[i].dispose();
        }
        pets = null;
        calendar = null;
        snow = null;
        message = null;
    }
}
