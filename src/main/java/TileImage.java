import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds a fixed number of tile images and draws them by index with one of eight flip and rotate
 * transforms through the Nokia DirectGraphics API. Slots are filled in order through addImage or
 * loadImages. loadImages stores each loaded image by calling setCurrentImage and then
 * addCurrentImage. currentImage holds the image most recently handed in, and release drops it once
 * the last slot is filled.
 */
public class TileImage
{
	public int tileCount;
	public int transparentColor = 0xFF00FF;
	/**
	 * Number of slots filled so far; the next image goes into images[loadedCount].
	 */
	private int loadedCount;
	private Image currentImage;
	private Image[] images;
	// DirectGraphics flip/rotate flags, indexed by the transform passed to drawTile
	public static final short[] transforms =
	{
		0,
		DirectGraphics.FLIP_VERTICAL,
		DirectGraphics.FLIP_HORIZONTAL,
		DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL,
		DirectGraphics.FLIP_VERTICAL | DirectGraphics.ROTATE_90,
		DirectGraphics.ROTATE_270,
		DirectGraphics.ROTATE_90,
		DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90
	};
	/**
	 * When set, the constructor logs the native pixel format of the image it is given, and formats
	 * not in the switch log nothing.
	 */
	public static boolean logPixelFormat = false;

	public TileImage(Image img, int tiles)
	{
		tileCount = tiles;
		images = new Image[tileCount];
		loadedCount = 0;
		setCurrentImage(img);
		if (logPixelFormat && img != null)
		{
			int pixelFmt = DirectUtils.getDirectGraphics(img.getGraphics()).getNativePixelFormat();
			switch (pixelFmt)
			{
				case DirectGraphics.TYPE_BYTE_1_GRAY:
					ResourceLoader.log("Pixel Format : TYPE_BYTE_1_GRAY");
					break;
				case DirectGraphics.TYPE_BYTE_1_GRAY_VERTICAL:
					ResourceLoader.log("Pixel Format : TYPE_BYTE_1_GRAY_VERTICAL");
					break;
				case DirectGraphics.TYPE_BYTE_2_GRAY:
					ResourceLoader.log("Pixel Format : TYPE_BYTE_2_GRAY");
					break;
				case DirectGraphics.TYPE_BYTE_4_GRAY:
					ResourceLoader.log("Pixel Format : TYPE_BYTE_4_GRAY");
					break;
				case DirectGraphics.TYPE_BYTE_8_GRAY:
					ResourceLoader.log("Pixel Format : TYPE_BYTE_8_GRAY");
					break;
				case DirectGraphics.TYPE_BYTE_332_RGB:
					ResourceLoader.log("Pixel Format : TYPE_BYTE_332_RGB");
					break;
				case DirectGraphics.TYPE_USHORT_444_RGB:
					ResourceLoader.log("Pixel Format : TYPE_USHORT_444_RGB");
					break;
				case DirectGraphics.TYPE_USHORT_555_RGB:
					ResourceLoader.log("Pixel Format : TYPE_USHORT_555_RGB");
					break;
				case DirectGraphics.TYPE_USHORT_565_RGB:
					ResourceLoader.log("Pixel Format : TYPE_USHORT_565_RGB");
					break;
				case DirectGraphics.TYPE_INT_888_RGB:
					ResourceLoader.log("Pixel Format : TYPE_INT_888_RGB");
					break;
				case DirectGraphics.TYPE_USHORT_1555_ARGB:
					ResourceLoader.log("Pixel Format : TYPE_USHORT_1555_ARGB");
					break;
				case DirectGraphics.TYPE_USHORT_4444_ARGB:
					ResourceLoader.log("Pixel Format : TYPE_USHORT_4444_ARGB");
					break;
				case DirectGraphics.TYPE_INT_8888_ARGB:
					ResourceLoader.log("Pixel Format : TYPE_INT_8888_ARGB");
					break;
			}
		}
	}

	public final void release()
	{
		currentImage = null;
		System.gc();

		try
		{
			Thread.sleep(1L);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		ResourceLoader.log(toString() + " TileImage is Killed !");
	}

	public final int getTileWidth(int tile)
	{
		// Throws if the slot has not been filled yet, since unfilled entries are null.
		return images[tile].getWidth();
	}

	public final int getTileHeight(int tile)
	{
		return images[tile].getHeight();
	}

	public final boolean addImage(Image img)
	{
		if (loadedCount < tileCount)
		{
			// A null image is replaced by a 1x1 image with colour 0, so every filled slot can be
			// measured and drawn.
			if (img == null)
			{
				img = DirectUtils.createImage(1, 1, 0);
			}
			images[loadedCount] = img;
			loadedCount += 1;
		}
		// Filling the last slot also returns false. With tileCount 3 the calls return true, true,
		// false, and any later call stores nothing, calls release again and returns false.
		if (loadedCount >= tileCount)
		{
			release();
			return false;
		}
		return true;
	}

	public final void setCurrentImage(Image img)
	{
		currentImage = img;
		// Asks for a garbage collection once the previous image reference is replaced, then sleeps
		// 1 ms; an interrupt is only printed.
		System.gc();
		try
		{
			Thread.sleep(1L);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	public final boolean addCurrentImage()
	{
		return addImage(currentImage);

	}

	/**
	 * Loads every image named in the given resource until all tiles are filled.
	 * 
	 * @param fileName resource listing the images to load
	 */
	public final void loadImages(String fileName)
	{
		if (loadedCount < tileCount)
		{
			// Each listed name is loaded from the same resource, and the loop stops as soon as
			// addCurrentImage reports that the tiles are full.
			String[] fileNames = ResourceLoader.readStrings(fileName);
			for (int i = 0; i < fileNames.length; i++)
			{
				setCurrentImage(ResourceLoader.loadImage(fileName, fileNames[i]));
				if (!addCurrentImage())
				{
					return;
				}
			}
		}
	}

	public final void drawTile(Graphics g, int tile, int x, int y, int transform)
	{
		Image tileImage = images[tile];
		// transform must be 0..7, since it indexes transforms, and tile must be a filled slot.
		DirectUtils.getDirectGraphics(g).drawImage(tileImage, x, y, 0, transforms[transform]);
	}
}
