/*
 * Tracks a pet's four Stat entries, its playback through a byte script of per-step tick limits,
 * and two sprites painted as front and back layers. decay, addStats and setStats move the stats.
 * update advances the script only while stats[1] and stats[2] are both at least 50. needsAttention
 * both reports critically low stats and changes sleeping, awake, phase and idleCount, and
 * paintBack and pickAnimation call it on every back-layer paint. setScript must come before
 * isDone, which reads script.length. dispose releases the sprites and the dialog reader.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Pet {

    public String name;
    public byte[] nameCodes;
    public int totalWidth;
    public int imageHeight;
    public int posX;
    public int posY;
    public byte stage;
    public byte phase;
    public byte step;
    public String label;
    public byte stepIndex;
    public byte timeout;
    public byte moveDir;
    public Stat[] stats;
    public byte ticks;
    public byte[] script;
    public byte parentLevel;
    public boolean ready;
    public boolean paused;
    public byte idleCount;
    public boolean sleeping;
    public boolean awake;
    public Sprite view;
    public Sprite backView;
    public byte frameIndex;
    public int blinkCounter;
    public boolean hidden;
    public boolean busy;
    public boolean flagged;
    public byte warnCount;
    public boolean done;
    public byte kind;
    public boolean skipped;
    public byte neglectCount;
    public ScriptReader dialog;
    public int timer;

    /**
     * rates needs at least four entries, one rate per stat, and GameData.statLabels needs four
     * labels.
     */
    public Pet(byte[] rates) {
        this.stats = new Stat[4];

        for (int index = 0; index < this.stats.length; ++index) {
            this.stats[index] = new Stat();
            this.stats[index].id = (byte) index;
            this.stats[index].label = GameData.statLabels[index];
            this.stats[index].rate = rates[index];
        }

        // All four starting values are non-negative, so every stat is set.
        this.setStats(100, 80, 80, 0);
    }

    // Set both views at once
    public void setViews(Sprite front, Sprite back) {
        this.view = front;
        this.backView = back;
    }

    public void setDialog(String path) {
        this.dialog = new ScriptReader(path);
    }

    // Update playback, advance frame ticker
    public void update(boolean shortened) {
        // There is nothing to play without a script or once stepIndex has passed its end.
        if (this.script == null || this.isDone()) {
            return;
        }

        if (this.stats[1].value >= 50 && this.stats[2].value >= 50) {
            ++this.ticks;
            // Each script byte is the tick count for one step. For example, with script[stepIndex]
            // = 5 and shortened true, the limit is 4, so the fourth qualifying call moves to the
            // next step.
            int limit = shortened ? this.script[this.stepIndex] - 1
                    : this.script[this.stepIndex];
            if (this.ticks >= (byte) limit) {
                this.nextStep();
            }
        }
    }

    private void nextStep() {
        // ticks restarts at zero so each step counts its own limit.
        ++this.stepIndex;
        this.ticks = 0;
    }

    public boolean isDone() {
        return this.stepIndex >= this.script.length;
    }

    public void setScript(byte[] script) {
        this.script = script;
    }

    // Lower the first three stats by their rates; the fourth only drops when the flag is set
    public void decay(boolean withHealth) {
        // Each rate is subtracted unclamped first. For example, value 5 with rate 8 gives -3,
        // which the checks below raise to 0.
        this.stats[0].value -= this.stats[0].rate;
        this.stats[1].value -= this.stats[1].rate;
        this.stats[2].value -= this.stats[2].rate;

        if (withHealth) {
            // At 100 only the fourth stat's decrease is skipped
            if (this.stats[3].value < 100) {
                this.stats[3].value -= this.stats[3].rate;
            }
        }

        // Only the lower bound is enforced here.
        if (this.stats[0].value < 0) this.stats[0].value = 0;
        if (this.stats[1].value < 0) this.stats[1].value = 0;
        if (this.stats[2].value < 0) this.stats[2].value = 0;
        if (this.stats[3].value < 0) this.stats[3].value = 0;
    }

    // Add stats with clamp [0, 100]
    public void addStats(int delta0, int delta1, int delta2, int delta3) {
        // Deltas may be negative, because clamp below bounds both ends. For example, 95 + 10 gives
        // 105, which clamps to 100.
        this.stats[0].value += delta0;
        this.stats[1].value += delta1;
        this.stats[2].value += delta2;
        // The fourth stat is only raised while below 100
        if (this.stats[3].value < 100) this.stats[3].value += delta3;

        this.stats[0].value = this.clamp(this.stats[0].value, 100);
        this.stats[1].value = this.clamp(this.stats[1].value, 100);
        this.stats[2].value = this.clamp(this.stats[2].value, 100);
        this.stats[3].value = this.clamp(this.stats[3].value, 100);
    }

    // Set stats directly (a negative value leaves that stat unchanged)
    public void setStats(int value0, int value1, int value2, int value3) {
        // A negative argument means "keep", which lets resetStats and updateIdle leave the fourth
        // stat alone by passing -1.
        if (value0 >= 0) this.stats[0].value = value0;
        if (value1 >= 0) this.stats[1].value = value1;
        if (value2 >= 0) this.stats[2].value = value2;
        if (value3 >= 0) this.stats[3].value = value3;
    }

    private int clamp(int value, int max) {
        // The lower bound is always 0, and only the upper bound comes from the caller.
        int result = value;
        if (result < 0) result = 0;
        if (result > max) result = max;
        return result;
    }

    public void resetStats() {
        // The -1 keeps the fourth stat as it is.
        this.setStats(40, 40, 40, -1);
    }

    // Check if stats are critical and update warning state
    public boolean needsAttention() {
        // While paused, this reports false and leaves all state untouched.
        if (this.paused) return false;

        // The test is inclusive, so a value of exactly 10 counts as critical. That case clears
        // sleeping and awake and sets phase 2, while the non-critical path resets idleCount, which
        // isExhausted compares with 5.
        if (this.stats[0].value <= 10 || this.stats[1].value <= 10 || this.stats[2].value <= 10) {
            this.sleeping = false;
            this.awake = false;
            this.phase = 2;
            return true;
        } else {
            this.idleCount = 0;
            return false;
        }
    }

    public boolean isExhausted() {
        return this.idleCount >= 5;
    }

    public boolean isAlerted() {
        // This has a side effect: once stats[1] drops below 50 or warnCount reaches 2, flagged is
        // cleared and stays false until wake or setAlerted(true).
        if (this.stats[1].value < 50 || this.warnCount >= 2) {
            this.setAlerted(false);
        }
        return this.flagged;
    }

    public void setAlerted(boolean flagged) {
        this.flagged = flagged;
    }

    public void sendFrame() {
        this.view.setAction(this.frameIndex);
    }

    // Frames are grouped seven to a script step
    public void setFrame(int offset) {
        // Expects stepIndex of at least 1, with offset 0 to 6 to stay within one step. For
        // example, stepIndex 3 and offset 2 give frame 16. Results above 127 wrap in the byte
        // cast.
        this.frameIndex = (byte) ((this.stepIndex - 1) * 7 + offset);
        this.sendFrame();
    }

    private byte pickAnimation() {
        byte animation = -1;

        // The priority is busy (3), then critical (2), then stats[2] at 50 or more (0) or below
        // (1). needsAttention and its side effects run only when not busy.
        if (this.busy) {
            animation = 3;
        } else if (this.needsAttention()) {
            animation = 2;
        } else {
            animation = (byte) (this.stats[2].value >= 50 ? 0 : 1);
        }

        return animation;
    }

    public void paintFront(Graphics graphics, int offsetX, int offsetY) {
        // The position is recomputed from the offset on each paint, and frameIndex is applied
        // again each time.
        this.view.x = this.posX + offsetX;
        this.view.y = this.posY + offsetY;
        this.view.setAction(this.frameIndex);
        this.view.update();
        this.view.paint(graphics);
    }

    public void paintBack(Graphics graphics, int offsetX, int offsetY) {
        if (!this.hidden) {
            if (!this.needsAttention() && !this.busy) {
                // blinkCounter runs from 0 to 300, so one cycle is 301 paints: visible for the
                // first 100, hidden for the other 201.
                this.backView.visible = this.blinkCounter < 100;

                ++this.blinkCounter;
                if (this.blinkCounter > 300) {
                    this.blinkCounter = 0;
                }
            } else {
                // A critical or busy pet is always shown and does not advance the blink cycle.
                this.backView.visible = true;
            }

            if (this.backView.visible) {
                this.backView.x = this.posX + offsetX;
                this.backView.y = this.posY + offsetY;
                this.backView.setAction(this.pickAnimation());
                this.backView.update();
            }

            this.backView.paint(graphics);
        }
    }

    public void wake() {
        this.flagged = true;
        this.warnCount = 0;
    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public void loadImages(Image[] images) {
        // This adds each image's width plus a one-pixel gap, stopping at the first null. For
        // example, widths 10 and 12 add 23. totalWidth is never reset here, so repeated calls keep
        // adding, and images[0] must be non-null for the height.
        for (int index = 0; index < images.length && images[index] != null; ++index) {
            this.totalWidth += images[index].getWidth() + 1;
        }

        this.imageHeight = images[0].getHeight();
    }

    public void encodeName() {
        // Each character becomes its index in the alphabet below. A character not found keeps code
        // 0, the same code as the alphabet's first character.
        this.nameCodes = new byte[this.name.length()];
        char[] alphabet = "\u53ef\u7231\u4ed9\u5b50\u987d\u76ae\u5929\u4f7f\u5b9d\u8d1d\u9999\u82b1\u6021\u7075\u73ca\u82b8\u82b3\u6b22\u5c0f\u7f8e\u6b23\u98de\u6770\u6708\u8bed\u96ea\u6d01\u68a6\u51e1\u601d\u806a\u9759\u60a6\u8bd7\u96e80123456789abcdefghijklmnopqrstuvwxyz".toCharArray();
        char[] chars = this.name.toCharArray();

        for (int charIndex = 0; charIndex < chars.length; ++charIndex) {
            for (int code = 0; code < alphabet.length; ++code) {
                if (chars[charIndex] == alphabet[code]) {
                    this.nameCodes[charIndex] = (byte) code;
                }
            }
        }
    }

    public void dispose() {
        // Each reference is nulled after release, so a second call skips it.
        if (this.view != null) {
            this.view.release();
            this.view = null;
        }

        if (this.backView != null) {
            this.backView.release();
            this.backView = null;
        }

        if (this.dialog != null) {
            this.dialog.release();
            this.dialog = null;
        }
    }

    // Decrement timer by 1, return true if still running
    public boolean tickTimer() {
        // For example, a timer of 3 returns true, true, then false. A timer already at zero or
        // below is held at 0 and returns false.
        --this.timer;
        if (this.timer <= 0) {
            this.timer = 0;
            return false;
        }
        return true;
    }

    public void updateIdle() {
        // skipped marks the round as attended and is cleared at the end of every call, so it must
        // be set again before each call. Four unattended calls in a row drop the first three stats
        // to 10 and restart the count.
        if (this.skipped) {
            this.neglectCount = 0;
        } else {
            ++this.neglectCount;
            if (this.neglectCount >= 4) {
                this.setStats(10, 10, 10, -1);
                this.neglectCount = 0;
            }
        }

        this.skipped = false;
    }
}
