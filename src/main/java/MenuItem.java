/**
 * List entry with an option attached: setOption stores the option index, looks up its caption in
 * GameData.optionCaptions and records a weight.
 */
public class MenuItem extends ListItem {

    public String caption;
    public byte optionIndex;
    public byte weight;

    public MenuItem(int index, String title, String description, int value) {
        super(index, title, description, value);
    }

    public void setOption(int option, byte weight) {
        this.optionIndex = (byte) option;
        this.caption = GameData.optionCaptions[this.optionIndex];
        this.weight = weight;
    }
}
