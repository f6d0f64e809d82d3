/**
 * Base of MenuItem: an entry of a list with its position, texts and value.
 */
public class ListItem {

    public int index;
    public String title;
    public String description;
    public int value;

    public ListItem(int index, String title, String description, int value) {
        this.index = index;
        this.title = title;
        this.description = description;
        this.value = value;
    }
}
