package barricade.core;

import java.util.Random;

/**
 * Dice class.
 *
 */
public class Dice
{
	// Maximum number.
	private int maxNumber = 0;

	// Last result.
	private int lastResult = -1;

	// Random numbers generator.
	private Random randomizer = null;

	public Dice(int n)
	{
		maxNumber = n;
		init();
	}

	// Launches dice.
	public int launch()
	{
		// nextInt(maxNumber) gives 0..maxNumber-1, so the result is 1..maxNumber; with 6 it is
		// 1..6. A maxNumber of zero or less makes nextInt throw.
		int i = randomizer.nextInt(maxNumber) + 1;
		lastResult = i;
		return i;
	}

	// Initialization.
	public void init()
	{
		// getLastResult returns 1 until the first launch.
		lastResult = 1; // Default result.
		randomizer = new Random();
		randomizer.setSeed(System.nanoTime());
	}

	// Sets the seed of the random numbers generator: the AI test sessions without chance replay
	// the same results.
	public void setSeed(long seed)
	{
		randomizer.setSeed(seed);
	}

	public int getMaxNumber()
	{
		return maxNumber;
	}

	public int getLastResult()
	{
		return lastResult;
	}

	public void setLastResult(int lastResult)
	{
		this.lastResult = lastResult;
	}

	public void setMaxNumber(int maxNumber)
	{
		this.maxNumber = maxNumber;
	}
}
