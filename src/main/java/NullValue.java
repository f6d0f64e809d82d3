/**
 * Stands for JSON null: equals matches null or this instance, and toString gives "null".
 */
public final class NullValue {

	   private NullValue(byte flag) {
	      super();
	   }

	   public final boolean equals(Object other) {
	      return other == null || other == this;
	   }

	   public final String toString() {
	      return "null";
	   }

	   public NullValue() {
	      this((byte)0);
	   }
}
