package barricade;

import barricade.core.Board;
import barricade.core.CellCoordinates;
import barricade.core.Game;
import barricade.core.Pawn;
import barricade.core.Player;
import barricade.core.PlayerPawn;
import barricade.core.StonePawn;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

/**
 * The board at the top of the window: draws the board, its cells and pawns, and lets a human
 * player move his pawns with the mouse.
 */
public class PlayBoard extends JComponent implements EventProvider
{
	private StateKeeper stateKeeper = null;
	private MenuBar menuBar = null;
	
	// mouse handling, only set while a human player must play
	private MouseInputAdapter mouseListener = null;
	
	// last mouse position over the board, where the pawn in hand is drawn (-1: none)
	private int mouseX = -1;
	private int mouseY = -1;
	
	// possible destinations blinker
	private Timer timer = null;
	private CellCoordinates[] blinkingCells = null;
	private int indicatorIndex = 0;
	
	/**
	 * Constructor.
	 * @param menuBar the menu bar of the window
	 */
	public PlayBoard(MenuBar menuBar)
	{
		this.menuBar = menuBar;
	}
	
	public StateKeeper getStateKeeper()
	{
		return stateKeeper;
	}
	
	public void setStateKeeper(StateKeeper stateKeeper)
	{
		this.stateKeeper = stateKeeper;
	}
	
