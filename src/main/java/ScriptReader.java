import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ScriptReader {

	   private String[] lines;
	   private Record command;
	   private int index;
	   public boolean ended;
	   /**
	    * A name's position here is its command id, from setXY 0 through end 5.
	    */
	   private static final String[] COMMANDS = new String[] {"setXY", "moveTo", "wait", "setEat", "say", "end"};

	   public ScriptReader(String s) {
	      super();
	      this.loadLines(s);
	      this.index = 0;
	      this.parseCommand();
	   }

	   private void loadLines(String path) {
	      try {
	         InputStream in = this.getClass().getResourceAsStream(path);
	         ByteArrayOutputStream out = new ByteArrayOutputStream();
	         int read;
	         // Reads one byte at a time until end of stream, then decodes the bytes as UTF-8 in
	         // one step.
	         while((read = in.read()) != -1) {
	            out.write(read);
	         }

	         String[] parts = TextWrapper.split(new String(out.toByteArray(), "UTF-8"), "\n");
	         // the first line of the file is skipped
	         this.lines = new String[parts.length - 1];

	         for(int j = 0; j < this.lines.length; ++j) {
	            this.lines[j] = parts[j + 1];
	         }

	         in.close();
	         out.close();
	      } catch (Exception e) {
	         e.printStackTrace();
	      }

	      System.gc();
	   }

	   /**
	    * A line without "(" gets no entries. id holds the command's position in COMMANDS, or -1
	    * if the name is unknown.
	    */
	   public void parseCommand() {
	      this.command = new Record();
	      // For "moveTo(10,20)", name becomes "moveTo", entries come from the text between the
	      // parentheses split on commas, and id is 1.
	      if (this.lines[this.index].indexOf("(") != -1) {
	         this.command.name = this.lines[this.index].substring(0, this.lines[this.index].indexOf("("));
	         String args = TextWrapper.between(this.lines[this.index], '(', ')');
	         this.command.entries = TextWrapper.split(args, ",");
	      } else {
	         this.command.name = this.lines[this.index];
	      }

	      this.command.id = this.commandId(this.command.name);
	   }

	   private byte commandId(String name) {
	      byte id = -1;

	      // The names are distinct, so searching from the end finds the same match; an unknown
	      // name keeps -1.
	      for(int i = COMMANDS.length - 1; i >= 0; --i) {
	         if (name.equals(COMMANDS[i])) {
	            id = (byte)i;
	            break;
	         }
	      }

	      return id;
	   }

	   public int getIndex() {
	      return this.index;
	   }

	   /**
	    * Changing the index does not reparse, so parseCommand has to follow.
	    */
	   public void setIndex(int index) {
	      this.index = index;
	   }

	   /**
	    * Index still increments past the end, and the command is not reparsed. With 3 lines,
	    * moving from index 2 returns false.
	    */
	   public boolean nextLine() {
	      return ++this.index < this.lines.length;
	   }

	   public Record getCommand() {
	      return this.command;
	   }

	   public void release() {
	      this.lines = null;
	      this.command = null;
	   }
}
