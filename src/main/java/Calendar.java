/**
 * Keeps the game's date and clock, starting on year 2009, month 3, day 1, weekday 7, hour 7. Each
 * tick call counts frames, and every 600 ticks advanceMinute adds 30 minutes. A full hour raises
 * hour and sets dayChanged, and hour 24 rolls over to the next day through advance. advance moves
 * weekday, month, year and season and refreshes category from GameData.dayTypes. The flags
 * dayChanged, weekChanged, weekWrapped and gameOver stay set until clearFlags is called, and
 * weekWraps counts week rollovers for isGameOver.
 */
public class Calendar {

	   public int year = 2009;
	   public byte month = (byte)3;
	   public byte day = (byte)1;
	   public byte weekday = (byte)7;
	   public int weekWraps = (int)0;
	   public byte hour = (byte)7;
	   public byte minuteTicks = (byte)0;
	   public int tick;
	   public byte lastWeekday = (byte)7;
	   public boolean dayChanged;
	   public boolean gameOver;
	   public boolean weekChanged;
	   public boolean weekWrapped;
	   public byte category;
	   public byte tileType;
	   /**
	    * Field initializers run in textual order, so month is already 3 here and season starts as
	    * 1.
	    */
	   public byte season = (byte)this.seasonIndex();

	   public Calendar() {
	      super();
	      this.refreshCategory();
	   }

	   public void tick() {
	      ++this.tick;
	 	  // advanceMinute resets tick to 0, so this fires once every 600 calls.
	 	  if (this.tick == 600) {
	        this.advanceMinute();
	      }
	  }

	   public void advanceMinute() {
	      this.tick = (int)0;
	      this.minuteTicks += (int)30;
	      // Two 30-minute steps make an hour; for example, at 7:30 the next step reaches 60 and
	      // hour becomes 8.
	      if (this.minuteTicks == 60) {
	         this.advanceHour();
	         if (this.hour == 24) {
	            // Hour 24 wraps to hour 0 of the next day.
	            this.advance(true, 0);
	         }
	      }

	   }

	   private void advanceHour() {
	      ++this.hour;
	      this.minuteTicks = (byte)0;
	      this.dayChanged = true;
	      // This flag is raised on reaching hour 21 and is separate from isGameOver.
	      if (this.hour == 21) {
	         this.gameOver = true;
	      }

	   }

	   /**
	    * With nextDay false, only the clock is set to the given hour with minutes and ticks
	    * zeroed. Example: 2009, month 12, day 31 advances to day 1, month 1, year 2010, season 4.
	    */
	   public void advance(boolean nextDay, int hour) {
	      if (nextDay) {
	         ++this.day;
	         this.weekday = this.nextWeekday(this.weekday);
	         this.weekChanged = true;
	         if (this.day > (int)this.daysInMonth()) {
	            ++this.month;
	            this.day = (byte)1;
	            // weekday is already that of day 1 of the new month here; findDayOf starts its
	            // walk from it.
	            this.lastWeekday = this.weekday;
	            if (this.month > (int)12) {
	               ++this.year;
	               this.month = (byte)1;
	            }

	            this.season = (byte)this.seasonIndex();
	         }

	         // Category depends on month and day, so it is recomputed for every new day.
	         this.refreshCategory();
	      }

	      this.hour = (byte)hour;
	      this.minuteTicks = (byte)0;
	      this.tick = (int)0;
	   }

	   public void setHour(int hour) {
	      this.hour = (byte)hour;
	      this.minuteTicks = (byte)0;
	      this.tick = (int)0;
	   }

	   public void clearFlags() {
	      this.dayChanged = false;
	      this.weekChanged = false;
	      this.weekWrapped = false;
	      this.gameOver = false;
	   }

	   private byte nextWeekday(byte day) {
	      // Weekdays run from 1 to 7. Going past 7 wraps to 1 and counts the wrap for any caller,
	      // findDayOf included.
	      if (day + 1 > 7) {
	         this.weekWrapped = true;
	         ++this.weekWraps;
	         return 1;
	      }
	      return (byte)(day + 1);
	   }

	   public byte daysInMonth() {
	      int i = 0;
	      // A year divisible by 4 gives February 29 days; every other case reads
	      // GameData.monthDays by 1-based month.
	      return (byte)(this.year % 4 != 0 || this.month != 2?GameData.monthDays[this.month]:29);
	   }
	   public static final byte daysInMonthOf(int year , int month){
		   return (byte)(year%4!=0||month!=2?GameData.monthDays[month]:29);
	   }
	   public byte dayPeriod() {
	      // 1 covers hours 5-11, 2 covers 12-17, and 3 covers every other hour.
	      return (byte)(this.hour >= 5 && this.hour <= 11?1:(this.hour >= 12 && this.hour <= 17?2:3));
	   }

	   public void refreshCategory() {
	      this.tileType = GameData.dayTypes[this.month - 1][this.day - 1];
	      // Values 4 and 5 are treated as 1 and get category 1.
	      if (this.tileType == 4 || this.tileType == 5) {
	         this.tileType = (byte)1;
	      }

	      switch(this.tileType) {
	      case 0:
	         this.category = 0;
	         return;
	      case 1:
	      case 4:
	      case 5:
	         this.category = 1;
	         return;
	      case 2:
	         this.category = 2;
	         return;
	      // A value outside 0-5 leaves category unchanged.
	      case 3:
	         this.category = 3;
	      default:
	      }
	   }

	   public boolean isDaytime() {
	      return this.hour >= 7 && this.hour <= 20;
	   }

	   private byte seasonIndex() {
	      byte index;
	      // Months 12-2 give 4, months 3-5 give 1, 6-8 give 2 and 9-11 give 3; a month out of
	      // range gives 0.
	      switch(this.month) {
	      case 1:
	      case 2:
	      case 12:
	         index = (byte)4;
	         break;
	      case 3:
	      case 4:
	      case 5:
	         index = (byte)1;
	         break;
	      case 6:
	      case 7:
	      case 8:
	         index = (byte)2;
	         break;
	      case 9:
	      case 10:
	      case 11:
	         index = (byte)3;
	         break;
	      default:
	         index = 0;
	      }

	      return index;
	   }

	   /**
	    * Walks day by day from lastWeekday on day 1 and returns the day of the nth occurrence of
	    * targetWeekday, or 0 if there is none. Example: with lastWeekday 7, target 1 and nth 1,
	    * day 2 is weekday 1, so 2 is returned.
	    */
	   public byte findDayOf(int nth, int targetWeekday) {
	      byte count = 0;
	      byte current = this.lastWeekday;
	      byte days = this.daysInMonth();

	      for(int i = 0; i < days; ++i) {
	         if (current == targetWeekday && (nth == (count += (byte)1))) {
	            return (byte) (i + 1);
	         }

	         current = this.nextWeekday(current);
	      }

	      return (byte)0;
	   }

	   public boolean isGameOver() {
	      // False on year 2009, month 3, day 2. Otherwise true when weekWraps is above 1, or when
	      // it equals 1 and weekday is 2 or more.
	      return this.year == 2009 && this.month == 3 && this.day == 2?false:(this.weekWraps <= 1 && (this.weekWraps != 1 || this.weekday < 2)?false:true);
	   }

	   public boolean isHourZero() {
	      return this.hour == 0;
	   }

}