	/**
	 * The size of the board of the current game, 0x0 while there is none.
	 */
	public Dimension getPreferredSize()
	{
		if (Barricade.game == null) return new Dimension(0, 0);
		Board board = Barricade.game.getBoard();
		return new Dimension(board.getTotalWidth(), board.getTotalHeight());
	}
	
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}
	
	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}
	
	/**
	 * Draws the background, the cells, the pawns, the blinking destinations and the pawn in hand.
	 */
	public void paintComponent(Graphics g)
	{
		Game game = Barricade.game;
		if (game == null) return;
		Board board = game.getBoard();
		g.drawImage(board.getImage(), 0, 0, this);
		for (int x = 0; x < board.getXSize(); x++)
		{
			for (int y = 0; y < board.getYSize(); y++)
			{
				int xPixel = board.xCellToXPixel(x);
				int yPixel = board.yCellToYPixel(y);
				Image cellImage = board.getCell(x, y).getImage();
				if (cellImage != null) g.drawImage(cellImage, xPixel, yPixel, this);
				Pawn pawn = game.getPawnAt(new CellCoordinates(x, y));
				if (pawn != null) g.drawImage(pawn.getImage(), xPixel, yPixel, this);
			}
		}
		
		// blinking destinations, over the cells and the pawns standing there
		CellCoordinates[] cells = blinkingCells;
		if (cells != null)
		{
			Image indicatorImage = game.getIndicatorImages()[indicatorIndex];
			for (int i = 0; i < cells.length; i++)
			{
				g.drawImage(indicatorImage, board.xCellToXPixel(cells[i].getXPosition()),
						board.yCellToYPixel(cells[i].getYPosition()), this);
			}
		}
		
		// the pawn in hand follows the mouse of a human player
		Pawn handyPawn = game.getHandyPawn();
		if (handyPawn != null && mouseListener != null && mouseX >= 0)
		{
			Image image = handyPawn.getImage();
			g.drawImage(image, mouseX - image.getWidth(this) / 2, mouseY - image.getHeight(this) / 2, this);
		}
	}
	
	/**
	 * Called by the state keeper on every state change. In state 3, a human player gets the mouse.
	 */
	public void updateWithNewState(int newState)
	{
		if (newState == StateMachine.INIT_STATE) return;
		
		stopPossibleDestinationsBlinker();
		stopMouseListener();
		setCursor(Cursor.getDefaultCursor());
		
		if (newState == StateMachine.PLAYER_MUST_PLAY_STATE && Barricade.game.getCurrentPlayer().getType() == Player.HUMAN_PLAYER)
		{
			// an option change keeps the state: a move in progress goes on
			if (stateKeeper.getCurrentState() != StateMachine.PLAYER_MUST_PLAY_STATE)
			{
				Barricade.game.updateCurrentPlayerPossibilities();
				Barricade.game.setHandyPlayerPawnLastCoordinates(null);
				Barricade.game.setHandyStonePawnLastCoordinates(null);
				setCursor(Barricade.OPENED_HAND_CURSOR);
			}
			else
			{
				Pawn handyPawn = Barricade.game.getHandyPawn();
				setCursor(handyPawn == null ? Barricade.OPENED_HAND_CURSOR : Barricade.CLOSED_HAND_CURSOR);
				if (Barricade.moveHelpOption && handyPawn instanceof PlayerPawn) startPossibleDestinationsBlinker();
			}
			startMouseListener();
		}
		
		// the board may have changed: let the frame compute its size again
		invalidate();
		repaint();
	}
	
	/**
	 * Does one click on a cell for the current player: takes a pawn, moves the pawn in hand or puts
	 * the stone in hand. A finished move hands the turn over (a bot's executor does it when
	 * BotPanel.botExecutorMustGenerateEvent is set), a won game sends event 4.
	 * @param mouseEvent the mouse event, null for a bot
	 * @param cellCoordinates the clicked cell
	 * @return the cursor image to show next
	 */
	public Image performClickOnBoard(MouseEvent mouseEvent, CellCoordinates cellCoordinates)
	{
		Game game = Barricade.game;
		boolean bot = game.getCurrentPlayer().getType() == Player.BOT_PLAYER;
		
		// like the other event handlers, a bot's click waits for the event section and counts only
		// in state 3, whoever's seat it is: a board loaded meanwhile (Stop game confirmed) ends its move
		if (mouseEvent == null)
		{
			stateKeeper.takeEventGenerationSection();
			boolean playing = stateKeeper.getCurrentState() == StateMachine.PLAYER_MUST_PLAY_STATE;
			stateKeeper.releaseEventGenerationSection();
			if (!playing) return Barricade.openedHandImage;
		}
		Pawn handyPawn = game.getHandyPawn();
		
		// nothing in hand: take a pawn
		if (handyPawn == null)
		{
			if (bot) BotPanel.botExecutorMustGenerateEvent = false;
			return takePawn(cellCoordinates, Barricade.openedHandImage);
		}
		
		// a stone in hand: put it
		if (handyPawn instanceof StonePawn)
		{
			if (!game.putHandyStonePawn(cellCoordinates))
			{
				refuseClick();
				return Barricade.closedHandImage;
			}
			playSound(Barricade.STONE_PAWN_PLACED_SOUND);
			endMove(bot);
			return Barricade.openedHandImage;
		}
		
		// a pawn in hand: another pawn of the player is taken instead
		Pawn clickedPawn = game.getPawnAt(cellCoordinates);
		if (clickedPawn instanceof PlayerPawn && ((PlayerPawn) clickedPawn).getPlayer() == game.getPlayerTurn())
			return takePawn(cellCoordinates, Barricade.closedHandImage);
		
		// else move it
		switch (game.moveHandyPlayerPawn(cellCoordinates))
		{
			case Game.MOVE_DONE:
				playSound(Barricade.PAWN_ACTION_SOUND);
				endMove(bot);
				return Barricade.openedHandImage;
			case Game.MOVE_CAPTURED:
				playSound(Barricade.PLAYER_PAWN_BACK_HOME_SOUND);
				endMove(bot);
				return Barricade.openedHandImage;
			case Game.MOVE_STONE_TAKEN:
				stopPossibleDestinationsBlinker();
				game.setHandyStonePawnLastCoordinates(cellCoordinates);
				playSound(Barricade.PAWN_ACTION_SOUND);
				repaint();
				return Barricade.closedHandImage;
			case Game.MOVE_WON:
				stopPossibleDestinationsBlinker();
				repaint();
				playSound(Barricade.WON_SOUND);
				String winnerName = game.getPlayer(game.getWinner()).getName();
				String message = winnerName + Barricade.messages.getString("info_dialog_won");
				if (TestWindow.testSessionInProgress) Barricade.testWindow.println(message);
				else JOptionPane.showMessageDialog(this, message, Barricade.messages.getString("info_dialog_title"),
						JOptionPane.INFORMATION_MESSAGE);
				stateKeeper.takeEventGenerationSection();
				stateKeeper.notifyNewEvent(StateMachine.PLAYER_WON_EVENT);
				return Barricade.openedHandImage;
			default:
				refuseClick();
				return Barricade.closedHandImage;
		}
	}
	
	/**
	 * Takes the pawn of the current player on that cell into the hand.
	 * @return the closed hand, or refusedImage if the rules refuse it
	 */
	private Image takePawn(CellCoordinates cellCoordinates, Image refusedImage)
	{
		if (!Barricade.game.takePlayerPawn(cellCoordinates))
		{
			refuseClick();
			return refusedImage;
		}
		Barricade.game.setHandyPlayerPawnLastCoordinates(cellCoordinates);
		playSound(Barricade.PAWN_ACTION_SOUND);
		if (Barricade.moveHelpOption) startPossibleDestinationsBlinker();
		repaint();
		return Barricade.closedHandImage;
	}
	
	/**
	 * Ends a finished move: a human hands the turn over, a bot leaves it to its executor.
	 */
	private void endMove(boolean bot)
	{
		stopPossibleDestinationsBlinker();
		repaint();
		if (bot)
		{
			BotPanel.botExecutorMustGenerateEvent = true;
			return;
		}
		stateKeeper.takeEventGenerationSection();
		Barricade.game.nextPlayerTurn();
		stateKeeper.notifyNewEvent(StateMachine.PLAYER_PLAYED_EVENT);
	}
	
	private void refuseClick()
	{
		playSound(Barricade.ERROR_SOUND);
		Toolkit.getDefaultToolkit().beep();
	}
	
	private void playSound(String soundId)
	{
		if (Barricade.soundEffectsOption) Barricade.soundManager.playSound(soundId);
	}
	
	/**
	 * Makes the destinations of the pawn in hand blink through the skin's indicator images.
	 */
	public void startPossibleDestinationsBlinker()
	{
		stopPossibleDestinationsBlinker();
		blinkingCells = Barricade.game.getPossibleDestinations((PlayerPawn) Barricade.game.getHandyPawn());
		indicatorIndex = 0;
		timer = new Timer(Barricade.game.getIndicatorTime(), new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				indicatorIndex = (indicatorIndex + 1) % Barricade.game.getIndicatorImages().length;
				repaint();
			}
		});
		timer.start();
		repaint();
	}
	
	/**
	 * Stops the blinking destinations and clears them.
	 */
	public void stopPossibleDestinationsBlinker()
	{
		if (timer != null)
		{
			timer.stop();
			timer = null;
		}
		blinkingCells = null;
		repaint();
	}
	
	/**
	 * Gives the mouse to the human player who must play.
	 */
	private void startMouseListener()
	{
		mouseListener = new MouseInputAdapter()
		{
			public void mousePressed(MouseEvent event)
			{
				Board board = Barricade.game.getBoard();
				int x = event.getX() / board.getXPixelSize();
				int y = event.getY() / board.getYPixelSize();
				if (x < 0 || y < 0 || x >= board.getXSize() || y >= board.getYSize()) return;
				mouseX = event.getX();
				mouseY = event.getY();
				Image cursorImage = performClickOnBoard(event, new CellCoordinates(x, y));
				// a finished move has changed the state and taken the mouse back
				if (mouseListener != null)
					setCursor(cursorImage == Barricade.closedHandImage ? Barricade.CLOSED_HAND_CURSOR : Barricade.OPENED_HAND_CURSOR);
			}
			
			public void mouseMoved(MouseEvent event)
			{
				mouseX = event.getX();
				mouseY = event.getY();
				if (Barricade.game.getHandyPawn() != null) repaint();
			}
			
			public void mouseDragged(MouseEvent event)
			{
				mouseMoved(event);
			}
			
			public void mouseExited(MouseEvent event)
			{
				mouseX = -1;
				repaint();
			}
		};
		addMouseListener(mouseListener);
		addMouseMotionListener(mouseListener);
	}
	
	private void stopMouseListener()
	{
		if (mouseListener != null)
		{
			removeMouseListener(mouseListener);
			removeMouseMotionListener(mouseListener);
			mouseListener = null;
		}
	}
}
