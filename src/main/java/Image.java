/**
 * An image, over the MIDP image, that can be scaled.
 */
public final class Image
{
	private final javax.microedition.lcdui.Image	image;

	private Image(javax.microedition.lcdui.Image image)
	{
		this.image = image;
	}

	public static Image loadImage(String name) throws java.io.IOException
	{
		return new Image(javax.microedition.lcdui.Image.createImage(name));
	}

	final javax.microedition.lcdui.Image getImage()
	{
		return image;
	}

	final int getWidth()
	{
		return image.getWidth();
	}

	final int getHeight()
	{
		return image.getHeight();
	}

	/** A copy scaled to the width, keeping the aspect. */
	public final Image scale(int width)
	{
		// The height keeps the ratio and is at least 1: a 200x100 image at width 50 becomes 50x25.
		return scale(width, Math.max(1, image.getHeight() * width / image.getWidth()));
	}

	/** A copy scaled to the size, pixel by pixel. */
	public final Image scale(int width, int height)
	{
		return new Image(javax.microedition.lcdui.Image.createRGBImage(scaledPixels(width, height, false, 0, 0), width, height, true));
	}

	/**
	 * A copy with every pixel given the alpha (-1 for opaque) and the pixels of the colour made
	 * transparent: a piece's icon on its cell.
	 */
	public final Image setFrame(byte alpha, int color)
	{
		// Same size as the image, not scaled.
		return new Image(javax.microedition.lcdui.Image.createRGBImage(scaledPixels(image.getWidth(), image.getHeight(), true, alpha, color), image.getWidth(), image.getHeight(), true));
	}

	private int[] scaledPixels(int width, int height, boolean frame, int alpha, int clear)
	{
		int w = image.getWidth(), h = image.getHeight();
		int[] source = new int[w * h];
		image.getRGB(source, 0, w, 0, 0, w, h);
		// At least one element, even for a size of 0.
		int[] pixels = new int[Math.max(1, width * height)];
		for (int row = 0; row < height; row++)
		{
			for (int col = 0; col < width; col++)
			{
				// Nearest pixel: each target pixel reads the source at the same fraction. Scaling
				// 100 wide to 50, column 10 reads column 20.
				int p = source[(row * h / height) * w + col * w / width];
				// Only the RGB is compared. Matching pixels become fully transparent, and the rest
				// take the byte's alpha as 0 to 255, so -1 gives 255.
				if (frame) p = (p & 0xffffff) == clear ? 0 : ((alpha & 0xff) << 24) | (p & 0xffffff);
				pixels[row * width + col] = p;
			}
		}
		return pixels;
	}
}
