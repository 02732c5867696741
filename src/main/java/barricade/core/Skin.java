package barricade.core;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * The look of a game: players' colors and the images of pawns, cells, board and move indicator.
 * Every image can be resized from its original one; cell sizes follow.
 *
 */
public class Skin
{
	// Original cell size, in pixels.
	private int originalXCellSize = 0;
	private int originalYCellSize = 0;

	// Current cell size, in pixels.
	private int xCellSize = 0;
	private int yCellSize = 0;

	// Time between two indicator images, in milliseconds.
	private int indicatorTime = 0;

	// One color per player.
	private Color[] playerColors = null;

	// Original images, as read from the skin file. They are never changed.
	private Image[] originalPlayerPawnImages = null;
	private Image[] originalPlayerHomeCellImages = null;
	private Image originalStonePawnImage = null;
	private Image originalPlayCellImage = null;
	private Image originalOutCellImage = null;
	private Image originalStoneCellImage = null;
	private Image originalGoalCellImage = null;
	private Image originalBoardImagePattern = null;
	private Image[] originalIndicatorImages = null;

	// Current images, made from the original ones by the last resize.
	private Image[] playerPawnImages = null;
	private Image[] playerHomeCellImages = null;
	private Image stonePawnImage = null;
	private Image playCellImage = null;
	private Image outCellImage = null;
	private Image stoneCellImage = null;
	private Image goalCellImage = null;
	private Image boardImagePattern = null;
	private Image[] indicatorImages = null;

	/**
	 * Creates a skin from fully loaded images; the number of players is the number of colors.
	 */
	Skin(int xCellSize, int yCellSize, int indicatorTime, Color[] playerColors, Image[] playerPawnImages,
			Image[] playerHomeCellImages, Image stonePawnImage, Image playCellImage, Image outCellImage,
			Image stoneCellImage, Image goalCellImage, Image boardImagePattern, Image[] indicatorImages)
	{
		this.originalXCellSize = xCellSize;
		this.originalYCellSize = yCellSize;
		this.indicatorTime = indicatorTime;
		this.playerColors = playerColors;
		this.originalPlayerPawnImages = playerPawnImages;
		this.originalPlayerHomeCellImages = playerHomeCellImages;
		this.originalStonePawnImage = stonePawnImage;
		this.originalPlayCellImage = playCellImage;
		this.originalOutCellImage = outCellImage;
		this.originalStoneCellImage = stoneCellImage;
		this.originalGoalCellImage = goalCellImage;
		this.originalBoardImagePattern = boardImagePattern;
		this.originalIndicatorImages = indicatorImages;

		// Original size.
		resizeAllImages(100);
	}

	/**
	 * Resizes every image and the cell sizes to the given percentage of the original ones. Each
	 * resize starts again from the original images, so successive resizes never compound.
	 */
	public void resizeAllImages(double percent)
	{
		xCellSize = scale(originalXCellSize, percent);
		yCellSize = scale(originalYCellSize, percent);

		playerPawnImages = resizeImages(originalPlayerPawnImages, percent);
		playerHomeCellImages = resizeImages(originalPlayerHomeCellImages, percent);
		stonePawnImage = resizeImage(originalStonePawnImage, percent);
		playCellImage = resizeImage(originalPlayCellImage, percent);
		outCellImage = resizeImage(originalOutCellImage, percent);
		stoneCellImage = resizeImage(originalStoneCellImage, percent);
		goalCellImage = resizeImage(originalGoalCellImage, percent);
		boardImagePattern = resizeImage(originalBoardImagePattern, percent);
		indicatorImages = resizeImages(originalIndicatorImages, percent);
	}

	// A length in pixels at the given percentage.
	private static int scale(int length, double percent)
	{
		return (int) Math.round(length * percent / 100.0);
	}

	// Resizes each image of the array into a new array.
	private static Image[] resizeImages(Image[] images, double percent)
	{
		Image[] res = new Image[images.length];
		for (int i = 0; i < images.length; i++)
		{
			res[i] = resizeImage(images[i], percent);
		}
		return res;
	}

	// Resizes a fully loaded image; the result is ready to draw.
	private static Image resizeImage(Image image, double percent)
	{
		int width = scale(image.getWidth(null), percent);
		int height = scale(image.getHeight(null), percent);
		BufferedImage res = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = res.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return res;
	}

	public int getPlayerNumber()
	{
		return playerColors.length;
	}

	public Color getPlayerColor(int i)
	{
		return playerColors[i];
	}

	public Image getPlayerPawnImage(int i)
	{
		return playerPawnImages[i];
	}

	public Image getPlayerHomeCellImage(int i)
	{
		return playerHomeCellImages[i];
	}

	public Image getStonePawnImage()
	{
		return stonePawnImage;
	}

	public Image getPlayCellImage()
	{
		return playCellImage;
	}

	public Image getOutCellImage()
	{
		return outCellImage;
	}

	public Image getStoneCellImage()
	{
		return stoneCellImage;
	}

	public Image getGoalCellImage()
	{
		return goalCellImage;
	}

	public Image getBoardImagePattern()
	{
		return boardImagePattern;
	}

	public int getXCellSize()
	{
		return xCellSize;
	}

	public int getYCellSize()
	{
		return yCellSize;
	}

	public int getOriginalXCellSize()
	{
		return originalXCellSize;
	}

	public Image[] getIndicatorImages()
	{
		return indicatorImages;
	}

	public int getIndicatorTime()
	{
		return indicatorTime;
	}
}
