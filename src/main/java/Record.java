/**
 * Plain holder with no behaviour for one script command: its name, arguments and id.
 */
public class Record {

    public String name;
    public String[] entries;
    public byte id;
}
