/*
 * Holds one map item with a level, a type, an optional pet and a Sprite. setPet places the pet's
 * first stat into a GameData.sizeRanges bracket to pick index. index then selects the text
 * according to type: a reward amount, a text entry or a name. advance adds 50 to a money total and
 * to counter, and clears active when counter reaches the reward amount. draw places the sprite
 * relative to the camera and paints it.
 */
import javax.microedition.lcdui.Graphics;

public class Cell {
   public byte level;
   public byte type;
   public byte kind;
   public String scriptName;
   public ScriptReader script;
   public byte index;
   public String text;
   public int x;
   public int y;
   public Sprite view;
   public Pet pet;
   public boolean active;
   public int counter;
   public boolean visible;
   public byte size;
   public Cell(byte level, int type, Sprite view) {
      super();
      this.level = level;
      this.type = (byte)type;
      this.view = view;
   }
   
   public void setScript(String script) {
      this.scriptName = script;
      this.script = new ScriptReader(script);
   }
   
   public void setPet(Pet pet) {
      this.pet = pet;
      this.updateIndex();
   }
   
   /**
    * Reads pet.stats[0].value; if no range matches, index and text keep their earlier values.
    */
   private void updateIndex() {
      int statValue = this.pet.stats[0].value;

      // sizeRanges holds (low, high] pairs; the matching pair gives the index
      for(int i = 0; i < GameData.sizeRanges.length / 2; ++i) {
         if (statValue > GameData.sizeRanges[i * 2] && statValue <= GameData.sizeRanges[i * 2 + 1]) {
            this.index = (byte)i;
            this.updateText();
            break;
         }
      }

   }
   
   private void updateText() {
      switch(this.type) {
      case 0:
         // level is 1-based, so level 1 reads row 0 of rewardAmounts.
         this.text = String.valueOf(GameData.rewardAmounts[this.level - 1][this.index]);
         break;
      case 1:
         // Texts come four per level, starting at entry 33; for example, level 2 with index 1
         // reads texts[38].
         this.text = GameData.texts[33 + ((this.level - 1) * 4 + this.index)];
         break;
      case 2:
         // index goes through nameIndices to select the name.
         this.text = GameData.names[GameData.nameIndices[this.index]];
      }
   }

   public int advance(int money) {
      int m = money + 50;
      // When the total would pass 999999, the cap is returned and counter is not advanced.
      if (m > 999999) {
         return 999999;
      }
      else {
    	  this.counter += 50;
    	  // The test is equality, so active clears only when counter lands exactly on the amount.
    	  if(this.counter == GameData.rewardAmounts[this.level - 1][this.index]) {
    		  this.active = false;
    	  }
      }
      return m;
   }
   
   public void draw(Graphics g, int camX, int camY) {
      // Screen position is the cell position plus the camera offset, and size selects the sprite
      // action.
      this.view.x = this.x + camX;
      this.view.y = this.y + camY;
      this.view.setAction(this.size);
      this.view.refresh();
      this.view.paint(g);
   }
   
   public void update() {
      this.view.update();
   }
}
