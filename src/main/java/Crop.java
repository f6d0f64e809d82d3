/**
 * Tracks a planted item with a coin balance, a timer, health from 0 to 100 and a stage counter.
 * plant sets the timer and health, picks a decay rate from health, and records the planting and
 * maturity dates. grow compounds coins by 2 percent and, while timer is nonzero, raises timer by
 * rate percent and advances stage. decay subtracts from timer and, once it reaches 0, adjusts
 * health by healthDelta and resets stage. price and decayRate both map health into ten-point
 * brackets.
 */
public class Crop {

	   public int coins;
	   public int timer;
	   public byte rate;
	   public int stage;
	   public int[] plantDate = new int[3];
	   public int[] maturityDate = new int[3];
	   public byte health;
	   public int cap;
	   private static final byte[] priceTable = new byte[]{5, 10, 15, 20, 25, 30, 35, 40, 45, 50};
	   private static final byte[] decayTable = new byte[]{15, 15, 15, 10, 10, 10, 10, 5, 5, 5};

	   public Crop() {
	      super();
	   }

	   /**
	    * Stores the value, capped at 1000000.
	    */
	   public void setCap(int value) {
	      this.cap = value;
	      if (value > 1000000) {
	         this.cap = 1000000;
	      }

	   }

	   public void addCoins(int amount) {
	      this.coins += amount;
	   }

	   /**
	    * plantDate holds the planting date. maturityDate holds one year and one month later, with
	    * the day clamped to that month. Example: year 5, month 1, day 31 gives year 6, month 2,
	    * day 28.
	    */
	   public void plant(int timer, byte health, int year, byte month, byte day) {
	      this.timer = timer;
	      this.rate = this.decayRate(health);
	      this.health = health;
	      this.stage = 1;
	      if (this.plantDate == null) {
	         this.plantDate = new int[3];
	      }

	      this.plantDate[0] = year;
	      this.plantDate[1] = month;
	      this.plantDate[2] = day;
	      if (this.maturityDate == null) {
	         this.maturityDate = new int[3];
	      }

	      // If month + 1 passes 12, the year goes up by two and the month becomes 1; for example,
	      // year 5, month 12 gives year 7, month 1.
	      this.maturityDate[0] = month + 1 > 12 ? year + 2 : year + 1;
	      this.maturityDate[1] = month + 1 > 12 ? 1 : month + 1;
	      byte days = Calendar.daysInMonthOf(this.maturityDate[0], this.maturityDate[1]);
	      // The day is clamped to the length of the target month as given by
	      // Calendar.daysInMonthOf.
	      this.maturityDate[2] = day > days ? days : day;
	   }

	   public int price(byte health) {
	      // The bracket is health / 10, capped at 9; for example, health 47 gives bracket 4 and a
	      // price of 25 * 1000 = 25000.
	      int bracket = health / 10;
	      if (bracket > 9) {
	         bracket = 9;
	      }

	      return priceTable[bracket] * 1000;
	   }

	   public byte decayRate(byte health) {
	      int bracket = health / 10;
	      if (bracket > 9) {
	         bracket = 9;
	      }

	      // The same bracketing is used here, so health 47 gives rate 10.
	      return decayTable[bracket];
	   }

	   public void decay(int amount) {
	      this.timer -= amount;
	      if (this.timer <= 0) {
	         this.timer = 0;
	         // Example: health 50 becomes 60 at stage 1 and 20 at any other stage; results under
	         // 10 become 0 and results over 100 become 100.
	         this.health = (byte)(this.health + this.healthDelta());
	         if (this.health < 10) {
	            this.health = 0;
	         }

	         if (this.health > 100) {
	            this.health = 100;
	         }

	         this.stage = 0;
	      }

	   }

	   public byte healthDelta() {
	      return this.stage == 1 ? (byte)10 : (byte)-30;
	   }

	   public void grow() {
	      if (this.coins != 0) {
	         // Integer division means balances under 50 gain nothing; 1000 becomes 1020.
	         this.coins += this.coins * 2 / 100;
	      }

	      if (this.timer != 0) {
	         // Example: timer 200 at rate 15 becomes 230, and stage goes up by one.
	         this.timer += this.timer * this.rate / 100;
	         ++this.stage;
	      }

	   }

	   public boolean isRipe() {
	      // plant sets stage 1, so five grow calls with a nonzero timer make the crop ripe.
	      return this.stage >= 6;
	   }
}
