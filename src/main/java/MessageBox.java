/*
 * Shows wrapped text in an animated rounded box. setText wraps the string to 168 pixels and sets
 * state 0. Each draw call then grows boxHeight by 24 until it passes 224, which leads to state 1,
 * where the visible lines and a return label are shown. open sets state 2, and each draw shrinks
 * the box until it reaches 0 and state 3, which isClosed reports. States change only inside draw,
 * so draw has to be called every frame.
 */
import javax.microedition.lcdui.Graphics;

public class MessageBox {

	   public String[] lines;
	   public byte state;
	   private int boxHeight;
	   public byte firstLine;
	   public byte lineCount;
	   private int startY;

	   public MessageBox() {
	      super();
	   }
	   
	   public void setText(String s) {
	      this.state = 0;
	      this.lines = TextWrapper.wrap(s, Util.font, 168);
	      int textHeight = 116;
	      // This is the number of rows that fit in 116 pixels, limited by the number of wrapped
	      // lines.
	      this.lineCount = (byte)(textHeight / Util.fontHeight);
	      this.lineCount = (byte)Math.min(this.lineCount, this.lines.length);
	      // Centers the used rows in the 116-pixel area starting at y 102; for example, a font
	      // height of 20 with 5 rows gives 102 + (16 >> 1) = 110.
	      this.startY = 102 + (textHeight - this.lineCount * Util.fontHeight >> 1);

	   }
	   
	   public void open() {
	      this.state = 2;
	   }

	   public boolean isClosed() {
	      return this.state == 3;
	   }
	   
	   public void draw(Graphics g) {
	      // Centers the box vertically in 320 pixels; at height 224, top is 48.
	      int top = 320 - this.boxHeight >> 1;
	      g.setColor(16773609);
	      g.fillRoundRect(24, top, 192, this.boxHeight, 10, 10);
	      g.setColor(0);
	      g.drawRoundRect(24, top, 192, this.boxHeight, 10, 10);
	      Util.drawFramedRect(g, 32, top + 8, 175, this.boxHeight - 16 - 1, 16760624, 8605459, 1);
	      switch(this.state) {
	      case 0:
	         // Starting from 0, the tenth draw passes 224, clamps to it and enters state 1;
	         // closing takes ten draws back to 0 the same way.
	         this.boxHeight += 24;
	         if (this.boxHeight > 224) {
	            this.boxHeight = 224;
	            this.state = 1;
	         }
	         break;
	      case 1:
	         g.setFont(Util.font);
	         g.setColor(16777215);
	         // Every row uses the x offset that centers the first line.
	         int textX = 24 + (192 - Util.font.stringWidth(this.lines[0]) >> 1);

	         for(int row = this.lineCount - 1; row >= 0; --row) {
	            // firstLine sets which wrapped lines are shown; rows are drawn from the bottom up.
	            int lineIndex = this.firstLine + row;
	            g.drawString(this.lines[lineIndex], textX, this.startY + Util.fontHeight * row, 20);
	         }

	         g.setColor(0);
	         g.drawString("返回", 204 - Util.font.stringWidth("返回"), top + this.boxHeight - 10 - Util.fontHeight, 20);
	         break;
	      case 2:
	         this.boxHeight -= 24;
	         if (this.boxHeight < 0) {
	            this.boxHeight = 0;
	            this.state = 3;
	         }
	         break;
	      }

	   }

	   public void clear() {
	      this.lines = null;
	   }
}
