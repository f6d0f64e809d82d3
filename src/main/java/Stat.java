/**
 * One of a Pet's four stats; Pet sets every field.
 */
public class Stat {
    public byte id;
    public String label;
    public byte rate;
    public int value;
}
