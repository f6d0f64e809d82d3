/*
 * Animates 70 particles in three groups, indices 0-9, 10-29 and 30-69, stored in shared xs and ys
 * arrays that are created on first use. drawStreaks moves them as short slanted lines drifting
 * left and down. drawFlakes moves them as drifting dots. Only update scatters the starting
 * positions; move starts from zeroed arrays. reset drops the arrays so the next draw recreates
 * them.
 */
import javax.microedition.lcdui.Graphics;

public class Snow {
   private int[] xs;
   private int[] ys;
   /**
    * Added to every flake's x on each update.
    */
   private static byte windSpeed = 0;
   public Snow() {
      super();
   }
   
   public void reset() {
	   this.xs = null;
	   this.ys = null;
   }
   
   public final void drawStreaks(Graphics g) {
      this.move();
      g.setColor(16777215);

      for(int i = 9; i >= 0; --i) {
         g.drawLine(this.xs[i], this.ys[i], this.xs[i] - 1, this.ys[i] + 3);
      }

      g.setColor(16777215);

      for(int i = 29; i >= 10; --i) {
         g.drawLine(this.xs[i], this.ys[i], this.xs[i] - 1, this.ys[i] + 3);
      }

      g.setColor(16777215);

      for(int i = 69; i >= 30; --i) {
         g.drawLine(this.xs[i], this.ys[i], this.xs[i] - 1, this.ys[i] + 3);
      }

   }
   
   private final void move() {
	   // New arrays are zeroed, so every streak starts at (0,0); after its first step x is
	   // negative and the streak respawns.
	   if (this.xs == null) {
	         this.xs = new int[70];
	         this.ys = new int[70];
	      }

	   // Group 0-9 moves 2 left and 6 down per call; groups 10-29 and 30-69 move 3 left and 9
	   // down.
	   for (int i = 9; i >= 0; --i) {
		   this.xs[i] -= 2;
		   this.ys[i] += 6;
	   }
	    
	   for ( int i = 9; i >= 0; --i) {
	         // A streak respawns at y -4 once it leaves the left edge or passes a random cutoff
	         // from 240 to 320, so streaks vanish at varying heights. The new x is drawn from 0 to
	         // 346, wider than the 240 used for flakes, so some streaks enter from off the right
	         // edge.
	         if (this.xs[i] < 0 || this.ys[i] > Util.randomRange(240, 320)) {
	            this.xs[i] = Util.randomRange(0, 346);
	            this.ys[i] = -4;
	         }
	      }
	     for (int i = 29; i >= 10; --i) {
	         this.xs[i] -= 3;
	         this.ys[i] += 9;
	      }
	     for (int i = 29; i >= 10; --i) {
	         if (this.xs[i] < 0 || this.ys[i] > Util.randomRange(240, 320)) {
	            this.xs[i] = Util.randomRange(0, 346);
	            this.ys[i] = -4;
	         }
	      }
	    
	  for (int i = 69; i >= 30; --i) {
	         this.xs[i] -= 3;
	         this.ys[i] += 9;
	      }
	     for (int i = 69; i >= 30; --i) {
	         if (this.xs[i] < 0 || this.ys[i] > Util.randomRange(240, 320)) {
	            this.xs[i] = Util.randomRange(0, 346);
	            this.ys[i] = -4;
	         }
	      }
   }

   public final void drawFlakes(Graphics g) {
      this.update();
      // Group 0-9 is drawn as gray 1-pixel dots, group 10-29 as white 1-pixel dots and group 30-69
      // as white 3-pixel dots.
      g.setColor(135, 157, 157);

      for(int i = 9; i >= 0; --i) {
         g.fillArc(this.xs[i], this.ys[i], 1, 1, 0, 360);
      }

      g.setColor(16777215);

      for(int i = 29; i >= 10; --i) {
         g.fillArc(this.xs[i], this.ys[i], 1, 1, 0, 360);
      }

      for(int i = 69; i >= 30; --i) {
         g.fillArc(this.xs[i], this.ys[i], 3, 3, 0, 360);
      }

   }
   
   public final void update() {
	      if (this.xs == null) {
	         this.xs = new int[70];
	         this.ys = new int[70];

	         // The first update scatters all flakes across 240 by 320.
	         for(int i = 69; i >= 0; --i) {
	            this.xs[i] = Util.randomRange(0, 240);
	            this.ys[i] = Util.randomRange(0, 320);
	         }
	      }

	      for(int i = 9; i >= 0; --i) {
	         // dir 1 drifts left, dir 2 drifts right, and any other value leaves x unchanged for
	         // this call.
	         int dir = Util.randomRange(1, 3);
	         this.xs[i] += windSpeed;
	         switch(dir) {
	         case 1:
	            // A flake at x -2 or less reappears at 240 minus randomRange(1, 3); one at 240 or
	            // more moving right reappears at randomRange(1, 3).
	            this.xs[i] = this.xs[i] > -2 ? this.xs[i] - 1 : 240 - Util.randomRange(1, 3);
	            break;
	         case 2:
	            this.xs[i] = this.xs[i] < 240 ? this.xs[i] + 1 : Util.randomRange(1, 3);
	         }

	         ++this.ys[i];
	         // Small flakes fall 1 per call and respawn past a random line from 0 to 156, so they
	         // stay high. Middle flakes fall 2 and respawn between 156 and 263. Large flakes fall
	         // 3 and reach 213 to 320.
	         if (this.ys[i] > Util.randomRange(0, 156)) {
	            this.xs[i] = Util.randomRange(0, 240);
	            this.ys[i] = -4;
	         }
	      }

	      for(int i = 29; i >= 10; --i) {
	         int dir = Util.randomRange(1, 3);
	         this.xs[i] += windSpeed;
	         switch(dir) {
	         case 1:
	            this.xs[i] = this.xs[i] > -2 ? this.xs[i] - 1 : 240 - Util.randomRange(1, 3);
	            break;
	         case 2:
	            this.xs[i] = this.xs[i] < 240 ? this.xs[i] + 1 : Util.randomRange(1, 3);
	         }

	         this.ys[i] += 2;
	         if (this.ys[i] > Util.randomRange(156, 263)) {
	            this.xs[i] = Util.randomRange(0, 240);
	            this.ys[i] = -4;
	         }
	      }

	      for(int i = 69; i >= 30; --i) {
	         int dir = Util.randomRange(1, 3);
	         this.xs[i] += windSpeed;
	         switch(dir) {
	         case 1:
	            // Large flakes drift 2 pixels sideways per call instead of 1.
	            this.xs[i] = this.xs[i] > -2 ? this.xs[i] - 2 : 240 - Util.randomRange(1, 3);
	            break;
	         case 2:
	            this.xs[i] = this.xs[i] < 240 ? this.xs[i] + 2 : Util.randomRange(1, 3);
	         }

	         this.ys[i] += 3;
	         if (this.ys[i] > Util.randomRange(213, 320)) {
	            this.xs[i] = Util.randomRange(0, 240);
	            this.ys[i] = -4;
	         }
	      }

	   }
}
