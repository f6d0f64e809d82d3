/**
 * Models a 3x3 grid of nine cards with a cursor in position 0 to 8. deal fills cards with a
 * shuffled copy of GameData.cardValues and builds a label for the card under the cursor, so it
 * must run before describeCard or currentCard read the still-null array. move steps the cursor
 * with wraparound or spends health. rollRarity picks starting health from a percentile table.
 * cellX and cellY turn the cursor into pixel coordinates from baseX, baseY and the cell sizes.
 */
public class Deck {

    public byte health = 3;
    public byte[] cards;
    public byte position;
    public String label;
    public byte turns = 3;
    public byte rank;
    public int baseX;
    public int baseY;
    public byte cellWidth;
    public byte cellHeight;

    /**
     * Keys -6 and -5 cost one health and set turns to 4. Keys -4 and -3 step one cell forward or
     * back through 0 to 8 with wraparound. Keys -2 and -1 step three cells, one grid row, modulo
     * 9. Any other key is ignored.
     */
    public void move(int key) {
        switch (key) {
            case -6:
            case -5:
                --this.health;
                this.turns = 4;
                break;
            case -4:
                this.position = this.position == 8 ? 0 : (byte) (this.position + 1);
                break;
            case -3:
                this.position = this.position == 0 ? 8 : (byte) (this.position - 1);
                break;
            case -2:
                // For example, position 7 plus 3 gives 10, and 10 % 9 gives 1. Going the other
                // way, position 1 minus 3 gives -2, and adding 9 gives 7.
                this.position = (byte) (this.position + 3 >= 9
                        ? (this.position + 3) % 9
                        : this.position + 3);
                break;
            case -1:
                this.position = (byte) (this.position - 3 < 0
                        ? this.position - 3 + 9
                        : this.position - 3);
        }

    }

    public void deal() {
        // The cards must be in place before describeCard reads cards[position].
        this.cards = this.shuffledCopy();
        this.label = this.describeCard();
    }

    // Shuffles a copy of the shared card table and returns it
    private byte[] shuffledCopy() {
        byte[] table = new byte[GameData.cardValues.length];
        System.arraycopy(GameData.cardValues, 0, table, 0, table.length);

        // Each index is swapped with a random index from 0 up to length - 1, since randomRange
        // excludes its upper bound.
        for (int index = 0; index < table.length; ++index) {
            int other = Util.randomRange(0, table.length);
            if (other != index) {
                byte swap = table[index];
                table[index] = table[other];
                table[other] = swap;
            }
        }

        return table;
    }

    // Roll a random rarity tier and assign starting health
    public void rollRarity() {
        // The roll is 0 to 99. Each rarityTable row holds a half-open range [low, high) and a
        // health value. The first row whose range holds the roll wins, and if no row matches, tier
        // stays 0.
        int roll = Util.randomRange(0, 100);
        int tier = 0;
        int length = GameData.rarityTable.length;

        for (int index = 0; index < length; ++index) {
            if (roll >= GameData.rarityTable[index][0] && roll < GameData.rarityTable[index][1]) {
                tier = index;
                break;
            }
        }

        this.health = GameData.rarityTable[tier][2];
    }

    public int cellX() {
        // The column is position % 3. For example, position 5 with cellWidth 20 gives baseX + 6 +
        // 2 * 20, which is baseX + 46.
        return this.baseX + 6 + this.position % 3 * this.cellWidth;
    }

    public int cellY() {
        // The row is position / 3. For example, position 5 with cellHeight 30 gives baseY + 4 +
        // 30.
        return this.baseY + 4 + this.position / 3 * this.cellHeight;
    }

    private String describeCard() {
        String text = null;
        byte card = this.cards[this.position];
        // The three listed negative cards share texts[83]. The six listed cards fill "x" in
        // texts[81] with cardRewards indexed by the card value. Any other card leaves the label
        // null.
        switch (card) {
            case -10:
            case -5:
            case -1:
                text = GameData.texts[83];
                break;
            case 9:
            case 10:
            case 11:
            case 36:
            case 40:
            case 44:
                text = TextWrapper.replace(GameData.texts[81], "x", GameData.cardRewards[card]);
        }

        return text;
    }

    public byte currentCard() {
        return this.cards[this.position];
    }
}
