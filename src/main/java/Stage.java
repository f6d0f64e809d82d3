public class Stage {

    public byte index;
    public String title;
    public String description;
    public boolean reached;
    public byte[] costs;
    public byte currentValue;
    public byte key;
    public byte kindCode;
    public int threshold;

    /**
     * index must be valid in every GameData stage array.
     */
    public Stage(int index) {
        this.index = (byte) index;
        this.title = GameData.stageTitles[this.index];
        this.description = GameData.stageDescriptions[this.index];
        this.costs = GameData.stageCosts[this.index];
        this.configure(GameData.stageKinds[this.index], GameData.stageThresholds[this.index]);
    }

    private void configure(byte kindCode, int threshold) {
        this.kindCode = kindCode;
        this.threshold = threshold;
    }

    public void setCode(byte key) {
        // costs needs at least one entry.
        this.currentValue = this.costs[0];
        this.key = key;
    }

    // Returns true if both the current value and the key match
    public boolean matches(byte value, byte key) {
        return this.currentValue == value && this.key == key;
    }

    // Returns true if the value satisfies the threshold; a negative threshold is an upper bound
    public boolean checkThreshold(int value) {
        boolean result = false;

        if (this.threshold >= 0) {
            result = value >= this.threshold;
        } else {
            // A threshold of -30 accepts any value up to 30, and a threshold of 0 accepts any
            // non-negative value.
            result = value <= Math.abs(this.threshold);
        }

        // reached reflects only the latest check.
        this.reached = result;
        return result;
    }
}
