/**
 * Plain holder with no behaviour; size is not checked against entries.
 */
public class Record {

    public String name;
    public String[] entries;
    public byte size;
}
