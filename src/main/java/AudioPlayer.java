/*
 * Loads a WAV or MIDI resource into one MIDP Player, then realizes and prefetches it in the
 * constructor and sets it to full volume. play() starts it unless it is already running.
 * play(int,int) is meant to be called repeatedly: it counts pauseTicks down between runs and
 * restarts from time zero. stop() and setVolume(0) halt and rewind the player. release() frees it
 * and sets player to null, so release must be the last call.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Wraps one MIDP Player per resource; the static soundEnabled flag gates both play methods for every
 * instance.
 */
public class AudioPlayer {
	 private Player player;
	 public static boolean soundEnabled = true;

	 public AudioPlayer(String name, int loop) {
	  //创建播放器
	  String typeStr = "";
	  // The MIME type comes only from the file extension; for any other extension typeStr stays
	  // empty and is still passed to createPlayer.
	  if (name.endsWith("wav") || name.endsWith("WAV")) {
	   typeStr = "audio/x-wav";
	  } else if (name.endsWith("mid") || name.endsWith("MID")) {
	   typeStr = "audio/midi";
	  } else {
	   System.out.println("声音文件错误");
	  }
	 
	  try {
	   player = Manager.createPlayer(getClass().getResourceAsStream(name),
	     typeStr);
	   // Realizing before setVolume lets getControl find the VolumeControl, and prefetching
	   // acquires resources so a later start begins with less delay.
	   player.realize();
	   player.setLoopCount(loop);
	   player.prefetch();
	   
	   //预设为最大音量
	   setVolume(100);
	  } catch (Exception e) {
	   // Any failure here is only printed, so the object is still constructed.
	   e.printStackTrace();
	  }
	 }
	 

	 public void setVolume(int l) {
	  VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
	  volume.setLevel(l);
	  // A level of 0 also stops and rewinds playback instead of only muting it.
	  if (l == 0) {
	   stop();
	  }
	 }
	 
	 public void play() {
		 if(!soundEnabled) return;
		  try {
		   // A call while STARTED is skipped, so calling play every frame does not restart the
		   // sound.
		   if (player.getState() == Player.STARTED) {
		    return;
		   }
		   player.start();
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
	}
	/**
	 * -1 means play(int,int) has started the player; 0 or more is the number of calls left before
	 * the next restart. It starts at 0.
	 */
	private int pauseTicks;
	 /**
	  * Example with loopInterval 3: the first call takes pauseTicks from 0 to -1 and starts at
	  * once. After the player falls back to PREFETCHED, pauseTicks becomes 3, and later calls take
	  * it to 2, 1 and 0; the third of these restarts from time 0.
	  */
	 public void play(int loopCount, int loopInterval) {
		 if (!soundEnabled) {
		      // Resetting to 0 makes the first call after sound is re-enabled start playback
		      // immediately.
		      pauseTicks = 0;
		      return;
		   }

		   try {
		      if (pauseTicks >= 0) {
		         --pauseTicks;
		         if (pauseTicks <= 0) {
		            pauseTicks = -1;
		            player.setMediaTime(0L);
		            player.setLoopCount(loopCount);
		            player.start();
		         }

		         return;
		      }

		      if (player.getState() == Player.PREFETCHED) {
		         pauseTicks = loopInterval;
		      }
		   } catch (Exception e) {
		      e.printStackTrace();
		   }

		}
 
	 public void stop() {
	  try {
	   //正在播放，才停止
	   if (player.getState() == Player.STARTED) {
	    // Rewinding after stopping makes the next start play from the beginning.
	    player.stop();
	    //停止的时候回到开头，等待下一次播放
	    rewind();
	   }
	  } catch (MediaException e) {
	   e.printStackTrace();
	  }
	 }
	 
	 public void rewind() {
	  try {
	   player.setMediaTime(0L);
	  } catch (MediaException e) {
	   e.printStackTrace();
	  }
	 }
	 /**
	  * 释放播放器
	  */
	 public void release() {
	  try {
	   if (player != null) {
	    if (player.getState() == Player.STARTED) {
	     player.stop();
	    }
	    // Setting player to null lets the null check make any repeated release call do nothing.
	    player.deallocate();
	    player.close();
	    player = null;
	    System.gc();
	   }
	  } catch (Exception e) {
	   e.printStackTrace();
	  }
	 }
}
