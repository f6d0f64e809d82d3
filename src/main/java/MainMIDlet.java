import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet {

    private GameCanvas canvas;

    /**
     * startApp runs again after a pause; the canvas is made and started only the first time.
     */
    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            canvas.start();
        }
    }

    // The device pauses the MIDlet when its screen is hidden; the game then shows its pause.
    protected void pauseApp() {
        canvas.hideNotify();
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    // Asks the device to open the provider's more-games page.
    public void showMoreGames() {
        try {
            platformRequest("http://wap.provider.example/");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
