/**
 * Holds a public name and byte code, with no behavior.
 */
public class Slot {
   public String name;
   public byte code;
   public Slot() {
      super();
   }
}
