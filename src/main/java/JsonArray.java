/*
 * Parses a JSON array from a JsonTokener or a string into a Vector, driving the tokener's
 * nextClean, back and nextValue. Elements are read one at a time; after each one, a comma or
 * semicolon continues and a closing bracket ends the array. get throws for a missing or null
 * entry, while opt returns null. Errors leave through rethrow as unchecked throws.
 */
import java.util.Vector;

public class JsonArray {

	   private Vector items = new Vector();

	   public JsonArray() {
	      super();
	   }

	   public JsonArray(JsonTokener x) {
	      this();
	      try {
	         // The character codes are 91 '[', 93 ']', 44 ',' and 59 ';'.
	         if (x.nextClean() != 91) {
	            throw x.syntaxError("A JSONArray text must start with \'[\'");
	         } else {
	            if (x.nextClean() != 93) {
	               x.back();

	               while(true) {
	                  // A comma where a value should be stores a null element, so "[,1]" gives
	                  // null then 1.
	                  if (x.nextClean() == 44) {
	                     x.back();
	                     this.items.addElement(null);
	                  } else {
	                     x.back();
	                     this.items.addElement(x.nextValue());
	                  }

	                  switch(x.nextClean()) {
	                  case 44:
	                  case 59:
	                     // A separator followed directly by ']' ends the array, so "[1,]" holds
	                     // one element.
	                     if (x.nextClean() == 93) {
	                        return;
	                     }
	                     x.back();
	                     continue;
	                  case 93:
	                     return;
	                  default:
	                     throw x.syntaxError("Expected a \',\' or \']\'");
	                  }
	               }
	            }
	         }
	      } catch (Throwable e) {
	         throw rethrow(e);
	      }
	   }

	   public JsonArray(String x) {
	      this(new JsonTokener(x));
	   }

	   public Object get(int index) {
	      try {
	         Object value = this.opt(index);
	         // A null element, including one from an empty slot, makes get throw as if the index
	         // were absent.
	         if (value == null) {
	            throw new Exception(new StringBuffer().append("JSONArray[").append(index).append("] not found.").toString());
	         }
	         return value;
	      } catch (Throwable e) {
	         throw rethrow(e);
	      }
	   }

	   public int length() {
	      return this.items.size();
	   }

	   public Object opt(int index) {
	      return index >= 0 && index < this.length()?this.items.elementAt(index):null;
	   }

	   // Rethrows any throwable without having to declare it.
	   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	      // The unchecked cast lets a checked Throwable leave a method that declares no exception;
	      // callers write "throw rethrow(e)" so their code still ends in a throw.
	      throw (T) thrown;
	   }
}
